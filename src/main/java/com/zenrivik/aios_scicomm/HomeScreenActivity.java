/*
 * Startup screen that brings the locally stored splash screen rows up to date with the server
 * before opening SplashScreenActivity. onCreate prepares the database tables. When rows are
 * already stored and the device is connected, it starts a DataAsyncTask tagged "SyncSplash" with
 * this activity as its callback; otherwise it opens SplashScreenActivity at once. taskResult
 * routes the reply to taskResultAuto, which updates rows whose splash_id already exists, inserts
 * the others, then opens SplashScreenActivity. The per-row fields are shared scratch state,
 * overwritten for each JSON object in the reply.
 */
package com.zenrivik.aios_scicomm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenActivity extends AppCompatActivity implements TaskDelegate, TaskStaticJSON {

    public SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Display density scale factor, sent to the server as the screen_size query value.
     */
    Float density;
    Database db;

    /**
     * Scratch copies of one server row's columns; taskResultAuto overwrites them for each row
     * before passing them to updateSplashScreen, and onCreate also sets updated_at for the
     * request.
     */
    String created_at;
    String deleted_at;
    String device_type;
    String screen_type;
    String image_name;
    String image_data;
    String image_width;
    String image_height;
    String screen_size;
    int splash_id;
    int is_visible;
    String updated_at;
    JSONObject jsonObject;

    String url;

    ImageView home_screen_img;

    /**
     * checkSplash holds all stored splash rows; checkSplashId holds the stored matches for a
     * single splash_id and is replaced for each reply row.
     */
    ArrayList<Splash> checkSplash = new ArrayList<Splash>();
    ArrayList<Splash> checkSplashId = new ArrayList<Splash>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_home_screen);

        home_screen_img = (ImageView) findViewById(R.id.home_screen_img);

        db = new Database(this);
        // DatabaseManager gets its own Database instance, while the field ends up holding one
        // built on the application context.
        DatabaseManager.initializeInstance(new Database(this));
        db = new Database(getApplicationContext());

        db.checkDataBase();

        db.createTradesTable();

        pref = getSharedPreferences("MyPref",MODE_PRIVATE);
        editor=pref.edit();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = getResources().getDisplayMetrics().density;

        // Disables all StrictMode thread checks for the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The table must exist before checkSplash reads from it.
        db.createSplashScreenTable();
        checkSplash=db.checkSplash();

        // With nothing stored there is no updated_at to send, so syncing is skipped and the splash
        // screen opens directly.
        if(checkSplash.size() > 0) {

            if(isOnline() == true) {
                // the last stored splash decides the updated_at sent to the server
                for(Splash splash : checkSplash) {
                    // Only the last row's value survives the loop: for rows A, B, C, updated_at
                    // ends as C's.
                    updated_at = splash.updated_at;
                }
                // Example: density 2.0 gives screen_size=2.0; updated_at is URL-encoded, so a
                // space becomes + and a colon becomes %3A.
                url = MyApplication.url_new + "splash_screen?device_type=android&screen_size="+ density +"&updated_at="+ URLEncoder.encode(updated_at);
                // Passes this activity as the callback; SplashScreenActivity is started from the
                // result handler, not here.
                new DataAsyncTask(pref, this, "SyncSplash").execute(url);
            } else {
                Intent i =new Intent(this,SplashScreenActivity.class);
                startActivity(i);
            }

        } else {
            Intent i =new Intent(this,SplashScreenActivity.class);
            startActivity(i);
        }

    }

    /**
     * A null NetworkInfo (no active network) counts as offline; the answer is also mirrored into
     * MyApplication.isOnline.
     */
    private Boolean isOnline() {

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        } else {
            MyApplication.isOnline = false;
            return false;
        }
    }

    @Override
    public void taskResult(String taskName, String result, String data) {
        taskResultAuto(taskName, result, data);
    }

    private void taskResultAuto(String taskName, String result, String data) {
        JSONArray splashRows;
        if(taskName== "SyncSplash") {
            // A null or empty reply, or one that is exactly "[]\n", leaves the stored rows
            // untouched.
            if(result != null && !result.isEmpty() && !result.equals("[]\n")) {
                    try {
                        splashRows = new JSONArray(result);
                        for(int i = 0; i < splashRows.length(); i++){

                            jsonObject = splashRows.getJSONObject(i);
                            splash_id = jsonObject.getInt("splash_id");
                            // Whether the id already exists locally decides between update and
                            // insert.
                            checkSplashId = db.checkSplashId(splash_id);

                            if(checkSplashId.size() > 0) {

                                image_name = jsonObject.getString("image_name");
                                image_data = jsonObject.getString("image_data");
                                image_width = jsonObject.getString("image_width");
                                image_height = jsonObject.getString("image_height");
                                device_type = jsonObject.getString("device_type");
                                screen_type = jsonObject.getString("screen_type");
                                screen_size = jsonObject.getString("screen_size");
                                created_at = jsonObject.getString("created_at");
                                updated_at = jsonObject.getString("updated_at");
                                deleted_at = jsonObject.getString("deleted_at");
                                is_visible = jsonObject.getInt("is_visible");

                                updateSplashScreen(splash_id, image_name, image_data, image_width, image_height, device_type, screen_type, screen_size, created_at, updated_at, deleted_at, is_visible);


                            } else {
                                // insertSplashScreen takes a JSON array string, so the single
                                // object is wrapped: {...} becomes [{...}].
                                JSONArray newRow= new JSONArray();
                                newRow.put(jsonObject);
                                db.insertSplashScreen(newRow.toString());
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure ends the loop; rows handled before it stay written, and
                        // the activity still moves on below.
                        e.printStackTrace();
                    }
            }
        }

            // Reached for every task result, whatever its name or content.
            Intent i =new Intent(this,SplashScreenActivity.class);
            startActivity(i);
        }


    /**
     * Overwrites every column of the row matching splash_id; if no row matches, nothing is
     * written. The local db shadows the field and holds the writable SQLite handle.
     */
    public void updateSplashScreen(int splash_id,String image_name,String image_data,String image_width,String image_height,String device_type,String screen_type,String screen_size,String created_at,String updated_at,String deleted_at,int is_visible){
        SQLiteDatabase db = this.db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("splash_id", splash_id);
        values.put("image_name", image_name);
        values.put("image_data", image_data);
        values.put("image_width", image_width);
        values.put("image_height", image_height);
        values.put("device_type", device_type);
        values.put("screen_type", screen_type);
        values.put("screen_size", screen_size);
        values.put("created_at",created_at);
        values.put("updated_at",updated_at);
        values.put("deleted_at",deleted_at);
        values.put("is_visible",is_visible);
        db.update("splash_screen", values, "splash_id = ?",new String[] { String.valueOf(splash_id) });
    }

    @Override
    public void taskStaticJSONResult(String taskName,String result,String values) {

    }

}
