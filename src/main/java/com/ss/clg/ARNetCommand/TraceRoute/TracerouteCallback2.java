/*
 * Adds a per-hop node notification on top of the finish callback.
 */
package com.ss.clg.ARNetCommand.TraceRoute;

public interface TracerouteCallback2 extends TracerouteCallback {

    void onTracerouteNode(TracerouteNodeResult result);

}
