/*
 * Fetches an evaluation assignment from the newer base URL, using the first argument as the path,
 * and passes the response to the delegate tagged EvalAssignment.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

class AsyncTaskEvalAssignment  extends AsyncTask<String, String, String> {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;
    EvaluationStatus evl = new EvaluationStatus();

    AsyncTaskEvalAssignment(SharedPreferences pref, TaskDelegate delegate) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... args) {

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();
        String url = MyApplication.geturl_new() + args[0];
        String jsonStr = sh.makeServiceCall(url, 2);
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String jsonStr) {

        final String status =  "EvalAssignment";
        // A null response is dropped and the delegate is not called, so no EvalAssignment result
        // arrives in that case.
        if(jsonStr != null) {
            delegate.taskResult(status, jsonStr, null);
        }
    }



}
