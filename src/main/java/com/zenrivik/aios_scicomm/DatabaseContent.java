/*
 * Stores content that arrives as JSON array strings in local SQLite tables (assets, page-to-asset
 * links, splash images, PDFs and pages) and reads rows back into MyMenu, Page, Asset and
 * PageAssetMap objects. Each insert method first runs its matching CREATE TABLE IF NOT EXISTS
 * method, then opens the shared database through the DatabaseManager singleton and writes all
 * array elements in one transaction before closing. Each reader opens the database, runs one
 * query, copies chosen cursor columns into fresh model objects and calls closeDatabase. Most
 * exceptions are caught and logged under the tag LOG, so callers see null or an empty list rather
 * than an error, except in assetId, which has no catch.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract because it does not implement SQLiteOpenHelper's abstract onCreate and onUpgrade, so a
 * concrete subclass must supply them. The methods here get their SQLiteDatabase from
 * DatabaseManager rather than from this helper directly.
 */
abstract class DatabaseContent extends SQLiteOpenHelper {

    /**
     * Passes the file name, cursor factory and schema version unchanged to SQLiteOpenHelper, which
     * compares the version with the stored one to decide whether the subclass's onCreate or
     * onUpgrade runs.
     */
    DatabaseContent(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * IF NOT EXISTS makes repeated calls harmless, but an existing menu_table keeps its old
     * columns, so a column added to this statement only appears in databases created after the
     * change. getMenu reads id, page_id, title, banner_asset_id and order_by from this table.
     */
    public void createMenuTable() {
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try {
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
     * Expects a JSON array of objects that each carry all nine keys. A missing key, malformed JSON
     * or an asset_id already in the table throws inside the loop, which skips
     * setTransactionSuccessful, so endTransaction in the finally block rolls back every row of
     * this call.
     */
    public void insertAsset(String asset) {
        // Runs before the transaction starts because createAssetTable opens and closes the
        // database on its own.
        createAssetTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        // Groups every row into a single commit instead of one commit per insert.
        db.beginTransactionNonExclusive();
        try {
            // Compiled once and reused for each element; the nine values are bound by position in
            // the order the columns are listed here.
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
                // getString hands every value over as text; because is_visible has INTEGER
                // affinity, SQLite stores numeric text such as "1" as the integer 1, which the
                // is_visible > 0 filters in the readers depend on.
                stmt.bindString(9, jsonObject.getString("is_visible"));
                stmt.execute();
                // Clearing after each row keeps a value bound for one element from carrying over
                // into the next.
                stmt.clearBindings();
            }
            // Reached only after every element has been inserted; without this call endTransaction
            // discards the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }
    /**
     * Writes page-to-asset links in the same all-or-nothing way as insertAsset. A pam_id that
     * already exists makes the batch fail and roll back. asset_id and page_id arrive as text and
     * are stored as integers through column affinity.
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
     * Writes splash image rows with twelve bound columns in one transaction. Every listed key must
     * be present in each element, or the whole batch is rolled back.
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
     * Replaces the whole contents of pdf_newtable with the array's rows. Each pdf_file value is a
     * Base64 string, decoded with Base64.DEFAULT into a BLOB.
     */
    public void insertPdf(String pdf) {
        createPdfTable();
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        // The delete runs after beginTransactionNonExclusive, so if a later parse or insert fails,
        // endTransaction undoes the delete too and the previous PDFs stay in place.
        db.execSQL("DELETE FROM pdf_newtable");
        try {
            SQLiteStatement stmt = db.compileStatement("INSERT INTO pdf_newtable ([id],[pdf_file]) VALUES (?,?)");
            JSONArray jsonArray = new JSONArray(pdf);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                stmt.bindString(1, jsonObject.getString("id"));
                // An empty pdf_file leaves position 2 unbound after the previous clearBindings, so
                // the row gets NULL. For example, {"id":"4","pdf_file":""} stores row 4 with a
                // NULL pdf_file. Text that is not valid Base64 makes decode throw
                // IllegalArgumentException, which the catch below turns into a rollback.
                if(!jsonObject.getString("pdf_file").isEmpty()) {
                    stmt.bindBlob(2, Base64.decode(jsonObject.getString("pdf_file"), Base64.DEFAULT));
                }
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
     * Inserts page rows with fifteen columns, including the page_data and back_to_main values that
     * getPagesData reads later. As in the other insert methods, any failing element rolls back the
     * entire array.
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
                // getInt accepts either a JSON number or numeric text, so "12" and 12 both bind as
                // "12". A non-numeric page_id, section_id or parent_category_id throws
                // JSONException and aborts the batch.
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
     * page_id is declared AUTOINCREMENT, but insertPages always supplies it, so generated ids only
     * appear for rows inserted without one. is_visible defaults to 1, making such rows visible to
     * the is_visible > 0 queries.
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
    /**
     * Schema for insertAsset and getAssets. asset_id is the primary key, so each id can appear at
     * most once, and the IN lookup in getAssets matches at most one row per listed id.
     */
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

    /**
     * Link table between pages and assets, filled by insertPam. It is read by page_id in assetId
     * and by asset_id in getPAM.
     */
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

    /**
     * Holds only an id and a nullable BLOB; insertPdf clears and refills it on every call.
     */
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
    /**
     * Schema for insertSplashScreen; image_width, image_height and screen_size are TEXT, so their
     * values are stored as the strings received.
     */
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
     * Creates the trades table with the same open, execSQL and close sequence as the other create
     * methods. No insert or query method in this class touches it.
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
 * Returns the row whose id matches, or null if there is none or the query fails. Because id is the
 * primary key, the loop runs at most once. A null id becomes the text "null", which matches no
 * row. Only five fields of MyMenu are filled.
 */
public MyMenu getMenu(Integer id){
        MyMenu menu = null;
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        try{
            Cursor cs = db.rawQuery("SELECT * from menu_table where id = ?", new String[]{String.valueOf(id)});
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
     * Lists the page_asset_map rows for one page that have is_visible above 0, filling only
     * asset_id and page_id. There is no catch here, so a query error reaches the caller directly.
     */
    public ArrayList<PageAssetMap> assetId(Integer page_id){
        SQLiteDatabase db =  DatabaseManager.getInstance().openDatabase();
        PageAssetMap pam;
        ArrayList<PageAssetMap> pam_list = new ArrayList<PageAssetMap>();
        Cursor cs = db.rawQuery("SELECT * from page_asset_map where is_visible > 0 and page_id = ?",new String[]{String.valueOf(page_id)});
        // A fresh cursor sits before the first row, so moveToNext here behaves like moveToFirst
        // and returns false when there are no rows.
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
     * Looks up one page by primary key and fills every Page field this class stores except the
     * timestamps and is_visible. Returns null when no row matches or the query throws.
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
     * Substring search over visible pages that returns only id, type, data and name. It can match
     * many rows, in no defined order.
     */
    public ArrayList<Page> ProgramSheetAndBook(String page_name){

        Page page;
        ArrayList<Page> page_list = new ArrayList<Page>();
        try {
            String selectQuery = "SELECT  page_id, page_type,page_data,page_name " +
                    " FROM pages where page_name like   ? and is_visible > 0";

            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Wrapping the argument in % makes LIKE match anywhere in page_name, and SQLite's
            // default LIKE ignores ASCII case, so "book" finds "Program Book". An empty argument
            // becomes "%%" and matches every non-null name. A % or _ inside page_name still acts
            // as a wildcard.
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
     * Takes a comma-separated id list and returns matching assets. An empty string skips the WHERE
     * clause and returns every asset, visible or not. A null argument throws inside the try, so
     * the result is an empty list.
     */
    public ArrayList<Asset> getAssets(String asset_ids){

        Asset asset;
        ArrayList<Asset> asset_list = new ArrayList<Asset>();
        try {
            String query = "SELECT  asset_id,asset_name, asset_data,asset_type,content_type FROM asset  ";
            String[] args = new String[0];
            if(!asset_ids.isEmpty()){
                // One placeholder is added per part. For example, "3, 7" splits into ["3"," 7"],
                // is trimmed to ["3","7"] and gives "where asset_id in (?,?)". A trailing comma as
                // in "3," yields just ["3"], because split drops trailing empty strings.
                String[] ids = asset_ids.split(",");
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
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
     * Finds every page linked to an asset. Unlike assetId, it does not filter on is_visible, so
     * hidden links are returned too.
     */
    public ArrayList<PageAssetMap> getPAM(Integer asset_id){

        PageAssetMap pam;
        ArrayList<PageAssetMap> pam_list = new ArrayList<PageAssetMap>();
        try {
            // asset_id is an Integer, so the concatenation can only add digits, a minus sign or
            // "null". "asset_id = null" is never true in SQL, so a null argument returns an empty
            // list.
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
}
