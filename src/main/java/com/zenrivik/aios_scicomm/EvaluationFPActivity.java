/*
 * Shows one free-paper abstract for scoring and saves the evaluator's five marks and comments
 * through Database. onCreate loads the abstract named by the absId extra, fills the labels and
 * sets each spinner from any stored mark. onItemSelected turns each spinner choice into an
 * m*Selected value, and the save button writes only when all five are set. After a save, or on a
 * horizontal swipe, the activity opens a new copy of itself for the abstract that changeAbstract
 * returns and finishes, forwarding its result. When no FP evaluations remain pending, it either
 * returns a completion result or opens the feedback screen.
 */
package com.zenrivik.aios_scicomm;

import android.annotation.SuppressLint;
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

public class EvaluationFPActivity extends Activity implements AdapterView.OnItemSelectedListener{

    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    /**
     * Built once in onCreate by popupWindow(); its own list click listener dismisses it through
     * this field.
     */
    PopupWindow popup;
    CustomSliderMenuListAdapter adapterMenu;

    /**
     * Builds a focusable popup 400 pixels wide whose white list shows the marks array. Clicking an
     * item only logs the parent id, position, row id and the save button id, then dismisses the
     * shared popup field, so nothing selected here reaches the m*Selected values.
     */
    @SuppressLint("ResourceAsColor")
    public PopupWindow popupWindow(){
        PopupWindow popupWindow = new PopupWindow(this);

        // Initializing the list view shown in the popup
        ListView listView = new ListView(this);
        listView.setAdapter(marksAdapter(marks));
        listView.setBackgroundColor(Color.WHITE);

        // Set an click listener for popup menu's list view
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("LOG", parent.getId() + "");
                Log.i("LOG", position + "");
                Log.i("LOG", id + "");
                Log.i("LOG", btnSave.getId() + "");

                popup.dismiss();
            }
        });

        // Set content view for popup window
        popupWindow.setFocusable(true);
        popupWindow.setWidth(400);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Wraps the given strings in an adapter whose getView builds a new black 15sp TextView on
     * every call instead of reusing convertView, tagging it with its own text.
     */
    private ArrayAdapter<String> marksAdapter(String[] list){

        // Initializing a new array adapter class
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_list_item_1,
                list){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Getting the list item from list
                String item = getItem(position);

                // Initialize a text view for ListView each item
                TextView tv = new TextView(EvaluationFPActivity.this);

                // Set the item text
                tv.setText(item);

                // Provide a tag for text view
                tv.setTag(item);

                // Set the item text font size
                tv.setTextSize(15);

                // Set few padding to text view
                tv.setPadding(10,10,10,10);

                // Set the item text color
                tv.setTextColor(Color.BLACK);

                // Finally, return the view for desire position
                return tv;
            }
        };

        return adapter;
    }

    Database db;
    ListView mMenuList;
    MySlidingPanelLayout mSlidingPanel;
    ImageView appImage;
    TextView TitleText;
    private ActionBar actionBar;
    private Button btnSave;

    private TableLayout tableLayout;

    private TextView lblResume;

    private TextView lblTopics;

    private TextView lblAbsNo;

    private TextView lblTitle;

    private TextView lblLevel;

    private TextView lblSection;


    private TextView lblSynopsis;

    private Spinner spinnerM1;

    private Spinner spinnerM2;

    private Spinner spinnerM3;

    private Spinner spinnerM4;

    private Spinner spinnerM5;

    private ScrollView scrollView;

    private EditText txtComments;

    /**
     * Index 0 is the "Select" placeholder and index i+1 holds score i, so spinner positions map to
     * scores by subtracting one; getIndexFromScore and onItemSelected both rely on this layout.
     */
    String[] marks = new String[]{"Select","0","1","2","3","4","5","6","7","8","9","10"};

    Integer m1 = null;
    Integer m2 = null;
    Integer m3 = null;
    Integer m4 = null;

    /**
     * Current spinner choices, where null means the placeholder is selected; isValid requires all
     * five to be non-null before a save.
     */
    Integer m1Selected = null;
    Integer m2Selected = null;
    Integer m3Selected = null;
    Integer m4Selected = null;
    Integer m5Selected = null;
    String commentsTyped = null;

    /**
     * Stays null when the activity starts with no extras; with extras present, Bundle.getInt
     * yields 0 if the key is missing.
     */
    Integer absId = null;
    Abstract_v1 abs = null;

    /**
     * Kept in a field because dispatchTouchEvent feeds every touch to its gesture detector, not
     * just touches on the scroll view.
     */
    OnSwipeTouchListener touchEval;



    /**
     * All setup that depends on the abstract, including spinners, comments and the save button,
     * runs only when db.getAbstract returns a record, so with no abstract the page stays empty and
     * swipes do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_fp);
        db = new Database(this.getApplicationContext());
        DatabaseManager.initializeInstance(new Database(this.getApplicationContext()));
        popup = popupWindow();

        setTitle("Free Paper");

        mSlidingPanel = (MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
        mMenuList = (ListView) findViewById(R.id.MenuList);
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText = (TextView) findViewById(android.R.id.title);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            absId = extras.getInt("absId");
        }

        if(absId!= null)
            abs = db.getAbstract(absId);

        if(abs!= null){
            lblAbsNo = (TextView) findViewById(R.id.lblAbsNo);
            lblLevel = (TextView) findViewById(R.id.lblLevel);
            lblSection = (TextView) findViewById(R.id.lblSection);
            lblTitle = (TextView) findViewById(R.id.lblTitle);
            lblSynopsis = (TextView) findViewById(R.id.lblSynopsis);
            // The displayed number joins abs_type and abs_no with no separator.
            lblAbsNo.setText(abs.abs_type + abs.abs_no);
            lblLevel.setText(abs.presentation_type);
            lblSection.setText(abs.category);
            lblTitle.setText(abs.title);
            lblSynopsis.setText(abs.synopsis);
            spinnerM1 = (Spinner) findViewById(R.id.spinnerM1);
            spinnerM1.setOnItemSelectedListener(this);
            ArrayAdapter adapterM1 = new ArrayAdapter(this,R.layout.spinner_item,marks);
            adapterM1.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM1.setAdapter(adapterM1);
            // getIndexFromScore turns a stored mark into a spinner position, for example a stored
            // 7 selects index 8, "7", and null selects "Select". The spinner reports this initial
            // selection to onItemSelected, which is how stored marks reach m1Selected..m5Selected
            // before the user touches anything.
            spinnerM1.setSelection(getIndexFromScore(abs.m1));

            spinnerM2 = (Spinner) findViewById(R.id.spinnerM2);
            spinnerM2.setOnItemSelectedListener(this);
            ArrayAdapter adapterM2 = new ArrayAdapter(this,R.layout.spinner_item,marks);
            adapterM2.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM2.setAdapter(adapterM2);
            spinnerM2.setSelection(getIndexFromScore(abs.m2));

            spinnerM3 = (Spinner) findViewById(R.id.spinnerM3);
            spinnerM3.setOnItemSelectedListener(this);
            ArrayAdapter adapterM3 = new ArrayAdapter(this,R.layout.spinner_item,marks);
            adapterM3.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM3.setAdapter(adapterM3);
            spinnerM3.setSelection(getIndexFromScore(abs.m3));

            spinnerM4 = (Spinner) findViewById(R.id.spinnerM4);
            spinnerM4.setOnItemSelectedListener(this);
            ArrayAdapter adapterM4 = new ArrayAdapter(this,R.layout.spinner_item,marks);
            adapterM4.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM4.setAdapter(adapterM4);
            spinnerM4.setSelection(getIndexFromScore(abs.m4));

            spinnerM5 = (Spinner) findViewById(R.id.spinnerM5);
            spinnerM5.setOnItemSelectedListener(this);
            ArrayAdapter adapterM5 = new ArrayAdapter(this,R.layout.spinner_item,marks);
            adapterM4.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM5.setAdapter(adapterM4);
            spinnerM5.setSelection(getIndexFromScore(abs.m5));

            txtComments = (EditText) findViewById(R.id.txtComments);
            txtComments.setText(abs.comments);

            btnSave = (Button) findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // isValid guards the sum below, because adding Integer fields that are null
                    // would throw during unboxing.
                    if (isValid()) {

                        commentsTyped = txtComments.getText().toString();
                        // Each mark is 0 to 10, so the total is 0 to 50; for example 7+8+6+9+10
                        // gives 40.
                        Integer totalScore = m1Selected + m2Selected + m3Selected + m4Selected + m5Selected;

                        // A false return from saveMark keeps the evaluator on this abstract with
                        // their choices intact so they can retry.
                        if (!db.saveMark("FP", absId, m1Selected, m2Selected, m3Selected, m4Selected, m5Selected, totalScore, commentsTyped)) {
                            Toast.makeText(getApplicationContext(), "Not saved, please try again", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // A zero pending count means this save finished the FP batch. One branch
                        // returns isCompleted through setResult. The other opens
                        // EvalFeedbackActivity with FLAG_ACTIVITY_FORWARD_RESULT, so the feedback
                        // screen delivers the result to whoever started this activity. Both
                        // branches finish this screen.
                        if(db.getEvaluationPendingCount("FP") == 0){
                            if(db.isFeedbackAbsType("FP", MyApplication.EvalulationFeedback)){
                                Toast toast = Toast.makeText(getApplicationContext(), "Ensure that you sync marks with remote server before the last date.", Toast.LENGTH_LONG);
                                toast.show();
                                Intent intent = new Intent();
                                intent.putExtra("isCompleted", true);
                                setResult(RESULT_OK, intent);
                            }else{
                                Toast toast = Toast.makeText(getApplicationContext(), "Thank you for taking your time to complete the evaluation. Please do spend a moment to share your feedback.", Toast.LENGTH_LONG);
                                toast.show();
                                Intent intent = new Intent(getApplicationContext(), EvalFeedbackActivity.class);
                                intent.putExtra("abs_type", "FP");
                                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                startActivity(intent);
                            }
                            finish();
                        }else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG);
                            toast.show();

                            // Direction 1 is the same value a left swipe uses. If it returns null,
                            // proceedToNextActivity does nothing and the user stays on the saved
                            // abstract.
                            Abstract_v1 nextAbs = db.changeAbstract("FP", abs.evaluation_order_by, 1);
                            proceedToNextActivity(nextAbs);
                        }
                    }else{
                        Toast toast = Toast.makeText(getApplicationContext(), "Enter your scores", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            });
        }


        scrollView = (ScrollView) findViewById(R.id.scrollView);
        touchEval = new OnSwipeTouchListener(getApplicationContext()) {
            @Override
            public void onSwipeRight() {
                // A right swipe passes direction 0 and a left swipe passes 1. Both guard against a
                // missing abstract, since evaluation_order_by is read from it.
                Abstract_v1 prevAbs = abs == null ? null : db.changeAbstract("FP", abs.evaluation_order_by, 0);
                proceedToNextActivity(prevAbs);
            }

            @Override
            public void onSwipeLeft() {
                Abstract_v1 nextAbs = abs == null ? null : db.changeAbstract("FP", abs.evaluation_order_by, 1);
                proceedToNextActivity(nextAbs);
            }

            public void onSwipeBottom() {

            }

            public void onSwipeTop() {

            }

        };
        scrollView.setOnTouchListener(touchEval);

        // A tinted background marks an FP abstract that already has all five marks stored. A
        // partly scored or unscored one shows white.
        if(abs != null && abs.abs_type.equals("FP") && abs.m1 != null && abs.m2 != null && abs.m3 != null && abs.m4 != null && abs.m5 != null){
            scrollView.setBackgroundColor(getResources().getColor(R.color.bg_abstracts));
        }else{
            scrollView.setBackgroundColor(getResources().getColor(R.color.bg_white));
        }


        TableRow tb1 = (TableRow) findViewById(R.id.rowICNo1);
        TableRow tb2 = (TableRow) findViewById(R.id.rowICNo2);

        // Only the three exact level strings tint the two rows. Any other value, or null, leaves
        // the layout's own background.
        if(abs != null && abs.level != null) {
            if (abs.level.equals("Basic")) {
                tb1.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
                tb2.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
            } else if (abs.level.equals("Intermediate")) {
                tb1.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
                tb2.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
            } else if (abs.level.equals("Advanced")) {
                tb1.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
                tb2.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
            }
        }
    }
    /**
     * Opens a fresh copy of this activity for the given abstract and finishes the current one.
     * FLAG_ACTIVITY_FORWARD_RESULT passes the original caller's result request along the chain, so
     * a completion result set later still reaches it. onCreate reads only absId from the intent. A
     * null abstract, such as past either end of the order, leaves the current screen in place.
     */
    private void proceedToNextActivity(Abstract_v1 abs) {


        if(abs != null) {
            try {
                Intent intent = new Intent(getApplicationContext(), EvaluationFPActivity.class);
                intent.putExtra("absType", "FP");
                intent.putExtra("absId", abs.abs_id);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the home icon's rotation in step with the sliding pane: 0 degrees when closed and 90
     * when open, the same values onOptionsItemSelected applies.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener()
    {
        @Override
        public void onPanelClosed(View arg0)
        {
            appImage.animate().rotation(0);
        }

        @Override
        public void onPanelOpened(View arg0)
        {
            appImage.animate().rotation(90);
        }

        @Override
        public void onPanelSlide(View arg0, float arg1)
        {

        }
    };

    /**
     * Lets the normal dispatch run first so scrolling, spinners and the text field still get their
     * touches. It then reports the event as handled only when the swipe detector consumes it.
     * touchEval is set in onCreate, so this depends on onCreate having run.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return touchEval.gestureDetector.onTouchEvent(ev);
    }







    float x1,x2;
    float y1, y2;

    /**
     * Works out which spinner fired by comparing view ids, so each spinner needs its own id in the
     * layout. Position 0 clears that mark, and any other position parses the label, for example
     * position 8 gives "7" and sets the mark to 7.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        String selectedMark = parent.getItemAtPosition(position).toString();

        if(parent.getId() == spinnerM1.getId()){
            if(position == 0){
                m1Selected = null;
            }else {
                m1Selected = Integer.parseInt(selectedMark);
            }
        }else if(parent.getId() == spinnerM2.getId()){
            if(position == 0){
                m2Selected = null;
            }else {
                m2Selected = Integer.parseInt(selectedMark);
            }
        }else if(parent.getId() == spinnerM3.getId()){
            if(position == 0){
                m3Selected = null;
            }else {
                m3Selected = Integer.parseInt(selectedMark);
            }
        }else if(parent.getId() == spinnerM4.getId()){
            if(position == 0){
                m4Selected = null;
            }else {
                m4Selected = Integer.parseInt(selectedMark);
            }
        }
        else if(parent.getId() == spinnerM5.getId()){
            if(position == 0){
                m5Selected = null;
            }else {
                m5Selected = Integer.parseInt(selectedMark);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * True only when all five spinners are off the "Select" placeholder; a score of 0 still counts
     * as entered.
     */
    private boolean isValid() {
        if(m1Selected != null && m2Selected != null && m3Selected != null && m4Selected != null && m5Selected != null){
            return true;
        }else{
            return false;
        }
    }

    private Integer getScoreFromIndex(Integer index, String[] strValues){
        return index;
    }

    /**
     * The reverse of onItemSelected's parsing: score s maps to position s+1 and null maps to 0,
     * the placeholder. A score outside 0 to 10 would give a position beyond the marks array.
     */
    private Integer getIndexFromScore(Integer score){
        if(score!= null)
            return  (score) + 1;
        else
            return 0;
    }


    /**
     * The home button toggles the sliding pane and rotates the icon to match. The call still falls
     * through to the superclass, so other handlers also see the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if(mSlidingPanel.isOpen())
            {
                appImage.animate().rotation(0);
                mSlidingPanel.closePane();
            }
            else
            {
                appImage.animate().rotation(90);
                mSlidingPanel.openPane();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
