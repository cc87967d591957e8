/*
 * Fetches one server response off the main thread and passes it to a TaskDelegate under the task
 * name "dyLink". doInBackground appends params[0] to MyApplication.geturl_new() and calls
 * ServiceHandler.makeServiceCall with mode 2. onPostExecute runs on the UI thread and calls the
 * delegate only when the result is non-null.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

public class dyLinksAsyncTask extends AsyncTask<String, String, String> {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;
    private List<NameValuePair> val;

    dyLinksAsyncTask(SharedPreferences pref,TaskDelegate delegate,List<NameValuePair> val) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
        this.val = val;
    }

    @Override
    protected String doInBackground(String... params) {
        ServiceHandler sh = new ServiceHandler();
        return sh.makeServiceCall(MyApplication.geturl_new() + params[0], 2);
    }
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            String taskname = "dyLink";
            delegate.taskResult(taskname,result, "");
        }
    }

}
