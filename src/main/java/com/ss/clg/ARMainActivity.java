/*
 * Hosts the Unity player and publishes itself to the static holders ARAPI, XGAPI and SdkUnity, so
 * Java helpers and Unity can reach the activity. It forwards lifecycle events to WebViewManager,
 * and it sends battery and connectivity broadcasts to ARAPI through two receivers that are
 * registered in onCreate and unregistered in onDestroy. Each launch or new intent is flattened
 * into ARAPI.OpenedByUrl and ARAPI.OpenedWithParams. Permission results go to Unity as JSON. The
 * static destroying flag is shared with ARSendToUnity, which web view messages reach through
 * UnityMessenger, so sends stop once teardown begins.
 */
package com.ss.clg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.beetalk.sdk.helper.Helper;
import com.garena.pay.android.GGAndroidPaymentPlatform;
import com.garena.sdkunity.SdkUnity;
import com.garena.unity.webview.WebViewManager;
import com.google.gson.Gson;
import com.ss.clg.xgunity.XGAPI;
import com.unity3d.player.UnityPlayer;

public class ARMainActivity extends com.unity3d.player.UnityPlayerActivity {
    /**
     * Private, so it is set only here. onDestroy sets it to true and nothing resets it, so after
     * teardown starts, ARSendToUnity drops every message.
     */
    private static boolean _ARDestroying = false;

    public static boolean ARDestroying() { return _ARDestroying; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces software rendering for the Unity player's view.
        mUnityPlayer.getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebViewManager.onActivityCreate(this);
        // From here on, web view messages go through UnityMessenger to ARSendToUnity and are
        // subject to its null-activity and destroying checks.
        WebViewManager.setUnityMessenger(UnityMessenger.I());

        // The static references are set before the watchers are registered and before the launch
        // intent is parsed, because the receivers and handleIntent write into ARAPI.
        ARAPI.MainActivity = this;
        XGAPI.GameActivity = this;
        SdkUnity.setActivity(this);
        ARAPI.MetaDataGarenaAppId = Helper.getMetaDataAppId(this);

        watchBattery();
        watchWifi();

        // Only the launch intent is handled here; later intents arrive through onNewIntent.
        handleIntent(getIntent());
    }

    public static void HelloWorld() {
        Log.w("testeclipse", "Hellow World!!!");
    }

