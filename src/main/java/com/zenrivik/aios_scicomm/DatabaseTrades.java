/*
 * Keeps the local Trades table in step with JSON text passed in as a string, and answers count and
 * list queries about it by trade_id. parseTrades replaces the whole table and saveTrades adds a
 * single Trade. Both run inside a transaction, so a failure rolls back their writes. updateTrades
 * applies agenda flags from a JSON array in one transaction. The read methods open the shared
 * database through DatabaseManager, log any exception, and return a default value or whatever they
 * had read so far.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class DatabaseTrades extends DatabaseFeedbackAgendaQueries {

    DatabaseTrades(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Expects a JSON array of objects with can_delete and abs_id. In one transaction it first sets
     * is_in_agenda 0 and can_delete_agenda 1 on every Trades row. It then sets is_in_agenda 1 and
     * can_delete_agenda from can_delete on each listed abstracts row. Unreadable JSON or a missing
     * key throws before setTransactionSuccessful, so endTransaction rolls back the reset as well.
     */
    public void updateTrades(String response) {
        String TAG = "LOG";
        String sql = null;


        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();



        db.beginTransactionNonExclusive();
        try {

            db.execSQL("UPDATE Trades SET is_in_agenda = 0, can_delete_agenda = 1");

            sql = "UPDATE abstracts SET [is_in_agenda]=1, [can_delete_agenda] = ? WHERE [abs_id]=? ";
            SQLiteStatement statement = db.compileStatement(sql);
            JSONArray fields = new JSONArray(response);

            for (int i = 0; i < fields.length(); i++) {


                JSONObject field = fields.getJSONObject(i);
                // getString converts a numeric JSON value to its text, so abs_id may arrive as
                // either a number or a string.
                statement.bindString(1, field.getString("can_delete"));
                statement.bindString(2, field.getString("abs_id"));

                statement.execute();
                // Clears the placeholders before the next object is bound to the same compiled
                // statement.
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

    /**
     * Replaces every trade with the objects in the JSON array, one insert per object using the
     * eight keys bound below.
     */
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

        // If the delete above failed, it is only logged. The inserts still run and can commit on
        // top of the old rows.
        try {
            sql = "INSERT INTO trades ( trade_delg_id, trade_id, delg_no, scanned_date, created_at, updated_at, deleted_at, trade_user_id) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = db.compileStatement(sql);
            JSONArray fields = new JSONArray(response);

            for (int i = 0; i < fields.length(); i++) {


                JSONObject field = fields.getJSONObject(i);


                // A missing key makes getString throw before setTransactionSuccessful, so no row
                // from this response is kept and the deleted rows come back.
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


    /**
     * Inserts one Trade in its own transaction after createTradesTable has run. bindString throws
     * on a null value, and toString throws on a null Integer field, so a Trade with any null field
     * is logged and not stored.
     */
    public void saveTrades(Trade trade) {
        this.createTradesTable();
        String sql = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        db.beginTransactionNonExclusive();
        try {
            sql = "INSERT INTO trades ( trade_delg_id, trade_id, delg_no, scanned_date, created_at, updated_at, deleted_at, trade_user_id) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = db.compileStatement(sql);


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

    /**
     * Counts every scan for trade_id, including repeats of the same delg_no, and returns 0 if the
     * query fails. count(*) always yields exactly one row. For delg_no values A, A and B the
     * result is 3, while tradeUniqueCount gives 2.
     */
    public int tradeTotalCount(Integer trade_now) {
        int pax_total = 0;
        String TAG = "LOG";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        try {


            String query = "SELECT count(*) as  count  from Trades where trade_id=? ";


            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(trade_now)});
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
        // A single space is returned only when the query throws. A delg_no with no rows gives
        // max() = NULL, so the result is null. max compares the stored values, so for text dates
        // the latest one is the largest in text order.
        String scanned_date = " ";
        String TAG = "LOG";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        try {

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



    /**
     * count(DISTINCT) skips rows whose delg_no is NULL.
     */
    public int tradeUniqueCount(Integer trade_now) {
        int pax_uniq = 0;
        String TAG = "LOG";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();


        try {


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


    /**
     * Returns every Trades row for trade_id, in no set order. If a read fails partway, the rows
     * read so far are returned, and the list size is logged either way.
     */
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
                    trade.trade_user_id = cursor.getInt(cursor.getColumnIndex("trade_user_id"));
                    tradeList.add(trade);

                } while (cursor.moveToNext());
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception e) {
            Log.i("LOG", e.getMessage());

        }

        Log.i("LOG", String.valueOf(tradeList.size()));
        return tradeList;


    }


    /**
     * SQLiteOpenHelper calls this when the database file is new; at this level it creates nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    /**
     * Called when the version given to the constructor is higher than the stored one; at this
     * level nothing is migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
