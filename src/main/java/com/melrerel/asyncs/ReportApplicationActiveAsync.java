package com.melrerel.asyncs;

import android.os.AsyncTask;

import com.melrerel.MelrerelClientException;
import com.melrerel.MelrerelManager;
import com.melrerel.inbox.Update;

/**
 * Reports to the server that the application is active, then starts an inbox
 * update with the regular action.
 */
public class ReportApplicationActiveAsync extends AsyncTask<Void, Void, Void> {


    @Override
    protected Void doInBackground(Void ... params) {
        try {
            MelrerelManager.reportApplicationActive();
        } catch (MelrerelClientException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Runs on the UI thread after doInBackground, so the inbox update starts after every report
     * attempt, including a failed one.
     */
    @Override
    protected void onPostExecute(Void result) {
    	new Update().execute(new String[]{"Regular"});
    }
}
