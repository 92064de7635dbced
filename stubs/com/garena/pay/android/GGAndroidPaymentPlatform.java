package com.garena.pay.android;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Garena payment platform. No billing here: every result answers unpaid.
 */
public class GGAndroidPaymentPlatform {
    public static boolean onActivityResult(Intent data) {
        Log.i("GGAndroidPaymentPlatform", "onActivityResult: unpaid");
        return false;
    }
}
