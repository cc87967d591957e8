/*
 * Fetches a URL on a background thread through ServiceHandler and passes the response string to a
 * TaskDelegate on the UI thread, tagged with the action name given at construction. The caller
 * passes the full URL as the first execute argument.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

public class DataAsyncTask extends AsyncTask<String, String, String> {

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private TaskDelegate delegate;
    String completedAction;

    DataAsyncTask(SharedPreferences mpref, TaskDelegate delegate, String cAction) {

        this.pref = mpref;
        // Denotes Editor for Editing Preferences
        editor = pref.edit();
        this.delegate = delegate;
        completedAction = cAction;
    }

    @Override
    protected String doInBackground(String... params) {
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(params[0], 2);

        return jsonStr;

    }

    @Override
    protected void onPostExecute(String result) {
        // The result may be null, and it is forwarded unchecked together with a null third
        // argument.
        delegate.taskResult(completedAction, result, null);

    }
}
