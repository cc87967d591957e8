/*
 * Shows one physical-poster ("PP") abstract, loaded from the local database by the id in the
 * launching intent, and lets the evaluator score it with four 0–10 spinners and a comment. Each
 * spinner change stores its mark in one of the m*Selected fields through onItemSelected. Save
 * accepts only when all four are set, then writes the marks and their sum with db.saveMark. After
 * a save it either leaves the evaluation flow, when no PP abstracts are pending, or opens the next
 * abstract. Horizontal swipes anywhere on screen move to the previous or next abstract by starting
 * a fresh instance of this activity and finishing the current one.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class EvaluationPPActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Built in onCreate by popupWindow(); clicking one of its items only logs ids and dismisses
     * it.
     */
    PopupWindow popup;
    private Spinner spinnerM1, spinnerM2, spinnerM3, spinnerM4;
    private TextView lblAbsNo, lblSection, lblTitle, lblSynopsis, lblTopics, lblResume, lblLevel;
    private EditText txtComments;
    private Button btnSave;

    CustomSliderMenuListAdapter adapterMenu;
    Database db;
    ArrayList<IconData> iconlst = new ArrayList<IconData>();

    private ActionBar actionBar;
    ListView mMenuList;
    MySlidingPanelLayout mSlidingPanel;
    ImageView appImage;
    TextView TitleText;

    /**
     * Index 0 is the "Select" placeholder and index i holds score i-1; getIndexFromScore and
     * onItemSelected both depend on this offset of one.
     */
    String[] marks = new String[]{"Select", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    Integer m1 = null;
    Integer m2 = null;
    Integer m3 = null;
    Integer m4 = null;
    /**
     * Null means the spinner still shows "Select". The fields are written by onItemSelected and
     * read by isValid and the save handler.
     */
    Integer m1Selected = null;
    Integer m2Selected = null;
    Integer m3Selected = null;
    Integer m4Selected = null;
    String commentsTyped = null;
    private TableLayout tableLayout;
    private ScrollView scrollView;
    OnSwipeTouchListener touchEval;
    float x1, x2, y1, y2;

    Integer absId = null;
    Abstract_v1 abs = null;

    /**
     * Builds a focusable popup 400 px wide whose content is a white list of the marks array, using
     * the views from marksAdapter.
     */
    public PopupWindow popupWindow() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        ListView listViewSort = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewSort.setAdapter(marksAdapter(marks));

        listViewSort.setBackgroundColor(Color.WHITE);

        // set the item click listener
        listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("LOG", String.valueOf(parent.getId()));
                Log.i("LOG", String.valueOf(position));
                Log.i("LOG", String.valueOf(id));
                Log.i("LOG", String.valueOf(btnSave.getId()));
                // Dismisses the popup field rather than a local, which is the same object once
                // onCreate has assigned the result of this method to it.
                popup.dismiss();
            }
        });

        // some other visual settings
        popupWindow.setFocusable(true);
        popupWindow.setWidth(400);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    /**
     * getView builds a new black 15-size TextView for every position instead of reusing
     * convertView, and tags it with its own text.
     */
    private ArrayAdapter<String> marksAdapter(String marks[]) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, marks) {

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                // setting the ID and text for every items in the list
                String item = getItem(position);

                // visual settings for the list item
                TextView listItem = new TextView(EvaluationPPActivity.this);

                listItem.setText(item);
                listItem.setTag(item);
                listItem.setTextSize(15);
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTextColor(Color.BLACK);

                return listItem;
            }
        };

        return adapter;
    }

    // When menu icon is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home icon toggles the sliding pane. Its rotation (90 open, 0 closed) matches what
        // panelListener applies, so the icon agrees whether the pane moved by tap or by drag.
        if (item.getItemId() == android.R.id.home) {

            if (mSlidingPanel.isOpen()) {
                appImage.animate().rotation(0);
                mSlidingPanel.closePane();

            } else {
                appImage.animate().rotation(90);
                mSlidingPanel.openPane();
            }
        }

        // Other items and the home item still go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the app icon rotation in step with the pane state: 90 degrees when opened and 0 when
     * closed. Sliding progress is ignored.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {

        // Panel is Closed
        @Override

        public void onPanelClosed(View arg0) {

            // Rotate Icon
            appImage.animate().rotation(0);

        }

        // Panel is Opened

        @Override

        public void onPanelOpened(View arg0) {

            // Rotate Icon
            appImage.animate().rotation(90);

        }

        @Override

        public void onPanelSlide(View arg0, float arg1) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_pp);

        // Two separate Database objects are made: db serves every query in this activity, and the
        // second is registered with DatabaseManager.
        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));
        popup = popupWindow();

        setTitle("Physical Poster");

        mSlidingPanel = findViewById(R.id.SlidingPanel);

        mMenuList = findViewById(R.id.MenuList);

        appImage = findViewById(android.R.id.home);

        TitleText = findViewById(android.R.id.title);

        // If extras exist but lack "absId", Bundle.getInt returns 0, so absId becomes 0 rather
        // than staying null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            absId = extras.getInt("absId");
        }

        // abs stays null when no id arrived or the lookup returns null. All view binding, spinner
        // setup and the save listener below are then skipped, and the spinner fields stay null.
        if(absId != null)
            abs = db.getAbstract(absId);

        if(abs != null) {

            lblAbsNo = findViewById(R.id.lblAbsNo);
            lblSection = findViewById(R.id.lblSection);
            lblTitle = findViewById(R.id.lblTitle);
            lblSynopsis = findViewById(R.id.lblSynopsis);

            // Joins the type with the number, so a PP abstract shows as "PP" followed by its
            // number.
            lblAbsNo.setText(abs.abs_type + abs.abs_no);
            lblSection.setText(abs.category);
            lblTitle.setText(abs.title);
            lblSynopsis.setText(abs.synopsis);

            spinnerM1 = findViewById(R.id.spinnerM1);
            spinnerM1.setOnItemSelectedListener(this);
            // Each spinner gets its own adapter over the shared marks array, with spinner_item for
            // the closed view.
            ArrayAdapter spinnerMarkAdapter = new ArrayAdapter(EvaluationPPActivity.this, R.layout.spinner_item, marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM1.setAdapter(spinnerMarkAdapter);

            // A stored mark of 7 selects index 8 ("7"), and a null mark selects "Select". When the
            // spinner reports this selection, onItemSelected fills m1Selected, so earlier marks
            // count as entered without being picked again.
            spinnerM1.setSelection(getIndexFromScore(abs.m1));

            spinnerM2 = findViewById(R.id.spinnerM2);
            spinnerM2.setOnItemSelectedListener(this);
            spinnerMarkAdapter = new ArrayAdapter(EvaluationPPActivity.this, R.layout.spinner_item, marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM2.setAdapter(spinnerMarkAdapter);
            spinnerM2.setSelection(getIndexFromScore(abs.m2));


            spinnerM3 = findViewById(R.id.spinnerM3);
            spinnerM3.setOnItemSelectedListener(this);
            spinnerMarkAdapter = new ArrayAdapter(EvaluationPPActivity.this, R.layout.spinner_item, marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM3.setAdapter(spinnerMarkAdapter);
            spinnerM3.setSelection(getIndexFromScore(abs.m3));


            spinnerM4 = findViewById(R.id.spinnerM4);
            spinnerM4.setOnItemSelectedListener(this);
            spinnerMarkAdapter = new ArrayAdapter(EvaluationPPActivity.this, R.layout.spinner_item, marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM4.setAdapter(spinnerMarkAdapter);
            spinnerM4.setSelection(getIndexFromScore(abs.m4));

            txtComments = findViewById(R.id.txtComments);
            txtComments.setText(abs.comments);

            btnSave = findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Also guards the sum below, because adding a null Integer would throw while
                    // unboxing.
                    if (isValid()) {

                        commentsTyped = txtComments.getText().toString();
                        // For example, marks 7, 8, 6 and 9 give a total of 30.
                        Integer total = m1Selected + m2Selected + m3Selected + m4Selected;
                        // Null goes in the fifth mark slot. On failure the screen stays put so the
                        // user can retry.
                        if (!db.saveMark("PP", absId, m1Selected, m2Selected, m3Selected, m4Selected, null, total, commentsTyped)) {
                            Toast.makeText(getApplicationContext(), "Not saved, please try again", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // check how many abstracts are still waiting for evaluation
                        int remainingCountToEvaluate = db.getEvaluationPendingCount("PP");

                        if (remainingCountToEvaluate == 0) {

                            // Feedback is requested only once per abstract type. When it already
                            // exists, the activity returns isCompleted to its caller instead.
                            boolean alreadyHasEvaluationFeedback = db.isFeedbackAbsType("PP", MyApplication.EvalulationFeedback);
                            if(alreadyHasEvaluationFeedback == false){
                                Toast.makeText(getApplicationContext(), "Thank you for taking your time to complete the evaluation. Please do spend a moment to share your feedback.", Toast.LENGTH_LONG).show();
                                Intent i = new Intent(getApplicationContext(), EvalFeedbackActivity.class);
                                i.putExtra("abs_type", "PP");
                                // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target
                                // on to the feedback screen.
                                i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                startActivity(i);
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Ensure that you sync marks with remote server before the last date.", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent();
                                intent.putExtra("isCompleted", true);
                                setResult(Activity.RESULT_OK, intent);
                            }

                            // Runs in both branches, so the last save always closes this screen.
                            finish();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();

                            // Direction 1 is the same one a left swipe uses, and 0 is what a right
                            // swipe uses.
                            Abstract_v1 nextAbs = db.changeAbstract("PP", abs.evaluation_order_by, 1);
                            proceedToNextActivity(nextAbs);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter your scores", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        scrollView = (ScrollView) findViewById(R.id.scrollView);
        touchEval = new OnSwipeTouchListener(getApplicationContext()){
            public void onSwipeRight() {
                // With no abstract loaded there is no neighbour to look up. proceedToNextActivity
                // then receives null and does nothing.
                Abstract_v1 nextAbs = abs == null ? null : db.changeAbstract("PP", abs.evaluation_order_by , 0);
                proceedToNextActivity(nextAbs);
            }
            public void onSwipeLeft() {
                Abstract_v1 nextAbs = abs == null ? null : db.changeAbstract("PP", abs.evaluation_order_by , 1);
                proceedToNextActivity(nextAbs);
            }
            public void onSwipeTop() {
            }
            public void onSwipeBottom() {
            }
        };

        // dispatchTouchEvent also feeds every event to this listener's gesture detector, so swipes
        // work over child views too.
        scrollView.setOnTouchListener(touchEval);


        // A PP abstract with all four marks stored gets the "evaluated" background; anything else
        // gets white.
        if(abs != null && abs.abs_type.equals("PP") && abs.m1 != null && abs.m2 != null && abs.m3 != null && abs.m4 != null){
            scrollView.setBackgroundColor(getResources().getColor(R.color.bg_abstracts));
        }
        else{
            scrollView.setBackgroundColor(getResources().getColor(R.color.bg_white));
        }

        TableRow r1 = (TableRow) findViewById(R.id.rowICNo1);
        TableRow r2 = (TableRow) findViewById(R.id.rowICNo2);

        // Rows are coloured by level. Any other level, or no abstract, keeps the layout's default
        // colour.
        if(abs != null && abs.level.equals("Basic")){
            r1.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
            r2.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
        }
        else if(abs != null && abs.level.equals("Intermediate")){
            r1.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
            r2.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
        }
        else if(abs != null && abs.level.equals("Advanced")){
            r1.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
            r2.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
        }

    }

    /**
     * Null means no neighbouring abstract, so the current screen stays. Otherwise this screen is
     * replaced by a new instance for nextAbs, and FLAG_ACTIVITY_FORWARD_RESULT keeps the original
     * caller as the result target along the chain.
     */
    private void proceedToNextActivity(Abstract_v1 nextAbs){

        if(nextAbs != null) {
            try {
                Intent i = new Intent(getApplicationContext(), EvaluationPPActivity.class);
                i.putExtra("absType", "PP");
                i.putExtra("absId", nextAbs.abs_id);
                i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(i);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Views still receive every event, but the return value comes from the gesture detector
        // rather than from super.
        super.dispatchTouchEvent(event); // Allow super to handle events first
        return touchEval.gestureDetector.onTouchEvent(event); // Then, check for our custom gestures
    }


    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
        String selectedMark = adapter.getItemAtPosition(position).toString();

        // The firing spinner is matched by view id. Position 0 clears the mark, and any other
        // position parses its label, for example "7" at position 8 gives 7.
        if(adapter.getId() == spinnerM1.getId()){

            if(position == 0){
                m1Selected = null;
            }
            else {
                m1Selected = Integer.parseInt(selectedMark);
            }
        }
        else if(adapter.getId() == spinnerM2.getId()){

            if(position == 0){
                m2Selected = null;
            }
            else {
                m2Selected = Integer.parseInt(selectedMark);
            }
        }
        else if(adapter.getId() == spinnerM3.getId()){

            if(position == 0){
                m3Selected = null;
            }
            else {
                m3Selected = Integer.parseInt(selectedMark);
            }
        }
        else if(adapter.getId() == spinnerM4.getId()){

            if(position == 0){
                m4Selected = null;
            }
            else {
                m4Selected = Integer.parseInt(selectedMark);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    private boolean isValid() {
        // True only when all four marks are non-null.
        if (m1Selected == null || m2Selected == null || m3Selected == null || m4Selected == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null score maps to 0 ("Select"), and any other score maps to score + 1, for example 0 to
     * index 1.
     */
    private Integer getIndexFromScore(Integer score){
        if(score != null) {
            return score + 1;
        }
        else{
            return 0;
        }
    }

    private Integer getScoreFromIndex(Integer index, String[] arrayMark){
        // Returns the index as given.
        return index;
    }
}
