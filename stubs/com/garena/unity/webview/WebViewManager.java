package com.garena.unity.webview;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Garena webview plug-in: it shows no page; it logs each call under the tag
 * "WebViewManager".
 */
public class WebViewManager {
    public static void onActivityCreate(Activity activity) {
        Log.i("WebViewManager", "onActivityCreate");
    }

    public static void setUnityMessenger(IUnityMessenger unityMessenger) {
        Log.i("WebViewManager", "setUnityMessenger: " + unityMessenger.getClass().getSimpleName());
    }

    public static void onActivityPause(Activity activity) {
        Log.i("WebViewManager", "onActivityPause");
    }

    public static void onActivityResume(Activity activity) {
        Log.i("WebViewManager", "onActivityResume");
    }

    public static void onActivityDestroy(Activity activity) {
        Log.i("WebViewManager", "onActivityDestroy");
    }
}
