package com.melrerel.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melrerel.MelrerelManager;
import com.melrerel.inbox.Message;
import com.melrerel.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Client of the Melrerel REST server at MelrerelManager.GetUrl(). Each call is a POST of a JSON
 * object to the URL plus the method name, carrying the SDK key, the secret and the device id; the
 * server answers a JSON object whose "result" holds the value.
 */
public class MelrerelClient {

	/**
	 * Sends one request.
	 * @param keysAndValues the request's parameters, name then value
	 * @return the server's answer, or null when the server could not be reached or refused the call
	 * @throws JSONException when a parameter or the answer is not valid JSON
	 */
	private JSONObject request(String method, Object... keysAndValues) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("key", MelrerelManager.getAppSDKId());
		body.put("secret", MelrerelManager.getmAppSecret());
		body.put("device", MelrerelManager.getDeviceID());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(MelrerelManager.GetUrl() + method).openConnection();
			connection.setConnectTimeout(MelrerelManager.getConnectionTimeout());
			connection.setReadTimeout(MelrerelManager.getConnectionTimeout());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utils.Debug("Melrerel " + method + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, read);
			}
			in.close();
			return new JSONObject(answer.toString("UTF-8"));
		} catch (IOException e) {
			Utils.Debug("Melrerel " + method + " failed: " + e.getMessage());
			Utils.DebugException(e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Same as request, with a malformed request or answer taken as a failed call.
	 */
	private JSONObject post(String method, Object... keysAndValues) {
		try {
			return request(method, keysAndValues);
		} catch (JSONException e) {
			Utils.DebugException(e);
			return null;
		}
	}

	public boolean getBooleanResult(JSONObject response) {
		return response != null && response.optBoolean("result");
	}

	public String getStringResult(JSONObject response) {
		return response == null || response.isNull("result") ? null : response.optString("result");
	}

	/**
	 * @return the answer's list, or null when it has none
	 */
	public ArrayList<String> getArrayResult(JSONObject response) {
		JSONArray array = response == null ? null : response.optJSONArray("result");
		if (array == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/**
	 * @return the application's configuration: appId, mailboxTitle, feedbackEnabled, moreAppsEnabled
	 * and projectId, or null
	 */
	public JSONObject getAppConfiguration() {
		JSONObject response = post("configuration");
		return response == null ? null : response.optJSONObject("result");
	}

	/**
	 * @param action "set", "get" or "remove"
	 */
	public JSONObject alias(String action, String alias) {
		return post("alias", "action", action, "alias", alias);
	}

	/**
	 * @param action "set" or "remove" the given tags
	 */
	public JSONObject tag(String action, ArrayList<String> tags) {
		return post("tag", "action", action, "tags", new JSONArray(tags));
	}

	/**
	 * @param action "get" the device's tags or the application's "tagList"
	 */
	public JSONObject tag(String action) {
		return post("tag", "action", action);
	}

	/**
	 * @return a device attribute that the server holds from the registration
	 */
	public String getStringAttribute(String name) {
		return getStringResult(post("deviceAttribute", "name", name));
	}

	/**
	 * @param action "increase" adds delta to the attribute; a Float delta makes it a decimal number
	 */
	public boolean assignAttribute(String action, String name, Number delta) {
		return getBooleanResult(post("attribute", "action", action, "name", name, "value", delta,
				"decimal", delta instanceof Float || delta instanceof Double));
	}

	/**
	 * @return a Double for a decimal attribute, an Integer for a whole one, or null
	 */
	public Object getAttribute(String name) {
		JSONObject response = post("attribute", "action", "get", "name", name);
		return response == null || response.isNull("result") ? null : response.opt("result");
	}

	/**
	 * Registers the device with its values and, on success, keeps the values that
	 * MelrerelManager.reRegisterDevice compares.
	 */
	public boolean registerDevice(String regId) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) MelrerelManager.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		TimeZone timezone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		String resolution = metrics.widthPixels + "x" + metrics.heightPixels;
		int offset = (timezone.getRawOffset() / 1000) + (timezone.getDSTSavings() / 1000);

		boolean registered = getBooleanResult(post("registerDevice", "regId", regId,
				"appVersion", MelrerelManager.getAppVersion(), "sdkVersion", MelrerelManager.getAppClientVersion(),
				"hardwareType", Build.MODEL, "osName", "Android", "osNumber", Build.VERSION.RELEASE,
				"osApi", Build.VERSION.SDK_INT, "locale", locale.toString(), "countryCode", locale.getCountry(),
				"timezone", timezone.getID(), "timezoneOffset", offset, "platform", "Android",
				"resolution", resolution, "density", metrics.densityDpi, "doPush", MelrerelManager.isPushEnabled(),
				"doSound", MelrerelManager.isSoundEnabled(), "doVib", MelrerelManager.isVibrateEnabled()));
		if (registered) {
			SharedPreferences.Editor editor = MelrerelManager.getSharedPreferences().edit();
			editor.putString("registration_values_key", MelrerelManager.getDeviceID());
			editor.putString("registration_values_pt", regId);
			editor.putString("registration_values_apv", MelrerelManager.getAppVersion());
			editor.putString("registration_values_apcv", MelrerelManager.getAppClientVersion());
			editor.putString("registration_values_ht", Build.MODEL);
			editor.putString("registration_values_onm", Build.VERSION.RELEASE);
			editor.putInt("registration_values_onu", Build.VERSION.SDK_INT);
			editor.putString("registration_values_cl", locale.toString());
			editor.putString("registration_values_tzn", timezone.getID());
			editor.putInt("registration_values_tzs", offset);
			editor.putString("registration_values_platform", "Android");
			editor.putString("registration_values_resolution", resolution);
			editor.putInt("registration_values_density", metrics.densityDpi);
			editor.putBoolean("registration_values_doPush", MelrerelManager.isPushEnabled());
			editor.putBoolean("registration_values_doSound", MelrerelManager.isSoundEnabled());
			editor.putBoolean("registration_values_doVib", MelrerelManager.isVibrateEnabled());
			editor.putLong("registration_values_timestamp", new Date().getTime());
			registered = editor.commit();
		}
		return registered;
	}

	public boolean reportApplicationActive(long timeInApp) {
		return getBooleanResult(post("reportApplicationActive", "timeInApp", timeInApp));
	}

	public boolean reportDevicePushOpen(long messageId) throws JSONException {
		return getBooleanResult(request("reportPushOpen", "messageId", messageId));
	}

	public boolean reportDeviceMessageActionOpen(long groupId) {
		return getBooleanResult(post("reportMessageOpen", "groupId", groupId));
	}

	/**
	 * @return the server's time in ms, as text, or null; keeps SERVER_DEVICE_TIME_DIFF, the server's
	 * time less the device's
	 */
	public String getServerTime() {
		JSONObject response = post("serverTime");
		if (response == null || response.isNull("result")) {
			return null;
		}
		long serverTime = response.optLong("result");
		MelrerelManager.setConfiguration("SERVER_DEVICE_TIME_DIFF", serverTime - new Date().getTime());
		return Long.toString(serverTime);
	}

	/**
	 * @param sinceDate server time in ms, as text: only newer messages are sent
	 * @return the new messages by id, or null when the server could not be asked
	 */
	public HashMap<Long, Message> getDeviceMessages(String sinceDate, String updateType) throws JSONException {
		JSONObject response = request("messages", "since", sinceDate, "type", updateType);
		JSONArray array = response == null ? null : response.optJSONArray("result");
		if (array == null) {
			return null;
		}
		HashMap<Long, Message> messages = new HashMap<Long, Message>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject m = array.getJSONObject(i);
			Message message = new Message(m.getLong("id"), m.optString("title"), m.optString("description"),
					m.optString("link"), new Date(m.getLong("postDate")), new Date(m.optLong("expiration", 0)),
					m.optLong("groupId"));
			messages.put(message.getId(), message);
		}
		return messages;
	}
}
