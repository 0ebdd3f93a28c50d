package com.melrerel;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.melrerel.connection.MelrerelClient;
import com.melrerel.inbox.DatabaseHelper;
import com.melrerel.utils.ObjectSerializer;
import com.melrerel.utils.Utils;
import com.google.android.gcm.GCMRegistrar;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * Main class in the SDK - Used to manage push events, in-app behavior etc 
 *
 */
@SuppressLint("DefaultLocale")
public class MelrerelManager
{  
	private static final String TAG = "MelrerelManager";
	
	/** Layout prefixes */
	public static final String LAYOUT_DEFAULT_PREFIX = "default";
	
	public static final String LAYOUT_CUSTOM_PREFIX = "custom";
	
	public static final String LAYOUT_PREFIX = "melrerel";
	
	public static final String INBOX_UPDATED = "MELREREL_INBOX_UPDATE";
	
	public static final String INBOX_STATUS = "MELREREL_INBOX_STATUS";	
	
	public static final String REGISTERED_ON_MELREREL = "REGISTERED_ON_MELREREL";
	
	/** hashmap for layout resources */
	static HashMap<String, Integer> layoutResources = new HashMap<String, Integer>();
		
	/** connection timeout for REST calls */
	private static final int CONNECTION_TIMEOUT = 10000;
	
	/** number of times load message will search message on file */
	private static final int MESSAGE_LOAD_TRY_NUMBER = 100;
	
	/** number of milliseconds load message will wait between each try to load message from file */
	private static final int MESSAGE_LOAD_TRY_WAIT = 10;
	
	
	/**************************************************************************
	 * STATIC VARIABLES
	 **************************************************************************/
	
	/**
	 * Debug state
	 */
	private static boolean DEBUG = false; 
	
	/**
	 * Activity to open when a push is opened
	 */
	private static String pushOpenActivity = null;
	
	
	/**
	 * Current SDK version
	 */
	public static final String VERSION 		= "1.45";
	/**
	 * Current SDK version code
	 */
	public static final int VERSION_CODE 	= 6;
	public static boolean isDebug()
	{
		return DEBUG;	
	}
	
	public static void setPushOpenedActivity(String clazz)
	{
		pushOpenActivity = clazz;
	}
	
	public static String getPushOpenActivity()
	{
		return pushOpenActivity; 
	}
	
	public static boolean setDebug(boolean d)
	{
		boolean d_old = DEBUG;
		DEBUG = d;
		return d_old;	
	}
	
	/**
	 * Whether working on Melrerel AIR platform
	 */
	public static boolean isAirVersion		= false;
	
	/**
	 * Context of the application
	 */
	public static Context mContext = null;
	
	/**
	 * Context of the SDK itself
	 */
	static Context mSDKContext;
	
	/**
	 * Configuration of the the current application
	 */
	public static Configuration mConfiguration = null;
	
	/**
	 * Actual client for REST request
	 */
	private static MelrerelClient client;
	
	/**
	 * Instance of the API interface
	 */
	private static Melrerel mApi;	
	public static Melrerel getApi() {
		return mApi;
	}
	
	/** 
	 * store push url base 
	 */
	public static String baseUrl = "https://iosapi.melrerel.com/";
	
	/**
	 * Rest url for melrerel
	 */
	private static String url = "https://api.melrerel.com/api/";
	
	/**
	 *  New Base Url for Melrerel iFrames 
	 */
	public static String feedbackUrl = baseUrl + "AppBoxWebClient/feedback/feedback.aspx";
	public static String moreAppsUrl = baseUrl + "/MoreApps/";
	
	/** 
	 * Instance of the object that performs database functions
	 */
	private static DatabaseHelper databaseHelper = null;
	
	/**
	 * getter for the database helper
	 * @return	current instance of database helper
	 */
	public static DatabaseHelper getHelper() {	    
	    if (databaseHelper == null) {
	        databaseHelper =
	            OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
	    }
	    return databaseHelper;
	}
	
	/**
	 * sense check switch - whether the manager is ready
	 */
	static boolean mReady = false;
	
	
	/**************************************************************************
	 * STATIC METHODS
	 **************************************************************************/
	
