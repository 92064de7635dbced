package com.ss.clg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Static state that the game reads through JNI: how the app was opened, the battery and wifi
 * state, and the game object that permission results go to.
 */
public class ARAPI {

	public static Activity MainActivity;

	public static String MetaDataGarenaAppId;

	/**
	 * Set by the game: the game object that receives onRequestPermissionsResult.
	 */
	public static String UnitySendMessageGameObjectName;

	/***********************************************************************
	 ** Opened with
	 ***********************************************************************/

	public static String OpenedByUrl;

	public static HashMap<String, String> OpenedWithParams = new HashMap<String, String>();

	/**
	 * The URL and the extras the app was last opened with, as {"Params":{...},"Url":"..."}.
	 */
	public static String GetOpenedWith() {
		OpenedWith openedWith = new OpenedWith();
		openedWith.Params = OpenedWithParams;
		openedWith.Url = OpenedByUrl;
		return new Gson().toJson(openedWith);
	}

	/***********************************************************************
	 ** Battery and wifi
	 ***********************************************************************/

	/**
	 * Battery level in percent, -1 until the first battery broadcast.
	 */
	public static int BatteryLevel = -1;

	public static boolean BatteryCharging = false;

	public static boolean WifiConnected = false;

	public static void updateBattery(Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level >= 0 && scale > 0) {
			BatteryLevel = level * 100 / scale;
		}
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		BatteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;
	}

	public static void updateWifi(Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) MainActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		WifiConnected = info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
