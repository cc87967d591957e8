/*
 * Runs a two-step email login (first request a one-time password, then verify it), stores the
 * returned user, and then runs a chain of data syncs before returning to the caller. Button clicks
 * start AsyncTaskOTPSync jobs, and each job reports back through taskResult with a type string
 * such as "SyncOTP" or "SyncVerifyOTP". After a successful verify, loadEnableSync picks the next
 * enabled sync step each time a step's result arrives. When no step is left, the activity closes
 * with RESULT_OK. The single "Please wait" dialog in dlg stays open across the whole chain and is
 * dismissed only at its end or on an error path.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callbacks: taskResult receives OTP and sync responses, and taskStaticJSONResult
 * receives static JSON files to save.
 */
public class LoginOTPActivity extends Activity implements TaskDelegate, TaskStaticJSON {

    private Button btnProceed,btnLogin;
    String email,otp;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Database db_v1;
    private TextView lblMobileText,lblOTPText;
    /**
     * Directory under external storage where StoreJsonFile writes files, set in onCreate.
     */
    String path;

    String Tag = "LoginOTPActivity";
    private EditText txtMobile, txtOTP;
    AlertDialog.Builder builder;
    /**
     * Shared wait dialog: created on each button press and dismissed by whichever callback ends
     * the flow, so every end path must dismiss it.
     */
    AlertDialog dlg;
    /**
     * Set once after the first successful verify, so load_beta runs at most once per activity
     * instance.
     */
    private boolean firstCallbetaload;

    private boolean firstCallDeviceToken;

    ArrayList<Abstract_v1> abstracts_v1;
    String lastSync_at,arrJson;

    //For Sync related Data
    ArrayList<Feedback> feedbacks;

    //For Sync related Queries
    ArrayList<Query> queries;

    String mobile;

    //For Trade Sync
    ArrayList<Trade> trade;

