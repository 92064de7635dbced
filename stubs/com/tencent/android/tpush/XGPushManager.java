/*
 * Each call finishes at once on this device, and the push server is never contacted, so tags and
 * the bound account live only in local SharedPreferences. The real SDK reports these operations
 * through its service.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Part of the small working replacement for the push SDK, whose server can't be had here. It keeps
 * this install's state in the SharedPreferences "tpush": a token of its own (made on the first
 * register, the same on every register after), whether it is registered, the bound account and
 * the tags. Each operation answers its callback, and its result is broadcast to the app's
 * XGPushBaseReceiver, as the real SDK's are.
 */
public class XGPushManager {
    static final String ACTION = "com.tencent.android.tpush.EVENT";

    static final int ERROR_NO_NETWORK = 10001;
    static final int ERROR_NOT_REGISTERED = 10002;
    static final int ERROR_EMPTY_NAME = 10003;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("token", null);
        log("registerPush: token " + token + ", fcm " + XGPushConfig.fcmPush + ", other " + XGPushConfig.otherPush);
        Bundle result = new Bundle();
        if (!online(context)) {
            callback.onFail(null, ERROR_NO_NETWORK, "no network connected");
            broadcast(context, "register", ERROR_NO_NETWORK, null, result);
            return;
        }
        if (token == null) {
            // The real SDK gets its token from its server. This stub instead makes a random UUID
            // without dashes on this device, then stores it and gives it back on every later
            // register.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("token", token).putBoolean("registered", true).apply();
        String account = prefs.getString("account", null);
        result.putLong("accessId", accessId(context));
        result.putString("token", token);
        result.putString("account", account);
        result.putString("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        result.putString("ticket", account == null ? token : account);
        result.putInt("ticketType", account == null ? 0 : 1);
        callback.onSuccess(token, 0);
        broadcast(context, "register", 0, null, result);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        log("unregisterPush");
        if (!prefs.getBoolean("registered", false)) {
            callback.onFail(null, ERROR_NOT_REGISTERED, "not registered");
            broadcast(context, "unregister", ERROR_NOT_REGISTERED, null, null);
            return;
        }
        String account = prefs.getString("account", null);
        prefs.edit().putBoolean("registered", false).remove("account").apply();
        callback.onSuccess(prefs.getString("token", null), 0);
        broadcast(context, "unregister", 0, null, null);
        if (account != null) {
            broadcast(context, "deleteAccount", 0, account, null);
        }
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        log("bindAccount: " + account);
        int code = TextUtils.isEmpty(account) ? ERROR_EMPTY_NAME
                : !prefs.getBoolean("registered", false) ? ERROR_NOT_REGISTERED : 0;
        if (code != 0) {
            callback.onFail(account, code, code == ERROR_EMPTY_NAME ? "account is empty" : "not registered");
        } else {
            prefs.edit().putString("account", account).apply();
            callback.onSuccess(prefs.getString("token", null), 0);
        }
        broadcast(context, "setAccount", code, account, null);
    }

    public static void setTag(Context context, String tag) {
        changeTag(context, "setTag", tag, null);
    }

    public static void deleteTag(Context context, String tag) {
        changeTag(context, "deleteTag", tag, null);
    }

    /** A key holds one value: setting another replaces it. */
    public static void setKeyValueTag(Context context, String key, String value) {
        changeTag(context, "setTag", keyValue(key, value), key + ":");
    }

    public static void deleteKeyValueTag(Context context, String key, String value) {
        changeTag(context, "deleteTag", keyValue(key, value), null);
    }

    /** A key-value tag is kept as "key:value"; with no key there is no tag. */
    private static String keyValue(String key, String value) {
        return TextUtils.isEmpty(key) ? "" : key + ":" + value;
    }

    /** Replaces this install's tags with the given ones; the result names them, sorted. */
    public static void setTags(Context context, String operateName, Set<String> tags) {
        log("setTags " + operateName + ": " + tags);
        prefs(context).edit().putStringSet("tags", new HashSet<String>(tags)).apply();
        broadcast(context, "setTag", 0, TextUtils.join(",", new TreeSet<String>(tags)), null);
    }

    /** Removes all of this install's tags; the result names those removed, sorted. */
    public static void cleanTags(Context context, String operateName) {
        log("cleanTags " + operateName);
        Set<String> removed = new TreeSet<String>(tags(context));
        prefs(context).edit().remove("tags").apply();
        broadcast(context, "deleteTag", 0, TextUtils.join(",", removed), null);
    }

    /** Adds or removes one tag; a non-null replacedPrefix first removes the tags that start with it. */
    private static void changeTag(Context context, String type, String tag, String replacedPrefix) {
        log(type + ": " + tag);
        if (TextUtils.isEmpty(tag)) {
            broadcast(context, type, ERROR_EMPTY_NAME, tag, null);
            return;
        }
        Set<String> tags = tags(context);
        if (replacedPrefix != null) {
            tags.removeIf(t -> t.startsWith(replacedPrefix));
        }
        if (type.equals("setTag")) {
            tags.add(tag);
        } else {
            tags.remove(tag);
        }
        // The changed tag set is kept only in local preferences and never reaches a push service,
        // so a tag cannot target this device from any server.
        prefs(context).edit().putStringSet("tags", tags).apply();
        broadcast(context, type, 0, tag, null);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }

    private static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's push access id, from the application meta-data "com.tencent.android.tpush.ACCESS_ID". */
    private static long accessId(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object id = metaData == null ? null : metaData.get("com.tencent.android.tpush.ACCESS_ID");
            return id instanceof Number ? ((Number) id).longValue() : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void broadcast(Context context, String type, int errorCode, String name, Bundle result) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("name", name);
        intent.putExtra("result", result);
        context.sendBroadcast(intent);
    }

    private static void log(String message) {
        if (XGPushConfig.debug) {
            Log.d("XGPush", message);
        }
    }
}
