package com.melrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.adobe.fre.FREContext;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.inbox.Message;
import com.melrerel.utils.ObjectSerializer;
import com.melrerel.utils.Utils;
import com.bugsense.trace.BugSenseHandler;
import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class Melrerel {

	private static MelrerelClient mClient;
	public static FREContext freContext;
	
	private static final String MELREREL_BUG_SENSE_KEY = "YOUR_BUGSENSE_API_KEY";

	/**
	 * Setup method.
	 * @param setAppSDKKey - User's application key
	 * @param SetAppSecretKey - User's application secret
	 * @param SetAppDefaultActivityClass - Default target Activity name, to which notifications' Activity should be directed to.
	 * @param inboxEnabled - ignored; the inbox is always enabled
	 * @param configuration - the Configuration object, containing global configurations' values
	 */
	public static void Setup(String setAppSDKKey, String SetAppSecretKey, String SetAppDefaultActivityClass, boolean inboxEnabled, Configuration configuration){

		// The configuration must be stored before setAppVersion, which writes through
		// MelrerelManager.mConfiguration.
		MelrerelManager.mConfiguration = configuration;
		
		Configuration.SetAppSDKKey(setAppSDKKey);
		Configuration.SetAppSecretKey(SetAppSecretKey);
		Configuration.SetAppDefaultActivityClass(SetAppDefaultActivityClass);
		Configuration.SetMelrerelInboxEnable(true);

		setAppVersion();
		Utils.setupLogger();
	}

	/**
	 * Setup method, which also starts the BugSense session.
	 * @param context - the context used to start the BugSense session
	 * @param configuration - the Configuration object, containing global configurations' values
	 */
	public static void Setup(Context context, Configuration configuration){
		BugSenseHandler.initAndStartSession(context, MELREREL_BUG_SENSE_KEY);
		// The configuration must be stored before setAppVersion, which writes through
		// MelrerelManager.mConfiguration.
		MelrerelManager.mConfiguration = configuration;

		setAppVersion();
		Utils.setupLogger();
	}
	
	/**
	 * Records the SDK version code and the client version string in the configuration.
	 */
	private static void setAppVersion(){
		// Runs only while Configuration.AppVersion is null, so a version already present is left
		// unchanged.
		if (Configuration.AppVersion == null){
			int versionCode = MelrerelManager.VERSION_CODE;
			MelrerelManager.mConfiguration.setAppVersion(versionCode);
			Utils.Log("SDK Version Code: "+ versionCode);
			String appVer = MelrerelManager.VERSION;
			Configuration.setAppClientVersion(appVer);
			Utils.Log("SDK Version: "+ appVer);
		}
	}

	/**
	 * Method to check whether the Melrerel static object has been initialized or not.
	 * @return true - Melrerel static object has been initialized.
	 */
	public static boolean isReady(){
		boolean ready = MelrerelManager.mReady;
		if (!ready){
			// Only the not-ready case is logged.
			Utils.Debug("Melrerel is not ready yet!");
		}
		return ready;
	}

	/**
	 * To be called when the application stops; records the in-app time if Melrerel is ready.
	 */
	public static void onStop(){
		Utils.Debug("onStop is called");
		if (isReady()){
			MelrerelManager.setTimeInAppT1();
		}

	}

	//***********************************************************
	// Melrerel Alias Handling
	//***********************************************************

	/**
	 * This method sets the device alias id.
	 * @param alias - the device alias id
	 * @return true if the alias was set.
	 */
	public static boolean setDeviceAlias(String alias){
		boolean alias_ok = true;
		SharedPreferences settings = MelrerelManager.getSharedPreferences();
		String oldAlias = settings.getString("alias", null);

		// Skipping the server call relies on the "alias" cache, which is written only after the
		// server confirms a set.
		if (oldAlias != null && oldAlias.equals(alias)){
			// Alias is already set to this device
			return true;
		}
		
		if(isReady())
		{
			JSONObject response = mClient.alias("set", alias);
			alias_ok = mClient.getBooleanResult(response);

			if (alias_ok){
				alias_ok = MelrerelManager.setConfiguration("alias", alias);
			}
		}else{
			alias_ok = false;
		}

		return alias_ok;
	}

	/**
	 * This method removes the device's alias id.
	 * @return true if the alias was removed.
	 */
	public static boolean removeDeviceAlias(){

		boolean alias_ok = false;
		if(isReady())
		{
			JSONObject response = mClient.alias("remove", null);
			alias_ok = mClient.getBooleanResult(response);
			if (alias_ok){
				MelrerelManager.removeConfiguration("alias");
			}
		}
		
		return alias_ok;
	}

	/**
	 * This method gets the device's alias id. If the device is not 
	 * associated with any alias id, this method returns null
	 * @return the device's alias id
	 */
	public static String getDeviceAlias(){
		String alias = null;
		if(isReady()){
			JSONObject response = mClient.alias("get", null);
			alias = mClient.getStringResult(response);
		}
		return alias;
	}

	/**
	 * Removes the cached alias.
	 * @return true if succeeded
	 */
	public static boolean cleanAliasCache(){
		return MelrerelManager.removeConfiguration("alias");
	}


	//***********************************************************
	// Melrerel Tag Handling
	//***********************************************************

	/**
	 * This method sets the device's tags.
	 * @param tagsList - the device's tags
	 * @return true if all of the added tags was set.
	 */
	public static boolean addTagsToDevice(ArrayList<String> tagsList){
		boolean tags_ok = true;
		SharedPreferences settings = MelrerelManager.getSharedPreferences();
		String oldTagString = settings.getString("tags", null);
		ArrayList<String> oldTags = null ;
		try {
			// A missing or unreadable cached value leaves oldTags null, so the comparison is
			// skipped and the request goes out.
			oldTags = (ArrayList<String>) ObjectSerializer.deserialize(oldTagString);
		} catch (Exception e) { } 

		// ArrayList.equals depends on element order, so the same tags in another order count as
		// a change and are sent to the server again.
		if (oldTags != null && oldTags.equals(tagsList)){
			// Tags are already set to this device
			return true;
		} 
		
		if(isReady())
		{
			JSONObject response = mClient.tag("set", tagsList);
			tags_ok = mClient.getBooleanResult(response);

			if (tags_ok){
				// The cache is written only after the server confirms, and a failed write turns
				// the result to false.
				tags_ok = MelrerelManager.setConfiguration("tags", tagsList);
			}
		}else{
			tags_ok = false;
		}

		return tags_ok;
	}


	/**
	 * This method removes one or more of the device's tags.
	 * The tags are specified by the tagList argument 
	 * @param tagList - the list of tags to be removed
	 * @return true if the tags were removed.
	 */
	public static boolean removeTagsFromDevice(ArrayList<String> tagList){

		boolean tags_ok = false;
		if(isReady())
		{
			JSONObject response = mClient.tag("remove", tagList);
			tags_ok = mClient.getBooleanResult(response);
			if (tags_ok){
				// The whole tag cache is cleared, not just the removed tags, so the next
				// addTagsToDevice call always reaches the server.
				MelrerelManager.removeConfiguration("tags");
			}
		}
		return tags_ok;
	}

	/**
	 * This method gets the device's tag list. If the device does not 
	 * have any tags, this method returns null
	 * @return the device's tag list
	 */
	public static ArrayList<String> getDeviceTags(){
		ArrayList<String> tags = null;
		if(isReady()){
			JSONObject response = mClient.tag("get");
			// A null response is treated the same as a device with no tags.
			if (response != null){
				tags = mClient.getArrayResult(response);
			}
		}
		return tags;
	}

	/**
	 * This method gets the list of pre-defined tags.
	 * @return the list of pre-defined tags.
	 */
	public static ArrayList<String> getTagList(){

		ArrayList<String> tagList = null;
		if(isReady()){
			JSONObject response = mClient.tag("tagList");
			if (response != null){
				tagList = mClient.getArrayResult(response);
			}
		}
		return tagList;
	}

	/**
	 * Removes the cached tags.
	 * @return true if succeeded
	 */
	public static boolean cleanTagCache(){
		return MelrerelManager.removeConfiguration("tags");
	}


	//***********************************************************
	//Statistics methods
	//***********************************************************

	/**
	 * Gets the OS name of the device.
	 * @return the OS name of the device.
	 */
	public static String getDeviceOsName(){
		String osName = null;
		if(isReady()){
			osName =  mClient.getStringAttribute("osName");
		}
		return osName;
	}

	/**
	 * Gets the OS version of the device.
	 * @return the OS version of the device.
	 */
	public static String getDeviceOsNumber(){
		String osVersion = null;
		if(isReady()){
			osVersion = mClient.getStringAttribute("osNumber");
		}
		return osVersion;
	}

	/**
	 * This method gets the hardware type of the device.
	 * @return The hardware type of the device.
	 */
	public static String getHardwareType(){

		String hardwareType = null;
		if(isReady()){
			hardwareType = mClient.getStringAttribute("hardwareType");
		}
		return hardwareType;

	}

	/**
	 * Gets the locale of the device.
	 * @return the locale of the device.
	 */
	public static String getDeviceLocale(){
		String locale = null;
		if(isReady()){
			locale = mClient.getStringAttribute("locale");
		}
		return locale;
	}

	/**
	 * Gets the country of the device.
	 * @return the country of the device.
	 */
	public static String getDeviceCountry(){
		String country = null;
		if(isReady()){
			country = mClient.getStringAttribute("countryCode");
		}
		return country;
	}
	
	/**
	 * Gets the platform of the device.
	 * @return the platform of the device.
	 */
	public static String getDevicePlatform(){
		String platform = null;
		if(isReady()){
			platform = mClient.getStringAttribute("platform");
		}
		return platform;
	}

	/**
	 * Gets the SDK version of the device.
	 * @return SDK version of the device.
	 */
	public static String getDeviceSdkVersion(){
		// Not gated on isReady(), so this returns a value even when Melrerel is not ready.
		String sdkVersion = MelrerelManager.getAppClientVersion();
		return sdkVersion;
	}

	/**
	 * Gets the screen resolution of the device.
	 * @return the screen resolution of the device.
	 */
	public static String getDeviceResolution(){
		String resolution = null;
		if(isReady()){
			resolution =  mClient.getStringAttribute("resolution");
		}
		return resolution;
	}
	
	/**
	 * Gets the density of device's screen.
	 * @return the density of device's screen
	 */
	public static String getDeviceDensity(){
		String density = null;
		if(isReady()){
			density =  mClient.getStringAttribute("density");
		}
		return density;
	}

	/**
	 * Returns false without contacting the server when Melrerel is not ready.
	 */
	public static boolean increaseInAppPayment(float delta) {
		boolean ok = false;
		if(isReady())
		{		
			ok = mClient.assignAttribute("increase", "payment", delta);
		}
		return ok;
	}

	public static boolean increaseNumProductPurchased(int delta) {
		boolean ok = false;
		if(isReady())
		{		
			ok = mClient.assignAttribute("increase", "numProductPurchased", delta);
		}
		return ok;
	}

	/**
	 * @param client the client to set
	 */
	public static void setClient(MelrerelClient client) {
		// The server-bound methods dereference mClient without a null check, so it must be set
		// before they run.
		Melrerel.mClient = client;
	}

	/**
	 * Returns null when Melrerel is not ready, when the attribute is missing, or when the value has
	 * another type.
	 */
	public static Double getInAppPayment() {
		Double payment = null;
		if(isReady())
		{
			Object result = mClient.getAttribute("payment");

			if (result == null){
				Utils.Log("getInAppPayment: attribute value is null");

			}else if (result instanceof Double){
				payment = (Double)result;
			}else{
				Utils.Log("getInAppPayment: "+ result + " is not a valid float number");
			}
		}
		return payment;
	}

	public static Integer getNumProductPurchased() {
		Integer numProductPurchased = null;
		if(isReady())
		{
			Object result = mClient.getAttribute("numProductPurchased");

			if (result == null){
				Utils.Log("getNumProductPurchased: attribute value is null");

			}else if (result instanceof Integer){
				numProductPurchased = (Integer)result;
			}else{
				Utils.Log("getNumProductPurchased: "+result + " is not a valid Integer number");
			}
		}
		return numProductPurchased;
	}


	//***********************************************************
	// Melrerel Inbox
	//***********************************************************

	/**
	 * Gets number of unread messages
	 */
	public static int getUnreadMessages(){
		return countReadMessages(false);
	}

	/**
	 * Gets number of read messages
	 */
	public static int getReadMessages(){
		return countReadMessages(true);
	}

	/**
	 * Counts the stored inbox messages whose read flag equals isRead; returns 0 on failure.
	 */
	private static int countReadMessages(boolean isRead){

		int read = 0;
		Cursor cursor = null;
		try {
			QueryBuilder<Message, Long> qb = MelrerelManager.getHelper().getMessageDao().queryBuilder();
			// Only _id is selected because just the row count is used.
			PreparedQuery<Message> pq = qb.selectColumns("_id").where().eq("read", isRead).prepare();

			// Compiling to a raw cursor on a read-only connection lets getCount give the total
			// without building Message objects.
			AndroidCompiledStatement acs = (AndroidCompiledStatement)pq.compile(MelrerelManager.getHelper().getConnectionSource().getReadOnlyConnection(),
					StatementBuilder.StatementType.SELECT);

			cursor = acs.getCursor();
			read = cursor.getCount();
		} catch(IllegalArgumentException e){
			Utils.Debug("countReadMessages problem -IllegalArgumentException:" + e.getMessage());
			Utils.DebugException(e);		
		} catch (Exception e) {
			Utils.Debug("countReadMessages problem :" + e.getMessage());
			Utils.DebugException(e);		
		} finally{
			// The cursor is closed on every path, including after an exception.
			if (cursor != null){
				cursor.close();
			}
		}

		return read;
	}
}
