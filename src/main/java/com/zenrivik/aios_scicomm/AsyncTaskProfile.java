/*
 * Gets or updates a profile against the newer base URL, using the first argument as the path. A
 * postType of GetProfile makes a plain service call, and any other postType sends the multipart
 * entity given at construction. postType is also the tag the delegate receives.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.apache.http.entity.mime.MultipartEntity;

public class AsyncTaskProfile extends AsyncTask<String, String, String> {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;
    MultipartEntity entity = null;
    String postType;

    AsyncTaskProfile(SharedPreferences pref, TaskDelegate delegate, MultipartEntity entity, String postType) {
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
        this.entity = entity;
        this.postType = postType;
    }

    @Override
    protected String doInBackground(String... args) {

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();
        String url = MyApplication.geturl_new() + args[0];

        // Making a request to url and getting response
        if(postType.equals("GetProfile")) {
           return sh.makeServiceCall(url, 2);
        } else {
            // The entity is used only on this branch, so for GetProfile it can be null.
            return  sh.makeServiceCallNew2(url, 2, entity);
        }
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        final String status = postType;
        if(jsonStr != null) {
            delegate.taskResult(status, jsonStr, null);
        }
    }
}
