/*
 * Collects a star rating and free-text suggestions as evaluation feedback, stores them with
 * Database.SaveFeedback, and returns RESULT_OK with isCompleted set to true. Before the form can
 * be submitted, the saved user profile is copied from shared preferences into MyApplication so
 * that the feedback carries the current UserId. The abs_type extra is copied onto the record
 * unchanged, and feedback_for is always "EVALUATION". The home button opens or closes the sliding
 * menu panel.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class EvalFeedbackActivity extends Activity {
    TextView TitleText;
    Button btnSubmit;
    EditText txtsuggestions;
    RatingBar ratingBar1;

    Database db;
    String abs_type,feedback_for;
     Feedback feedback;
    ImageView appImage;

    private ActionBar actionBar;
    MySlidingPanelLayout mSlidingPanel;
    ListView mMenuList;

    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    CustomSliderMenuListAdapter adapterMenu;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelOpened(View arg0) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eval_feedback);

        // Mode 0 is Context.MODE_PRIVATE, so the "MyPref" file can be read only by this app.
        pref = getSharedPreferences("MyPref", 0); // 0 - for private mode
        editor = pref.edit();


        mSlidingPanel = (MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
        mMenuList = (ListView) findViewById(R.id.MenuList);
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText = (TextView) findViewById(android.R.id.title);

        actionBar = getActionBar();
        actionBar.setIcon(R.drawable.menu);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setTitle("Feedback");

        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        txtsuggestions = (EditText) findViewById(R.id.txtsuggestions);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));
        Bundle b = getIntent().getExtras();
        if(b != null) {
            abs_type = b.getString("abs_type");
        }
        feedback_for = "EVALUATION";
        // Runs before any submit is possible, so MyApplication.UserId holds the stored id when the
        // Feedback object is built.
        loadDataFromLocal();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save to local database and finish activity
                String ratingvalue = String.valueOf(ratingBar1.getRating());
                String suggestions = txtsuggestions.getText().toString();
                Log.i("EvalFeedback",ratingvalue);
                if (ratingvalue.isEmpty() || ratingvalue.equals("0.0") ) {
                    Toast.makeText(getApplicationContext(), "please rate us", Toast.LENGTH_LONG).show();
                } else {
                    feedback = new Feedback();
                    feedback.user_id = MyApplication.UserId;
                    feedback.abs_type = abs_type;
                    feedback.feedback_for = feedback_for;
                    feedback.rating = String.valueOf(ratingBar1.getRating());
                    feedback.suggestions = txtsuggestions.getText().toString();
                    db.SaveFeedback(feedback);
                    // Marks the feedback as finished, so a caller that reads isCompleted from the
                    // result can close itself as well.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isCompleted",true);
                    setResult(RESULT_OK,returnIntent);
                    finish();
                    // The toast uses the application context, so it still appears after finish has
                    // closed this screen.
                    Toast.makeText(getApplicationContext(), "Thank you for your feedback. Do not forget to tap the SYNC button to send your scores to the Scientific Committee. By not syncing, your scores remain only in your device and DOES NOT reach the scientific committee.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void loadDataFromLocal() {

        // The profile is loaded only when a non-empty email is stored. A missing UserId defaults
        // to 0 and is_beta_user to 0.
        if (!pref.getString("email", "").isEmpty()) {
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Toggles the sliding menu panel from the home button and rotates the icon to match.
            // The null checks cover a layout without android.R.id.home.
            case android.R.id.home:
                if (mSlidingPanel.isOpen()) {
                    if (appImage != null) appImage.animate().rotation(0);
                    mSlidingPanel.closePane();
                } else {
                    if (appImage != null) appImage.animate().rotation(90);
                    mSlidingPanel.openPane();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
