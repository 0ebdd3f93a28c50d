/*
 * Stand-in for the BugSense crash reporter, which no registry serves: a session is only logged,
 * and nothing is sent anywhere.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public final class BugSenseHandler {

	private BugSenseHandler() {
	}

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSenseHandler", "session started for " + context.getPackageName());
	}
}
