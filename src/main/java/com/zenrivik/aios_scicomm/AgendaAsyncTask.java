/*
 * Posts agenda sync data. The first argument is a path appended to the shared base URL and the
 * second is passed through to the service call. The response goes back to the delegate on the UI
 * thread, tagged SyncAgenda.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

public class AgendaAsyncTask extends AsyncTask<String, String, String> {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;

    AgendaAsyncTask(SharedPreferences pref, TaskDelegate delegate) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... args) {

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();
        String url = MyApplication.getUrl() + args[0];
        return sh.makeServiceCall(url, 2, args[1]);
    }

    @Override
    protected void onPostExecute(String jsonStr) {

        final String status =  "SyncAgenda";
        delegate.taskResult(status, jsonStr, null);
    }
}
