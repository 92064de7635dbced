/*
 * Receives push library events and reports them: text messages and notification shows and clicks
 * are only written to the debug log, while register, unregister, tag and account results are also
 * forwarded to Unity through XGUtility.SendToUnity. Message objects become JSON through the
 * XGUtility.ToJSONString overloads, and the tag and account results are packed into a small
 * JSONObject with an errorCode field.
 */
package com.ss.clg.xgunity;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Logged only; this event is not forwarded to Unity, and the same holds for the clicked
		// and showed events below.
		XGUtility.LogDebug(String.format("@XGPushReceiver.onTextMessage(): %s",
				XGUtility.ToJSONString(message)));
	}

	@Override
	public void onNotificationClickedResult(Context context,
			XGPushClickedResult message) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onNotificationClickedResult(): %s",
				XGUtility.ToJSONString(message)));
	}

	@Override
	public void onNotificationShowedResult(Context context,
			XGPushShowedResult message) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onNotificationShowedResult(): %s",
				XGUtility.ToJSONString(message)));
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onRegisterResult(): %s",
				XGUtility.ToJSONString(message)));
		// Unity gets the same JSON as the log line; a null result arrives as an empty string.
		XGUtility.SendToUnity("XGPushReceiver_OnRegisterResult",
				XGUtility.ToJSONString(message));
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onUnregisterResult(): %s", errorCode + ""));
		// errorCode goes out as bare text, not JSON, e.g. an errorCode of 0 arrives as "0".
		XGUtility.SendToUnity("XGPushReceiver_OnUnregisterResult", errorCode
				+ "");
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onSetTagResult(): %s: %s", tagName,
				errorCode + ""));
		// Payload pairs the code with the tag, e.g. {"errorCode":0,"tagName":"vip"}; the Unity
		// method name here is the lower-case "onSetTagResult", unlike the prefixed names used
		// elsewhere.
		JSONObject json = new JSONObject();
		try {
			json.put("errorCode", errorCode);
			json.put("tagName", tagName);
		} catch (JSONException e) {

		}
		XGUtility.SendToUnity("onSetTagResult", json.toString());
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onDeleteTagResult(): %s: %s", tagName,
				errorCode + ""));
		JSONObject json = new JSONObject();
		try {
			json.put("errorCode", errorCode);
			json.put("tagName", tagName);
		} catch (JSONException e) {

		}
		XGUtility.SendToUnity("onDeleteTagResult", json.toString());
	}

	@Override
	public void onSetAccountResult(Context context, int errorCode,
			String accountName) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onSetAccountResult(): %s: %s", accountName,
				errorCode + ""));
		// The account name is stored under the "tagName" key, the same key the tag callbacks use.
		JSONObject json = new JSONObject();
		try {
			json.put("errorCode", errorCode);
			json.put("tagName", accountName);
		} catch (JSONException e) {

		}
		XGUtility.SendToUnity("onSetAccountResult", json.toString());
	}

	@Override
	public void onDeleteAccountResult(Context context, int errorCode,
			String accountName) {
		XGUtility.LogDebug(String.format(
				"@XGPushReceiver.onDeleteAccountResult(): %s: %s", accountName,
				errorCode + ""));
		JSONObject json = new JSONObject();
		try {
			json.put("errorCode", errorCode);
			json.put("tagName", accountName);
		} catch (JSONException e) {

		}
		XGUtility.SendToUnity("onDeleteAccountResult", json.toString());
	}
}
