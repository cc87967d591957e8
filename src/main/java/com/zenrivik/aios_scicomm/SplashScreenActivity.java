/*
 * Shows a splash image stored in the local database for the device's screen density, then, if a
 * network is connected, pulls menu, page, asset and page-asset-map rows from a server and merges
 * them into the local database. Each Sync method builds a request URL from the updated_at of the
 * last row the database returns for its table and hands it to DataAsyncTask. DataAsyncTask reports
 * back through taskResult with the task name. taskResultAuto updates rows whose id already exists,
 * inserts the rest, and starts the next sync in a fixed chain: menu, pages, assets, page-asset
 * map. After the last step it closes the progress dialog. Parsed values travel through shared
 * instance fields rather than locals.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces, but only taskResult from TaskDelegate does any work;
 * taskStaticJSONResult is empty.
 */
public class SplashScreenActivity extends Activity implements TaskDelegate,TaskStaticJSON {
    String asset_name;
    private static int splashInterval = 7000;
    private String versionName;
    String encodedImage;
    String path;
    public SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Scratch fields shared by all sync branches: each parsed JSON value is written here before
     * being handed to an update method, so after a sync they hold whatever the last handled row
     * contained.
     */
    String description, color, menu_icon;
    Integer new_update, parent_id, banner_asset_id;
    Integer id, pam_id;
    String title, created_at, updated_at, deleted_at;
    String url = null;
    private ProgressDialog pd = null;


    String page_type, page_data, page_name, type_, result_type, selection_type,
            selection_type_id;
    Integer page_id, section_id, parent_category_id;


    String asset_data, content_type, asset_type;
    Integer asset_id, navigation_menu;


    /**
     * The first four lists hold whole tables, read only to find the last updated_at; the Id lists
     * below hold the result of a single-id lookup, where a non-empty list means the row already
     * exists locally.
     */
    ArrayList<MyMenu> checkMenu = new ArrayList<MyMenu>();
    ArrayList<Page> checkPage = new ArrayList<Page>();
    ArrayList<Asset> checkAsset = new ArrayList<Asset>();
    ArrayList<PageAssetMap> checkPageAssetMap = new ArrayList<PageAssetMap>();

    ArrayList<MyMenu> checkMenuId = new ArrayList<MyMenu>();
    ArrayList<Page> checkPageId = new ArrayList<Page>();
    ArrayList<Asset> checkAssetId = new ArrayList<Asset>();
    ArrayList<PageAssetMap> checkPageAssetId = new ArrayList<PageAssetMap>();
    Database db;

    JSONObject jsonObject;

    AlertDialog.Builder builder;
    AlertDialog dlg;
    ImageView img;

    /**
     * Defaults that matter only until a sync row overwrites them with the server's values.
     */
    int back_to_main = 0;
    private ImageView imgSplash;
    int is_visible = 1, order_by = 0;

    Float density;

    ArrayList<Splash> checkSplashscreenData = new ArrayList<Splash>();
    String image_data;

    String internalStorageDirectoryPath ="" ;

    private String email;
    private String password;
    SQLiteDatabase sqLiteDatabase;

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or Android throws, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        imgSplash = (ImageView) findViewById(R.id.imgSplash);

        // This instance serves the splash lookup, the existence checks and the inserts;
        // DatabaseManager is given its own separate instance.
        db = new Database(this);

        DatabaseManager.initializeInstance(new Database(this));


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The density drives which stored splash image is picked below.
        density  = getResources().getDisplayMetrics().density;

        // The string form is the lookup key, e.g. a density of 2.0f becomes "2.0", so stored rows
        // must use that same text form.
        String densityStr = String.valueOf(density);


