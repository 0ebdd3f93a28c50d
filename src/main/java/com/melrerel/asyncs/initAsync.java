/*
 * Collects the SDK key, secret key, default activity class name and inbox flag, and the
 * constructor saves them to the private "melrerel_pref" preferences. The five-argument form also
 * saves a push-open activity name. The background step then calls Melrerel.Setup with these
 * values, and completion starts the Setup task, so Setup always runs after Melrerel.Setup has
 * returned. A caller must set MelrerelManager.mContext before construction.
 */
package com.melrerel.asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.Configuration;

/**
 * Stores the init parameters, runs Melrerel.Setup in the background, then chains into Setup.
 */
public class initAsync extends AsyncTask<Void, Void, Void> {
	
	/**
	 * These are kept for doInBackground and are also saved to preferences by the constructors.
	 */
	String mSetAppSDKKey;
	String mSetAppSecretKey;
	String mSetAppDefaultActivityClass; 
	boolean mInboxEnabled;

	public initAsync(String setAppSDKKey, String setAppSecretKey,
			String setAppDefaultActivityClass, boolean inboxEnabled) {
		this.mSetAppSDKKey = setAppSDKKey;
		this.mSetAppSecretKey = setAppSecretKey;
		this.mSetAppDefaultActivityClass = setAppDefaultActivityClass;
		this.mInboxEnabled = inboxEnabled;

		// MelrerelManager.mContext must already be set. The preferences are written with commit on
		// the constructing thread.
		SharedPreferences pref = MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
		
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("mSetAppSDKKey", mSetAppSDKKey);
		editor.putString("mSetAppSecretKey", mSetAppSecretKey);
		editor.putString("mSetAppDefaultActivityClass", mSetAppDefaultActivityClass);
		editor.putBoolean("mInboxEnabled", mInboxEnabled);
		// isAirVersion is read from MelrerelManager at construction time, not when the task runs.
		editor.putBoolean("isAirVersion", MelrerelManager.isAirVersion);
		editor.commit();
	}

	/**
	 * This form also stores pushOpenActivity under "mPushOpenActivity". The four-argument form
	 * does not touch that key, so any earlier value stays in the preferences.
	 */
	public initAsync(String setAppSDKKey, String setAppSecretKey,
			String setAppDefaultActivityClass, boolean inboxEnabled, String pushOpenActivity) {
		this.mSetAppSDKKey = setAppSDKKey;
		this.mSetAppSecretKey = setAppSecretKey;
		this.mSetAppDefaultActivityClass = setAppDefaultActivityClass;
		this.mInboxEnabled = inboxEnabled;

		SharedPreferences pref = MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
		
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("mSetAppSDKKey", mSetAppSDKKey);
		editor.putString("mPushOpenActivity", pushOpenActivity);
		editor.putString("mSetAppSecretKey", mSetAppSecretKey);
		editor.putString("mSetAppDefaultActivityClass", mSetAppDefaultActivityClass);
		editor.putBoolean("mInboxEnabled", mInboxEnabled);
		editor.putBoolean("isAirVersion", MelrerelManager.isAirVersion);
		editor.commit();
	}

	
	@Override
	protected Void doInBackground(Void... params) {
		
		// An anonymous Configuration subclass with no members is passed, so only the behaviour it
		// inherits applies.
		Melrerel.Setup(mSetAppSDKKey, mSetAppSecretKey, mSetAppDefaultActivityClass, mInboxEnabled, 
				new Configuration() {
				}
		);
		
		// The secret key is left out of this log line.
		Log.i("Setup Params:", "mSetAppSDKKey: "+mSetAppSDKKey +
				"mSetAppDefaultActivityClass: "+mSetAppDefaultActivityClass +
				" mInboxEnabled: "+mInboxEnabled);
		
		return null;
	}
	
    /**
     * In this method, we are executing the Setup async task (After initial and optional setting configuration).
    */
    @Override
    protected void onPostExecute(Void result) { 
    	
    	// Setup starts only after doInBackground returns, so Melrerel.Setup has finished first.
    	new Setup().execute(new Void[] {});
     }

	
}
