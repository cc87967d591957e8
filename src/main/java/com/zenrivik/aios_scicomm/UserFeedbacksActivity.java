/*
 * Shows the feedback the logged-in user has received, read from a JSON file on external storage.
 * onCreate wires up the sliding menu panel and action bar. It then calls loadDataFromLocal, which
 * restores the login values from shared preferences into MyApplication, and only then calls
 * getData, which branches on MyApplication.UserId. getData either fills the list with the parsed
 * entries or shows a single reusable alert that closes the activity. The home button and the panel
 * listener keep the home icon's rotation in step with whether the menu pane is open.
 */
package com.zenrivik.aios_scicomm;

import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFeedbacksActivity extends AppCompatActivity {

    private ActionBar actionBar;
    com.zenrivik.aios_scicomm.MySlidingPanelLayout mSlidingPanel;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    CustomSliderMenuListAdapter adapterMenu;
    ListView mMenuList;
    ImageView appImage;
    TextView TitleText;
    /**
     * Stays null until getData assigns the parsed list.
     */
    ArrayList<UserFeedback> fbList = null;
    private boolean shouldExecuteOnResume;
    AlertDialog.Builder builder;
    /**
     * alertDialog is created once in onCreate and reused by both branches of getData; only one of
     * those branches runs for each call.
     */
    AlertDialog dlg, alertDialog;
    ListView listView;

    Intent nextActivity = null;
    String type = "";
    Database db;

    /**
     * This list is handed to the slide menu adapter, and nothing in this class adds entries to it.
     */
    ArrayList<IconData> iconlst = new ArrayList<IconData>();// icon list in slide
    // bar

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedbacks);

        builder = new AlertDialog.Builder(UserFeedbacksActivity.this);
        alertDialog = new AlertDialog.Builder(UserFeedbacksActivity.this).create();
        pref = getSharedPreferences("MyPref", 0);
        editor = pref.edit();

        mSlidingPanel = (com.zenrivik.aios_scicomm.MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
        mMenuList = (ListView) findViewById(R.id.MenuList);
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText = (TextView) findViewById(android.R.id.title);
        adapterMenu = new CustomSliderMenuListAdapter(UserFeedbacksActivity.this, iconlst);
        mMenuList.setAdapter(adapterMenu);
        mSlidingPanel.setPanelSlideListener(panelListener);
        mSlidingPanel.setParallaxDistance(200);

        actionBar = this.getSupportActionBar();
        actionBar.setIcon(R.drawable.menu);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));
        listView = (ListView) findViewById(R.id.listView);
        // This call must stay before getData: it sets MyApplication.UserId, which getData tests to
        // decide between the feedback list and the login prompt.
        loadDataFromLocal();

        getData();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shouldExecuteOnResume) {
            // this check is necessary;
            // otherwise this code will be executed also when activity is started,
            // although we need to execute this code only when coming back
            shouldExecuteOnResume = true;
        }
    }

    /**
     * If UserId is 0 or less, the user is asked to log in. Otherwise the feedbacks are loaded, and
     * an empty result shows an explanatory dialog. Both dialog paths end the activity.
     */
    public void getData() {
        setTitle("Feedback Received");
        if (MyApplication.UserId > 0) {
            fbList = getUserFeedbacks();
            if (fbList.size() > 0) {
                CustomUserFeedbackListAdapter adapter = new CustomUserFeedbackListAdapter(UserFeedbacksActivity.this, fbList);
                // The list adapter is only installed when there is at least one feedback entry, so
                // an empty list never reaches it.
                listView.setAdapter(adapter);
            } else {
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                // Touching outside does not close the dialog. The OK button and any other
                // dismissal, such as the back key, both reach finish, so the user cannot stay on
                // an empty screen.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage("You can view feedback received for the session. if you are presenting an abstract. Currently, You haven't received any feedback.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                });

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();

                    }
                });

                alertDialog.show();
            }
        } else {
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            // Same dismissal handling as the empty-list dialog above: the only ways out lead to
            // finish.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setMessage("Cannot provide feedback without logging in. Tap on Settings icon (found in the bottom of this screen) to login. Return to this abstract after logging in to provide feedback.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();

                }
            });

            alertDialog.show();

        }

    }

    /**
     * Rotates the home icon to 90 degrees when the menu pane opens and back to 0 when it closes.
     * Sliding itself does nothing.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelOpened(View panel) {
            if (appImage != null) appImage.animate().rotation(90);
        }

        @Override
        public void onPanelClosed(View panel) {
            if (appImage != null) appImage.animate().rotation(0);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Toggles the pane from its current state, setting the icon rotation directly so
                // that it matches even before the panel callbacks fire.
                if (mSlidingPanel.isOpen()) {
                    if (appImage != null) appImage.animate().rotation(0);
                    mSlidingPanel.closePane();
                } else {
                    if (appImage != null) appImage.animate().rotation(90);
                    mSlidingPanel.openPane();
                }
                break;
        }

        // Every item, home included, still goes to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the list from a JSON array of objects. Each object needs every key read below; getInt
     * and getString throw on a missing key.
     */
    public ArrayList<UserFeedback> getUserFeedbacks() {
        String jsonStr = "";
        Helper helper = new Helper();
        ArrayList<UserFeedback> al = new ArrayList<UserFeedback>();
        String dir = Environment.getExternalStorageDirectory() + File.separator + "AIOS"
                + File.separator;
        File file = new File(dir + "feedbacks.json");

        // When the file does not exist, jsonStr stays empty and the JSONArray constructor below
        // throws, so the method returns an empty list.
        if (file.exists()) {
            BitmapFactory.decodeFile(file.getAbsolutePath());
            jsonStr = helper.readFolderJSONFile(UserFeedbacksActivity.this,"feedbacks.json");
        }

        // One catch surrounds the whole loop. A bad entry stops parsing there, and the entries
        // already added are returned. For example, if the third of five objects lacks "title", the
        // result holds two feedbacks.
        try {
            JSONArray jA = new JSONArray(jsonStr);
            JSONObject obj = null;
            for (int i = 0; i < jA.length(); i++) {
                obj = jA.getJSONObject(i);
                UserFeedback fb = new UserFeedback();
                fb.user_id = obj.getInt("user_id");
                fb.name = obj.getString("name");
                fb.abs_type = obj.getString("abs_type");
                fb.abs_id = obj.getInt("abs_id");
                fb.abs_no = obj.getInt("abs_no");
                fb.rating = obj.getString("rating");
                fb.suggestions = obj.getString("suggestions");
                fb.feedback_at = obj.getString("feedback_at");
                fb.title = obj.getString("title");
                al.add(fb);

            }
        } catch (Exception ex) {
            Log.i("LOG", ex.getMessage());
        }
        return al;
    }

    private void loadDataFromLocal() {
        // Login values are restored only when a non-empty email is stored. Otherwise MyApplication
        // keeps whatever values it already holds.
        if (!pref.getString("email", "").isEmpty()) {
            try {
                // A stored email without a stored UserId gives 0 here, which sends getData to the
                // login prompt.
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