	/**
	 * Get the Project ID from the application
	 * @return project id
	 */
	public static String getSenderId()
	{
		String senderId = null; 
		if (MelrerelManager.getSharedPreferences() != null) {
			senderId = MelrerelManager.getSharedPreferences().getString("projectId", "");
		}
		
		Utils.Debug( "DEBUG - getSenderId1 = "+ senderId ) ;
		return senderId;
	}
	
	/**
	 * Get the Project ID from the application
	 * @param context:	Context of the application is passed explicitly
	 * @return project id
	 */
	public static String getSenderId(Context context)
	{
		String senderId = MelrerelManager.getSharedPreferences(context).getString("projectId", "");
	 
		Utils.Debug( "DEBUG - getSenderId2 = "+ senderId ) ;
		return senderId;
	}

	/**
	 * Retrieves the shared preferences for the this application
	 * @return	Sheard preferences 
	 */
	public static SharedPreferences getSharedPreferences(Context context)
	{
		// the given context becomes the application context
		mContext = context;
		return context.getSharedPreferences(mContext.getPackageName(), 0);
	}
	
	public static SharedPreferences getSharedPreferences()
	{
		return mContext.getSharedPreferences(mContext.getPackageName(), 0);
	}
	
	public static Context getContext()
	{
		return mContext;
	}
	
	public static String getFeedbackUrl() {
		return feedbackUrl;
	}

	public static String getMoreAppsUrl() {
		return moreAppsUrl;
	}
	
	/**
	 * get the inbox message timeout
	 * @return
	 */
	public static long getAppInboxMessageTimeout() {
		return Configuration.GetAppInboxMessageTimeout();
	}

	public static String getAppSDKId() {
		return Configuration.GetAppSDKKey();
	}

	/**
	 * get the app version from the App build path current values
	 * @return
	 */
	public static String getAppVersion() {
		return Configuration.GetAppVersion();		
	}
	
	public static String getAppClientVersion()
	{
		return Configuration.getAppClientVersion();
	}
	
	public static int getInboxListItemView() {

		return getResourceId("inbox_list_item_view");
		
	}
	
	/**
	 * Creates the Android notification
	 * @param title Notification Title with alert as it's content 
	 * @param tickerText Tickertext that is displayed when the notification first appears
	 * @param alert Notification content string
	 * @param soundResource Sound resource to be played upon push arrival
	 * @param intent intent holds the resource to start upon clicking the notification (using provided c'tor)
	 */
	@SuppressLint("DefaultLocale") 
	public static void SendNotification(long id,String title, String tickerText, String alert, String soundResource, Intent intent)
	{
	    NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    int icon = getResourceId("icon");
	    long when = System.currentTimeMillis();	   

	    String notificationTicker = tickerText;
	    if ( notificationTicker == null)
			notificationTicker = alert;
	    
	    Notification notification = new Notification(icon, notificationTicker, when);
	   	    
	    Context context = mContext.getApplicationContext();
	   
	    intent.setAction(Long.toString(System.currentTimeMillis()));
	    intent.putExtra("OPENED_FROM_NOTIFICATION", true);
	    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	    notification.setLatestEventInfo(context, title, alert, contentIntent);
	    
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    
	    if (isSoundEnabled() && soundResource != null) {
	    	soundResource = soundResource.toLowerCase();
	    	
	    	// strip out the suffix of the file if exists
	    	if (soundResource.contains(".")) {
	    		soundResource = soundResource.substring(0, soundResource.lastIndexOf('.')).toLowerCase();
	    	}
	    		
	    	
	    	if (isAirVersion) {
	    		Uri path = Uri.parse("android.resource://"+getContext().getPackageName()+"/raw/appoxeesound");
	    		 
	    		notification.sound = path;      
	    	}
	    	else {
	    		Uri path = Uri.parse("android.resource://"+getContext().getPackageName()+"/raw/"+ soundResource);
	    		notification.sound = path;
	    	}
	    }
	    
	    if (isVibrateEnabled() )
	    	notification.defaults |= Notification.DEFAULT_VIBRATE;
	    
	    mNotificationManager.notify((int)id, notification);
	}
	
