/*
 * Base result of a network command, holding the target IP and a status that Gson writes as
 * "target_ip" and "status". Subclasses fill status through the protected field, and setTargetIp
 * returns this so calls can be chained.
 */
package com.ss.clg.ARNetCommand;

import com.google.gson.annotations.SerializedName;

public class UCommandResult {

    @SerializedName("target_ip")
    protected String targetIp;

    @SerializedName("status")
    protected UCommandStatus status;

    protected UCommandResult (String ipAddr) {
        targetIp = ipAddr;
    }

    public String getTargetIp () {
        return targetIp;
    }

    public UCommandStatus getStatus() {
        return status;
    }

    protected UCommandResult setTargetIp(String targetIp) {
        this.targetIp = targetIp;
        return this;
    }
}
