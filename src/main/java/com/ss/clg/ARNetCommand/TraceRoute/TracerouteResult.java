/*
 * Adds no fields or behavior; its constructor passes targetIp to UCommandResult.
 */
package com.ss.clg.ARNetCommand.TraceRoute;

import com.ss.clg.ARNetCommand.UCommandResult;

public class TracerouteResult extends UCommandResult {

    public TracerouteResult(String targetIp) {
        super(targetIp);
    }
}
