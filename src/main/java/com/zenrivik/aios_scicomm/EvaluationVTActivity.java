/*
 * Shows one video abstract for scoring, with its details, an embedded video player and four 0–10
 * mark pickers, and saves the marks through Database. onCreate loads the abstract named by the
 * "absId" extra, fills the labels, player and spinners, and wires the save button and swipe
 * gestures. onItemSelected keeps the four selected-mark fields in step with the spinners, and
 * isValid and the save handler read those fields. After a save, or on a horizontal swipe,
 * proceedToNextActivity replaces this screen with a fresh instance for the neighbouring abstract.
 * When no abstracts are left pending, the screen either returns a completed result or hands over
 * to the feedback screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayer;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;

import java.util.ArrayList;

public class EvaluationVTActivity extends Activity implements AdapterView.OnItemSelectedListener{
    private TextView lblAbsNo,lblSection, lblTitle, lblSynopsis;;
    MySlidingPanelLayout mSlidingPanel;
    ListView mMenuList;
    CustomSliderMenuListAdapter adapterMenu;
    ImageView appImage;
    PopupWindow popup;
    Database db;
    /**
     * Spinner and popup choices: index 0 is the "Select" placeholder and index i+1 holds score i,
     * so a stored mark of 7 sits at index 8.
     */
    String[] marks = {"Select", "0", "1", "2", "3", "4", "5", "6", "7","8", "9", "10" };
    Integer m1=null, m2=null, m3=null, m4=null;
    /**
     * Current spinner choices, set by onItemSelected; null means the placeholder is selected,
     * which makes isValid fail.
     */
    Integer m1Selected=null,m2Selected=null, m3Selected=null, m4Selected=null;
    String commentsTyped=null;
    private TableLayout tableLayout;
    private Spinner spinnerM1, spinnerM2,spinnerM3,spinnerM4;
    private EditText txtComments;
    private Button btnSave;
    VimeoPlayer vimeoPlayer;
    Integer absId=null;
    Abstract_v1 abs=null;
    TextView TitleText;
    private ActionBar actionBar;
    private ScrollView scrollView;
    private TextView lblLevel;
    private TextView lblResume;
    private TextView lblTopics;
    float x1,x2;
    float y1, y2;
    /**
     * Vimeo video id parsed from the abstract's misc1 URL; stays 0 when that URL is the text
     * "null".
     */
    int video_id_1=0;
    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    OnSwipeTouchListener touchEval;

    /**
     * Builds a focusable 400-pixel-wide popup that lists the marks array. Tapping an item only
     * logs the ids and position and dismisses the popup held in the popup field, which onCreate
     * sets to this method's result.
     */
    public PopupWindow popupWindow() {
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);
        // the drop down list is a list view
        ListView listViewSort = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewSort.setAdapter(marksAdapter(marks));

        //set the background
        listViewSort.setBackgroundColor(Color.WHITE);

        // set the item click listener
        listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener needs btnSave, which onCreate assigns only when an abstract was
                // found.
                Log.i("LOG", String.valueOf(parent.getId()));
                Log.i("LOG", String.valueOf(position));
                Log.i("LOG", String.valueOf(id));
                Log.i("LOG", String.valueOf(btnSave.getId()));
                popup.dismiss();
            }
        });

        // some other visual settings
        popupWindow.setFocusable(true);
        popupWindow.setWidth(400);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    /**
     * Wraps the marks in an adapter that builds a new black 15-size padded TextView for each row,
     * with the text also stored as the row's tag; convertView is not reused.
     */
    private ArrayAdapter<String> marksAdapter(String[] marks) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, marks) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // setting the text and tag for every item in the list
                String item = getItem(position);

                // visual settings for the list item
                TextView listItem = new TextView(EvaluationVTActivity.this);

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_vt);
        // Two separate Database instances are created: one is kept in db for this screen and the
        // other goes to DatabaseManager.
        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));
        // Built before the layout lookups; its click handler still refers to btnSave, which is set
        // further down.
        popup = popupWindow();

        setTitle("Video");

        mSlidingPanel = (MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
        mMenuList = (ListView) findViewById(R.id.MenuList);
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText= (TextView)findViewById(android.R.id.title);
        Bundle bundle = getIntent().getExtras();
            // When extras exist but hold no "absId", getInt yields 0, so absId is only null when
            // the intent has no extras at all.
            if (bundle != null) {
                absId = bundle.getInt("absId");
            }

        if (absId != null) {
            abs = db.getAbstract(absId);
        }

        // Every view that needs the abstract is set up only inside this block; without an abstract
        // the labels, player, spinners and save button keep their layout defaults and have no
        // listeners.
        if (abs != null) {
            lblAbsNo = (TextView) findViewById(R.id.lblAbsNo);
            lblSection = (TextView) findViewById(R.id.lblSection);
            lblTitle = (TextView) findViewById(R.id.lblTitle);
            lblSynopsis = (TextView) findViewById(R.id.lblSynopsis);

            lblAbsNo.setText(abs.abs_type + abs.abs_no);
            lblSection.setText(abs.category);
            lblTitle.setText(abs.title);
            lblSynopsis.setText(abs.synopsis);

            String video_url =abs.misc1;

            System.out.println("----------Video url --------");
            System.out.println(video_url);

            // The id is taken from the part before any '?' with every non-digit removed; for
            // example, "v/4567?t=1" becomes "v/4567", then "4567", then 4567.
            if(!"null".equals(video_url)){
                String[] urlSegments = video_url.split("\\?");

                String video_id_segment="";
                if(!urlSegments[0].isEmpty()) {
                    video_id_segment = urlSegments[0].replaceAll("\\D+","");

                    video_id_1= Integer.parseInt(video_id_segment);
                }
            }

            VimeoPlayerView vimeoPlayer=(VimeoPlayerView)findViewById(R.id.vimeoPlayer);
            // Uses video_id_1 as parsed above, or 0 if no URL was present.
            vimeoPlayer.initialize(true,video_id_1,"https://player.vimeo.com/video/");
            vimeoPlayer.setFullscreenVisibility(true);

            vimeoPlayer.setFullscreenClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the library's fullscreen player for the same video with request code
                    // 1234.
                    startActivityForResult(VimeoPlayerActivity.createIntent(EvaluationVTActivity.this,"REQUEST_ORIENTATION_AUTO",vimeoPlayer),1234);
                }
            });


            spinnerM1 = (Spinner) findViewById(R.id.spinnerM1);
            spinnerM1.setOnItemSelectedListener(this);
            ArrayAdapter<String> spinnerMarkAdapter = new ArrayAdapter(this,R.layout.spinner_item,marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM1.setAdapter(spinnerMarkAdapter);
            // getIndexFromScore maps the stored mark onto the spinner index. The spinner's
            // selection callback then copies the value into m1Selected, so previously saved marks
            // count as entered. The same pattern repeats for M2 to M4.
            spinnerM1.setSelection(getIndexFromScore(abs.m1));

            spinnerM2 = (Spinner) findViewById(R.id.spinnerM2);
            spinnerM2.setOnItemSelectedListener(this);
            spinnerMarkAdapter = new ArrayAdapter(this,R.layout.spinner_item,marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM2.setAdapter(spinnerMarkAdapter);
            spinnerM2.setSelection(getIndexFromScore(abs.m2));

            spinnerM3 = (Spinner) findViewById(R.id.spinnerM3);
            spinnerM3.setOnItemSelectedListener(this);
            spinnerMarkAdapter = new ArrayAdapter(this,R.layout.spinner_item,marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM3.setAdapter(spinnerMarkAdapter);
            spinnerM3.setSelection(getIndexFromScore(abs.m3));

            spinnerM4 = (Spinner) findViewById(R.id.spinnerM4);
            spinnerM4.setOnItemSelectedListener(this);
            spinnerMarkAdapter = new ArrayAdapter(this,R.layout.spinner_item,marks);
            spinnerMarkAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM4.setAdapter(spinnerMarkAdapter);
            spinnerM4.setSelection(getIndexFromScore(abs.m4));

            txtComments = (EditText) findViewById(R.id.txtComments);
            txtComments.setText(abs.comments);

            btnSave = (Button) findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Saving needs all four marks; the total is their sum, for example 7+8+6+9 =
                    // 30, stored together with the typed comments under type "VT".
                    if (isValid()) {
                        commentsTyped = txtComments.getText().toString();
                        Integer total = m1Selected + m2Selected + m3Selected + m4Selected;
                        // On a failed save the screen stays open with the user's entries so the
                        // save can be retried.
                        if (!db.saveMark("VT", absId, m1Selected, m2Selected, m3Selected, m4Selected, null, total, commentsTyped)) {
                            android.widget.Toast.makeText(getApplicationContext(), "Not saved, please try again", android.widget.Toast.LENGTH_LONG).show();
                            return;
                        }
                        // With no VT abstracts pending, this screen finishes either way. If
                        // feedback for VT is already recorded, it returns RESULT_OK with
                        // isCompleted=true to the caller. Otherwise it opens the feedback screen
                        // with FLAG_ACTIVITY_FORWARD_RESULT, so the caller gets the result from
                        // the feedback screen instead.
                        if (db.getEvaluationPendingCount("VT") == 0) {
                            if (db.isFeedbackAbsType("VT", MyApplication.EvalulationFeedback)) {
                                android.widget.Toast.makeText(EvaluationVTActivity.this.getApplicationContext(),
                                        "Ensure that you sync marks with remote server before the last date.", android.widget.Toast.LENGTH_LONG).show();

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("isCompleted", true);
                                setResult(Activity.RESULT_OK, returnIntent);
                            } else {
                                android.widget.Toast.makeText(EvaluationVTActivity.this.getApplicationContext(),
                                        "Thank you for taking your time to complete the evaluation. Please do spend a moment to share your feedback.", android.widget.Toast.LENGTH_LONG).show();
                                Intent in = new Intent(getApplicationContext(), EvalFeedbackActivity.class);
                                in.putExtra("abs_type", "VT");
                                in.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                startActivity(in);
                            }
                            finish();
                        } else {
                            android.widget.Toast.makeText(EvaluationVTActivity.this.getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
                            // Otherwise moves to the neighbouring abstract in evaluation order,
                            // using direction flag 1, the same flag as a left swipe.
                            Abstract_v1 nxtAbs = db.changeAbstract("VT", abs.evaluation_order_by, 1);
                            proceedToNextActivity(nxtAbs);
                        }
                    } else {
                        android.widget.Toast.makeText(EvaluationVTActivity.this.getApplicationContext(), "Enter your scores", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Swipes move between abstracts in evaluation order: right passes direction flag 0 and
        // left passes 1. Without a loaded abstract, both pass null and nothing happens.
        touchEval = new OnSwipeTouchListener(getApplicationContext()) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {
                Abstract_v1 nxtAbs = abs == null ? null : db.changeAbstract("VT", abs.evaluation_order_by, 0);
                proceedToNextActivity(nxtAbs);
            }

            @Override
            public void onSwipeLeft() {
                Abstract_v1 nxtAbs = abs == null ? null : db.changeAbstract("VT", abs.evaluation_order_by, 1);
                proceedToNextActivity(nxtAbs);
            }

            @Override
            public void onSwipeBottom() {

            }
        };

        scrollView.setOnTouchListener(touchEval);

        // A fully marked VT abstract, with all four stored marks present, gets the bg_abstracts
        // background so it stands out from unscored ones, which stay white.
        if (abs != null && abs.abs_type.equals("VT") && (abs.m1 != null) && (abs.m2 != null) && (abs.m3 != null) && (abs.m4 != null)) {
            scrollView.setBackgroundColor(getResources().getColor(R.color.bg_abstracts));
        } else {
            scrollView.setBackgroundColor(getResources().getColor(R.color.bg_white));
        }

        TableRow rowICNo1 = (TableRow) findViewById(R.id.rowICNo1);
        TableRow rowICNo2 = (TableRow) findViewById(R.id.rowICNo2);
        // Both header rows are tinted by difficulty level. Any level other than the three named
        // ones leaves the rows at their layout colour.
        if(abs != null && abs.level != null) {
            if (abs.level.equals("Basic")) {
                rowICNo1.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
                rowICNo2.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
            } else if (abs.level.equals("Intermediate")) {
                rowICNo1.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
                rowICNo2.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
            } else if (abs.level.equals("Advanced")) {
                rowICNo1.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
                rowICNo2.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
            }
        }
    }


    /**
     * Opens the evaluation screen for the given abstract and closes this one
     * @param absNext abstract to show; nothing happens when null
     */
    private void proceedToNextActivity(Abstract_v1 absNext) {
        // The new instance is started with FLAG_ACTIVITY_FORWARD_RESULT and this one finishes, so
        // only one evaluation screen stays on the back stack and a completion result still reaches
        // the original caller.
        if (absNext != null) {
            try {
                Intent in = new Intent(getApplicationContext(), EvaluationVTActivity.class);
                in.putExtra("absType", "VT");
                in.putExtra("absId", absNext.abs_id);
                in.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(in);
                finish();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        return touchEval.gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select" placeholder and clears the matching mark; any other position
        // holds a numeric string from the marks array, which is parsed into that mark.
        String item = parent.getItemAtPosition(position).toString();

        // The spinner is identified by view id, and the four spinners are told apart only by
        // comparing against these ids.
        if (parent.getId()==spinnerM1.getId()) {
            if(position==0){
                m1Selected = null;
            } else{
                m1Selected = Integer.parseInt(item);
            }
        } else if (parent.getId()==spinnerM2.getId()) {
            if(position==0){
                m2Selected = null;
            } else{
                m2Selected = Integer.parseInt(item);
            }
        } else if (parent.getId()==spinnerM3.getId()) {
            if(position==0){
                m3Selected = null;
            } else{
                m3Selected = Integer.parseInt(item);
            }
        } else {
            if (parent.getId()==spinnerM4.getId()) {
                if (position == 0) {
                    m4Selected = null;
                } else {
                    m4Selected = Integer.parseInt(item);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}

    /**
     * True only when every one of the four marks has a non-placeholder selection.
     */
    private boolean isValid() {
        if ((m1Selected != null) && (m2Selected != null) && (m3Selected != null) && (m4Selected != null)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Converts a stored score into a spinner index by skipping the placeholder: null gives 0 and a
     * score of 0 gives 1.
     */
    private Integer getIndexFromScore(Integer mark) {
        if(mark == null) {
            return 0;
        }
        else {
            return mark + 1;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button toggles the sliding menu pane and rotates the app icon to 90 degrees
        // while open and back to 0 when closed.
        if (item.getItemId() == android.R.id.home){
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

    private Integer getScoreFromIndex(Integer index, String[] data) {
        return index;
    }

    /**
     * Keeps the home icon's rotation matching the pane state when the pane reports it has opened
     * or closed.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelOpened(View panel) {
            appImage.animate().rotation(90);
        }

        @Override
        public void onPanelClosed(View panel) {
            appImage.animate().rotation(0);
        }
    };
}
