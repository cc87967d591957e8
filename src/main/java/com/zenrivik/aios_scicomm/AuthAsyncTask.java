/*
 * Sends a request whose path comes from the caller, then turns the JSON reply into the signed-in
 * user's details. The reply is parsed on the UI thread in onPostExecute; when UserId is positive
 * the fields are copied into static MyApplication values and then saved to SharedPreferences. The
 * delegate is told "Auth" is done in every outcome, so the caller learns when to continue.
 */
package com.zenrivik.aios_scicomm;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.json.JSONObject;

public class AuthAsyncTask extends AsyncTask<String, String, String>{
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private TaskDelegate delegate;

    /**
     * The editor is taken once here and reused when the reply arrives.
     */
    AuthAsyncTask(SharedPreferences pref,TaskDelegate delegate){
        this.pref = pref;
        this.editor = pref.edit();
        this.delegate = delegate;
    }
    @Override
    protected String doInBackground(String... params) {
        ServiceHandler sh = new ServiceHandler();
        // params[0] is appended directly to the base URL, so the caller must pass an already
        // encoded path and query.
        String url = MyApplication.geturl_new() + params[0];
        String jsonString = sh.makeServiceCall(url, 2);
        return jsonString;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // Store the returned user details
        if(jsonString != null){

            try {
                JSONObject jsonPost = new JSONObject(jsonString);
                // A UserId of zero or below leaves the stored user untouched, but the delegate is
                // still called.
                if (jsonPost.getInt("UserId") > 0) {
                    MyApplication.UserId = jsonPost.getInt("UserId");
                    MyApplication.Name = jsonPost.getString("Name");
                    MyApplication.email = jsonPost.getString("email");
                    MyApplication.mobile = jsonPost.getString("mobile");
                    MyApplication.address = jsonPost.getString("address");
                    MyApplication.membership_no = jsonPost.getString("membership_no");
                    MyApplication.city = jsonPost.getString("city");
                    MyApplication.pincode = jsonPost.getString("pincode");
                    MyApplication.is_beta_user = jsonPost.getInt("is_beta_user");
                    // Marks that a first sync is due for this newly signed-in user.
                    MyApplication.isFirstSync = 1;

                    editor.putInt("UserId", MyApplication.UserId);
                    editor.putString("Name", MyApplication.Name);
                    editor.putString("email", MyApplication.email);
                    editor.putString("mobile", MyApplication.mobile);
                    editor.putString("address", MyApplication.address);
                    editor.putString("membership_no", MyApplication.membership_no);
                    editor.putString("city", MyApplication.city);
                    editor.putString("pincode", MyApplication.pincode);
                    editor.putInt("is_beta_user", MyApplication.is_beta_user);
                    // commit writes synchronously; if a key is missing, getInt or getString throws
                    // before this, so some statics may already be set while nothing is saved.
                    editor.commit();
                }
            } catch (Exception e) {

            }finally{
                // Inside finally, so the callback also fires when the JSON cannot be parsed.
                delegate.taskResult("Auth",null,null);
            }
        } else {
            // A failed request is reported too, so the caller can close its wait dialog.
            delegate.taskResult("Auth",null,null);
        }
    }
}
