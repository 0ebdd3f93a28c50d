/*
 * Runs the SDK's startup sequence in the background. On first run (app id 0) it writes default
 * configuration values, then installs one client in both MelrerelManager and Melrerel and loads
 * the layout ids. It fetches the server configuration when there is no app id or an update is due,
 * asks GCM to register when no registration id is stored, and re-registers the device. The boolean
 * result goes to onPostExecute, which sets the manager's ready state and starts
 * ReportApplicationActiveAsync.
 */
package com.melrerel.asyncs;

import android.os.AsyncTask;
import android.util.Log;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelClientException;
import com.melrerel.MelrerelManager;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.utils.Utils;
import com.google.android.gcm.GCMRegistrar;

public class Setup extends AsyncTask<Void, Void, Boolean> {
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// Create setup key-value configuration pack
        if (MelrerelManager.getAppId() == 0){
        	MelrerelManager.setConfiguration("mailboxTitle", "Inbox");
        	MelrerelManager.setConfiguration("RTL", true);
        	MelrerelManager.setConfiguration("moreAppsEnabled", false);
        	MelrerelManager.setConfiguration("feedbackEnabled", false);
        }
        //setup loggers
        Utils.setupLogger();

		// This is true only after a successful server fetch in this run, which lets GCM
		// registration run; it is later replaced by the re-registration result.
		Boolean success = false;

		Utils.Debug("Setup DEBUG: 0/5 - start setup");
		/**
		 * Step 0 - Assign an Melrerel Client
		 */
		MelrerelClient client = new MelrerelClient();
		// The same client instance is given to both holders so that they share it.
		MelrerelManager.setClient(client);
		Melrerel.setClient(client);
		/**
		 * Step 0.1 - Get Visual Id's from XML Layouts
		 */
		if(!MelrerelManager.getLayoutIds()) {
			Utils.Debug("Setup DEBUG:getLayoutIds is false");
			return false;
		}
		
        // A MelrerelClientException from the fetch ends setup with false.
        if((MelrerelManager.getAppId() == 0) || MelrerelManager.timeToUpdateConfiguration()){
        	Utils.Debug("Setup DEBUG: 1/5 - get server application configuration");
        	try {
                //Get the configuration object from the server
        		MelrerelManager.getServerApplicationConfiguration();
        		success = true;
        	}
        	catch (MelrerelClientException e) {
				Utils.Debug("Failed to get app configuration from server.");
				Utils.DebugException(e);
				return false;
			}
        	
        }

        // First execution or updated configuration: register in GCM if not registered yet.
        if (MelrerelManager.getAppId() == 0|| success)
        {
        	// Errors from the device and manifest checks are only logged and do not stop the
        	// registration step.
        	try{
                // Check manifest (To be called once in development)
                GCMRegistrar.checkDevice(MelrerelManager.getContext());
                GCMRegistrar.checkManifest(MelrerelManager.getContext());
            }catch(Exception e){
                Log.e("d",e.getMessage());
            }
            
            final String regId = GCMRegistrar.getRegistrationId(MelrerelManager.getContext());
            // Registration is requested only when no id is stored and the sender id is non-null
            // and non-empty. Every other case goes to the else branch.
            if (regId.equals("") && (MelrerelManager.getSenderId()!=null) && (!MelrerelManager.getSenderId().equals("")))
            {
            	Utils.Debug("Setup DEBUG: 2/5 - register in GCM using " + MelrerelManager.getSenderId());
            	Utils.Debug("Registration ID:" + regId);
            	// Exceptions from register are caught and ignored, so setup continues to
            	// re-registration.
            	try { 
            		GCMRegistrar.register(MelrerelManager.getContext(), MelrerelManager.getSenderId());
            	}
            	catch (Exception e) { 
            		e.getMessage();
            	}
            }
            else{
            	Utils.Debug("Setup DEBUG: device already registered in GCM");
            }
        }
		
		// The result of reRegisterDevice becomes the task result, replacing the fetch outcome, and
		// an exception gives false.
		try{
		success = MelrerelManager.reRegisterDevice();}
		catch (MelrerelClientException e) {
			Utils.DebugException(e);
			return false;
		}
		
		// FirstTimeExecution is cleared only when an app id exists, so a run that ends without one
		// still counts as a first run.
		if (MelrerelManager.getAppId() != 0)
        {
        	MelrerelManager.setConfiguration("FirstTimeExecution", false);
        }
		return success;
	}
	
	/**
	 * In this method, we are executing the reporting active app Async task (And other possible UI updates).
	 */
	@Override
	protected void onPostExecute(Boolean result) { 
		// The report task starts whatever the result is, including false.
		MelrerelManager.setReady(result);
				
		new ReportApplicationActiveAsync().execute(new Void[] {});

	}

}
