/*
 * Shows the signed-in user's evaluation progress for four abstract types (IC, FP, PP, VT) and
 * starts a chained sync with the server. updateStatusUI reads counts from the local Database and
 * fills one table row per type. It hides rows with no allocations and copies each type's
 * can_evaluate flag into MyApplication, where the row click handlers read it before opening
 * EvalAbstractsActivity. The sync button runs four asynchronous tasks in a fixed order: evaluation
 * sync, check, assignment, then feedback sync. Each is started from taskResult when the previous
 * one reports back, the last one refreshes the screen, and a blocking dialog stays up for the
 * whole chain.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TaskDelegate so that each async task reports back to taskResult, which drives the
 * sync chain step by step.
 */
public class EvaluationsActivity extends Activity implements TaskDelegate{

    ArrayList<Abstract_v1> abstracts;
    ArrayList<Feedback> feedbacks;
    long hrs;
    /**
     * Wait dialog for one sync run; it is created in checkForDate and closed only from taskResult.
     */
    AlertDialog dlg;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Database db;
    Helper helper;
    String arrJson;
    private Button btnSyc;
    private TextView lblICStatus,lblICLastDate,lblFPStatus,lblFPLastDate,lblPPStatus,lblPPLastDate,lblVTStatus,lblVTLastDate;
    private TableRow rowIC,rowFP,rowPP,rowVT;
    /**
     * False until the first onResume, so the refresh already done in onCreate is not repeated
     * straight after it.
     */
    private boolean shouldExecuteOnResume;
    AlertDialog.Builder builder;
    /**
     * Filled from the database by updateStatusUI and sent as last_sync_at in the sync request.
     */
    String lastSync_at;
    ArrayList<EvaluationStatus> status;
    /**
     * These four flags hold 0 or 1 and are rebuilt on every updateStatusUI call; 1 means that
     * type's row is shown.
     */
    int isICVisible = 0;
    int isFPVisible = 0;
    int isPPVisible = 0;
    int isVTVisible = 0;
    EvaluationStatus evl = new EvaluationStatus();


    private ActionBar actionBar;
    MySlidingPanelLayout mSlidingPanel;
    CustomSliderMenuListAdapter adapterMenu;

    ListView mMenuList;