    Helper helper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_otp   );
        setTitle("OTP Login");
        // Ends with a separator, so StoreJsonFile can append a bare filename to it.
        path = Environment.getExternalStorageDirectory() + File.separator + "AIOS" + File.separator;

        db_v1 = new Database(this);
        DatabaseManager.initializeInstance(new Database(this));
        builder = new AlertDialog.Builder(this);

        // Mode 0 is MODE_PRIVATE; the "MyPref" file keeps the logged-in user and the isFirstSync
        // flag between launches.
        pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        editor = pref.edit();

        btnProceed = (Button) findViewById(R.id.btnProceed);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        lblMobileText = (TextView) findViewById(R.id.lblMobileText);
        lblOTPText = (TextView) findViewById(R.id.lblOTPText);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        txtOTP = (EditText) findViewById(R.id.txtOTP);
        // Start on the email step; the OTP field and Login button stay hidden until the server
        // accepts the email.
        setHideShowOTP(false);

        btnProceed.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                email = txtMobile.getText().toString().trim();
                email = email.replaceAll("\\s+","");
                String error = "";
                if   ( email.isEmpty() ) {
                    error += "Please, Enter email-id\n";
                }

                if(   !error.isEmpty() ){

                    new AlertDialog.Builder(LoginOTPActivity.this)
                            .setTitle("Alert")
                            .setMessage(error)
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                } else {

                    InputMethodManager imm  = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

                    //check online data upload
                    if(isOnline()){
                        builder.setMessage("Please wait...");
                        builder.setCancelable(false);
                        dlg = builder.create();
                        dlg.show();

                        // Uri.encode escapes characters such as '@' and '+' in the email so they
                        // survive in the query string.
                        String url = "otp?APIKey=" + MyApplication.api_key + "&email="+ Uri.encode(email) + "&society_id=1";
                        // The "SyncOTP" tag routes the response to the matching branch in
                        // taskResult.
                        new AsyncTaskOTPSync(LoginOTPActivity.this, "SyncOTP").execute(url);
                    } else {
                        Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
       btnLogin.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v){
               otp = txtOTP.getText().toString().trim();
               String error = "";
               if ( otp.isEmpty()) {
                   error += "Please, Enter OTP\n";
               }
               if(   !error.isEmpty() ){

                   new AlertDialog.Builder(LoginOTPActivity.this)
                           .setTitle("Alert")
                           .setMessage(error)
                           .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int which) {
                               }
                           })
                           .setIcon(android.R.drawable.ic_dialog_alert)
                           .show();
               } else {

                   InputMethodManager imm  = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                   imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

                   //check online data upload
                   if(isOnline()){
                       builder.setMessage("Please wait...");
                       builder.setCancelable(false);
                       dlg = builder.create();
                       dlg.show();
                       // Reuses the email saved by the Proceed step, so this request needs Proceed
                       // to have run first in the same activity instance.
                       String url = "otp/verify?APIKey=" + MyApplication.api_key + "&email="+Uri.encode(email)+"&otp="+otp +
                               "&society_id=1";
                       new AsyncTaskOTPSync(LoginOTPActivity.this, "SyncVerifyOTP").execute(url);

                   } else {
                       Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_LONG).show();
                   }

               }
           }
       });

    }

    public void SyncAgenda(){
        if(MyApplication.isAgendaSync) {
            // isFirstSync is sent as 1 until an agenda result has been stored; taskResult then
            // sets it to 0 and saves it.
            String url = "agenda/sync?APIKey=" + MyApplication.api_key + "&conf_id=1" + "&user_id=" + MyApplication.UserId.toString() + "&isFirstTime=" + MyApplication.isFirstSync.toString();
            // The second argument is the user's agenda as a JSON array, or null when the user has
            // no agenda items.
            new AgendaAsyncTask(pref, LoginOTPActivity.this).execute(url, prepareToSyncAgenda());
        }
    }

    public void SyncFeedBack(){

        if(MyApplication.isFeedBackSync) {
            String url = "feedback/sync?APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
            // Encodes spaces as %20; other characters are not escaped.
            url = url.replaceAll(" ", "%20");
            new AsyncTaskFeedbackSync(pref, LoginOTPActivity.this) .execute(url, getSyncFeedbackByJson());
        }
    }

    public void SyncQuery(){

        if(MyApplication.isQuerySync)  {

            String api_key = MyApplication.api_key;
            String user_id = MyApplication.UserId.toString();
            // Queries upload nothing, so the payload argument is null.
            new QueryAsyncTask(pref, LoginOTPActivity.this).execute("queries/sync?APIKey=" + api_key + "&user_id=" + user_id, null);
        }
    }


    public void SyncAbstracts(){
        // The last-sync value is read before the flag is checked, so the database is queried even
        // when abstract sync is off.
        String last_sync_at = db_v1.getLastSyncAbstracts();
        if(MyApplication.isAbstractsSync){
            String url = "abs/sync?APIKey=" + MyApplication.api_key + "&last_sync_at=" + last_sync_at + "&conf_id=1";
            // The last_sync_at value may contain a space (for example between date and time),
            // which this turns into %20.
            url = url.replaceAll(" ", "%20");
            new AbstractAsyncTask(pref, LoginOTPActivity.this).execute(url);
        }
    }


    /**
     * true shows the OTP label, field and Login button; false shows the email label, field and
     * Proceed button. Everything is hidden first, so exactly one group is visible afterwards.
     */
    public void setHideShowOTP(boolean value){
        lblOTPText.setVisibility(View.GONE);
        txtOTP.setVisibility(View.GONE);
        btnLogin.setVisibility(View.GONE);

        lblMobileText.setVisibility(View.GONE);
        txtMobile.setVisibility(View.GONE);
        btnProceed.setVisibility(View.GONE);

        if(value){
            lblOTPText.setVisibility(View.VISIBLE);
            txtOTP.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
        }else {
            lblMobileText.setVisibility(View.VISIBLE);
            txtMobile.setVisibility(View.VISIBLE);
            btnProceed.setVisibility(View.VISIBLE);
        }
    }

    //For Specific User
    public String prepareToSyncAgenda() {

        // Loads the abstracts on the user's agenda through the ListAgenda query mode.
        abstracts_v1 = db_v1.getAbstracts(null, MyApplication.Abstracts_type.ListAgenda, false);
        JSONArray arr = new JSONArray();
        JSONObject obj;
        for (Abstract_v1 absfull : abstracts_v1) {
            try {
                obj = new JSONObject();
                obj.put("abs_id", absfull.abs_id.toString());
                // A missing can_delete_agenda is sent as 1. A present value is sent as its string
                // form.
                obj.put("can_delete", absfull.can_delete_agenda == null ? 1 : absfull.can_delete_agenda.toString());
                arr.put(obj);

            } catch (JSONException e) {

            }
        }

        // Returns null rather than "[]" when there is nothing to send; a row that fails to
        // serialise is skipped.
        return arr.length() > 0 ? arr.toString() : null;
    }

    //For Specific User
    public String getSyncFeedbackByJson() {
        JSONObject obj;
        // Only feedback rows for the current MyApplication.UserId are collected.
        feedbacks = db_v1.getSyncFeedbacks(MyApplication.UserId);
        JSONArray arr = new JSONArray();

        for (Feedback s : feedbacks)
        {
            try {
                obj = new JSONObject();
                obj.put("user_id", s.user_id.toString());
                obj.put("feedback_for", s.feedback_for);
                obj.put("rating", s.rating);
                obj.put("suggestions", s.suggestions);
                obj.put("abs_type", s.abs_type);
                obj.put("abs_id", s.abs_id);
                arr.put(obj);

            } catch (JSONException e) {

            }
        }
        return arr.length() > 0 ? arr.toString() : null;
    }

    public String prepareToSyncTrade(){
        // Rows are selected by MyApplication.TradeId, and every object gets the same
        // MyApplication.TradeName.
        trade = db_v1.getTrades(MyApplication.TradeId);
        JSONArray arr = new JSONArray();
        JSONObject obj;

        for (Trade t : trade)
        {
            try {
                obj = new JSONObject();
                obj.put("trade_delg_id", t.trade_delg_id.toString());
                obj.put("trade_id", t.trade_id.toString());
                obj.put("trade_name", MyApplication.TradeName);
                obj.put("scanned_date", t.scanned_date);
                obj.put("delg_no", t.delg_no);
                obj.put("created_at", t.created_at);
                obj.put("updated_at", t.updated_at);
                obj.put("deleted_at", t.deleted_at);
                arr.put(obj);

            } catch (JSONException e) {
            }
        }
        return arr.length() > 0 ? arr.toString() : null;
    }


    @Override
    public void taskResult(String type, String result, String errormsg) {
        try {
            // Reflects the connectivity check made when the request was started, not the state at
            // the time of the callback.
            if (MyApplication.isOnline) {

                if (type.equals("SyncOTP")) {

                    JSONObject object = new JSONObject(result);

                    // On "success" the OTP step is shown; otherwise the email step is shown again.
                    // In both cases the server's msg is displayed.
                    if(object.getString("status").equals("success")) {

                        setHideShowOTP(true);
                    }else {
                        setHideShowOTP(false);
                    }
                    dlg.dismiss();
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_LONG).show();

                }else if (type.equals("SyncVerifyOTP")) {

                    JSONObject object = new JSONObject(result);

                    if(object.getString("status").equals("success")) {
                        // The "data" field holds the user as a JSON string, which is parsed
                        // separately here.
                        JSONObject object_user = new JSONObject(object.getString("data"));

                        // Only a positive UserId continues; with zero or less this branch does
                        // nothing more and the wait dialog stays open.
                        if(object_user.getInt("UserId")>0) {
                            MyApplication.UserId = object_user.getInt("UserId");
                            MyApplication.Name = object_user.getString("Name");
                            MyApplication.email = object_user.getString("email");
                            MyApplication.is_beta_user = object_user.getInt("is_beta_user");

                            editor.putInt("UserId", MyApplication.UserId);
                            editor.putString("Name", MyApplication.Name);
                            editor.putString("email", MyApplication.email);
                            editor.putInt("is_beta_user", MyApplication.is_beta_user);
                            // commit writes synchronously, so the user is saved before the sync
                            // chain starts.
                            editor.commit();

                            if(!firstCallDeviceToken) {
                                firstCallDeviceToken = true;
                            }

                            if(!firstCallbetaload){
                                load_beta();
                                firstCallbetaload = true;
                            }

                            // "Auth" begins the sync chain; loadEnableSync chooses the first
                            // enabled step.
                            loadEnableSync("Auth");
                        }
                    }else {
                        // A failed verify keeps the OTP step visible so the user can enter the
                        // code again.
                        setHideShowOTP(true);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                }else if (type.equals("SyncAgenda")) {
                    db_v1.updateAgendas(result);

                    // After the first agenda sync, isFirstSync is set to 0 and persisted, so later
                    // agenda syncs report isFirstTime=0.
                    MyApplication.isFirstSync = 0;
                    editor.putInt("isFirstSync", MyApplication.isFirstSync);
                    editor.commit();
                    // Each completed step calls loadEnableSync with its own name so the chain
                    // moves on to the next step.
                    loadEnableSync("SyncAgenda");

                } else if (type.equals("SyncFeedback")) {
                    db_v1.parseFeedbacks(result);
                    loadEnableSync("SyncFeedback");
                } else if (type.equals("SyncAbstract")) {
                   db_v1.parseAbstracts(result);
                   loadEnableSync("SyncAbstract");
                } else if (type.equals("SyncQuery")) {
                    db_v1.insertUsersQuery(result);
                    loadEnableSync("SyncQuery");
                }
            } else {
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), "You are offline. Check your internet connectivity.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(LoginOTPActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            dlg.dismiss();
        }
    }

    /**
     * Uses the active network's isConnected; a null network (such as airplane mode) counts as
     * offline.
     */
    private Boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        }
        MyApplication.isOnline = false;
        return false;
    }

    /**
     * Runs steps in the order agenda, feedback, abstracts, queries. from names the step that just
     * finished, and each branch fires only if its flag is on and it comes later than from. With
     * the default flags (agenda and abstracts on, feedback and queries off): "Auth" starts agenda;
     * "SyncAgenda" skips feedback and starts abstracts; "SyncAbstract" skips queries and reaches
     * the final branch.
     */
    public void loadEnableSync(String from){
        if(MyApplication.isAgendaSync && from == "Auth")
        {
            SyncAgenda();
        }else if(MyApplication.isFeedBackSync && (from == "Auth" || from == "SyncAgenda"))
        {
            SyncFeedBack();
        }
        else if(MyApplication.isAbstractsSync && (from == "Auth" || from == "SyncAgenda" || from == "SyncFeedback"))
        {
            SyncAbstracts();
        }
        else if(MyApplication.isQuerySync && (from == "Auth" || from == "SyncAgenda" || from == "SyncFeedback" || from == "SyncAbstract"))
        {
            SyncQuery();
        }
        else{
            // Final step: closes the wait dialog and returns isCompleted=true to the activity that
            // started this one.
            dlg.dismiss();
            Intent data = new Intent();
            data.putExtra("isCompleted", true);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void load_beta(){
    }

    @Override
    public void taskStaticJSONResult(String type, String result, String filename) {
        // Like taskResult, this depends on the connectivity flag recorded by the last isOnline
        // call.
        if (MyApplication.isOnline) {

            if (type.equals("StaticJSON")) {
                try {
                    StoreJsonFile(result, filename);
                    Log.i("dyLink", "JSON Store Done");

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Creates the directory if needed, then writes result to path + filename. FileOutputStream
     * truncates, so an existing file is replaced. Errors are only printed.
     */
    public void StoreJsonFile(String result, String filename){

        try{

            File filepath = new File(path);
            if (!filepath.exists()) {
                filepath.mkdirs();
            }
            File file = new File(path + filename);
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // getBytes uses the platform default charset.
                fos.write(result.getBytes());
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    //For Specific User
    public void checkEvaluation(){
        arrJson =  getSyncEvalByJson();
        // The payload is the evaluation JSON, or null when there is nothing to upload.
        String url = "evaluation/sync?APIKey="+MyApplication.api_key+"&user_id="+MyApplication.UserId.toString()+"&last_sync_at="+lastSync_at;
        url = url.replaceAll(" ", "%20");
        new AsyncTaskEvalSync(pref,LoginOTPActivity.this).execute(url, arrJson);
    }

    //For Specific User
    public String getSyncEvalByJson(){

        // The SyncEvaluation query mode selects the abstracts whose marks are to be uploaded.
        abstracts_v1 = db_v1.getAbstracts( null, MyApplication.Abstracts_type.SyncEvaluation,false);
        JSONArray arr = new JSONArray();
        JSONObject obj;

        for (Abstract_v1 m : abstracts_v1) {
            try {
                obj = new JSONObject();
                obj.put("mark_id",m.mark_id.toString() );
                obj.put("abs_id",m.abs_id.toString());
                // user_id comes from the logged-in user, not from the abstract row.
                obj.put("user_id",MyApplication.UserId.toString());
                obj.put("mark_update_count",m.mark_update_count);
                obj.put("comments",m.comments);
                obj.put("m1",m.m1);
                obj.put("m2",m.m2);
                obj.put("m3",m.m3);
                obj.put("m4",m.m4);
                obj.put("m5",m.m5);
                obj.put("abs_type",m.abs_type.toString());
                arr.put(obj);
            } catch (JSONException e) {

            }


        }
        return arr.length() > 0 ? arr.toString() : null;
    }

}
