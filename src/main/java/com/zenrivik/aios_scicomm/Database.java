/*
 * Reads and writes a local SQLite database whose file is first copied from the app's bundled
 * assets when no database file exists yet. checkDataBase drives that copy. The other methods query
 * the menu_table, pages, asset, page_asset_map, splash_screen and pdf_newtable tables through the
 * shared handle from DatabaseManager, opening it at the start of each call and closing it once the
 * cursor is closed. The check methods return either the row with the newest updated_at or the rows
 * for a given id, and the show methods fill model objects with fuller column sets. insertMenu
 * parses a JSON array and writes all of its elements into menu_table within one transaction.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Database extends DatabaseTrades{

    /**
     * Both the asset that is copied and the destination file use this name, so changing it changes
     * both the source and the target of the copy.
     */
    private static final String DATABASE_NAME = "aios_menu_v7.db";


    private static final int DATABASE_VERSION = 1;

    /**
     * Appended to the app's data directory to build the folder that the copy writes into.
     */
    private static final String DB_PATH_SUFFIX = "/databases/";

    /**
     * Set only by the one-argument constructor. CopyDatabaseFromAsset, getDatabasePath and
     * checkDataBase all dereference it, so they need an instance built with that constructor.
     */
    private Context ctx = null;

    Integer parent_id;
    String encodedImage;

    /**
     * Passes the fixed file name and version to the superclass and keeps the context for asset and
     * path lookups.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

    }
    /**
     * Forwards the caller's name, factory and version to the superclass and leaves ctx null.
     */
    public Database(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }






    /**
     * Streams the asset with the same name as the database into the databases folder under the app
     * data directory. FileOutputStream truncates any file already at that path, so an earlier copy
     * is replaced rather than appended to.
     */
    public void CopyDatabaseFromAsset() throws IOException {
        // Throws IOException here if the asset is absent, before any output file is created.
        InputStream myInput = ctx.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = getDatabasePath();

        // if the path doesn't exist first, create it
        File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
        // mkdir creates only this last folder level; the data directory above it is not created
        // here.
        if (!f.exists())
            f.mkdir();

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Copy the bundled asset into the new database file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop, and each pass writes only the
        // bytes actually read. For example, a 2500-byte asset is written as chunks of 1024, 1024
        // and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }



    /**
     * Builds data directory + "/databases/" + file name, the same folder that
     * CopyDatabaseFromAsset creates before opening its output.
     */
    private String getDatabasePath() {

        return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }






    /**
     * Copies the asset only when Context.getDatabasePath reports no file, so an existing database
     * and any rows inserted into it are kept. A failed copy is rethrown unchecked, with the
     * IOException as its cause.
     */
    public void checkDataBase() {
        File database=ctx.getDatabasePath(DATABASE_NAME);
        if (database.exists()==false) {
            try {
                CopyDatabaseFromAsset();
                System.out.println("Copying success from Assets folder");
            } catch (IOException e) {
                throw new RuntimeException("Error creating source database", e);
            }
        }
        else
            System.out.println("DB already exists");

    }




    /**
     * Returns a list with at most one MyMenu, holding the id and updated_at of the menu_table row
     * that sorts highest by updated_at. The list is empty when the table has no rows.
     */
    public ArrayList<MyMenu> checkMenu(){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<MyMenu> MenuUpdateArrlist = new ArrayList<>();
        try {
            // Every query method opens the shared handle first and closes it after closing its
            // cursor, keeping opens and closes paired when the query completes.
            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT id,updated_at FROM menu_table ORDER BY updated_at DESC LIMIT 1" ;


            c = sql.rawQuery(selectQuery, new String[]{});
            // The do-while runs only after moveToFirst succeeds, so an empty result yields an
            // empty list rather than an object with default fields.
            if (c.moveToFirst()) {
                do {
                    MyMenu menuUpdate = new MyMenu();
                    menuUpdate.id = c.getInt(c.getColumnIndex("id"));
                    menuUpdate.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    MenuUpdateArrlist.add(menuUpdate);
                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            // Failures, such as a missing table or column, are only logged. The caller gets the
            // list built so far and cannot tell an error from an absent row.
            Log.e("LOG", error.getMessage());
        }
        return MenuUpdateArrlist;

    }
    /**
     * Follows menu_table.page_id to the matching pages row for the given menu id and returns that
     * page's id, type, data and name. LIMIT 1 caps the list at one page. The list is empty when
     * the menu id is absent or its page_id matches no page.
     */
    public ArrayList<Page> checkNavigateToActivity(Integer menu_id) {
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Page> pageArrayList = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            // menu_id is concatenated into the SQL text, so a null Integer becomes the literal
            // null, and m.id = null matches no row.
            String selectQuery = "SELECT p.page_id,p.page_type,page_data,page_name from menu_table m " +
                    "\ninner join  pages p " +
                    " on m.page_id = p.page_id where m.id = "+menu_id+"  limit 1 ;";

            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    Page page = new Page();
                    page.page_id = c.getInt(c.getColumnIndex("page_id"));
                    page.page_type = c.getString(c.getColumnIndex("page_type"));
                    page.page_data = c.getString(c.getColumnIndex("page_data"));
                    page.page_name =  c.getString(c.getColumnIndex("page_name"));
                    pageArrayList.add(page);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return pageArrayList;
    }

    /**
     * Same pattern as checkMenu applied to pages: at most one Page, carrying the page_id and
     * updated_at of the row that sorts highest by updated_at.
     */
    public ArrayList<Page> checkPage(){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Page> pageUpdateArrlist = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT page_id,updated_at FROM pages ORDER BY updated_at DESC LIMIT 1" ;

            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    Page pageUpdate = new Page();
                    pageUpdate.page_id = c.getInt(c.getColumnIndex("page_id"));
                    pageUpdate.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    pageUpdateArrlist.add(pageUpdate);
                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return pageUpdateArrlist;

    }

    /**
     * Same pattern as checkMenu for the asset table, returning zero or one Asset with only
     * asset_id and updated_at filled.
     */
    public ArrayList<Asset> checkAsset(){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Asset> assetUpdateArrlist = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT asset_id,updated_at FROM asset ORDER BY updated_at DESC LIMIT 1" ;


            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    Asset assetUpdate = new Asset();
                    assetUpdate.asset_id = c.getInt(c.getColumnIndex("asset_id"));
                    assetUpdate.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    assetUpdateArrlist.add(assetUpdate);
                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return assetUpdateArrlist;

    }

    /**
     * Same pattern as checkMenu for page_asset_map, returning zero or one PageAssetMap with only
     * pam_id and updated_at filled.
     */
    public ArrayList<PageAssetMap> checkPageAssetMap() {
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<PageAssetMap> pageAssetMapUpdateArrlist = new ArrayList<>();

        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery ="SELECT pam_id,updated_at FROM page_asset_map ORDER BY updated_at DESC LIMIT 1" ;

            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    PageAssetMap PageAssetMapUpdate = new PageAssetMap();
                    PageAssetMapUpdate.pam_id = c.getInt(c.getColumnIndex("pam_id"));
                    PageAssetMapUpdate.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    pageAssetMapUpdateArrlist.add(PageAssetMapUpdate);
                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return pageAssetMapUpdateArrlist;

    }


    /**
     * Returns every menu_table row whose id equals the argument, with only id and updated_at
     * filled. An empty list means no such row exists. If ids are unique in the table, the list has
     * zero or one element.
     */
    public ArrayList<MyMenu> checkMenuId(Integer id){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<MyMenu> menuidArrayList = new ArrayList<>();
        try {

            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT  id,updated_at " +
                    " FROM menu_table where id = "+id ;
            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    MyMenu menuids = new MyMenu();
                    menuids.id = c.getInt(c.getColumnIndex("id"));
                    menuids.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    menuidArrayList.add(menuids);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return menuidArrayList;
    }



    /**
     * Lookup by page_id in pages. It fills only page_id and updated_at, and an empty list means
     * the id is not present.
     */
    public ArrayList<Page> checkPageId(Integer id){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Page> pageIdArrayList = new ArrayList<>();
        try {

            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT  page_id,updated_at " +
                    " FROM pages where page_id = "+id ;
            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    Page pageIds = new Page();
                    pageIds.page_id = c.getInt(c.getColumnIndex("page_id"));
                    pageIds.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    pageIdArrayList.add(pageIds);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return pageIdArrayList;
    }



    /**
     * Lookup by asset_id in asset. It fills only asset_id and updated_at, and an empty list means
     * the id is not present.
     */
    public ArrayList<Asset> checkAssetId(Integer id){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Asset> assetIdArrayList = new ArrayList<>();
        try {

            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT  asset_id,updated_at " +
                    " FROM asset where asset_id = "+id ;
            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    Asset assetIds = new Asset();
                    assetIds.asset_id = c.getInt(c.getColumnIndex("asset_id"));
                    assetIds.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    assetIdArrayList.add(assetIds);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return assetIdArrayList;
    }

    /**
     * Lookup by pam_id in page_asset_map. It fills only pam_id and updated_at, and an empty list
     * means the id is not present.
     */
    public ArrayList<PageAssetMap> checkPageAssetId(Integer id){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<PageAssetMap> pageAssetIdArrayList = new ArrayList<>();
        try {

            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT  pam_id,updated_at " +
                    " FROM page_asset_map where pam_id = "+id ;
            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    PageAssetMap paIds = new PageAssetMap();
                    paIds.pam_id = c.getInt(c.getColumnIndex("pam_id"));
                    paIds.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    pageAssetIdArrayList.add(paIds);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return pageAssetIdArrayList;
    }


    /**
     * Like checkMenu, but limited to splash_screen rows whose device_type is 'android', so rows
     * for other device types never supply the newest timestamp.
     */
    public ArrayList<Splash> checkSplash(){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Splash> splashUpdateArrlist = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT splash_id,updated_at FROM splash_screen where device_type = 'android' ORDER BY updated_at DESC LIMIT 1" ;
            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    Splash splashUpdate = new Splash();
                    splashUpdate.splash_id = c.getInt(c.getColumnIndex("splash_id"));
                    splashUpdate.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    splashUpdateArrlist.add(splashUpdate);

                } while (c.moveToNext());
            }
            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return splashUpdateArrlist;

    }


    /**
     * Unlike checkSplash, this lookup does not filter by device_type. It returns the row with that
     * splash_id whatever its device.
     */
    public ArrayList<Splash> checkSplashId(Integer id){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Splash> splashIdArrayList = new ArrayList<>();
        try {

            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT  splash_id,updated_at " +
                    " FROM splash_screen where splash_id = "+id ;
            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    Splash splashIds = new Splash();
                    splashIds.splash_id = c.getInt(c.getColumnIndex("splash_id"));
                    splashIds.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    splashIdArrayList.add(splashIds);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return splashIdArrayList;
    }







    /**
     * Returns the visible children of the given parent, sorted by ascending order_by. A row
     * qualifies when its parent_id equals the argument and its is_visible is greater than zero.
     * For example, rows with order_by 3, 1, 2 under parent 5 come back as 1, 2, 3. The image
     * column is stored as a string in encodedImage.
     */
    public ArrayList<MyMenu> showdata(Integer parentid){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<MyMenu> menuList = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            // parentid is concatenated into the text, so a null argument produces parent_id =
            // null, which SQL treats as unknown, and the list comes back empty.
            String select_query = "SELECT  id,title, description,image,page_id, parent_id ," +
                    "navigation_menu,menu_icon,created_at,updated_at,deleted_at,banner_asset_id,order_by " +
                    " FROM menu_table where parent_id  = "+parentid+" and is_visible > 0 order by order_by asc " ;

            c = sql.rawQuery(select_query, new String[]{});
            if (c.moveToFirst()) {
                do {
                    MyMenu m = new MyMenu();
                    m.id = c.getInt(c.getColumnIndex("id"));
                    m.title = c.getString(c.getColumnIndex("title"));
                    m.description = c.getString(c.getColumnIndex("description"));
                    m.encodedImage = c.getString(c.getColumnIndex("image"));
                    m.parent_id = c.getInt(c.getColumnIndex("parent_id"));
                    m.page_id = c.getInt(c.getColumnIndex("page_id"));
                    m.navigation_menu = c.getInt(c.getColumnIndex("navigation_menu"));
                    m.menu_icon = c.getString(c.getColumnIndex("menu_icon"));
                    m.order_by = c.getInt(c.getColumnIndex("order_by"));
                    m.created_at = c.getString(c.getColumnIndex("created_at"));
                    m.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    m.deleted_at = c.getString(c.getColumnIndex("deleted_at"));
                    m.banner_asset_id = c.getInt(c.getColumnIndex("banner_asset_id"));
                    menuList.add(m);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return menuList;

    }



    /**
     * Narrows showdata's selection to rows with navigation_menu = 1. order_by still drives the
     * sort, but it is neither selected nor copied into the returned objects.
     */
    public ArrayList<MyMenu> show_nav_menudata(Integer parentid){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<MyMenu> menuList = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            String select_query = "SELECT  id,title, description,image,page_id, parent_id ," +
                    "navigation_menu,menu_icon,created_at,updated_at,deleted_at,banner_asset_id " +
                    " FROM menu_table where parent_id  = "+parentid+" and navigation_menu = 1  and is_visible > 0 order by order_by asc " ;
            c = sql.rawQuery(select_query, new String[]{});
            if (c.moveToFirst()) {
                do {
                    MyMenu m = new MyMenu();
                    m.id = c.getInt(c.getColumnIndex("id"));
                    m.title = c.getString(c.getColumnIndex("title"));
                    m.description = c.getString(c.getColumnIndex("description"));
                    m.encodedImage = c.getString(c.getColumnIndex("image"));
                    m.parent_id = c.getInt(c.getColumnIndex("parent_id"));
                    m.page_id = c.getInt(c.getColumnIndex("page_id"));
                    m.navigation_menu = c.getInt(c.getColumnIndex("navigation_menu"));
                    m.menu_icon = c.getString(c.getColumnIndex("menu_icon"));
                    m.created_at = c.getString(c.getColumnIndex("created_at"));
                    m.updated_at = c.getString(c.getColumnIndex("updated_at"));
                    m.deleted_at = c.getString(c.getColumnIndex("deleted_at"));
                    m.banner_asset_id = c.getInt(c.getColumnIndex("banner_asset_id"));
                    menuList.add(m);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return menuList;

    }



    /**
     * Reads every row of pdf_newtable, since the query has no WHERE clause. Each pdf_file value is
     * kept as raw bytes in encodePdf, and the whole set is held in memory at once.
     */
    public ArrayList<PdfContent> showPdf(Integer pdfid){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<PdfContent> pdfArrayList = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT  id,pdf_file " +
                    "FROM pdf_newtable " ;


            c = sql.rawQuery(selectQuery, new String[]{});
            if (c.moveToFirst()) {
                do {
                    PdfContent pdfContent = new PdfContent();
                    pdfContent.id = c.getInt(c.getColumnIndex("id"));
                    pdfContent.encodePdf = c.getBlob(c.getColumnIndex("pdf_file"));
                    pdfArrayList.add(pdfContent);

                } while (c.moveToNext());
            }
            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return pdfArrayList;

    }


    /**
     * Returns at most one splash_screen row whose screen_size is greater than the argument and is
     * not the text 'NULL'. It fills the id, image name, image data and screen size. Unlike
     * checkSplash, it does not filter on device_type.
     */
    public ArrayList<Splash> showSplashData(String screen_size_splash){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Splash> splashDataArrayList = new ArrayList<>();
        try {

            sql =  DatabaseManager.getInstance().openDatabase();
            // The query has no ORDER BY, so when several rows qualify, SQLite's scan order decides
            // which one LIMIT 1 keeps.
            String selectQuery = "SELECT * FROM splash_screen where   screen_size > ? and screen_size != 'NULL' limit 1";

            // The argument is bound through the ? placeholder as a string parameter rather than
            // concatenated into the text.
            c = sql.rawQuery(selectQuery, new String[]{screen_size_splash});

            if (c.moveToFirst()) {
                do {
                    Splash splashData = new Splash();
                    splashData.splash_id = c.getInt(c.getColumnIndex("splash_id"));
                    splashData.image_name = c.getString(c.getColumnIndex("image_name"));
                    splashData.image_data = c.getString(c.getColumnIndex("image_data"));
                    splashData.screen_size = c.getFloat(c.getColumnIndex("screen_size"));

                    splashDataArrayList.add(splashData);

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception error) {
            Log.e("LOG", error.getMessage());
        }
        return splashDataArrayList;

    }


    /**
     * Calls createMenuTable before opening the handle, then inserts one row per element of the
     * JSON array string. Every element must carry all sixteen keys read below. A missing key, or a
     * non-numeric page_id, banner_asset_id, is_visible or order_by, throws JSONException; that is
     * logged, and none of this call's rows are kept.
     */
    public void insertMenu(String data){
        createMenuTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        // Grouping all inserts in one transaction makes them commit or roll back together, and
        // avoids a separate commit per row.
        db.beginTransactionNonExclusive();

        try {

            // Compiled once and reused for every element. The bracketed names quote the column
            // identifiers, and the sixteen placeholders map in order to the bind indexes below.
            SQLiteStatement stmt = db.compileStatement("INSERT INTO menu_table ([id],[title],[description],[new_update],[color],[parent_id],[image],[page_id],[navigation_menu],[menu_icon],[created_at],[updated_at],[deleted_at],[banner_asset_id],[is_visible],[order_by]) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            JSONArray jArray = new JSONArray(data);
            for(int i=0;i<jArray.length();i++){

                JSONObject object = jArray.getJSONObject(i);

                // Every value is bound as text, so fields such as id reach SQLite as strings and
                // are stored according to each column's affinity.
                stmt.bindString(1, object.getString("id"));
                stmt.bindString(2, object.getString("title"));
                stmt.bindString(3, object.getString("description"));
                stmt.bindString(4, object.getString("new_update"));
                stmt.bindString(5,object.getString("color"));
                stmt.bindString(6, object.getString("parent_id"));
                stmt.bindString(7, object.getString("image"));
                // getInt accepts a JSON number or a numeric string, so 7 and "7" both bind as "7".
                // Any other value throws, which aborts the whole batch.
                stmt.bindString(8, String.valueOf(object.getInt("page_id")));
                stmt.bindString(9, object.getString("navigation_menu"));
                stmt.bindString(10, object.getString("menu_icon"));
                stmt.bindString(11, object.getString("created_at"));
                stmt.bindString(12, object.getString("updated_at"));
                stmt.bindString(13, object.getString("deleted_at"));
                stmt.bindString(14, String.valueOf(object.getInt("banner_asset_id")));
                stmt.bindString(15, String.valueOf(object.getInt("is_visible")));
                stmt.bindString(16, String.valueOf(object.getInt("order_by")));
                stmt.execute();
                // Clearing the bindings before the next element keeps values from one row from
                // carrying into the next.
                stmt.clearBindings();

            }

            // Reached only after every element has been inserted. endTransaction in finally then
            // commits; if an exception skipped this line, it rolls back instead.
            db.setTransactionSuccessful();

        }catch(Exception error) {

            // Logged at info level, and the exception is not rethrown, so callers are not told the
            // batch was discarded.
            Log.i("LOG", error.getMessage());

        } finally {
            db.endTransaction();
            // The transaction is ended before the handle is closed, and both happen in finally, so
            // they run whether or not the inserts succeed.
            DatabaseManager.getInstance().closeDatabase();
        }

    }
}
