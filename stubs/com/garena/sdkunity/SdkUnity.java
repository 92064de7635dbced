package com.garena.sdkunity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Garena sign-in SDK's Unity bridge: no sign-in here; it logs the calls it gets
 * under the tag "SdkUnity".
 */
public class SdkUnity {
    public static void setActivity(Activity activity) {
        Log.i("SdkUnity", "setActivity: " + activity.getClass().getSimpleName());
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("SdkUnity", "onActivityResult: " + requestCode + ", " + resultCode);
    }
}