    public void InitBugly(String buglyAppID, boolean debug) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4658 goes only to the payment platform. Every other code goes to SdkUnity
        // first and then to the base class, so the base class never sees the payment result.
        switch (requestCode){
            // Garena payment request
            case 4658:
                GGAndroidPaymentPlatform.onActivityResult(data);
                break;
            default:
                SdkUnity.onActivityResult(this, requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Pairs permissions[i] with grantResults[i]; a repeated permission name keeps its last
        // result. For example, code 7 with {"a","b"} and {0,-1} serializes as
        // {"RequestCode":7,"Results":{"a":0,"b":-1}}.
        RequestPermissionResult result = new RequestPermissionResult();
        result.RequestCode = requestCode;

        for(int i = 0; i < permissions.length; i++) {
            result.Results.put(permissions[i], grantResults[i]);
        }

        Gson gson = new Gson();
        String data = gson.toJson(result);

        // Sent straight through UnityPlayer to the object named in ARAPI, not through
        // ARSendToUnity.
        UnityPlayer.UnitySendMessage(ARAPI.UnitySendMessageGameObjectName, "onRequestPermissionsResult", data);
    }

    /**
     * Delivers a message to a Unity object only when a current Unity activity exists and teardown
     * has not begun; otherwise it logs the method name and drops the data.
     */
    public static void ARSendToUnity(String gameObjectName, String method, String data) {
        if (UnityPlayer.currentActivity == null) {
            Log.w("FreeFire", method + ": UnityPlayer.currentActivity == null!");
        }
        else if (ARDestroying()) {
            Log.w("FreeFire", method + ": FFMainActivity.FFDestroying()!");
        }
        else {
            UnityPlayer.UnitySendMessage(gameObjectName, method, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent replaces the stored parameters; see handleIntent.
        handleIntent(intent);
    }

    private void watchBattery() {
        // The null check means at most one battery receiver is created. The field is assigned
        // before registerReceiver, so if registration throws, the field stays set and onDestroy's
        // unregister failure is caught and logged.
        if (watcherOfBattery == null) {
            try {
                watcherOfBattery = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ARAPI.updateBattery(intent);
                    }
                };

                // Battery-changed is a sticky broadcast, so ARAPI.updateBattery also receives the
                // current state right after registration.
                registerReceiver(watcherOfBattery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            catch(Exception e) {
                Log.i("AR", "@ARMainActivity.watchBattery(): " + e.getMessage(), e);
            }
        }
    }

    private void watchWifi() {
        if (watcherOfWifi == null) {
            try {
                watcherOfWifi = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ARAPI.updateWifi(intent);
                    }
                };

                IntentFilter filter = new IntentFilter();
                // ARAPI.updateWifi receives every connectivity-change intent, not only Wi-Fi ones.
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(watcherOfWifi, filter);
            }
            catch(Exception e) {
                Log.i("AR", "@ARMainActivity.watchWifi(): " + e.getMessage(), e);
            }
        }
    }

    /**
     * Flattens a bundle into ARAPI.OpenedWithParams. Nested bundles recurse with prefix+key+"_",
     * so {"a":"x","b":{"c":"y"}} yields "a"→"x" and "b_c"→"y". Null keys and values are skipped,
     * and a flattened key that collides with an existing one overwrites it.
     */
    private void putBundle(Gson gson, String prefix, Bundle bundle) {
        if (bundle == null || bundle.keySet() == null) return;

        for (String key : bundle.keySet()) {
            if (key != null) {
                Log.d("CLG", "@FFMainActivity.handleIntent(): intent.getBundle(): " + prefix + key + ": " + bundle.get(key));
                Object value = bundle.get(key);
                if (null != value) {
                    if (value instanceof String) {
                        ARAPI.OpenedWithParams.put(prefix + key, (String) value);
                    }
                    else if (null != value.getClass() && value.getClass().isPrimitive()) {
                        ARAPI.OpenedWithParams.put(prefix + key, value.toString());
                    }
                    else {
                        if (value instanceof Bundle) {
                            Log.d("CLG", "@FFMainActivity.handleIntent(): class " + value.getClass().getSimpleName());
                            // recursive call with prefix
                            putBundle(gson, prefix + key + "_", (Bundle) value);
                        }
                        else {
                            if (null != value.getClass()) {
                                Log.d("CLG", "@FFMainActivity.handleIntent(): class " + value.getClass().getSimpleName());
                                // Values that are neither String nor Bundle are stored as Gson
                                // JSON, e.g. Integer 5 as "5" and a string array as ["p","q"].
                                ARAPI.OpenedWithParams.put(prefix + key, gson.toJson(value));
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (null != intent) {
            // The URL is overwritten only when the intent carries data, so an intent without data
            // keeps the previous URL.
            if (null != intent.getData()) {
                ARAPI.OpenedByUrl = intent.getData().toString();
            }

            // The parameters are cleared for every non-null intent, so extras from an earlier
            // intent never mix with new ones.
            ARAPI.OpenedWithParams.clear();

            Gson gson = new Gson();
            Bundle intentExtraBundle = intent.getExtras();
            putBundle(gson, "", intentExtraBundle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        WebViewManager.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        WebViewManager.onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before anything is torn down, so messages that web views send during
        // teardown are dropped.
        _ARDestroying = true;

        WebViewManager.onActivityDestroy(this);

        // Each receiver is unregistered separately and its field is nulled only on success. A
        // failure is logged and does not skip the other receiver or super.onDestroy.
        if (watcherOfBattery != null) {
            try {
                unregisterReceiver(watcherOfBattery);
                watcherOfBattery = null;
            } catch (Exception e) {
                Log.i("AR", "@ARMainActivity.onDestroy(): battery: " + e.getMessage(), e);
            }
        }

        if (watcherOfWifi != null) {
            try {
                unregisterReceiver(watcherOfWifi);
                watcherOfWifi = null;
            } catch (Exception e) {
                Log.i("AR", "@ARMainActivity.onDestroy(): wifi: " + e.getMessage(), e);
            }
        }

        super.onDestroy();
    }

    /**
     * Null while no receiver is held; the watch methods and onDestroy use it to avoid double
     * registration.
     */
    private BroadcastReceiver watcherOfBattery;
    private BroadcastReceiver watcherOfWifi;
}
