/*
 * Searches abstracts using free text, six type toggles, and date, hall and category spinners
 * filled from the Database. Only the text row is visible at first; touching the text field reveals
 * the filter rows. Pressing search stores every criterion in MyApplication's static fields, runs
 * Database.searchAbstract, collapses the filters and calls loadData, which fills the list through
 * AsyncTaskResultLoader. Tapping a result opens ViewAbstractActivity. When the user returns after
 * another screen changed MyApplication.G_lastShown, onResume replays the stored criteria.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class SearchActivity extends Activity {
	
	private ActionBar actionBar;
	TextView TitleText;
	Database db;
	ImageView appImage;

	/**
	 * One toggle per abstract type. Each checked state is both stored in MyApplication and passed
	 * to searchAbstract.
	 */
	private ToggleButton icToggleButton = null;
	private ToggleButton fpToggleButton = null;
	private ToggleButton epToggleButton = null;
	private ToggleButton vtToggleButton = null;
	private ToggleButton gpToggleButton = null;
	private ToggleButton ppToggleButton = null;
	
	private TableRow textRow = null;
	private TableRow typeRow = null;
	private TableRow dateRow = null;
	private TableRow hallRow = null;
	private TableRow catRow = null;
	private TableRow searchRow = null;
	
	private Spinner hallSpinner = null;
	private Spinner dateSpinner = null;
	private Spinner catSpinner = null;
	
	private EditText searchText = null;
	private Button searchButton = null;
	
	ArrayList<Abstract_v1> abstractList = null;
	ArrayList<String> halls = null;
	ArrayList<String> dates = null;
	ArrayList<String> categories = null;
	
	Intent nextActivity = null;
	
	MySlidingPanelLayout mSlidingPanel;

	ListView mMenuList;
	CustomSliderMenuListAdapter adapterMenu;

	ArrayList<IconData> iconlst = new ArrayList<IconData>();
	
	ListView listView;

    private boolean shouldExecuteOnResume; // to prevent initial onResume()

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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		textRow = (TableRow)findViewById(R.id.textRow);
		typeRow = (TableRow)findViewById(R.id.typeRow);
		dateRow = (TableRow)findViewById(R.id.dateRow);
		hallRow = (TableRow)findViewById(R.id.hallRow);
		catRow = (TableRow)findViewById(R.id.catRow);
		searchRow = (TableRow)findViewById(R.id.searchRow);

		// Every row except textRow starts hidden, so the screen opens with only the text field
		// above the list.
		typeRow.setVisibility(View.GONE);
		dateRow.setVisibility(View.GONE);
		hallRow.setVisibility(View.GONE);
		catRow.setVisibility(View.GONE);
		searchRow.setVisibility(View.GONE);

		icToggleButton = (ToggleButton)findViewById(R.id.icToggleButton);
		fpToggleButton = (ToggleButton)findViewById(R.id.fpToggleButton);
		epToggleButton = (ToggleButton)findViewById(R.id.epToggleButton);
		vtToggleButton = (ToggleButton)findViewById(R.id.vtToggleButton);
		gpToggleButton = (ToggleButton)findViewById(R.id.gpToggleButton);
		ppToggleButton = (ToggleButton)findViewById(R.id.ppToggleButton);
		
		hallSpinner = (Spinner)findViewById(R.id.hallSpinner);
		dateSpinner = (Spinner)findViewById(R.id.dateSpinner);
		catSpinner = (Spinner)findViewById(R.id.catSpinner);
		
		searchText = (EditText)findViewById(R.id.searchText);
		
		searchButton = (Button)findViewById(R.id.searchButton);

		listView = (ListView) findViewById(R.id.listView);
		
		// One Intent is reused for every tap. putExtra overwrites the same keys each time, so the
		// latest row's values are the ones sent.
		nextActivity = new Intent(SearchActivity.this, ViewAbstractActivity.class);

		// Marking this screen as current lets onResume tell whether another screen has replaced
		// the value since.
		MyApplication.G_lastShown = "Search";

		setTitle("Search E-Abstract");

				db = new Database(SearchActivity.this);
				DatabaseManager.initializeInstance(new Database(SearchActivity.this));

				// Each list backs one spinner, and the spinners' selected items are sent as the
				// date, hall and category criteria.
				halls = db.getHalls();
				dates = db.getDates();
				categories = db.getCategories();


				ArrayAdapter <String> adapterHall = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, halls);
				adapterHall.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				hallSpinner.setAdapter(adapterHall);

				ArrayAdapter <String> adapterDate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dates);
				adapterDate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				dateSpinner.setAdapter(adapterDate);

				ArrayAdapter <String> adapterCat = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
				adapterCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				catSpinner.setAdapter(adapterCat);

				searchButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						// The criteria are saved globally so onResume can rerun exactly this
						// search later.
						MyApplication.G_isICEnabled = icToggleButton.isChecked();
						MyApplication.G_isFPEnabled = fpToggleButton.isChecked();
						MyApplication.G_isEPEnabled = epToggleButton.isChecked();
						MyApplication.G_isVTEnabled = vtToggleButton.isChecked();
						MyApplication.G_isPPEnabled = ppToggleButton.isChecked();
						MyApplication.G_isGPEnabled = gpToggleButton.isChecked();
						MyApplication.G_searchText = searchText.getText().toString();
						MyApplication.G_date = dateSpinner.getSelectedItem().toString();
						MyApplication.G_hall = hallSpinner.getSelectedItem().toString();
						MyApplication.G_section = catSpinner.getSelectedItem().toString();
						
						// The flags go in the order IC, FP, VT, GP, EP, PP, which differs from the
						// field order above. onResume passes the stored globals in the same order,
						// so both calls must change together. The return value is not used; the
						// results are loaded afterwards by loadData.
						db.searchAbstract(icToggleButton.isChecked(), 
								fpToggleButton.isChecked(), 
								vtToggleButton.isChecked(), 
								gpToggleButton.isChecked(), 
								epToggleButton.isChecked(), 
								ppToggleButton.isChecked(), 
								searchText.getText().toString(), 
								dateSpinner.getSelectedItem().toString(), 
								hallSpinner.getSelectedItem().toString(), 
								catSpinner.getSelectedItem().toString());
						
						// Collapses the filters after a search, leaving only the text row above
						// the results.
						typeRow.setVisibility(View.GONE);
						dateRow.setVisibility(View.GONE);
						hallRow.setVisibility(View.GONE);
						catRow.setVisibility(View.GONE);
						searchRow.setVisibility(View.GONE);

						loadData();
					}
				});
				
				searchText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch event reveals the filter rows. Returning false lets the
						// EditText still process the touch, so it gains focus and the keyboard as
						// usual.
						typeRow.setVisibility(View.VISIBLE);
						dateRow.setVisibility(View.VISIBLE);
						hallRow.setVisibility(View.VISIBLE);
						catRow.setVisibility(View.VISIBLE);
						searchRow.setVisibility(View.VISIBLE);
						
						return false;
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Abstract_v1 abs = (Abstract_v1) listView.getItemAtPosition(position);

				try {
					// The next screen receives the abstract id and the value of G_lastShown at the
					// moment of the tap.
					nextActivity.putExtra("abs_id", abs.abs_id);
					nextActivity.putExtra("lastShown", MyApplication.G_lastShown);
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
		// The first resume comes right after onCreate and only sets the flag, so the initial
		// screen does not run a search.
		if (shouldExecuteOnResume) {

			Log.e("Search", "calling Resume");

			// Another screen, such as SectionActivity, writes its own code into G_lastShown (for
			// example "FP"). When the user comes back, the value differs from "Search", so the
			// stored criteria are replayed and the value is reset. If nothing else changed it, the
			// current results are kept.
			if(!MyApplication.G_lastShown.equals("Search")){
				MyApplication.G_lastShown = "Search";
				db.searchAbstract(MyApplication.G_isICEnabled,
						MyApplication.G_isFPEnabled,
						MyApplication.G_isVTEnabled,
						MyApplication.G_isGPEnabled,
						MyApplication.G_isEPEnabled,
						MyApplication.G_isPPEnabled,
						MyApplication.G_searchText,
						MyApplication.G_date,
						MyApplication.G_hall,
						MyApplication.G_section);

				loadData();
			}

		} else shouldExecuteOnResume = true;
	}

	public void loadData() {

		// The loader receives the list view to fill, the result tag "SEARCH", the Database, the
		// SearchEAbstract type and "ANY" as fixed arguments, and false as the last flag.
		new AsyncTaskResultLoader(SearchActivity.this, listView, "SEARCH", abstractList, db, MyApplication.Abstracts_type.SearchEAbstract, "ANY",false).execute();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The home button toggles the sliding pane and turns the icon to 90 degrees when open and
    	// 0 when closed.
    	if (item.getItemId() == android.R.id.home){
			
    		if(mSlidingPanel.isOpen()){
    			appImage.animate().rotation(0);
    			mSlidingPanel.closePane();
    		}
    		else{
    			appImage.animate().rotation(90);
    			mSlidingPanel.openPane();
    		}
			
		}
        return super.onOptionsItemSelected(item);
    }
    
}
