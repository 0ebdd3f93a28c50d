/*
 * On creation, gives the application context to MelrerelManager and builds a
 * MelrerelConfiguration. Only then does it read Configuration's static getters to start initAsync.
 * onStop passes the stop on to Melrerel.onStop.
 */
package com.solrenor.zombieblitz;

import android.app.Activity;
import android.os.Bundle;

import com.melrerel.Configuration;
import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.asyncs.initAsync;

/**
 * The launcher activity: starts the Melrerel SDK with this application's configuration.
 */
public class ZombieBlitz extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MelrerelManager.setmContext(getApplicationContext());
		new MelrerelConfiguration();
		// GetAppNoInbox is negated back into whether the inbox is enabled.
		new initAsync(Configuration.GetAppSDKKey(), Configuration.GetAppSecretKey(),
				Configuration.GetAppDefaultActivityClass(), !Configuration.GetAppNoInbox()).execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Melrerel.onStop();
	}
}
