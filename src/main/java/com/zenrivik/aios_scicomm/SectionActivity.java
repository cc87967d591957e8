/*
 * Lists the sections for one presentation type, taken from the "Type" extra. getData maps the type
 * code to a screen title and a value of MyApplication.G_lastShown, then loads that type's sections
 * from the Database into the list. Tapping a section opens ProgramSheet with the type, the row's
 * parent_category_id and the result type "SELECTION". onResume reloads the list when G_lastShown
 * no longer matches the type last queried.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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

public class SectionActivity extends Activity {
	
	private ActionBar actionBar;
	TextView TitleText;
	Database db;
	ImageView appImage;
	AlertDialog.Builder builder;
	AlertDialog dlg;

    ArrayList<Abstract_v1> sectionList = null;
	Intent nextActivity = null;
	String type = "";
	
	MySlidingPanelLayout mSlidingPanel;

	ListView mMenuList;
	CustomSliderMenuListAdapter adapterMenu;

	ArrayList<IconData> iconlst = new ArrayList<IconData>();
	
	ListView listView;

    private boolean shouldExecuteOnResume; // to prevent initial onResume()

	/**
	 * The type code actually queried. onResume compares it with G_lastShown to decide whether to
	 * reload.
	 */
	private String selectedType;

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

		setContentView(R.layout.activity_section);

		builder = new AlertDialog.Builder(SectionActivity.this);
		
		Bundle extras = getIntent().getExtras();
		
		// Without extras, type stays "" and no branch in getData matches. The screen then queries
		// whatever G_lastShown already holds; coming from SearchActivity, for example, that would
		// be "Search".
		if (extras != null) {
			
			type = extras.getString("Type");
		}
		
		// * instantiate database handler
		db = new Database(getApplicationContext());
		DatabaseManager.initializeInstance(new Database(
				getApplicationContext()));
		
		listView = (ListView) findViewById(R.id.listView);

		getData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A fresh Intent is built per tap. ProgramSheet receives the type, the section id
				// and the "SELECTION" result type.
				nextActivity = new Intent(getApplicationContext(), ProgramSheet.class);

				Abstract_v1 abs = (Abstract_v1) listView.getItemAtPosition(position);
				
				try {
					nextActivity.putExtra("Type",type);
					nextActivity.putExtra("section_id",abs.parent_category_id);

					nextActivity.putExtra("ResultType", "SELECTION");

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
		if (shouldExecuteOnResume) {
			Log.e("Search", "calling Resume");

			// This reloads only when another screen has overwritten G_lastShown since the last
			// load.
			if(!MyApplication.G_lastShown.equals(selectedType)){
				MyApplication.G_lastShown = selectedType;
				getData();
			}

		} else shouldExecuteOnResume = true;
	}

	public void getData() {

        if(type.equals("IC"))
        {
        	setTitle("Instruction Courses");
        	MyApplication.G_lastShown = "IC";
        }
        else if(type.equals("FP"))
        {
        	setTitle("Free Papers");
        	MyApplication.G_lastShown = "FP";
        }
		else if(type.equals("PP"))
		{
			setTitle("Physical Posters");
			MyApplication.G_lastShown = "PP";

			// The flag is still false during the call from onCreate, so ModalActivity opens only
			// on the first load of "PP", not on reloads from onResume.
			if(!shouldExecuteOnResume){
				Intent modal_intent = new Intent(getApplicationContext(),ModalActivity.class);
				modal_intent.putExtra("Type",MyApplication.G_lastShown);
				startActivity(modal_intent);
			}
		}
		else if(type.equals("EP"))
		{
			setTitle("E-Poster");
			MyApplication.G_lastShown = "EP";
		}
		else if(type.equals("VT"))
		{
			setTitle("Video Theatre");
			MyApplication.G_lastShown = "VT";
		}
		else if(type.equals("VTKIOSK"))
		{
			setTitle("Video Theatre");
			MyApplication.G_lastShown = "VTKIOSK";
		}
		else if(type.equals("EPHP"))
		{
			setTitle("E-Poster and Hyde Park");
			MyApplication.G_lastShown = "EPHP";
		}
		else if(type.equals("HP"))
		{
			setTitle("Hyde Park");
			MyApplication.G_lastShown = "HP";
		}

		// The chosen code becomes both the global last-shown value and the key for the section
		// query.
		selectedType = MyApplication.G_lastShown;

		// "VTKIOSK" keeps its own title and G_lastShown value but queries the "VT" sections.
		// Because selectedType and G_lastShown then differ, every later onResume reloads the list:
		// it sets G_lastShown to "VT", and getData sets it back to "VTKIOSK".
		if(selectedType.equals("VTKIOSK")){
			selectedType = "VT";
		}

		sectionList = db.getSectionsForPtype(selectedType);
		CustomSectionListAdapter adapter = new CustomSectionListAdapter(SectionActivity.this,sectionList);
		listView.setAdapter(adapter);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The home button toggles the sliding pane and rotates the icon: 0 degrees when closing,
    	// 90 when opening.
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
