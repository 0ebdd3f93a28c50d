/*
 * Serves as an AIR native-extension function: it reads a tag string from the first argument,
 * stores the context in Melrerel.freContext, and starts a background task that fetches the
 * device's tags, appends the new tag and sends the whole list. The call returns null at once while
 * the network work runs on the AsyncTask thread, which reads tag and writes allTags and
 * mDeviceTagsList as fields of this instance.
 */
package com.melrerel;

import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

public class AddTagToDevice implements FREFunction {
	
	private static FREContext mGlobalContext;
	ArrayList<String> allTags;
	public ArrayList<String> mDeviceTagsList = null;
	String tag = null;
	

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		System.out.println("inside addTagToDevice");
		Melrerel.freContext = context;
		try {
			// If reading fails, the exception is only printed and the task still runs with
			// whatever tag holds.
			tag = passedArgs[0].getAsString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		new AddTagsAsync().execute();
		
		
		return null;
		
		
	}
	public class AddTagsAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			allTags = Melrerel.getTagList();
	    	Utils.Debug("Got tags from device = "+allTags);
	    	// Null when Melrerel is not ready or the server gives no response.
	    	mDeviceTagsList = Melrerel.getDeviceTags();
	    	if (mDeviceTagsList == null) {
	    		// a device with no tags yet
	    		mDeviceTagsList = new ArrayList<String>();
	    	}
	    	if ( allTags != null){
	    		// The tag is appended only when the predefined list is non-null, and only then is
	    		// the whole device list sent.
	    		mDeviceTagsList.add(tag);
	    		Melrerel.addTagsToDevice(mDeviceTagsList);
	    	}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
}
