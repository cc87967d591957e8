/*
 * Keeps the app's local SQLite copies of feedback, of the agenda flags on abstracts, and of user
 * queries with their replies, and moves them between JSON text and model objects. Each method
 * borrows the shared connection through DatabaseManager.openDatabase and, on its normal path,
 * hands it back with closeDatabase, so nested calls such as saveQuery calling createQueryTable
 * only raise and lower the open count. The parse and update methods replace a whole table or a
 * whole flag set inside one transaction, so a JSON or binding error rolls everything back, the
 * delete or reset included. Rows saved by saveQuery with a null queryId keep a SQL NULL QueryId,
 * which is how getQueriesForSync finds them. The query reads join Queries to abstracts on AbsId
 * and AbsType.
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

/**
 * Everything below the query methods comes from DatabaseEvaluationSync; the constructor only
 * forwards its arguments.
 */
abstract class DatabaseFeedbackAgendaQueries extends DatabaseEvaluationSync {

    DatabaseFeedbackAgendaQueries(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns null when no row matches. With several matches each pass builds a fresh Feedback, so
     * the last row read wins. absType is matched against the feedback_for column, not abs_type,
     * and abs_id is not read back.
     */
    public Feedback GetAbstractsFeedback(String absId,String userid,String absType){
        Feedback feedback=null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            String query = "SELECT * from feedbacks where abs_id=?"+" and user_id=?"+" and feedback_for = ?";
            // String.valueOf keeps the bind array free of Java nulls: a null argument becomes the
            // text null, which matches no stored row.
            Cursor c = db.rawQuery(query, new String[]{ String.valueOf(absId),String.valueOf(userid),String.valueOf(absType)});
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

    /**
     * Returns false when any step throws. A null user_id fails on toString, and bindString refuses
     * a null feedback_for, rating, suggestions or abs_type, so no row is written in those cases.
     */
    public boolean SaveFeedback(Feedback feedback){
        CreateFeedbackTable();
        CreateFeedbackTable();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean isSaved=true;
        try {
            String sql = "INSERT INTO feedbacks (user_id, feedback_for, rating, suggestions, abs_type, abs_id) values (?, ?, ?, ?, ?, ?);";
            SQLiteStatement stmt = db.compileStatement(sql);
            stmt.bindString(1, feedback.user_id.toString());
            stmt.bindString(2, feedback.feedback_for);
            stmt.bindString(3, feedback.rating);
            stmt.bindString(4, feedback.suggestions);
            stmt.bindString(5, feedback.abs_type);
            // abs_id is the only optional field. A null value is stored as empty text rather than
            // SQL NULL, and getSyncFeedbacks later reads that back as 0.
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
     * Lists every stored feedback row for one user in table order, with all six columns. The list
     * is empty when there are no rows or when the query throws.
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
                    // An abs_id that SaveFeedback saved as empty text comes back here as 0,
                    // because the cursor converts non-numeric text to 0.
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
    /**
     * Replaces all stored feedback with the objects in a JSON array. Each object must carry
     * user_id, abs_type, feedback_for, rating, suggestions, platform_id and abs_id.
     */
    public void parseFeedbacks(String json)
    {
        CreateFeedbackTable();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The delete and every insert are committed together only when endTransaction runs after
        // setTransactionSuccessful. Until then the old rows can still be restored.
        db.beginTransactionNonExclusive();
        // A failing delete is only logged and the inserts still run, so in that case the new rows
        // are added beside the old ones.
        try{db.execSQL("delete from feedbacks");
        }catch (Exception ex){
            Log.i("DataBase", "setMakid is null " + ex.getMessage());}
        try {
            String sql = "INSERT INTO feedbacks (user_id, abs_type,feedback_for,rating,suggestions, platform_id,abs_id) values (?, ?, ?, ?, ?, ?,?);";
            SQLiteStatement stmt = db.compileStatement(sql);
            JSONArray jsonarray;
            jsonarray = new JSONArray(json);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // getString turns JSON numbers into text, so 42 is bound as the string 42. A
                // missing key throws JSONException, which skips setTransactionSuccessful and
                // undoes the delete too. For example, three objects where the third lacks rating
                // leave the table exactly as it was.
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
            // endTransaction commits only if setTransactionSuccessful ran. Otherwise everything
            // since beginTransactionNonExclusive is undone.
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

    }
    /**
     * Writes addToAgenda as given into is_in_agenda for one abstract; for example, (12, 1) sets
     * the row with abs_id 12 to 1. Both values are ints concatenated into the SQL text. Errors are
     * ignored, and an abs_id with no row updates nothing.
     */
    public void addToAgenda(int abs_id, int addToAgenda){
        String query="UPDATE abstracts SET is_in_agenda = "+addToAgenda+" WHERE abs_id = "+abs_id;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            db.execSQL(query);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {

        }
    }
    /**
     * Makes the agenda flags match the JSON list. First every abstract is reset to is_in_agenda 0
     * and can_delete_agenda 1. Then each listed abs_id gets is_in_agenda 1 together with its
     * can_delete value.
     */
    public void updateAgendas(String json)
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        try {
            db.execSQL("UPDATE abstracts SET is_in_agenda = 0, can_delete_agenda = 1");
            String sql = "UPDATE abstracts SET [is_in_agenda]=1, [can_delete_agenda] = ? WHERE [abs_id]=? ";
            SQLiteStatement stmt = db.compileStatement(sql);
            JSONArray jsonarray;
            jsonarray = new JSONArray(json);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // Example: the list [{abs_id:5, can_delete:0}] leaves abstract 5 at 1/0 and every
                // other abstract at 0/1. An abs_id with no abstracts row matches nothing and is
                // passed over without error.
                stmt.bindString(1, jsonobject.getString("can_delete"));
                stmt.bindString(2, jsonobject.getString("abs_id"));

                stmt.execute();
                stmt.clearBindings();
                Log.i("LOG","Agenda");
            }
            // A bad entry anywhere in the list also rolls back the reset, so the previous flags
            // remain.
            db.setTransactionSuccessful();
        }catch (Exception e){
            Log.i("LOG",e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }

    }
    /**
     * Unlike the reset in updateAgendas, this sets can_delete_agenda to 0 as well as clearing
     * is_in_agenda for every abstract.
     */
    public void clearAgendas()
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        try{db.execSQL("UPDATE abstracts SET is_in_agenda = 0, can_delete_agenda = 0");
            db.setTransactionSuccessful();
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }catch (Exception ex){
            Log.i("LOG", ex.getMessage());

        }
    }
    /**
     * IF NOT EXISTS keeps an existing table and its rows, so saveQuery and insertUsersQuery can
     * call this first every time. The inserts in this class never write IsProcessing, IsAnonymous,
     * IsReply or updated_at, so those columns stay at their defaults of 0 or NULL.
     */
    public void createQueryTable()
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try
        {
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
    /**
     * Inserts one query or reply. Null numeric arguments become SQL NULL, and a null queryId is
     * what marks the row for getQueriesForSync. userName, query and absType must not be null:
     * bindString refuses null, the exception is logged and no row is written.
     */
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


            // The zero-padded yyyy-MM-dd HH:mm:ss form sorts as text in time order, so ordering by
            // created_at as text, as getRepliesList does, follows time.
            stmt.bindString(10, Helper.getDateTime("yyyy-MM-dd HH:mm:ss"));


            stmt.executeUpdateDelete();
            DatabaseManager.getInstance().closeDatabase();
        }catch(Exception ex)
        {
            Log.i("LOG",ex.getMessage());
        }
    }

    /**
     * Replaces the whole Queries table with the JSON list, including rows still waiting to be
     * returned by getQueriesForSync.
     */
    public void insertUsersQuery(String json) {
        createQueryTable();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.beginTransactionNonExclusive();
        // The delete runs inside the transaction, so a failure later in the method rolls it back
        // along with the inserts.
        db.execSQL("DELETE FROM Queries");
        try {
            String sql="INSERT INTO Queries ([QueryId],[UserId],[UserName],[Queries],[AbsType],[AbsId],[ReplyforId],[RepliedByUserId],[RepliedByUserName]," +
                    "[created_at]) VALUES (?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);
            JSONArray jsonarray;
            jsonarray = new JSONArray(json);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                // Every value is bound as text. getString turns a JSON null into the text null,
                // and getQueryList's ReplyforId = 'null' test matches that value. SQLite converts
                // numeric text placed in INT columns, so a QueryId of 5 sent as text is stored as
                // the integer 5. Rows inserted here never have a SQL NULL QueryId.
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
    /**
     * Returns the rows that have no QueryId yet, that is, the rows saveQuery stored with a null
     * queryId. The cursor reads NULL as 0, so each entry's QueryId, and any null AbsId, ReplyforId
     * or RepliedByUserId, comes back as 0.
     */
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
    /**
     * Lists top-level queries, meaning those whose ReplyforId is SQL NULL (from saveQuery), the
     * text null (a JSON null from insertUsersQuery) or 0, together with the abstract's number and
     * title. The inner join drops any query whose AbsId and AbsType match no abstracts row. SQLite
     * matches names without regard to case, so queries and Username refer to the Queries table and
     * its UserName column.
     */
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
     * Returns an empty Query rather than null when nothing matches, and replies never match
     * because of the ReplyforId test. A null queryId is bound as the text null and matches
     * nothing. Bound text such as 7 still equals an INT QueryId of 7, because SQLite applies the
     * column's numeric affinity to the comparison.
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
                // If several rows share the QueryId, the fields of the last row overwrite the
                // earlier ones.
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
    /**
     * Returns the replies that point at queryId, newest created_at first, including who replied.
     * Only replies whose abstract exists in abstracts appear.
     */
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
     * Counts every row of Queries by stepping through the cursor, which gives the same figure as
     * the getCount logged just before. Any error, such as the table not existing yet, yields 0.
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
    /**
     * Returns 0 in every case because count is never changed. The loop only reads mark_id from
     * each abstracts row with that fixed abs_id and discards it, so the method's only visible
     * effect is the log line.
     */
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
}
