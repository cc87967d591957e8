/*
 * Runs the app's home screen and drives its data sync. onCreate loads the signed-in user from the
 * MyPref preferences into MyApplication's static fields, then builds a Home/Settings tab bar, a
 * navigation drawer and a menu grid from Database rows, and a banner carousel from stored image
 * assets. A menu tap does one of four things: it reloads the grid through setMenu, shares a text,
 * swaps a fragment into the frame, or opens SubMenuActivity, StaticPdfViewer or WebViewLoadData.
 * Sync runs as a chain: initSync starts the first enabled step, and each task's result comes back
 * through taskResult, which stores it in the database and calls loadEnableSync to start the next
 * enabled step. The wait dialog in dlg closes when no later step is enabled or after the feedbacks
 * file is written. State is shared through MyApplication's static flags, the MyPref and
 * shared_page_id preferences, and dlg.
 */
package com.zenrivik.aios_scicomm;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the activity, it is the callback target of the sync tasks (TaskDelegate,
 * TaskStaticJSON), of the banner slider's clicks and page changes, and of ActionBar tab events,
 * whose handlers are all empty.
 */
public class MainActivity extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener,
        ActionBar.TabListener,
        TaskDelegate,TaskStaticJSON

{

    /**
     * Banner carousel filled by setSliderBanner; its auto cycle is started there and stopped in
     * onStop.
     */
    SliderLayout sliderLayout;

    Fragment fragment;

    private TextView txtWelcomeLeft;
    private TextView txtWelcomeRight;

    /**
     * Local store for every menu, page, abstract, feedback, query and evaluation read or write in
     * this class; DatabaseManager is given a separate Database instance in onCreate.
     */
    Database db;

    /**
     * Static, so both stay reachable from other classes after this instance is gone; setMenu
     * replaces the adapter each time it lists a menu level.
     */
    public static CustomAdapter adapter;
    public static CustomClass customClass;
    /**
     * Banner assets for setSliderBanner, replaced on each call.
     */
    ArrayList<Asset> assets = new ArrayList<>();
    ArrayList<Feedback> feedbacks;
    ArrayList<Trade> trade;
    ArrayList<Abstract_v1> abstracts_v1;
    ArrayList<Query> queries;
    /**
     * Grid of the current menu level; its adapter is set only by setMenu.
     */
    GridView gridView;
    ListView navLV;
    ImageView appImage;

    /**
     * showdata is the menu level now in the grid, and grid clicks index it by position, so it has
     * to stay in step with the adapter that setMenu binds; show_nav_menudata backs the drawer.
     */
    ArrayList<MyMenu> showdata = null;
    ArrayList<MyMenu> show_nav_menudata = null;
    ArrayList<PdfContent> showpdf = null;
    private static final String TAG = "MainActivity";
    private ActionBar actionBar;
    String result_type;

    // SharedPreferences
    SharedPreferences pref;
    /**
     * pref is MyPref, from which the login details, isFirstSync and EvaluationStatus are read;
     * pref1 is shared_page_id, which receives page_id and page_title of the last opened page.
     */
    SharedPreferences pref1;

    SharedPreferences.Editor editor;

    private String versionName;

    /**
     * Set to true by the first onResume and left true afterwards.
     */
    private boolean shouldExecuteOnResume;

    // Tab positions
    private static final int HOME = 0;
    /**
     * onCreate adds only two tabs, Home at 0 and Settings at 1, so the tab listener's Settings
     * case is the one labelled ABSTRACTS.
     */
    private static final int ABSTRACTS = 1;
    private static final int AGENDA = 2;
    private static final int HYBRID = 3;
    /**
     * Frame that both tab selection and grid clicks fill with fragments.
     */
    FrameLayout simpleFrameLayout;
    TabLayout tabLayout;

    private String password;
    private String email;
    boolean doubleBackToExitPressedOnce = false;
    String lastSync_at;
    private boolean isEvaluation;
    private boolean isSliderbanner;
    /**
     * Reused for each drawer icon; each Item keeps its own Bitmap reference, so overwriting this
     * field does not change earlier items.
     */
    Bitmap decodedByte;
    String menu = "";
    String page_name = "";

    boolean is_change_fargment = false;
    HomeFragment fragmentB = new HomeFragment();
    /**
     * Log tag for the sync methods below.
     */
    String Tag = "HomeFragment";

    /**
     * Both flip to true on the first Auth result in taskResult and are not reset in this class.
     */
    private boolean firstCallDeviceToken;
    private boolean firstCallbetaload;

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its state stay in memory unless the system reclaims them.
        moveTaskToBack(true);
    }

    AlertDialog.Builder builder;
    /**
     * Wait dialog of the current manual sync; it is null until initSync first runs, which is why
     * loadEnableSync and taskStaticJSONResult check it for null before dismissing.
     */
    AlertDialog dlg;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the drawer toggle below is bound to
        // it.
        setSupportActionBar(toolbar);

        setTitle("All India Ophthalmological Society");
        //Shared Prefences Declaration
        pref = getSharedPreferences("MyPref", 0);
        editor = pref.edit();
        pref1 = getSharedPreferences("shared_page_id", 0);
        // This reassigns editor, so from here on every editor.put... in this class writes to the
        // shared_page_id preferences, not to MyPref. That includes show_beta in load_beta;
        // isFirstSync is written through pref, where it is read.
        editor = pref1.edit();

        //Static Path
        path = this.getExternalFilesDir("/").getAbsolutePath() + File.separator + "AIOS";

        //Alert/Progress Dialog
        builder = new AlertDialog.Builder(this);

        // Views can only be looked up after setContentView; the grid gets its adapter later, from
        // setMenu(0).
        sliderLayout = (SliderLayout)findViewById(R.id.slider);
        gridView = (GridView) findViewById(R.id.listView1);
        txtWelcomeLeft = (TextView) findViewById(R.id.txtWelcomeLeft);
        txtWelcomeRight = (TextView) findViewById(R.id.txtWelcomeRight);

        db = new Database(this);

        // DatabaseManager gets its own Database instance, separate from db.
        DatabaseManager.initializeInstance(new Database(this));
        actionBar = getActionBar();

        simpleFrameLayout = (FrameLayout)findViewById(R.id.simpleFrameLayout);

        //Layout for TabLayout Added
        tabLayout = (TabLayout)findViewById(R.id.simpleTabLayout);

        // Adding the first tab selects it, and the selection listener is attached only afterwards,
        // so that selection starts no fragment and no new activity.
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("Home");

        tabLayout.addTab(firstTab);

        firstTab = tabLayout.newTab();
        firstTab.setText("Settings");

        tabLayout.addTab(firstTab);

        // Asks for storage access on API 23 and above; the answer arrives later in
        // onRequestPermissionsResult, which rebuilds the banner.
        isStoragePermissionGranted();

        //To Check Online
        isOnline();

        ////LOAD USER DETAILS IF LOGGED IN
          loadDataFromLocal();

        /////Check Account loged in Yes or Not
          checkAccount();


        // loadDataFromLocal must run before checkAccount and this call, since both branch on
        // MyApplication.UserId; for a guest (UserId 0) this call does nothing.
        loadEvaluation();

        //Tab selection Listener
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            // Position 0 both starts a fresh MainActivity and puts a HomeFragment in this
            // instance's frame; position 1 shows SettingFragment. Tapping the tab that is already
            // selected reaches onTabReselected, which does nothing, so Settings is not reloaded.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int curPos = tab.getPosition();
                Fragment fragment = null ;
                switch (curPos) {
                    case HOME:
                        fragment = new HomeFragment();

                        // Restart the main screen
                        Intent intent = new Intent(MainActivity.this,MainActivity.class);
                        // Starts another MainActivity with no flags and does not finish this one;
                        // the fragment replace below still runs on this instance.
                        startActivity(intent);
                        break;
                    case ABSTRACTS:
                        fragment = new SettingFragment();
                        break;
                    case AGENDA:
                        fragment = new AgendaFragment();
                        break;
                    case HYBRID:
                        fragment = new EAbstractFragment();
                        break;
                }

                // Replaces whatever fragment is in simpleFrameLayout and does not add it to the
                // back stack.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.simpleFrameLayout, fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        /////Navigation View Added////////
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

       navLV = (ListView) findViewById(R.id.navLV);

        List navItems = new ArrayList<>();
        // Root level (parent 0) for both the grid and the drawer; setMenu(0) below loads showdata
        // again.
        showdata = db.showdata(0);
        show_nav_menudata = db.show_nav_menudata(0);

        if (show_nav_menudata.size() > 0) {
            for (MyMenu mm : show_nav_menudata) {
                Integer navigationMenu = mm.navigation_menu;
                String menu_icon_1 = mm.menu_icon;
                String _title=mm.title;
                Integer id=mm.id;
                // Only entries flagged 1 get a drawer row. Each icon is stored as Base64 text and
                // decoded to a Bitmap once per row; bytes that are not an image give a null
                // Bitmap, and that row shows no icon.
                if(navigationMenu==1) {
                    byte[] decodeValue = Base64.decode(menu_icon_1, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodeValue, 0, decodeValue.length);

                    navItems.add(new Item(id,_title,decodedByte));
                }

            }
        }

        txtWelcomeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-in users get a manual sync. Guests are sent to the Settings tab, whose
                // selection shows SettingFragment through the tab listener.
                if(MyApplication.UserId>0)
                {
                    is_sync = true;
                    initSync();
                }
                else
                {
                    fragment = new SettingFragment();
                    Bundle bundle = new Bundle();
                    SettingFragment fragobj = new SettingFragment();
                    fragobj.setArguments(bundle);
                    tabLayout.getTabAt(1).select();
                }
            }
        });

        // Drawer adapter over the decoded items.
        CustomAdapter2 adapter2 = new CustomAdapter2(this, navItems);

        navLV.setAdapter(adapter2);


        navLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes show_nav_menudata, which holds only the entries whose
                    // navigation_menu is 1, the same ones the adapter lists.
                    menu_id_1=show_nav_menudata.get(position).id;
                    // Id 0 means the root level, so the grid is reloaded with the top menus
                    // instead of opening anything.
                    if(menu_id_1 ==0) {
                        try {
                            setMenu(menu_id_1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        // A title containing "Spread" shares a fixed invitation text through the
                        // system chooser, and finish() then ends this activity. Any exception
                        // while building or starting the share is caught and ignored.
                        if(show_nav_menudata.get(position).title.contains("Spread")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "AIOS");
                                String sAux = "\nKeep yourself updated on the latest happening on the AIOS Scientific Committee and AIOS 2023, Kochi.\n \n Download the smartphone app from  \n\n";
                                sAux = sAux + "https://www.conference-app.example/mobile-app/";
                                intent.putExtra(Intent.EXTRA_TEXT, sAux);
                                startActivity(Intent.createChooser(intent, "choose one"));
                                finish();
                            }catch (Exception e) {}
                        }
                        else{
                            // Any other drawer entry opens SubMenuActivity with the entry id as
                            // the string extra pa_id; the same id and title are committed to
                            // shared_page_id before the start.
                            Intent subMenuIntent=new Intent(MainActivity.this,SubMenuActivity.class);
                            String pa_id=String.valueOf(menu_id_1);
                            page_title = String.valueOf(show_nav_menudata.get(position).title);
                            subMenuIntent.putExtra("pa_id",pa_id);//Slected Menu Id
                            subMenuIntent.putExtra("page_title",page_title);

                            //Shared preferences to save menus
                            SharedPreferences.Editor editor=pref1.edit();
                            editor.putString("page_id", pa_id);
                            editor.putString("page_title", page_title);

                            editor.commit();
                            startActivity(subMenuIntent);
                        }
                    }





            }
        });

        //Set menus
        try {

    // Fills the grid with the root menus, which needs gridView and db set first. If level 0 has no
    // children, setMenu instead opens the page of menu 0 straight away.
    setMenu(0);
} catch (JSONException e) {
    e.printStackTrace();
}

        customClass = new CustomClass();
        // customClass must exist before this call, which reads the assets through it, and path
        // must already be set for the image files.
        setSliderBanner();


        //get our version name
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            // On lookup failure versionName becomes an empty string rather than null.
            versionName = "";
        }


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override



            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Branches are tried in order and the first match wins: id 0, then titles
                // containing "Spread", "Search Scientific Program", "Evaluation", "Make your
                // agenda". A title containing both "Spread" and "Evaluation" is therefore treated
                // as a share.
                if (showdata.get(i).id == 0) {
                    try {
                        setMenu(showdata.get(i).id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (showdata.get(i).title.contains("Spread")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "AIOS");
                        String sAux = "\nKeep yourself updated on the latest happening on the AIOS Scientific Committee and AIOS 2023, Kochi.\n \n Download the smartphone app from  \n\n";
                        sAux = sAux + "https://www.conference-app.example/mobile-app/";
                        intent.putExtra(Intent.EXTRA_TEXT, sAux);
                        // Unlike the drawer's share, this one leaves the activity open.
                        startActivity(Intent.createChooser(intent, "choose one"));
                        }catch (Exception e) {}
                }else if  (showdata.get(i).title.contains("Search Scientific Program") ) {

                    EAbstractFragment fragment = new EAbstractFragment();

                    // Selecting tab 1 first runs the tab listener, which commits a SettingFragment
                    // replace. The replace below is committed after it, so EAbstractFragment is
                    // what ends up in the frame. If tab 1 is already selected, only this replace
                    // runs.
                    tabLayout.getTabAt(1).select();

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.simpleFrameLayout, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack(null).commit();

                } else if   (showdata.get(i).title.contains("Evaluation")) {
                    // The activityClass field is reassigned to EvaluationsActivity and keeps that
                    // value afterwards.
                    activityClass = EvaluationsActivity.class;
                    Intent intent = new Intent(MainActivity.this, activityClass);
                    startActivity(intent);

                }else if  (showdata.get(i).title.contains("Make your agenda")) {

                    AgendaFragment fragment = new AgendaFragment();

                    tabLayout.getTabAt(1).select();

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.simpleFrameLayout, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Committed without addToBackStack, unlike the search case above.
                    ft.commit();

                } else {

                    // Looks up the pages linked to this menu id. The loop leaves the fields set
                    // from the last page, so only its page_type decides. A page_type containing
                    // "Activity" makes this tap do nothing; if there are no pages at all, the tap
                    // falls through to SubMenuActivity.
                    checkNavigateToActivity = db.checkNavigateToActivity(showdata.get(i).id);
                    if(checkNavigateToActivity.size()>0) {

                            for (Page page : checkNavigateToActivity) {
                                page_id = page.page_id;
                                page_type = page.page_type;
                                page_data = page.page_data;
                                page_name = page.page_name;
                            }
                        if (!(page_type.contains("Activity")))
                        {
                            Intent subMenuIntent=new Intent(MainActivity.this,SubMenuActivity.class);
                            String pa_id=String.valueOf(showdata.get(i).id);
                            page_title = String.valueOf(showdata.get(i).title);
                            subMenuIntent.putExtra("pa_id",pa_id);//Slected Menu Id
                            subMenuIntent.putExtra("page_title",page_title);

                            //Shared preferences to save menus
                            SharedPreferences.Editor editor=pref1.edit();
                            editor.putString("page_id", pa_id);
                            editor.putString("page_title", page_title);

                            editor.commit();
                            startActivity(subMenuIntent);

                        }
                    }
                    else
                    {
                        // No linked pages: the same SubMenuActivity start and shared_page_id write
                        // as above.
                        Intent subMenuIntent=new Intent(MainActivity.this,SubMenuActivity.class);
                        String pa_id=String.valueOf(showdata.get(i).id);
                        page_title = String.valueOf(showdata.get(i).title);
                        subMenuIntent.putExtra("pa_id",pa_id);//Slected Menu Id
                        subMenuIntent.putExtra("page_title",page_title);

                        //Shared preferences to save menus
                        SharedPreferences.Editor editor=pref1.edit();
                        editor.putString("page_id", pa_id);
                        editor.putString("page_title", page_title);

                        editor.commit();
                        startActivity(subMenuIntent);
                    }
                }
            }
        });



    }

    private void checkAccount() {
        // Labels follow MyApplication.UserId: above 0 shows the user's name and a Sync action,
        // otherwise a guest greeting and Login. The right label's click handler branches on the
        // same test.
        if(MyApplication.UserId>0)
        {
            txtWelcomeLeft.setText("Welcome "+ MyApplication.Name);
            txtWelcomeRight.setText("Sync");
        }
        else
        {
            txtWelcomeLeft.setText("Welcome Guest");
            txtWelcomeRight.setText("Login");
        }
    }

    private void loadDataFromLocal() {

        // Restores the session only when a non-empty email was saved; otherwise MyApplication
        // keeps its current values. Missing keys fall back to 0, an empty name, a null email and
        // isFirstSync 1, so the next agenda request sends isFirstTime=1.
        if (!pref.getString("email", "").isEmpty())
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);
                MyApplication.isFirstSync = pref.getInt("isFirstSync", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void loadEvaluation() {
        String URL;
        // For a logged-in user, first refreshes the evaluation flags from the saved status, then
        // asks the server again. Either branch sends the same evaluation/check request; its result
        // reaches taskResult as EvalCheck and leads on to evaluation/assignment.
        if(MyApplication.UserId>0) {
            updateEvalStatusUI();
            if(is_sync)
            {
                URL = "evaluation/check?APIKey="+ MyApplication.api_key +"&conf_id=3&user_id=" + MyApplication.UserId.toString();
                new AsyncTaskEvalCheck(pref, this).execute(URL);
            }
            else
            {
                URL = "evaluation/check?APIKey="+ MyApplication.api_key +"&conf_id=3&user_id=" + MyApplication.UserId.toString();
                new AsyncTaskEvalCheck(pref, this).execute(URL);
            }
        }
    }

    private void updateEvalStatusUI() {
        // Reads the stored evaluation statuses from MyPref through EvaluationStatus. Any IC, FP,
        // PP or VT entry with can_evaluate above 0 sets isEvaluation and
        // MyApplication.user_can_evaluate to 1; other abs_type values are ignored. isEvaluation is
        // reset at the start of each call, but user_can_evaluate is never set back to 0 here.
        List<EvaluationStatus> list = new EvaluationStatus().getEvaluationStatus(pref);

        isEvaluation = false;
        for (EvaluationStatus e : list) {

            if(e.abs_type.equals("IC"))
            {
                if(e.can_evaluate>0){
                    isEvaluation = true;
                    MyApplication.user_can_evaluate = 1;
                }
            }
            else if(e.abs_type.equals("FP"))
            {
                if(e.can_evaluate>0){
                    isEvaluation = true;
                    MyApplication.user_can_evaluate = 1;
                }
            }
            else if(e.abs_type.equals("PP"))
            {
               if(e.can_evaluate>0){
                    isEvaluation = true;
                    MyApplication.user_can_evaluate = 1;
                }
            }
            else if(e.abs_type.equals("VT"))
            {
               if(e.can_evaluate>0){
                    isEvaluation = true;
                    MyApplication.user_can_evaluate = 1;
                }
            }
        }
    }

    public void getdyLinks() {

        // MyApplication.isOnline holds the value from the last isOnline() call, not a fresh check.
        if(MyApplication.isOnline)
        {
            new dyLinksAsyncTask(pref, this,null).execute("dyLinks", null);
        }
    }

    /**
     * Shows a non-cancelable wait dialog and starts the first step whose MyApplication flag is
     * set, in the order agenda, feedback, abstracts, queries, evaluation, abstract feedback. Each
     * later step is started from taskResult through loadEnableSync. With no flag set, the dialog
     * is dismissed at once.
     */
    private void initSync() {

        //Alert Dailog Message
        builder.setMessage("Please wait...");
        builder.setCancelable(false);
        // Each sync creates a new dialog and stores it in dlg; the builder keeps its message
        // between calls.
        dlg = builder.create();
        // set prompt box
        dlg.show();

        if (MyApplication.isAgendaSync) {
            SyncAgenda();
            Log.e(Tag, "initSync : isAgendaSync");
        } else if (MyApplication.isFeedBackSync) {
            SyncFeedBack();
            Log.e(Tag, "initSync : isFeedBackSync");
        } else if (MyApplication.isAbstractsSync) {
            SyncAbstracts();
            Log.e(Tag, "initSync :isAbstractsSync");
        } else if (MyApplication.isQuerySync) {
            SyncQuery();
            Log.e(Tag, "initSync :isQuerySync");
        } else if (MyApplication.isEvalulationSync) {
            checkEvaluation();
            Log.e(Tag, "initSync :isEvalulationSync");
        } else if (MyApplication.isAbstractsFeebackSync) {
            SyncUserAbstractsFeeback();
            Log.e(Tag, "initSync :isAbstractsFeebackSync");
        } else {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
            Log.i(Tag, "initSync :dismiss Sync");
        }
    }

    /**
     * Starts the next enabled step after source; each branch accepts only sources that come
     * earlier in the initSync order, so a finished step is not run again. For example, with only
     * agenda and query enabled, the "SyncAgenda" result skips the agenda branch, which needs
     * "Auth", and starts SyncQuery; the "SyncQuery" result then finds nothing later and dismisses
     * the dialog. Matching uses ==, so source must be one of the same string literals that
     * taskResult passes.
     */
    public void loadEnableSync(String source) {

        if (MyApplication.isAgendaSync && source == "Auth") {
            SyncAgenda();
        } else if (MyApplication.isFeedBackSync && (source == "Auth" || source == "SyncAgenda")) {
            SyncFeedBack();
        } else if (MyApplication.isAbstractsSync && (source == "Auth" || source == "SyncAgenda" || source == "SyncFeedback")) {
            SyncAbstracts();
        } else if (MyApplication.isQuerySync && (source == "Auth" || source == "SyncAgenda" || source == "SyncFeedback" || source == "SyncAbstract")) {
            SyncQuery();
        } else if (MyApplication.isEvalulationSync && (source == "Auth" || source == "SyncAgenda" || source == "SyncFeedback" || source == "SyncAbstract" || source =="SyncQuery")) {
            checkEvaluation();
        } else if (MyApplication.isAbstractsFeebackSync && (source == "Auth" || source == "SyncAgenda" || source == "SyncFeedback" || source == "SyncAbstract" || source =="SyncQuery" || source == "EvalAssignment")) {
            SyncUserAbstractsFeeback();
        } else if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    public void SyncAgenda() {

        if (MyApplication.isAgendaSync) {
            Log.e(Tag, "SyncAgenda : Running");
            // isFirstSync is re-read from MyPref each time, because taskResult saves 0 there after
            // a successful agenda sync.
            MyApplication.isFirstSync = pref.getInt("isFirstSync", 1);
            // Example for user 42 after one successful sync:
            // agenda/sync?APIKey=<key>&conf_id=3&user_id=42&isFirstTime=0. The body is the local
            // agenda list, or null when there is none.
            String url = "agenda/sync?APIKey="+ MyApplication.api_key +"&conf_id=3&user_id=" + MyApplication.UserId.toString() + "&isFirstTime=" + MyApplication.isFirstSync.toString();
            new AgendaAsyncTask(pref, this).execute(url, prepareToSyncAgenda());
        }
    }

    public void SyncFeedBack() {
        if (MyApplication.isFeedBackSync) {
            Log.e(Tag, "SyncFeedBack : Running");
            String url = "feedback/sync?APIKey="+ MyApplication.api_key +"&user_id=" + MyApplication.UserId.toString();

            // Spaces become %20; no other character is encoded.
            final String url2 = url.replaceAll(" ", "%20");
            new AsyncTaskFeedbackSync(pref, this).execute(url2, prepareToSyncFeedback());
        }
    }

    public void SyncAbstracts() {
        if (MyApplication.isAbstractsSync) {
            // last_sync_at comes from the database and goes into the URL unencoded except for
            // spaces, so a timestamp with a space between date and time gets %20 there. A null
            // value is concatenated as the text null.
            String lastAbstracts = db.getLastSyncAbstracts();
            Log.e(Tag, "SyncAbstracts : Running");
            String url = "abs/sync?APIKey="+ MyApplication.api_key +"&last_sync_at=" + lastAbstracts + "&conf_id=3";
            final String url2 = url.replaceAll(" ", "%20");
            new AbstractAsyncTask(pref, this).execute(url2);
        }
    }

    public void SyncQuery() {
        if (MyApplication.isQuerySync) {
            Log.e(Tag, "SyncQuery : Running");
            String url = "queries/sync?APIKey="+ MyApplication.api_key +"&user_id=" + MyApplication.UserId.toString();
            new QueryAsyncTask(pref, this).execute(url, prepareToSyncQuery());
        }
    }

    public void SyncUserAbstractsFeeback() {
        // Runs only with both the flag set and a logged-in user. Unlike the other steps, its URL
        // starts with the base from MyApplication.geturl_new(), and it names feedbacks.json as the
        // file that taskStaticJSONResult writes.
        if (MyApplication.isAbstractsFeebackSync && MyApplication.UserId> 0) {
            Log.e(Tag, "SyncUserAbstractsFeeback : Running");
            String url = MyApplication.geturl_new() + "get_feedbacks?APIKey=" + MyApplication.api_key +"&feedback_for=" + MyApplication.AbstractsFeedback  + "&user_id=" + MyApplication.UserId.toString();
            new StaticJSONLoadTask( this, url, "feedbacks.json" ).execute();
        }
    }


    /**
     * Has no flag check of its own; initSync and loadEnableSync call it only when
     * isEvalulationSync is set. It uploads the local marks and asks for changes since the last
     * sync. Its reply chains EvalSync, EvalCheck and EvalAssignment in taskResult before
     * loadEnableSync resumes.
     */
    public void checkEvaluation() {

            Log.e(Tag, "SyncEvaluation : Running");

            lastSync_at = db.getLastSync();

            arrJson = getSyncEvalByJson();

            // With no recorded sync, an empty last_sync_at is sent instead of the text null.
            if (lastSync_at == null) {
                lastSync_at = "";
            }
            String url = "evaluation/sync?APIKey="+ MyApplication.api_key +"&user_id=" + MyApplication.UserId.toString() + "&conf_id=3&device_type=ANDROID&last_sync_at=" + lastSync_at;
            final String url2 = url.replaceAll(" ", "%20");
            new AsyncTaskEvalSync(pref, this).execute(url2, arrJson);
    }

    /**
     * Builds the agenda upload as a JSON array of abs_id and can_delete. can_delete is 1 when the
     * stored value is null, sent as a number, while set values go as text. An entry whose put
     * throws JSONException is left out. Returns null rather than "[]" when nothing is left, as
     * with an empty agenda.
     */
    public String prepareToSyncAgenda() {
        abstracts_v1 = db.getAbstracts(null, MyApplication.Abstracts_type.ListAgenda ,false);

        JSONArray SyncAgenda = new JSONArray();
        for (Abstract_v1 f : abstracts_v1) {

            try {
                JSONObject json = new JSONObject();
                json.put("abs_id", f.abs_id.toString());
                json.put("can_delete", f.can_delete_agenda == null ? 1 : f.can_delete_agenda.toString());
                SyncAgenda.put(json);
            } catch (JSONException ex) {
            }
        }
        if (SyncAgenda.length() > 0) {
            return SyncAgenda.toString();
        } else {
            return null;
        }
    }

    /**
     * Same shape for the user's pending feedback rows. Null fields drop out of each object, since
     * org.json's put removes a key whose value is null.
     */
    public String prepareToSyncFeedback() {
        feedbacks = db.getSyncFeedbacks(MyApplication.UserId);
        JSONArray SyncFeedbacks = new JSONArray();

        for (Feedback fb : feedbacks) {

            try {
                JSONObject json = new JSONObject();
                json.put("user_id", fb.user_id.toString());
                json.put("feedback_for", fb.feedback_for);
                json.put("rating", fb.rating);
                json.put("suggestions", fb.suggestions);
                json.put("abs_type", fb.abs_type);
                json.put("abs_id", fb.abs_id);

                SyncFeedbacks.put(json);
            } catch (JSONException ex) {
            }
        }
        if (SyncFeedbacks.length() > 0) {
            return SyncFeedbacks.toString();
        } else {
            return null;
        }
    }

    public String prepareToSyncQuery() {
        queries = db.getQueriesForSync();
        JSONArray SyncQueries = new JSONArray();

        for (Query query : queries) {

            try {
                JSONObject json = new JSONObject();
                json.put("UserId", query.UserId.toString());
                json.put("UserName", query.UserName.toString());
                json.put("Queries", query.Queries.toString());
                json.put("AbsType", query.AbsType.toString());
                json.put("AbsId", query.AbsId.toString());

                // ReplyforId and RepliedByUserId are sent only when above 0. Putting null removes
                // the key, so a top-level query carries no ReplyforId in its JSON at all.
                if (query.ReplyforId>0) {
                    json.put("ReplyforId", query.ReplyforId.toString());
                }
                else
                {
                    json.put("ReplyforId", null);
                }

                if(query.RepliedByUserId>0) {
                    json.put("RepliedByUserId", query.RepliedByUserId.toString());
                }
                else
                {
                    json.put("RepliedByUserId", null);
                }
                 json.put("RepliedByUserName", query.RepliedByUserName);

                SyncQueries.put(json);
            } catch (JSONException ex) {
            }
        }
        if (SyncQueries.length() > 0) {
            return SyncQueries.toString();
        } else {
            return null;
        }
    }

    /**
     * Evaluation upload built by getSyncEvalByJson in checkEvaluation and passed to
     * AsyncTaskEvalSync.
     */
    String arrJson;

    /**
     * Collects the marks flagged for sync, and each object carries the current user id. A null
     * comments value becomes an empty string, while null m1 to m5 values drop out of the object.
     * Returns null when there are no marks.
     */
    public String getSyncEvalByJson() {
        abstracts_v1 = db.getAbstracts(null, MyApplication.Abstracts_type.SyncEvaluation, false);

        JSONArray SyncEvaluations = new JSONArray();
        for (Abstract_v1 e : abstracts_v1) {

            try {
                JSONObject json = new JSONObject();
                json.put("mark_id", e.mark_id.toString());
                json.put("abs_id", e.abs_id.toString());
                json.put("user_id", MyApplication.UserId.toString());
                json.put("mark_update_count", e.mark_update_count);
                json.put("comments", e.comments == null ? "" : e.comments);
                json.put("m1", e.m1);
                json.put("m2", e.m2);
                json.put("m3", e.m3);
                json.put("m4", e.m4);
                json.put("m5", e.m5);
                json.put("abs_type", e.abs_type.toString());
                SyncEvaluations.put(json);
            } catch (JSONException ex) {
            }
        }
        if (SyncEvaluations.length() > 0) {
            return SyncEvaluations.toString();
        } else {
            return null;
        }
    }




    /**
     * path is set in onCreate to the app's external files directory plus AIOS, with no trailing
     * separator; StoreImageFile's parameter shadows the file_name field.
     */
    String file_name, path;

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, creates path if it is missing, and
     * writes the bytes to path + file_name, replacing any existing file. All errors are printed
     * and swallowed, so the caller gets no sign of failure.
     */
    public void StoreImageFile(Bitmap bm, String file_name) {
        try {
            int width=bm.getWidth();
            int height=bm.getHeight();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            File direct = new File(path);
            if(!direct.exists())
            {
                File wallpaperDirectory = new File(path);
                wallpaperDirectory.mkdirs();
            }
            File file = new File(path + file_name);
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(stream.toByteArray());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are read for MyApplication.TradeId, and every object gets MyApplication.TradeName
     * rather than a name of its own. Returns null when no row serialises.
     */
    public String prepareToSyncTrade() {

        trade = db.getTrades(MyApplication.TradeId);
        JSONArray tradeJsonArray = new JSONArray();

        for (Trade t : trade) {

            try {
                JSONObject json = new JSONObject();
                json.put("trade_delg_id", t.trade_delg_id.toString());
                json.put("trade_id", t.trade_id.toString());
                json.put("trade_name", MyApplication.TradeName);
                json.put("scanned_date", t.scanned_date);
                json.put("delg_no",  t.delg_no);
                json.put("created_at", t.created_at);
                json.put("updated_at", t.updated_at);
                json.put("deleted_at", t.deleted_at);
                tradeJsonArray.put(json);
            } catch (JSONException ex) {
            }
        }
        if (tradeJsonArray.length() > 0) {
            return tradeJsonArray.toString();
        } else {
            return null;
        }
    }





    @Override
    public void onResume() {
        super.onResume();
        Log.e("Resume"," call working");
        if (!shouldExecuteOnResume) {
            shouldExecuteOnResume = true;
        }

    }


    /**
     * Returns whether write access is held now. When it is not, the request is started and false
     * is returned at once; the answer arrives in onRequestPermissionsResult under request code 1.
     * Below API 23, the grant at install time is enough.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("PermissionTag","Permission is granted");
                return true;
            } else {

                Log.v("PermissionTag","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v("PermissionTag","Permission is granted");
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant of the first permission rebuilds the banner, which needs storage to write its
        // image files. The request code is not compared; isStoragePermissionGranted makes the only
        // request in this class.
        if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v("PermissionTag","Permission: "+permissions[0]+ "was "+grantResults[0]);
            setSliderBanner();
        }

    }

    /**
     * Loads the assets of page id 10000 through CustomClass and writes each one's Base64 data as a
     * file under path/banner. For example, an asset named a.jpg becomes AIOS/banner/a.jpg. A file
     * already on disk is reused as it is, so an asset whose data changes under the same name keeps
     * its old image. Write failures are printed, and the slide still points at the file.
     */
    public void setSliderBanner()
    {
        assets = customClass.getAssetsByPageId(db,10000);
        final HashMap<String, File> url_maps = new HashMap<String, File>();

        File cachePath = new File(path);
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }
        File categoryPath = new File(path + "/banner");
        if (!categoryPath.exists()) {
            categoryPath.mkdirs();
        }

        if (assets.size() > 0) {
            for (Asset asset : assets) {

                byte[] decodeValue = Base64.decode(asset.asset_data, Base64.DEFAULT);
                String filename = asset.asset_name;
                File bannerFile = new File(categoryPath + "/" + filename);

                if (!bannerFile.exists()) {
                    try {
                        bannerFile.getParentFile().mkdirs();
                        bannerFile.createNewFile();

                        FileOutputStream output = new FileOutputStream(bannerFile);
                        output.write(decodeValue);
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // url_maps is keyed by asset_name, so two assets with the same name give one
                // slide; HashMap iteration also means the slide order need not follow the asset
                // order.
                url_maps.put(filename, bannerFile);
            }
        }

        // Each slide carries its file name under the bundle key extra; onSliderClick does nothing
        // with it.
        for (String name : url_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            Bundle bundle1 = new Bundle();
            bundle1.putString("extra", name);
            textSliderView.bundle(bundle1);
            sliderLayout.addSlider(textSliderView);
        }

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Each slide shows for 4000 ms before the auto cycle moves on.
        sliderLayout.setDuration(4000);
        sliderLayout.addOnPageChangeListener(this);
        sliderLayout.startAutoCycle();
    }



    /**
     * When parent_id has child rows, it refreshes user_can_evaluate, drops the first "Evaluation"
     * item if the user may not evaluate, and binds the list to the grid. With no children,
     * parent_id is a leaf menu, and its page opens as a PDF or a web view. A JSONException from a
     * malformed EvaluationStatus string is thrown to the caller.
     */
    public void setMenu(int parent_id) throws JSONException {
        showdata = db.showdata(parent_id);
        if (showdata.size() > 0) {


            pref = this.getSharedPreferences("MyPref", 0);
//          Evaluation Status check first then next
            if (MyApplication.UserId > 0) {
                // If the user is logged in but no EvaluationStatus is stored, user_can_evaluate
                // keeps whatever value it had, such as 1 from updateEvalStatusUI.
                if (pref.contains("EvaluationStatus")) {
                    String statusJson = pref.getString("EvaluationStatus", "");
                    JSONArray jsonArray = new JSONArray(statusJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObjStatus = jsonArray.getJSONObject(i);
                        int can_evaluate = jObjStatus.getInt("can_evaluate");
                        String ed_start_date = jObjStatus.getString("start_date");
                        String ed_end_date = jObjStatus.getString("end_date");

                        // currentDate includes the time, but sdf2.parse reads only the leading
                        // yyyy-MM-dd and ignores the rest. So currDate is the start of today in
                        // the default zone and compares with the day-only start and end dates.
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date startDate = sdf2.parse(ed_start_date);
                            Date endDate = sdf2.parse(ed_end_date);
                            Date currDate = sdf2.parse(currentDate);

                            System.out.println("START DATE =======" + startDate);
                            System.out.println("END DATE =======" + endDate);
                            System.out.println("CURRENT DATE =======" + currDate);
                            // The start and end days count: with start day N and end day N+2,
                            // days N to N+2 pass. The first
                            // entry that passes sets 1 and stops the loop. Otherwise the last
                            // entry decides, and one that fails to parse leaves the previous
                            // value.
                            if (!startDate.after(currDate) && !currDate.after(endDate) && can_evaluate > 0) {
                                MyApplication.user_can_evaluate = 1;
                                break;
                            } else {
                                MyApplication.user_can_evaluate = 0;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                MyApplication.user_can_evaluate = 0;
            }
            if(MyApplication.user_can_evaluate<=0) {
                int i = 0;
                // Only the first title containing "Evaluation" is removed, and the loop breaks
                // right after remove, because changing the list while the for-each iterator
                // carries on would throw ConcurrentModificationException. i counts from 1, hence i
                // - 1.
                for (MyMenu mm : showdata) {
                    i++;
                    if (mm.title.contains("Evaluation")) {
                        showdata.remove(i - 1);
                        break;
                    }
                }
                // Both branches bind the grid the same way; the list differs only by the removal
                // above.
                adapter = new CustomAdapter(this, R.layout.items, showdata, showpdf);
                gridView.setAdapter(adapter);
            }else{
                adapter = new CustomAdapter(this, R.layout.items, showdata, showpdf);
                gridView.setAdapter(adapter);
            }

        } else {
            //Menus
            MyMenu mm = db.getMenu(parent_id);
            // The leaf menu's page is looked up, and its fields are copied into this activity's
            // fields; page_type then picks the viewer below.
            Integer page_id_1=mm.page_id;
            page_title=mm.title;
            Page p = db.getPagesData(page_id_1);
            page_data=p.page_data;
            page_type=p.page_type;
            back_to_main = p.back_to_main;
            type_=p.type_;
            result_type = p.result_type;
            section_id = p.section_id;
            selection_type= p.selection_type;
            parent_category_id = p.parent_category_id;
            selection_type_id= p.selection_type_id;

            // Only "pdf" pages open the PDF viewer, and only they save page_id and title to the
            // shared_page_id preferences, where StaticPdfViewer reads them. Every other page type
            // opens in the web view.
            if (page_type.equals("pdf")) {
                // page_id goes into the intent as an Integer extra, while the preferences get it
                // as a string.
                Intent i = new Intent(this, StaticPdfViewer.class);
                i.putExtra("page_id", page_id_1);
                i.putExtra("page_title", page_title);
                i.putExtra("back_to_main", back_to_main);
                SharedPreferences.Editor editor=pref1.edit();
                editor.putString("page_id", String.valueOf(page_id_1));
                editor.putString("page_title", page_title);
                editor.commit();
                startActivity(i);
            } else {
                // Non-pdf pages get only page_id and page_title; back_to_main is passed only to
                // the PDF viewer.
                Intent i = new Intent(this, WebViewLoadData.class);
                i.putExtra("page_id", page_id_1);
                i.putExtra("page_title", page_title);
                startActivity(i);
            }
        }
    }

    /**
     * Fields of the page last looked up by a grid tap or setMenu; they keep their values between
     * taps.
     */
    Integer page_id,menu_id;
    String page_type;
    String page_data;
    String page_title = "";
    int back_to_main = 0;
    Integer parent_category_id;
    String type_;
    Integer section_id;
    String selection_type = null;
    String selection_type_id = "";
    int menu_id_1 = 0;

    /**
     * Pages for the last grid tap that reached the final branch.
     */
    ArrayList<Page> checkNavigateToActivity=null;
    Class activityClass = SubMenuActivity.class;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflater is fetched, but no menu resource is inflated here.
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }




    /**
     * Set to true when a logged-in user taps Sync and stays true for the rest of this instance.
     */
    Boolean is_sync = false;
    @Override
    protected void onStop() {
        // Stops the banner auto cycle once the activity is no longer visible.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    /**
     * Banner taps do nothing.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the new slider page index.
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The ActionBar tab callbacks are empty; the visible tabs are the TabLayout ones handled in
     * onCreate.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {

    }

    @Override
    public void taskStaticJSONResult(String taskName, String result, String fileName) {
        // get_feedbacks, the last step of the sync: stored where SettingFragment stores it and
        // UserFeedbacksActivity reads it, then the wait dialog closes.
        try {
            // The directory is AIOS under the shared external storage root, not the app-specific
            // path used for banners. The file is overwritten on each call, and taskName is not
            // read. A null result throws after the file has been opened, which leaves it empty,
            // and the dialog still closes below.
            File dir = new File(android.os.Environment.getExternalStorageDirectory(), "AIOS");
            dir.mkdirs();
            FileOutputStream output = new FileOutputStream(new File(dir, fileName));
            output.write(result.getBytes());
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    @Override
    public void taskResult(String Source, String jsonResult, String anotherString) {

    // Routes each task's result by Source. When online with an email on record, the result is
    // stored in the database and the next step starts; with no email, the dialog just closes;
    // offline, the dialog closes and a toast shows. The online test reads MyApplication.isOnline
    // as it was last set. A Source not listed below is ignored and leaves the dialog open.
    if (MyApplication.isOnline){
            if(MyApplication.email == null)
            {
                if(dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
            else
            {

                // An Auth result starts the chain from its first enabled step; the two flags only
                // record that Auth has answered once.
                if (Source.equals("Auth")) {
                    if (!firstCallDeviceToken) {
                        firstCallDeviceToken = true;
                    }

                    if (!firstCallbetaload) {
                        firstCallbetaload = true;
                    }

                    loadEnableSync("Auth");
                } else if (Source.equals("SyncAgenda")) {
                     /*Sync Agenda parse*/
                    db.updateAgendas(jsonResult);
                    // After a successful agenda sync, later requests in this process send
                    // isFirstTime=0. The value is saved to MyPref, where SyncAgenda reads it.
                    MyApplication.isFirstSync = 0;
                    pref.edit().putInt("isFirstSync", MyApplication.isFirstSync).commit();
                    loadEnableSync("SyncAgenda");
                } else if (Source.equals("SyncTrade")) {
                    db.parseTrades(jsonResult);
                    // No branch of loadEnableSync accepts "SyncTrade", so a trade result goes
                    // straight to closing the dialog.
                    loadEnableSync("SyncTrade");
                } else if (Source.equals("SyncFeedback")) {
                     /*Sync Feedback parse*/
                    db.parseFeedbacks(jsonResult);
                    loadEnableSync("SyncFeedback");

                } else if (Source.equals("SyncAbstract")) {
                     /*Sync Abstract parse*/
                    db.parseAbstracts(jsonResult);
                    loadEnableSync("SyncAbstract");
                } else if (Source.equals("SyncQuery")) {
                    /*  Sync Query parse*/
                    db.insertUsersQuery(jsonResult);
                    loadEnableSync("SyncQuery");
                } else if (Source.equals("EvalSync")) {/*   Sync Evaluation parse*/
                    // Evaluation results do not return to loadEnableSync right away: EvalSync
                    // triggers evaluation/check, EvalCheck triggers evaluation/assignment, and
                    // only EvalAssignment resumes the chain. EvalCheck results from loadEvaluation
                    // at startup take the same path.
                    db.parseEvaluationSync(jsonResult);
                    String URL = "evaluation/check?APIKey="+ MyApplication.api_key +"&conf_id=3&user_id=" + MyApplication.UserId.toString();
                    new AsyncTaskEvalCheck(pref, this).execute(URL);

                } else if (Source.equals("EvalCheck")) {
                    String URL = "evaluation/assignment?APIKey="+ MyApplication.api_key +"&conf_id=3&user_id=" + MyApplication.UserId.toString();
                    new AsyncTaskEvalAssignment(pref, this).execute(URL);
                } else if (Source.equals("EvalAssignment")) {

                     /*EvalAssignment parse*/
                    db.parseEvaluationAssignment(jsonResult);
                    // Resumes at the abstract-feedback step, the only one after evaluation; if it
                    // is off, the dialog closes.
                    loadEnableSync("EvalAssignment");

                }
            }
        }
        else{
            if(dlg.isShowing()) {
                dlg.dismiss();
            }
            // Shown after the dialog is closed, for every Source received while offline.
            Toast.makeText(this, "You are offline. Check your internet connectivity.", Toast.LENGTH_LONG).show();
        }
    }
    ///////////////////////////////// Active Internet Connection Check//////////////////////
    private Boolean isOnline() {
        // The result is stored in MyApplication.isOnline as well as returned. No active network,
        // or one that is not connected, counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                MyApplication.isOnline = true;
                return MyApplication.isOnline;
            }
        }

        MyApplication.isOnline = false;
        return MyApplication.isOnline;
    }

    /**
     * A beta user whose show_beta is null or -1 gets a dialog that Back or an outside tap cannot
     * close. It asks for the live or test server and saves 0 or 1 as show_beta through editor,
     * which writes to shared_page_id; show_beta is set only when a button is pressed. Otherwise
     * show_beta stays 1 if it is already 1 and becomes 0 in every other case, such as null or -1
     * for a non-beta user.
     */
    public void load_beta(){
      if((MyApplication.is_beta_user == 1) && (MyApplication.show_beta == null || MyApplication.show_beta == -1)){


          new android.app.AlertDialog.Builder(MainActivity.this)
                  .setTitle("")
                  .setCancelable(false)
                  .setMessage("Where would you like to connect to ?")
                  .setPositiveButton("LIVE SERVER", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          MyApplication.show_beta = 0;
                          editor.putInt("show_beta", MyApplication.show_beta);
                          editor.commit();
                      }
                  })
                  .setNegativeButton("TEST SERVER", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          MyApplication.show_beta = 1;
                          editor.putInt("show_beta", MyApplication.show_beta);
                          editor.commit();
                      }
                  })
                  .setIcon(android.R.drawable.ic_dialog_alert)
                  .show();
      }
      else if(MyApplication.show_beta == null || MyApplication.show_beta != 1) {
          MyApplication.show_beta = 0;
      }
    }

    /**
     * Drawer adapter: getView inflates a new row on every call without reusing convertView, and
     * fills the icon, the name and a text view holding the menu id.
     */
    class CustomAdapter2 extends BaseAdapter{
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
            // Every row reports id 0; the drawer's click handler reads ids from show_nav_menudata
            // by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // inflate the layout

            View view = LayoutInflater.from(context).inflate(R.layout.list_view_item_type2, null);

            // The row was inflated without a parent, so layout parameters from the row's root view
            // are not applied.
            TextView nav_id=(TextView)view.findViewById(R.id.nav_id_tv);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.text);
            icon.setImageBitmap(items.get(position).getImage());
            name.setText(items.get(position).getName());
            nav_id.setText(String.valueOf(items.get(position).getId()));

            return view;
        }
    }
}