    ImageView appImage;
    TextView TitleText;
    private TextView txtName;
    ArrayList<IconData> iconlst = new ArrayList<IconData> ();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluations);
        builder = new AlertDialog.Builder(this);
        pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        editor = pref.edit();
        helper = new Helper();

        setTitle("Evaluation");
        lblICStatus = (TextView)findViewById(R.id.lblICStatus);
        lblICLastDate = (TextView)findViewById(R.id.lblICLastDate);

        lblFPStatus = (TextView)findViewById(R.id.lblFPStatus);
        lblFPLastDate = (TextView)findViewById(R.id.lblFPLastDate);

        lblPPStatus = (TextView)findViewById(R.id.lblPPStatus);
        lblPPLastDate = (TextView)findViewById(R.id.lblPPLastDate);

        lblVTStatus = (TextView)findViewById(R.id.lblVTStatus);
        lblVTLastDate = (TextView)findViewById(R.id.lblVTLastDate);

        rowIC = (TableRow)findViewById(R.id.rowIC);
        rowFP = (TableRow)findViewById(R.id.rowFP);
        rowPP = (TableRow)findViewById(R.id.rowPP);
        rowVT = (TableRow)findViewById(R.id.rowVT);
        btnSyc = (Button)findViewById(R.id.btnSync);

        // db serves this activity's own queries, while DatabaseManager is initialised with a
        // second Database instance of its own.
        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));

        mSlidingPanel = (MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
        mSlidingPanel.setPanelSlideListener(panelListener);
        mMenuList = (ListView) findViewById(R.id.MenuList);
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText = (TextView) findViewById(android.R.id.title);

        // Fills the labels and row visibility, and sets the MyApplication flags that the row
        // handlers below check.
        updateStatusUI();
        rowIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap does nothing unless updateStatusUI set this flag to 1; any exception
                    // while starting the activity is printed and swallowed.
                    if (MyApplication.canEvaluateIC == 1) {
                        Intent intent = new Intent(getApplicationContext(), EvalAbstractsActivity.class);
                        intent.putExtra("absType", "IC");
                        startActivity(intent);

                    }
                }catch (Exception e){e.printStackTrace();}

            }
        });
        rowFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same guard for FP; the absType extra tells EvalAbstractsActivity which set
                    // of abstracts to list.
                    if (MyApplication.canEvaluateFP == 1) {
                        Intent intent = new Intent(getApplicationContext(), EvalAbstractsActivity.class);
                        intent.putExtra("absType", "FP");
                        startActivity(intent);

                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        rowPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same guard and extra, for PP.
                    if (MyApplication.canEvaluatePP == 1) {
                        Intent intent = new Intent(getApplicationContext(), EvalAbstractsActivity.class);
                        intent.putExtra("absType", "PP");
                        startActivity(intent);

                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        rowVT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same guard and extra, for VT.
                    if (MyApplication.canEvaluateVT == 1) {
                        Intent intent = new Intent(getApplicationContext(), EvalAbstractsActivity.class);
                        intent.putExtra("absType", "VT");
                        startActivity(intent);

                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        btnSyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOnline also stores its result in MyApplication.isOnline, which taskResult
                // checks at every step of the sync.
                if (isOnline()) {
                    checkForDate();
                } else {
                    Toast.makeText(getApplicationContext(), "You are offline", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rebuilds the screen from the database: the last sync marker, one EvaluationStatus per type,
     * the label texts, row visibility and the global can-evaluate flags.
     */
    private void updateStatusUI(){
        lastSync_at = db.getLastSync();
        status = db.getEvaluationStatus(pref);
        isICVisible = 0;
        isFPVisible = 0;
        isPPVisible = 0;
        isVTVisible = 0;
        // Reset before the loop, so a type missing from status ends up hidden and cannot be
        // tapped.
        MyApplication.canEvaluateIC = 0;
        MyApplication.canEvaluateFP = 0;
        MyApplication.canEvaluatePP = 0;
        MyApplication.canEvaluateVT = 0;

        for(EvaluationStatus es : status){
            if(es.abs_type.equals("IC")){
                // Pending is allocated minus evaluated: with 10 allocated and 4 evaluated the
                // label reads "Evaluated : 4 / Pending : 6".
                lblICStatus.setText("Evaluated : " + es.evaluated + " / Pending : " + String.valueOf(es.allocated - es.evaluated));
                lblICLastDate.setText("Last date : " + es.end_date);


                // A row appears only with at least one allocation, and can_evaluate is copied only
                // then, so a type with nothing allocated keeps its flag at 0.
                if(es.allocated > 0) {
                    isICVisible = 1;
                    MyApplication.canEvaluateIC =es.can_evaluate;

                }
            }else if(es.abs_type.equals("FP")){
                lblFPStatus.setText("Evaluated : " + es.evaluated + " / Pending : " + String.valueOf(es.allocated - es.evaluated));
                lblFPLastDate.setText("Last date : " + es.end_date);
                if(es.allocated >0) {
                    isFPVisible = 1;
                    MyApplication.canEvaluateFP = es.can_evaluate;

                }
            }else if(es.abs_type.equals("PP")){
                lblPPStatus.setText("Evaluated : " + es.evaluated + " / Pending : " + String.valueOf(es.allocated - es.evaluated));
                lblPPLastDate.setText("Last date : " + es.end_date);
                if(es.allocated >0) {
                    isPPVisible = 1;
                    MyApplication.canEvaluatePP = es.can_evaluate;

                }
            }else if(es.abs_type.equals("VT")){
                lblVTStatus.setText("Evaluated : " + es.evaluated + " / Pending : " + String.valueOf(es.allocated - es.evaluated));
                lblVTLastDate.setText("Last date : " + es.end_date);
                if(es.allocated >0) {
                    isVTVisible = 1;
                    MyApplication.canEvaluateVT = es.can_evaluate;

                }
            }
        }
        // Hidden rows use GONE, so they take no space in the table.
        if(isICVisible == 1)
            rowIC.setVisibility(View.VISIBLE);
        else
            rowIC.setVisibility(View.GONE);

        if(isFPVisible == 1)
            rowFP.setVisibility(View.VISIBLE);
        else
            rowFP.setVisibility(View.GONE);

        if(isPPVisible == 1)
            rowPP.setVisibility(View.VISIBLE);
        else
            rowPP.setVisibility(View.GONE);

        if(isVTVisible == 1)
            rowVT.setVisibility(View.VISIBLE);
        else
            rowVT.setVisibility(View.GONE);
    }

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo
     * counts as offline.
     */
    private Boolean isOnline(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null && info.isConnected()){
            MyApplication.isOnline = true;
            return true;
        }else{
            MyApplication.isOnline = false;
            return false;
        }
    }

    /**
     * Starts the sync chain: it shows a non-cancellable wait dialog, collects the locally stored
     * evaluations and posts them along with the last sync marker.
     */
    public void checkForDate(){
        builder.setMessage("Please wait while syncing with central server...");
        builder.setCancelable(false);
        dlg = builder.create();
        dlg.show();

        // This is null when no evaluations are waiting, not an empty JSON array.
        arrJson = getSyncEvalByJson();

        // A null marker becomes empty, so the query does not carry the text "null".
        if(lastSync_at == null) lastSync_at = "";
        String url = "evaluation/sync?APIKey=" +MyApplication.api_key + "&conf_id=3&user_id=" + MyApplication.UserId.toString() + "&last_sync_at=" + lastSync_at;
        // Only spaces are escaped; all other characters in the values are sent as they are.
        url = url.replaceAll(" ", "%20");
        new AsyncTaskEvalSync(pref,this).execute(url, arrJson);
    }

    /**
     * Callback from the async tasks. taskName picks the next step, so the order is EvalSync,
     * EvalCheck, EvalAssignment, SyncFeedback, and each request starts only after the previous
     * task has returned.
     */
    public void taskResult(String taskName,String result,String errorCode) {

        // When MyApplication.isOnline is false, the chain stops here and the non-cancellable
        // dialog is closed.
        if(MyApplication.isOnline) {
            if (taskName.equals("EvalSync")) {
                db.parseEvaluationSync(result);

                String url = "evaluation/check?APIKey=" + MyApplication.api_key + "&conf_id=3&user_id=" + MyApplication.UserId.toString();
                new AsyncTaskEvalCheck(pref, this).execute(url);

            } else if (taskName.equals("EvalCheck")) {
                String url = "evaluation/assignment?APIKey=" +MyApplication.api_key + "&conf_id=3&user_id=" + MyApplication.UserId.toString();
                new AsyncTaskEvalAssignment(pref, this).execute(url);

            } else if (taskName.equals("EvalAssignment")) {
                db.parseEvaluationAssignment(result);

                String url = "feedback/sync?APIKey=" +MyApplication.api_key + "&conf_id=3&user_id=" + MyApplication.UserId.toString();
                url = url.replaceAll(" ", "%20");
                // The feedback payload is built only now, after assignments are parsed, and it is
                // null when nothing is pending.
                new AsyncTaskFeedbackSync(pref, this).execute(url, getSyncFeedbackByJson());
            }else if (taskName.equals("SyncFeedback")) {

                db.parseFeedbacks(result);
                // Last step: closes the dialog and re-reads the database so the rows show the
                // synced counts.
                dlg.dismiss();
                Toast.makeText(getApplicationContext(),"Syncing completed." , Toast.LENGTH_LONG).show();
                updateStatusUI();

            }
        }else{
            dlg.dismiss();
            Toast.makeText(getApplicationContext(),"You are offline. Check your internet connectivity." , Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds one JSON object per abstract that the database lists for SyncEvaluation, holding the
     * marks m1 to m5 and the update count; the list is also kept in abstracts.
     */
    public String getSyncEvalByJson(){

        abstracts = db.getAbstracts(null, MyApplication.Abstracts_type.SyncEvaluation,false);

        JSONArray arr = new JSONArray();
        for(Abstract_v1 abs : abstracts)
        {
            try{
                JSONObject obj = new JSONObject();
                obj.put("mark_id", abs.mark_id.toString());
                obj.put("abs_id", abs.abs_id.toString());
                obj.put("user_id", MyApplication.UserId.toString());
                obj.put("mark_update_count", abs.mark_update_count);
                // Null comments are sent as an empty string, so the key is always present.
                obj.put("comments", abs.comments == null ? "" : abs.comments);
                obj.put("m1", abs.m1);
                obj.put("m2", abs.m2);
                obj.put("m3", abs.m3);
                obj.put("m4", abs.m4);
                obj.put("m5", abs.m5);
                obj.put("abs_type",abs.abs_type.toString());
                arr.put(obj);

            }catch (JSONException je){

            }

        }
        if(arr.length() > 0)
            return arr.toString();
        else
            return null;
    }



    /**
     * Same shape as getSyncEvalByJson, built from the current user's feedback rows that
     * db.getSyncFeedbacks returns; returns null when there are none.
     */
    public String getSyncFeedbackByJson(){

        feedbacks = db.getSyncFeedbacks(MyApplication.UserId);

        JSONArray arr = new JSONArray();
        for(Feedback fb : feedbacks)
        {
            try{
                JSONObject obj = new JSONObject();
                obj.put("user_id", fb.user_id.toString());
                obj.put("feedback_for", fb.feedback_for);
                obj.put("rating", fb.rating);
                obj.put("suggestions", fb.suggestions);
                obj.put("abs_type", fb.abs_type);
                obj.put("abs_id",fb.abs_id);

                arr.put(obj);

            }catch (JSONException je){
            }

        }
        if(arr.length() > 0)
            return arr.toString();
        else
            return null;
    }

    /**
     * Skips the first call, which follows onCreate's own refresh; later resumes, such as returning
     * from EvalAbstractsActivity, reload the counts.
     */
    public void onResume(){
        super.onResume();
        if(shouldExecuteOnResume){
            updateStatusUI();
        } else{
            shouldExecuteOnResume = true;
        }
    }



    // Slider Call back
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {

        @Override
        public void onPanelOpened(View arg0) {

            // Rotates the home icon to 90 degrees while the menu pane is open and back to 0 when
            // it closes; the null check covers a missing icon view.
            if (appImage != null) appImage.animate().rotation(90);
        }

        @Override
        public void onPanelClosed(View arg0) {

            if (appImage != null) appImage.animate().rotation(0);

        }

        @Override
        public void onPanelSlide(View arg0, float arg1) {

        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home toggles the sliding pane and sets the same icon angles as panelListener; every item
        // is still passed on to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:

                // Action when slider button is selected
                if(mSlidingPanel.isOpen()) {

                    appImage.animate().rotation(0);
                    mSlidingPanel.closePane();

                } else {

                    appImage.animate().rotation(90);
                    mSlidingPanel.openPane();

                }


                break;


            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
