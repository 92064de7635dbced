/*
 * Adds nothing to UCommandResult; the constructor hands the target IP upward.
 */
package com.ss.clg.ARNetCommand.TraceRoute;

import com.ss.clg.ARNetCommand.UCommandResult;

public class TracerouteNodeResult extends UCommandResult {

    public TracerouteNodeResult(String targetIp) {
        super(targetIp);
    }
}