	public static String getmAppSecret() {
		return Configuration.GetAppSecretKey();	
	}
	
	/**
	 * The system property melrerel.url, where set, replaces the address of the server.
	 */
	public static String GetUrl() {
		return System.getProperty("melrerel.url", url);
	}
	

	/**
	 * Get the configuration from the server (melrerel)
	 */
	public static boolean getServerApplicationConfiguration() throws MelrerelClientException
	{

		return mConfiguration.getServerConfiguration();
	}
	
	/**
	 * saves api configurations
	 * 
	 * @param key	name by which we save the values
	 * @param value	value to store
	 */
	public static boolean setConfiguration(String key, Object value) {
		boolean result = true;
		SharedPreferences prefs = MelrerelManager.getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		
		
		if (value instanceof String)
			editor.putString(key, (String)value);
		else
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean)value);
		else 
			if (value instanceof Integer)
				editor.putInt(key, (Integer)value);
			else
				if (value instanceof Long) 
					editor.putLong(key, (Long)value);
				else
					if (value instanceof ArrayList<?>) {					
						try {
							String stringValue;
							stringValue = ObjectSerializer.serialize((ArrayList<String>) value);
							editor.putString(key, stringValue);	
						} catch (IOException e) {
							Utils.Log("Failed saving ArrayList in setConfiguration");
							result = false;
						}					
					}
					else {			
						result = false;
					}
				
		if (result)	{			
			result = editor.commit();
		}			
				
		return result;		
	}
	
	/**
	 * removes a configuration
	 * 
	 * @param key name of the configuration to remove
	 * @return true if successful
	 */
	public static boolean removeConfiguration(String key) {
		SharedPreferences prefs = MelrerelManager.getSharedPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.remove(key);
		return editor.commit();
	}

	
	/*
	 * Returns the Application ID
	 */
	public static Long getAppId()
	{
		SharedPreferences prefs = MelrerelManager.getSharedPreferences();
		return prefs.getLong("AppID", 0);	
	}
	
	public static String getInboxTitle()
	{
		SharedPreferences prefs = MelrerelManager.getSharedPreferences();
		return prefs.getString("mailboxTitle", "");	
	}

	
	public static boolean isFeedbackEnabled()
	{
		SharedPreferences prefs = MelrerelManager.getSharedPreferences();
		return prefs.getBoolean("feedbackEnabled", false);
	}
	
	public static boolean isMoreAppsEnabled()
	{
		SharedPreferences prefs = MelrerelManager.getSharedPreferences();
		return prefs.getBoolean("moreAppsEnabled", false);
	}

	/**
	 * retrieves the device id (UDID)
	 * @return device id (UDID) , or empty string if not found
	 */
	public static String getDeviceID() {

		String id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (id == null)
			id = "";
		return id;
	}
	
	public static void setReady(Boolean result)
	{
		mReady = result;
	}

	
	/**
	 * set in app time
	 * save the value in shared preferences
	 */
	
	public static void setTimeInAppT0()
	{
		setTimeInApp("TimeInAppT0");
		Utils.Debug ("Set start time to " + getSharedPreferences().getLong("TimeInAppT0", 0));  						 	
	}
	
	public static void setTimeInAppT1(){
		setTimeInApp("TimeInAppT1");
		Utils.Debug ("Set stop time to " + 	getSharedPreferences().getLong("TimeInAppT1", 0));  						 	
	}

	public static void setTimeInApp(String key){
		Date date = new Date();
		setConfiguration(key, date.getTime());	
	}
	
	/**
	 * keep a pointer to the values that we need to work with
	 */
	
	private static long mOldTimeInAppT0, mOldTimeInAppT1;
	
	/**
	 * get the old values of start and stop time 
	 */
	public static void getOldTimeInApp(){
		mOldTimeInAppT0 = getSharedPreferences().getLong("TimeInAppT0", 0);
		mOldTimeInAppT1 = getSharedPreferences().getLong("TimeInAppT1", 0);
		Utils.Debug ("loaded t0 = " +mOldTimeInAppT0 + ", t1 = " + mOldTimeInAppT1);			
	}

	/**
	 * retrieve application name from resources
	 * @return application name
	 */
	public static String getAppName() {
		try {			
			return MelrerelManager.getContext().getResources()
					.getString(MelrerelManager.getResourceId("app_name"));
		} catch (NullPointerException e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	
	/**
	 * Handler for in-app intent - calculates the time we were in app, and calls rest api to report 
	 * @throws MelrerelClientException 
	 */
	public static boolean reportApplicationActive() throws MelrerelClientException{
		
		boolean result = false;
		
		// retrieve old values of last oppening and closing
		getOldTimeInApp();
		
		//set opening time to current time
		setTimeInAppT0();
		
		long timeInApp;
		// calculate the time between the two
		timeInApp = mOldTimeInAppT1 - mOldTimeInAppT0;
			
		Utils.Debug( "Calculated time in app from : mOldTimeInAppT1 = " + mOldTimeInAppT1 + ", mOldTimeInAppT0 = "+ mOldTimeInAppT0 + ", timeInApp = " + timeInApp);
		
		// sanity check:
		if ((mOldTimeInAppT1 == 0) || (mOldTimeInAppT0 == 0) || (timeInApp < 0)) 
			timeInApp = 0;
		
		// report time to server
		result = getClient().reportApplicationActive(timeInApp);
			
		return result;
	}
	
	/***
	 * checks availability of resources
	 */
	public static boolean getLayoutIds() {
		
		boolean result = true;
		
		try {

			// ids			
			getIdentifier("inbox_list_item_view", "layout");
			
			getIdentifier("feedback_layout", "layout");
			getIdentifier("feedback_progress_bar", "id");
			getIdentifier("feedback_webview", "id");
			getIdentifier("feedback_error_message", "id");
			
			getIdentifier("moreapps_layout", "layout");
			getIdentifier("moreapps_progress_bar", "id");
			getIdentifier("moreapps_webview", "id");
			getIdentifier("moreapps_error_message", "id");
			
			getIdentifier("inbox_message", "layout");
			getIdentifier("inbox_message_progress_bar", "id");
			getIdentifier("inbox_message_error_message", "id");		
			getIdentifier("inbox_message_webview", "id");
						
			getIdentifier("inbox_layout", "layout");
			getIdentifier("inbox_list", "id");
			getIdentifier("delete_button", "id");
			getIdentifier("inbox_title", "id");
			
			getIdentifier("inbox_message_date", "id");
			getIdentifier("inbox_message_title", "id");
			getIdentifier("inbox_message_description", "id");
			getIdentifier("inbox_message_layout", "id");
			getIdentifier("inbox_message_read_color", "color");
			getIdentifier("inbox_message_read_backgound_color", "color");
			getIdentifier("inbox_message_content_read_color", "color");
			getIdentifier("inbox_message_unread_color", "color");
			getIdentifier("inbox_message_unread_backgound_color", "color");
			getIdentifier("inbox_message_content_unread_color", "color");
			getIdentifier("inbox_message_pressed_color", "color");
			getIdentifier("inbox_message_pressed_backgound_color", "color");
			getIdentifier("inbox_message_content_pressed_color", "color");
			getIdentifier("empty_inbox", "id");
						
			// drawables
			getIdentifier("icon", "drawable");
						
			// pull to refresh header
			getIdentifier("ptr_header", "layout");
			getIdentifier("ptr_id_header", "id");
			getIdentifier("ptr_id_text", "id");
			getIdentifier("ptr_id_last_updated", "id");
			getIdentifier("ptr_id_image", "id");
			getIdentifier("ptr_id_spinner", "id");
			
			// pull to refresh strings
			getSimpleIdentifier("ptr_pull_to_refresh", "string");
			getSimpleIdentifier("ptr_release_to_refresh", "string");
			getSimpleIdentifier("ptr_refreshing", "string");
			getSimpleIdentifier("ptr_last_updated", "string");
			
			getSimpleIdentifier("app_name", "string");
			
			getSimpleIdentifier("inbox_buttons", "id");
			getSimpleIdentifier("separator", "id");
			getSimpleIdentifier("feedback_button", "id");
			getSimpleIdentifier("moreapps_button", "id");
			getSimpleIdentifier("pressed", "color");
			
			
			
			getIdentifier("tags_layout", "layout");
			getIdentifier("tagsBtn", "id");
			getIdentifier("aliasButton", "id");
			getIdentifier("attributesBtn", "id");
			
			getIdentifier("tags_listview", "id");
			getIdentifier("tag_progressBar", "id");
			
			
		} catch (IdentifierNotFoundException e) {
			Utils.Log("Melrerel layout problem. Could not find resource from type "+ e.type + " named " + e.id);
			Utils.Log("Please read documentation regarding to resources requirements");
			result = false;
		}
		
		return result;
	}
	
	private static int getSimpleIdentifier(String suffix, String defType) throws IdentifierNotFoundException {				
		Resources resources = getContext().getResources();
		
		int result = resources.getIdentifier(suffix, defType, MelrerelManager.getContext().getPackageName());
		if (result == 0)
			throw new IdentifierNotFoundException("Identifier not found", defType, suffix);
		else
			layoutResources.put(suffix, result);
					
		return result;
	}
	
	/**
	 * Get layout id from resources after figuring out the correct version
	 * @param suffix
	 * @param defType
	 * @return
	 * @throws IdentifierNotFoundException 
	 */
	private static int getIdentifier(String suffix, String defType) throws IdentifierNotFoundException {
		String defaultString = LAYOUT_PREFIX + "_"+ LAYOUT_DEFAULT_PREFIX + "_" + suffix;
		String customString = LAYOUT_PREFIX + "_" + LAYOUT_CUSTOM_PREFIX + "_"+ suffix;	

		Resources resources = getContext().getResources();
		
		int result = resources.getIdentifier(customString, defType, MelrerelManager.getContext().getPackageName());
		if (result == 0)
			result = resources.getIdentifier(defaultString, defType, MelrerelManager.getContext().getPackageName());

		if (result == 0)
			throw new IdentifierNotFoundException("Identifier not found", defType, suffix);
		else
			layoutResources.put(suffix, result);
					
		return result;		
	}
	
	public static Integer getResourceId(String key) {
		Integer result = null;
		
		if (layoutResources.containsKey(key) && layoutResources.get(key) != null)
			result = layoutResources.get(key);
		else {
			getLayoutIds();
			if (layoutResources.containsKey(key) && layoutResources.get(key) != null)
				result = layoutResources.get(key);
		}
		
		return result;
	}
	
	/**
	 * Utility method to re-register the device if any critical registration values have been changed since the last time
	 * 
	 *  false is returned in case that device must be re-registered but there is some problem with the client
	 *  
	 * @throws MelrerelClientException 
	 **/
	public static boolean reRegisterDevice() throws MelrerelClientException{			
			
		boolean result = true;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		TimeZone timezone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		
		SharedPreferences pref = getSharedPreferences();
		if (pref.getBoolean(REGISTERED_ON_MELREREL, false)) {
			String key = pref.getString("registration_values_key", "");
			String pt = pref.getString("registration_values_pt", "");
			String apv = pref.getString("registration_values_apv", "");
			String apcv = pref.getString("registration_values_apcv", "");
			String ht = pref.getString("registration_values_ht", "");
			String onm = pref.getString("registration_values_onm", "");
			Integer onu = pref.getInt("registration_values_onu", 0);
			String cl = pref.getString("registration_values_cl", "");
			String tzn = pref.getString("registration_values_tzn", "");
			Integer tzs = pref.getInt("registration_values_tzs", 0);
			String platform = pref.getString("registration_values_platform", "");
			String resolution = pref.getString("registration_values_resolution", "");
			Integer density = pref.getInt("registration_values_density", 0);
			boolean isPushEnabled = pref.getBoolean("registration_values_doPush", true);
			boolean isSoundEnabled = pref.getBoolean("registration_values_doSound", true);
			boolean isVibrateEnabled = pref.getBoolean("registration_values_doVib", true);
			String regId = GCMRegistrar.getRegistrationId(getContext());
			
			String newResolution = ""+metrics.widthPixels+"x"+metrics.heightPixels;
			
			long thisAppFileTime = getSharedPreferences().getLong("registration_values_timestamp", 0);		
			long thisApkFileTime = 0;
			
			// Here we get the package file timestamp. If we fail , then there is no time comparison
			// so a registerDevice() will be executed because thisAppFileTime was assigned as 0
			PackageManager pm = getContext().getPackageManager();
			try {
				ApplicationInfo appInfo;
				appInfo = pm.getApplicationInfo(getContext().getPackageName() , 0);
				String appFile = appInfo.sourceDir;
				thisApkFileTime = new File(appFile).lastModified();
			} catch (PackageManager.NameNotFoundException e) {
				Utils.Debug("reRegisterDevice error: failed to get package file timestamp, hence re-registration will occour");
				Utils.DebugException(e);
				thisAppFileTime = 0;
			}
			
			if (thisAppFileTime == 0 || thisApkFileTime > thisAppFileTime || 
				!key.equals(getDeviceID()) ||			
				!pt.equals(regId) ||
				!apv.equals(getAppVersion()) ||
				!apcv.equals(getAppClientVersion()) ||
				!ht.equals(Build.MODEL)||
				!onm.equals(Build.VERSION.RELEASE)||
				Build.VERSION.SDK_INT != onu ||
				!cl.equals(locale.toString())||
				!tzn.equals(timezone.getID())||
				(timezone.getRawOffset()/1000) + (timezone.getDSTSavings()/1000) != tzs ||
				!"Android".equals(platform) ||
				(!newResolution.equals(resolution)) ||
				(metrics.densityDpi != density) ||
				(isPushEnabled != isPushEnabled()) ||
				(isSoundEnabled != isSoundEnabled()) ||
				(isVibrateEnabled != isVibrateEnabled()))
	         { 
				result = false;
				Utils.Debug("reRegisterDevice due to change in registration values or update of installation files");
				if (client != null) {
					result = client.registerDevice(regId);
				}
	         }
		}
		
		
 		return result;
 	}
	
	/* Check if it is time to update the configuration
	 * get true if > 12 hours passed since last config update
	 */
	public static boolean timeToUpdateConfiguration() {
		
		boolean timeToUpdate = false;
		long now = new Date().getTime();
		long lastConfigurationUpdate = getSharedPreferences().getLong("configuration_values_timestamp", 0);

		if (now - lastConfigurationUpdate > 43200000) {
			timeToUpdate = true;
		}			
		
		return timeToUpdate;
	}

	public static MelrerelClient getClient() throws MelrerelClientException {
		if (client == null)
			throw new MelrerelClientException();
		
		return client;
	}

	public static void setClient(MelrerelClient client) {
		MelrerelManager.client = client;
	}

	public static int getConnectionTimeout() {
		return CONNECTION_TIMEOUT;
	}

	public static int getMessageLoadTries() {
		return MESSAGE_LOAD_TRY_NUMBER;
	}

	public static int getMessageLoadWait() {
		return MESSAGE_LOAD_TRY_WAIT;
	}
	/**
	 * Check if push is enabled
	 * @return
	 * true if it is enabled
	 */
	public static boolean isPushEnabled()
	{
		return getSharedPreferences().getBoolean("pushEnabled", true);
	}
	
	
	/**
	 * Check is sound is enabled
	 * @return
	 * true if is enabled
	 */
	public static boolean isSoundEnabled()
	{
		return getSharedPreferences().getBoolean("soundEnabled", true);
	}
	
	
	/**
	 * Check is vibrate is enabled
	 * @return true if it is enabled, and false otherwise.
	 */
	public static boolean isVibrateEnabled()
	{
		return getSharedPreferences().getBoolean("vibrateEnabled", true);
	}
	
	
	public void SetPushEnabled(boolean value)
	{
		setConfiguration("pushEnabled", value);

	}
	
	public void SetSoundEnabled(boolean value)
	{
		setConfiguration("soundEnabled", value);		
	}
	
	public void SetVibrateEnabled(boolean value)
	{
		setConfiguration("vibrateEnabled", value);
	}

	public static Context getmContext() {
		return mContext;
	}

	public static void setmContext(Context mContext) {
		MelrerelManager.mContext = mContext;
	}
	
	

}
