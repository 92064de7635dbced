/*
 * Receives a traceroute's final result together with its command status.
 */
package com.ss.clg.ARNetCommand.TraceRoute;

import com.ss.clg.ARNetCommand.UCommandStatus;

public interface TracerouteCallback {

    void onTracerouteFinish(TracerouteResult result, UCommandStatus status);

}
