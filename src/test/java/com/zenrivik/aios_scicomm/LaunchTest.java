package com.zenrivik.aios_scicomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch from the launcher intent, its content sync and the way to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Rows in the app's table, read through its shared connection. */
    static long count(String table) {
        SQLiteDatabase sql = DatabaseManager.getInstance().openDatabase();
        try {
            return DatabaseUtils.queryNumEntries(sql, table);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void launchSyncsSplashAndContentAndTheSplashImageOpensHome() throws Exception {
        Activity splash = StandIn.splash();
        assertTrue(splash instanceof SplashScreenActivity);
        // the server's 9x16 splash replaced the bundled one and is on screen
        Bitmap shown = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.imgSplash)).getDrawable()).getBitmap();
        assertEquals(9, shown.getWidth());
        assertEquals(16, shown.getHeight());
        assertEquals(10, count("menu_table"));
        assertEquals(5, count("pages"));
        assertEquals(3, count("asset"));
        assertEquals(3, count("page_asset_map"));

        splash.findViewById(R.id.imgSplash).performClick();
        Activity main = StandIn.next(splash);
        assertTrue(main instanceof MainActivity);
        // root menus 1, 2, 4, 5, 6: "Evaluation" is left out for a guest
        assertEquals(5, ((GridView) main.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void secondLaunchAsksOnlyForRowsChangedSince() throws Exception {
        StandIn.splash();
        // a row the server has not changed since: a full fetch would overwrite it, an incremental one leaves it
        SQLiteDatabase sql = DatabaseManager.getInstance().openDatabase();
        sql.execSQL("UPDATE menu_table SET title = ? WHERE id = ?", new Object[]{"Kept", 1});
        sql.execSQL("UPDATE splash_screen SET image_name = ? WHERE splash_id = ?", new Object[]{"kept.png", 1});
        DatabaseManager.getInstance().closeDatabase();

        StandIn.splash();
        assertEquals("Kept", new Database(RuntimeEnvironment.getApplication()).getMenu(1).title);
        assertEquals(10, count("menu_table"));
        sql = DatabaseManager.getInstance().openDatabase();
        Cursor c = sql.rawQuery("SELECT image_name FROM splash_screen", null);
        c.moveToFirst();
        assertEquals("kept.png", c.getString(0));
        c.close();
        DatabaseManager.getInstance().closeDatabase();
    }
}
