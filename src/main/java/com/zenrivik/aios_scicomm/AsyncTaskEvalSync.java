/*
 * Sends evaluation data to the newer base URL, with the first argument as the path and the second
 * passed to the service call. A non-null response goes to the delegate tagged EvalSync.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

//Synchronise evaluation data
public class AsyncTaskEvalSync extends AsyncTask<String, String, String> {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;
    EvaluationStatus evl = new EvaluationStatus();

    AsyncTaskEvalSync(SharedPreferences pref, TaskDelegate delegate) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... args) {

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();
        String url = MyApplication.geturl_new() + args[0];
        String jsonStr = sh.makeServiceCall(url, 2, args[1]);
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String jsonStr) {

        final String status =  "EvalSync";
            // A null response ends the task without any delegate call.
            if (jsonStr != null) {  //Success
                delegate.taskResult(status, jsonStr, null);
            }
    }

}
