package com.beetalk.sdk.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Garena SDK's helper: reads the app id from the manifest's application
 * meta-data "com.beetalk.sdk.ApplicationId"; null when there is none.
 */
public class Helper {
    public static String getMetaDataAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object appId = metaData == null ? null : metaData.get("com.beetalk.sdk.ApplicationId");
            return appId == null ? null : appId.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
