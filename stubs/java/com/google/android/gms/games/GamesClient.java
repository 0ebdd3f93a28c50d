/*
 * Stand-in for Google Play Games' GamesClient, which no registry serves: only the members that the app
 * calls.
 */
package com.google.android.gms.games;

public final class GamesClient {
	public static final int STATUS_OK = 0;

	private GamesClient() {
	}
}
