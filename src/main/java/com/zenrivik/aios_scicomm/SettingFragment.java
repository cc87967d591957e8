/*
 * Drives the settings screen: it shows the login state, opens the OTP login screen, logs out, and
 * runs a chained sync with the server. onCreateView restores the saved session into MyApplication
 * statics from the "MyPref" preferences, then loaddata sets which buttons are visible. A sync run
 * starts in initSync at the first enabled stage. Each async task reports back through taskResult
 * or taskStaticJSONResult with a method name; the result is written to the database, and
 * loadEnableSync picks the next enabled stage after that name. One "Please wait" dialog, held in
 * dlg, stays up across the whole chain and is dismissed when no stage is left.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment implements TaskDelegate, TaskStaticJSON {
    private Button btnOTP;
    private Button submitButton;
    private TextView lblversion;
    private Button logoutButton;
    private Button SyncButton;
    private Button ProfileButton;
    /**
     * Set to true on the first "Auth" result; nothing else in this class reads it.
     */
    private boolean firstCallDeviceToken;
    private boolean firstCallbetaload;
    /**
     * Set to true by updateEvalStatusUI and never reset to false here.
     */
    private boolean isEvaluation;
    private TextView lblText;
    /**
     * Inflated root view, kept so loaddata and taskResult can look up lblText after onCreateView
     * returns.
     */
    private View v = null;
    private boolean isSliderbanner;

    /**
     * Holds the logged-in user, isFirstSync, last_sync_at and sync_interval; logout clears it
     * entirely.
     */
    SharedPreferences pref;
    SharedPreferences pref1;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor1;
    /**
     * One shared builder makes every wait dialog, and dlg is replaced each time authenticate or
     * initSync starts, so callbacks always dismiss the latest one.
     */
    AlertDialog.Builder builder;
    AlertDialog dlg;
    private EditText emailText;
    private EditText passwordText;
    private String versionName;
    private String email, password;
    Database db_v1;
    /**
     * Folder on external storage where StoreJsonFile writes the JSON that the static JSON task
     * downloads.
     */
    String path;

    /**
     * These lists keep the rows read most recently by the prepareToSync methods to build request
     * payloads.
     */
    ArrayList<Abstract_v1> abstracts_v1;
    ArrayList<Trade> trade;
    ArrayList<Feedback> feedbacks;
    ArrayList<Query> queries;
    /**
     * Kept between checkEvaluation and its async call: the last evaluation sync time and the JSON
     * of local marks.
     */
    String lastSync_at;
    String arrJson;
    String Tag="SettingFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_setting, null);
        pref = getActivity().getSharedPreferences("MyPref", getActivity().MODE_PRIVATE);
        editor = pref.edit();
        pref1 = getActivity().getSharedPreferences("shared_page_id", getActivity().MODE_PRIVATE);
        editor1 = pref1.edit();
        // Ends with a separator, so StoreJsonFile can append a bare file name such as
        // "feedbacks.json".
        path = Environment.getExternalStorageDirectory() + File.separator + "AIOS" + File.separator;

        builder = new AlertDialog.Builder(getActivity());
        db_v1 = new Database(v.getContext());
        // The DatabaseManager singleton gets its own Database instance, separate from db_v1.
        DatabaseManager.initializeInstance(new Database(v.getContext()));

        // A failed lookup leaves versionName empty, so the label reads "Version  - ...".
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            versionName = "";
        }
        btnOTP = (Button) v.findViewById(R.id.btnOTP);

        submitButton = (Button) v.findViewById(R.id.submitButton);
        // Login goes through the OTP screen; this button starts out hidden and is only used for
        // the email/password path.
        submitButton.setVisibility(View.GONE);
        lblversion = (TextView) v.findViewById(R.id.lblversion);
        logoutButton = (Button) v.findViewById(R.id.logoutButton);
        lblText = (TextView) v.findViewById(R.id.lblText);
        SyncButton = (Button) v.findViewById(R.id.SyncButton);
        ProfileButton=(Button) v.findViewById(R.id.ProfileButton);


        lblversion.setText("Version " + versionName + " - Developed by Sample Software Labs. \n\n www.vendor-site.example");

        // Must run before loaddata, so that MyApplication.email reflects any saved session when
        // visibility is decided.
        loadDataFromLocal();

        btnOTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent loginOTP = new Intent(v.getContext(), LoginOTPActivity.class);
                // Request code 1 is the one onActivityResult checks before refreshing the UI.
                startActivityForResult(loginOTP, 1);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)     {
                email = emailText.getText().toString();
                // Every whitespace character is removed from the email, anywhere in it, while the
                // password is only trimmed at both ends.
                email = email.replaceAll("\\s+","");
                password = passwordText.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    // With no known email the user is authenticated first and the sync chain
                    // follows from the "Auth" callback; otherwise the sync starts at once.
                    if (isOnline()) {
                        if (MyApplication.email == null)
                            authenticate();
                        else
                            initSync();
                    } else {
                        Toast.makeText(v.getContext(), "You are offline", Toast.LENGTH_LONG).show();
                    }
            }

        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Resets every session static in memory before the stored copy is wiped.
                MyApplication.UserId = 0;
                MyApplication.TradeId = 0;
                MyApplication.TradeName = "";
                MyApplication.email = null;
                MyApplication.Name="";
                MyApplication.is_beta_user = 0;
                MyApplication.show_beta = null;
                MyApplication.catImageDatas = new ArrayList<>();
                MyApplication.isFirstSync = 1;
                MyApplication.user_can_evaluate = 0;
                // Clearing the whole preference file right after this also removes isFirstSync,
                // but loadDataFromLocal defaults it to 1, so the effect is the same.
                editor.putInt("isFirstSync", MyApplication.isFirstSync);
                editor.commit();
                SharedPreferences.Editor clearPref = pref.edit();
                clearPref.clear().commit();

                // Only locally stored agendas are deleted here; other synced tables stay as they
                // are.
                db_v1.clearAgendas();
                lblText.setText("Use your https://conference-portal.example emailid to login.");
                submitButton.setText("LOGIN");
                submitButton.setVisibility(View.GONE);
                btnOTP.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.GONE);
                SyncButton.setVisibility(View.GONE);
                ProfileButton.setVisibility(View.GONE);

            }
        });
        SyncButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (isOnline()) {
                    initSync();
                } else {
                    Toast.makeText(v.getContext(), "You are offline", Toast.LENGTH_LONG).show();
                }
            }
        });
        ProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ProfileActivity.class);
                startActivity(intent);
            }
        });

        loaddata();

        return v;
    }

    /**
     * Restores the session only when a non-empty email is stored; if none is stored, the
     * MyApplication statics are left as they are. A missing isFirstSync defaults to 1, which makes
     * the next agenda sync a first-time sync.
     */
    private void loadDataFromLocal() {
        if (!pref.getString("email", "").isEmpty()) {
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);
                MyApplication.isFirstSync = pref.getInt("isFirstSync", 1);

                MyApplication.TradeId = pref.getInt("TradeId", 0);
                MyApplication.TradeName = pref.getString("TradeName", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses button visibility from MyApplication.email alone. The logged-out branch does not
     * touch btnOTP, so it keeps its layout or logout visibility.
     */
    public void loaddata() {
            if (MyApplication.email != null) {
                ((TextView) v.findViewById(R.id.lblText)).setText("You have logged in as " + MyApplication.email + ". Click on the below button to logout");
                submitButton.setVisibility(View.GONE);
                btnOTP.setVisibility(View.GONE);
                logoutButton.setVisibility(View.VISIBLE);
                SyncButton.setVisibility(View.VISIBLE);
                ProfileButton.setVisibility(View.VISIBLE);
                lblText.setVisibility(View.VISIBLE);
            } else {
                submitButton.setText("LOGIN");
                lblText.setVisibility(View.GONE);
                logoutButton.setVisibility(View.GONE);
                SyncButton.setVisibility(View.GONE);
                ProfileButton.setVisibility(View.GONE);
            }
    }

    /**
     * Also caches the answer in MyApplication.isOnline, which both result callbacks check before
     * they handle any response.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        }
        MyApplication.isOnline = false;
        return false;
    }

    /**
     * With an empty email or password it shows a prompt that a Timer closes after 2000 ms.
     * Otherwise it shows the blocking wait dialog and starts AuthAsyncTask, whose result comes
     * back to taskResult as "Auth".
     */
    private void authenticate() {
        String url = "";

        if (email.trim().isEmpty() || password.trim().isEmpty()) {
            final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setMessage("Please enter your credentials");
            b.setCancelable(true);
            final AlertDialog d = b.create();
            d.show();
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                public void run() {
                    d.dismiss();
                    t.cancel();
                }
            }, 2000);
        } else {
            builder.setMessage("Please wait...");
            builder.setCancelable(false);
            dlg = builder.create();
            dlg.show();
            MyApplication.show_beta = null;

            // Credentials are form-encoded, so for example "a b@x" is sent as "a+b%40x".
            url = "GetUser" + "?email=" + encodeQueryValue(email.trim()) + "&pwd=" + encodeQueryValue(password.trim()) + "&APIKey=" + MyApplication.api_key;
            new AuthAsyncTask(pref, this).execute(url);
        }

    }

    /**
     * UTF-8 support is required of every Java platform, so the catch only turns the checked
     * exception into an unchecked one.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stage order is agenda, feedback, abstracts, queries, evaluation, then user abstract
     * feedback; only the first enabled stage starts here, and later stages follow through
     * loadEnableSync. If no flag is set, the dialog is closed right away after the local session
     * is reloaded.
     */
    private void initSync() {

        builder.setMessage("Please wait...");
        builder.setCancelable(false);
        dlg = builder.create();
        dlg.show();
        if (MyApplication.isAgendaSync) {
            SyncAgenda();
        } else if (MyApplication.isFeedBackSync) {
            SyncFeedBack();
        } else if (MyApplication.isAbstractsSync) {
            SyncAbstracts();
        } else if (MyApplication.isQuerySync) {
            SyncQuery();
        }
        else if (MyApplication.isEvalulationSync) {
            checkEvaluation();
        } else if (MyApplication.isAbstractsFeebackSync) {
            SyncUserAbstractsFeeback();
        } else {
            if (dlg.isShowing()) {
                loadDataFromLocal();
            }
            dlg.dismiss();
        }
    }
    /**
     * Called after each stage finishes. It stamps last_sync_at and stores sync_interval 160, saved
     * as the string "160.0". It then starts the first enabled stage that comes after the finished
     * one. For example, with only agenda and query flags set, "SyncAgenda" skips feedback and
     * abstracts, whose flags are off, and starts SyncQuery. If no later stage is enabled, the
     * dialog is dismissed.
     */
    public void loadEnableSync(String taskName) {
        Date date=new Date();
        MyApplication.last_sync_at = MyApplication.sdf.format(date);
        editor.putString("last_sync_at", MyApplication.last_sync_at);
        editor.commit();
        MyApplication.sync_interval = 160;
        editor.putString("sync_interval", Double.toString(MyApplication.sync_interval));
        editor.commit();
       // taskName is compared by reference with ==, which matches here because every caller in
       // this class passes the same string literals.
       if(MyApplication.isAgendaSync && taskName=="Auth" ){
            SyncAgenda();
        } else if(MyApplication.isFeedBackSync && (taskName=="Auth" || taskName=="SyncAgenda")){
            SyncFeedBack();
        } else if(MyApplication.isAbstractsSync && (taskName=="Auth" || taskName=="SyncAgenda" || taskName=="SyncFeedback")){
            SyncAbstracts();
        } else if(MyApplication.isQuerySync && (taskName=="Auth" || taskName=="SyncAgenda" || taskName=="SyncFeedback" || taskName=="SyncAbstract" || taskName=="SyncTrade")){
            SyncQuery();
        } else if(MyApplication.isEvalulationSync && (taskName=="Auth" || taskName=="SyncAgenda" || taskName=="SyncFeedback" || taskName=="SyncAbstract" || taskName=="SyncQuery" || taskName=="SyncTrade")){
            checkEvaluation();
        } else if(MyApplication.isAbstractsFeebackSync && (taskName=="Auth" || taskName=="SyncAgenda" || taskName=="SyncFeedback" || taskName=="SyncAbstract" || taskName=="SyncQuery" || taskName=="EvalAssignment" || taskName=="SyncTrade")){
            SyncUserAbstractsFeeback();
        } else {
           if(dlg.isShowing()){
               dlg.dismiss();
           }
        }
    }

    /**
     * Each Sync method checks its own flag again, so a direct call while that stage is disabled
     * does nothing.
     */
    public void SyncAgenda() {
        if (MyApplication.isAgendaSync) {
            Log.e(Tag,"SyncAgenda : Running");
            // isFirstTime comes from isFirstSync, which the "SyncAgenda" callback sets to 0 after
            // the first successful agenda sync.
            String url = "agenda/sync?" + "APIKey=" + MyApplication.api_key + "&conf_id=3" + "&user_id=" + MyApplication.UserId.toString() + "&isFirstTime=" + MyApplication.isFirstSync.toString();
            // The payload can be null when no local agenda rows exist.
            new AgendaAsyncTask(pref, this).execute(url, prepareToSyncAgenda());
        }
    }

    public void SyncFeedBack() {
        if (MyApplication.isFeedBackSync) {
            Log.e(Tag,"SyncFeedBack : Running");
            String url = "feedback/sync?"+ "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
            // Only spaces are escaped here; no other character in the URL is encoded.
            url = url.replaceAll(" ", "%20");
            new AsyncTaskFeedbackSync(pref, this).execute(url, prepareToSyncFeedback());
        }
    }

    public void SyncAbstracts() {
        if (MyApplication.isAbstractsSync) {
            // The server is asked only for abstracts changed since this stored time; a space in
            // the timestamp becomes %20 below.
            String lastSync_at= db_v1.getLastSyncAbstracts();
            Log.e(Tag,"SyncAbstracts : Running");
            String url = "abs/sync?" + "APIKey=" + MyApplication.api_key + "&last_sync_at=" + lastSync_at + "&conf_id=3";
            url = url.replaceAll(" ", "%20");
            // Only the URL is sent; this stage has no upload payload.
            new AbstractAsyncTask(pref,this).execute(url);
        }
    }

    public void SyncQuery() {
        if (MyApplication.isQuerySync) {
            Log.e(Tag,"SyncQuery : Running");
            String url = "queries/sync?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
            new QueryAsyncTask(pref, this).execute(url, prepareToSyncQuery());
        }
    }

    public void SyncUserAbstractsFeeback(){
        // Runs only for a logged-in user with UserId above 0.
        if (MyApplication.isAbstractsFeebackSync && MyApplication.UserId>0) {
            Log.e(Tag,"SyncUserAbstractsFeeback : Running");
            String get_feedbacks_by_user = "get_feedbacks?" + "APIKey=" + MyApplication.api_key + "&feedback_for=" + MyApplication.AbstractsFeedback + "&user_id="+MyApplication.UserId.toString();
            // Unlike the other stages, this builds a full URL from geturl_new. Its response goes
            // to taskStaticJSONResult, which writes feedbacks.json and closes the dialog.
            String url = MyApplication.geturl_new() + get_feedbacks_by_user;

            new StaticJSONLoadTask(this, url, "feedbacks.json").execute();
        }
    }

    /**
     * Unlike the other stages, this does not check its flag; initSync and loadEnableSync check it
     * before calling. Its result arrives as "EvalSync" and chains to "EvalCheck", then
     * "EvalAssignment", and only then back into loadEnableSync.
     */
    public void checkEvaluation() {
            Log.e(Tag,"SyncEvaluation : Running");
            lastSync_at = db_v1.getLastSync();
            arrJson = getSyncEvalByJson();
            // A missing last sync time is sent as an empty value, which asks for a full evaluation
            // sync.
            if (lastSync_at == null)
                lastSync_at = "";
            String url = "evaluation/sync?"
                    + "APIKey=" + MyApplication.api_key
                    + "&conf_id=3"
                    + "&device_type=ANDROID"
                    + "&user_id=" + MyApplication.UserId.toString()
                    + "&last_sync_at=" + lastSync_at;
            url = url.replaceAll(" ", "%20");
            new AsyncTaskEvalSync(pref, this).execute(url, arrJson);
    }

    /**
     * Builds the upload list of agenda items as abs_id and can_delete pairs. It returns null, not
     * "[]", when there are none. A row that throws JSONException is skipped without notice.
     */
    public String prepareToSyncAgenda() {
        abstracts_v1 = db_v1.getAbstracts(null, MyApplication.Abstracts_type.ListAgenda, false);

        JSONArray jsonArray = new JSONArray();

        for (Abstract_v1 abstractItem:abstracts_v1 ) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("abs_id", abstractItem.abs_id.toString());
                // A null can_delete_agenda is sent as 1.
                jsonObj.put("can_delete", abstractItem.can_delete_agenda == null ? 1 : abstractItem.can_delete_agenda.toString());
                jsonArray.put(jsonObj);
            } catch (JSONException je) {
            }
        }
        if (jsonArray.length() > 0)
            return jsonArray.toString();

        return null;
    }

    /**
     * Collects this user's feedback rows that still need syncing and returns them as a JSON array
     * string, or null when there are none.
     */
    public String prepareToSyncFeedback() {

        feedbacks = db_v1.getSyncFeedbacks(MyApplication.UserId);

        JSONArray jsonArray = new JSONArray();
        for (Feedback feedback:feedbacks ) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("user_id", feedback.user_id.toString());
                jsonObj.put("feedback_for", feedback.feedback_for);
                jsonObj.put("rating", feedback.rating);
                jsonObj.put("suggestions", feedback.suggestions);
                    jsonObj.put("abs_type", feedback.abs_type);
                    jsonObj.put("abs_id", feedback.abs_id);
                jsonArray.put(jsonObj);
            } catch (JSONException je) {
            }
        }
        if (jsonArray.length() > 0)
            return jsonArray.toString();

        return null;
    }

    /**
     * Serialises pending queries. Its toString calls fail on a null UserName, Queries, AbsType or
     * AbsId.
     */
    public String prepareToSyncQuery() {
        queries = db_v1.getQueriesForSync();
            JSONArray jsonArray = new JSONArray();

        for (Query query:queries ) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("UserId", query.UserId.toString());
                jsonObj.put("UserName", query.UserName.toString());
                jsonObj.put("Queries", query.Queries.toString());
                jsonObj.put("AbsType", query.AbsType.toString());
                jsonObj.put("AbsId", query.AbsId.toString());
                // A reply id of 0 or less is put as null, and org.json's put with a null value
                // drops the key, so the field is left out instead of sent as 0.
                if (query.ReplyforId>0)
                jsonObj.put("ReplyforId", query.ReplyforId.toString());
                else
                jsonObj.put("ReplyforId", null);

                if (query.RepliedByUserId > 0)
                jsonObj.put("RepliedByUserId", query.RepliedByUserId.toString());
                else
                jsonObj.put("RepliedByUserId",null);

                // When RepliedByUserName is null, this key is also left out.
                jsonObj.put("RepliedByUserName", query.RepliedByUserName);
                jsonArray.put(jsonObj);
            } catch (JSONException je) {
            }
        }
        if (jsonArray.length() > 0)
            return jsonArray.toString();

        return null;
    }

    /**
     * Every row gets the current MyApplication.TradeName, not a name stored with the trade.
     */
    public String prepareToSyncTrade() {
        trade = db_v1.getTrades(MyApplication.TradeId);
        JSONArray jsonArray = new JSONArray();

        for (Trade tradeItem:trade ) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("trade_delg_id", tradeItem.trade_delg_id.toString());
                jsonObj.put("trade_id", tradeItem.trade_id.toString());
                jsonObj.put("trade_name", MyApplication.TradeName);
                jsonObj.put("scanned_date", tradeItem.scanned_date);
                jsonObj.put("delg_no", tradeItem.delg_no);
                jsonObj.put("created_at", tradeItem.created_at);
                jsonObj.put("updated_at", tradeItem.updated_at);
                jsonObj.put("deleted_at", tradeItem.deleted_at);
                jsonArray.put(jsonObj);
            } catch (JSONException je) {
            }
        }
        if (jsonArray.length() > 0)
            return jsonArray.toString();

        return null;
    }

    /**
     * Serialises locally entered evaluation marks m1 to m5 with their update counts, so the server
     * can match them by mark_id. It returns null when there are none.
     */
    public String getSyncEvalByJson() {
        abstracts_v1 = db_v1.getAbstracts(null, MyApplication.Abstracts_type.SyncEvaluation, false);

        JSONArray jsonArray = new JSONArray();

        for (Abstract_v1 abstractItem:abstracts_v1 ) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("mark_id", abstractItem.mark_id.toString());
                jsonObj.put("abs_id", abstractItem.abs_id.toString());
                jsonObj.put("user_id", MyApplication.UserId.toString());
                jsonObj.put("mark_update_count", abstractItem.mark_update_count);
                // A null comment is sent as an empty string so the key is always present.
                jsonObj.put("comments", abstractItem.comments == null ? "" : abstractItem.comments );
                jsonObj.put("m1", abstractItem.m1);
                jsonObj.put("m2", abstractItem.m2);
                jsonObj.put("m3", abstractItem.m3);
                jsonObj.put("m4", abstractItem.m4);
                jsonObj.put("m5", abstractItem.m5);
                jsonObj.put("abs_type", abstractItem.abs_type.toString());
                jsonArray.put(jsonObj);
            } catch (JSONException je) {
            }
        }
        if (jsonArray.length() > 0)
            return jsonArray.toString();

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    // getBoolean returns false when the extra is missing, so the UI is refreshed
                    // only when the OTP screen says login finished.
                    Boolean isCompleted = bundle.getBoolean("isCompleted");
                    if (isCompleted) {
                        loaddata();
                    }
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                System.out.println("RESULT CANCELLED");
            }
        }
    }

    @Override
    public void taskStaticJSONResult(String methodName, String result, String fileName) {
        // Handles the last stage, user abstract feedback: it stores the file and closes the
        // dialog, which ends the chain.
        if(MyApplication.isOnline){
            if(methodName.equals("StaticJSON")){
                try {
                    StoreJsonFile(result, fileName);
                    Log.i("dyLink","JSON Store Done");

                    if(dlg.isShowing()){
                        dlg.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Central callback for every async stage; methodName says which task finished. A null
     * MyApplication.email here means authentication did not set a user, so it is treated as bad
     * credentials.
     */
    @Override
    public void taskResult(String methodName, String result, String extra) {
        if(MyApplication.isOnline) {

            if (MyApplication.email != null){
                if(methodName.equals("Auth")) {

                    TextView view = (TextView) v.findViewById(R.id.lblText);
                    view.setText("You have logged in as " + MyApplication.email + ". Click on the below button to logout");
                    submitButton.setVisibility(View.GONE);
                    // The label becomes "Synchronize Now", but the button stays hidden; SyncButton
                    // is the one shown.
                    submitButton.setText("Synchronize Now");
                    btnOTP.setVisibility(View.GONE);
                    logoutButton.setVisibility(View.VISIBLE);
                    SyncButton.setVisibility(View.VISIBLE);
                    ProfileButton.setVisibility(View.VISIBLE);

                    if(!firstCallDeviceToken) {
                        firstCallDeviceToken = true;

                    }
                    if(!firstCallbetaload){
                        firstCallbetaload = true;

                    }

                    loadEnableSync("Auth");

                } else if(methodName.equals("SyncAgenda")){
                    db_v1.updateAgendas(result);
                    // The flag is cleared and saved, so later agenda requests send isFirstTime=0.
                    MyApplication.isFirstSync = 0;
                    editor.putInt("isFirstSync", MyApplication.isFirstSync);
                    editor.commit();
                    loadEnableSync("SyncAgenda");
                } else if(methodName.equals("SyncFeedback")){
                    db_v1.parseFeedbacks(result);

                    loadEnableSync("SyncFeedback");

                } else if(methodName.equals("SyncAbstract")) {
                    db_v1.parseAbstracts(result);
                    loadEnableSync("SyncAbstract");
                } else if(methodName.equals("SyncQuery")) {
                    db_v1.insertUsersQuery(result);
                    loadEnableSync("SyncQuery");
                } else if (methodName.equals("EvalSync")) {
                    db_v1.parseEvaluationSync(result);
                    String url = "evaluation/check?"
                            + "APIKey=" + MyApplication.api_key
                            + "&conf_id=3"
                            + "&user_id=" + MyApplication.UserId.toString();
                    AsyncTaskEvalCheck asyncTaskEvalCheck = new AsyncTaskEvalCheck(pref, this);
                    asyncTaskEvalCheck.execute(url);
                } else if (methodName.equals("EvalCheck")) {
                    String url = "evaluation/assignment?"
                            + "APIKey=" + MyApplication.api_key
                            + "&conf_id=3"
                            + "&user_id=" + MyApplication.UserId.toString();
                    AsyncTaskEvalAssignment asyncTaskEvalAssignment = new AsyncTaskEvalAssignment(pref, this);
                    asyncTaskEvalAssignment.execute(url);
                } else if (methodName.equals("EvalAssignment")) {
                    db_v1.parseEvaluationAssignment(result);
                    loadEnableSync("EvalAssignment");
                } else if (methodName.equals("SyncTrade")) {
                    db_v1.parseTrades(result);
                    loadEnableSync("SyncTrade");
                }
            } else {
                if(dlg.isShowing()){
                    dlg.dismiss();
                }
                // Falls back to the root view's context when the fragment is no longer attached to
                // an activity.
                if (getActivity() == null)
                    Toast.makeText(v.getContext(), "Please check your credentials.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getActivity(), "Please check your credentials.", Toast.LENGTH_LONG).show();
        }
        }
        else {
            if(dlg.isShowing()){
                dlg.dismiss();
            }
            Toast.makeText(getActivity(), "You are offline. Check your internet connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs only for a logged-in user with evaluation sync enabled. Its check result enters
     * taskResult as "EvalCheck" and so continues into the assignment request. This check URL
     * carries no conf_id.
     */
    public void loadEvaluation() {
        if (MyApplication.UserId > 0) {

            if (MyApplication.isEvalulationSync) {
                updateEvalStatusUI();
                //check notifications for evaluation
                String check_evaluation_user = "evaluation/check?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
                AsyncTaskEvalCheck asyncTaskEvalCheck = new AsyncTaskEvalCheck(pref, this);
                asyncTaskEvalCheck.execute(check_evaluation_user);
            }
        }
    }

    /**
     * Marks evaluation as available when any stored status of type "IC" has can_evaluate above 0.
     */
    private void updateEvalStatusUI() {
        EvaluationStatus status = new EvaluationStatus();

        List<EvaluationStatus> eva_status = status.getEvaluationStatus(pref);
        for (EvaluationStatus ev:eva_status) {
            if (ev.abs_type.equals("IC")) {
                if (ev.can_evaluate > 0)
                    isEvaluation = true;
            }
        }
    }

    /**
     * Creates the folder if needed and overwrites any existing file of the same name. The text is
     * written with the platform default charset. Errors are only printed, so the caller still
     * dismisses the dialog.
     */
    public void StoreJsonFile(String json, String fileName) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String filePath = path + fileName;
            File file = new File(filePath);
            file.createNewFile();
            try (OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = json.getBytes();
                output.write(buffer);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
