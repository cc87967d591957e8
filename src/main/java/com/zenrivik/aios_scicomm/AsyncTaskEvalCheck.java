package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Fetches evaluation status and stores it in preferences through EvaluationStatus instead of
 * passing the response on.
 */
public class AsyncTaskEvalCheck extends AsyncTask<String, String, String> {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;
    EvaluationStatus evl = new EvaluationStatus();

    AsyncTaskEvalCheck(SharedPreferences pref, TaskDelegate delegate) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... args) {

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();
        String url = MyApplication.geturl_new() + args[0];

        // Making a request to url and getting response
        String jsonStr = sh.makeServiceCall(url, 2);
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String jsonStr) {

        final String status =  "EvalCheck";
        if(jsonStr != null && !jsonStr.equals("null\n")) {
            try {
                evl.setEvaluationStatus(pref, jsonStr);
            }
            catch (Exception ex)
            {

            }
            finally {
                // Runs even if storing fails and passes a null result, so the delegate must reread
                // preferences rather than use the response.
                delegate.taskResult(status, null, null);
            }
        } else {
            // A failed request keeps the stored status, and the caller still learns the check ended.
            delegate.taskResult(status, null, null);
        }
    }



}
