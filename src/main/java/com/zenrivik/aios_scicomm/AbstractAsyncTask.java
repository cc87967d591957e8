/*
 * Fetches abstracts in the background by appending the first argument as a path to the shared base
 * URL, then hands the raw response to the delegate on the UI thread under the tag SyncAbstract.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

public class AbstractAsyncTask extends AsyncTask<String, String, String> {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;

    AbstractAsyncTask(SharedPreferences pref, TaskDelegate delegate) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... args) {
        String url = MyApplication.getUrl() + args[0];
        return new ServiceHandler().makeServiceCall(url, 2);
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        String status = "SyncAbstract";
        // Unlike several sibling tasks, this reports a null response too.
        delegate.taskResult(status, jsonStr, null);
    }
}
