/*
 * Shows the queries stored on the device for the signed-in user, or a notice that then closes the
 * screen. onCreate first restores the user from the private "MyPref" preferences into
 * MyApplication's static fields. Only then does getData run, because it checks
 * MyApplication.UserId. With a user and at least one query, the list view is bound to a
 * CustomQueriesListAdapter, and tapping a row opens ViewQueryActivity for that query's QueryId.
 * With no user or no queries, a shared alert dialog is shown, and closing it finishes the
 * activity.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class QueriesActivity extends Activity {

    private ActionBar actionBar;
    TextView TitleText;
    Database db;
    AlertDialog.Builder builder;
    ImageView appImage;
    AlertDialog dlg;
    AlertDialog alertDialog;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    ArrayList<Query> queriesList = null;
    Intent nextActivity = null;
    String type = "";

    MySlidingPanelLayout mSlidingPanel;

    ListView mMenuList;
    CustomSliderMenuListAdapter adapterMenu;

    ArrayList<IconData> iconlst = new ArrayList<IconData>();

    ListView listView;

    private boolean shouldExecuteOnResume; // to prevent initial onResume()

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_queries);

        builder = new AlertDialog.Builder(this);
        // A single dialog instance is created here and reused by both notice branches of getData,
        // which configure and show it.
        alertDialog = new AlertDialog.Builder(this).create();

        //setup preference and editor
        pref = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        // Queries are read through this Database. A separate Database instance goes to
        // DatabaseManager.initializeInstance.
        db = new Database(this.getApplicationContext());
        DatabaseManager
                .initializeInstance(new Database(this.getApplicationContext()));


        listView = (ListView) findViewById(R.id.listView);

        //restore the stored user, if any
        loadDataFromLocal();

        // Must follow loadDataFromLocal, since getData decides between the list and the notice
        // from the UserId restored there.
        getData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The adapter holds Query objects, so the tapped row casts straight to Query and
                // its QueryId is sent on.
                Query query = (Query) listView.getItemAtPosition(position);

                try {
                    nextActivity = new Intent(QueriesActivity.this, ViewQueryActivity.class);

                    // ViewQueryActivity reads the id under the key "QueryId". Any exception while
                    // starting it is printed and the list stays open.
                    nextActivity.putExtra("QueryId",query.QueryId);
                    startActivity(nextActivity);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag starts false, so the first resume, which directly follows onCreate, only sets
        // it.
        if (shouldExecuteOnResume) {
        } else {
            shouldExecuteOnResume = true;
        }
    }


    public void getData() {

        setTitle("Queries");

        // A UserId of 0 means no user was restored, because it is the default when the preference
        // is missing. Any value of 0 or below skips the database and shows the notice instead.
        if(MyApplication.UserId > 0)
        {
            queriesList  = db.getQueryList();

            // An empty result leaves the list without an adapter and shows the notice instead.
            if(queriesList.size() > 0){

                CustomQueriesListAdapter adapter = new  CustomQueriesListAdapter(QueriesActivity.this, queriesList);
                listView.setAdapter(adapter);
            }
            else{
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                // Touching outside does not close the dialog. The OK button or a back press
                // dismisses it, and both paths lead to finish().
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage("\nYou can view queries received for the session, if you are presenting an abstract. Currently, You haven't received any queries.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

                // The dismiss listener covers every way the dialog closes, including the back key,
                // so the user never lands on an empty list.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        finish();
                    }
                });
                alertDialog.show();
            }
        }
        else{
            // Same notice as the empty-list case, shown when no user id was restored.
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setMessage("\nYou can view queries received for the session, if you are presenting an abstract. Currently, You haven't received any queries.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the sliding pane and turns the icon to match: 90 degrees when
        // opening, 0 when closing.
        if (item.getItemId() == android.R.id.home) {

            if (mSlidingPanel.isOpen()) {
                appImage.animate().rotation(0);
                mSlidingPanel.closePane();
            } else {
                appImage.animate().rotation(90);
                mSlidingPanel.openPane();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadDataFromLocal() {
        // A stored email marks a saved login. With the empty default nothing is restored, and
        // MyApplication keeps whatever values it already held.
        String email = pref.getString("email", "");
        if (!email.isEmpty()) {
            try {
                // A saved email without a "UserId" entry yields 0, which getData treats as no
                // user.
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the icon rotation in step with the pane when it opens or closes by other means than
     * the home button, using the same 0 and 90 degree angles.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelClosed(View arg0) {
            appImage.animate().rotation(0);
        }

        @Override
        public void onPanelOpened(View arg0) {
            appImage.animate().rotation(90);
        }

        @Override
        public void onPanelSlide(View arg0, float arg1) {
        }
    };
}
