package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local SQLite store for content synced as JSON arrays. Each insert method creates its table
 * first, writes every element of the array in one transaction, and logs rather than rethrows any
 * failure.
 */
public class Database extends SQLiteOpenHelper{

    /**
     * Used both as the asset name and as the on-device file name, so the bundled asset must carry
     * exactly this name.
     */
    private static final String DATABASE_NAME = "aios_menu_v7.db";


    private static final int DATABASE_VERSION = 1;

    /**
     * Concatenated directly onto dataDir and the file name, so it needs both slashes.
     */
    private static final String DB_PATH_SUFFIX = "/databases/";

    /**
     * Set only by the one-argument constructor. checkDataBase and CopyDatabaseFromAsset need an
     * instance built that way.
     */
    private Context ctx = null;

    Integer parent_id;
    String encodedImage;

    Helper helper = new Helper();
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;

    }
    /**
     * Leaves ctx null, so the asset-copy methods cannot be used on an instance built here.
     */
    public Database(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }






    /**
     * Overwrites whatever file is at the database path with the asset, byte for byte.
     */
    public void CopyDatabaseFromAsset() throws IOException {
        InputStream myInput = ctx.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = getDatabasePath();

        // if the path doesn't exist first, create it
        File f = new File(ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
        // mkdir creates only the last level; dataDir itself already exists.
        if (!f.exists())
            f.mkdir();

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Copy the bundled asset into the new database file
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read reports no more bytes. For example, a 3000-byte
        // asset is written as 1024, 1024 and 952.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }



    /**
     * Must name the same file that checkDataBase tests through Context.getDatabasePath. Otherwise
     * the existence check and the copy look at different places.
     */
    private String getDatabasePath() {

        return ctx.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }






    /**
     * Copies the bundled database only when no file exists yet, so an existing file is never
     * replaced. A failed copy is rethrown unchecked so the caller cannot go on without a database.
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
     * Returns at most one row, the menu entry with the greatest updated_at. The list is empty when
     * the table is empty or the query fails; errors are logged, not thrown. If updated_at is
     * stored as text, the ordering is string comparison, so timestamps need a fixed-width,
     * sortable format.
     */
    public ArrayList<MyMenu> checkMenu(){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<MyMenu> MenuUpdateArrlist = new ArrayList<>();
        try {
            // Each open through DatabaseManager is balanced by the closeDatabase after the cursor
            // is closed.
            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT id,updated_at FROM menu_table ORDER BY updated_at DESC LIMIT 1" ;


            c = sql.rawQuery(selectQuery, new String[]{});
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
            Log.e("LOG", error.getMessage());
        }
        return MenuUpdateArrlist;

    }
    /**
     * Follows a menu row to its page through an inner join and returns at most one page. The list
     * is empty when the menu id is absent or its page_id has no row in pages. A null menu_id
     * becomes "= null" in the text, which matches no row.
     */
    public ArrayList<Page> checkNavigateToActivity(Integer menu_id) {
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Page> pageArrayList = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
            // page_data and page_name are unqualified, so menu_table must not have columns with
            // those names, or SQLite rejects the query as ambiguous.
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
     * Same latest-row probe as checkMenu, applied to pages.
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
     * Same latest-row probe as checkMenu, applied to asset.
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
     * Same latest-row probe as checkMenu, applied to page_asset_map.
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
     * Returns id and updated_at for the given id, one entry per matching row. The list is empty
     * when nothing matches, and also for a null id.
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
     * Latest-row probe limited to splash rows with device_type 'android'.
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
     * Visible children of parentid, in ascending order_by. Rows with is_visible of 0, a negative
     * value or NULL are left out.
     */
    public ArrayList<MyMenu> showdata(Integer parentid){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<MyMenu> menuList = new ArrayList<>();
        try {
            sql =  DatabaseManager.getInstance().openDatabase();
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
     * Same as showdata but limited to rows with navigation_menu = 1. order_by is used for sorting
     * but is not selected, so it is not read into the objects.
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
     * Reads every row of pdf_newtable, with each file held in memory as raw bytes.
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
     * Returns at most one splash row whose screen_size is greater than the given value. There is
     * no ORDER BY, so any qualifying row may be picked. For example, with "5.0" and rows of 4.7,
     * 5.5 and 6.1, either 5.5 or 6.1 may come back. SQL NULL sizes already fail the > test; the !=
     * 'NULL' clause drops rows holding the text 'NULL'.
     */
    public ArrayList<Splash> showSplashData(String screen_size_splash){
        Cursor c ;
        SQLiteDatabase sql ;
        ArrayList<Splash> splashDataArrayList = new ArrayList<>();
        try {

            sql =  DatabaseManager.getInstance().openDatabase();
            String selectQuery = "SELECT * FROM splash_screen where   screen_size > ? and screen_size != 'NULL' limit 1";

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
     * Inserts one menu_table row per element of a JSON array. createMenuTable runs first so the
     * table exists before the statement is compiled.
     */
    public void insertMenu(String data){
        createMenuTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        // All rows of one call go into a single transaction, so the batch is written in one commit
        // rather than one per row. The non-exclusive mode lets readers continue while it is open.
        db.beginTransactionNonExclusive();

        try {

            SQLiteStatement stmt = db.compileStatement("INSERT INTO menu_table ([id],[title],[description],[new_update],[color],[parent_id],[image],[page_id],[navigation_menu],[menu_icon],[created_at],[updated_at],[deleted_at],[banner_asset_id],[is_visible],[order_by]) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            JSONArray jArray = new JSONArray(data);
            for(int i=0;i<jArray.length();i++){

                // Every key read below must be present. A missing key, or a non-numeric value for
                // a getInt field, throws JSONException. That stops the loop before
                // setTransactionSuccessful, so the batch is not marked successful.
                JSONObject object = jArray.getJSONObject(i);

                stmt.bindString(1, object.getString("id"));
                stmt.bindString(2, object.getString("title"));
                stmt.bindString(3, object.getString("description"));
                stmt.bindString(4, object.getString("new_update"));
                stmt.bindString(5,object.getString("color"));
                stmt.bindString(6, object.getString("parent_id"));
                stmt.bindString(7, object.getString("image"));
                // getInt turns these four fields into whole numbers before binding, e.g. 7.9 binds
                // as "7". The other fields are bound as the text the JSON gives.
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
                // The one compiled statement is reused for every element; clearing keeps a value
                // from one row from carrying into the next.
                stmt.clearBindings();

            }

            // Marking success must come before endTransaction; only then does ending the
            // transaction commit the inserted rows.
            db.setTransactionSuccessful();

        }catch(Exception error) {

            Log.i("LOG", error.getMessage());

        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

    }


    /**
     * Column types here matter to readers: getMenu reads page_id, banner_asset_id and order_by
     * with getInt, so they stay INTEGER.
     */
    public void createMenuTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
            // IF NOT EXISTS makes repeat calls no-ops, so a changed column list here never reaches
            // a device that already has the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS menu_table ( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "title TEXT DEFAULT NULL," +
                    "description TEXT DEFAULT NULL," +
                    "new_update INT DEFAULT NULL," +
                    "color TEXT DEFAULT NULL," +
                    "parent_id TEXT DEFAULT NULL," +
                    "image TEXT DEFAULT NULL," +
                    "page_id INTEGER DEFAULT  0," +
                    "navigation_menu INTEGER DEFAULT 0," +
                    "menu_icon TEXT DEFAULT NULL," +
                    "created_at TEXT DEFAULT NULL," +
                    "updated_at TEXT DEFAULT NULL," +
                    "deleted_at TEXT DEFAULT NULL," +
                    "banner_asset_id INTEGER DEFAULT 0," +
                    "is_visible INTEGER DEFAULT 1," +
                    "order_by INTEGER DEFAULT 0" +
                    " )");
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    }

    /**
     * Takes a JSON array string of asset objects. Every listed key must be present, or getString
     * throws JSONException and the remaining elements are not written.
     */
    public void insertAsset(String asset) {
        createAssetTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        // One transaction for the whole array, so the rows are committed together instead of one
        // commit per row.
        db.beginTransactionNonExclusive();
        try {
            // asset_id is supplied by the JSON, not by AUTOINCREMENT, so an id already in the
            // table raises a constraint exception on execute.
            SQLiteStatement stmt = db.compileStatement("INSERT INTO asset ([asset_id],[asset_name],[asset_data],[asset_type],[content_type],[created_at],[updated_at],[deleted_at],[is_visible]) VALUES (?,?,?,?,?,?,?,?,?)");
            JSONArray jsonArray = new JSONArray(asset);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                stmt.bindString(1, jsonObject.getString("asset_id"));
                stmt.bindString(2, jsonObject.getString("asset_name"));
                stmt.bindString(3, jsonObject.getString("asset_data"));
                stmt.bindString(4, jsonObject.getString("asset_type"));
                stmt.bindString(5, jsonObject.getString("content_type"));
                stmt.bindString(6, jsonObject.getString("created_at"));
                stmt.bindString(7, jsonObject.getString("updated_at"));
                stmt.bindString(8, jsonObject.getString("deleted_at"));
                // is_visible is bound as text, but the column's INTEGER affinity stores "1" as 1,
                // which keeps the "is_visible > 0" filters working.
                stmt.bindString(9, jsonObject.getString("is_visible"));
                stmt.execute();
                // Clears the slots so no value from this element can carry into the next one.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
    /**
     * Same pattern as insertAsset for page_asset_map rows. pam_id comes from the JSON, so a
     * repeated pam_id fails with a constraint exception.
     */
    public void insertPam(String pam) {
        createPAMTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        try {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO page_asset_map ([pam_id],[asset_id],[page_id],[created_at],[updated_at],[deleted_at],[is_visible]) VALUES (?,?,?,?,?,?,?)");

            JSONArray jsonArray = new JSONArray(pam);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                stmt.bindString(1, jsonObject.getString("pam_id"));
                stmt.bindString(2, jsonObject.getString("asset_id"));
                stmt.bindString(3, jsonObject.getString("page_id"));
                stmt.bindString(4, jsonObject.getString("created_at"));
                stmt.bindString(5, jsonObject.getString("updated_at"));
                // A JSON null arrives from getString as the text "null", so deleted_at can hold
                // the string "null" rather than SQL NULL.
                stmt.bindString(6, jsonObject.getString("deleted_at"));
                stmt.bindString(7, jsonObject.getString("is_visible"));
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
    /**
     * Same pattern as insertAsset for splash_screen rows. Width, height and size are kept as TEXT
     * exactly as received.
     */
    public void insertSplashScreen(String splash_screen) {
        createSplashScreenTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        try {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO splash_screen ([splash_id],[image_name],[image_data],[image_width],[image_height],[device_type],[screen_type],[screen_size],[is_visible],[created_at],[updated_at],[deleted_at]) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
            JSONArray jsonArray = new JSONArray(splash_screen);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                stmt.bindString(1, jsonObject.getString("splash_id"));
                stmt.bindString(2, jsonObject.getString("image_name"));
                stmt.bindString(3, jsonObject.getString("image_data"));
                stmt.bindString(4, jsonObject.getString("image_width"));
                stmt.bindString(5, jsonObject.getString("image_height"));
                stmt.bindString(6, jsonObject.getString("device_type"));
                stmt.bindString(7, jsonObject.getString("screen_type"));
                stmt.bindString(8, jsonObject.getString("screen_size"));
                stmt.bindString(9, jsonObject.getString("is_visible"));
                stmt.bindString(10, jsonObject.getString("created_at"));
                stmt.bindString(11, jsonObject.getString("updated_at"));
                stmt.bindString(12, jsonObject.getString("deleted_at"));
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
    /**
     * Replaces the whole pdf_newtable contents with the given array. An empty array leaves the
     * table empty.
     */
    public void insertPdf(String pdf) {
        createPdfTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        // The delete runs inside the transaction, so it commits together with the new rows.
        db.execSQL("DELETE FROM pdf_newtable");
        try {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO pdf_newtable ([id],[pdf_file]) VALUES (?,?)");
            JSONArray jsonArray = new JSONArray(pdf);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                stmt.bindString(1, jsonObject.getString("id"));
                // An empty pdf_file string leaves slot 2 unbound, and an unbound parameter inserts
                // NULL. Example: {"id":"4","pdf_file":""} stores id 4 with a NULL blob.
                if(!jsonObject.getString("pdf_file").isEmpty()) {
                    // pdf_file is Base64 text. Base64.DEFAULT accepts line breaks in the input,
                    // and invalid Base64 throws IllegalArgumentException.
                    stmt.bindBlob(2, Base64.decode(jsonObject.getString("pdf_file"), Base64.DEFAULT));
                }
                stmt.execute();
                // This matters here more than elsewhere. Without it, a row with an empty pdf_file
                // would reuse the previous row's blob.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
    /**
     * Same pattern as insertAsset for pages rows, with page_id from the JSON.
     */
    public void insertPages(String page) {
        createPageTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        try {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO pages ([page_id],[page_type],[page_data],[page_name],[type_],[result_type],[section_id],[selection_type],[parent_category_id],[selection_type_id] , [created_at],[updated_at],[deleted_at],[is_visible],[back_to_main]) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            JSONArray jsonArray = new JSONArray(page);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // page_id, section_id and parent_category_id go through getInt, so each must be a
                // number or a numeric string. Example: "12" becomes 12, and "abc" throws
                // JSONException, which stops the loop.
                stmt.bindString(1, String.valueOf(jsonObject.getInt("page_id")));
                stmt.bindString(2, jsonObject.getString("page_type"));
                stmt.bindString(3, jsonObject.getString("page_data"));
                stmt.bindString(4, jsonObject.getString("page_name"));
                stmt.bindString(5, jsonObject.getString("type_"));
                stmt.bindString(6, jsonObject.getString("result_type"));
                stmt.bindString(7, String.valueOf(jsonObject.getInt("section_id")));
                stmt.bindString(8, jsonObject.getString("selection_type"));
                stmt.bindString(9, String.valueOf(jsonObject.getInt("parent_category_id")));
                stmt.bindString(10, jsonObject.getString("selection_type_id"));
                stmt.bindString(11, jsonObject.getString("created_at"));
                stmt.bindString(12, jsonObject.getString("updated_at"));
                stmt.bindString(13, jsonObject.getString("deleted_at"));
                stmt.bindString(14, jsonObject.getString("is_visible"));
                stmt.bindString(15, jsonObject.getString("back_to_main"));
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * selection_type_id is TEXT while section_id and parent_category_id are INTEGER; getPagesData
     * reads them to match.
     */
    public void createPageTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS pages ( " +
                    "page_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "page_type TEXT DEFAULT NULL,page_data TEXT DEFAULT NULL ," +
                    "page_name TEXT DEFAULT NULL," +
                    "type_ TEXT DEFAULT NULL, result_type TEXT DEFAULT NULL, " +
                    "section_id INTEGER DEFAULT 0, selection_type TEXT DEFAULT NULL," +
                    "parent_category_id INTEGER DEFAULT 0," +
                    "selection_type_id TEXT DEFAULT NULL ," +
                    "created_at TEXT DEFAULT NULL," +
                    "updated_at TEXT DEFAULT NULL," +
                    "deleted_at TEXT DEFAULT NULL ," +
                    "is_visible INTEGER DEFAULT 1," +
                    "back_to_main INTEGER DEFAULT 0" +
                    ")");
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    }
    public void createAssetTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS asset ( " +
                    "asset_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "asset_name TEXT DEFAULT NULL,asset_data TEXT DEFAULT NULL," +
                    "asset_type TEXT DEFAULT NULL," +
                    "content_type TEXT DEFAULT NULL ," +
                    "created_at TEXT DEFAULT NULL," +
                    "updated_at TEXT DEFAULT NULL," +
                    "deleted_at TEXT DEFAULT NULL," +
                    "is_visible INTEGER DEFAULT 1)");
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    }

    public void createPAMTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS page_asset_map ( " +
                    "pam_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "asset_id INTEGER DEFAULT 0," +
                    "page_id INTEGER DEFAULT 0 ," +
                    "created_at TEXT DEFAULT NULL," +
                    "updated_at TEXT DEFAULT NULL," +
                    "deleted_at TEXT DEFAULT NULL," +
                    "is_visible INTEGER DEFAULT 1)");
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    }

    public void createPdfTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS pdf_newtable ( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "pdf_file BLOB DEFAULT NULL)");
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    }
    public void createSplashScreenTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS splash_screen ( " +
                    "splash_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "image_name TEXT DEFAULT NULL," +
                    "image_data TEXT DEFAULT NULL," +
                    "image_width TEXT DEFAULT NULL," +
                    "image_height TEXT DEFAULT NULL," +
                    "device_type TEXT DEFAULT NULL," +
                    "screen_type TEXT DEFAULT NULL," +
                    "screen_size TEXT DEFAULT NULL," +
                    "is_visible INTEGER DEFAULT 1 ," +
                    "created_at TEXT DEFAULT NULL," +
                    "updated_at TEXT DEFAULT NULL," +
                    "deleted_at TEXT DEFAULT NULL" +
                    ")" );
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    }

    /**
     * Defines the trades table schema only; no method here writes or reads it.
     */
    public void createTradesTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS trades ( " +
                    "trade_delg_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "trade_id INTEGER DEFAULT 0," +
                    "delg_no INTEGER DEFAULT 0 ," +
                    "scanned_date TEXT DEFAULT NULL," +
                    "created_at TEXT DEFAULT NULL," +
                    "updated_at TEXT DEFAULT NULL," +
                    "deleted_at TEXT DEFAULT NULL," +
                    "trade_user_id INTEGER DEFAULT 0)");
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    }

/**
 * Returns the menu row with this id, or null when none exists or the query fails. A null id
 * becomes the text "null" and matches nothing.
 */
public MyMenu getMenu(Integer id){
        MyMenu menu = null;
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try{
            Cursor cs = db.rawQuery("SELECT * from menu_table where id = ?", new String[]{String.valueOf(id)});
            // id is the primary key, so the loop runs at most once; with several rows the last one
            // would win.
            if (cs.moveToFirst()) {
                do {
                    menu = new MyMenu();
                    menu.id = cs.getInt(cs.getColumnIndex("id"));
                    menu.page_id = cs.getInt(cs.getColumnIndex("page_id"));
                    menu.title = cs.getString(cs.getColumnIndex("title"));
                    menu.banner_asset_id = cs.getInt(cs.getColumnIndex("banner_asset_id"));
                    menu.order_by = cs.getInt(cs.getColumnIndex("order_by"));
                } while (cs.moveToNext());
            }
            cs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
    return menu;
}


    /**
     * Lists the visible asset mappings for a page. An empty result is an empty list, never null.
     */
    public ArrayList<PageAssetMap> assetId(Integer page_id){
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        PageAssetMap pam;
        ArrayList<PageAssetMap> pam_list = new ArrayList<PageAssetMap>();
        // Unlike getPAM, rows with is_visible 0 are left out here.
        Cursor cs = db.rawQuery("SELECT * from page_asset_map where is_visible > 0 and page_id = ?",new String[]{String.valueOf(page_id)});
        // On a fresh cursor, moveToNext lands on the first row, just as moveToFirst would.
        if (cs.moveToNext()) {
            do {
                pam = new PageAssetMap();
                pam.asset_id = cs.getInt(cs.getColumnIndex("asset_id"));
                pam.page_id = cs.getInt(cs.getColumnIndex("page_id"));
                pam_list.add(pam);
            } while (cs.moveToNext());
        }
        cs.close();
        DatabaseManager.getInstance().closeDatabase();
        return pam_list;
    }
    /**
     * Returns the page with this page_id, or null when absent or on error. Only the columns read
     * below are filled; dates and is_visible are not.
     */
    public Page getPagesData(Integer page_id){
        Page page = null;
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try{
            Cursor cs = db.rawQuery("SELECT * from pages where page_id = ?", new String[]{String.valueOf(page_id)});
            if (cs.moveToFirst()) {
                do {
                    page = new Page();
                    page.page_id = cs.getInt(cs.getColumnIndex("page_id"));
                    page.page_data = cs.getString(cs.getColumnIndex("page_data"));
                    page.page_type = cs.getString(cs.getColumnIndex("page_type"));
                    page.page_name = cs.getString(cs.getColumnIndex("page_name"));
                    page.type_ = cs.getString(cs.getColumnIndex("type_"));
                    page.result_type = cs.getString(cs.getColumnIndex("result_type"));
                    page.section_id = cs.getInt(cs.getColumnIndex("section_id"));
                    page.selection_type = cs.getString(cs.getColumnIndex("selection_type"));
                    page.parent_category_id = cs.getInt(cs.getColumnIndex("parent_category_id"));
                    page.selection_type_id = cs.getString(cs.getColumnIndex("selection_type_id"));
                    page.back_to_main = cs.getInt(cs.getColumnIndex("back_to_main"));
                } while (cs.moveToNext());
            }
            cs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
        return page;

    }

    /**
     * Substring search on page_name among visible pages. Example: "book" matches "Abstract Book".
     * SQLite LIKE ignores ASCII case, and a % or _ inside page_name acts as a wildcard.
     */
    public ArrayList<Page> ProgramSheetAndBook(String page_name){

        Page page;
        ArrayList<Page> page_list = new ArrayList<Page>();
        try {
            String selectQuery = "SELECT  page_id, page_type,page_data,page_name " +
                    " FROM pages where page_name like   ? and is_visible > 0";

            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cs = db.rawQuery(selectQuery, new String[]{"%" + page_name + "%"});
            if (cs.moveToFirst()) {
                do {
                    page = new Page();
                    page.page_id = cs.getInt(cs.getColumnIndex("page_id"));
                    page.page_type = cs.getString(cs.getColumnIndex("page_type"));
                    page.page_data = cs.getString(cs.getColumnIndex("page_data"));
                    page.page_name = cs.getString(cs.getColumnIndex("page_name"));
                    page_list.add(page);
                } while (cs.moveToNext());
            }
            cs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.e("LOG", e.getMessage());
        }
        return  page_list;
    }
    /**
     * asset_ids is a comma-separated id list. An empty string returns every asset, visible or not.
     */
    public ArrayList<Asset> getAssets(String asset_ids){

        Asset asset;
        ArrayList<Asset> asset_list = new ArrayList<Asset>();
        try {
            String query = "SELECT  asset_id,asset_name, asset_data,asset_type,content_type FROM asset  ";
            String[] args = new String[0];
            if(!asset_ids.isEmpty()){
                // split drops trailing empty pieces, so "3,7," yields two ids. Example: "3, 7,9"
                // builds "in (?,?,?)" with args "3","7","9".
                String[] ids = asset_ids.split(",");
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    // The trim lets "7" match after ", 7", since the text argument is compared to
                    // the INTEGER asset_id.
                    ids[i] = ids[i].trim();
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                query += " where asset_id in ("+ placeholders + ")";
                args = ids;
            }

            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cs = db.rawQuery(query, args);
            if (cs.moveToFirst()) {
                do {
                    asset = new Asset();
                    asset.asset_id = cs.getInt(cs.getColumnIndex("asset_id"));
                    asset.asset_name = cs.getString(cs.getColumnIndex("asset_name"));
                    asset.asset_data = cs.getString(cs.getColumnIndex("asset_data"));
                    asset.asset_type = cs.getString(cs.getColumnIndex("asset_type"));
                    asset.content_type = cs.getString(cs.getColumnIndex("content_type"));
                    asset_list.add(asset);
                } while (cs.moveToNext());
            }
            cs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.e("LOG", e.getMessage());
        }
        return  asset_list;
    }
    /**
     * Returns every mapping for an asset, hidden ones included, or an empty list when there is
     * none or on error.
     */
    public ArrayList<PageAssetMap> getPAM(Integer asset_id){

        PageAssetMap pam;
        ArrayList<PageAssetMap> pam_list = new ArrayList<PageAssetMap>();
        try {
            String query = "SELECT  pam_id, asset_id,page_id FROM page_asset_map where asset_id  = " + asset_id;
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cs = db.rawQuery(query, new String[0]);
            if (cs.moveToFirst()) {
                do {
                    pam = new PageAssetMap();
                    pam.pam_id = cs.getInt(cs.getColumnIndex("pam_id"));
                    pam.asset_id = cs.getInt(cs.getColumnIndex("asset_id"));
                    pam.page_id = cs.getInt(cs.getColumnIndex("page_id"));
                    pam_list.add(pam);
                } while (cs.moveToNext());
            }
            cs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.e("LOG", e.getMessage());
        }
        return  pam_list;
    }

	public ArrayList<String> getHalls() {
		ArrayList<String> halls = new ArrayList<>();
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
			// Rows holding the literal text NULL or null are dropped as well as real NULLs. Only
			// rows with status_id = 2 count.
			Cursor cursor = database.rawQuery("SELECT distinct hall FROM abstracts WHERE hall IS NOT NULL AND hall !='NULL' AND hall !='null' and status_id = 2 ORDER BY hall", new String[]{});
			// "Any" is always first, even when the query fails, so a failed read returns ["Any"]
			// or a partial list.
			halls.add("Any");
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(cursor.getColumnIndex("hall")) != null) {
						halls.add(cursor.getString(cursor.getColumnIndex("hall")));
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
			Log.e("LOG", e.getMessage());
		}
		return halls;
	}

	public ArrayList<String> getDates() {
		ArrayList<String> dates = new ArrayList<>();
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
			// date() yields YYYY-MM-DD for values SQLite can parse and NULL otherwise, which the
			// null check below drops.
			Cursor cursor = database.rawQuery("SELECT distinct date(start_by) as Date FROM abstracts WHERE start_by IS NOT NULL AND start_by !='NULL' and status_id = 2 ORDER BY Date", new String[]{});
			dates.add("Any");
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(cursor.getColumnIndex("Date")) != null) {
						dates.add(cursor.getString(cursor.getColumnIndex("Date")));
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
			Log.e("LOG", e.getMessage());
		}
		return dates;
	}

	public ArrayList<String> getCategories() {
		ArrayList<String> categories = new ArrayList<>();
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = database.rawQuery("SELECT distinct parent_category_id, parent_category FROM abstracts where  status_id = 2 ORDER BY parent_category", new String[]{});
			categories.add("Any");
			if (cursor.moveToFirst()) {
				do {
					// getInt returns 0 for a NULL column, so CategoryId is never null, and the > 0
					// test is what drops missing ids. DISTINCT applies to the id and name pair, so
					// one name under two ids is listed twice.
					Integer CategoryId = cursor.getInt(cursor.getColumnIndex("parent_category_id"));
					if (CategoryId != null && CategoryId > 0) {
						categories.add(cursor.getString(cursor.getColumnIndex("parent_category")));
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
			Log.e("LOG", e.getMessage());
		}
		return categories;
	}

	public void searchAbstract(final boolean IC, final boolean FP, final boolean VT, final boolean GP, final boolean EP, final boolean PP, String search_String, String selected_date, String selected_hall, String selected_category) {
		searchAbstract(IC, FP, VT, GP, EP, PP, search_String, selected_date, selected_hall, selected_category, false);
	}

	public void searchAbstract(final boolean IC, final boolean FP, final boolean VT, final boolean GP, final boolean EP, final boolean PP, String search_String, String selected_date, String selected_hall, String selected_category, boolean isSelectionType) {
		Integer count = 0;
		ArrayList<String> absTypes = new ArrayList<>();
		ArrayList<String> sel = new ArrayList<>();
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
		String q = "";
		try {
			// Every row is reset before a new search, so is_searched and order_by from an earlier
			// search never leak into this one. Zeroing order_by also keeps rows out of
			// getAbstract's next-row lookup, which only returns rows with order_by above the given
			// value, which is at least 0. A failure here is ignored and the search goes on.
			database.execSQL("UPDATE abstracts SET is_searched = 0, order_by = 0");
		} catch (Exception e) {
		}

		// search_String must not be null; this runs outside any try. Leading whitespace makes
		// split return an empty first element, which the loop below drops.
		String[] str_block = search_String.split("\\s+");
		ArrayList<String> BlockArray = new ArrayList<>();

		for (int i = 0; i < str_block.length; i++) {
			if (str_block[i] != " " && !str_block[i].isEmpty()) {
				BlockArray.add(str_block[i]);
			}
		}

		if (IC) {
			absTypes.add("IC");
			absTypes.add("KAIC");
			// IC adds two types but only one selection level. PP is the only flag that adds 4, and
			// the repeated '0' entries only repeat values in the IN list.
			sel.add("0");
		}
		if (FP) {
			absTypes.add("FP");
			sel.add("0");
		}
		if (VT) {
			absTypes.add("VT");
			sel.add("0");
		}
		if (GP) {
			absTypes.add("GP");
			sel.add("0");
		}
		if (EP) {
			absTypes.add("EP");
			sel.add("0");
		}
		if (PP) {
			absTypes.add("PP");
			sel.add("4");
		}

		// s counts the items still to write, so a comma follows every item but the last. Example:
		// IC and FP give 'IC','KAIC','FP'.
		int s = absTypes.size();
		String strListSet = "";
		for (String item : absTypes) {
			strListSet += "'" + item + "'";
			if (s > 1) {
				strListSet += ",";
			}
			s--;
		}

		int sSel = sel.size();
		String strSelLevel = "";
		for (String item : sel) {
			strSelLevel += "'" + item + "'";
			if (sSel > 1) {
				strSelLevel += ",";
			}
			sSel--;
		}

		String condition_abstract = "";
		String condition_selLevel = "";
		String condition_hall = "";
		String condition_date = "";
		String condition_category = "";

		String condition = "";
		if (strListSet.length() > 0) {
			condition_abstract = " AND ( abs_type IN (" + strListSet + ")) ";
			condition = condition + condition_abstract;
		}
		if (strSelLevel.length() > 0) {
			// The selection level filter is applied only in the word search, never in the no-word
			// branch.
			condition_selLevel = " AND ( selection_type_id IN (" + strSelLevel + ")) ";
		}
		// "Any" is the first entry that getHalls, getDates and getCategories return, and it is
		// matched without regard to case. The three selected values must not be null, since this
		// code is outside any try. A single quote is doubled so the value stays one SQL string
		// literal.
		if (selected_hall.toLowerCase().equals("any")) {
			condition_hall = "";
		} else {
			condition_hall = " AND ( hall = '" + selected_hall.replace("'", "''") + "')";
		}
		if (selected_date.toLowerCase().equals("any")) {
			condition_date = "";
		} else {
			condition_date = " AND ( date(start_by) = '" + selected_date.replace("'", "''") + "')";
		}
		if (selected_category.toLowerCase().equals("any")) {
			condition_category = "";
		} else {
			condition_category = " AND ( parent_category = '" + selected_category.replace("'", "''") + "')";
		}

		try {
			if (!search_String.equals("")) {
				String qBlock = "";
				// Each word moves the rows that matched all earlier words one step up in is_searched
				for (int j = 0; j < BlockArray.size(); j++) {
					String whereBlockRec = BlockArray.get(j);
					qBlock = "UPDATE abstracts SET is_searched = ? WHERE ( [title] LIKE ? OR [synopsis] LIKE ? OR [category] LIKE ? OR [name_in_grid] LIKE ? OR [authors] LIKE ? OR [user_name] LIKE ? OR [ci_ca_user_name] LIKE ? OR [pa_user_name] LIKE ? OR [judges] LIKE ? OR ([abs_type] || [abs_no] LIKE ? )) AND status_id = 2 AND is_searched = ?";
					if (!condition.equals("")) {
						// condition holds the abs_type filter, and when no type flag is set it is
						// empty, so every type can match.
						qBlock = "UPDATE abstracts SET is_searched = ? WHERE ( [title] LIKE ? OR [synopsis] LIKE ? OR [category] LIKE ? OR [name_in_grid] LIKE ? OR [authors] LIKE ? OR [user_name] LIKE ? OR [ci_ca_user_name] LIKE ? OR [pa_user_name] LIKE ? OR [judges] LIKE ? OR ([abs_type] || [abs_no] LIKE ? )) AND status_id = 2 AND is_searched = ?" + condition;
					}
					if (!condition_selLevel.equals("")) {
						qBlock = qBlock + condition_selLevel;
					}
					if (!condition_hall.equals("")) {
						qBlock = qBlock + condition_hall;
					}
					if (!condition_date.equals("")) {
						qBlock = qBlock + condition_date;
					}
					if (!condition_category.equals("")) {
						qBlock = qBlock + condition_category;
					}
					try {
						SQLiteStatement wordUpdateStatement = database.compileStatement(qBlock);
						// Parameter 1 is the new level (word index + 1), and parameter 12 is the
						// level a row must already hold. Both are bound as text and compared
						// against an integer column.
						String rCount = String.valueOf(count + 1);
						wordUpdateStatement.bindString(1, rCount);
						// Each word is wrapped in % so it matches anywhere in the text, and
						// parameters 2 to 11 are the ten searched columns. A % or _ typed by the
						// user still acts as a LIKE wildcard.
						wordUpdateStatement.bindString(2, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(3, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(4, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(5, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(6, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(7, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(8, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(9, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(10, "%" + whereBlockRec + "%");
						wordUpdateStatement.bindString(11, "%" + whereBlockRec + "%");
						String rCountBL = count.toString();
						wordUpdateStatement.bindString(12, rCountBL);
						wordUpdateStatement.executeUpdateDelete();
					} catch (Exception e) {
						Log.i("LOG", e.getMessage());
					}
					count++;
				}

			}

			if (BlockArray.size() > 0) {
				// Only rows that matched every word stay marked as found
				try {
					q = "UPDATE abstracts SET is_searched = 0 WHERE is_searched <> ?";
					SQLiteStatement wordUpdateStatement = database.compileStatement(q);
					// After the loop count already equals the word count, and it is set again here
					// so this step does not depend on the loop having run.
					count = BlockArray.size();
					String rCount = count.toString();
					wordUpdateStatement.bindString(1, rCount);
					wordUpdateStatement.executeUpdateDelete();
				} catch (Exception e) {
					Log.i("LOG", e.getMessage());
				}

				try {
					q = "UPDATE abstracts SET is_searched = 1 WHERE is_searched = ?";
					SQLiteStatement wordUpdateStatement = database.compileStatement(q);
					String rCount = count.toString();
					wordUpdateStatement.bindString(1, rCount);
					wordUpdateStatement.executeUpdateDelete();
				} catch (Exception e) {
					Log.i("LOG", e.getMessage());
				}
			} else {
				String qBlock = "UPDATE abstracts SET is_searched = 1 WHERE 1 = 1 ";
				if (!condition.equals("")) {
					qBlock = qBlock + condition;
				}
				if (!condition_hall.equals("")) {
					qBlock = qBlock + condition_hall;
				}
				if (!condition_date.equals("")) {
					qBlock = qBlock + condition_date;
				}
				if (!condition_category.equals("")) {
					qBlock = qBlock + condition_category;
				}
				database.execSQL(qBlock);
			}

			// In SQLite "X IS NULL" sorts false before true, so rows without a category or a start
			// time are listed after the others. Hall only breaks ties.
			setOrderBy(database, "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall");
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
			Log.i("LOG", e.getMessage());
		}
	}

	public Abstract_v1 getAbstract(Integer abs_id) {
		// -1 selects lookup by abs_id.
		return getAbstract(abs_id, -1);
	}

	/**
	 * With order_by below 0 the row is found by abs_id. Otherwise abs_id is ignored and the row
	 * with the next higher order_by is returned. The result is null when no row matches or the
	 * query fails.
	 */
	public Abstract_v1 getAbstract(Integer abs_id, Integer order_by) {
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
		Abstract_v1 abstract_v1 = null;
		try {
			String sql;
			String[] args;
			if (order_by >= 0) {
				sql = "SELECT * FROM abstracts WHERE order_by > ? order by order_by limit 1";
				args = new String[] {String.valueOf(order_by)};
			} else {
				sql = "SELECT * from abstracts where abs_id = ?";
				args = new String[] {String.valueOf(abs_id)};
			}
			Cursor cursor = database.rawQuery(sql, args);
			if (cursor.moveToFirst()) {
			do {
				// A new object is built for each row, so only the last row survives. The limit 1
				// and the id lookup keep this to one row when abs_id is unique.
				abstract_v1 = new Abstract_v1();
				abstract_v1.abs_id = cursor.getInt(cursor.getColumnIndex("abs_id"));
				abstract_v1.abs_type = cursor.getString(cursor.getColumnIndex("abs_type"));
				abstract_v1.abs_no = cursor.getInt(cursor.getColumnIndex("abs_no"));
				// Each field is set only when Helper.isNull is false for the column read as text,
				// and otherwise it keeps its default in Abstract_v1.
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("user_id")))) {
					abstract_v1.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("user_name")))) {
					abstract_v1.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("title")))) {
					abstract_v1.title = cursor.getString(cursor.getColumnIndex("title"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("synopsis")))) {
					abstract_v1.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("category_id")))) {
					abstract_v1.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("category")))) {
					abstract_v1.category = cursor.getString(cursor.getColumnIndex("category"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("parent_category_id")))) {
					abstract_v1.parent_category_id = cursor.getInt(cursor.getColumnIndex("parent_category_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("parent_category")))) {
					abstract_v1.parent_category = cursor.getString(cursor.getColumnIndex("parent_category"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("selection_type_id")))) {
					abstract_v1.selection_type_id = cursor.getInt(cursor.getColumnIndex("selection_type_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("selection_type")))) {
					abstract_v1.selection_type = cursor.getString(cursor.getColumnIndex("selection_type"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("presentation_type_id")))) {
					abstract_v1.presentation_type_id = cursor.getInt(cursor.getColumnIndex("presentation_type_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("presentation_type")))) {
					abstract_v1.presentation_type = cursor.getString(cursor.getColumnIndex("presentation_type"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("sno")))) {
					abstract_v1.sno = cursor.getInt(cursor.getColumnIndex("sno"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("status_id")))) {
					abstract_v1.status_id = cursor.getInt(cursor.getColumnIndex("status_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("start_by")))) {
					abstract_v1.start_by = cursor.getString(cursor.getColumnIndex("start_by"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("end_by")))) {
					abstract_v1.end_by = cursor.getString(cursor.getColumnIndex("end_by"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("hall_id")))) {
					abstract_v1.hall_id = cursor.getInt(cursor.getColumnIndex("hall_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("hall")))) {
					abstract_v1.hall = cursor.getString(cursor.getColumnIndex("hall"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("update_count")))) {
					abstract_v1.update_count = cursor.getInt(cursor.getColumnIndex("update_count"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("judges")))) {
					abstract_v1.judges = cursor.getString(cursor.getColumnIndex("judges"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("name_in_grid")))) {
					abstract_v1.name_in_grid = cursor.getString(cursor.getColumnIndex("name_in_grid"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("resume")))) {
					abstract_v1.resume = cursor.getString(cursor.getColumnIndex("resume"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("level")))) {
					abstract_v1.level = cursor.getString(cursor.getColumnIndex("level"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("evaluation_order_by")))) {
					abstract_v1.evaluation_order_by = cursor.getInt(cursor.getColumnIndex("evaluation_order_by"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("panel_discussion")))) {
					abstract_v1.panel_discussion = cursor.getInt(cursor.getColumnIndex("panel_discussion"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("is_in_india")))) {
					abstract_v1.is_in_india = cursor.getInt(cursor.getColumnIndex("is_in_india"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("is_already_published")))) {
					abstract_v1.is_already_published = cursor.getInt(cursor.getColumnIndex("is_already_published"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("is_consider_hp")))) {
					abstract_v1.is_consider_hp = cursor.getInt(cursor.getColumnIndex("is_consider_hp"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("lab_research")))) {
					abstract_v1.lab_research = cursor.getInt(cursor.getColumnIndex("lab_research"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("keynote_abs_id")))) {
					abstract_v1.keynote_abs_id = cursor.getInt(cursor.getColumnIndex("keynote_abs_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("misc1")))) {
					abstract_v1.misc1 = cursor.getString(cursor.getColumnIndex("misc1"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("misc2")))) {
					abstract_v1.misc2 = cursor.getString(cursor.getColumnIndex("misc2"));
				}

				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("mark_id")))) {
					abstract_v1.mark_id = cursor.getInt(cursor.getColumnIndex("mark_id"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m1")))) {
					abstract_v1.m1 = cursor.getInt(cursor.getColumnIndex("m1"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m2")))) {
					abstract_v1.m2 = cursor.getInt(cursor.getColumnIndex("m2"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m3")))) {
					abstract_v1.m3 = cursor.getInt(cursor.getColumnIndex("m3"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m4")))) {
					abstract_v1.m4 = cursor.getInt(cursor.getColumnIndex("m4"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m5")))) {
					abstract_v1.m5 = cursor.getInt(cursor.getColumnIndex("m5"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("comments")))) {
					abstract_v1.comments = cursor.getString(cursor.getColumnIndex("comments"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("sync_at")))) {
					abstract_v1.sync_at = cursor.getString(cursor.getColumnIndex("sync_at"));
				}

				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("marks_total")))) {
					abstract_v1.marks_total = cursor.getInt(cursor.getColumnIndex("marks_total"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("order_by")))) {
					abstract_v1.order_by = cursor.getInt(cursor.getColumnIndex("order_by"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("mark_update_count")))) {
					abstract_v1.mark_update_count = cursor.getInt(cursor.getColumnIndex("mark_update_count"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("authors")))) {
					abstract_v1.authors = cursor.getString(cursor.getColumnIndex("authors"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("ci_ca_user_name")))) {
					abstract_v1.ci_ca_user_name = cursor.getString(cursor.getColumnIndex("ci_ca_user_name"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("pa_user_name")))) {
					abstract_v1.pa_user_name = cursor.getString(cursor.getColumnIndex("pa_user_name"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("is_in_agenda")))) {
					abstract_v1.is_in_agenda = cursor.getInt(cursor.getColumnIndex("is_in_agenda"));
				}
				if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("can_delete_agenda")))) {
					abstract_v1.can_delete_agenda = cursor.getInt(cursor.getColumnIndex("can_delete_agenda"));
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
			Log.i("LOG", e.getMessage());
		}
		return abstract_v1;
	}

    /**
     * Shortcut with no day, category, selection type, selected day or abstract id filters.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder)
    {
        return getAbstracts(abs_type,eType,updateOrder,"",0,"");
    }

    /**
     * Same as above, with an empty selected day.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder,String day,Integer parentCategoryId,String selectionTypeId)
    {
        return getAbstracts(abs_type,eType,updateOrder,day,parentCategoryId,selectionTypeId,"");
    }

    /**
     * Same as above, with no abstract id list.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder,String day,Integer parentCategoryId,String selectionTypeId,String selectedDay)
    {
        return getAbstracts(abs_type,eType,updateOrder,day,parentCategoryId,selectionTypeId,selectedDay,"");
    }

    /**
     * Builds the query for eType, with program sheet filters applied only for ListProgramSheet,
     * and maps each row to an Abstract_v1. When updateOrder is true, the matching ids are also
     * written to temp_eabs in display order.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder,String day,Integer parentCategoryId,String selectionTypeId,String selectedDay,String abstracts)
    {
        ArrayList<Abstract_v1> result = new ArrayList<Abstract_v1>();
        ArrayList<String> orderBy = new ArrayList<String>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "SELECT *  FROM abstracts WHERE abs_type = ?";
        // This default mirrors the SearchEAbstract query. Every branch that changes sql must also
        // give sqlOrderBy the same WHERE and ORDER BY, so the ids written to temp_eabs come in the
        // same order as the returned list.
        String sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        String[] args={};
        try{
        // Only this branch binds abs_type through args. The ListProgramSheet branch embeds its
        // values as escaped literals, and the others ignore abs_type.
        if (eType.equals(MyApplication.Abstracts_type.ListEvaluation))
        {
            // NULL checks also reject the literal text 'NULL' and 'null', because those words can
            // be stored in place of a real NULL.
            sql = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
            args =  new String[]{String.valueOf(abs_type)};
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
        }
        else if (eType.equals(MyApplication.Abstracts_type.SyncEvaluation))
        {
            // Evaluated rows that have a total but no sync time yet. No ordering is applied, and
            // temp_eabs is filled with the default search order.
            sql = "SELECT *  FROM abstracts WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') AND (sync_at is NULL OR sync_at = 'NULL' OR sync_at = 'null') AND (marks_total IS NOT NULL AND marks_total <> 'NULL' AND marks_total <> 'null')";
        }
        else if (eType.equals(MyApplication.Abstracts_type.SearchEAbstract)) {
            sql = "SELECT *  FROM abstracts WHERE   is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        }
        else if(eType.equals(MyApplication.Abstracts_type.ListAgenda))
        {
            sql = "SELECT *  FROM abstracts WHERE is_in_agenda = 1 AND status_id = 2  AND start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' ORDER BY start_by IS NULL, start_by, hall";
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE is_in_agenda = 1 and status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null'  ORDER BY start_by IS NULL, start_by, hall";
        }
        else if (eType.equals(MyApplication.Abstracts_type.ListWhatsOnNow))
        {
            // SQLite compares datetime('now','localtime') with start_by and end_by as text. This
            // only works if both columns use the same 'YYYY-MM-DD HH:MM:SS' layout, and the bounds
            // are inclusive.
            sql = "SELECT * FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
        }
        else if (eType.equals(MyApplication.Abstracts_type.ListProgramSheet))
        {
            sql = "SELECT *  FROM abstracts WHERE status_id = 2";
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2  ";

            // date() keeps only the date part of start_by, so day must be given as 'YYYY-MM-DD' to
            // match.
            if (!day.isEmpty()) {
                sql = sql+ " AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null') ";
                sql = sql + " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);

                // This has no leading space and relies on the trailing spaces in the base string
                // set above.
                sqlOrderBy = sqlOrderBy+ "AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null')";
                sqlOrderBy = sqlOrderBy + " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);
            }

            // Zero or a negative value means no category filter. A null here throws on unboxing,
            // and the catch below turns that into an empty result.
            if (parentCategoryId > 0) {
                sql = sql + " AND parent_category_id = " + parentCategoryId.toString();
                sqlOrderBy = sqlOrderBy + " AND parent_category_id = " + parentCategoryId.toString();
            }

            if(!selectionTypeId.isEmpty()) {
                String selectionTypeList = toInList(selectionTypeId);
                sql = sql + " AND selection_type_id in (" + selectionTypeList+ ")";
                sqlOrderBy = sqlOrderBy + " AND selection_type_id in (" + selectionTypeList+")";
            }
            if(!abstracts.isEmpty()) {
                String abstractList = toInList(abstracts);
                sql = sql + " AND abs_id in (" + abstractList + ")";
                sqlOrderBy = sqlOrderBy + " AND abs_id in (" + abstractList + ")";
            }
            if(! abs_type.isEmpty())
            {
                // "KA" matches any abs_type that contains it. Every other type must match exactly.
                if("KA".equals(abs_type)) {
                    sql = sql + " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                    sqlOrderBy = sqlOrderBy + " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                }
                else{
                    sql = sql + " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                    sqlOrderBy = sqlOrderBy + " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                }
            }
            // In SQLite an ascending sort puts NULLs first, so rows without start_by lead this
            // list. The other branches sort "start_by IS NULL" first to push them last.
            sql = sql + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
            sqlOrderBy = sqlOrderBy + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
        }

            // The order table is refreshed only on request. sqlOrderBy is applied only after all
            // rows have been read.
            if(updateOrder) {
                clearOrderBy(db,orderBy);
            }
            Cursor cursor = db.rawQuery(sql, args);
            // An empty result skips the loop and returns an empty list.
            if(cursor.moveToFirst())
            {
                do
                {
                        Abstract_v1 a = new Abstract_v1();
                        a.abs_id = cursor.getInt(cursor.getColumnIndex("abs_id"));
                        a.abs_type = cursor.getString(cursor.getColumnIndex("abs_type"));
                        a.abs_no = cursor.getInt(cursor.getColumnIndex("abs_no"));
                        // Each optional column is read as a string first. The field is set only
                        // when Helper.isNull rejects the value; otherwise it keeps its default.
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("user_id"))))
                            a.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("user_name"))))
                            a.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("title"))))
                            a.title = cursor.getString(cursor.getColumnIndex("title"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("category_id"))))
                            a.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("category"))))
                            a.category = cursor.getString(cursor.getColumnIndex("category"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("parent_category_id"))))
                            a.parent_category_id = cursor.getInt(cursor.getColumnIndex("parent_category_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("parent_category"))))
                            a.parent_category = cursor.getString(cursor.getColumnIndex("parent_category"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("selection_type_id"))))
                            a.selection_type_id = cursor.getInt(cursor.getColumnIndex("selection_type_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("selection_type"))))
                            a.selection_type = cursor.getString(cursor.getColumnIndex("selection_type"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("presentation_type_id"))))
                            a.presentation_type_id = cursor.getInt(cursor.getColumnIndex("presentation_type_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("status_id"))))
                            a.status_id = cursor.getInt(cursor.getColumnIndex("status_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("start_by"))))
                            a.start_by = cursor.getString(cursor.getColumnIndex("start_by"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("end_by"))))
                            a.end_by = cursor.getString(cursor.getColumnIndex("end_by"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("hall_id"))))
                            a.hall_id = cursor.getInt(cursor.getColumnIndex("hall_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("hall"))))
                            a.hall = cursor.getString(cursor.getColumnIndex("hall"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("update_count"))))
                            a.update_count = cursor.getInt(cursor.getColumnIndex("update_count"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("judges"))))
                            a.judges = cursor.getString(cursor.getColumnIndex("judges"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("name_in_grid"))))
                            a.name_in_grid = cursor.getString(cursor.getColumnIndex("name_in_grid"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("resume"))))
                            a.resume = cursor.getString(cursor.getColumnIndex("resume"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("level"))))
                            a.level = cursor.getString(cursor.getColumnIndex("level"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("mark_id"))))
                            a.mark_id = cursor.getInt(cursor.getColumnIndex("mark_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("presentation_type"))))
                            a.presentation_type = cursor.getString(cursor.getColumnIndex("presentation_type"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m1"))))
                            a.m1 = cursor.getInt(cursor.getColumnIndex("m1"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m2"))))
                            a.m2 = cursor.getInt(cursor.getColumnIndex("m2"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m3"))))
                            a.m3 = cursor.getInt(cursor.getColumnIndex("m3"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m4"))))
                            a.m4 = cursor.getInt(cursor.getColumnIndex("m4"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m5"))))
                            a.m5 = cursor.getInt(cursor.getColumnIndex("m5"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("misc1"))))
                            a.misc1 = cursor.getString(cursor.getColumnIndex("misc1"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("misc2"))))
                            a.misc2 = cursor.getString(cursor.getColumnIndex("misc2"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("comments"))))
                            a.comments = cursor.getString(cursor.getColumnIndex("comments"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("sync_at"))))
                            a.sync_at = cursor.getString(cursor.getColumnIndex("sync_at"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("marks_total"))))
                            a.marks_total = cursor.getInt(cursor.getColumnIndex("marks_total"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("mark_update_count"))))
                            a.mark_update_count = cursor.getInt(cursor.getColumnIndex("mark_update_count"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("ci_ca_user_name"))))
                            a.ci_ca_user_name = cursor.getString(cursor.getColumnIndex("ci_ca_user_name"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("pa_user_name"))))
                            a.pa_user_name = cursor.getString(cursor.getColumnIndex("pa_user_name"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("is_in_agenda"))))
                            a.is_in_agenda = cursor.getInt(cursor.getColumnIndex("is_in_agenda"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("can_delete_agenda"))))
                            a.can_delete_agenda = cursor.getInt(cursor.getColumnIndex("can_delete_agenda"));
                    result.add(a);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            if(updateOrder) {
                setOrderBy(db, sqlOrderBy, args);
            }
            // Pairs with the openDatabase call at the start of the method.
            DatabaseManager.getInstance().closeDatabase();
        }
        catch (Exception e)
        {
            // Any failure is logged, and the method returns whatever rows were collected before
            // it.
            Log.i("LOG",e.getMessage());
        }
        Log.i("LOG", String.valueOf(result.size()));

        return result;
    }

    /**
     * Turns a comma-separated string into an SQL IN list. Items are trimmed, blank items are
     * dropped, numbers go in bare and anything else goes in quoted. For example, " 3, ,x ,7" gives
     * 3,'x',7. Input made only of commas gives "", and SQLite treats "in ()" as matching no rows.
     */
    private static String toInList(String values)
    {
        StringBuilder sb = new StringBuilder();
        for (String value : values.split(",")) {
            String item = value.trim();
            if (item.isEmpty()) {
                continue;
            }
            // Commas go only between kept items, so skipped blanks leave no empty slots.
            if (sb.length() > 0) {
                sb.append(",");
            }
            try {
                // Numbers are normalised, so "007" becomes 7. A value beyond the long range throws
                // here and is quoted as text instead.
                sb.append(Long.parseLong(item));
            } catch (NumberFormatException e) {
                sb.append(DatabaseUtils.sqlEscapeString(item));
            }
        }
        return sb.toString();
    }

/**
 * Reads here go through DatabaseManager's shared connection, not through this helper's own
 * getReadableDatabase.
 */
    /*=============================================================================================
      Get abstracts by type id for list
      =============================================================================================*/
    public ArrayList<Abstract_v1> getAbstracts(String _type_id, Enum abstracts_type, boolean _setOrder, String date, Integer type_id, Integer selection_type_id, String abstract_type) {
        // The list is built fresh on each call. It is empty when nothing matches or the first step
        // fails.
        ArrayList<Abstract_v1> abstracts = new ArrayList<Abstract_v1>();
        ArrayList<String> oriOrderBy = new ArrayList<String>();
        // This is paired with closeDatabase below, after both the read and the order rewrite have
        // finished.
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        String query = "SELECT * " +
                " FROM abstracts" +
                " WHERE abs_type = ?";
        // This default INSERT mirrors the SearchEAbstract query and is also what setOrderBy gets
        // for the other branches that leave it unchanged.
        String order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        // "parent_category IS NULL" sorts rows with no parent category last, because false (0)
        // sorts before true (1). The same applies to start_by.
        try {
            String[] args = {};
            // Only this branch binds an argument. The other replacement queries contain no
            // placeholder, so args stays empty.
            if (abstracts_type.equals(MyApplication.Abstracts_type.ListEvaluation)) {
                // Mark filter
                query = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
                args = new String[]{String.valueOf(_type_id)};
                order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
            } else if (abstracts_type.equals(MyApplication.Abstracts_type.SyncEvaluation)) {
                // get all evaluated abstracts not yet synced
                query = "SELECT * " +
                        " FROM abstracts" +
                        " WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null')" +
                        " AND (sync_at is NULL OR sync_at = 'NULL' OR sync_at = 'null')" +
                        " AND (marks_total IS NOT NULL AND marks_total <> 'NULL' AND marks_total <> 'null')";


            } else if (abstracts_type.equals(MyApplication.Abstracts_type.SearchEAbstract)) {
                // searched abstracts
                query = "SELECT * " +
                        " FROM abstracts" +
                        " WHERE " +
                        "  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";


            } else if (abstracts_type.equals(MyApplication.Abstracts_type.ListAgenda)) {
                // get all agenda list
                query = "SELECT * " +
                        " FROM abstracts" +
                        " WHERE is_in_agenda = 1 AND status_id = 2 ORDER BY start_by IS NULL, start_by, hall";
                // This keeps the same filter and sort as the agenda query, so the stored order
                // matches the list shown.
                order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE is_in_agenda = 1 and status_id = 2  ORDER BY start_by IS NULL, start_by, hall";


            } else if (abstracts_type.equals(MyApplication.Abstracts_type.ListWhatsOnNow)) {
                // get abstracts running now
                query = "SELECT * FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
                // The comparison with datetime('now','localtime') is textual, so start_by and
                // end_by must use the same "YYYY-MM-DD HH:MM:SS" layout for text order to match
                // time order.
                order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";




            }else if (abstracts_type.equals(MyApplication.Abstracts_type.ListProgramSheet)) {
                // query and order are built in parallel, and every filter below is appended to
                // both, so temp_eabs receives the same rows in the same order as the returned
                // list.
                query = "SELECT * " +  " FROM abstracts" + " WHERE status_id = 2";
                // The trailing spaces let the appended "AND ..." clause follow without a leading
                // space of its own.
                order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2  ";

                // date must not be null. An empty string skips the date filter. Otherwise it is
                // compared with date(start_by), so it must be in "YYYY-MM-DD" form.
                if(!date.isEmpty()) {
                    // quotes are doubled so the value stays inside the SQL literal
                    String safeDate = date.replace("'", "''");
                    query = query + " AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null') "+" AND date(start_by) = '" +safeDate+"'";
                    order = order + "AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null')" +" AND date(start_by) = '" +safeDate+"'";
                }
                // This must not be null, since unboxing null throws and the outer catch then
                // returns an empty list. A value of zero or below means no selection filter.
                if(selection_type_id>0){
                    query = query + " AND selection_type_id = " + String.valueOf(selection_type_id);
                    order = order + " AND selection_type_id = " + String.valueOf(selection_type_id);
                }

                // the abstract type filter uses the first argument
                if(!_type_id.isEmpty()){
                    String safeType = _type_id.replace("'", "''");
                    // "KA" is matched with LIKE '%KA%', so any abs_type containing it is included,
                    // and SQLite LIKE ignores ASCII case. Every other type must match exactly.
                    if("KA".equals(_type_id)){
                        query = query + " AND abs_type like '%" + safeType+"%'";
                        order = order + " AND abs_type like '%" + safeType+"%'";
                    }else{
                        query = query + " AND abs_type = '" + safeType+"'";
                        order = order + " AND abs_type = '" + safeType+"'";
                    }

                }


                         // ORDER BY goes last because no WHERE clause can follow it.
                         query = query + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
                         order = order + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
            }


            // This runs before the read, while setOrderBy runs only after the cursor is closed, so
            // the read never overlaps the order rewrite.
            if (_setOrder) clearOrderBy(database, oriOrderBy);


            Cursor cursor = database.rawQuery(query, args);
            // If there are no rows, moveToFirst is false and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    Abstract_v1 e_abstract = new Abstract_v1();
                    e_abstract.abs_id = cursor.getInt(cursor.getColumnIndex("abs_id"));
                    e_abstract.abs_type = cursor.getString(cursor.getColumnIndex("abs_type"));
                    e_abstract.abs_no = cursor.getInt(cursor.getColumnIndex("abs_no"));

                    // Each field is assigned only when Helper.isNull rejects the column's text.
                    // Otherwise the Abstract_v1 default stays, instead of the 0 that getInt would
                    // give for a NULL column.
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("user_id")))) {
                        e_abstract.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("user_name")))) {
                        e_abstract.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("title")))) {
                        e_abstract.title = cursor.getString(cursor.getColumnIndex("title"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("category_id")))) {
                        e_abstract.category_id = cursor.getInt(cursor.getColumnIndex("category_id"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("category")))) {
                        e_abstract.category = cursor.getString(cursor.getColumnIndex("category"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("parent_category_id")))) {
                        e_abstract.parent_category_id = cursor.getInt(cursor.getColumnIndex("parent_category_id"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("parent_category")))) {
                        e_abstract.parent_category = cursor.getString(cursor.getColumnIndex("parent_category"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("selection_type_id")))) {
                        e_abstract.selection_type_id = cursor.getInt(cursor.getColumnIndex("selection_type_id"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("selection_type")))) {
                        e_abstract.selection_type = cursor.getString(cursor.getColumnIndex("selection_type"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("presentation_type_id")))) {
                        e_abstract.presentation_type_id = cursor.getInt(cursor.getColumnIndex("presentation_type_id"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("status_id")))) {
                        e_abstract.status_id = cursor.getInt(cursor.getColumnIndex("status_id"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("start_by")))) {
                        e_abstract.start_by = cursor.getString(cursor.getColumnIndex("start_by"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("end_by")))) {
                        e_abstract.end_by = cursor.getString(cursor.getColumnIndex("end_by"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("hall_id")))) {
                        e_abstract.hall_id = cursor.getInt(cursor.getColumnIndex("hall_id"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("hall")))) {
                        e_abstract.hall = cursor.getString(cursor.getColumnIndex("hall"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("update_count")))) {
                        e_abstract.update_count = cursor.getInt(cursor.getColumnIndex("update_count"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("judges")))) {
                        e_abstract.judges = cursor.getString(cursor.getColumnIndex("judges"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("name_in_grid")))) {
                        e_abstract.name_in_grid = cursor.getString(cursor.getColumnIndex("name_in_grid"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("resume")))) {
                        e_abstract.resume = cursor.getString(cursor.getColumnIndex("resume"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("level")))) {
                        e_abstract.level = cursor.getString(cursor.getColumnIndex("level"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("mark_id")))) {
                        e_abstract.mark_id = cursor.getInt(cursor.getColumnIndex("mark_id"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("presentation_type")))) {
                        e_abstract.presentation_type = cursor.getString(cursor.getColumnIndex("presentation_type"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m1")))) {
                        e_abstract.m1 = cursor.getInt(cursor.getColumnIndex("m1"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m2")))) {
                        e_abstract.m2 = cursor.getInt(cursor.getColumnIndex("m2"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m3")))) {
                        e_abstract.m3 = cursor.getInt(cursor.getColumnIndex("m3"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m4")))) {
                        e_abstract.m4 = cursor.getInt(cursor.getColumnIndex("m4"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("m5")))) {
                        e_abstract.m5 = cursor.getInt(cursor.getColumnIndex("m5"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("misc1")))) {
                        e_abstract.misc1 = cursor.getString(cursor.getColumnIndex("misc1"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("misc2")))) {
                        e_abstract.misc2 = cursor.getString(cursor.getColumnIndex("misc2"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("comments")))) {
                        e_abstract.comments = cursor.getString(cursor.getColumnIndex("comments"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("sync_at")))) {
                        e_abstract.sync_at = cursor.getString(cursor.getColumnIndex("sync_at"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("marks_total")))) {
                        e_abstract.marks_total = cursor.getInt(cursor.getColumnIndex("marks_total"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("mark_update_count")))) {
                        e_abstract.mark_update_count = cursor.getInt(cursor.getColumnIndex("mark_update_count"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("ci_ca_user_name")))) {
                        e_abstract.ci_ca_user_name = cursor.getString(cursor.getColumnIndex("ci_ca_user_name"));
                    }

                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("pa_user_name")))) {
                        e_abstract.pa_user_name = cursor.getString(cursor.getColumnIndex("pa_user_name"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("is_in_agenda")))) {
                        e_abstract.is_in_agenda = cursor.getInt(cursor.getColumnIndex("is_in_agenda"));
                    }
                    if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("can_delete_agenda")))) {
                        e_abstract.can_delete_agenda = cursor.getInt(cursor.getColumnIndex("can_delete_agenda"));
                    }


                    abstracts.add(e_abstract);
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (_setOrder) setOrderBy(database, order, args);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            // On any failure, rows read so far are still returned, so callers may get a partial
            // list.
            Log.i("LOG", ex.getMessage());
        }
        Log.i("LOG", String.valueOf(abstracts.size()));
        return abstracts;
    }

/**
 * Reads the abstracts table into Abstract_v1 lists and records the shown order of each list in the
 * order_by column.
 */
    /**
     * list_type picks both the SELECT and the matching temp_eabs fill. Any exception is logged,
     * and the rows read so far are returned. startHour and startMinute are not read here.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum list_type, boolean updateOrder, String day, Integer startHour,
                                               Integer selection_type, Integer startMinute) {
        ArrayList<Abstract_v1> result = new ArrayList();
        ArrayList<String> order_abstracts = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String sql = "SELECT *  FROM abstracts WHERE abs_type = ?";
        // sqlOrderBy must keep the same filter and ORDER BY as sql. The temp_eabs IDs it produces become
        // order_by, so if the two drift apart, order_by no longer matches the list on screen.
        String sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        String[] parameter = {};

        try {

            if (list_type.equals(MyApplication.Abstracts_type.ListEvaluation)) {
                // mark_id can hold the text 'NULL' or 'null' as well as a real NULL. All three
                // count as "no mark" here.
                sql = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
                parameter = new String[]{String.valueOf(abs_type)};
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
            } else if (list_type.equals(MyApplication.Abstracts_type.SyncEvaluation)) {
                sql = "SELECT *  FROM abstracts WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') AND (sync_at is NULL OR sync_at = 'NULL' OR sync_at = 'null') AND (marks_total IS NOT NULL AND marks_total <> 'NULL' AND marks_total <> 'null')";
            } else if (list_type.equals(MyApplication.Abstracts_type.SearchEAbstract)) {
                // "start_by IS NULL" gives 0 for rows with a time and 1 for rows without, so rows
                // with no time sort after all timed ones.
                sql = "SELECT *  FROM abstracts WHERE   is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListAgenda)) {
                sql = "SELECT *  FROM abstracts WHERE is_in_agenda = 1 AND status_id = 2 ORDER BY start_by IS NULL, start_by, hall";
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE is_in_agenda = 1 and status_id = 2  ORDER BY start_by IS NULL, start_by, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListWhatsOnNow)) {
                // The check against the current local time compares text, so start_by and end_by
                // must use the same "YYYY-MM-DD HH:MM:SS" layout that datetime() returns.
                sql = "SELECT * FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListProgramSheet)) {
                sql = "SELECT *  FROM abstracts WHERE status_id = 2";
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2  ";
                // An empty day means no date filter. Otherwise date(start_by) gives "YYYY-MM-DD",
                // so day must use that form to match.
                if (!day.isEmpty()) {
                    sql += " AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null') ";
                    // sqlEscapeString quotes day and doubles any single quote, so the value is
                    // inserted as a literal.
                    sql += " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);

                    // There is no leading space here. The base sqlOrderBy ends in spaces, and that keeps
                    // "status_id = 2" and "AND" apart.
                    sqlOrderBy += "AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null')";
                    sqlOrderBy += " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);
                }

                // Zero or a negative value leaves out the selection-type filter.
                if (selection_type > 0) {
                    sql += " AND selection_type_id = " + selection_type.toString();
                    sqlOrderBy += " AND selection_type_id = " + selection_type.toString();
                }
                if (!abs_type.isEmpty()) {
                    // "KA" matches any abs_type that contains KA, such as a longer code. Every
                    // other type must match exactly.
                    if ("KA".equals(abs_type)) {
                        sql += " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                        sqlOrderBy += " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                    } else {
                        sql += " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                        sqlOrderBy += " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                    }
                }
                // Both statements end with the same sort, so the row order in the list and the
                // temp_eabs IDs agree.
                sql += " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
                sqlOrderBy += " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
            }


            // With an empty list, this resets order_by on every abstract before the query runs.
            if (updateOrder) {
                clearOrderBy(db, order_abstracts);
            }

            Cursor c = db.rawQuery(sql, parameter);

            if (c.moveToFirst()) {
                do {
                    Abstract_v1 abstract1 = new Abstract_v1();
                    abstract1.abs_id = c.getInt(c.getColumnIndex("abs_id"));
                    abstract1.abs_type = c.getString(c.getColumnIndex("abs_type"));
                    abstract1.abs_no = c.getInt(c.getColumnIndex("abs_no"));
                    // Each column is copied only when Helper.isNull rejects its text value.
                    // Otherwise the field keeps the default from Abstract_v1.
                    if (!Helper.isNull(c.getString(c.getColumnIndex("user_id")))) {
                        abstract1.user_id = c.getInt(c.getColumnIndex("user_id"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("user_name")))) {
                        abstract1.user_name = c.getString(c.getColumnIndex("user_name"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("title")))) {
                        abstract1.title = c.getString(c.getColumnIndex("title"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("category_id")))) {
                        abstract1.category_id = c.getInt(c.getColumnIndex("category_id"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("category")))) {
                        abstract1.category = c.getString(c.getColumnIndex("category"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("parent_category_id")))) {
                        abstract1.parent_category_id = c.getInt(c.getColumnIndex("parent_category_id"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("parent_category")))) {
                        abstract1.parent_category = c.getString(c.getColumnIndex("parent_category"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("selection_type_id")))) {
                        abstract1.selection_type_id = c.getInt(c.getColumnIndex("selection_type_id"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("selection_type")))) {
                        abstract1.selection_type = c.getString(c.getColumnIndex("selection_type"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("presentation_type_id")))) {
                        abstract1.presentation_type_id = c.getInt(c.getColumnIndex("presentation_type_id"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("status_id")))) {
                        abstract1.status_id = c.getInt(c.getColumnIndex("status_id"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("start_by")))) {
                        abstract1.start_by = c.getString(c.getColumnIndex("start_by"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("end_by")))) {
                        abstract1.end_by = c.getString(c.getColumnIndex("end_by"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("hall_id")))) {
                        abstract1.hall_id = c.getInt(c.getColumnIndex("hall_id"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("hall")))) {
                        abstract1.hall = c.getString(c.getColumnIndex("hall"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("update_count")))) {
                        abstract1.update_count = c.getInt(c.getColumnIndex("update_count"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("judges")))) {
                        abstract1.judges = c.getString(c.getColumnIndex("judges"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("name_in_grid")))) {
                        abstract1.name_in_grid = c.getString(c.getColumnIndex("name_in_grid"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("resume")))) {
                        abstract1.resume = c.getString(c.getColumnIndex("resume"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("level")))) {
                        abstract1.level = c.getString(c.getColumnIndex("level"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("mark_id")))) {
                        abstract1.mark_id = c.getInt(c.getColumnIndex("mark_id"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("presentation_type")))) {
                        abstract1.presentation_type = c.getString(c.getColumnIndex("presentation_type"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("m1")))) {
                        abstract1.m1 = c.getInt(c.getColumnIndex("m1"));
                    }
                    if (!Helper.isNull(c.getString(c.getColumnIndex("m2")))) {
                        abstract1.m2 = c.getInt(c.getColumnIndex("m2"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("m3")))) {
                        abstract1.m3 = c.getInt(c.getColumnIndex("m3"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("m4")))) {
                        abstract1.m4 = c.getInt(c.getColumnIndex("m4"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("m5")))) {
                        abstract1.m5 = c.getInt(c.getColumnIndex("m5"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("misc1")))) {
                        abstract1.misc1 = c.getString(c.getColumnIndex("misc1"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("misc2")))) {
                        abstract1.misc2 = c.getString(c.getColumnIndex("misc2"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("comments")))) {
                        abstract1.comments = c.getString(c.getColumnIndex("comments"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("sync_at")))) {
                        abstract1.sync_at = c.getString(c.getColumnIndex("sync_at"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("marks_total")))) {
                        abstract1.marks_total = c.getInt(c.getColumnIndex("marks_total"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("mark_update_count")))) {
                        abstract1.mark_update_count = c.getInt(c.getColumnIndex("mark_update_count"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("ci_ca_user_name")))) {
                        abstract1.ci_ca_user_name = c.getString(c.getColumnIndex("ci_ca_user_name"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("pa_user_name")))) {
                        abstract1.pa_user_name = c.getString(c.getColumnIndex("pa_user_name"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("is_in_agenda")))) {
                        abstract1.is_in_agenda = c.getInt(c.getColumnIndex("is_in_agenda"));
                    }

                    if (!Helper.isNull(c.getString(c.getColumnIndex("can_delete_agenda")))) {
                        abstract1.can_delete_agenda = c.getInt(c.getColumnIndex("can_delete_agenda"));
                    }

                    result.add(abstract1);
                } while (c.moveToNext());
            }

            // The cursor is closed before setOrderBy writes to the same table.
            c.close();

            // order_by is filled only after the list is read. It reflects the same filter and sort
            // that produced the result.
            if (updateOrder) {
                setOrderBy(db, sqlOrderBy, parameter);
            }

            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception ex) {
            Log.i("LOG", ex.getMessage());
        }

        Log.i("LOG", String.valueOf(result.size()));
        return result;
    }

    /**
     * The empty-list branch clears order_by on all rows. The search flag stays: searchAbstract resets
     * it for each new search, and the search list reads it after this clear.
     */
    public void clearOrderBy(SQLiteDatabase db, ArrayList<String> abs_ids) {
        //Update Search
        if (abs_ids.size() <= 0) {
            SQLiteStatement stmt = db.compileStatement("UPDATE abstracts SET order_by = 0 ");
            stmt.executeUpdateDelete();
        } else {
            String sql = "UPDATE abstracts SET order_by = 0 WHERE abs_id IN (?)";
            int total = abs_ids.size();
            String ids = "";
            for (int i = 0; i < abs_ids.size() - 1; i++) {
                ids += abs_ids.get(i);
                if (total > 1) ids += ",";
                total -= 1;
            }

            if (total > 0) {
                SQLiteStatement stmt = db.compileStatement(sql);
                stmt.bindString(1, ids);
                stmt.executeUpdateDelete();
            }
        }
    }

    /**
     * sql must be an INSERT into temp_eabs(abs_id) that carries its own ORDER BY, with args for its
     * placeholders. The insert order fixes the IDs, and those IDs become order_by.
     */
    public void setOrderBy(SQLiteDatabase db, String sql, String... args) {
        try {
            // The temporary table lives as long as the connection. A second call on the same
            // connection fails here because the table exists; that failure is only logged and the
            // steps below still run.
            db.execSQL("CREATE TEMPORARY TABLE temp_eabs(ID INTEGER PRIMARY KEY AUTOINCREMENT, abs_id  INT);");
        } catch (Exception ex) {
            Log.i("DataBase", "setOrderBy" + ex.getMessage());
        }

        try {
            //Fill table temp_eabs
            db.execSQL(sql, args);
        } catch (Exception ex) {
            Log.i("DataBase", "setOrderBy" + ex.getMessage());
        }


        //Update order by
        try {
            // On a fresh table the correlated lookup copies each row's temp_eabs ID into order_by.
            // For example, three inserted abstracts get 1, 2 and 3 in insert order. An abstract
            // with no temp_eabs row gets NULL.
            SQLiteStatement stmt = db.compileStatement("UPDATE abstracts SET order_by = (SELECT ID FROM temp_eabs WHERE abstracts.abs_id = temp_eabs.abs_id);");
            stmt.executeUpdateDelete();
        } catch (Exception ex) {
            Log.i("DataBase", "setOrderBy" + ex.getMessage());
        }
    }

    /**
     * Rows whose abs_id is already stored are updated in place and all others are inserted, so a
     * sync never duplicates an abstract. Nothing is ever deleted here: rows missing from the
     * payload stay as they are.
     */
    public void parseAbstracts(String str) {
        Log.i("ABSSYNC", "Sync Start");
        // An empty payload, or an empty array with a trailing newline, returns before the database
        // is opened. Any other malformed text fails later, in the JSONArray constructor.
        if (str == null || str.isEmpty() || str.equals("[]\n"))
            return;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ArrayList<String> abstracts_sync = new ArrayList<>();
        String query = "select abs_id from abstracts";
        Cursor crs = db.rawQuery(query, null);
        if (crs.moveToFirst()) {
            do {
                abstracts_sync.add(crs.getString(crs.getColumnIndex("abs_id")));
                Log.i("ABSSYNC", crs.getString(crs.getColumnIndex("abs_id")));
            } while (crs.moveToNext());
        }
        crs.close();
        // The whole batch runs in one transaction. It is committed only if every row binds and
        // executes.
        db.beginTransactionNonExclusive();
        try {
            SQLiteStatement stmtUpdate = db.compileStatement("UPDATE abstracts SET abs_id = ?, abs_no = ?, abs_type = ?, authors = ?, category = ?, category_id = ?,   ci_ca_user_id = ?, ci_ca_user_name = ?, comments = ?,  created_at = ?,  deleted_at = ?, end_by = ?, evaluation_order_by = ?,hall = ?, hall_id = ?, is_already_published = ?,  is_consider_hp = ?,is_in_agenda = ?, is_in_india = ?, is_searched = ?, judges = ?, keynote_abs_id = ?, lab_research = ?, level = ?, m1 = ?, m2 = ?,  m3 = ?, m4 = ?, m5 = ?, mark_id = ?, mark_update_count = ?, marks_total = ?, misc1 = ?, misc2 = ?, name_in_grid = ?, order_by = ?, pa_user_id = ?, pa_user_name = ?, panel_discussion = ?, parent_category = ?, parent_category_id = ?, platform_id = ?, presentation_type = ?, presentation_type_id = ?, resume = ?,  selection_type = ?, selection_type_id = ?, sno = ?,start_by = ?,  status_id = ?,submitted_at = ?, sync_at = ?,synopsis = ?,   title = ?,update_count = ?,  updated_at = ?, user_id = ?,   user_name = ?" +
                    "WHERE  abs_id = ?");
            SQLiteStatement stmtInsert = db.compileStatement("INSERT INTO abstracts " +
                    "( abs_id, abs_no, abs_type, authors, category, category_id, ci_ca_user_id, ci_ca_user_name, comments, created_at, deleted_at, end_by, evaluation_order_by, hall, hall_id, is_already_published, is_consider_hp, is_in_agenda, is_in_india, is_searched, judges, keynote_abs_id, lab_research, level, m1, m2, m3, m4, m5, mark_id, mark_update_count, marks_total, misc1, misc2, name_in_grid, order_by, pa_user_id, pa_user_name, panel_discussion, parent_category, parent_category_id, platform_id, presentation_type, presentation_type_id, resume, selection_type, selection_type_id, sno, start_by, status_id, submitted_at, sync_at, synopsis, title, update_count, updated_at, user_id, user_name) " +
                    "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // On a JSON null, org.json's getString returns the text "null", and bindString stores
            // those four letters. That is why the queries below filter on 'null' and 'NULL' as
            // well as IS NULL.
            JSONArray jsonarray = new JSONArray(str);
            int jlen = jsonarray.length();
            for (int i = 0; i < jlen; i++) {
                JSONObject jsonObject = jsonarray.getJSONObject(i);
                Log.i("ABSSYNC", jsonObject.getString("abs_id"));
                // Matching compares strings: the stored abs_id read as text against the JSON value
                // from getString. A server id of 12 matches a stored "12". contains() scans the
                // list, so every incoming row costs one pass over all local ids.
                if (!abstracts_sync.contains(jsonObject.getString("abs_id"))) {
                    Log.i("ABSSYNC", "NEW");
                    // Every listed key must be present. A missing one makes getString throw, which
                    // stops the loop before setTransactionSuccessful, so no row of the batch is
                    // committed.
                    stmtInsert.bindString(1, jsonObject.getString("abs_id"));
                    stmtInsert.bindString(2, jsonObject.getString("abs_no"));
                    stmtInsert.bindString(3, jsonObject.getString("abs_type"));
                    stmtInsert.bindString(4, jsonObject.getString("authors"));
                    stmtInsert.bindString(5, jsonObject.getString("category"));
                    stmtInsert.bindString(6, jsonObject.getString("category_id"));
                    stmtInsert.bindString(7, jsonObject.getString("ci_ca_user_id"));
                    stmtInsert.bindString(8, jsonObject.getString("ci_ca_user_name"));
                    stmtInsert.bindString(9, jsonObject.getString("comments"));
                    stmtInsert.bindString(10, jsonObject.getString("created_at"));
                    stmtInsert.bindString(11, jsonObject.getString("deleted_at"));
                    stmtInsert.bindString(12, jsonObject.getString("end_by"));
                    stmtInsert.bindString(13, jsonObject.getString("evaluation_order_by"));
                    stmtInsert.bindString(14, jsonObject.getString("hall"));
                    stmtInsert.bindString(15, jsonObject.getString("hall_id"));
                    stmtInsert.bindString(16, jsonObject.getString("is_already_published"));
                    stmtInsert.bindString(17, jsonObject.getString("is_consider_hp"));
                    // is_in_agenda (18) and is_searched (20) are always written as "0" on both
                    // insert and update. Every sync therefore resets these local flags, whatever
                    // the server sends.
                    stmtInsert.bindString(18, "0");
                    stmtInsert.bindString(19, jsonObject.getString("is_in_india"));
                    stmtInsert.bindString(20, "0");
                    stmtInsert.bindString(21, jsonObject.getString("judges"));
                    stmtInsert.bindString(22, jsonObject.getString("keynote_abs_id"));
                    stmtInsert.bindString(23, jsonObject.getString("lab_research"));
                    stmtInsert.bindString(24, jsonObject.getString("level"));
                    stmtInsert.bindString(25, jsonObject.getString("m1"));
                    stmtInsert.bindString(26, jsonObject.getString("m2"));
                    stmtInsert.bindString(27, jsonObject.getString("m3"));
                    stmtInsert.bindString(28, jsonObject.getString("m4"));
                    stmtInsert.bindString(29, jsonObject.getString("m5"));
                    stmtInsert.bindString(30, jsonObject.getString("mark_id"));
                    stmtInsert.bindString(31, jsonObject.getString("mark_update_count"));
                    stmtInsert.bindString(32, jsonObject.getString("marks_total"));
                    stmtInsert.bindString(33, jsonObject.getString("misc1"));
                    stmtInsert.bindString(34, jsonObject.getString("misc2"));
                    stmtInsert.bindString(35, jsonObject.getString("name_in_grid"));
                    stmtInsert.bindString(36, jsonObject.getString("order_by"));
                    stmtInsert.bindString(37, jsonObject.getString("pa_user_id"));
                    stmtInsert.bindString(38, jsonObject.getString("pa_user_name"));
                    stmtInsert.bindString(39, jsonObject.getString("panel_discussion"));
                    stmtInsert.bindString(40, jsonObject.getString("parent_category"));
                    stmtInsert.bindString(41, jsonObject.getString("parent_category_id"));
                    stmtInsert.bindString(42, jsonObject.getString("platform_id"));
                    stmtInsert.bindString(43, jsonObject.getString("presentation_type"));
                    stmtInsert.bindString(44, jsonObject.getString("presentation_type_id"));
                    stmtInsert.bindString(45, jsonObject.getString("resume"));
                    stmtInsert.bindString(46, jsonObject.getString("selection_type"));
                    stmtInsert.bindString(47, jsonObject.getString("selection_type_id"));
                    stmtInsert.bindString(48, jsonObject.getString("sno"));
                    stmtInsert.bindString(49, jsonObject.getString("start_by"));
                    stmtInsert.bindString(50, jsonObject.getString("status_id"));
                    stmtInsert.bindString(51, jsonObject.getString("submitted_at"));
                    stmtInsert.bindString(52, jsonObject.getString("sync_at"));
                    stmtInsert.bindString(53, jsonObject.getString("synopsis"));
                    stmtInsert.bindString(54, jsonObject.getString("title"));
                    stmtInsert.bindString(55, jsonObject.getString("update_count"));
                    stmtInsert.bindString(56, jsonObject.getString("updated_at"));
                    stmtInsert.bindString(57, jsonObject.getString("user_id"));
                    stmtInsert.bindString(58, jsonObject.getString("user_name"));
                    stmtInsert.execute();
                    stmtInsert.clearBindings();
                } else {
                    Log.i("ABSSYNC", "UPDATE");
                    stmtUpdate.bindString(1, jsonObject.getString("abs_id"));
                    stmtUpdate.bindString(2, jsonObject.getString("abs_no"));
                    stmtUpdate.bindString(3, jsonObject.getString("abs_type"));
                    stmtUpdate.bindString(4, jsonObject.getString("authors"));
                    stmtUpdate.bindString(5, jsonObject.getString("category"));
                    stmtUpdate.bindString(6, jsonObject.getString("category_id"));
                    stmtUpdate.bindString(7, jsonObject.getString("ci_ca_user_id"));
                    stmtUpdate.bindString(8, jsonObject.getString("ci_ca_user_name"));
                    stmtUpdate.bindString(9, jsonObject.getString("comments"));
                    stmtUpdate.bindString(10, jsonObject.getString("created_at"));
                    stmtUpdate.bindString(11, jsonObject.getString("deleted_at"));
                    stmtUpdate.bindString(12, jsonObject.getString("end_by"));
                    stmtUpdate.bindString(13, jsonObject.getString("evaluation_order_by"));
                    stmtUpdate.bindString(14, jsonObject.getString("hall"));
                    stmtUpdate.bindString(15, jsonObject.getString("hall_id"));
                    stmtUpdate.bindString(16, jsonObject.getString("is_already_published"));
                    stmtUpdate.bindString(17, jsonObject.getString("is_consider_hp"));
                    stmtUpdate.bindString(18, "0");
                    stmtUpdate.bindString(19, jsonObject.getString("is_in_india"));
                    stmtUpdate.bindString(20, "0");
                    stmtUpdate.bindString(21, jsonObject.getString("judges"));
                    stmtUpdate.bindString(22, jsonObject.getString("keynote_abs_id"));
                    stmtUpdate.bindString(23, jsonObject.getString("lab_research"));
                    stmtUpdate.bindString(24, jsonObject.getString("level"));
                    stmtUpdate.bindString(25, jsonObject.getString("m1"));
                    stmtUpdate.bindString(26, jsonObject.getString("m2"));
                    stmtUpdate.bindString(27, jsonObject.getString("m3"));
                    stmtUpdate.bindString(28, jsonObject.getString("m4"));
                    stmtUpdate.bindString(29, jsonObject.getString("m5"));
                    stmtUpdate.bindString(30, jsonObject.getString("mark_id"));
                    stmtUpdate.bindString(31, jsonObject.getString("mark_update_count"));
                    stmtUpdate.bindString(32, jsonObject.getString("marks_total"));
                    stmtUpdate.bindString(33, jsonObject.getString("misc1"));
                    stmtUpdate.bindString(34, jsonObject.getString("misc2"));
                    stmtUpdate.bindString(35, jsonObject.getString("name_in_grid"));
                    stmtUpdate.bindString(36, jsonObject.getString("order_by"));
                    stmtUpdate.bindString(37, jsonObject.getString("pa_user_id"));
                    stmtUpdate.bindString(38, jsonObject.getString("pa_user_name"));
                    stmtUpdate.bindString(39, jsonObject.getString("panel_discussion"));
                    stmtUpdate.bindString(40, jsonObject.getString("parent_category"));
                    stmtUpdate.bindString(41, jsonObject.getString("parent_category_id"));
                    stmtUpdate.bindString(42, jsonObject.getString("platform_id"));
                    stmtUpdate.bindString(43, jsonObject.getString("presentation_type"));
                    stmtUpdate.bindString(44, jsonObject.getString("presentation_type_id"));
                    stmtUpdate.bindString(45, jsonObject.getString("resume"));
                    stmtUpdate.bindString(46, jsonObject.getString("selection_type"));
                    stmtUpdate.bindString(47, jsonObject.getString("selection_type_id"));
                    stmtUpdate.bindString(48, jsonObject.getString("sno"));
                    stmtUpdate.bindString(49, jsonObject.getString("start_by"));
                    stmtUpdate.bindString(50, jsonObject.getString("status_id"));
                    stmtUpdate.bindString(51, jsonObject.getString("submitted_at"));
                    stmtUpdate.bindString(52, jsonObject.getString("sync_at"));
                    stmtUpdate.bindString(53, jsonObject.getString("synopsis"));
                    stmtUpdate.bindString(54, jsonObject.getString("title"));
                    stmtUpdate.bindString(55, jsonObject.getString("update_count"));
                    stmtUpdate.bindString(56, jsonObject.getString("updated_at"));
                    stmtUpdate.bindString(57, jsonObject.getString("user_id"));
                    stmtUpdate.bindString(58, jsonObject.getString("user_name"));

                    // Parameter 59 is the WHERE key. Parameters 1 to 58 follow the SET list in the
                    // same order as the insert columns, so any column change must be made in both
                    // statements and both bind blocks.
                    stmtUpdate.bindString(59, jsonObject.getString("abs_id"));
                    stmtUpdate.execute();
                    stmtUpdate.clearBindings();
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }


    public String getLastSyncAbstracts() {

        String lastSync="";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // max() compares text here, so the latest value wins only if every updated_at uses the
            // same fixed-width form, such as yyyy-MM-dd HH:mm:ss. The CAST keeps only rows whose
            // abs_id is a positive number. An aggregate always returns one row, and its value is
            // NULL when nothing qualifies.
            String query = "SELECT max(updated_at) as sync_at from abstracts where updated_at <> 'null' and updated_at <> 'NULL' and updated_at is not null and CAST(abs_id as int)  > 0";
            Cursor crs = db.rawQuery(query, null);
            if (crs.moveToFirst()) {
                do {
                    Log.e("Database_v1", " sync_at - " + crs.getString(crs.getColumnIndex("sync_at")));
                    // Returns "" when there is no usable timestamp or the query fails, so callers
                    // must treat "" as "never synced".
                    if (!Helper.isNull(crs.getString(crs.getColumnIndex("sync_at"))))
                        lastSync = crs.getString(crs.getColumnIndex("sync_at"));
                    else
                        lastSync = "";
                } while (crs.moveToNext());
            }
            crs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
        Log.i("LOG", lastSync);
        return lastSync;
    }

    public ArrayList<Abstract_v1> getSectionsForPtype(String abs_type) {
        ArrayList<Abstract_v1> sectionlist = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // DISTINCT applies to the whole triple. A parent_category stored with two different
            // ids appears twice.
            String query = "SELECT Distinct parent_category,parent_category_id,abs_type FROM abstracts " +
                    "WHERE  abs_type =? ORDER BY parent_category";
            Cursor crs = db.rawQuery(query, new String[]{String.valueOf(abs_type)});
            if (crs.moveToFirst()) {
                do {
                    Abstract_v1 section = new Abstract_v1();
                    // getInt converts text such as "7" to 7. Non-numeric text yields 0.
                    section.parent_category_id = crs.getInt(crs.getColumnIndex("parent_category_id"));
                    section.parent_category = crs.getString(crs.getColumnIndex("parent_category"));
                    section.abs_type = crs.getString(crs.getColumnIndex("abs_type"));

                    sectionlist.add(section);

                } while (crs.moveToNext());
            }
            crs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        }
        Log.i("LOG", String.valueOf(sectionlist.size()));
        return sectionlist;
    }


    /**
     * Any exception is swallowed, and the types gathered so far are returned, so an empty list can
     * mean either "nothing allocated" or "query failed".
     */
    public ArrayList<EvaluationStatus> getEvaluationStatus(SharedPreferences preferences) {
        ArrayList<EvaluationStatus> evaluationlist = new ArrayList<>();
        EvaluationStatus obStatus = new EvaluationStatus();

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // allocated counts, per abs_type, the rows that carry a real mark_id. A type with no
            // such row produces no entry at all.
            String query = "SELECT COUNT(mark_id) as 'cnt', abs_type " +
                    "FROM abstracts " +
                    "WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') " +
                    "GROUP BY abs_type ";
            Cursor crs = db.rawQuery(query, null);
            if (crs.moveToFirst()) {
                do {
                    EvaluationStatus typeStatus = new EvaluationStatus();
                    typeStatus.allocated = crs.getInt(0);
                    typeStatus.abs_type = crs.getString(1);

                    // Dates and the can_evaluate flag come from SharedPreferences, not from the
                    // table. obStatus only serves to reach that lookup.
                    EvaluationStatus evaluationStatus = obStatus.getEvaluationStatusByType(preferences, typeStatus.abs_type);
                    // This reformats yyyy-MM-dd HH:mm:ss into dd/MM/yyyy HH:mm:ss for display.
                    typeStatus.start_date = helper.stringToStringDate(evaluationStatus.start_date, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
                    typeStatus.end_date = helper.stringToStringDate(evaluationStatus.end_date, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
                    typeStatus.can_evaluate = evaluationStatus.can_evaluate;

                    if (typeStatus.allocated > 0) {
                        // evaluated counts rows of this type whose m1 is set. For example,
                        // allocated 10 with m1 filled on 4 rows gives evaluated 4.
                        query = "SELECT COUNT(mark_id) as 'cnt' " +
                                "FROM abstracts " +
                                "WHERE (m1 IS NOT NULL AND m1 <> 'NULL' AND m1 <> 'null') " +
                                "AND abs_type = ?";
                        Cursor crs1 = db.rawQuery(query, new String[]{String.valueOf(typeStatus.abs_type)});
                        if (crs1.moveToFirst()) {
                            do {
                                typeStatus.evaluated = crs1.getInt(0);
                            } while (crs1.moveToNext());
                        }
                        crs1.close();
                    }
                    if (typeStatus.evaluated > 0)
                        typeStatus.completed = typeStatus.evaluated / typeStatus.allocated;


                    // Types whose can_evaluate is not 1 are counted but left out of the result.
                    if (evaluationStatus.can_evaluate == 1)
                        evaluationlist.add(typeStatus);


                } while (crs.moveToNext());
            }
            crs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
        }

        return evaluationlist;
    }

    /**
     * Returns allocated minus evaluated for one type, for example 10 - 4 = 6. It returns null when
     * the type has no row with a mark_id (GROUP BY then yields no row) or when a query throws.
     */
    public Integer getEvaluationPendingCount(String abs_type) {
        Integer pendingCount = null;

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String query = "SELECT COUNT(mark_id) as 'cnt' " +
                    "FROM abstracts " +
                    "WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') " +
                    "and abs_type = ? " +
                    "GROUP BY abs_type ";
            Cursor crs = db.rawQuery(query, new String[]{String.valueOf(abs_type)});
            Integer count = null;
            if (crs.moveToFirst()) {
                do {
                    EvaluationStatus typeStatus = new EvaluationStatus();
                    typeStatus.allocated = crs.getInt(0);

                    if (typeStatus.allocated > 0) {
                        query = "SELECT COUNT(mark_id) as 'cnt' " +
                                "FROM abstracts " +
                                "WHERE (m1 IS NOT NULL AND m1 <> 'NULL' AND m1 <> 'null') " +
                                "AND abs_type = ?";
                        Cursor crs1 = db.rawQuery(query, new String[]{String.valueOf(abs_type)});
                        if (crs1.moveToFirst()) {
                            do {
                                typeStatus.evaluated = crs1.getInt(0);
                            } while (crs1.moveToNext());
                        }
                        crs1.close();
                    }
                    count = typeStatus.allocated - typeStatus.evaluated;
                } while (crs.moveToNext());
            }
            crs.close();
            DatabaseManager.getInstance().closeDatabase();
            pendingCount = count;
        } catch (Exception e) {
        }

        return pendingCount;
    }

    public boolean saveMark(String project, Integer abs_id, Integer m1, Integer m2, Integer m3, Integer m4, Integer m5,
                         Integer marks_total, String comments) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // False when the mark was not stored, so the screen can say so rather than "Saved".
        boolean isSaved = true;
        try {
            db.beginTransactionNonExclusive();
            // Create a prepared SQL statement
            SQLiteStatement stmtUpdate = db.compileStatement("UPDATE abstracts SET m1 = ?, m2 = ?, m3 = ? , m4 = ?, m5 = ?, " +
                    "marks_total = ?, mark_update_count = mark_update_count + 1, comments = ?, sync_at = NULL  WHERE abs_id = ?");

            // String.valueOf on a null Integer produces the text "null". The 'null' filters used
            // for counting therefore treat such a mark as unset.
            stmtUpdate.bindString(1, String.valueOf(m1));
            stmtUpdate.bindString(2, String.valueOf(m2));
            stmtUpdate.bindString(3, String.valueOf(m3));
            stmtUpdate.bindString(4, String.valueOf(m4));
            stmtUpdate.bindString(5, String.valueOf(m5));
            stmtUpdate.bindString(6, String.valueOf(marks_total));
            // comments must not be null, because bindString rejects null and the save then ends in
            // the catch.
            stmtUpdate.bindString(7, comments);
            stmtUpdate.bindString(8, String.valueOf(abs_id));
            stmtUpdate.execute();

            stmtUpdate.clearBindings();
            db.setTransactionSuccessful();
            // The reset runs only after a successful update. A failed save leaves lastSyncDesc
            // unchanged.
            MyApplication.lastSyncDesc = "";
        } catch (Exception e) {
            isSaved = false;
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return isSaved;
    }

/**
 * Each method here pairs DatabaseManager.openDatabase with closeDatabase on its normal path. Any
 * new method should keep that pairing.
 */
	/**
	 * Merges the abstract list from the JSON into the abstracts table inside one transaction.
	 * Existing rows are rewritten whole, new ones are inserted, and rows absent from the JSON only
	 * lose their mark_id.
	 */
	public void parseEvaluationAssignment(String evaluationAssignmentjson){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.beginTransactionNonExclusive();
		try{
			// Every mark_id is cleared before the JSON is applied, so an abstract missing from
			// this payload keeps mark_id NULL and drops out of changeAbstract, which only walks
			// rows with a mark_id. Abstracts in the payload get their mark_id back from the JSON.
			db.execSQL("Update abstracts set mark_id = NULL");
		}catch(Exception e){
			Log.i("DataBase","setMakid is null "+e.getMessage());
		}
		// The abs_id values already stored decide, per object, between UPDATE and INSERT.
		// contains() scans the list once for each object.
		ArrayList<Integer> existingAbsIds = new ArrayList<>();
		Cursor cursor = db.rawQuery("select abs_id from abstracts",null);
		if(cursor.moveToFirst()){
			do{
				try {
					existingAbsIds.add( cursor.getInt(cursor.getColumnIndex("abs_id")));
				}catch (Exception e){
					Log.i("LOG",e.getMessage());
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		try{
			SQLiteStatement pstmt = db.compileStatement("UPDATE abstracts SET " +
					"abs_id = ?, " +
					"abs_no = ?, " +
					"abs_type = ?, " +
					"authors = ? , " +
					"category = ? , " +
					"category_id = ? ,  " +
					" ci_ca_user_id = ? , " +
					"ci_ca_user_name = ? , " +
					"comments = ? ,  "+
					"created_at = ? ,  "+
					"deleted_at = ? , "+
					"end_by = ? , " +
					"evaluation_order_by = ? , " +
					"hall = ? ," +
					" hall_id = ? ," +
					" is_already_published = ? , " +
					" is_consider_hp = ? , "+
					"is_in_agenda = ? ," +
					" is_in_india = ? , " +
					"is_searched = ? , " +
					"judges = ? , " +
					"keynote_abs_id = ? , " +
					"lab_research = ? , " +
					"level = ? , " +
					"m1 = ? ," +
					" m2 = ? , "+
					"m3 = ? , "+
					"m4 = ? , " +
					"m5 = ? , " +
					"mark_id = ? , " +
					"mark_update_count = ? , " +
					"marks_total = ? , " +
					"misc1 = ? , " +
					"misc2 = ? , " +
					"name_in_grid = ? , " +
					"order_by = ? , " +
					"pa_user_id = ? , " +
					"pa_user_name = ? ," +
					" panel_discussion = ? " +
					", parent_category = ? , " +
					"parent_category_id = ? , " +
					"platform_id = ? , " +
					"presentation_type = ? , " +
					"presentation_type_id = ? , " +
					"resume = ? , "+
					" selection_type = ? , " +
					"selection_type_id = ? , " +
					"sno = ? ,"+
					"start_by = ? , " +
					" status_id = ? , " +
					"submitted_at = ? , " +
					"sync_at = ? ," +
					"synopsis = ? , " +
					"  title = ? , "+
					"update_count = ? , " +
					" updated_at = ? ," +
					" user_id = ? , "+
					"  user_name = ? WHERE  abs_id = ?");

			SQLiteStatement pstmtInsert = db.compileStatement("INSERT INTO abstracts ( "+
					" abs_id, abs_no, abs_type, authors, category, category_id, ci_ca_user_id, "+
					"ci_ca_user_name, comments, created_at, deleted_at, end_by, evaluation_order_by, "+
					"hall, hall_id, is_already_published, is_consider_hp,  "+
					"is_in_agenda, is_in_india, is_searched, judges,  "+
					"keynote_abs_id, lab_research, level, m1, m2,  "+
					"m3, m4, m5, mark_id, mark_update_count, marks_total, "+
					"misc1, misc2, name_in_grid, order_by, pa_user_id, "+
					"pa_user_name, panel_discussion, parent_category, parent_category_id,  "+
					"platform_id, presentation_type, presentation_type_id, resume,  "+
					"selection_type, selection_type_id, sno,   "+
					"start_by,  status_id, submitted_at, sync_at,  "+
					" synopsis, title, update_count, updated_at,  "+
					"user_id,   user_name )   "+
					" VALUES ( "+
					"?, ?, ?, ? ," +"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
					"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
					"?, ?, ?, ?)");

			// Malformed JSON throws here, before any row is written. An empty array leaves only
			// the mark_id reset to commit.
			JSONArray abstractArray = new JSONArray(evaluationAssignmentjson);

			int aLength = abstractArray.length();
			for(int i=0; i<aLength; i++){
				JSONObject abstractObject = abstractArray.getJSONObject(i);
				// getInt throws if abs_id is missing or not numeric, and that ends the whole loop
				// through the outer catch.
				if(existingAbsIds.contains(abstractObject.getInt("abs_id"))){
					try {
						int columns=1;
						// Bind order must follow the SET list exactly, starting at parameter 1.
						// Every value is bound as text, and a missing key throws JSONException,
						// which lands in the catch below.
						pstmt.bindString(columns,abstractObject.getString("abs_id"));++columns;
						pstmt.bindString(columns,abstractObject.getString("abs_no"));++columns;
						pstmt.bindString(columns,abstractObject.getString("abs_type"));++columns;
						pstmt.bindString(columns,abstractObject.getString("authors"));++columns;
						pstmt.bindString(columns,abstractObject.getString("category"));++columns;
						pstmt.bindString(columns,abstractObject.getString("category_id"));++columns;
						pstmt.bindString(columns,abstractObject.getString("ci_ca_user_id"));++columns;
						pstmt.bindString(columns,abstractObject.getString("ci_ca_user_name"));++columns;
						pstmt.bindString(columns, abstractObject.getString("comments"));++columns;
						pstmt.bindString(columns, abstractObject.getString("created_at"));++columns;
						pstmt.bindString(columns,abstractObject.getString("deleted_at"));++columns;
						pstmt.bindString(columns, abstractObject.getString("end_by"));++columns;
						pstmt.bindString(columns, abstractObject.getString("evaluation_order_by"));++columns;
						pstmt.bindString(columns, abstractObject.getString("hall"));++columns;
						pstmt.bindString(columns,abstractObject.getString("hall_id"));++columns;
						pstmt.bindString(columns,abstractObject.getString("is_already_published"));++columns;
						pstmt.bindString(columns,abstractObject.getString("is_consider_hp"));++columns;
						// This slot is is_in_agenda, and the next "0" is is_searched. Both are
						// reset to "0" on every update instead of being taken from the JSON.
						pstmt.bindString(columns,"0");++columns;
						pstmt.bindString(columns,  abstractObject.getString("is_in_india"));++columns;
						pstmt.bindString(columns,"0");++columns;
						pstmt.bindString(columns, abstractObject.getString("judges"));++columns;
						pstmt.bindString(columns, abstractObject.getString("keynote_abs_id"));++columns;
						pstmt.bindString(columns,abstractObject.getString("lab_research"));++columns;
						pstmt.bindString(columns, abstractObject.getString("level"));++columns;
						pstmt.bindString(columns,abstractObject.getString("m1"));++columns;
						pstmt.bindString(columns,abstractObject.getString("m2"));++columns;
						pstmt.bindString(columns, abstractObject.getString("m3"));++columns;
						pstmt.bindString(columns, abstractObject.getString("m4"));++columns;
						pstmt.bindString(columns, abstractObject.getString("m5"));++columns;
						// org.json returns a JSON null as the text "null", and that text is stored
						// as is. This is why changeAbstract filters mark_id against 'null' as well
						// as SQL NULL.
						pstmt.bindString(columns,abstractObject.getString("mark_id"));++columns;
						pstmt.bindString(columns, abstractObject.getString("mark_update_count"));++columns;
						pstmt.bindString(columns, abstractObject.getString("marks_total"));++columns;
						pstmt.bindString(columns, abstractObject.getString("misc1"));++columns;
						pstmt.bindString(columns,abstractObject.getString("misc2"));++columns;
						pstmt.bindString(columns,abstractObject.getString("name_in_grid"));++columns;
						pstmt.bindString(columns, abstractObject.getString("order_by"));++columns;
						pstmt.bindString(columns, abstractObject.getString("pa_user_id"));++columns;
						pstmt.bindString(columns, abstractObject.getString("pa_user_name"));++columns;
						pstmt.bindString(columns,abstractObject.getString("panel_discussion"));++columns;
						pstmt.bindString(columns, abstractObject.getString("parent_category"));++columns;
						pstmt.bindString(columns, abstractObject.getString("parent_category_id"));++columns;
						pstmt.bindString(columns, abstractObject.getString("platform_id"));++columns;
						pstmt.bindString(columns, abstractObject.getString("presentation_type"));++columns;
						pstmt.bindString(columns,abstractObject.getString("presentation_type_id"));++columns;
						pstmt.bindString(columns,abstractObject.getString("resume"));++columns;
						pstmt.bindString(columns, abstractObject.getString("selection_type"));++columns;
						pstmt.bindString(columns, abstractObject.getString("selection_type_id"));++columns;
						pstmt.bindString(columns, abstractObject.getString("sno"));++columns;
						pstmt.bindString(columns,abstractObject.getString("start_by"));++columns;
						pstmt.bindString(columns, abstractObject.getString("status_id"));++columns;
						pstmt.bindString(columns, abstractObject.getString("submitted_at"));++columns;
						pstmt.bindString(columns, abstractObject.getString("sync_at"));++columns;
						pstmt.bindString(columns, abstractObject.getString("synopsis"));++columns;
						pstmt.bindString(columns, abstractObject.getString("title"));++columns;
						pstmt.bindString(columns,abstractObject.getString("update_count"));++columns;
						pstmt.bindString(columns,abstractObject.getString("updated_at"));++columns;
						pstmt.bindString(columns,abstractObject.getString("user_id"));++columns;
						pstmt.bindString(columns, abstractObject.getString("user_name"));++columns;
						// Parameter 59 is the WHERE abs_id, so abs_id is bound twice and columns
						// is not advanced. Any column added to the SET list must be bound before
						// this line, in the same order.
						pstmt.bindString(columns, abstractObject.getString("abs_id"));
						pstmt.execute();
						// The compiled statement is reused for every object, so old bindings are
						// cleared before the next row.
						pstmt.clearBindings();
					}catch (Exception ee){
						Log.i("LOG",ee.getMessage());
					}
				}else {
					int columns = 1;
					// Parameters follow the INSERT column list one for one, 58 in all, with no
					// WHERE slot.
					pstmtInsert.bindString(columns, abstractObject.getString("abs_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("abs_no"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("abs_type"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("authors"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("category"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("category_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("ci_ca_user_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("ci_ca_user_name"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("comments"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("created_at"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("deleted_at"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("end_by"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("evaluation_order_by"));++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("hall"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("hall_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("is_already_published"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("is_consider_hp"));
					++columns;
					// As in the update branch, is_in_agenda and is_searched (the next "0") always
					// start at "0".
					pstmtInsert.bindString(columns, "0");
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("is_in_india"));
					++columns;
					pstmtInsert.bindString(columns, "0");
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("judges"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("keynote_abs_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("lab_research"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("level"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("m1"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("m2"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("m3"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("m4"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("m5"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("mark_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("mark_update_count"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("marks_total"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("misc1"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("misc2"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("name_in_grid"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("order_by"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("pa_user_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("pa_user_name"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("panel_discussion"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("parent_category"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("parent_category_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("platform_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("presentation_type"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("presentation_type_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("resume"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("selection_type"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("selection_type_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("sno"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("start_by"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("status_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("submitted_at"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("sync_at"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("synopsis"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("title"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("update_count"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("updated_at"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("user_id"));
					++columns;
					pstmtInsert.bindString(columns, abstractObject.getString("user_name"));
					++columns;
					pstmtInsert.execute();
					pstmtInsert.clearBindings();
				}
			}
			// setTransactionSuccessful must come before endTransaction, or the mark_id reset and
			// all row writes are rolled back together.
			db.setTransactionSuccessful();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Writes marks for each JSON object onto the row whose mark_id matches. No row is inserted, so
	 * an unknown mark_id changes nothing.
	 */
	public void parseEvaluationSync(String evaluationSyncJson){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.beginTransactionNonExclusive();

		try{
			// Parameters are m1 to m5, marks_total, comments, sync_at and mark_update_count, then
			// mark_id last for the WHERE.
			SQLiteStatement pstmt = db.compileStatement("Update abstracts  set  " +
					"m1 = ?, " +
					"m2= ? , m3 = ?,  " +
					"m4=?, " +
					"m5=?, " +
					"marks_total=?, " +
					"comments=?, " +
					"sync_at=?, " +
					"mark_update_count=?" +
					"   where mark_id= ?;");

			JSONArray transectionArray = new JSONArray(evaluationSyncJson);

			int aLength = transectionArray.length();
			for(int i=0; i<aLength; i++){
				JSONObject transectionObject = transectionArray.getJSONObject(i);
				int columns = 1;
				pstmt.bindString(columns, transectionObject.getString("m1"));++columns;
				pstmt.bindString(columns, transectionObject.getString("m2"));++columns;
				pstmt.bindString(columns, transectionObject.getString("m3"));++columns;
				pstmt.bindString(columns, transectionObject.getString("m4"));++columns;
				pstmt.bindString(columns, transectionObject.getString("m5"));++columns;
				pstmt.bindString(columns, transectionObject.getString("marks_total"));++columns;
				pstmt.bindString(columns, transectionObject.getString("comments"));++columns;
				pstmt.bindString(columns, transectionObject.getString("sync_at"));++columns;
				pstmt.bindString(columns, transectionObject.getString("mark_update_count"));++columns;
				pstmt.bindString(columns, transectionObject.getString("mark_id"));
				pstmt.execute();
				pstmt.clearBindings();
			}
			// Marking the transaction successful first is what keeps these updates when
			// endTransaction runs.
			db.setTransactionSuccessful();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Returns the neighbouring abstract of the same type by evaluation_order_by, or null when
	 * there is none. A null flag fails unboxing, which is caught, so the result is also null.
	 */
	public Abstract_v1 changeAbstract(String type, Integer order_by, Integer flag){
		Abstract_v1 result = null;
		try{
			String query = "";
			// flag 1 moves to the next assigned abstract, anything else to the previous one
			if(flag == 1)
				query = "SELECT abs_id,abs_type,abs_no,user_id,title,synopsis, resume, category_id,category, presentation_type_id, status_id, mark_id,  presentation_type, m1, m2, m3, m4, m5, marks_total, comments, evaluation_order_by,sync_at  FROM abstracts WHERE evaluation_order_by > ? AND abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by LIMIT 1";
			else
				query = "SELECT abs_id,abs_type,abs_no,user_id,title,synopsis, resume, category_id,category, presentation_type_id, status_id, mark_id,  presentation_type, m1, m2, m3, m4, m5, marks_total, comments, evaluation_order_by ,sync_at FROM abstracts WHERE evaluation_order_by < ? AND abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null')  ORDER BY evaluation_order_by DESC LIMIT 1";
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

			// order_by fills the first placeholder and type the second, matching their order in
			// the query.
			Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(order_by), String.valueOf(type)});
			if(cursor.moveToFirst()){
				result = new Abstract_v1();
				// LIMIT 1 means this loop runs at most once.
				do{
					result.abs_id = cursor.getInt(cursor.getColumnIndex("abs_id"));
					result.abs_type= cursor.getString(cursor.getColumnIndex("abs_type"));
					result.abs_no= cursor.getInt(cursor.getColumnIndex("abs_no"));
					result.user_id= cursor.getInt(cursor.getColumnIndex("user_id"));
					result.title= cursor.getString(cursor.getColumnIndex("title"));
					result.synopsis= cursor.getString(cursor.getColumnIndex("synopsis"));
					result.resume= cursor.getString(cursor.getColumnIndex("resume"));
					result.category_id= cursor.getInt(cursor.getColumnIndex("category_id"));
					result.category= cursor.getString(cursor.getColumnIndex("category"));
					result.presentation_type_id= cursor.getInt(cursor.getColumnIndex("presentation_type_id"));
					result.presentation_type= cursor.getString(cursor.getColumnIndex("presentation_type"));
					result.status_id = cursor.getInt(cursor.getColumnIndex("status_id"));
					result.comments = cursor.getString(cursor.getColumnIndex("comments"));
					// The query excludes NULL and 'null' mark_id rows, so this always reads a real
					// value.
					result.mark_id = cursor.getInt(cursor.getColumnIndex("mark_id"));
					// A mark is copied only when Helper.isNull rejects its text. Otherwise the
					// field keeps whatever Abstract_v1 starts with.
					if(!Helper.isNull(cursor.getString(cursor.getColumnIndex("m1")))){
						result.m1 = cursor.getInt(cursor.getColumnIndex("m1"));
					}

					if(!Helper.isNull(cursor.getString(cursor.getColumnIndex("m2")))){
						result.m2 = cursor.getInt(cursor.getColumnIndex("m2"));
					}
					if(!Helper.isNull(cursor.getString(cursor.getColumnIndex("m3")))){
						result.m3 = cursor.getInt(cursor.getColumnIndex("m3"));
					}
					if(!Helper.isNull(cursor.getString(cursor.getColumnIndex("m4")))){
						result.m4 = cursor.getInt(cursor.getColumnIndex("m4"));
					}
					if(!Helper.isNull(cursor.getString(cursor.getColumnIndex("m5")))){
						result.m5 = cursor.getInt(cursor.getColumnIndex("m5"));
					}
					result.sync_at = cursor.getString(cursor.getColumnIndex("sync_at"));
					result.evaluation_order_by= cursor.getInt(cursor.getColumnIndex("evaluation_order_by"));
				}while(cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		}
		return result;
	}
	/**
	 * Returns the greatest sync_at, or "" when no row has one.
	 */
	public String getLastSync(){
		String result= "";
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try{
			// max() compares the stored text, so it gives the latest time only while all sync_at
			// values share one sortable format. The aggregate always yields one row, which is NULL
			// when nothing matches.
			Cursor cursor = db.rawQuery("SELECT max(sync_at) as sync_at from abstracts where sync_at IS NOT NULL and sync_at <> 'null' and sync_at <> 'NULL' and sync_at <> ''",null);
			if(cursor.moveToFirst()){
				do{
					// The NULL case from the aggregate is handled here and mapped to "".
					if(!Helper.isNull(cursor.getString(cursor.getColumnIndex("sync_at")))){
						result = cursor.getString(cursor.getColumnIndex("sync_at"));
					}else{
						result = "";
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		}
		return result;
	}

	/**
	 * IF NOT EXISTS lets this run on every start without touching an existing feedbacks table or
	 * its rows.
	 */
	public void   CreateFeedbackTable(){
		SQLiteDatabase   db = DatabaseManager.getInstance().openDatabase();
		try {
			db.execSQL(  "CREATE TABLE IF NOT EXISTS feedbacks("+
					"   feedback_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"  user_id INTEGER  NOT NULL," +
					"  abs_id INTEGER  DEFAULT NULL," +
					"  feedback_for TEXT DEFAULT NULL," +
					"  rating real DEFAULT NULL," +
					"  suggestions TEXT DEFAULT NULL," +
					"  created_at TEXT DEFAULT NULL," +
					"  updated_at TEXT DEFAULT NULL," +
					"  deleted_at TEXT DEFAULT NULL," +
					"  platform_id INTEGER DEFAULT '0'," +
					"  abs_type TEXT DEFAULT NULL)");
			DatabaseManager.getInstance().closeDatabase();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		}

	}
	/**
	 * True when at least one feedback row has this abs_type and feedback_for. A null argument
	 * becomes the text "null" through String.valueOf and matches only rows holding that text.
	 */
	public  boolean isFeedbackAbsType(String type, String FeedbackFor){
		int count =0;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT count(*) as  count  from feedbacks where abs_type=? and feedback_for = ? "
					,new String[]{String.valueOf(type), String.valueOf(FeedbackFor)});
			if(cursor.moveToFirst()){
				do{
					count = cursor.getInt(cursor.getColumnIndex("count"));
				}while(cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		}
		return count > 0;
	}

/**
 * Every method opens through the DatabaseManager singleton and calls closeDatabase at the end of
 * its success path. Errors are logged and swallowed, so callers see null, an empty result or false
 * instead of an exception.
 */
    public Feedback GetAbstractsFeedback(String absId,String userid,String absType){
        Feedback feedback=null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query = "SELECT * from feedbacks where abs_id=?"+" and user_id=?"+" and feedback_for = ?";
            Cursor c = db.rawQuery(query, new String[]{ String.valueOf(absId),String.valueOf(userid),String.valueOf(absType)});
            // A new Feedback is built for every row, so with several matches the last row wins,
            // and with none the method returns null. abs_id is not copied onto the result.
            if (c.moveToFirst()) {
                do {
                    feedback=new Feedback();
                    feedback.user_id = c.getInt(c.getColumnIndex("user_id"));
                    feedback.feedback_for = c.getString(c.getColumnIndex("feedback_for"));
                    feedback.rating = c.getString(c.getColumnIndex("rating"));
                    feedback.suggestions = c.getString(c.getColumnIndex("suggestions"));
                    feedback.abs_type = c.getString(c.getColumnIndex("abs_type"));

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        catch (Exception  ex){
            Log.i("LOG", ex.getMessage());
        }
        return feedback;
    }

    public boolean SaveFeedback(Feedback feedback){
        CreateFeedbackTable();
        CreateFeedbackTable();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean isSaved=true;
        try {
            String sql = "INSERT INTO feedbacks (user_id, feedback_for, rating, suggestions, abs_type, abs_id) values (?, ?, ?, ?, ?, ?);";
            SQLiteStatement stmt = db.compileStatement(sql);
            // user_id must be non-null. toString on null throws, and the catch turns that into a
            // false return.
            stmt.bindString(1, feedback.user_id.toString());
            stmt.bindString(2, feedback.feedback_for);
            stmt.bindString(3, feedback.rating);
            stmt.bindString(4, feedback.suggestions);
            stmt.bindString(5, feedback.abs_type);
            // A missing abs_id is stored as the empty string, not SQL NULL, so "abs_id IS NULL"
            // never matches these rows.
            if(feedback.abs_id==null)
                stmt.bindString(6,"");
            else
                stmt.bindString(6, feedback.abs_id.toString());


            stmt.execute();
            stmt.clearBindings();
            DatabaseManager.getInstance().closeDatabase();
        }catch(Exception ex){
            isSaved = false;
            Log.i("LOG",ex.getMessage());
        }
        return isSaved;
    }
    /**
     * Returns an empty list when the user has no feedback or the read fails.
     */
    public ArrayList<Feedback> getSyncFeedbacks(Integer userid) {
        CreateFeedbackTable();
        ArrayList<Feedback> list = new ArrayList<Feedback>();
        SQLiteDatabase db =DatabaseManager.getInstance().openDatabase();
        try {
            String query = "SELECT user_id,feedback_for,rating, suggestions,abs_type,abs_id from feedbacks where user_id=?";
            Cursor c = db.rawQuery(query, new String[]{ String.valueOf(userid)});
            if (c.moveToFirst()) {
                Feedback m;
                do {
                    m = new Feedback();
                    m.user_id = c.getInt(c.getColumnIndex("user_id"));
                    m.feedback_for = c.getString(c.getColumnIndex("feedback_for"));
                    m.rating = c.getString(c.getColumnIndex("rating"));
                    m.suggestions=c.getString(c.getColumnIndex("suggestions"));
                    m.abs_type=c.getString(c.getColumnIndex("abs_type"));
                    m.abs_id=c.getInt(c.getColumnIndex("abs_id"));

                    list.add(m);
                } while (c.moveToNext());
            }
            c.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        catch (Exception  ex){
            Log.i("LOG", ex.getMessage());
        }
        return list;
    }
    public void parseFeedbacks(String json)
    {
        CreateFeedbackTable();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        // Replaces the whole feedbacks table with the server list, so rows added by SaveFeedback
        // are deleted too. A failed delete is only logged, and the inserts still run.
        try{db.execSQL("delete from feedbacks");
        }catch (Exception ex){
            Log.i("DataBase", "setMakid is null " + ex.getMessage());}
        try {
            // Unlike SaveFeedback, this insert also fills platform_id. Each JSON object needs all
            // seven keys, and a missing one throws before setTransactionSuccessful.
            String sql = "INSERT INTO feedbacks (user_id, abs_type,feedback_for,rating,suggestions, platform_id,abs_id) values (?, ?, ?, ?, ?, ?,?);";
            SQLiteStatement stmt = db.compileStatement(sql);
            JSONArray jsonarray;
            jsonarray = new JSONArray(json);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                stmt.bindString(1, jsonobject.getString("user_id"));
                stmt.bindString(2, jsonobject.getString("abs_type"));
                stmt.bindString(3, jsonobject.getString("feedback_for"));
                stmt.bindString(4, jsonobject.getString("rating"));
                stmt.bindString(5, jsonobject.getString("suggestions"));
                stmt.bindString(6, jsonobject.getString("platform_id"));
                stmt.bindString(7, jsonobject.getString("abs_id"));

                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            Log.i("LOG",e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

    }
    public void addToAgenda(int abs_id, int addToAgenda){
        // Both values are ints, so concatenation cannot break the SQL. For example,
        // addToAgenda(42, 1) runs "UPDATE abstracts SET is_in_agenda = 1 WHERE abs_id = 42".
        // Errors are discarded silently.
        String query="UPDATE abstracts SET is_in_agenda = "+addToAgenda+" WHERE abs_id = "+abs_id;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL(query);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }
    public void updateAgendas(String json)
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Order matters. Every abstract is first reset to is_in_agenda 0 and can_delete_agenda
            // 1, then only the abs_ids in the JSON are set back to 1 with their own can_delete
            // value. Swapping the steps would wipe the server list. Both steps commit together.
            db.execSQL("UPDATE abstracts SET is_in_agenda = 0, can_delete_agenda = 1");
            String sql = "UPDATE abstracts SET [is_in_agenda]=1, [can_delete_agenda] = ? WHERE [abs_id]=? ";
            SQLiteStatement stmt = db.compileStatement(sql);
            JSONArray jsonarray;
            jsonarray = new JSONArray(json);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                stmt.bindString(1, jsonobject.getString("can_delete"));
                stmt.bindString(2, jsonobject.getString("abs_id"));

                stmt.execute();
                stmt.clearBindings();
                Log.i("LOG","Agenda");
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            Log.i("LOG",e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

    }
    public void clearAgendas()
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        // Unlike the reset in updateAgendas, this also sets can_delete_agenda to 0.
        try{db.execSQL("UPDATE abstracts SET is_in_agenda = 0, can_delete_agenda = 0");
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }catch (Exception ex){
            Log.i("LOG", ex.getMessage());

        }
    }
    public void createQueryTable()
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try
        {
            // AutoId is the local key. QueryId stays NULL until insertUsersQuery replaces the rows
            // with the server list, which is how getQueriesForSync finds unsent queries.
            // IsProcessing, IsAnonymous, IsReply and updated_at are never written by the inserts
            // here, so they keep their defaults.
            db.execSQL("CREATE TABLE IF NOT EXISTS Queries (AutoId INTEGER PRIMARY KEY AUTOINCREMENT, QueryId INT DEFAULT NULL," +
                    "UserId INT DEFAULT NULL,UserName TEXT,Queries TEXT,AbsType TEXT,AbsId INT DEFAULT NULL,ReplyforId INT DEFAULT NULL," +
                    "RepliedByUserId INT DEFAULT NULL,RepliedByUserName TEXT, IsProcessing INT DEFAULT 0, created_at TEXT, updated_at TEXT, IsAnonymous INT DEFAULT 0," +
                    "IsReply INT DEFAULT 0)");
            DatabaseManager.getInstance().closeDatabase();
        }catch(Exception ex)
        {
            Log.i("LOG",ex.getMessage());
        }
    }
    public void saveQuery(Integer queryId,Integer userId,String userName, String query,String absType,Integer absId,
                          Integer replyForId, Integer replyByUserId,String replyByUserName)
    {
        createQueryTable();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try
        {
            String sql="INSERT INTO Queries ([QueryId],[UserId],[UserName],[Queries],[AbsType],[AbsId],[ReplyforId],[RepliedByUserId],[RepliedByUserName]," +
                    "[created_at]) VALUES (?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            // Nullable ids are bound as SQL NULL, and a null queryId marks the row as not yet
            // sent. userName, query and absType must be non-null, since bindString rejects null
            // and the catch only logs it.
            if(queryId==null)
                stmt.bindNull(1);
            else
                stmt.bindLong(1, queryId);

            if(userId==null)
                stmt.bindNull(2);
            else
                stmt.bindLong(2, userId);
            stmt.bindString(3,userName);
            stmt.bindString(4, query);
            stmt.bindString(5, absType);
            if(absId==null)
                stmt.bindNull(6);
            else
                stmt.bindLong(6, absId);

            if(replyForId==null)
                stmt.bindNull(7);
            else
                stmt.bindLong(7, replyForId);
            if(replyByUserId==null)
                stmt.bindNull(8);
            else
                stmt.bindLong(8, replyByUserId);
            if(replyByUserName==null)
                stmt.bindNull(9);
            else
                stmt.bindString(9, replyByUserName);


            // Fixed-width, zero-padded text, so sorting it as a string gives time order.
            // getRepliesList relies on this for "order by created_at desc".
            stmt.bindString(10, Helper.getDateTime("yyyy-MM-dd HH:mm:ss"));


            stmt.executeUpdateDelete();
            DatabaseManager.getInstance().closeDatabase();
        }catch(Exception ex)
        {
            Log.i("LOG",ex.getMessage());
        }
    }

    public void insertUsersQuery(String json) {
        createQueryTable();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        // Deletes every local query, including rows whose QueryId is still null and which
        // getQueriesForSync would return, so those must be sent before this runs. The delete sits
        // in the same transaction as the inserts and commits with them.
        db.execSQL("DELETE FROM Queries");
        try {
            String sql="INSERT INTO Queries ([QueryId],[UserId],[UserName],[Queries],[AbsType],[AbsId],[ReplyforId],[RepliedByUserId],[RepliedByUserName]," +
                    "[created_at]) VALUES (?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            JSONArray jsonarray;
            jsonarray = new JSONArray(json);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // Every value is bound as text. INT columns store numeric text as integers, but a
                // JSON null becomes the text 'null' and stays text. A missing key makes getString
                // throw, so setTransactionSuccessful is never reached.
                stmt.bindString(1, jsonobject.getString("QueryId"));
                stmt.bindString(2, jsonobject.getString("UserId"));
                stmt.bindString(3, jsonobject.getString("UserName"));
                stmt.bindString(4, jsonobject.getString("Queries"));
                stmt.bindString(5, jsonobject.getString("AbsType"));
                stmt.bindString(6, jsonobject.getString("AbsId"));
                stmt.bindString(7, jsonobject.getString("ReplyforId"));
                stmt.bindString(8, jsonobject.getString("RepliedByUserId"));
                stmt.bindString(9, jsonobject.getString("RepliedByUserName"));
                stmt.bindString(10, jsonobject.getString("created_at"));
                stmt.execute();
                stmt.clearBindings();
            }

            db.setTransactionSuccessful();
        }catch(Exception ex)
        {
            Log.i("LOG",ex.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
    public ArrayList<Query> getQueriesForSync() {

        ArrayList<Query> queriesList = new ArrayList<Query>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query="SELECT [QueryId],[UserId],[UserName],[Queries],[AbsType],[AbsId],[ReplyforId],[RepliedByUserId],[RepliedByUserName]" +
                    ",[created_at] FROM Queries WHERE  QueryId is null  ORDER BY QueryId";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                Query entry;
                do {
                    entry = new Query();
                    entry.QueryId = cursor.getInt(cursor.getColumnIndex("QueryId"));
                    entry.UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
                    entry.UserName=cursor.getString(cursor.getColumnIndex("UserName"));
                    entry.Queries = cursor.getString(cursor.getColumnIndex("Queries"));
                    entry.AbsType = cursor.getString(cursor.getColumnIndex("AbsType"));
                    entry.AbsId = cursor.getInt(cursor.getColumnIndex("AbsId"));
                    entry.ReplyforId = cursor.getInt(cursor.getColumnIndex("ReplyforId"));
                    entry.RepliedByUserId = cursor.getInt(cursor.getColumnIndex("RepliedByUserId"));
                    entry.RepliedByUserName = cursor.getString(cursor.getColumnIndex("RepliedByUserName"));
                    entry.created_at=cursor.getString(cursor.getColumnIndex("created_at"));

                    queriesList.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            Log.i("LOG",ex.getMessage());
        }
        Log.i("LOG",String.valueOf(queriesList.size()));
        return queriesList;
    }
    public ArrayList<Query> getQueryList() {

        ArrayList<Query> queriesList = new ArrayList<Query>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query="select q.QueryId as 'QueryId', e.abs_no as 'AbsNo',q.AbsId as 'AbsId',q.AbsType as 'AbsType', e.title as 'Title',q.UserId as 'UserId', " +
                    "q.Username as 'UserName', q.Queries as 'Queries', q.created_at,q.ReplyforId from queries q inner join abstracts e on q.AbsId=e.abs_id " +
                    "and q.AbsType=e.abs_type where q.ReplyforId ='null' or q.ReplyforId is null or q.ReplyforId = 0";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                Query entry;
                do {
                    entry = new Query();
                    entry.QueryId = cursor.getInt(cursor.getColumnIndex("QueryId"));
                    entry.AbsType = cursor.getString(cursor.getColumnIndex("AbsType"));
                    entry.AbsNo=cursor.getString(cursor.getColumnIndex("AbsNo"));
                    entry.AbsId = cursor.getInt(cursor.getColumnIndex("AbsId"));
                    entry.AbsTitle = cursor.getString(cursor.getColumnIndex("Title"));
                    entry.UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
                    entry.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                    entry.Queries = cursor.getString(cursor.getColumnIndex("Queries"));
                    entry.created_at=cursor.getString(cursor.getColumnIndex("created_at"));
                    entry.ReplyforId=cursor.getInt(cursor.getColumnIndex("ReplyforId"));
                    queriesList.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            Log.i("LOG",ex.getMessage());
        }
        Log.i("LOG",String.valueOf(queriesList.size()));
        return queriesList;
    }
    /**
     * Returns a new, empty Query rather than null when nothing matches, so callers must check its
     * fields. Only top-level queries match; replies do not.
     */
    public Query getQuery(Integer queryId) {

        Query entry = new Query();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query="select q.QueryId as 'QueryId', e.abs_no as 'AbsNo',q.AbsId as 'AbsId',q.AbsType as 'AbsType', e.title as 'Title',q.UserId as 'UserId', " +
                    "q.Username as 'UserName', q.Queries as 'Queries', q.created_at,q.ReplyforId from queries q inner join abstracts e on q.AbsId=e.abs_id " +
                    "and q.AbsType=e.abs_type where  q.QueryId=? and (q.ReplyforId ='null' or q.ReplyforId is null or q.ReplyforId = 0)";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(queryId)});
            if (cursor.moveToFirst()) {
                do {
                    entry.QueryId = cursor.getInt(cursor.getColumnIndex("QueryId"));
                    entry.AbsType = cursor.getString(cursor.getColumnIndex("AbsType"));
                    entry.AbsNo=cursor.getString(cursor.getColumnIndex("AbsNo"));
                    entry.AbsId = cursor.getInt(cursor.getColumnIndex("AbsId"));
                    entry.AbsTitle = cursor.getString(cursor.getColumnIndex("Title"));
                    entry.UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
                    entry.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                    entry.Queries = cursor.getString(cursor.getColumnIndex("Queries"));
                    entry.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    entry.ReplyforId = cursor.getInt(cursor.getColumnIndex("ReplyforId"));
                }while (cursor.moveToNext());

            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            Log.i("LOG",ex.getMessage());
        }
        return entry;
    }
    public ArrayList<Query> getRepliesList(Integer queryId) {

        ArrayList<Query> queriesList = new ArrayList<Query>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query="select q.QueryId as 'QueryId', e.abs_no as 'AbsNo',q.AbsId as 'AbsId',q.AbsType as 'AbsType', e.title " +
                    "as 'Title',q.UserId as 'UserId', q.Username as 'UserName', q.Queries as 'Queries', q.created_at,q.ReplyforId," +
                    "q.RepliedByUserId,q.RepliedByUserName from queries q inner join abstracts e on q.AbsId=e.abs_id and q.AbsType=e.abs_type" +
                    " where q.ReplyforId=? order by q.created_at desc";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(queryId)});
            if (cursor.moveToFirst()) {
                Query entry;
                do {
                    entry = new Query();
                    entry.QueryId = cursor.getInt(cursor.getColumnIndex("QueryId"));
                    entry.AbsType = cursor.getString(cursor.getColumnIndex("AbsType"));
                    entry.AbsNo=cursor.getString(cursor.getColumnIndex("AbsNo"));
                    entry.AbsId = cursor.getInt(cursor.getColumnIndex("AbsId"));
                    entry.AbsTitle = cursor.getString(cursor.getColumnIndex("Title"));
                    entry.UserId = cursor.getInt(cursor.getColumnIndex("UserId"));
                    entry.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                    entry.Queries = cursor.getString(cursor.getColumnIndex("Queries"));
                    entry.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    entry.ReplyforId = cursor.getInt(cursor.getColumnIndex("ReplyforId"));
                    entry.RepliedByUserId = cursor.getInt(cursor.getColumnIndex("RepliedByUserId"));
                    entry.RepliedByUserName = cursor.getString(cursor.getColumnIndex("RepliedByUserName"));
                    queriesList.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            Log.i("LOG",ex.getMessage());
        }
        Log.i("LOG",String.valueOf(queriesList.size()));
        return queriesList;
    }
    /**
     * Counts every row in Queries, the same figure c.getCount() logs. Returns 0 on any error,
     * including when the table does not exist yet, since this method does not call
     * createQueryTable.
     */
    public Integer getTempCount(){
        Integer  count=0;
        try {
            String query = "select * from Queries";
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor c = db.rawQuery(query, null);
            Log.i("LOG-Query", String.valueOf(c.getCount()));

            if (c.moveToFirst()) {
                do {
                    count++;
                } while (c.moveToNext());
            }

            c.close();

            DatabaseManager.getInstance().closeDatabase();
        }
        catch (Exception  ex){
        }

        Log.i("LOGCount",count.toString());
        return count;
    }
    public Integer getLogQuery(){
        Integer  count=0;
        try {
            String query = "select * from abstracts where abs_id =7856";
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor c = db.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    c.getString(c.getColumnIndex("mark_id"));

                } while (c.moveToNext());
            }

            c.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        catch (Exception  ex){
        }

        Log.i("LOGCount",count.toString());
        return count;
    }

/**
 * Connections come from DatabaseManager, and onCreate and onUpgrade are empty, so tables must be
 * created outside these callbacks.
 */
    public void updateTrades(String response) {
        String TAG = "LOG";
        String sql = null;


        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();



        db.beginTransactionNonExclusive();
        try {

            // This resets every Trades row before the abstracts rows listed in the response are
            // marked.
            db.execSQL("UPDATE Trades SET is_in_agenda = 0, can_delete_agenda = 1");

            sql = "UPDATE abstracts SET [is_in_agenda]=1, [can_delete_agenda] = ? WHERE [abs_id]=? ";
            SQLiteStatement statement = db.compileStatement(sql);
            JSONArray fields = new JSONArray(response);

            for (int i = 0; i < fields.length(); i++) {


                JSONObject field = fields.getJSONObject(i);
                // getString throws when a key is missing, which skips setTransactionSuccessful for
                // the whole batch.
                statement.bindString(1, field.getString("can_delete"));
                statement.bindString(2, field.getString("abs_id"));

                statement.execute();
                // One compiled statement is reused for all rows, so bindings are cleared between
                // executions.
                statement.clearBindings();
                Log.i(TAG, "Agenda");
            }

            db.setTransactionSuccessful();


        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void parseTrades(String response) {

        String sql = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        db.beginTransactionNonExclusive();
        try {
            // The delete runs inside the transaction, so the old trades come back if parsing or
            // inserting then fails.
            String deleteSQL = "delete from trades";
            db.execSQL(deleteSQL);
        } catch (Exception e) {
            Log.i("DataBase", "Trades " + e.getMessage());
        }

        try {
            sql = "INSERT INTO trades ( trade_delg_id, trade_id, delg_no, scanned_date, created_at, updated_at, deleted_at, trade_user_id) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = db.compileStatement(sql);
            JSONArray fields = new JSONArray(response);

            for (int i = 0; i < fields.length(); i++) {


                JSONObject field = fields.getJSONObject(i);


                // All eight keys must be present in every element; one missing key stops the loop
                // at that element.
                statement.bindString(1, field.getString("trade_delg_id"));
                statement.bindString(2, field.getString("trade_id"));
                statement.bindString(3, field.getString("delg_no"));
                statement.bindString(4, field.getString("scanned_date"));
                statement.bindString(5, field.getString("created_at"));
                statement.bindString(6, field.getString("updated_at"));
                statement.bindString(7, field.getString("deleted_at"));
                statement.bindString(8, field.getString("trade_user_id"));


                statement.execute();
                statement.clearBindings();

            }
            db.setTransactionSuccessful();


        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }


    public void saveTrades(Trade trade) {
        // The table is created first so the insert does not fail on a fresh database.
        this.createTradesTable();
        String sql = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        db.beginTransactionNonExclusive();
        try {
            sql = "INSERT INTO trades ( trade_delg_id, trade_id, delg_no, scanned_date, created_at, updated_at, deleted_at, trade_user_id) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = db.compileStatement(sql);


            // bindString does not accept null, so every Trade field, including deleted_at, must be
            // set before saving.
            statement.bindString(1, trade.trade_delg_id.toString());
            statement.bindString(2, trade.trade_id.toString());
            statement.bindString(3, trade.delg_no);
            statement.bindString(4, trade.scanned_date);
            statement.bindString(5, trade.created_at);
            statement.bindString(6, trade.updated_at);
            statement.bindString(7, trade.deleted_at);
            statement.bindString(8, trade.trade_user_id.toString());


            statement.execute();
            statement.clearBindings();


            db.setTransactionSuccessful();


        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public int tradeTotalCount(Integer trade_now) {
        int pax_total = 0;
        String TAG = "LOG";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        try {


            String query = "SELECT count(*) as  count  from Trades where trade_id=? ";


            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(trade_now)});
            // count(*) always yields exactly one row, so the loop body runs once; 0 is returned
            // only if the query throws.
            if (cursor.moveToFirst()) {
                do {
                    pax_total = cursor.getInt(cursor.getColumnIndex("count"));
                } while (cursor.moveToNext());
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();



        } catch (Exception e) {

            Log.i(TAG, e.getMessage());

        }
        return pax_total;
    }

// Get last scanned date
    public String scannedDate(String delg_id) {
        String scanned_date = " ";
        String TAG = "LOG";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        try {

            // max() is a text comparison, so the latest date is found only if scanned_date strings
            // sort chronologically. With no matching rows SQL still returns one row holding NULL,
            // so this returns null; the initial " " is returned only when the query throws.
            String query = "SELECT max(scanned_date) as  scanned_date  from Trades where delg_no=? ";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(delg_id)});
            if (cursor.moveToFirst()) {
                do {
                    scanned_date = cursor.getString(cursor.getColumnIndex("scanned_date"));
                } while (cursor.moveToNext());
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();


        } catch (Exception e) {

            Log.i(TAG, e.getMessage());

        }
        return scanned_date;

    }



    public int tradeUniqueCount(Integer trade_now) {
        int pax_uniq = 0;
        String TAG = "LOG";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        try {


            // Repeated scans of the same delegate count once: three rows for two delg_no values
            // give 2 here and 3 in tradeTotalCount.
            String query = "SELECT count(DISTINCT(delg_no)) as count  from Trades where trade_id=?";


            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(trade_now)});
            if (cursor.moveToFirst()) {
                do {
                    pax_uniq = cursor.getInt(cursor.getColumnIndex("count"));

                } while (cursor.moveToNext());
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();


        } catch (Exception e) {

            Log.i(TAG, e.getMessage());

        }
        return pax_uniq;
    }


    public ArrayList<Trade> getTrades(Integer trade_now) {
        ArrayList<Trade> tradeList = new ArrayList<Trade>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        try {
            String selectQuery = "SELECT *  FROM Trades WHERE trade_id = ?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(trade_now)});
            if (cursor.moveToFirst()) {
                do {
                    Trade trade = new Trade();
                    trade.trade_delg_id = cursor.getInt(cursor.getColumnIndex("trade_delg_id"));
                    trade.trade_id = cursor.getInt(cursor.getColumnIndex("trade_id"));
                    trade.delg_no = cursor.getString(cursor.getColumnIndex("delg_no"));
                    trade.scanned_date = cursor.getString(cursor.getColumnIndex("scanned_date"));
                    trade.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
                    trade.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
                    trade.deleted_at = cursor.getString(cursor.getColumnIndex("deleted_at"));
                    // getInt returns 0 for a NULL column, so missing ids read back as 0.
                    trade.trade_user_id = cursor.getInt(cursor.getColumnIndex("trade_user_id"));
                    tradeList.add(trade);

                } while (cursor.moveToNext());
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception e) {
            Log.i("LOG", e.getMessage());

        }

        // An exception leaves the list empty, so an empty result can mean either no rows or a
        // failed query.
        Log.i("LOG", String.valueOf(tradeList.size()));
        return tradeList;


    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
