/*
 * Robolectric tests that launch ARMainActivity and check what it publishes to the static ARAPI,
 * XGAPI and UnityPlayer fields, plus the calls it makes, read back from the Android log by tag.
 * Before each test, notDestroying resets the private destroy flag by reflection. launch drives the
 * activity through create and resume, and broadcast delivers an intent and then runs the main
 * looper, so registered receivers have updated ARAPI before the asserts. Each lifecycle or result
 * call under test is followed by a check of the exact log lines it produced, in order. The logs
 * helper is also imported by the other test classes.
 */
package com.ss.clg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import com.ss.clg.xgunity.XGAPI;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARMainActivityTest {
    /**
     * The running application; shadowOf(app) is used to ask which broadcast receivers are
     * currently registered.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The Unity stand-in logs under "Unity" what the game gets; other stand-ins under their names. */
    public static List<String> logs(String tag) {
        // Keeps only the message text, in the order it was logged, so a whole call sequence can be
        // compared as one list.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Static state outlives a test in the sandbox; destroy sets this for the life of the process. */
    @Before
    public void notDestroying() {
        ReflectionHelpers.setStaticField(ARMainActivity.class, "_ARDestroying", false);
    }

    private ActivityController<ARMainActivity> launch(Intent intent) {
        // setup() runs create, start and resume, so the webview log already holds onActivityCreate
        // and onActivityResume after this.
        return Robolectric.buildActivity(ARMainActivity.class, intent).setup();
    }

    private void broadcast(Intent intent) {
        // Delivery is queued on the main looper; without idle() the receivers would not have run
        // by the time the test asserts.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchFromTheManifestSetsUpTheBridges() {
        // Resolving the launcher entry from the package manager shows that the manifest declares
        // ARMainActivity as the launch activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.ss.clg");
        assertEquals(ARMainActivity.class.getName(), launcher.getComponent().getClassName());

        ARMainActivity activity = launch(launcher).get();

        assertSame(activity, ARAPI.MainActivity);
        assertSame(activity, XGAPI.GameActivity);
        assertSame(activity, UnityPlayer.currentActivity);
        // The app id read from the manifest's application meta-data.
        assertEquals("100067", ARAPI.MetaDataGarenaAppId);
        // The UnityMessenger is handed to the webview between its create and resume calls.
        assertEquals(Arrays.asList("onActivityCreate", "setUnityMessenger: UnityMessenger", "onActivityResume"),
                logs("WebViewManager"));
        assertEquals(Arrays.asList("setActivity: ARMainActivity"), logs("SdkUnity"));
        // Both receivers exist while the activity runs; the lifecycle test checks that they are
        // gone after destroy.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void openedWithComesFromTheLaunchIntentAndAgainFromNewIntents() {
        Bundle nested = new Bundle();
        nested.putString("b", "x");
        // Covers each extra shape: a nested Bundle, an int, a string, a null value and a null key.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("clg://open/mail"))
                .putExtra("a", nested)
                .putExtra("n", 5)
                .putExtra("s", "text")
                .putExtra("skipped", (String) null)
                .putExtra(null, "no key");

        ActivityController<ARMainActivity> controller = launch(intent);

        // The nested bundle is flattened to "a_b", the int 5 becomes "5", and the null-valued and
        // null-keyed extras leave no entry.
        HashMap<String, String> expected = new HashMap<>();
        expected.put("a_b", "x");
        expected.put("n", "5");
        expected.put("s", "text");
        assertEquals(expected, ARAPI.OpenedWithParams);
        assertEquals("clg://open/mail", ARAPI.OpenedByUrl);

        controller.newIntent(new Intent().putExtra("k", "v"));

        // Gson writes the fields in the order Params then Url.
        assertEquals("{\"Params\":{\"k\":\"v\"},\"Url\":\"clg://open/mail\"}", ARAPI.GetOpenedWith());
    }

    @Test
    public void batteryBroadcastsRecordLevelAndCharging() {
        launch(new Intent());

        // Level 30 on a scale of 200 gives 30 * 100 / 200 = 15 percent, and a charging status sets
        // BatteryCharging.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(15, ARAPI.BatteryLevel);
        assertTrue(ARAPI.BatteryCharging);

        // 99 of 100 gives 99, and a discharging status clears BatteryCharging.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 99)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(99, ARAPI.BatteryLevel);
        assertFalse(ARAPI.BatteryCharging);
    }

    @Test
    public void connectivityBroadcastsRecordWhetherWifiIsTheConnectedNetwork() {
        launch(new Intent());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected wifi network makes WifiConnected true; a connected mobile network, set next,
        // makes it false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(ARAPI.WifiConnected);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(ARAPI.WifiConnected);
    }

    @Test
    public void permissionResultsGoToTheGameObjectNamedInARAPI() throws Exception {
        ARMainActivity activity = launch(new Intent()).get();
        // Set after launch; the result message is addressed to whatever name is in this field at
        // the time.
        ARAPI.UnitySendMessageGameObjectName = "Permissions";

        // Request code 7, with CAMERA granted (0) and RECORD_AUDIO denied (-1).
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"}, new int[] {0, -1});

        String prefix = "Permissions.onRequestPermissionsResult: ";
        String sent = logs("Unity").get(0);
        assertTrue(sent, sent.startsWith(prefix));
        // The message body after the method prefix is JSON holding RequestCode and a Results map
        // from each permission to its grant code.
        JSONObject json = new JSONObject(sent.substring(prefix.length()));
        assertEquals(7, json.getInt("RequestCode"));
        assertEquals(0, json.getJSONObject("Results").getInt("android.permission.CAMERA"));
        assertEquals(-1, json.getJSONObject("Results").getInt("android.permission.RECORD_AUDIO"));
    }

    @Test
    public void paymentResultsGoOnlyToThePaymentPlatform() {
        ARMainActivity activity = launch(new Intent()).get();

        // Request code 4658 reaches only the payment platform, and the sign-in SDK does not log
        // it.
        activity.onActivityResult(4658, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("onActivityResult: unpaid"), logs("GGAndroidPaymentPlatform"));
        assertFalse(logs("SdkUnity").contains("onActivityResult: 4658, -1"));

        // Any other code, even with null data, goes to the sign-in SDK with both codes, and the
        // payment platform still has just its one call.
        activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertTrue(logs("SdkUnity").contains("onActivityResult: 64206, 0"));
        assertEquals(1, logs("GGAndroidPaymentPlatform").size());
    }

    @Test
    public void lifecycleReachesTheWebviewAndMessagesStopAtDestroy() {
        // With no current activity the first message is dropped, so only the two "live" messages
        // reach the game.
        UnityPlayer.currentActivity = null;
        ARMainActivity.ARSendToUnity("Game", "Method", "no activity");

        ActivityController<ARMainActivity> controller = launch(new Intent());
        controller.pause().resume();
        ARMainActivity.ARSendToUnity("Game", "Method", "live");
        UnityMessenger.I().Send("Web", "Method", "live");

        // After destroy, sends through both paths are dropped and both receivers are unregistered.
        controller.pause().stop().destroy();
        ARMainActivity.ARSendToUnity("Game", "Method", "after destroy");
        UnityMessenger.I().Send("Web", "Method", "after destroy");

        assertEquals(Arrays.asList("onActivityCreate", "setUnityMessenger: UnityMessenger", "onActivityResume",
                "onActivityPause", "onActivityResume", "onActivityPause", "onActivityDestroy"), logs("WebViewManager"));
        assertEquals(Arrays.asList("Game.Method: live", "Web.Method: live"), logs("Unity"));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void helloWorldLogsItsLine() {
        ARMainActivity.HelloWorld();
        // Pins the exact text and tag that HelloWorld logs.
        assertEquals(Arrays.asList("Hellow World!!!"), logs("testeclipse"));
    }
}