        checkSplashscreenData = db.showSplashData(densityStr);
        if (checkSplashscreenData.size() > 0) {
            // Every matching row is decoded and set in turn, so the last one returned is the image
            // left on screen; with no rows the layout's own image stays.
            for (Splash cn : checkSplashscreenData) {
                image_data = cn.image_data;
                byte[] decodedString = Base64.decode(image_data, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imgSplash.setImageBitmap(decodedByte);
            }
        }

        // Indeterminate and not cancelable, so it blocks the screen until the offline branch or
        // the final page-asset-map sync dismisses it.
        pd = ProgressDialog.show(SplashScreenActivity.this, "",
                "Loading. Please Wait...", true, false);


        // The same preferences object is passed to every DataAsyncTask in the sync chain.
        pref = getSharedPreferences("MyPref", 0);
        editor = pref.edit();

        // Directory under external storage that StoreCssFile writes into, ending in a separator so
        // file names can be appended directly.
        path = Environment.getExternalStorageDirectory() + File.separator
                + "AIOS" + File.separator;

        builder = new AlertDialog.Builder(this);

        // versionName falls back to an empty value when the package lookup fails, so it is never
        // left null by this block.
        try {
            versionName = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            versionName = "";
        }

        // Starts the sync chain; the remaining steps are started one by one from taskResultAuto as
        // each request returns.
        if (isOnline()) {
            SyncMenu();
        } else {
            pd.dismiss();
            Toast.makeText(this, "Connect your Internet to get Latest Updates", Toast.LENGTH_LONG)
                    .show();
        }

        // Lifts StrictMode checks for the main thread from this point on, so disk or network calls
        // made on it are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A tap on the splash image opens MainActivity; nothing else here starts it, and each tap
        // starts a new one.
        imgSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(i);
            }
        });


        db = new Database(this);


   }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline; the
     * answer is also stored in MyApplication.isOnline.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        }
        MyApplication.isOnline = false;
        return false;
    }


    /**
     * First step of the chain; requests only menu rows changed since the newest known sync time,
     * or all of them when the local table is empty.
     */
    public void SyncMenu() {
        checkMenu = db.checkMenu();
        if (checkMenu.size() > 0) {

            // Keeps the updated_at of the last row returned, relying on the database order for
            // that row to be the most recent.
            for (MyMenu cn : checkMenu) {
                updated_at = cn.updated_at;
            }

            // The timestamp is URL-encoded with the platform default charset, e.g. "a b:c" becomes
            // "a+b%3Ac", so spaces and colons survive the query string.
            url = MyApplication.url_new
                    + "menu_table" + "?last_sync_at="
                    + URLEncoder.encode(updated_at);

            // The task name passed here must equal the string taskResultAuto tests, or the
            // response is dropped and the chain stops.
            new DataAsyncTask(pref, this, "SyncMenu").execute(url);

        } else {

            // No local rows yet, so the whole table is requested without a last_sync_at filter.
            String fullUrl = MyApplication.url_new + "menu_table";

            new DataAsyncTask(pref, this, "SyncMenu").execute(fullUrl);
        }
    }


    /**
     * Second step, started after the menu response; same incremental-or-full rule as SyncMenu,
     * against the pages endpoint.
     */
    public void SyncPages() {
        checkPage = db.checkPage();
        if (checkPage.size() > 0) {

            for (Page cn : checkPage) {
                updated_at = cn.updated_at;
            }
            url = MyApplication.url_new
                    + "pages_table" + "?last_sync_at="
                    + URLEncoder.encode(updated_at);
            new DataAsyncTask(pref, this, "SyncPages").execute(url);

        } else {
            String fullUrl = MyApplication.url_new + "pages_table";
            new DataAsyncTask(pref, this, "SyncPages").execute(fullUrl);
        }

    }
    /**
     * Third step, started after the pages response; same incremental-or-full rule, against the
     * asset endpoint.
     */
    public void SyncAsset() {

        checkAsset = db.checkAsset();
        if (checkAsset.size() > 0) {

            for (Asset cn : checkAsset) {
                updated_at = cn.updated_at;
            }
            url = MyApplication.url_new
                    + "asset_table" + "?last_sync_at="
                    + URLEncoder.encode(updated_at);

            new DataAsyncTask(pref, this, "SyncAsset").execute(url);

        } else {
            String fullUrl = MyApplication.url_new + "asset_table";
            new DataAsyncTask(pref, this, "SyncAsset").execute(fullUrl);
        }

    }
    /**
     * Last step of the chain; its response branch closes the progress dialog.
     */
    public void SyncPam() {
        checkPageAssetMap = db.checkPageAssetMap();

        if (checkPageAssetMap.size() > 0) {

            for (PageAssetMap cn : checkPageAssetMap) {
                updated_at = cn.updated_at;
            }
            url = MyApplication.url_new
                    + "pageasset_table" + "?last_sync_at="
                    + URLEncoder.encode(updated_at);

            // The task name here is "SyncPAM" in capitals, which is the form the final branch of
            // taskResultAuto tests for.
            new DataAsyncTask(pref, this, "SyncPAM").execute(url);

        } else {
            String fullUrl = MyApplication.url_new + "pageasset_table";
            new DataAsyncTask(pref, this, "SyncPAM").execute(fullUrl);
        }
    }

    @Override
    public void taskResult(String taskName, String result, String fromClass) {
        taskResultAuto(taskName, result, fromClass);
    }

    /**
     * Dispatches on the task name: each branch merges its JSON array into one local table and then
     * starts the next sync, so the four tables always sync in the same order.
     */
    private void taskResultAuto(String taskName, String result, String fromClass) {
        if (taskName == "SyncMenu") {
            System.out.println("Sync menu task completed ...");
            // A null or empty response, or an empty array followed by a newline, skips parsing; an
            // empty array without the newline parses to a zero-length array, so the loop does
            // nothing.
            if (result != null && !result.isEmpty()
                    && !result.equals("[]\n")) {
                try {
                    // A JSONException, for example a missing key, ends the loop at that row:
                    // earlier rows stay written and later ones are skipped, but the next sync
                    // still starts.
                    JSONArray jsonArraySync = new JSONArray(result);
                    for (int i = 0; i < jsonArraySync.length(); i++) {
                        jsonObject = jsonArraySync.getJSONObject(i);
                        id = jsonObject.getInt("id");
                        // An existing id means an in-place update; otherwise the raw object is
                        // inserted as a new row.
                        checkMenuId = db.checkMenuId(id);

                        if (checkMenuId.size() > 0) {
                            title = jsonObject.getString("title");
                            description = jsonObject.getString("description");
                            new_update = jsonObject.getInt("new_update");
                            color = jsonObject.getString("color");
                            parent_id = jsonObject.getInt("parent_id");
                            encodedImage = jsonObject.getString("image");
                            page_id = jsonObject.getInt("page_id");
                            navigation_menu = jsonObject
                                    .getInt("navigation_menu");
                            menu_icon = jsonObject.getString("menu_icon");
                            created_at = jsonObject.getString("created_at");
                            updated_at = jsonObject.getString("updated_at");
                            deleted_at = jsonObject.getString("deleted_at");
                            banner_asset_id = jsonObject
                                    .getInt("banner_asset_id");
                            is_visible = jsonObject.getInt("is_visible");
                            order_by = jsonObject.getInt("order_by");

                            updateMenu(id, title, description, new_update,
                                    color, parent_id, encodedImage, page_id,
                                    navigation_menu, menu_icon, created_at,
                                    updated_at, deleted_at, banner_asset_id,
                                    is_visible, order_by);
                        } else {
                            // The single object is wrapped in a one-element array because the
                            // insert methods take a JSON array string.
                            JSONArray jsonarray = new JSONArray();
                            jsonarray.put(jsonObject);
                            db.insertMenu(jsonarray.toString());
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Called whether or not the response held rows or failed to parse, so one failed step
            // does not stop the chain.
            SyncPages();

        } else if (taskName == "SyncPages") {
            if (result != null && !result.isEmpty()
                    && !result.equals("[]\n")) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        jsonObject = json;
                        // Pages are matched on page_id, not on a generic id field.
                        page_id = json.getInt("page_id");
                        checkPageId = db.checkPageId(page_id);
                        if (checkPageId.size() > 0) {
                            page_type = json.getString("page_type");
                            page_data = json.getString("page_data");
                            page_name = json.getString("page_name");
                            type_ = json.getString("type_");
                            result_type = json.getString("result_type");
                            section_id = json.getInt("section_id");
                            selection_type = json.getString("selection_type");
                            parent_category_id = json
                                    .getInt("parent_category_id");
                            selection_type_id = json
                                    .getString("selection_type_id");
                            created_at = json.getString("created_at");
                            updated_at = json.getString("updated_at");
                            deleted_at = json.getString("deleted_at");
                            is_visible = json.getInt("is_visible");
                            back_to_main = json.getInt("back_to_main");

                            updatePage(page_id, page_type, page_data,
                                    page_name, type_, result_type, section_id,
                                    selection_type, parent_category_id,
                                    selection_type_id, created_at, updated_at,
                                    deleted_at, is_visible, back_to_main);
                        } else {
                            JSONArray jsonarray = new JSONArray();
                            jsonarray.put(json);
                            db.insertPages(jsonarray.toString());
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Asset sync starts after every page row has been handled.
            SyncAsset();

        } else if (taskName == "SyncAsset") {
            if (result != null && !result.isEmpty()
                    && !result.equals("[]\n")) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        jsonObject = json;
                        asset_id = json.getInt("asset_id");
                        // Assets are matched on asset_id.
                        checkAssetId = db.checkAssetId(asset_id);
                        if (checkAssetId.size() > 0) {
                            asset_name = json.getString("asset_name");
                            asset_data = json.getString("asset_data");
                            asset_type = json.getString("asset_type");
                            content_type = json.getString("content_type");
                            created_at = json.getString("created_at");
                            updated_at = json.getString("updated_at");
                            deleted_at = json.getString("deleted_at");
                            is_visible = json.getInt("is_visible");

                            updateAsset(asset_id, asset_name, asset_data,
                                    asset_type, content_type, created_at,
                                    updated_at, deleted_at, is_visible);

                        } else {
                            JSONArray newAssetRow = new JSONArray();
                            newAssetRow.put(json);
                            db.insertAsset(newAssetRow.toString());
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Page-asset-map sync starts after every asset row has been handled.
            SyncPam();

        } else if (taskName == "SyncPAM") {
            if (result != null && !result.isEmpty()
                    && !result.equals("[]\n")) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        jsonObject = json;
                        pam_id = json.getInt("pam_id");
                        // Map rows are matched on pam_id; asset_id and page_id are read only for
                        // rows that already exist, since the insert path stores the raw object.
                        checkPageAssetId = db.checkPageAssetId(pam_id);
                        if (checkPageAssetId.size() > 0) {
                            asset_id = json.getInt("asset_id");
                            page_id = json.getInt("page_id");
                            created_at = json.getString("created_at");
                            updated_at = json.getString("updated_at");
                            deleted_at = json.getString("deleted_at");
                            is_visible = json.getInt("is_visible");

                            updatePageAsset(pam_id, asset_id, page_id,
                                    created_at, updated_at, deleted_at,
                                    is_visible);
                        } else {
                            JSONArray newPamRow = new JSONArray();
                            newPamRow.put(json);
                            db.insertPam(newPamRow.toString());
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The only place the dialog closes after an online start; if an earlier step never
            // calls back, the dialog stays up.
            pd.dismiss(); // dismiss dialog
        }

    }

    /**
     * Overwrites every column of the existing menu_table row whose id matches; when no row
     * matches, update changes nothing. It is called only after checkMenuId has found the row.
     */
    public void updateMenu(int id, String title, String description,
                           Integer new_update, String color, Integer parent_id,
                           String image, Integer page_id, Integer navigation_menu,
                           String menu_icon, String created_at, String updated_at,
                           String deleted_at, Integer banner_asset_id, int is_visible,
                           int order_by) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", id);
        values.put("title", title);
        values.put("description", description);
        values.put("new_update", new_update);
        values.put("color", color);
        values.put("parent_id", parent_id);
        values.put("image", image);
        values.put("page_id", page_id);
        values.put("navigation_menu", navigation_menu);
        values.put("menu_icon", menu_icon);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("deleted_at", deleted_at);
        values.put("banner_asset_id", banner_asset_id);
        values.put("is_visible", is_visible);
        values.put("order_by", order_by);

        db.update("menu_table", values, "id = ?",
                new String[] { String.valueOf(id) });
    }


    /**
     * Same whole-row overwrite for the page whose page_id matches.
     */
    public void updatePage(int page_id, String page_type, String page_data,
                           String page_name, String type_, String result_type,
                           Integer section_id, String selection_type,
                           Integer parent_category_id,
                           String selection_type_id, String created_at,
                           String updated_at, String deleted_at, int is_visible,
                           int back_to_main) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("page_id", page_id);
        values.put("page_type", page_type);
        values.put("page_data", page_data);
        values.put("page_name", page_name);
        values.put("type_", type_);
        values.put("result_type", result_type);
        values.put("section_id", section_id);
        values.put("selection_type", selection_type);
        values.put("parent_category_id", parent_category_id);
        values.put("selection_type_id", selection_type_id);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("deleted_at", deleted_at);
        values.put("is_visible", is_visible);
        values.put("back_to_main", back_to_main);

        // The local table is "pages", while the server endpoint used in SyncPages is
        // "pages_table".
        db.update("pages", values, "page_id = ?",
                new String[] { String.valueOf(page_id) });
    }


    /**
     * Same whole-row overwrite for the asset row whose asset_id matches, in the local "asset"
     * table.
     */
    public void updateAsset(int asset_id, String asset_name, String asset_data,
                            String asset_type, String content_type,
                            String created_at, String updated_at,
                            String deleted_at, int is_visible) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("asset_id", asset_id);
        values.put("asset_name", asset_name);
        values.put("asset_data", asset_data);
        values.put("asset_type", asset_type);
        values.put("content_type", content_type);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("deleted_at", deleted_at);
        values.put("is_visible", is_visible);

        db.update("asset", values, "asset_id = ?",
                new String[] { String.valueOf(asset_id) });

    }


    /**
     * Same whole-row overwrite for the map row whose pam_id matches, in the local "page_asset_map"
     * table.
     */
    public void updatePageAsset(Integer pam_id, Integer asset_id,
                                Integer page_id, String created_at,
                                String updated_at, String deleted_at,
                                int is_visible) {
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pam_id", pam_id);
        values.put("asset_id", asset_id);
        values.put("page_id", page_id);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("deleted_at", deleted_at);
        values.put("is_visible", is_visible);

        db.update("page_asset_map", values, "pam_id = ?",
                new String[] { String.valueOf(pam_id) });

    }




/**
 * Walks a pages JSON array and, for each entry whose page_type is exactly "css" and whose
 * page_name is not empty, creates a file of that name under path.
 */
public void storeCss(String pagesJson) {
    try {
        JSONArray csstabledata = new JSONArray(pagesJson);
        for (int i = 0, size = csstabledata.length(); i < size; i++) {
            JSONObject objectInArray = csstabledata.getJSONObject(i);
            String page_type = objectInArray.getString("page_type");
            if (page_type.equals("css")) {
                // org.json's getString throws instead of returning null when the key is missing,
                // and that exception ends the whole loop.
                if (objectInArray.getString("page_name") != null
                        && !objectInArray.getString("page_name").isEmpty()) {
                    String page_name = objectInArray.getString("page_name");
                    StoreCssFile(page_name);
                }

            }

        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

    /**
     * The argument is used as a file name relative to path; it is appended directly, so it should
     * not begin with a separator.
     */
    public void StoreCssFile(String urlPath) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            File sdCard = new File(path);
            // Creates the directory and any missing parents on first use.
            if (!sdCard.exists()) {
                sdCard.mkdirs();
            }

            File dest = new File(path + urlPath);
            // createNewFile leaves an existing file in place; the FileOutputStream opened next
            // truncates it anyway.
            dest.createNewFile();
            FileOutputStream out = new FileOutputStream(dest);
            out.write(bytestream.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void taskStaticJSONResult(String result, String fromClass, String type) {
    }
}
