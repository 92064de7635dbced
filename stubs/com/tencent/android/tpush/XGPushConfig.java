package com.tencent.android.tpush;

import android.content.Context;

/**
 * Part of the small working replacement for the push SDK: its three switches. With debug on,
 * XGPushManager logs each operation under the tag "XGPush"; there is no FCM or other vendor
 * channel here, so the other two switches are only reported in that log.
 */
public class XGPushConfig {
    static boolean debug;
    static boolean fcmPush;
    static boolean otherPush;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void enableFcmPush(Context context, boolean enable) {
        fcmPush = enable;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }
}
