/*
 * Writes to the Android log under one tag. Debug and DebugException check
 * MelrerelManager.isDebug() on every call, while Log, Error and setupLogger always write.
 */
package com.melrerel.utils;

import android.util.Log;

import com.melrerel.MelrerelManager;

/**
 * Logging of the SDK. Debug output is written only while MelrerelManager.isDebug() is true.
 */
public class Utils {

	private static final String TAG = "Melrerel";

	public static void setupLogger() {
		Log.i(TAG, "Melrerel SDK " + MelrerelManager.VERSION + ", debug " + MelrerelManager.isDebug());
	}

	public static void Debug(String message) {
		if (MelrerelManager.isDebug()) {
			Log.d(TAG, message);
		}
	}

	public static void DebugException(Exception e) {
		if (MelrerelManager.isDebug()) {
			// Passing e as the third argument adds its stack trace to the log entry.
			Log.d(TAG, "Exception: " + e, e);
		}
	}

	public static void Log(String message) {
		Log.i(TAG, message);
	}

	public static void Error(String message) {
		Log.e(TAG, message);
	}
}
