/*
 * Shows a program sheet list for one session type code passed in the intent. It has a navigation
 * drawer built from database menu rows and, for the "PS" code only, a date spinner. onCreate reads
 * the selection extras, fills the drawer and spinner, then calls getData. getData maps the type to
 * a title and a G_lastShown code, records the current selection in MyApplication's static fields
 * and starts an AsyncTaskPSResultLoader to fill listView. List clicks, spinner changes, back
 * presses and onResume re-enter getData, and onResume compares those static fields with this
 * screen's selection to see whether another screen changed them.
 */
package com.zenrivik.aios_scicomm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProgramSheet extends AppCompatActivity {

    AlertDialog dlg;
    AlertDialog.Builder builder;
    TextView TitleText;
    ImageView appImage;
    ListView navLV;

    CustomSliderMenuListAdapter adapterMenu;
    ListView listView;
    Intent nextActivity = null;
    Database db;
    SharedPreferences pref;
    String type = "", title, selection_type_id = "", selection_type = "";
    String result_type = "";
    String name_in_grid = "";
    String abs_id = "";
    Bitmap decodedByte;
    Integer section_id = 0, parent_category_id = 0;
    Spinner dateSpinner = null;
    ArrayList<String> dates = null;
    ArrayList<MyMenu> showdata = null;
    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    ArrayList<MyMenu> show_nav_menudata = null;
    public String publicNameInGrid;
    /**
     * Stays false until the first onResume, which follows onCreate, so that call does not reload
     * the list getData has just loaded.
     */
    private boolean shouldExecuteOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_sheet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Mode 0 is Context.MODE_PRIVATE; a drawer click stores the chosen page id and title here.
        pref = getSharedPreferences("shared_page_id", 0);
        builder = new AlertDialog.Builder(this);

        /* Get Reference of half line title */
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText = (TextView) findViewById(android.R.id.title);
        adapterMenu = new CustomSliderMenuListAdapter(this, iconlst);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // type must end up non-null because getData calls equals on it. If absent,
            // selection_type_id and result_type fall back to an empty string, and
            // parent_category_id and section_id fall back to 0.
            type = extra.getString("Type");
            selection_type_id = extra.getString("selection_type_id", "");
            parent_category_id = extra.getInt("parent_category_id", 0);
            section_id = extra.getInt("section_id", 0);
            selection_type = extra.getString("selection_type");
            name_in_grid = extra.getString("name_in_grid");
            result_type = extra.getString("ResultType", "");
            abs_id = extra.getString("abs_id");
        }

        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));
        dateSpinner = (Spinner) findViewById(R.id.dateSpinner);
        listView = (ListView) findViewById(R.id.listView);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // syncState matches the toolbar's drawer icon to whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navLV = (ListView) findViewById(R.id.navLV);
        List<Item> listMenus = new ArrayList<Item>();

        // Only menu rows whose navigation_menu equals 1 get a drawer entry, each with its Base64
        // menu_icon decoded into a bitmap.
        show_nav_menudata = db.show_nav_menudata(0);
        if(show_nav_menudata.size() > 0) {
            for (MyMenu md : show_nav_menudata) {
                Integer navigation_menu = md.navigation_menu;
                String menu_icon = md.menu_icon;
                String page_tab_name = md.title;
                Integer page_tab_id = md.id;
                if (navigation_menu == 1) {
                    byte[] decodedString = Base64.decode(menu_icon, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,decodedString.length);
                    listMenus.add(new Item(page_tab_id,page_tab_name, decodedByte));
                }
            }
        }

        CustomAdapter2 myAdapter = new CustomAdapter2(ProgramSheet.this, listMenus);
        navLV.setAdapter(myAdapter);

        navLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked entry is looked up by position in show_nav_menudata, and an id of 0
                // does nothing. Otherwise its id, as a string, and its title are saved with
                // commit, which writes synchronously, before SubMenuActivity starts with the same
                // values as extras.
                if (show_nav_menudata.get(position).id != 0) {
                    Intent intent = new Intent(ProgramSheet.this, SubMenuActivity.class);
                    String page_id = String.valueOf(show_nav_menudata.get(position).id);
                    intent.putExtra("pa_id", page_id);
                    title = String.valueOf(show_nav_menudata.get(position).title);
                    intent.putExtra("page_title", title);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("page_id", page_id);

                    editor.putString("page_title", title);
                    editor.commit();

                    startActivity(intent);
                }
            }
        });

        dates = db.getDates();
        // The first date returned by getDates is dropped before the rest fill the spinner; an
        // empty list is left as it is.
        if(!dates.isEmpty()) {
            dates.remove(0);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dates);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dataAdapter);

        getData("");

        /* Listener for item click in listView, will call new activity to show the particular object details*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                nextActivity = new Intent(getApplicationContext(), ViewAbstractActivity.class);
                Abstract_v1 abs = (Abstract_v1) listView.getItemAtPosition(position);
                try {
                    // A row with abs_id above zero opens that abstract; any other row is a group
                    // header and reloads the list limited to its name_in_grid.
                    if(abs.abs_id > 0) {
                        nextActivity.putExtra("abs_id", abs.abs_id);
                        nextActivity.putExtra("lastShown", MyApplication.G_lastShown);
                        startActivity(nextActivity);
                    } else {
                        // For every type except "PS", getData then replaces this title with the
                        // type's own title.
                        setTitle(abs.name_in_grid);
                        getData(abs.name_in_grid);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Any date choice reloads the top-level list, because getData reads the spinner's current
        // item.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View clickedView, int position, long id) {
                getData("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onResume()
    {
        // After a pause OR at startup
        super.onResume();

        if(shouldExecuteOnResume){
            Log.e("Search", "calling Resume");
            // Each check compares a static field set by getData with this screen's own value, and
            // if another screen's getData overwrote any of them the list is reloaded. G_lastShown
            // is restored first so that the next resume compares against this screen's code.
            // TextUtils.equals is used for selection_type because that extra may be null.
            if(!MyApplication.G_lastShown.equals(selectedType)) {
                MyApplication.G_lastShown = selectedType;
                getData("");
            } else if (!MyApplication.G_lastSectionId.equals(section_id)) {
                getData("");
            } else if (!MyApplication.G_lastSectionTypeId.equals(selection_type_id)) {
                getData("");
            } else if (!TextUtils.equals(MyApplication.G_lastSelectionType, selection_type)) {
                getData("");
            }

        } else {
            shouldExecuteOnResume = true;
        }
    }

    /**
     * Holds the G_lastShown code set by the latest getData; for a type that matches no branch it
     * keeps whatever G_lastShown already held.
     */
    private String selectedType;
    /**
     * publicNameInGrid is empty for the top-level list, or the name_in_grid of a clicked group
     * row. Every listed type code except "PS" sets its own title, so for "PS" the title set by a
     * group click stays.
     */
    public void getData(String publicNameInGrid) {
        this.publicNameInGrid = publicNameInGrid;
        if(type.equals("PS")) {
            MyApplication.G_lastShown = "PS";
        } else if(type.equals("WN")) {
            setTitle("What's on Now");
            MyApplication.G_lastShown = "WN";
        }else if(type.equals("IC")) {
            setTitle("Instruction Courses");
            MyApplication.G_lastShown = "IC";
        }else if(type.equals("FP")) {
            setTitle("Free Papers");
            MyApplication.G_lastShown = "FP";
        }else if(type.equals("PP")) {
            setTitle("Physical Posters");
            MyApplication.G_lastShown = "PP";
        }else if(type.equals("EP")) {
            setTitle("E-Poster");
            MyApplication.G_lastShown = "EP";
        }else if(type.equals("OP")) {
            setTitle("Oral Presentation");
            MyApplication.G_lastShown = "OP";
        } else if (type.equals("VT")) {
            setTitle("Videos");
            MyApplication.G_lastShown = "VT";
        } else if (type.equals("VTKIOSK")){
            setTitle("Video Theatre");
            MyApplication.G_lastShown = "VTKIOSK";
        } else if (type.equals("GP")) {
            setTitle("Invited Sessions");
            MyApplication.G_lastShown = "GP";
        } else if (type.equals("GPCC")) {
            setTitle("Current Concepts");
            MyApplication.G_lastShown = "GPCC";
        } else if (type.equals("KA")) {
            setTitle("Keynote Address");
            MyApplication.G_lastShown = "KA";
        } else if (type.equals("EPHP")) {
            setTitle("E-Poster and Hyde Park");
            MyApplication.G_lastShown = "EPHP";
        } else if (type.equals("HP")) {
            setTitle("Hyde Park");
            MyApplication.G_lastShown = "HP";
        } else if (type.equals("PPP")) {
            setTitle("Poster Podium Presentation");
            MyApplication.G_lastShown = "PPP";
        }
        selectedType = MyApplication.G_lastShown;
        // These three values plus selectedType are what onResume later checks against.
        MyApplication.G_lastSectionId = section_id;
        MyApplication.G_lastSectionTypeId = selection_type_id;
        MyApplication.G_lastSelectionType = selection_type;
        String selected_date = "";
        // The spinner may have no selection, for example when getDates returned one date or none,
        // which leaves the date empty.
        if(dateSpinner != null && dateSpinner.getSelectedItem() != null) {
            selected_date = dateSpinner.getSelectedItem().toString();
        }

        // Only the "PS" type filters by date; for every other type the spinner is hidden and any
        // chosen date is ignored.
        if(!type.equals("PS")) {
                dateSpinner.setVisibility(View.GONE);
            selected_date = "";
        }

        // A missing or empty value, or the literal text "null", falls back to "AGENDA", and the
        // field keeps that value for later calls.
        if(result_type == null || result_type.isEmpty() || result_type.equals("null")) result_type = "AGENDA";

        new AsyncTaskPSResultLoader(ProgramSheet.this,
                listView,
                result_type,
                db,
                type,
                selected_date,
                section_id,
                publicNameInGrid,
                selection_type_id,
                parent_category_id,
                name_in_grid,
                abs_id
        ).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.i("PS_Log", "is Back Pressed");
        // publicNameInGrid is non-empty only while a group row's contents are shown, so back first
        // reloads the top-level list and only then leaves the activity.
        if(!publicNameInGrid.isEmpty()) {
            getData("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drawer list adapter over the decoded menu Items. It inflates a new row view on every getView
     * call without using convertView, and reports 0 as the id of every item.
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
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(context, R.layout.list_view_item_type2, null);

            ImageView iconImageView = (ImageView) v.findViewById(R.id.icon);
            TextView nameTextView = (TextView) v.findViewById(R.id.text);

            Item item = items.get(position);

            iconImageView.setImageBitmap(item.getImage());
            nameTextView.setText(item.getName());

            return v;

        }
    }
}
