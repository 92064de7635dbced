/*
 * Names of two app-defined permissions as string constants, each prefixed with the package name.
 */
package com.ss.clg;

public final class Manifest {
    public static final class permission {
        public static final String PUSH_NOTIFICATION_TOKEN_UPDATE = "com.ss.clg.permission.PUSH_NOTIFICATION_TOKEN_UPDATE";
        public static final String XGPUSH_RECEIVE = "com.ss.clg.permission.XGPUSH_RECEIVE";
    }
}
