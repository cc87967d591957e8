/*
 * Keeps a local abstracts table in step with JSON sent by the server, and answers an evaluator's
 * questions about that table. parseAbstracts inserts or updates the JSON rows inside one
 * transaction, and getLastSyncAbstracts reports the newest updated_at among server rows. The other
 * methods read or write the same table: section lists per abs_type, per-type counts of allocated
 * and marked rows combined with settings read from SharedPreferences, a pending count, and
 * saveMark, which stores one evaluator's marks. Each method opens the shared database through
 * DatabaseManager and calls closeDatabase on its normal path, so opens and closes stay paired.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The abstracts sync, section lists, and the evaluation status and marks of the logged-in evaluator.
 */
abstract class DatabaseAbstractSync extends DatabaseProgramSearch {

    /**
     * Instance used by getEvaluationStatus to reformat the start and end date strings; the static
     * Helper.isNull is called on the class instead.
     */
    Helper helper = new Helper();

    /**
     * Passes the standard SQLiteOpenHelper arguments up the chain unchanged.
     */
    DatabaseAbstractSync(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Upserts a JSON array of abstract objects into the abstracts table, keyed by abs_id. A row
     * counts as new when its abs_id is not among the ids loaded before the loop starts. All writes
     * share one transaction, so any failure discards the whole batch.
     */
    public void parseAbstracts(String str) {
        Log.i("ABSSYNC", "Sync Start");
        // Nothing is opened or written for null, empty or an exact empty array followed by a
        // newline. An empty array without the newline passes this check but then loops zero times
        // and commits an empty transaction.
        if (str == null || str.isEmpty() || str.equals("[]\n"))
            return;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Snapshot of existing ids taken once, before any writes. Inserted ids are not added to
        // it, so an abs_id that appears twice in one payload goes to the insert branch both times.
        // contains is a linear scan, so the work grows with existing rows times incoming rows.
        ArrayList<String> abstracts_sync = new ArrayList<>();
        String query = "select abs_id from abstracts";
        Cursor crs = db.rawQuery(query, null);
        if (crs.moveToFirst()) {
            do {
                // abs_id is read as text, so the comparison with the JSON value is a string match;
                // "7" and "07" count as different ids.
                abstracts_sync.add(crs.getString(crs.getColumnIndex("abs_id")));
                Log.i("ABSSYNC", crs.getString(crs.getColumnIndex("abs_id")));
            } while (crs.moveToNext());
        }
        crs.close();
        // Non-exclusive transaction: this connection's writes are grouped into one commit while
        // other connections may still read.
        db.beginTransactionNonExclusive();
        try {
            // The 58 SET columns are in the same order as the insert's column list, so both
            // branches bind the same index to the same field; the 59th parameter is the WHERE key.
            SQLiteStatement stmtUpdate = db.compileStatement("UPDATE abstracts SET abs_id = ?, abs_no = ?, abs_type = ?, authors = ?, category = ?, category_id = ?,   ci_ca_user_id = ?, ci_ca_user_name = ?, comments = ?,  created_at = ?,  deleted_at = ?, end_by = ?, evaluation_order_by = ?,hall = ?, hall_id = ?, is_already_published = ?,  is_consider_hp = ?,is_in_agenda = ?, is_in_india = ?, is_searched = ?, judges = ?, keynote_abs_id = ?, lab_research = ?, level = ?, m1 = ?, m2 = ?,  m3 = ?, m4 = ?, m5 = ?, mark_id = ?, mark_update_count = ?, marks_total = ?, misc1 = ?, misc2 = ?, name_in_grid = ?, order_by = ?, pa_user_id = ?, pa_user_name = ?, panel_discussion = ?, parent_category = ?, parent_category_id = ?, platform_id = ?, presentation_type = ?, presentation_type_id = ?, resume = ?,  selection_type = ?, selection_type_id = ?, sno = ?,start_by = ?,  status_id = ?,submitted_at = ?, sync_at = ?,synopsis = ?,   title = ?,update_count = ?,  updated_at = ?, user_id = ?,   user_name = ?" +
                    "WHERE  abs_id = ?");
            SQLiteStatement stmtInsert = db.compileStatement("INSERT INTO abstracts " +
                    "( abs_id, abs_no, abs_type, authors, category, category_id, ci_ca_user_id, ci_ca_user_name, comments, created_at, deleted_at, end_by, evaluation_order_by, hall, hall_id, is_already_published, is_consider_hp, is_in_agenda, is_in_india, is_searched, judges, keynote_abs_id, lab_research, level, m1, m2, m3, m4, m5, mark_id, mark_update_count, marks_total, misc1, misc2, name_in_grid, order_by, pa_user_id, pa_user_name, panel_discussion, parent_category, parent_category_id, platform_id, presentation_type, presentation_type_id, resume, selection_type, selection_type_id, sno, start_by, status_id, submitted_at, sync_at, synopsis, title, update_count, updated_at, user_id, user_name) " +
                    "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // A malformed payload throws here, inside the try, so the transaction ends without
            // being marked successful and nothing is written.
            JSONArray jsonarray = new JSONArray(str);
            int jlen = jsonarray.length();
            for (int i = 0; i < jlen; i++) {
                // getJSONObject and every getString below throw when an element is not an object
                // or a key is absent. That jumps to the catch and rolls back every row already
                // written in this batch.
                JSONObject jsonObject = jsonarray.getJSONObject(i);
                Log.i("ABSSYNC", jsonObject.getString("abs_id"));
                if (!abstracts_sync.contains(jsonObject.getString("abs_id"))) {
                    Log.i("ABSSYNC", "NEW");
                    // All values are bound as text. Android's JSONObject.getString turns numbers
                    // into their text and a JSON null into the text "null", which is why other
                    // queries here filter out 'null' and 'NULL' as well as SQL NULL.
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
                    // is_in_agenda is always stored as "0" on insert, whatever the server sends.
                    stmtInsert.bindString(18, "0");
                    stmtInsert.bindString(19, jsonObject.getString("is_in_india"));
                    // is_searched is likewise always stored as "0".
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
                    // Each object is written before the next is parsed, but the rows only become
                    // visible to other connections when the transaction commits.
                    stmtInsert.execute();
                    // Resets the bindings before the compiled statement is reused for the next
                    // object.
                    stmtInsert.clearBindings();
                } else {
                    Log.i("ABSSYNC", "UPDATE");
                    // Parameter 1 rewrites abs_id to the value it already has, because the WHERE
                    // clause matches on that same value.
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
                    // As on insert, an update resets is_in_agenda to "0", overwriting any local
                    // value.
                    stmtUpdate.bindString(18, "0");
                    stmtUpdate.bindString(19, jsonObject.getString("is_in_india"));
                    // An update also resets is_searched to "0".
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

                    // The WHERE key; it must stay the last parameter, after the 58 SET values.
                    stmtUpdate.bindString(59, jsonObject.getString("abs_id"));
                    stmtUpdate.execute();
                    stmtUpdate.clearBindings();
                }
            }
            // Only reached when every object was written; without it, endTransaction rolls
            // everything back.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            Log.i("LOG", e.getMessage());
        } finally {
            // Runs on success and on failure alike, committing or rolling back, then releases the
            // shared database.
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
    }


    /**
     * Returns the largest updated_at in the table as text, or "" when no usable value exists or
     * the query fails.
     */
    public String getLastSyncAbstracts() {

        String lastSync="";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // MAX over text compares strings, so this depends on updated_at being stored in a
            // format that sorts by time. Rows with SQL NULL or the literal text null are skipped,
            // and so are rows whose abs_id does not cast to a positive integer.
            String query = "SELECT max(updated_at) as sync_at from abstracts where updated_at <> 'null' and updated_at <> 'NULL' and updated_at is not null and CAST(abs_id as int)  > 0";
            Cursor crs = db.rawQuery(query, null);
            // An aggregate query always yields exactly one row; with no matching rows its sync_at
            // is SQL NULL, which the isNull check maps to "".
            if (crs.moveToFirst()) {
                do {
                    Log.e("Database_v1", " sync_at - " + crs.getString(crs.getColumnIndex("sync_at")));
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

    /**
     * Lists the distinct sections, meaning parent category name, id and abs_type, for one
     * abs_type, sorted by parent_category name.
     */
    public ArrayList<Abstract_v1> getSectionsForPtype(String abs_type) {
        ArrayList<Abstract_v1> sectionlist = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            // DISTINCT covers all three columns, so a parent_category that appears with two
            // different ids yields two entries.
            String query = "SELECT Distinct parent_category,parent_category_id,abs_type FROM abstracts " +
                    "WHERE  abs_type =? ORDER BY parent_category";
            // String.valueOf on a null abs_type gives the text "null", so a null argument matches
            // only rows whose abs_type is that literal text.
            Cursor crs = db.rawQuery(query, new String[]{String.valueOf(abs_type)});
            if (crs.moveToFirst()) {
                do {
                    Abstract_v1 section = new Abstract_v1();
                    // getInt converts a text id to an integer; text that is not a number reads as
                    // 0.
                    section.parent_category_id = crs.getInt(crs.getColumnIndex("parent_category_id"));
                    section.parent_category = crs.getString(crs.getColumnIndex("parent_category"));
                    section.abs_type = crs.getString(crs.getColumnIndex("abs_type"));

                    sectionlist.add(section);

                } while (crs.moveToNext());
            }
            crs.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
            // On failure the sections read so far are returned, and closeDatabase is skipped.
            Log.i("LOG", e.getMessage());
        }
        Log.i("LOG", String.valueOf(sectionlist.size()));
        return sectionlist;
    }


    /**
     * Builds one status entry per abs_type that has allocated abstracts and that the stored
     * settings allow to be evaluated. Per-type dates and the evaluate flag come from preferences
     * through getEvaluationStatusByType.
     */
    public ArrayList<EvaluationStatus> getEvaluationStatus(SharedPreferences preferences) {
        ArrayList<EvaluationStatus> evaluationlist = new ArrayList<>();
        // Used only to call getEvaluationStatusByType; its own fields never reach the result.
        EvaluationStatus obStatus = new EvaluationStatus();

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // Allocated means mark_id holds a real value. A type with no such rows produces no
            // group and so no entry at all.
            String query = "SELECT COUNT(mark_id) as 'cnt', abs_type " +
                    "FROM abstracts " +
                    "WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') " +
                    "GROUP BY abs_type ";
            Cursor crs = db.rawQuery(query, null);
            if (crs.moveToFirst()) {
                do {
                    EvaluationStatus typeStatus = new EvaluationStatus();
                    // Read by position: column 0 is cnt and column 1 is abs_type, matching the
                    // select order.
                    typeStatus.allocated = crs.getInt(0);
                    typeStatus.abs_type = crs.getString(1);

                    EvaluationStatus evaluationStatus = obStatus.getEvaluationStatusByType(preferences, typeStatus.abs_type);
                    // Reorders the stored date text from year-first to day-first, keeping the time
                    // part unchanged.
                    typeStatus.start_date = helper.stringToStringDate(evaluationStatus.start_date, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
                    typeStatus.end_date = helper.stringToStringDate(evaluationStatus.end_date, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
                    typeStatus.can_evaluate = evaluationStatus.can_evaluate;

                    // Always true here, because a group only exists when at least one row passed
                    // the mark_id filter.
                    if (typeStatus.allocated > 0) {
                        // Evaluated counts rows of this type where m1 is set. COUNT(mark_id) skips
                        // rows whose mark_id is SQL NULL, but rows holding the text null are still
                        // counted.
                        query = "SELECT COUNT(mark_id) as 'cnt' " +
                                "FROM abstracts " +
                                "WHERE (m1 IS NOT NULL AND m1 <> 'NULL' AND m1 <> 'null') " +
                                "AND abs_type = ?";
                        // Runs on the same open connection while the outer cursor is still open;
                        // the inner cursor is closed before the outer one moves on.
                        Cursor crs1 = db.rawQuery(query, new String[]{String.valueOf(typeStatus.abs_type)});
                        if (crs1.moveToFirst()) {
                            do {
                                typeStatus.evaluated = crs1.getInt(0);
                            } while (crs1.moveToNext());
                        }
                        crs1.close();
                    }
                    // completed is the ratio of evaluated to allocated, set only once something is
                    // evaluated; otherwise it stays as the new EvaluationStatus holds it. For
                    // example, 4 evaluated of 4 allocated gives 4 / 4.
                    if (typeStatus.evaluated > 0)
                        typeStatus.completed = typeStatus.evaluated / typeStatus.allocated;


                    // Types whose can_evaluate is anything other than 1 are counted but dropped
                    // from the list.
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
     * Returns allocated minus evaluated for one abs_type. For example, 10 rows with mark_id set, 4
     * of them with m1 set, gives 6. It returns null when the type has no allocated rows or the
     * query fails.
     */
    public Integer getEvaluationPendingCount(String abs_type) {
        Integer pendingCount = null;

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // The GROUP BY with a fixed abs_type yields at most one row, so the loop below runs
            // zero times or once.
            String query = "SELECT COUNT(mark_id) as 'cnt' " +
                    "FROM abstracts " +
                    "WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') " +
                    "and abs_type = ? " +
                    "GROUP BY abs_type ";
            Cursor crs = db.rawQuery(query, new String[]{String.valueOf(abs_type)});
            // Stays null when no row comes back, which callers receive as null rather than 0.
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
                        // Uses the method's argument rather than a value read from the cursor;
                        // both are the same abs_type here.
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
            // Assigned only after the cursors are closed; an exception before this line leaves
            // pendingCount null.
            pendingCount = count;
        } catch (Exception e) {
        }

        return pendingCount;
    }

    /**
     * Stores the five marks, total and comments for one abstract and sets sync_at to SQL NULL. It
     * returns true unless an exception occurs, so an abs_id that matches no row changes nothing
     * and still returns true.
     */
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

            // String.valueOf on a null Integer stores the text "null". For m1 that is the value
            // the evaluated counts treat as not marked.
            stmtUpdate.bindString(1, String.valueOf(m1));
            stmtUpdate.bindString(2, String.valueOf(m2));
            stmtUpdate.bindString(3, String.valueOf(m3));
            stmtUpdate.bindString(4, String.valueOf(m4));
            stmtUpdate.bindString(5, String.valueOf(m5));
            stmtUpdate.bindString(6, String.valueOf(marks_total));
            // A null comments value makes bindString throw IllegalArgumentException, which lands
            // in the catch and returns false.
            stmtUpdate.bindString(7, comments);
            // The key is bound as text, such as "42". The WHERE clause then matches only if the
            // column's type affinity lets that text compare equal to the stored value.
            stmtUpdate.bindString(8, String.valueOf(abs_id));
            stmtUpdate.execute();

            stmtUpdate.clearBindings();
            db.setTransactionSuccessful();
            // The reset runs only after a successful update. A failed save leaves lastSyncDesc
            // unchanged.
            MyApplication.lastSyncDesc = "";
        } catch (Exception e) {
            // The transaction was never marked successful, so endTransaction below rolls back the
            // update.
            isSaved = false;
            Log.i("LOG", e.getMessage());
        } finally {
            // Closes the transaction whether it succeeded or not, before the shared database is
            // released.
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return isSaved;
    }
}
