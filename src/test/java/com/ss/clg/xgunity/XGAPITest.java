/*
 * Robolectric tests of the XGAPI push bridge. Before each test, the game activity is launched,
 * results are addressed to "XGHandler" and logging is turned off. An XGAPI call answers the game
 * at once through its operate callback, and the push layer also broadcasts a result. The
 * manifest's receiver forwards that broadcast only when the main looper idles, so direct answers
 * come first in the Unity log and receiver messages after them. sent() idles the looper and
 * returns that log.
 */
package com.ss.clg.xgunity;

import static com.ss.clg.ARMainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.ss.clg.ARMainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XGAPITest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ARMainActivity> game;

    @Before
    public void launch() {
        // The activity must be running for results to reach the game; the last test shows they
        // stop once it finishes.
        game = Robolectric.buildActivity(ARMainActivity.class, new Intent()).setup();
        XGUtility.SetUnityGameObjectName("XGHandler");
        XGAPI.SetLog(false, false);
    }

    /** What the game got, after the push replacement's broadcasts reached the manifest's receiver. */
    private static List<String> sent() {
        // Runs the queued broadcasts so the receiver's messages are appended after the direct
        // callback messages.
        shadowOf(Looper.getMainLooper()).idle();
        return logs("Unity");
    }

    private static String token(String message) throws Exception {
        // Parses the JSON that starts at the first brace of the message.
        return new JSONObject(message.substring(message.indexOf('{'))).getString("deviceToken");
    }

    @Test
    public void registerGivesThisInstallsTokenAndUnregisterNeedsARegistration() throws Exception {
        // Registering twice yields the same token both times. The first unregister succeeds and
        // the second fails with 10002, "not registered".
        XGAPI.Register();
        XGAPI.Register();
        XGAPI.Unregister();
        XGAPI.Unregister();

        List<String> sent = sent();
        String token = token(sent.get(0));
        // The token is 32 lowercase hex characters.
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        assertEquals(Arrays.asList(
                "XGHandler.Register_OnSuccess: {\"deviceToken\":\"" + token + "\",\"flag\":0}",
                "XGHandler.Register_OnSuccess: {\"deviceToken\":\"" + token + "\",\"flag\":0}",
                "XGHandler.Unregister_OnSuccess: {\"deviceToken\":\"" + token + "\",\"flag\":0}",
                "XGHandler.Unregister_OnFail: {\"errorCode\":10002,\"errorMessage\":\"not registered\"}"),
                sent.subList(0, 4));
        // Index 4 is the first receiver message. It echoes the token, and index 5 repeats it for
        // the second register, followed by the two unregister codes 0 and 10002.
        JSONObject registered = new JSONObject(sent.get(4).substring(sent.get(4).indexOf('{')));
        assertTrue(sent.get(4).startsWith("XGHandler.XGPushReceiver_OnRegisterResult: "));
        assertEquals(token, registered.getString("token"));
        assertEquals(2100000001L, registered.getLong("accessId"));
        assertEquals(Arrays.asList(sent.get(4), "XGHandler.XGPushReceiver_OnUnregisterResult: 0",
                "XGHandler.XGPushReceiver_OnUnregisterResult: 10002"), sent.subList(5, 8));
    }

    @Test
    public void registerWithNoNetworkFails() {
        // With no active network, Register fails with code 10001.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        XGAPI.Register();

        assertEquals("XGHandler.Register_OnFail: {\"errorCode\":10001,\"errorMessage\":\"no network connected\"}",
                sent().get(0));
    }

    @Test
    public void registerAndBindBindsTheAccountAndRefusesAnEmptyOne() throws Exception {
        // An empty account fails with 10003. Unregister then also reports deleting the bound
        // "player1" account.
        XGAPI.RegisterAndBind("player1");
        XGAPI.RegisterAndBind("");
        XGAPI.Unregister();

        List<String> sent = sent();
        String token = token(sent.get(0));
        assertEquals(Arrays.asList(
                "XGHandler.RegisterAndBind_OnSuccess: {\"deviceToken\":\"" + token + "\",\"flag\":0}",
                "XGHandler.RegisterAndBind_OnFail: {\"errorCode\":10003,\"errorMessage\":\"account is empty\"}",
                "XGHandler.Unregister_OnSuccess: {\"deviceToken\":\"" + token + "\",\"flag\":0}"),
                sent.subList(0, 3));
        // Checked with contains because these come from the receiver, whose order is not pinned
        // here.
        assertTrue(sent.contains("XGHandler.onSetAccountResult: {\"errorCode\":0,\"tagName\":\"player1\"}"));
        assertTrue(sent.contains("XGHandler.onSetAccountResult: {\"errorCode\":10003,\"tagName\":\"\"}"));
        assertTrue(sent.contains("XGHandler.onDeleteAccountResult: {\"errorCode\":0,\"tagName\":\"player1\"}"));
        // The second register reports the account that the first bound.
        assertTrue(sent.stream().anyMatch(m -> m.startsWith("XGHandler.XGPushReceiver_OnRegisterResult")
                && m.contains("\"account\":\"player1\"")));
    }

    @Test
    public void tagsAreKeptAndEachChangeIsReported() {
        // Key/value tags are named "key:value", and an empty tag fails with 10003. CleanTags
        // reports one deletion, for "level:4". SetTags of "b","a","b" reports "a,b", deduplicated
        // and sorted. SetTags with null reports an empty name with code 0.
        XGAPI.Tag("vip");
        XGAPI.Tag("level", "3");
        XGAPI.Tag("level", "4");
        XGAPI.Untag("vip");
        XGAPI.Tag("");
        XGAPI.CleanTags("all");
        XGAPI.SetTags("several", new String[] {"b", "a", "b"});
        XGAPI.Untag("a");
        XGAPI.SetTags("none", null);
        XGAPI.Tag("pet", "cat");
        XGAPI.Untag("pet", "cat");

        assertEquals(Arrays.asList(
                "XGHandler.onSetTagResult: {\"errorCode\":0,\"tagName\":\"vip\"}",
                "XGHandler.onSetTagResult: {\"errorCode\":0,\"tagName\":\"level:3\"}",
                "XGHandler.onSetTagResult: {\"errorCode\":0,\"tagName\":\"level:4\"}",
                "XGHandler.onDeleteTagResult: {\"errorCode\":0,\"tagName\":\"vip\"}",
                "XGHandler.onSetTagResult: {\"errorCode\":10003,\"tagName\":\"\"}",
                "XGHandler.onDeleteTagResult: {\"errorCode\":0,\"tagName\":\"level:4\"}",
                "XGHandler.onSetTagResult: {\"errorCode\":0,\"tagName\":\"a,b\"}",
                "XGHandler.onDeleteTagResult: {\"errorCode\":0,\"tagName\":\"a\"}",
                "XGHandler.onSetTagResult: {\"errorCode\":0,\"tagName\":\"\"}",
                "XGHandler.onSetTagResult: {\"errorCode\":0,\"tagName\":\"pet:cat\"}",
                "XGHandler.onDeleteTagResult: {\"errorCode\":0,\"tagName\":\"pet:cat\"}"), sent());
    }

    private void push(String type, Bundle result) {
        // Scoped to this package with the push action, so the manifest's receiver gets it. The
        // receiver reads "type" and the "result" bundle.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.EVENT").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("result", result));
    }

    @Test
    public void receivedMessagesAreLoggedOnlyWithDebugLogging() {
        Bundle message = new Bundle();
        message.putString("title", "Hi");
        message.putString("content", "Body");
        message.putLong("msgId", 42);

        // With logging off, a text message logs nothing under "XGAPI".
        XGAPI.SetLog(false, false);
        push("text", message);
        sent();
        assertEquals(0, logs("XGAPI").size());

        // With debug logging on, each pushed message is logged under "XGAPI" and nothing goes to
        // the game. Keys missing from the bundle, such as notificationId or actionType, show as 0.
        XGAPI.SetLog(true, true);
        push("text", message);
        push("showed", message);
        push("clicked", message);

        assertEquals(0, sent().size());
        assertEquals(Arrays.asList(
                "@XGPushReceiver.onTextMessage(): {\"title\":\"Hi\",\"content\":\"Body\"}",
                "@XGPushReceiver.onNotificationShowedResult(): {\"content\":\"Body\",\"msgId\":42,\"notificationId\":0,"
                        + "\"notificationActionType\":0,\"title\":\"Hi\"}",
                "@XGPushReceiver.onNotificationClickedResult(): {\"actionType\":0,\"content\":\"Body\",\"msgId\":42,"
                        + "\"notificationActionType\":0,\"title\":\"Hi\"}"), logs("XGAPI"));
    }

    @Test
    public void resultsGoToTheNamedGameObjectWhileTheActivityLives() {
        // An empty name leaves "XGHandler" in place.
        XGUtility.SetUnityGameObjectName("");
        XGUtility.SendToUnity("Kept", "1");
        XGUtility.SetUnityGameObjectName("PushHandler");
        XGUtility.SendToUnity("Renamed", "2");

        // finish() alone already stops delivery; destroy and a null current activity drop the
        // later sends too.
        game.get().finish();
        XGUtility.SendToUnity("WhileFinishing", "3");
        game.pause().stop().destroy();
        XGUtility.SendToUnity("AfterDestroy", "4");
        UnityPlayer.currentActivity = null;
        XGUtility.SendToUnity("NoActivity", "5");

        assertEquals(Arrays.asList("XGHandler.Kept: 1", "PushHandler.Renamed: 2"), sent());
    }
}
