/*
 * Requests a path from the newer base URL and returns the response to the delegate under a tag the
 * caller supplies, so one class serves several request kinds; it keeps no preferences.
 */
package com.zenrivik.aios_scicomm;

import android.os.AsyncTask;

public class AsyncTaskOTPSync  extends AsyncTask<String, String, String> {

    private TaskDelegate delegate;
    EvaluationStatus evl = new EvaluationStatus();
    private String resultType;

    AsyncTaskOTPSync(TaskDelegate delegate, String resultType) {
        this.delegate = delegate;
        this.resultType = resultType;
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

        // The tag is chosen at construction, and a null response skips the delegate entirely.
        final String status = resultType;
        if(jsonStr != null) {
            delegate.taskResult(status, jsonStr, null);
        }
    }



}
