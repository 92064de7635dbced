/*
 * Exposes static entry points for the Unity side that configure logging and the push library,
 * register, unregister, bind an account and manage plain or key-value tags. Every method reads the
 * application context from GameActivity, so that field must be set before the first call.
 * Register, RegisterAndBind and Unregister pass async callbacks that pack their outcome into a
 * JSON string and hand it to XGUtility.SendToUnity under a fixed method name such as
 * "Register_OnSuccess". The tag methods pass no callback and return nothing here.
 */
package com.ss.clg.xgunity;

import android.app.Activity;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XGAPI {

	/**
	 * Activity whose application context every call below uses; nothing in this class assigns it,
	 * so it has to be set from outside before any other method runs, or that call throws
	 * NullPointerException.
	 */
	public static Activity GameActivity;

	/***********************************************************************
	 ** Basic APIs
	 ***********************************************************************/

	public static void SetLog(boolean shouldLogDebug, boolean shouldLogError) {
		// Updates the bridge's own log switches first, then passes only the debug flag to the push
		// library; the error flag affects XGUtility.LogError alone.
		XGUtility.SetLog(shouldLogDebug, shouldLogError);
		XGPushConfig.enableDebug(GameActivity.getApplicationContext(),
				shouldLogDebug);
	}

	public static void EnableFcmPush(boolean enable) {
		XGPushConfig.enableFcmPush(GameActivity.getApplicationContext(), enable);
	}

	public static void EnableOtherPush(boolean enable) {
		XGPushConfig
				.enableOtherPush(GameActivity.getApplicationContext(), enable);
	}

	public static void Register() {
		XGUtility.LogDebug("@XGAPI.Register()");
		XGPushManager.registerPush(GameActivity.getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						// Success payload carries the library's data object under "deviceToken"
						// and the flag under "flag", e.g. {"deviceToken":"abc","flag":0}.
						JSONObject json = new JSONObject();
						// JSONObject.put throws only for a null key or a non-finite number; the
						// catch ignores it, so whatever was added before is still sent.
						try {
							json.put("deviceToken", data);
							json.put("flag", flag);
						} catch (JSONException e) {
						}
						XGUtility.SendToUnity("Register_OnSuccess",
								json.toString());
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						// data may be null on failure, so it becomes an empty string in the log
						// line; only errCode and msg go to Unity.
						XGUtility
								.LogDebug("@XGAPI.Register().onFail(): data: "
										+ (data == null ? "" : data));
						JSONObject json = new JSONObject();
						try {
							json.put("errorCode", errCode);
							json.put("errorMessage", msg);
						} catch (JSONException e) {
						}
						XGUtility.SendToUnity("Register_OnFail",
								json.toString());
					}
				});
	}

	public static void RegisterAndBind(final String account) {
		XGUtility.LogDebug("@XGAPI.RegisterAndBind(): " + account);
		XGPushManager.registerPush(GameActivity.getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object registerData, int registerFlag) {
						// Bind the account only once registration succeeded
						XGPushManager.bindAccount(
								GameActivity.getApplicationContext(), account,
								new XGIOperateCallback() {
									@Override
									public void onSuccess(Object data, int flag) {
										// deviceToken here holds whatever bindAccount reports; the
										// data and flag from the registration step are never
										// forwarded.
										JSONObject json = new JSONObject();
										try {
											json.put("deviceToken", data);
											json.put("flag", flag);
										} catch (JSONException e) {
										}
										XGUtility.SendToUnity(
												"RegisterAndBind_OnSuccess",
												json.toString());
									}

									@Override
									public void onFail(Object data,
											int errCode, String msg) {
										XGUtility
												.LogDebug("@XGAPI.bindAccount().onFail(): data: "
														+ (data == null ? ""
																: data));
										JSONObject json = new JSONObject();
										try {
											json.put("errorCode", errCode);
											json.put("errorMessage", msg);
										} catch (JSONException e) {
										}
										XGUtility.SendToUnity(
												"RegisterAndBind_OnFail",
												json.toString());
									}
								});
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						// A registration failure sends the same RegisterAndBind_OnFail message and
						// fields as a bind failure, so only the debug log shows which stage
						// failed.
						XGUtility
								.LogDebug("@XGAPI.registerPush().onFail(): data: "
										+ (data == null ? "" : data));
						JSONObject json = new JSONObject();
						try {
							json.put("errorCode", errCode);
							json.put("errorMessage", msg);
						} catch (JSONException e) {

						}
						XGUtility.SendToUnity("RegisterAndBind_OnFail",
								json.toString());
					}
				});
	}

	/**
	 * Same pattern as Register with Unregister_ message names; the success payload still puts the
	 * library's data under "deviceToken".
	 */
	public static void Unregister() {
		XGUtility.LogDebug("@XGAPI.Unregister()");
		XGPushManager.unregisterPush(GameActivity.getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						JSONObject json = new JSONObject();
						try {
							json.put("deviceToken", data);
							json.put("flag", flag);
						} catch (JSONException e) {
						}
						XGUtility.SendToUnity("Unregister_OnSuccess",
								json.toString());
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						XGUtility
								.LogDebug("@XGAPI.Unregister().onFail(): data: "
										+ (data == null ? "" : data));
						JSONObject json = new JSONObject();
						try {
							json.put("errorCode", errCode);
							json.put("errorMessage", msg);
						} catch (JSONException e) {

						}
						XGUtility.SendToUnity("Unregister_OnFail",
								json.toString());
					}
				});
	}

	/***********************************************************************
	 ** Tag APIs
	 ***********************************************************************/

	public static void Tag(String tag) {
		// One-argument forms set or delete a plain tag; the two-argument overloads below work on
		// key-value tags.
		XGPushManager.setTag(GameActivity.getApplicationContext(), tag);
	}

	public static void Untag(String tag) {
		XGPushManager.deleteTag(GameActivity.getApplicationContext(), tag);
	}

	/**
	 * Copies the array into a HashSet, so duplicate tags collapse to one entry, and a null array
	 * sends an empty set instead of failing.
	 */
	public static void SetTags(String operateName, String[] tags) {
		Set<String> tagSet = new HashSet<String>();
		if (tags != null) {
			for (String tag : tags) {
				tagSet.add(tag);
			}
		}
		XGPushManager.setTags(GameActivity.getApplicationContext(),
				operateName, tagSet);
	}

	public static void CleanTags(String operateName) {
		XGPushManager.cleanTags(GameActivity.getApplicationContext(),
				operateName);
	}

	/***********************************************************************
	 ** Key-Value Tag APIs
	 ***********************************************************************/

	public static void Tag(String key, String value) {
		XGPushManager.setKeyValueTag(GameActivity.getApplicationContext(), key,
				value);
	}

	public static void Untag(String key, String value) {
		XGPushManager.deleteKeyValueTag(GameActivity.getApplicationContext(),
				key, value);
	}
}
