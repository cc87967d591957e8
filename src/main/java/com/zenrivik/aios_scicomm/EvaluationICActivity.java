/*
 * Shows one Instruction Course abstract, loaded from the local database by the "absId" intent
 * extra, and lets the evaluator score it with four 0–10 spinners and a comment. onCreate fills the
 * labels and spinners only when the abstract is found. Spinner picks flow through onItemSelected
 * into m1Selected to m4Selected, which isValid and the save handler read. After a save, either the
 * pending count reaches zero and the screen finishes, or the next abstract opens through
 * proceedToNextActivity, which restarts this same activity with another id and finishes the
 * current one. Horizontal swipes, fed in by dispatchTouchEvent, move between abstracts the same
 * way.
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

/**
 * Acts as the single item-selection listener for all four mark spinners, telling them apart by
 * view id in onItemSelected.
 */
public class EvaluationICActivity extends Activity implements AdapterView.OnItemSelectedListener{
	ListView mMenuList;
	ArrayList<IconData> iconlst = new ArrayList<IconData>();
	CustomSliderMenuListAdapter adapterMenu;
	MySlidingPanelLayout mSlidingPanel;
	ImageView appImage;
	TextView TitleText;
	private ActionBar actionBar;
	
	Database db;
	private TextView lblAbsNo, lblLevel, lblSection, lblTitle, lblSynopsis, lblResume, lblTopics;
	private Spinner spinnerM1, spinnerM2, spinnerM3, spinnerM4;
	private EditText txtComments;
	private Button btnSave;
	private TableLayout tableLayout;
	private ScrollView scrollView;
	/**
	 * Index 0 is the "Select" placeholder, so each score sits one position after its value: score
	 * 7 is at index 8.
	 */
	String[] marks = {"Select","0","1","2","3","4","5","6","7","8","9","10"};
	Integer m1=null, m2=null, m3=null, m4=null;
	/**
	 * Hold the evaluator's current picks; null means the spinner still shows the placeholder.
	 */
	Integer m1Selected=null, m2Selected=null, m3Selected=null, m4Selected=null;
	String commentsTyped = null;
	/**
	 * Stays null only when the intent carries no extras at all.
	 */
	Integer absId = null;
	Abstract_v1 abs = null;
	PopupWindow popup;
	float x1, x2, y1, y2;
	
	/**
	 * Builds a focusable popup, 400 pixels wide and as tall as its content, that lists the marks.
	 * A click only logs ids and dismisses the popup field, so that field must already hold this
	 * window, as onCreate arranges.
	 */
	public PopupWindow popupWindow() {
		 
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);
         
        // the drop down list is a list view
        ListView listViewSort = new ListView(this);
         
        // set our adapter and pass our pop up window contents
        listViewSort.setAdapter(marksAdapter(marks));
         
        // set list view background
        listViewSort.setBackgroundColor(Color.WHITE);
        
        listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	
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
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
         
        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);
         
        return popupWindow;
    }
	
	/**
	 * getView is overridden to build a fresh TextView on every call, ignoring convertView, with
	 * the item text as both its label and its tag.
	 */
	private ArrayAdapter<String> marksAdapter(String[] marks) {
	    // ArrayAdapter: ArrayAdapter(Context context, int textViewResourceId, T[] objects)
	    return (new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, marks) {
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // setting the tag and text for every item in the list
	            String item = getItem(position);
	 
	            // visual settings for the list item
	            TextView listItem = new TextView(EvaluationICActivity.this);
	 
	            listItem.setText(item);
	            listItem.setTag(item);
	            listItem.setTextSize(15);
	            listItem.setPadding(10, 10, 10, 10);
	            listItem.setTextColor(Color.BLACK);
	 
	            return listItem;
	        }
	    });
	}
	



	OnSwipeTouchListener touchEval;

	
	/**
	 * Rotates the home icon to 90 degrees when the pane opens and back to 0 when it closes,
	 * matching the rotations done in onOptionsItemSelected.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_ic);
		
		// Database helper init
        db = new Database(getApplicationContext());
        // The shared manager gets its own Database instance, while this screen queries the db
        // field directly.
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));
        
                
        // Listview of marks PopUp
        popup = popupWindow();
    
        
        setTitle("Instruction Course");
        
		mSlidingPanel = (MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
		mMenuList = (ListView) findViewById(R.id.MenuList);
		appImage = (ImageView) findViewById(android.R.id.home);
		TitleText = (TextView) findViewById(android.R.id.title);
				
		adapterMenu = new CustomSliderMenuListAdapter(this,iconlst);
		mMenuList.setAdapter(adapterMenu);
		
		// slide menu starts here
		mSlidingPanel.setPanelSlideListener(panelListener);
		mSlidingPanel.setParallaxDistance(200);

		actionBar = getActionBar();		
		actionBar.setIcon(R.drawable.menu);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// slide menu ends here
		
		Bundle extras = getIntent().getExtras(); 
        // Bundle.getInt returns 0 when the key is absent, so extras without "absId" still make the
        // lookup run with id 0.
        if(extras !=null){
        	absId = extras.getInt("absId");
        }
        
        if (absId != null) {        
        	abs = db.getAbstract(absId);
        }        
        
        // Labels, spinners, comment box and save button are only found and wired when the abstract
        // loaded; otherwise they stay unset.
        if(abs != null){
        	// initialize and assign abstracts value from variable
            lblAbsNo = (TextView)findViewById(R.id.lblAbsNo);
            lblLevel = (TextView)findViewById(R.id.lblLevel);
            lblSection = (TextView)findViewById(R.id.lblSection);            
            lblTitle = (TextView)findViewById(R.id.lblTitle);            
            lblSynopsis = (TextView)findViewById(R.id.lblSynopsis);
            lblResume = (TextView)findViewById(R.id.lblResume);
            lblTopics = (TextView)findViewById(R.id.lblTopics);
            
            
            // Type and number are joined with no separator, for example "IC" followed by the
            // number.
            lblAbsNo.setText(abs.abs_type + abs.abs_no);
            lblLevel.setText(abs.level);
            lblSection.setText(abs.category);
            lblTitle.setText(abs.title);
            lblSynopsis.setText(abs.synopsis);
            lblResume.setText(abs.resume);
            // The authors text uses "*|*" as a separator, which is turned into one name per line.
            lblTopics.setText(abs.authors.replace("*|*","\n"));
            
            spinnerM1 = ((Spinner) findViewById(R.id.spinnerM1));
            // The listener is attached before the adapter and selection, so the preset selection
            // is reported to onItemSelected and prefills m1Selected from the stored mark.
            spinnerM1.setOnItemSelectedListener(this);
            ArrayAdapter<String> adapterM1 = new ArrayAdapter<String>(EvaluationICActivity.this,R.layout.spinner_item, marks);
            adapterM1.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM1.setAdapter(adapterM1);
            // A stored mark of null selects the placeholder, while a stored 0 selects index 1.
            spinnerM1.setSelection(getIndexFromScore(abs.m1));
          
            spinnerM2 = ((Spinner) findViewById(R.id.spinnerM2));
            spinnerM2.setOnItemSelectedListener(this);
            ArrayAdapter<String> adapterM2 = new ArrayAdapter<String>(EvaluationICActivity.this,R.layout.spinner_item, marks);
            adapterM2.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM2.setAdapter(adapterM2);
            spinnerM2.setSelection(getIndexFromScore(abs.m2));

            spinnerM3 = ((Spinner) findViewById(R.id.spinnerM3));
            spinnerM3.setOnItemSelectedListener(this);
            ArrayAdapter<String> adapterM3 = new ArrayAdapter<String>(EvaluationICActivity.this,R.layout.spinner_item, marks);
            adapterM3.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM3.setAdapter(adapterM3);
            spinnerM3.setSelection(getIndexFromScore(abs.m3));
            
            spinnerM4 = ((Spinner) findViewById(R.id.spinnerM4));
            spinnerM4.setOnItemSelectedListener(this);
            ArrayAdapter<String> adapterM4 = new ArrayAdapter<String>(EvaluationICActivity.this,R.layout.spinner_item, marks);
            adapterM4.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerM4.setAdapter(adapterM4);
            spinnerM4.setSelection(getIndexFromScore(abs.m4));

            txtComments = (EditText) findViewById(R.id.txtComments);
            txtComments.setText(abs.comments);
            	
        	btnSave = (Button)findViewById(R.id.btnSave);
        	
        	btnSave.setOnClickListener(new View.OnClickListener() {
				// Saving needs all four picks. Their sum ranges from 0 to 40; for example 7 + 8 +
				// 6 + 9 gives a final mark of 30.
				@SuppressWarnings("null")
				@Override
				public void onClick(View v) {
					
					if(isValid()){
						commentsTyped = txtComments.getText().toString();
			            Integer finalMark = m1Selected + m2Selected + m3Selected + m4Selected;
						// The type is fixed to "IC", and null is passed in the slot between the
						// fourth mark and the total. On failure the handler returns, leaving the
						// screen and its picks unchanged.
						if (!db.saveMark("IC", absId, m1Selected, m2Selected, m3Selected, m4Selected, null, finalMark, commentsTyped)) {
							Toast.makeText(getApplicationContext(), "Not saved, please try again", Toast.LENGTH_LONG).show();
							return;
						}
			            
			            // check eval over 
						Integer eval_count = db.getEvaluationPendingCount("IC");
						
			            // A pending count of zero means no IC abstract remains unscored, so the
			            // evaluation flow ends here.
			            if(eval_count==0) {
			            	// When the feedback check holds, the caller gets RESULT_OK with
			            	// isCompleted set. Otherwise the feedback screen opens with
			            	// FLAG_ACTIVITY_FORWARD_RESULT, so its result goes to this activity's
			            	// caller.
			            	if(db.isFeedbackAbsType("IC", MyApplication.EvalulationFeedback)) {
			            		Toast.makeText(getApplicationContext(), "Ensure that you sync marks with remote server before the last date.", Toast.LENGTH_LONG).show();
			            		Intent returnIntent = new Intent();
								returnIntent.putExtra("isCompleted",true);
								setResult(Activity.RESULT_OK,returnIntent);
			            	} else {
			            		Toast.makeText(getApplicationContext(), "Thank you for taking your time to complete the evaluation. Please do spend a moment to share your feedback.", Toast.LENGTH_LONG).show();
			            		
			            		//start feedback activity 
			    				Intent feedbackactivity = new Intent(getApplicationContext(), EvalFeedbackActivity.class);
			    				feedbackactivity.putExtra("abs_type", "IC");
			    				feedbackactivity.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			    				startActivity(feedbackactivity);
			            	}
			            	// Finishing in both branches removes the evaluation screen, so Back
			            	// does not return to it.
			            	finish();
			            }
			            else {
			            	Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
				        	
				            //initialize next to initial abstract object
				            Abstract_v1 nextAbs = db.changeAbstract("IC", abs.evaluation_order_by, 1);            
				            // If no neighbouring abstract is found, proceedToNextActivity does
				            // nothing and the saved page stays open.
				            proceedToNextActivity(nextAbs);
			            }
					} else {
						Toast.makeText(getApplicationContext(), "Enter your scores", Toast.LENGTH_LONG).show();
					}					
				}
			});
	        
        }    
        
        
        
      //swipe listener
        scrollView = (ScrollView) findViewById(R.id.scrollView);
                
        // Both swipe handlers guard against a missing abstract by passing null, which
        // proceedToNextActivity ignores.
        touchEval = new OnSwipeTouchListener(getApplicationContext()) {
        	@Override		
        	public void onSwipeRight() {        		
        		//initialize next to initial abstract object
                Abstract_v1 prevAbs = abs == null ? null : db.changeAbstract("IC", abs.evaluation_order_by, 0);
                proceedToNextActivity(prevAbs);
        	}
        	@Override
        	public void onSwipeLeft() {
        		//initialize next to initial abstract object
                Abstract_v1 nextAbs = abs == null ? null : db.changeAbstract("IC", abs.evaluation_order_by, 1);
                proceedToNextActivity(nextAbs);
	            
        	}
        	@Override
        	public void onSwipeBottom() {
            }
        	@Override
            public void onSwipeTop() {
            }            	
        };
        // Swipes are also detected for the whole window through dispatchTouchEvent, which uses
        // this same listener's detector.
        scrollView.setOnTouchListener(touchEval);
                
        
        // scroll background color
        if(abs != null && abs.abs_type.equals("IC") && abs.m1 != null && abs.m2 != null && abs.m3 != null && abs.m4 != null) {
        	scrollView.setBackgroundColor(getResources().getColor(R.color.bg_abstracts));
        } else {
        	scrollView.setBackgroundColor(getResources().getColor(R.color.bg_white));
        }
        
        
        // table row color
        TableRow headerRow1 = (TableRow) findViewById(R.id.rowICNo1);
        TableRow headerRow2 = (TableRow) findViewById(R.id.rowICNo2);
        
        // Both header rows are coloured by level. Any level other than the three named keeps the
        // colour the layout gives it.
        if(abs != null && abs.level.equals("Basic")) 
        {
        	headerRow1.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
        	headerRow2.setBackgroundColor(getResources().getColor(R.color.bg_ic_basic));
        }
        else if(abs != null && abs.level.equals("Intermediate"))
        {
        	headerRow1.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
        	headerRow2.setBackgroundColor(getResources().getColor(R.color.bg_ic_intermediate));
    	}
        else if(abs != null && abs.level.equals("Advanced"))
        {
        	headerRow1.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
        	headerRow2.setBackgroundColor(getResources().getColor(R.color.bg_ic_advanced));
    	}
	}
	
	
	/**
	 * Does nothing for a null abstract. Otherwise it opens a new instance of this activity for
	 * that abstract's id and finishes this one, so moving between abstracts does not pile up
	 * screens. FLAG_ACTIVITY_FORWARD_RESULT passes any result on to the original caller.
	 * Exceptions are only printed.
	 */
	private void proceedToNextActivity(Abstract_v1 currentAbs) {		
		if (currentAbs != null) {        
            try {            	
                // start activity                
				Intent evaluation = new Intent(getApplicationContext(), EvaluationICActivity.class);
				evaluation.putExtra("absType", "IC");
				evaluation.putExtra("absId", currentAbs.abs_id);
				
				evaluation.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				
				startActivity(evaluation);                
				finish();                
				
                
            } catch (Exception e) {
                e.printStackTrace();
            }                    
        }
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
	    // The window first dispatches the event normally so that the views and spinners still get
	    // touches. The method's result is then taken from the swipe detector instead of the normal
	    // dispatch.
	    super.dispatchTouchEvent(event);
	    // pass the events to the gesture detector
	    // a return value of true means the detector is handling it
	    // a return value of false means the detector didn't recognize the event
	    return touchEval.gestureDetector.onTouchEvent(event);
	}
		
	
	
	/**
	 * Works out which spinner fired by comparing view ids. Position 0 clears that mark; any other
	 * position parses its label, so position 5 gives "4", which gives 4.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {		
		String selection = parent.getItemAtPosition(position).toString();    		
		if (parent.getId()==spinnerM1.getId()) {
   			if (position == 0) {
   				m1Selected = null;
   			}else{
   				m1Selected = Integer.parseInt(selection);
   			}
		}else if (parent.getId()==spinnerM2.getId()) {
   			if (position == 0) {
   				m2Selected = null;
   			}else{
   				m2Selected = Integer.parseInt(selection);
   			}
		}else if (parent.getId()==spinnerM3.getId()) {
   			if (position == 0) {
   				m3Selected = null;
   			}else{
   				m3Selected = Integer.parseInt(selection);
   			}
		}else if (parent.getId()==spinnerM4.getId()) {
   			if (position == 0) {
   				m4Selected = null;
   			}else{
   				m4Selected = Integer.parseInt(selection);
   			}
		}			
	}
		
	/**
	 * Guards the save handler, whose sum unboxes all four Integers and would fail on any null.
	 */
	private boolean isValid(){
		
		if (m1Selected != null && m2Selected != null && m3Selected != null && m4Selected != null) {
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Maps a stored score to its spinner position: 0 gives 1, 10 gives 11, and null gives the
	 * placeholder at 0.
	 */
	private Integer getIndexFromScore(Integer score){
		
		// for marks 0-10
		return (score != null) ? score+1:0;
	}
	
	
	
	private Integer getScoreFromIndex(Integer index, String[] marks){
		
		return index;
	}
	
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home icon toggles the sliding menu, rotating the icon to match its new state. The
		// item is still passed to the superclass afterwards.
		if (item.getItemId() == android.R.id.home) {
			if (mSlidingPanel.isOpen()) {
				if (appImage != null) appImage.animate().rotation(0);
				mSlidingPanel.closePane();
			} else {
				if (appImage != null) appImage.animate().rotation(90);
				mSlidingPanel.openPane();
			}
		}

		return super.onOptionsItemSelected(item);
	}
}
