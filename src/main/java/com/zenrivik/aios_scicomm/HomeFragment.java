/*
 * Runs the app's home screen: a welcome line, an auto-cycling image banner built from Base64
 * assets in the local database, and a grid menu that leads to submenus, content pages or a share
 * sheet. It also drives a sync sequence. Tapping the right-hand welcome label as a signed-in user
 * shows a blocking dialog, then runs the agenda, feedback, abstracts, query, evaluation and
 * abstract-feedback steps in that fixed order, each switched on by a MyApplication flag. Each
 * async task reports to taskResult, which stores the payload through db and calls loadEnableSync
 * to start the next enabled step. State is shared through static MyApplication fields and two
 * SharedPreferences files. onViewCreated must set up the preferences, path and db before it builds
 * the banner and the menu.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own banner slides and page changes, and as the callback target for
 * the sync tasks it starts. The tab, slide-click and page-change callbacks below are empty, so
 * taskResult carries all the behaviour.
 */
public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, ActionBar.TabListener, TaskDelegate, TaskStaticJSON {

    private static final String TAG = "MainActivity";
    SharedPreferences pref;
    DrawerLayout drawer;
    /**
     * Items now shown in the grid. The click handler indexes this list by position, so it must be
     * the list the adapter was built from; setMenu keeps that true by replacing both together.
     */
    ArrayList<MyMenu> showdata = null;
    ArrayList<MyMenu> show_nav_menudata = null;
    ArrayList<PdfContent> showpdf = null;
    CustomClass customClass = new CustomClass();
    Database db;
    SliderLayout sliderLayout;
    ArrayList<Asset> assets = new ArrayList<>();
    Boolean is_sync = false;
    String arrJson;


    GridView gridView;

    Toolbar toolbar;
    /**
     * Public and static, so other classes can reach the current grid adapter; setMenu replaces it
     * each time the grid gets items.
     */
    public static CustomAdapter adapter;
    Fragment fragment;
    FrameLayout simpleFrameLayout;
    String page_data;
    String page_name;
    String page_type;
    Integer parent_id;
    int page_id;
    TabLayout tabLayout;
    private ActionBarDrawerToggle toggle;
    private ActionBar actionBar;
    private TextView txtWelcomeLeft;
    private TextView txtWelcomeRight;
    TaskDelegate result, taskDelegate;
    ArrayList<Abstract_v1> abstracts_v1;
    ArrayList<Trade> trade;
    ArrayList<Feedback> feedbacks;
    ArrayList<Query> queries;
    SharedPreferences.Editor editor;
    SharedPreferences pref1;
    private String email, password, versionName;
    private boolean firstCallDeviceToken, firstCallbetaload, allowRefresh = false;
    private boolean shouldExecuteOnResume;
    private boolean isSliderbanner;
    private boolean isEvaluation;
    String page_title = "";
    ListView navLV, listView;
    ImageView img, appImage;
    String lastSync_at;
    /**
     * Root folder for banner files, ending in AIOS. It is set in onViewCreated and must be set
     * before setSliderBanner runs.
     */
    String path;
    String file_name;
    AlertDialog.Builder builder;
    /**
     * The non-cancelable "Please wait" dialog of the current sync. The chain closes it when no
     * enabled step is left, when the device is offline or when no email is set.
     */
    AlertDialog dlg;
    /**
     * Pages linked to the tapped menu item; the click handler copies the last entry's fields into
     * the page_* fields.
     */
    ArrayList<Page> checkNavigateToActivity = null;
    Class activityClass = SubMenuActivity.class;
    int menu_id_1 = 0;
    String Tag = "HomeFragment";
    private ProgressDialog pd = null;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Inflates without attaching, because the fragment manager adds the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // startActivity only queues the launch, so the dialog is dismissed almost as soon as it is
        // shown.
        final MyProgressDialog dialog = new MyProgressDialog(getActivity());
        dialog.setMessage("Loading. Please wait...");
        dialog.show();

        // Launches MainActivity each time this view is created; onResume does the same on every
        // resume.
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        dialog.dismiss();

        // User and sync settings such as email, UserId, isFirstSync and last_sync_at are read from
        // "MyPref" through pref. Mode 0 is private mode.
        pref = getActivity().getSharedPreferences("MyPref", 0);
        editor = pref.edit();
        pref1 = getActivity().getSharedPreferences("shared_page_id", 0); // 0 - for private mode
        // From here on, editor writes to the "shared_page_id" file, not "MyPref". Every later
        // editor.put... in this class lands there; isFirstSync is written through pref, where it
        // is read.
        editor = pref1.edit();
        path = (getActivity().getExternalFilesDir("/").getAbsolutePath() + File.separator + "AIOS");


        builder = new AlertDialog.Builder(getActivity());


        sliderLayout = (SliderLayout) view.findViewById(R.id.slider);
        gridView = (GridView) view.findViewById(R.id.listView1);
        txtWelcomeLeft = (TextView) view.findViewById(R.id.txtWelcomeLeft);
        txtWelcomeRight = (TextView) view.findViewById(R.id.txtWelcomeRight);

        final ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.vp_pages);


        // Sets the welcome labels from MyApplication.UserId. The right label reads Sync for a
        // signed-in user and Login for a guest, matching what its click handler below does.
        checkAccount();

        // The return values of these checks are ignored here. isOnline matters through the
        // MyApplication.isOnline flag it sets, which taskResult checks. A missing storage
        // permission leads to a request whose grant reruns setSliderBanner.
        isStoragePermissionGranted();
        isOnline();
        loadDataFromLocal();
        // set database
        db = new Database(getActivity());
        DatabaseManager.initializeInstance(new Database(getActivity()));


        navLV = (ListView)view.findViewById(R.id.navLV);


        setSliderBanner();
        setMenu(0);

        // Signed-in users (UserId > 0) start the sync chain. Guests are sent to MainActivity with
        // a HomeFragment extra of 1; the SettingFragment and Bundle built here are not passed on.
        txtWelcomeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.UserId > 0) {
                    is_sync = true;
                    initSync();
                } else {
                    //Redirect on Setting
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment f = new SettingFragment();
                    Bundle args = new Bundle();
                    f.setArguments(args);
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.putExtra("HomeFragment",1);
                    startActivity(i);
                }
            }
        });


        // Asks every parent to stop intercepting touches, so an enclosing scrolling view does not
        // take over a scroll inside the grid. Returning false lets the grid still handle the event
        // itself.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // A tap has three outcomes. Id 0 reloads the top-level grid. A title containing "Spread"
        // opens a share chooser. Any other item opens SubMenuActivity with its id, unless its last
        // linked page has a type containing "Activity", in which case nothing starts.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (showdata.get(position).id == 0) {
                    setMenu(showdata.get(position).id);

                } else {

                    if (showdata.get(position).title.contains("Spread")) {
                        // Any exception from building or launching the chooser is swallowed, so a
                        // tap that cannot share does nothing.
                        try {
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "AIOS");

                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n" + "Let me recommend you this application" + "\n\n" + "https://conference.example/app");
                            startActivity(Intent.createChooser(shareIntent, "choose one"));
                        } catch (Exception e) {
                        }
                    } else {
                        checkNavigateToActivity = db.checkNavigateToActivity(showdata.get(position).id);
                        if (checkNavigateToActivity.size() > 0) {

                            // If several pages link to the item, only the last one's values
                            // survive the loop. For pages A then B, page_type ends as B's type,
                            // and that value decides the branch below.
                            for (Page page : checkNavigateToActivity) {
                                page_id = page.page_id;
                                page_type = page.page_type;
                                page_data = page.page_data;
                                page_name = page.page_name;

                            }
                            if (!page_type.contains("Activity")) {
                                Intent i = new Intent(getActivity(), SubMenuActivity.class);
                                String menuId = String.valueOf(showdata.get(position).id);
                                i.putExtra("pa_id", menuId);
                                i.putExtra("page_title", page_title);
                                // The tapped id and title are also saved to "shared_page_id" as
                                // page_id and page_title. commit writes them synchronously, so
                                // they are stored before the next screen starts.
                                SharedPreferences.Editor editor = pref1.edit();
                                editor.putString("page_id", menuId);
                                page_title = String.valueOf(showdata.get(position).title);
                                editor.putString("page_title", page_title);
                                editor.commit();
                                startActivity(i);

                            }
                        } else {
                            Intent i = new Intent(getActivity(), SubMenuActivity.class);
                            String menuId = String.valueOf(showdata.get(position).id);

                            i.putExtra("pa_id", menuId);
                            i.putExtra("pa_id", menuId);
                            i.putExtra("page_title", page_title);
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.putString("page_id", menuId);
                            page_title = String.valueOf(showdata.get(position).title);
                            editor.putString("page_title", page_title);
                            editor.commit();
                            startActivity(i);
                        }
                    }
                }
            }
        });

    }


    /**
     * Fills the grid with the child items of menu id; setMenu(0) at startup shows the first level.
     * An id with no children is treated as a leaf: its menu row's page_id opens in
     * WebViewLoadData, and the grid keeps its previous adapter.
     */
    public void setMenu(int id) {

        showdata = db.showdata(id);

        if (showdata.size() > 0) {
            // showpdf is never assigned in this class, so the adapter receives null for it.
            adapter = new CustomAdapter(getActivity(), R.layout.items, showdata, showpdf);
            gridView.setAdapter(adapter);
        } else if (showdata.size() == 0) {
            // Reached only when the id has no children. getMenu's result is dereferenced directly,
            // so the id must exist in the menu table.
            MyMenu p = db.getMenu(id);
            Integer pid = p.page_id;
            Intent i = new Intent(getActivity(), WebViewLoadData.class);
            i.putExtra("page_id", pid);
            startActivity(i);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
    }

    // check Guest or room Login
    private void checkAccount() {

        if (MyApplication.UserId > 0) {
            txtWelcomeLeft.setText("Welcome " + MyApplication.Name);
            txtWelcomeRight.setText("Sync");
        } else {
            txtWelcomeLeft.setText("Welcome Guest");
            txtWelcomeRight.setText("Login");
        }
    }

    /**
     * Restores the signed-in user into the MyApplication statics only when a non-empty email is
     * stored. last_sync_at and sync_interval are restored in every case; sync_interval is stored
     * as a string, parsed to a double and defaults to 160.
     */
    private void loadDataFromLocal() {

        if (!pref.getString("email", "").isEmpty()) {
            //login with existing email
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        MyApplication.last_sync_at = pref.getString("last_sync_at", "");
        MyApplication.sync_interval = Double.parseDouble(pref.getString("sync_interval", "160"));

    }


    /**
     * Request code 1 identifies this request, and a grant is handled in
     * onRequestPermissionsResult. Below API 23 (M) the permission is granted at install, so no
     * runtime check is made.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ManiTag", "Permission is granted");
                return true;
            } else {


                Log.v("ManiTag", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {  //permission is automatically granted on sdk<23 upon installation
            Log.v("ManiTag", "Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested. A grant
        // reruns setSliderBanner, which writes the banner files.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //resume tasks needing this permission
            Log.v("ManiTag", "Permission: " + permissions[0] + "was " + grantResults[0]);
            setSliderBanner();

        }
    }


    /**
     * Turns the banner assets stored under page id 10000 into files under path/banner and shows
     * one slide per distinct file name. A file is decoded and written only when it is missing, so
     * an existing file with the same name is kept even if the stored data differs. Slides come
     * from a HashMap, so their order need not follow the asset list.
     */
    public void setSliderBanner() {
        assets = null;
        assets = customClass.getAssetsByPageId(db, 10000);
        HashMap<String, File> file_maps = new HashMap<>();
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String banner_path = path + "/banner";
        final File banner_file = new File(banner_path);
        if (!banner_file.exists()) {
            banner_file.mkdirs();
        }
        if (assets.size() > 0) {
            for (Asset _asset : assets) {
                // asset_data holds Base64 text; Base64.DEFAULT accepts standard Base64, including
                // text broken into lines.
                byte[] data = Base64.decode(_asset.asset_data, Base64.DEFAULT);
                File assetFile = new File(banner_path + "/" + _asset.asset_name);
                if (!assetFile.exists()) {
                    try {
                        assetFile.getParentFile().mkdirs();
                        assetFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(assetFile);
                        fos.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Keyed by name, so two assets with the same asset_name yield a single slide for
                // one file.
                file_maps.put(_asset.asset_name, assetFile);
            }
        }


        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Each slide's bundle carries its file name under "extra"; onSliderClick is empty, so
            // nothing in this class reads it.
            textSliderView.getBundle()
                    .putString("extra", name);

            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays 4000 ms (4 seconds) before the auto cycle moves on.
        sliderLayout.setDuration(4000);

        sliderLayout.addOnPageChangeListener(this);
        sliderLayout.startAutoCycle();

    }


    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStop() {
        // Stops the banner timer that setSliderBanner started, before the fragment stops.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }





    /**
     * Shows the blocking dialog and starts the first enabled step, in the order agenda, feedback,
     * abstracts, queries, evaluation, abstract feedback. taskResult starts the later steps through
     * loadEnableSync. With no flag set, the dialog is dismissed at once.
     */
    private void initSync() {
        builder.setMessage("Please wait...");

        builder.setCancelable(false);
        dlg = builder.create();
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
     * Starts the first enabled step that comes after the one named by text, which is the task that
     * just finished. Example: with only the agenda and query flags on, "SyncAgenda" skips agenda
     * (which needs "Auth"), finds feedback and abstracts off, and runs SyncQuery. The later
     * "SyncQuery" matches no enabled step, so the dialog closes. == compares references; it
     * matches because callers here pass string literals, which share one interned instance.
     */
    public void loadEnableSync(String text) {
        if (MyApplication.isAgendaSync && text == "Auth") {
            SyncAgenda();
        } else if (MyApplication.isFeedBackSync && (text == "Auth" || text == "SyncAgenda")) {
            SyncFeedBack();
        } else if (MyApplication.isAbstractsSync && (text == "Auth" || text == "SyncAgenda" || text == "SyncFeedback")) {
            SyncAbstracts();
        } else if (MyApplication.isQuerySync && (text == "Auth" || text == "SyncAgenda" || text == "SyncFeedback" || text == "SyncAbstract")) {
            SyncQuery();
        } else if (MyApplication.isEvalulationSync && (text == "Auth" || text == "SyncAgenda" || text == "SyncFeedback" || text == "SyncAbstract" || text == "SyncQuery")) {
            checkEvaluation();
        } else if (MyApplication.isAbstractsFeebackSync && (text == "Auth" || text == "SyncAgenda" || text == "SyncFeedback" || text == "SyncAbstract" || text == "SyncQuery" || text == "EvalAssignment")) {
            SyncUserAbstractsFeeback();
        } else {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
        }

    }

    /**
     * isFirstSync comes from "MyPref" and defaults to 1 until an agenda sync has finished.
     * taskResult sets it to 0 after a success, so later requests send isFirstTime=0. The local
     * agenda list from prepareToSyncAgenda is the second task argument.
     */
    public void SyncAgenda() {
        if (MyApplication.isAgendaSync) {
            Log.e(Tag, "SyncAgenda : Running");
            MyApplication.isFirstSync = (pref.getInt("isFirstSync", 1));
            String syncURL = "agenda/sync?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString() + "&isFirstTime=" + MyApplication.isFirstSync.toString();
            new AgendaAsyncTask(pref, this).execute(syncURL, prepareToSyncAgenda());
        }
    }

    public void SyncFeedBack() {
        if (MyApplication.isFeedBackSync) {
            Log.e(Tag, "SyncFeedBack : Running");
            String syncURL = "feedback/sync?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
            // replaceAll takes a regex, but a single space has no special meaning, so each space
            // becomes %20.
            syncURL = syncURL.replaceAll(" ", "%20");
            new AsyncTaskFeedbackSync(pref, this).execute(syncURL, prepareToSyncFeedback());
        }
    }

    public void SyncAbstracts() {
        if (MyApplication.isAbstractsSync) {
            // Only the last sync date read from the database goes with this request; any space in
            // it becomes %20, as in the other URLs.
            String last_sync_date = db.getLastSyncAbstracts();
            Log.e(Tag, "SyncAbstracts : Running");
            String syncURL = "abs/sync?" + "APIKey=" + MyApplication.api_key + "&last_sync_at=" + last_sync_date;
            syncURL = syncURL.replaceAll(" ", "%20");
            new AbstractAsyncTask(pref, this).execute(syncURL);
        }
    }

    public void SyncQuery() {

        if (MyApplication.isQuerySync) {
            Log.e(Tag, "SyncQuery : Running");
            String syncURL = "queries/sync?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
            new QueryAsyncTask(pref, this).execute(syncURL, prepareToSyncQuery());
        }


    }

    public void SyncUserAbstractsFeeback() {
        // Unlike the other steps, this one also needs UserId > 0, and it builds a full address
        // from MyApplication.geturl_new() rather than a relative path.
        if (MyApplication.isAbstractsFeebackSync && MyApplication.UserId > 0) {
            Log.e(Tag, "SyncUserAbstractsFeeback : Running");
            String getLink = MyApplication.geturl_new() + "get_feedbacks?" + "APIKey=" + MyApplication.api_key + "&feedback_for=" + MyApplication.AbstractsFeedback + "&user_id=" + MyApplication.UserId.toString();
            new StaticJSONLoadTask(this, getLink, "feedbacks.json").execute();

        }
    }

    /**
     * Starts the evaluation chain: EvalSync sends the locally stored marks, then taskResult issues
     * evaluation/check and evaluation/assignment before the next step runs. This method tests no
     * flag itself, so callers must check isEvalulationSync first.
     */
    public void checkEvaluation() {

        Log.e(Tag, "SyncEvaluation : Running");
        lastSync_at = db.getLastSync();
        arrJson = getSyncEvalByJson();
        // String concatenation would turn null into the text "null", so a missing last sync is
        // sent as an empty value.
        lastSync_at = lastSync_at == null ? "" : lastSync_at;

        String syncURL = "evaluation/sync?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString() + "&last_sync_at=" + lastSync_at;
        syncURL = syncURL.replaceAll(" ", "%20");

        new AsyncTaskEvalSync(pref, this).execute(syncURL, arrJson);

    }


    /**
     * Builds the agenda upload: one object per agenda abstract with abs_id and can_delete, which
     * defaults to 1 when unset. An entry that throws JSONException is dropped. Returns null rather
     * than "[]" when nothing is listed, so the task gets a null body.
     */
    public String prepareToSyncAgenda() {
        JSONObject jo;
        abstracts_v1 = db.getAbstracts(null, MyApplication.Abstracts_type.ListAgenda, false);
        JSONArray ja = new JSONArray();
        for (Abstract_v1 _abstract_v1 : abstracts_v1) {
            try {
                jo = new JSONObject();
                jo.put("abs_id", _abstract_v1.abs_id.toString());
                jo.put("can_delete", _abstract_v1.can_delete_agenda == null ? 1 : _abstract_v1.can_delete_agenda.toString());
                ja.put(jo);
            } catch (JSONException e) {
            }
        }
        return (ja.length() > 0) ? ja.toString() : null;

    }

    /**
     * Builds one object per trade of MyApplication.TradeId, each tagged with the shared TradeName;
     * returns null when there are none.
     */
    public String prepareToSyncTrade() {

        JSONObject jo;
        trade = db.getTrades(MyApplication.TradeId);
        JSONArray ja = new JSONArray();
        for (Trade _trade : trade) {
            try {
                jo = new JSONObject();
                jo.put("trade_delg_id", _trade.trade_delg_id.toString());
                jo.put("trade_id", _trade.trade_id.toString());
                jo.put("trade_name", MyApplication.TradeName);
                jo.put("scanned_date", _trade.scanned_date);
                jo.put("delg_no", _trade.delg_no);
                jo.put("created_at", _trade.created_at);
                jo.put("updated_at", _trade.updated_at);
                jo.put("deleted_at", _trade.deleted_at);
                ja.put(jo);
            } catch (JSONException e) {
            }
        }
        return (ja.length() > 0) ? ja.toString() : null;
    }

    public String prepareToSyncFeedback() {
        JSONObject jo;
        // Collects the signed-in user's feedback rows for upload; the method returns null when
        // there are none.
        feedbacks = db.getSyncFeedbacks(MyApplication.UserId);
        JSONArray ja = new JSONArray();
        for (Feedback _feedback : feedbacks) {
            try {
                jo = new JSONObject();
                jo.put("user_id", _feedback.user_id.toString());
                jo.put("feedback_for", _feedback.feedback_for);
                jo.put("rating", _feedback.rating);
                jo.put("suggestions", _feedback.suggestions);
                jo.put("abs_type", _feedback.abs_type);
                ja.put(jo);
            } catch (JSONException e) {
            }
        }
        return (ja.length() > 0) ? ja.toString() : null;
    }


    public String prepareToSyncQuery() {
        JSONObject jo;
        // Serialises the queries waiting for upload; the method returns null when there are none.
        queries = db.getQueriesForSync();
        JSONArray ja = new JSONArray();
        for (Query _query : queries) {
            try {
                jo = new JSONObject();
                jo.put("UserId", _query.UserId.toString());
                jo.put("UserName", _query.UserName.toString());
                jo.put("Queries", _query.Queries.toString());
                jo.put("AbsType", _query.AbsType.toString());
                jo.put("AbsId", _query.AbsId.toString());
                // Passing null to JSONObject.put removes the key. So ReplyforId and
                // RepliedByUserId are left out of an entry when they are 0 or less, rather than
                // sent as null.
                if (_query.ReplyforId > 0) {
                    jo.put("ReplyforId", _query.ReplyforId.toString());
                } else {
                    jo.put("ReplyforId", null);
                }
                if (_query.RepliedByUserId > 0) {
                    jo.put("RepliedByUserId", _query.RepliedByUserId.toString());
                } else {
                    jo.put("RepliedByUserId", null);
                }
                jo.put("RepliedByUserName", _query.RepliedByUserName);
                ja.put(jo);
            } catch (JSONException e) {
            }
        }
        return (ja.length() > 0) ? ja.toString() : null;
    }

    /**
     * Builds the evaluation upload: one object per abstract, with marks m1 to m5, its update count
     * and its type, tagged with the current user. A null comment is sent as an empty string.
     * Returns null when nothing is pending.
     */
    public String getSyncEvalByJson() {
        abstracts_v1 = db.getAbstracts(null, MyApplication.Abstracts_type.SyncEvaluation, false);
        JSONArray ja = new JSONArray();
        for (Abstract_v1 _eval : abstracts_v1) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("mark_id", _eval.mark_id.toString());
                jo.put("abs_id", _eval.abs_id.toString());
                jo.put("user_id", MyApplication.UserId.toString());
                jo.put("mark_update_count", _eval.mark_update_count);
                jo.put("comments", _eval.comments == null ? "" : _eval.comments);
                jo.put("m1", _eval.m1);
                jo.put("m2", _eval.m2);
                jo.put("m3", _eval.m3);
                jo.put("m4", _eval.m4);
                jo.put("m5", _eval.m5);
                jo.put("abs_type", _eval.abs_type.toString());
                ja.put(jo);
            } catch (JSONException e) {
            }
        }
        return (ja.length() > 0) ? ja.toString() : null;
    }


    /**
     * Records connectivity in MyApplication.isOnline, which taskResult checks before it handles
     * any result. In this class it runs only from onViewCreated, so the flag reflects the state
     * when the view was created.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        }
        MyApplication.isOnline = false;
        return false;
    }

    /**
     * Refreshes isEvaluation, then asks the server for the evaluation check. The host activity is
     * cast to TaskDelegate and receives the result, so it must implement that interface.
     */
    public void loadEvaluation() {
        if (MyApplication.UserId > 0 && MyApplication.isEvalulationSync) {
            updateEvalStatusUI();
            String syncURL = "evaluation/check?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
            new AsyncTaskEvalCheck(pref, (TaskDelegate) getActivity()).execute(syncURL);
        }
    }

    /**
     * isEvaluation becomes true when any stored status of type IC has can_evaluate > 0; this
     * method never sets it back to false.
     */
    private void updateEvalStatusUI() {
        EvaluationStatus es = new EvaluationStatus();
        for (EvaluationStatus _es : es.getEvaluationStatus(pref)) {
            if (_es.abs_type.equals("IC") && _es.can_evaluate > 0) {
                isEvaluation = true;
            }
        }
    }

    public void load_beta() {
        // Beta users who have not chosen yet (show_beta null or -1) get a non-cancelable choice.
        // LIVE stores 0 and TEST stores 1, under show_beta in the shared_page_id file. Everyone
        // else ends with 0 unless show_beta is already 1: null becomes 0, and 1 stays 1.
        if (MyApplication.is_beta_user == 1 && (MyApplication.show_beta == null || MyApplication.show_beta == -1)) {
            new AlertDialog.Builder(getActivity())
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
        } else if (MyApplication.show_beta == null || MyApplication.show_beta != 1) {
            MyApplication.show_beta = 0;
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Single callback for every sync task, keyed by taskName. Each data step stores its payload
     * through db, then calls loadEnableSync with its own name to start the next enabled step; the
     * evaluation path runs its check and assignment requests first. Results are handled only while
     * MyApplication.isOnline is true and an email is set; otherwise the dialog closes and a toast
     * gives the reason.
     */
    @Override
    public void taskResult(String taskName, String data, String url) {
        if (MyApplication.isOnline) {
            if (MyApplication.email != null) {
                if (taskName.equals("Auth")) {
                    // These flags only record that Auth has been seen once; the blocks they guard
                    // do nothing else.
                    if (!firstCallDeviceToken) {
                        firstCallDeviceToken = true;

                    }

                    if (!firstCallbetaload) {
                        firstCallbetaload = true;

                    }

                    loadEnableSync("Auth");
                } else if (taskName.equals("SyncAgenda")) {
                    db.updateAgendas(data);
                    // Cleared only after the agenda data is stored, so a failed first sync keeps
                    // sending isFirstTime=1. It is written through pref, the "MyPref" file that
                    // SyncAgenda reads.
                    MyApplication.isFirstSync = 0;
                    pref.edit().putInt("isFirstSync", MyApplication.isFirstSync).commit();
                    loadEnableSync("SyncAgenda");
                } else if (taskName.equals("SyncFeedback")) {
                    db.parseFeedbacks(data);
                    loadEnableSync("SyncFeedback");
                } else if (taskName.equals("SyncAbstract")) {
                    db.parseAbstracts(data);
                    loadEnableSync("SyncAbstract");
                } else if (taskName.equals("SyncQuery")) {
                    db.insertUsersQuery(data);
                    loadEnableSync("SyncQuery");
                } else if (taskName.equals("EvalSync")) {
                    db.parseEvaluationSync(data);
                    String syncURL = "evaluation/check?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
                    // Here this fragment is the delegate, unlike loadEvaluation, which hands the
                    // check result to the activity.
                    new AsyncTaskEvalCheck(pref, this).execute(syncURL);
                } else if (taskName.equals("EvalCheck")) {
                    String syncURL = "evaluation/assignment?" + "APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
                    new AsyncTaskEvalAssignment(pref, this).execute(syncURL);
                } else if (taskName.equals("EvalAssignment")) {
                    // Last evaluation request: assignments are stored, the next enabled step is
                    // started, and then the dialog closes even if that step is still running.
                    db.parseEvaluationAssignment(data);
                    loadEnableSync("EvalAssignment");

                    if (dlg.isShowing()) {
                        dlg.dismiss();
                    }
                }
            } else {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
                if (getActivity() == null) {
                    Toast.makeText(getActivity(), "Please check your credentials.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Please check your credentials.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
            Toast.makeText(getActivity(), "You are offline. Check your internet connectivity.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Empty, so any result delivered through this callback is ignored.
     */
    @Override
    public void taskStaticJSONResult(String taskName, String data, String url) {

    }


}
