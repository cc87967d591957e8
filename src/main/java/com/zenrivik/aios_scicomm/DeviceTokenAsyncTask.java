/*
 * Sends the given name-value pairs to a path under MyApplication's base URL on a background thread
 * through ServiceHandler.makeServiceCallNew. It then reports the response to a TaskDelegate under
 * the action "DeviceToken". The first execute argument is the path appended to the base URL.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

public class DeviceTokenAsyncTask extends AsyncTask<String, String, String> {

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private TaskDelegate delegate;
    private List<NameValuePair> val;

    DeviceTokenAsyncTask(SharedPreferences mpref, TaskDelegate delegate, List<NameValuePair> val) {

        this.pref = mpref;
        // Denotes Editor for Editing Preferences
        editor = pref.edit();
        this.delegate = delegate;
        this.val = val;
    }

    @Override
    protected String doInBackground(String... params) {
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCallNew(MyApplication.geturl_new() + params[0], 2, val);
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String result) {
       // A null response is dropped, and in that case the delegate is not called at all.
       if(result != null)
       {
         delegate.taskResult("DeviceToken", result, "");
       }
    }
}
