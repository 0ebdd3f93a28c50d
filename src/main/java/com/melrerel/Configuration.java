package com.melrerel;

import org.json.JSONObject;

import java.util.Date;

/**
 * The settings of the SDK for this application. An application sets its keys in a subclass.
 */
public class Configuration {

	/** SDK version code, set once by Melrerel.Setup */
	public static String AppVersion = null;

	/** wait in ms that InboxMessage gives the inbox update before it opens the message itself */
	private static final long APP_INBOX_MESSAGE_TIMEOUT = 3000;

	private static String AppClientVersion = null;
	private static String AppSDKKey = null;
	private static String AppSecretKey = null;
	private static String AppDefaultActivityClass = null;
	private static boolean MelrerelInboxEnable = false;

	public static void SetAppSDKKey(String key) {
		AppSDKKey = key;
	}

	public static String GetAppSDKKey() {
		return AppSDKKey;
	}

	public static void SetAppSecretKey(String key) {
		AppSecretKey = key;
	}

	public static String GetAppSecretKey() {
		return AppSecretKey;
	}

	public static void SetAppDefaultActivityClass(String className) {
		AppDefaultActivityClass = className;
	}

	public static String GetAppDefaultActivityClass() {
		return AppDefaultActivityClass;
	}

	public static void SetMelrerelInboxEnable(boolean enabled) {
		MelrerelInboxEnable = enabled;
	}

	public static boolean GetAppNoInbox() {
		return !MelrerelInboxEnable;
	}

	public void setAppVersion(int versionCode) {
		AppVersion = String.valueOf(versionCode);
	}

	public static String GetAppVersion() {
		return AppVersion;
	}

	public static void setAppClientVersion(String version) {
		AppClientVersion = version;
	}

	public static String getAppClientVersion() {
		return AppClientVersion;
	}

	public static long GetAppInboxMessageTimeout() {
		return APP_INBOX_MESSAGE_TIMEOUT;
	}

	/**
	 * Asks the server for this application's configuration and keeps it in the preferences.
	 * @return true when every value was stored
	 * @throws MelrerelClientException when there is no client or the server gave no configuration
	 */
	public boolean getServerConfiguration() throws MelrerelClientException {
		JSONObject configuration = MelrerelManager.getClient().getAppConfiguration();
		if (configuration == null) {
			throw new MelrerelClientException("The server sent no application configuration");
		}
		return MelrerelManager.setConfiguration("AppID", configuration.optLong("appId"))
				&& MelrerelManager.setConfiguration("mailboxTitle", configuration.optString("mailboxTitle"))
				&& MelrerelManager.setConfiguration("feedbackEnabled", configuration.optBoolean("feedbackEnabled"))
				&& MelrerelManager.setConfiguration("moreAppsEnabled", configuration.optBoolean("moreAppsEnabled"))
				&& MelrerelManager.setConfiguration("projectId", configuration.optString("projectId"))
				&& MelrerelManager.setConfiguration("configuration_values_timestamp", new Date().getTime());
	}
}
