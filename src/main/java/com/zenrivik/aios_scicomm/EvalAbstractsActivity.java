/*
 * Lists the abstracts of one type that are awaiting evaluation and opens the matching evaluation
 * screen for the abstract the user taps. onCreate reads the absType extra and prepares one Intent
 * for IC, FP, PP or VT. Each tap adds the abstract id to that Intent and starts it for a result.
 * When the child returns RESULT_OK with isCompleted set, this screen finishes. On every resume
 * after the first, the list is reloaded, so it reflects evaluations saved meanwhile.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class EvalAbstractsActivity extends Activity {

    TextView TitleText;
    ImageView appImage;
    private ActionBar actionBar;
    MySlidingPanelLayout mSlidingPanel;
    ListView mMenuList;
    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    CustomSliderMenuListAdapter adapterMenu;
    Database db;
    ArrayList<Abstract_v1> abstractList;
    ArrayList<Abstract_v1> abstractListTemp;
    String absType = null;
    ListView listView;
    private boolean shouldExecuteOnResume;
    Intent nextActivity=null;
    /**
     * Rotates the home icon to 90 degrees when the panel opens and back to 0 when it closes, so
     * the icon matches the panel state set from onOptionsItemSelected.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelClosed(View arg0) {
            if (appImage != null) appImage.animate().rotation(0);
        }

        @Override
        public void onPanelOpened(View arg0) {
            if (appImage != null) appImage.animate().rotation(90);
        }

        @Override
        public void onPanelSlide(View arg0, float arg1) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eval_abstracts);

        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));


        mSlidingPanel = (MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
        mSlidingPanel.setPanelSlideListener(panelListener);
        mMenuList = (ListView) findViewById(R.id.MenuList);
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText = (TextView) findViewById(android.R.id.title);


        Bundle b = getIntent().getExtras();
        if(b != null) {
            absType = b.getString("absType");
        }
        // The absType extra is required: if it is missing, absType stays null and this call
        // throws. For types outside these four, nextActivity stays null, and a tap then fails
        // inside the click handler's try block.
        if (absType.equals("IC")) {
            nextActivity = new Intent(getApplicationContext(), EvaluationICActivity.class);
            nextActivity.putExtra("absType", absType);
            this.setTitle("Instruction Course");
        } else if (absType.equals("FP")) {
            nextActivity = new Intent(getApplicationContext(), EvaluationFPActivity.class);
            nextActivity.putExtra("absType", absType);
            this.setTitle("Free Papers");
        } else if (absType.equals("PP")) {
            nextActivity = new Intent(getApplicationContext(), EvaluationPPActivity.class);
            nextActivity.putExtra("absType", absType);
            this.setTitle("Physical Poster");
        }
        else if (absType.equals("VT")) {
            nextActivity = new Intent(getApplicationContext(), EvaluationVTActivity.class);
            nextActivity.putExtra("absType", absType);
            this.setTitle("Videos");
        }
        // load_data assigns listView, so it must run before the click listener is attached below.
        load_data();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final Abstract_v1 item = (Abstract_v1) listView.getItemAtPosition(position);
                try{
                    // The same Intent is reused for every tap, and putExtra replaces the previous
                    // absId. Request code 1 is the one that onActivityResult checks.
                    nextActivity.putExtra("absId",item.abs_id);
                    startActivityForResult(nextActivity, 1);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                if(b!=null)
                {
                    // getBoolean returns false when the key is absent, so a result without
                    // isCompleted keeps this screen open.
                    Boolean isCompleted = b.getBoolean("isCompleted");
                    if(isCompleted) {
                        finish();
                    }
                }
            }
            else if(resultCode == RESULT_CANCELED)
            {
                System.out.println("RESULT CANCELLED");
            }
        }
    }

    public void load_data()
    {
        // Queries the abstracts of absType in the ListEvaluation mode with false as the third
        // argument, then logs how many came back.
        abstractList = db.getAbstracts(absType, MyApplication.Abstracts_type.ListEvaluation,false);
        Log.i("LOG-DATA", Integer.toString(abstractList.size()));
        //List all data here
        listView = (ListView) findViewById(R.id.listView);
        CustomEvalAbstractListAdapter adapter = new CustomEvalAbstractListAdapter(EvalAbstractsActivity.this, abstractList);
        listView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first

        // reload on every resume except the first one
        if (shouldExecuteOnResume) {
            load_data();
        } else {
            shouldExecuteOnResume = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Toggles the sliding panel from the home button and rotates the icon to match.
                // The event is still passed on to the superclass afterwards.
                if (mSlidingPanel.isOpen()) {
                    appImage.animate().rotation(0);
                    mSlidingPanel.closePane();
                } else {
                    appImage.animate().rotation(90);
                    mSlidingPanel.openPane();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
