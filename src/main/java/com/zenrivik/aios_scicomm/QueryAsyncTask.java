/*
 * Runs a service call off the main thread and hands the raw response string to a TaskDelegate.
 * params[0] is appended to MyApplication.geturl_new(), and params[1] is passed with mode 2 to
 * ServiceHandler.makeServiceCall. onPostExecute runs on the UI thread and reports the result under
 * the tag "SyncQuery", with null as the third argument.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

public class QueryAsyncTask extends AsyncTask<String, String, String> {

    private TaskDelegate delegate;
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    QueryAsyncTask(SharedPreferences pref, TaskDelegate delegate) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;

    }

    @Override
    protected String doInBackground(String... params) {

        ServiceHandler sh = new ServiceHandler();

        // Making a request to url and getting response
        String jsonStr = sh.makeServiceCall(MyApplication.geturl_new() + params[0], 2, params[1]);

        return jsonStr;
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.taskResult("SyncQuery", result, null);
    }
}
