/*
 * Holds the bridge's shared state: the name of the Unity object that receives messages and two
 * switches that gate Logcat output. SendToUnity checks that Unity's current activity is still
 * alive before calling UnitySendMessage, and the ToJSONString overloads flatten push library
 * result objects into JSON strings for logs and messages. XGAPI.SetLog writes the switches while
 * the other classes read them through LogDebug and LogError, so both stay off and nothing is
 * logged until SetLog runs.
 */
package com.ss.clg.xgunity;

import android.os.Build;
import android.util.Log;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class XGUtility {
	/***********************************************************************
	 ** Logging
	 ***********************************************************************/
	private static String XGGameObjectName = "XGHandler";

	private static String LogTag = "XGAPI";

	private static boolean ShouldLogDebug = false;

	private static boolean ShouldLogError = false;

	public static void SetLog(boolean shouldLogDebug, boolean shouldLogError) {
		ShouldLogDebug = shouldLogDebug;
		ShouldLogError = shouldLogError;
	}

	/***********************************************************************
	 ** Communication
	 ***********************************************************************/

	public static void SetUnityGameObjectName(String gameObjectName) {
		// Null or empty names are ignored and the previous target, "XGHandler" by default, is
		// kept.
		if (gameObjectName != null && gameObjectName.length() > 0) {
			XGGameObjectName = gameObjectName;
		}
	}

	/**
	 * gameObject is passed as UnitySendMessage's method name, while XGGameObjectName is the
	 * receiving object; e.g. SendToUnity("Register_OnFail", json) calls Register_OnFail on the
	 * object named XGHandler.
	 */
	public static void SendToUnity(String gameObject, String message) {
		// Logged before the checks, so messages that are then dropped still show in the debug log.
		LogDebug(String.format("@XGAPI.SendToUnity(%s): %s", gameObject,
				message));
		// Each check drops the message, with no retry, when Unity has no usable activity.
		if (UnityPlayer.currentActivity == null) {
			LogDebug("UnityPlayer.currentActivity == null!");
			return;
		}
		if (UnityPlayer.currentActivity.isFinishing()) {
			LogDebug("UnityPlayer.currentActivity.isFinishing()!");
			return;
		}
		// Activity.isDestroyed exists only from API 17, so older devices skip this check and rely
		// on isFinishing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (UnityPlayer.currentActivity.isDestroyed()) {
				LogDebug("UnityPlayer.currentActivity.isDestroyed()!");
				return;
			}
		}
		// Any exception from UnitySendMessage is caught and only logged as an error, so callers
		// never see a failure.
		try {
			UnityPlayer.UnitySendMessage(XGGameObjectName, gameObject, message);
		} catch (Exception e) {
			LogError(e.getMessage());
		}
	}

	/***********************************************************************
	 ** LogCat Printer
	 ***********************************************************************/
	public static void LogDebug(String message) {
		if (ShouldLogDebug)
			Log.d(LogTag, message);
	}

	public static void LogError(String message) {
		if (ShouldLogError)
			Log.e(LogTag, message);
	}

	/***********************************************************************
	 ** Util Functions
	 ***********************************************************************/

	public static String ToJSONString(XGPushTextMessage message) {
		// Null yields an empty string rather than "{}", and callers forward that empty string as
		// is.
		if (message == null) {
			return "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("title", message.getTitle());
			json.put("customContent", message.getCustomContent());
			json.put("content", message.getContent());
		} catch (JSONException e) {
		}
		return json.toString();
	}

	public static String ToJSONString(XGPushRegisterResult message) {
		if (message == null) {
			return "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("accessId", message.getAccessId());
			json.put("account", message.getAccount());
			json.put("deviceId", message.getDeviceId());
			json.put("token", message.getToken());
			json.put("ticketType", message.getTicketType());
			json.put("ticket", message.getTicket());
			// The result of the library's own toJson is added under "json" as well, next to the
			// individual fields.
			json.put("json", message.toJson());
		} catch (JSONException e) {
		}
		return json.toString();
	}

	public static String ToJSONString(XGPushShowedResult message) {
		if (message == null) {
			return "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("content", message.getContent());
			json.put("customContent", message.getCustomContent());
			json.put("msgId", message.getMsgId());
			json.put("notificationId", message.getNotifactionId());
			json.put("notificationActionType",
					message.getNotificationActionType());
			json.put("title", message.getTitle());
			json.put("activity", message.getActivity());
		} catch (JSONException e) {
		}
		return json.toString();
	}

	public static String ToJSONString(XGPushClickedResult message) {
		if (message == null) {
			return "";
		}
		JSONObject json = new JSONObject();
		try {
			json.put("actionType", message.getActionType());
			json.put("activityName", message.getActivityName());
			json.put("content", message.getContent());
			json.put("customContent", message.getCustomContent());
			json.put("msgId", message.getMsgId());
			json.put("notificationActionType",
					message.getNotificationActionType());
			json.put("title", message.getTitle());
		} catch (JSONException e) {
		}
		return json.toString();
	}

}
