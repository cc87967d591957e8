/*
 * Displays one abstract record from the local Database, alongside a navigation drawer built from
 * menu rows in the same database. onCreate binds the views, reads abs_id, AbsNo and lastShown from
 * the intent extras and fills the drawer. It then calls LoadData, which fetches the abstract by
 * abs_id and the order_by cursor and shows or hides each table row according to the record's
 * fields and abs_type. Next and Previous rerun LoadData while the global G_lastShown still equals
 * the value passed at launch; otherwise they close the screen. The agenda menu item is kept in
 * step with abs through UpdateOptionMenu, which does nothing until the options menu exists.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ViewAbstractActivity extends AppCompatActivity {
	/**
	 * order_by starts at -1 and is overwritten by each abstract that loads successfully, so it
	 * always holds the position of the abstract on screen; abs_id likewise follows the loaded
	 * record.
	 */
	Integer abs_id = null, order_by = -1;
	/**
	 * lastShown is the value the launching screen passed; the Next and Previous buttons compare it
	 * with MyApplication.G_lastShown to decide between paging and finishing.
	 */
	String absNoStr = null, Type = null, lastShown;
	Abstract_v1 abs = null;
	Intent nextActivity = null;
	SharedPreferences pref;

	private Button btnNext, btnPrevious, btnFeedback, btnQuery, btnYoutube;
	private TextView lblAVCode, lblDate, lblTitle, lblSection, lblChiefAuthor, lblChiefInstructor, lblCoInstructor, lblSynopsis, lblCIAuthorType, lblCOAuthorType, lblTopics;
	private TableRow rowAVCode, trlblSection, trValSection, trEndSection, trlblCIAuthor, trValCIAuthor, trEndCIAuthor, trlblCOAAuthor, trValCOAAuthor, trEndCOAAuthor,
			trlblSynopsis, trValSynopsis, trEndSynopsis, trlblCAuthor, trValCAuthor, trEndCAuthor;
	private ActionBar actionBar;
	private Menu menu;
	Database db;

	CustomSliderMenuListAdapter adapterMenu;
	ListView navLV;
	ArrayList<MyMenu> showdata = null;
	ArrayList<MyMenu> show_nav_menudata = null;
	ImageView appImage;
	Bitmap decodedByte;
	TextView TitleText;
	Helper helper = new Helper();
	String title;
	/**
	 * Empty until an abstract with a non-empty misc2 loads for one of the listed user ids; the
	 * video button passes it as the url extra.
	 */
	String youtubelink = "", title_2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_abstract);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.inflateMenu(R.menu.menu_view_abstract);
		
		setTitle("View Abstract");
		int page_id = 0;
		pref = getSharedPreferences("shared_page_id", MODE_PRIVATE);
		
		lblAVCode = (TextView) findViewById(R.id.lblAVCode);
		lblAVCode.setVisibility(View.GONE);
		lblDate = (TextView) findViewById(R.id.lblDate);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblSection = (TextView) findViewById(R.id.lblSection);
		lblChiefAuthor = (TextView) findViewById(R.id.lblChiefAuthor);
		lblChiefInstructor = (TextView) findViewById(R.id.lblChiefInstructor);
		lblCoInstructor = (TextView) findViewById(R.id.lblCoInstructor);
		lblCIAuthorType = (TextView) findViewById(R.id.lblCIAuthorType);
		lblCOAuthorType = (TextView) findViewById(R.id.lblCOAuthorType);
		lblSynopsis = (TextView) findViewById(R.id.lblSynopsis);
		
		rowAVCode = (TableRow) findViewById(R.id.rowAVCode);
		trlblSection = (TableRow) findViewById(R.id.trlblSection);
		trValSection = (TableRow) findViewById(R.id.trValSection);
		trEndSection = (TableRow) findViewById(R.id.trEndSection);
		trlblCIAuthor = (TableRow) findViewById(R.id.trlblCIAuthor);
		trValCIAuthor = (TableRow) findViewById(R.id.trValCIAuthor);
		trEndCIAuthor = (TableRow) findViewById(R.id.trEndCIAuthor);
		trlblCOAAuthor = (TableRow) findViewById(R.id.trlblCOAAuthor);
		trValCOAAuthor = (TableRow) findViewById(R.id.trValCOAAuthor);
		trEndCOAAuthor = (TableRow) findViewById(R.id.trEndCOAAuthor);
		trlblSynopsis = (TableRow) findViewById(R.id.trlblSynopsis);
		trValSynopsis = (TableRow) findViewById(R.id.trValSynopsis);
		trEndSynopsis = (TableRow) findViewById(R.id.trEndSynopsis);
		trlblCAuthor = (TableRow) findViewById(R.id.trlblCAuthor);
		trValCAuthor = (TableRow) findViewById(R.id.trValCAuthor);
		trEndCAuthor = (TableRow) findViewById(R.id.trEndCAuthor);
		
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnFeedback = (Button) findViewById(R.id.btnFeedback);
		btnQuery = (Button) findViewById(R.id.btnQuery);
		btnYoutube = (Button) findViewById(R.id.btnYoutube);
		btnFeedback.setVisibility(View.GONE);
		btnQuery.setVisibility(View.GONE);
		
		appImage = (ImageView) findViewById(android.R.id.home);
		TitleText = (TextView) findViewById(android.R.id.title);
		
		getSupportActionBar();
		
		db = new Database(getApplicationContext());
		
		// A second Database built on the application context is handed to DatabaseManager,
		// separate from the db field used by the rest of this activity.
		DatabaseManager.initializeInstance(new Database(getApplicationContext()));

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Bundle.getInt returns 0 when the key is absent, and LoadData only queries when
			// abs_id is above 0, so a missing extra leaves the screen unfilled.
			abs_id = b.getInt("abs_id");
			absNoStr = b.getString("AbsNo");
			lastShown = b.getString("lastShown");
		}
		
		DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,  /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        );
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is currently open or
        // closed.
        mDrawerToggle.syncState();
		navLV = (ListView) findViewById(R.id.navLV);

		List<Item> items = new ArrayList<>();

		showdata = db.showdata(page_id);
		
		show_nav_menudata = db.show_nav_menudata(page_id);
		
		// Only menu rows whose navigation_menu equals 1 become drawer items, so items can be
		// shorter than show_nav_menudata.
		if (show_nav_menudata.size() >0)
		{
			for(MyMenu item : show_nav_menudata){
			    Integer nav_menu = item.navigation_menu;
			    String img_64 = item.menu_icon;
			    String nav_title = item.title;
			    Integer nav_id = item.id;
			    
				if (nav_menu==1)
				{
					// menu_icon holds a Base64 image; it is decoded into bytes and then into a
					// Bitmap, and the decodedByte field is overwritten on each pass, so it ends
					// with the last icon.
					byte[] image = Base64.decode(img_64, Base64.DEFAULT);
					decodedByte = BitmapFactory.decodeByteArray(image, 0, image.length);					
					items.add(new Item( nav_id, nav_title, decodedByte));
					
				}

			}  // end for

		}
		
		CustomAdapter2 adapter = new CustomAdapter2(this, items);
		
		navLV.setAdapter(adapter);
		
		navLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	            Toast.makeText(getApplicationContext(), items.get(position).getName()+" Clicked", Toast.LENGTH_SHORT).show();

	        }
	    });
		navLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (show_nav_menudata.get(position).id == 0) {
					Toast.makeText(getApplicationContext(), items.get(position).getName()+" " +items.get(position).id+ " Clicked", Toast.LENGTH_SHORT).show();
				}
				else {
					
					
					// A menu row with a nonzero id opens SubMenuActivity, passing that id as a
					// string in pa_id together with its title.
					Intent i = new Intent(ViewAbstractActivity.this, SubMenuActivity.class);
					String idx = String.valueOf(show_nav_menudata.get(position).id);
					i.putExtra("pa_id", idx );
					title = String.valueOf(show_nav_menudata.get(position).title);
					i.putExtra("page_title", title);
					
					// The same id and title are also stored under page_id and page_title in the
					// shared_page_id preferences; commit writes them synchronously before the next
					// activity starts.
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("page_id", idx);
					editor.putString("page_title", title);
					editor.commit(); 	
					
					startActivity(i);
				}
			}
		});
		
		
		LoadData();
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the lastShown values matching, LoadData is called with order_by unchanged.
				// Each successful load then resets order_by from the record it returned.
				if (MyApplication.G_lastShown.equals(lastShown))
					LoadData();
				else 
					finish();
			}
		});
		
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Log.i("Order by ", order_by.toString());		
				
				if (MyApplication.G_lastShown.equals(lastShown)) {
					// Previous only acts when order_by is above 1 and steps it back by two before
					// loading. For example, order_by 5 passes 3 to getAbstract. At 1 or below, the
					// press does nothing.
					if (order_by.intValue() > 1) {						
						order_by = order_by - 2;
						
						Log.i("Order by minus ", order_by.toString());
						LoadData();							
					}					
				} else
					finish();				
			}
		});
		
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// nextActivity is rebuilt in every LoadData call, so the extra here is added
					// to a fresh FeedbackActivity intent carrying the abstract currently shown.
					nextActivity.putExtra("abs_id", abs.abs_id);
					startActivity(nextActivity);					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {	
					Intent intent = new Intent( getApplicationContext(), NewQueryActivity.class);
					// Uses the abs_id field, which LoadData keeps equal to abs.abs_id after each
					// successful load.
					intent.putExtra("abs_id", abs_id);
					startActivity(intent);						
				} catch (Exception ex) {
					ex.printStackTrace();
				}				
			}
		});	
		
		btnYoutube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(ViewAbstractActivity.this, StaticWebActivity.class);
					 Bundle bundle = new Bundle();
					 bundle.putString("url", youtubelink);
					 bundle.putString("titletext", "Video");
					 intent.putExtras(bundle);
					   startActivity(intent);				
				} catch (Exception ex) {
					ex.printStackTrace();
				}				
			}
		});	
	}	
	
	/**
	 * Until an abstract has loaded, and for abstracts without a start_by, there is no agenda
	 * item.
	 */
	public void UpdateOptionMenu() {
		// menu is null until onCreateOptionsMenu runs. The LoadData call made from onCreate can
		// therefore skip this, and onCreateOptionsMenu calls it again once the menu exists.
		if (menu != null) {
			MenuItem item_agenda = menu.findItem(R.id.action_agenda);
			
			if (abs == null || abs.start_by == null) {
				item_agenda.setVisible(false);
			} else {			
				item_agenda.setVisible(true);
				// is_in_agenda equal to 1 means the abstract is in the agenda; null, -1 or any
				// other value is treated as not in it.
				if (abs.is_in_agenda != null && abs.is_in_agenda == 1) {
					item_agenda.setTitle("Remove from Agenda");
				} else
					item_agenda.setTitle("Add to Agenda");
			}
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_view_abstract, menu);
		// Kept so that UpdateOptionMenu and onOptionsItemSelected can look up the agenda item
		// after the menu has been created.
		this.menu = menu;
		
		UpdateOptionMenu();
		
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		MenuItem item_agenda = menu.findItem(R.id.action_agenda);

		if (id == R.id.action_agenda) {			
			// Sends -1 when the abstract is currently in the agenda and 1 otherwise; abs is not
			// null here because UpdateOptionMenu hides this item while abs is null.
			db.addToAgenda(abs.abs_id, (abs.is_in_agenda != null && abs.is_in_agenda == 1) ? -1 : 1);
			if (abs.is_in_agenda != null && abs.is_in_agenda == 1) {
				item_agenda.setTitle("Add to Agenda");
				Toast.makeText(getApplicationContext(), "Removed from agenda", Toast.LENGTH_LONG).show();
				// The local flag is flipped to match what was sent to the database, so a later
				// UpdateOptionMenu picks the right title without reloading.
				abs.is_in_agenda = -1;
			}
			else {
				item_agenda.setTitle("Remove from Agenda");
				Toast.makeText(getApplicationContext(), "Added to agenda", Toast.LENGTH_LONG).show();				
				abs.is_in_agenda = 1;
			}
			
			return true;
		}
		return super.onOptionsItemSelected(item);	
    }

	public void LoadData() {
		Abstract_v1 temp = null;
		String temptitle = "";
		
		// Without a positive abs_id no query runs, temp stays null and nothing below changes.
		if (abs_id > 0)
			temp = db.getAbstract(abs_id, order_by);
				
		nextActivity = new Intent(getApplicationContext(), FeedbackActivity.class);
		
		// Only a record with a positive abs_id replaces abs. If the lookup finds nothing, the
		// previous abstract, order_by and all views stay as they were, so paging past either end
		// leaves the screen unchanged.
		if (temp != null && temp.abs_id != null && temp.abs_id > 0) {
			abs = temp;
			order_by = abs.order_by;
			Log.i("Order by set", order_by.toString());
			
			abs_id = abs.abs_id;
			
			UpdateOptionMenu();
			
			if (abs.misc1 == null || abs.misc1.isEmpty())
				rowAVCode.setVisibility(View.GONE);
			else
				rowAVCode.setVisibility(View.VISIBLE);
			
			// The video button is offered only to these three hard-coded user ids, and only when
			// misc2 is non-empty; everyone else always has it hidden.
			if (MyApplication.UserId == 86 || MyApplication.UserId == 1017 || MyApplication.UserId == 4250) {
				
				if (abs.misc2 == null || abs.misc2.isEmpty()) {
					btnYoutube.setVisibility(View.GONE);
				} else {
					youtubelink = abs.misc2;
					btnYoutube.setVisibility(View.VISIBLE);
					
				}
			} else {
				btnYoutube.setVisibility(View.GONE);
			}
			
			if (abs.start_by == null)
				lblDate.setVisibility(View.GONE);
			else {
				lblDate.setVisibility(View.VISIBLE);
				// The date line is built as the date in dd/MMM/yyyy form, then " / start - end" in
				// HH:mm, then the grid name, then the hall, all uppercased. For example: date /
				// 09:30 - 10:15 / GRIDNAME / HALL.
				String datetime = helper.stringToStringDate(abs.start_by, "yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy");
				String stime = helper.stringToStringDate(abs.start_by, "yyyy-MM-dd HH:mm:ss", "HH:mm");
				String etime = helper.stringToStringDate(abs.end_by, "yyyy-MM-dd HH:mm:ss", "HH:mm");
				// The time range is left out when either time failed to convert or either one is
				// exactly 00:00.
				if (stime != null && etime != null && !(stime.equals("00:00") || etime.equals("00:00")))
					datetime += " / " + stime + " - " + etime;
				// name_in_grid is skipped when it is null, empty, or the text NULL in any letter
				// case.
				if (abs.name_in_grid != null && !(abs.name_in_grid.trim().toUpperCase().equals("NULL")) && !abs.name_in_grid.isEmpty())
					datetime += " / " + abs.name_in_grid;				
				datetime += " / " + abs.hall;
				lblDate.setText(datetime.toUpperCase());
				
				// With isShowDateTime off, the date line is built but hidden.
				if (!MyApplication.isShowDateTime)
					lblDate.setVisibility(View.GONE);
			}
			
			// For type GP the authors are cleared, which makes the co-author rows further down
			// hide.
			if (abs.abs_type.equals("GP"))
				abs.authors = null;
			
			TextView lblJudges = (TextView) findViewById(R.id.lblJudges);
			// The judges block hides all three rows when judges is null or the text NULL. Type GP,
			// or any type containing KA, shows only rows 2 and 3.
			if (abs.judges == null || abs.judges.toUpperCase().equals("NULL")) {
				((TableRow) findViewById(R.id.rowJudgesNo1)).setVisibility(View.GONE);
				((TableRow) findViewById(R.id.rowJudgesNo2)).setVisibility(View.GONE);
				((TableRow) findViewById(R.id.rowJudgesNo3)).setVisibility(View.GONE);
			} else {
				if (abs.abs_type.equals("GP") || abs.abs_type.contains("KA")) {
					((TableRow) findViewById(R.id.rowJudgesNo1)).setVisibility(View.GONE);
					lblJudges.setPadding(0, 10, 40, 10);
				} else {
					((TableRow) findViewById(R.id.rowJudgesNo1)).setVisibility(View.VISIBLE);
				}				
				((TableRow) findViewById(R.id.rowJudgesNo2)).setVisibility(View.VISIBLE);
				((TableRow) findViewById(R.id.rowJudgesNo3)).setVisibility(View.VISIBLE);
				
				// For types containing KA, textView21 is hidden, and the title is centred and
				// given the same padding as the judges label.
				if (abs.abs_type.contains("KA")) {
					((TextView) findViewById(R.id.textView21)).setVisibility(View.GONE);
					
					lblTitle.setGravity(Gravity.CENTER);
					lblTitle.setPadding(0, 10, 40, 10);
				}
				
				// The text is split on the literal separator $|$, and segments are alternately
				// plain and wrapped in red font tags. For example, A$|$B$|$C becomes A<font
				// color='#CC0000'>B</font>C; the literal *|* then becomes an HTML line break.
				String[] judges = abs.judges.split("\\$\\|\\$");
				String temps = "";
				int k = 0;
				for (String item : judges) {
					if (k % 2==0) 
						temps += item;					
					else
						temps += "<font color='#CC0000'>" + item + "</font>";					
					k++;
				}
				lblJudges.setText(Html.fromHtml(temps.replace("*|*", "<br />")));
				lblJudges.setVisibility(View.VISIBLE);
			}			
			if (!abs.title.isEmpty()) {
				temptitle = abs.title;
				// The Java literal "\\r\\n" is the four characters backslash, r, backslash, n, so
				// this removes that escaped text, not real line breaks.
				temptitle = temptitle.replace("\\r\\n", ""); 
				title_2 = temptitle;
			}
			
			// With a positive abs_no, the type, number and title are joined, e.g. type EP, number
			// 12 and title T give EP12 - T; otherwise only the title is shown.
			if (abs.abs_no != null && abs.abs_no > 0)
				lblTitle.setText(abs.abs_type + abs.abs_no + " - " + title_2);
			else
				lblTitle.setText(title_2);
			
			if (abs.category == null || abs.category.trim().toUpperCase().equals("NULL")) {
				lblSection.setText("-");
				trlblSection.setVisibility(View.GONE);trValSection.setVisibility(View.GONE);trEndSection.setVisibility(View.GONE);
			} else {				
				lblSection.setText(abs.category);
				trlblSection.setVisibility(View.VISIBLE); trValSection.setVisibility(View.VISIBLE); trEndSection.setVisibility(View.VISIBLE);
			}
			
			// The chief-author rows appear only for types EP, PP, VT and FP; for those types a
			// missing name shows as a dash.
			if (abs.abs_type.equals("EP") || abs.abs_type.equals("PP") || abs.abs_type.equals("VT") || abs.abs_type.equals("FP")) {
				if (abs.ci_ca_user_name == null || abs.ci_ca_user_name.trim().toUpperCase().equals("NULL"))
					lblChiefAuthor.setText("-");
				else					
					lblChiefAuthor.setText(abs.ci_ca_user_name);
				trlblCAuthor.setVisibility(View.VISIBLE); trValCAuthor.setVisibility(View.VISIBLE); trEndCAuthor.setVisibility(View.VISIBLE);
			} else {
				trlblCAuthor.setVisibility(View.GONE); trValCAuthor.setVisibility(View.GONE); trEndCAuthor.setVisibility(View.GONE);				
			}
				
			// Type IC relabels the author rows as instructor rows; all other types use author
			// labels.
			if (abs.abs_type.equals("IC")) {
				lblCIAuthorType.setText("Chief Instructor");
				lblCOAuthorType.setText("Co Instructor(s)");
			} else {
				lblCIAuthorType.setText("Presenting Author");
				lblCOAuthorType.setText("Co Author(s)");	
			}
			
			if (abs.pa_user_name == null || abs.pa_user_name.trim().toUpperCase().equals("NULL")) {
				trlblCIAuthor.setVisibility(View.GONE); trValCIAuthor.setVisibility(View.GONE); trEndCIAuthor.setVisibility(View.GONE);
				lblChiefInstructor.setText("-");
			}
			else {
				
				lblChiefInstructor.setText(abs.pa_user_name);
				trlblCIAuthor.setVisibility(View.VISIBLE); trValCIAuthor.setVisibility(View.VISIBLE); trEndCIAuthor.setVisibility(View.VISIBLE);
			}
			
			if (abs.authors == null || abs.authors.trim().toUpperCase().equals("NULL")) {
				lblCoInstructor.setText("-");
				trlblCOAAuthor.setVisibility(View.GONE);trValCOAAuthor.setVisibility(View.GONE);trEndCOAAuthor.setVisibility(View.GONE);
			} else {
				trlblCOAAuthor.setVisibility(View.VISIBLE); trValCOAAuthor.setVisibility(View.VISIBLE); trEndCOAAuthor.setVisibility(View.VISIBLE);	
				// Co-authors use the same $|$ alternation and *|* line-break encoding as the
				// judges text.
				String[] authors = abs.authors.split("\\$\\|\\$");
				String temps = "";
				int k = 0;
				for (String item : authors) {
					if (k % 2==0) 
						temps += item;					
					else
						temps += "<font color='#CC0000'>" + item + "</font>";					
					k++;
				}
				temps = temps.replace("*|*", "<br />");
				lblCoInstructor.setText(Html.fromHtml(temps));
			}			
			
			if (abs.synopsis == null || abs.synopsis.isEmpty() || abs.synopsis.trim().toUpperCase().equals("NULL")) {	
				trlblSynopsis.setVisibility(View.GONE); trValSynopsis.setVisibility(View.GONE); trEndSynopsis.setVisibility(View.GONE);	
			} else {
				
				String temps = abs.synopsis;
				
				// As with the title, the escaped text \r\n is matched literally; here it is turned
				// into the platform line separator so that the synopsis shows real line breaks.
				if (abs.synopsis.contains("\\r\\n"))
					temps = abs.synopsis.replace("\\r\\n", System.getProperty("line.separator"));
				
				lblSynopsis.setText(temps);
				
				trlblSynopsis.setVisibility(View.VISIBLE); trValSynopsis.setVisibility(View.VISIBLE); trEndSynopsis.setVisibility(View.VISIBLE);
			}
		
		}			
	}
	
	
	 /**
	  * Backs the drawer list with the filtered items; getItemId returns 0 for every position.
	  */
	 class CustomAdapter2 extends BaseAdapter {
		 
			Context context;
			List<Item> items;
		 
		    public CustomAdapter2(Context context, List<Item> items) {
		        this.context = context;
		        this.items = items;
		    }
		 
		    @Override
		    public int getCount() {
		        return items.size();
		    }
		 
		    @Override
		    public Object getItem(int position) {
		        return items.get(position);
		    }
		 
		    @Override
		    public long getItemId(int position) {
		        return 0;
		    }
		 
		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {
		        
		        // A new row is inflated on every call rather than reusing convertView, and it is
		        // inflated without a parent, so each row takes its size from the list's defaults.
		        View row = LayoutInflater.from(context).inflate(R.layout.list_view_item_type2, null);
		        ImageView image_list = (ImageView) row.findViewById(R.id.icon);
		        TextView desc_list = (TextView) row.findViewById(R.id.text);
		 
		        image_list.setImageBitmap(items.get(position).getImage());
		        desc_list.setText(items.get(position).getName());  

		        return row;
		    }
	 }
}
