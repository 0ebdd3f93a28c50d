package com.melrerel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.solrenor.zombieblitz.ZombieBlitz;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Test support: the server replacement on 127.0.0.1, started once, and the app started from its
 * launcher on a device of its own.
 */
public final class TestApp {

	public static final String KEY = "YOUR_MELREREL_SDK_KEY";
	private static String server;
	private static int devices;

	/** @return the server's base address; starts it on the first call */
	public static synchronized String server() throws Exception {
		if (server == null) {
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/server/MelrerelServer.java", "--port", "0", "--title", "Zombie news", "--feedback", "true",
					"--moreapps", "true", "--sender", "4242", "--tags", "news,sports").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			server = line.substring(line.indexOf("http://"), line.length() - "api/".length());
			System.setProperty("melrerel.url", server + "api/");
		}
		return server;
	}

	/** Forgets the SDK state that an earlier test left in statics, and gives this test a new device. */
	public static Context newDevice() throws Exception {
		server();
		MelrerelManager.setReady(false);
		Field helper = MelrerelManager.class.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			OpenHelperManager.releaseHelper();
			helper.set(null, null);
		}
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + (++devices));
		MelrerelManager.setmContext(context);
		return context;
	}

	/** Starts the launcher and waits until the SDK is ready and its first inbox update is done. */
	public static ActivityController<ZombieBlitz> start() throws Exception {
		newDevice();
		ActivityController<ZombieBlitz> launcher = Robolectric.buildActivity(ZombieBlitz.class).setup();
		waitFor(() -> Melrerel.isReady() && prefs().contains("latestMessageDate"));
		return launcher;
	}

	public static SharedPreferences prefs() {
		return MelrerelManager.getSharedPreferences();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(10);
		}
	}

	/** @return what the server holds for this app: devices, messages, reports */
	public static JSONObject state() throws Exception {
		return new JSONObject(http("admin/state?key=" + KEY, null));
	}

	/** @return what the server holds for the current device */
	public static JSONObject device() throws Exception {
		return state().getJSONObject("devices").getJSONObject(MelrerelManager.getDeviceID());
	}

	/** @return the last report of this kind that the server received from this device, or null */
	public static JSONObject report(String kind) throws Exception {
		JSONObject found = null;
		JSONArray reports = state().getJSONArray("reports");
		for (int i = 0; i < reports.length(); i++) {
			JSONObject report = reports.getJSONObject(i);
			if (report.getString("report").equals(kind) && report.getString("device").equals(MelrerelManager.getDeviceID())) {
				found = report;
			}
		}
		return found;
	}

	/** Adds an inbox message on the server; returns its id. */
	public static long addMessage(String title, String link) throws Exception {
		JSONObject message = new JSONObject().put("key", KEY).put("title", title).put("link", link);
		return new JSONObject(http("admin/message", message.toString())).getLong("result");
	}

	private static String http(String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server() + path).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
