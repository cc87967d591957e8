/*
 * Picks a SELECT on the abstracts table from the list-type enum, runs it, and turns each row into
 * an Abstract_v1. The program-sheet list also gets extra filters built from the caller's day,
 * category, selection and type values. The shorter getAbstracts overloads fill in empty or zero
 * filters and chain down to the eight-argument form. The two other seven-argument forms repeat the
 * same work with their own sets of filters. When the caller asks, each form runs clearOrderBy
 * before its query and setOrderBy after closing the cursor, passing an INSERT that repeats the
 * query's filter and sort so that the temp_eabs IDs follow the list's order. Any exception is
 * logged and the list built so far is returned.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

/**
 * Reads here go through DatabaseManager's shared connection, not through this helper's own
 * getReadableDatabase.
 *
 * Reads the abstracts table into Abstract_v1 lists and records the shown order of each list in the
 * order_by column.
 */
abstract class DatabaseAbstractLists extends DatabaseContent {

    /**
     * Only forwards its arguments to DatabaseContent. The class declares no fields, so every
     * method below works only on the connection and arguments it is given.
     */
    DatabaseAbstractLists(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Shortest form: no day, category 0 and no selection types. These values only matter for
     * ListProgramSheet, where empty strings and a zero category add no filter, so every other list
     * type behaves exactly as it does in the full form.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder)
    {
        return getAbstracts(abs_type,eType,updateOrder,"",0,"");
    }

    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder,String day,Integer parentCategoryId,String selectionTypeId)
    {
        // Because selectionTypeId is a String, this call binds to the (String, Integer, String,
        // String) overload below. It does not bind to the two seven-argument forms that take an
        // Integer as their sixth argument, so changing this argument's type would quietly switch
        // implementations.
        return getAbstracts(abs_type,eType,updateOrder,day,parentCategoryId,selectionTypeId,"");
    }

    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder,String day,Integer parentCategoryId,String selectionTypeId,String selectedDay)
    {
        // Passes an empty abstract-ID list, so the abs_id IN filter of the program sheet is never
        // added through this path.
        return getAbstracts(abs_type,eType,updateOrder,day,parentCategoryId,selectionTypeId,selectedDay,"");
    }

    /**
     * Full form. eType picks the SQL. Of the other inputs, abs_type, day, parentCategoryId,
     * selectionTypeId and abstracts narrow the ListProgramSheet query, and abs_type is also bound
     * for ListEvaluation. On the program-sheet path, day, selectionTypeId, abstracts and abs_type
     * are tested with isEmpty and parentCategoryId is unboxed, so none of them may be null there.
     * With updateOrder true, order_by is rewritten on every row of abstracts, not only on the rows
     * returned.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum eType, boolean updateOrder,String day,Integer parentCategoryId,String selectionTypeId,String selectedDay,String abstracts)
    {
        ArrayList<Abstract_v1> result = new ArrayList<Abstract_v1>();
        ArrayList<String> orderBy = new ArrayList<String>();
        // The connection must stay open until setOrderBy has run, because temp_eabs is a temporary
        // table that lives on this same connection.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Default pair, replaced by each branch that sets its own. SyncEvaluation and
        // SearchEAbstract set only sql, so they keep this default sqlOrderBy.
        String sql = "SELECT *  FROM abstracts WHERE abs_type = ?";
        // The default insert numbers the searched abstracts with status 2. The key
        // "parent_category IS NULL" is 0 for rows that have a value and 1 for rows that do not, so
        // rows with a parent category sort first, and "start_by IS NULL" does the same for start
        // times.
        String sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        // Stays empty for every branch except ListEvaluation. The same array is later given to
        // setOrderBy, so the placeholders of sql and sqlOrderBy have to line up with it.
        String[] args={};
        try{
        if (eType.equals(MyApplication.Abstracts_type.ListEvaluation))
        {
            // Evaluation list: rows of the given type that have a mark, in evaluation_order_by
            // order. The mark test rejects SQL NULL as well as the strings 'NULL' and 'null'.
            sql = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
            // This is the only bound argument in this method. It fills the abs_type placeholder of
            // both statements of this branch.
            args =  new String[]{String.valueOf(abs_type)};
            // Same filter and ORDER BY as the SELECT above, so the temp_eabs IDs count the rows in
            // the order the list shows them.
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
        }
        else if (eType.equals(MyApplication.Abstracts_type.SyncEvaluation))
        {
            // Rows that have a mark and a total but no sync time, of any type and any status, in
            // no set order. Because sqlOrderBy keeps the default search insert, updateOrder here
            // numbers the searched rows instead.
            sql = "SELECT *  FROM abstracts WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') AND (sync_at is NULL OR sync_at = 'NULL' OR sync_at = 'null') AND (marks_total IS NOT NULL AND marks_total <> 'NULL' AND marks_total <> 'null')";
        }
        else if (eType.equals(MyApplication.Abstracts_type.SearchEAbstract)) {
            // Same WHERE and ORDER BY as the default sqlOrderBy, which is why this branch can
            // leave that insert unchanged.
            sql = "SELECT *  FROM abstracts WHERE   is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        }
        else if(eType.equals(MyApplication.Abstracts_type.ListAgenda))
        {
            // Agenda: rows flagged for the agenda with status 2 and a start time, earliest first
            // and then by hall. The "start_by IS NULL" key is always 0 here, because rows with no
            // start time have already been filtered out.
            sql = "SELECT *  FROM abstracts WHERE is_in_agenda = 1 AND status_id = 2  AND start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' ORDER BY start_by IS NULL, start_by, hall";
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE is_in_agenda = 1 and status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null'  ORDER BY start_by IS NULL, start_by, hall";
        }
        else if (eType.equals(MyApplication.Abstracts_type.ListWhatsOnNow))
        {
            // Rows running now. datetime('now','localtime') returns text in the form YYYY-MM-DD
            // HH:MM:SS, and its tests against start_by and end_by are text comparisons. They only
            // order correctly when both columns hold that same layout. Both ends of the range are
            // inclusive.
            sql = "SELECT * FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
        }
        else if (eType.equals(MyApplication.Abstracts_type.ListProgramSheet))
        {
            // Program sheet: starts from every row with status 2. Each non-empty filter below adds
            // an AND clause to both the SELECT and the INSERT, in the same order, so the two keep
            // the same set of rows.
            sql = "SELECT *  FROM abstracts WHERE status_id = 2";
            sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2  ";

            if (!day.isEmpty()) {
                sql = sql+ " AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null') ";
                // sqlEscapeString wraps day in single quotes and doubles any quote inside it, so
                // the value stays one SQL string literal. date(start_by) reduces the stored start
                // to YYYY-MM-DD, so a day in that form matches every session on that date whatever
                // its time, and a start_by that SQLite cannot read as a date gives NULL and drops
                // out.
                sql = sql + " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);

                sqlOrderBy = sqlOrderBy+ "AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null')";
                sqlOrderBy = sqlOrderBy + " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);
            }

            // Zero or a negative id means no category filter. The id is an Integer, so its
            // toString is plain digits and needs no quoting.
            if (parentCategoryId > 0) {
                sql = sql + " AND parent_category_id = " + parentCategoryId.toString();
                sqlOrderBy = sqlOrderBy + " AND parent_category_id = " + parentCategoryId.toString();
            }

            if(!selectionTypeId.isEmpty()) {
                // toInList turns the comma-separated text into SQL literals, so "3, 5" becomes
                // 3,5. A value made only of commas and blanks becomes an empty string, which gives
                // IN (); SQLite accepts that and it matches no row.
                String selectionTypeList = toInList(selectionTypeId);
                sql = sql + " AND selection_type_id in (" + selectionTypeList+ ")";
                sqlOrderBy = sqlOrderBy + " AND selection_type_id in (" + selectionTypeList+")";
            }
            if(!abstracts.isEmpty()) {
                // Same conversion for the abstract IDs. The result is built once and appended to
                // both statements, so both test the same list.
                String abstractList = toInList(abstracts);
                sql = sql + " AND abs_id in (" + abstractList + ")";
                sqlOrderBy = sqlOrderBy + " AND abs_id in (" + abstractList + ")";
            }
            if(! abs_type.isEmpty())
            {
                // Only an exact "KA" takes this branch, and it is matched as a substring, '%KA%'.
                // Any type that contains KA is kept, and since SQLite's LIKE ignores case for
                // ASCII letters, "ka" matches too. Every other type must match exactly.
                if("KA".equals(abs_type)) {
                    sql = sql + " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                    sqlOrderBy = sqlOrderBy + " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                }
                else{
                    sql = sql + " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                    sqlOrderBy = sqlOrderBy + " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                }
            }
            // The final sort is by start time, parent category, grid name, hall and abstract
            // number, and it must be the same in both statements. If the insert sorted
            // differently, order_by would disagree with the list.
            sql = sql + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
            sqlOrderBy = sqlOrderBy + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
        }

            // orderBy is never filled, so clearOrderBy takes its whole-table branch here.
            // setOrderBy later writes every row again and leaves NULL on the rows its insert did
            // not list.
            if(updateOrder) {
                clearOrderBy(db,orderBy);
            }
            // args is empty for every branch except ListEvaluation, whose SELECT has one
            // placeholder for abs_type.
            Cursor cursor = db.rawQuery(sql, args);
            // moveToFirst is false for an empty result. Then no objects are made and the list
            // stays empty, but the order update below still runs when updateOrder is set.
            if(cursor.moveToFirst())
            {
                do
                {
                        // One new object per row. abs_id, abs_type and abs_no are read with no
                        // check. Every other column is copied only when Helper.isNull returns
                        // false for its text; otherwise the field keeps whatever value a new
                        // Abstract_v1 starts with.
                        Abstract_v1 a = new Abstract_v1();
                        a.abs_id = cursor.getInt(cursor.getColumnIndex("abs_id"));
                        a.abs_type = cursor.getString(cursor.getColumnIndex("abs_type"));
                        a.abs_no = cursor.getInt(cursor.getColumnIndex("abs_no"));
                        // Integer columns are tested through getString, so the check sees the text
                        // form of the value, and getInt reads it only after that.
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
                        // start_by and end_by stay as text in whatever form the table stores them,
                        // which is also the form the SQL above compares.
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
                        // A present mark_id is what admits a row to the evaluation and sync lists,
                        // so in those lists this value is never SQL NULL.
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("mark_id"))))
                            a.mark_id = cursor.getInt(cursor.getColumnIndex("mark_id"));
                        if (!Helper.isNull(cursor.getString(cursor.getColumnIndex("presentation_type"))))
                            a.presentation_type = cursor.getString(cursor.getColumnIndex("presentation_type"));
                        // m1 to m5 each have their own test, so a row can have some of them set
                        // while others keep their starting values.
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
                    // Rows are added in cursor order, which is the SELECT's ORDER BY, so the list
                    // order is the order that setOrderBy records.
                    result.add(a);
                }
                while (cursor.moveToNext());
            }
            // The cursor is closed before the order update, so the INSERT and UPDATE run on the
            // connection without this method's result set still open.
            cursor.close();
            if(updateOrder) {
                // Runs after the read with the same args. For ListEvaluation this binds abs_type
                // into the insert's placeholder; in the other branches args is empty and their
                // inserts have no placeholder.
                setOrderBy(db, sqlOrderBy, args);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        catch (Exception e)
        {
            // A failure anywhere in the block ends the read. The message is logged and the objects
            // already added are still returned.
            Log.i("LOG",e.getMessage());
        }
        // Logs how many objects are returned, whether or not the read finished.
        Log.i("LOG", String.valueOf(result.size()));

        return result;
    }

    /**
     * Splits on commas, trims each piece and drops empty pieces. Pieces that parse as a long are
     * written back as plain numbers, and the rest become quoted literals with their quotes
     * doubled. For " 12, ,abc,007" the result is 12,'abc',7. Empty or blank-only input gives an
     * empty string.
     */
    private static String toInList(String values)
    {
        StringBuilder sb = new StringBuilder();
        // String.split drops trailing empty pieces, and the isEmpty test drops leading and inner
        // ones, so "1,,2," yields 1,2.
        for (String value : values.split(",")) {
            String item = value.trim();
            if (item.isEmpty()) {
                continue;
            }
            // A comma is added only once something has been kept, so skipped blanks never leave a
            // leading or doubled comma.
            if (sb.length() > 0) {
                sb.append(",");
            }
            try {
                // Long.parseLong accepts an optional sign and drops leading zeros, so "-4" stays
                // -4 and "007" is written as 7.
                sb.append(Long.parseLong(item));
            } catch (NumberFormatException e) {
                // Any piece that is not a whole number, such as "1.5" or "x", goes in as a quoted
                // literal instead of a bare word.
                sb.append(DatabaseUtils.sqlEscapeString(item));
            }
        }
        return sb.toString();
    }

    /*=============================================================================================
      Get abstracts by type id for list
      =============================================================================================*/
    public ArrayList<Abstract_v1> getAbstracts(String _type_id, Enum abstracts_type, boolean _setOrder, String date, Integer type_id, Integer selection_type_id, String abstract_type) {
        // Second seven-argument form. _type_id is the abstract type: it is bound for
        // ListEvaluation and used as a filter on the program sheet, whose only other filters here
        // are the date and a single selection_type_id. Unlike the eight-argument form, its agenda
        // query does not require a start time.
        ArrayList<Abstract_v1> abstracts = new ArrayList<Abstract_v1>();
        // Never filled, so clearOrderBy below always takes its whole-table branch.
        ArrayList<String> oriOrderBy = new ArrayList<String>();
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        String query = "SELECT * " +
                " FROM abstracts" +
                " WHERE abs_type = ?";
        // Default insert, left in place by the SyncEvaluation and SearchEAbstract branches.
        String order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        try {
            String[] args = {};
            // Only this branch binds an argument. The other replacement queries contain no
            // placeholder, so args stays empty.
            if (abstracts_type.equals(MyApplication.Abstracts_type.ListEvaluation)) {
                // Mark filter
                query = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
                args = new String[]{String.valueOf(_type_id)};
                // Carries the same placeholder, which the same args fill when setOrderBy runs.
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
                // Here start_by may be NULL. The key "start_by IS NULL" sorts those rows after all
                // the timed ones, and the insert uses the same sort, so their order_by values also
                // come last.
                order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE is_in_agenda = 1 and status_id = 2  ORDER BY start_by IS NULL, start_by, hall";


            } else if (abstracts_type.equals(MyApplication.Abstracts_type.ListWhatsOnNow)) {
                // get abstracts running now
                query = "SELECT * FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
                // Same time-window test as the SELECT: both ends inclusive and compared as text,
                // so it depends on start_by and end_by having the layout that datetime returns.
                order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";




            }else if (abstracts_type.equals(MyApplication.Abstracts_type.ListProgramSheet)) {
                // Program sheet base: every row with status 2, narrowed by the non-empty filters
                // below. date, selection_type_id and _type_id are used without null checks on this
                // path.
                query = "SELECT * " +  " FROM abstracts" + " WHERE status_id = 2";
                order = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2  ";

                if(!date.isEmpty()) {
                    // quotes are doubled so the value stays inside the SQL literal
                    String safeDate = date.replace("'", "''");
                    // The value sits inside the single quotes added here, which gives the same
                    // literal that sqlEscapeString builds in the other forms. It is compared with
                    // date(start_by), so it should be in the form YYYY-MM-DD.
                    query = query + " AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null') "+" AND date(start_by) = '" +safeDate+"'";
                    order = order + "AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null')" +" AND date(start_by) = '" +safeDate+"'";
                }
                // selection_type_id is unboxed for this test, so it must be non-null on this path.
                // Zero or less skips the filter, and the digits need no quoting.
                if(selection_type_id>0){
                    query = query + " AND selection_type_id = " + String.valueOf(selection_type_id);
                    order = order + " AND selection_type_id = " + String.valueOf(selection_type_id);
                }

                // the abstract type filter uses the first argument
                if(!_type_id.isEmpty()){
                    // The KA test compares the raw argument, so only an exact "KA" takes the LIKE
                    // branch, and it then keeps every type that contains KA in any ASCII case.
                    String safeType = _type_id.replace("'", "''");
                    if("KA".equals(_type_id)){
                        query = query + " AND abs_type like '%" + safeType+"%'";
                        order = order + " AND abs_type like '%" + safeType+"%'";
                    }else{
                        query = query + " AND abs_type = '" + safeType+"'";
                        order = order + " AND abs_type = '" + safeType+"'";
                    }

                }


                         // Both statements get the same final sort, so the insert numbers the rows
                         // in list order.
                         query = query + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
                         order = order + " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
            }


            // Runs before the SELECT. None of the queries read order_by, so clearing it first does
            // not change which rows come back or their order.
            if (_setOrder) clearOrderBy(database, oriOrderBy);


            // args holds a value only for ListEvaluation, whose query has the one placeholder.
            Cursor cursor = database.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    // If the table lacks one of the named columns, getColumnIndex returns -1 and
                    // the getString call that follows throws. The read then ends in the catch
                    // below.
                    Abstract_v1 e_abstract = new Abstract_v1();
                    e_abstract.abs_id = cursor.getInt(cursor.getColumnIndex("abs_id"));
                    e_abstract.abs_type = cursor.getString(cursor.getColumnIndex("abs_type"));
                    e_abstract.abs_no = cursor.getInt(cursor.getColumnIndex("abs_no"));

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

                    // start_by and end_by are kept as text, in the same layout the queries above
                    // compare.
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
                    // The sync list only admits rows where marks_total is present, so for those
                    // rows this field is always set from the table.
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


                    // List order follows the cursor, and so follows the query's ORDER BY.
                    abstracts.add(e_abstract);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // Gets the same args as the SELECT; in the ListEvaluation branch they fill the
            // insert's single placeholder.
            if (_setOrder) setOrderBy(database, order, args);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            // The message is logged and the partly filled list is returned to the caller.
            Log.i("LOG", ex.getMessage());
        }
        Log.i("LOG", String.valueOf(abstracts.size()));
        return abstracts;
    }

    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum list_type, boolean updateOrder, String day, Integer startHour,
                                               Integer selection_type, Integer startMinute) {
        // Third seven-argument form. It filters the program sheet by day, one selection type and
        // the abstract type, and escapes text values with sqlEscapeString. Like the second form,
        // its agenda list also takes rows that have no start time.
        ArrayList<Abstract_v1> result = new ArrayList();
        ArrayList<String> order_abstracts = new ArrayList<>();

        // Must stay open until setOrderBy has finished, since temp_eabs is created on this
        // connection.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String sql = "SELECT *  FROM abstracts WHERE abs_type = ?";
        // sqlOrderBy must keep the same filter and ORDER BY as sql. The temp_eabs IDs it produces become
        // order_by, so if the two drift apart, order_by no longer matches the list on screen.
        String sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        // Filled only by the ListEvaluation branch, then given unchanged to both rawQuery and
        // setOrderBy.
        String[] parameter = {};

        try {

            // list_type is compared by equals against each constant in turn. A value that matches
            // none of them leaves the defaults above in place.
            if (list_type.equals(MyApplication.Abstracts_type.ListEvaluation)) {
                sql = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
                parameter = new String[]{String.valueOf(abs_type)};
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
            } else if (list_type.equals(MyApplication.Abstracts_type.SyncEvaluation)) {
                // Sync list: marked, totalled and unsynced rows in no set order. It leaves
                // sqlOrderBy at the search insert.
                sql = "SELECT *  FROM abstracts WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') AND (sync_at is NULL OR sync_at = 'NULL' OR sync_at = 'null') AND (marks_total IS NOT NULL AND marks_total <> 'NULL' AND marks_total <> 'null')";
            } else if (list_type.equals(MyApplication.Abstracts_type.SearchEAbstract)) {
                sql = "SELECT *  FROM abstracts WHERE   is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListAgenda)) {
                // Rows without a start time are allowed; "start_by IS NULL" puts them after the
                // timed ones.
                sql = "SELECT *  FROM abstracts WHERE is_in_agenda = 1 AND status_id = 2 ORDER BY start_by IS NULL, start_by, hall";
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE is_in_agenda = 1 and status_id = 2  ORDER BY start_by IS NULL, start_by, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListWhatsOnNow)) {
                sql = "SELECT * FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListProgramSheet)) {
                // Every row with status 2, before the optional filters. day, selection_type and
                // abs_type are used without null checks on this path.
                sql = "SELECT *  FROM abstracts WHERE status_id = 2";
                sqlOrderBy = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2  ";
                if (!day.isEmpty()) {
                    sql += " AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null') ";
                    // date(start_by) reduces the start to YYYY-MM-DD, so every session on that day
                    // matches whatever its time. A start that SQLite cannot read as a date gives
                    // NULL and drops out.
                    sql += " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);

                    // There is no leading space here. The base sqlOrderBy ends in spaces, and that keeps
                    // "status_id = 2" and "AND" apart.
                    sqlOrderBy += "AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null')";
                    sqlOrderBy += " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);
                }

                // Unboxed for the test, so selection_type must be non-null when the list type is
                // ListProgramSheet. toString gives plain digits that need no quotes.
                if (selection_type > 0) {
                    sql += " AND selection_type_id = " + selection_type.toString();
                    sqlOrderBy += " AND selection_type_id = " + selection_type.toString();
                }
                if (!abs_type.isEmpty()) {
                    // An exact "KA" becomes the substring pattern '%KA%', which keeps any type
                    // that contains it; every other value must match exactly. Both are escaped
                    // literals, since parameter stays empty in this branch.
                    if ("KA".equals(abs_type)) {
                        sql += " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                        sqlOrderBy += " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                    } else {
                        sql += " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                        sqlOrderBy += " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                    }
                }
                // Same suffix on both statements, so the insert lists the rows in exactly the
                // SELECT's order.
                sql += " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
                sqlOrderBy += " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
            }


            // With an empty list, this resets order_by on every abstract before the query runs.
            if (updateOrder) {
                clearOrderBy(db, order_abstracts);
            }

            // parameter holds one value for ListEvaluation and none otherwise, which matches the
            // placeholders of the chosen SELECT.
            Cursor c = db.rawQuery(sql, parameter);

            // An empty result skips the loop. The list comes back empty, but the order update
            // below still runs when updateOrder is set.
            if (c.moveToFirst()) {
                do {
                    // Copies three columns directly and guards the rest with Helper.isNull on
                    // their text, as in the other forms.
                    Abstract_v1 abstract1 = new Abstract_v1();
                    abstract1.abs_id = c.getInt(c.getColumnIndex("abs_id"));
                    abstract1.abs_type = c.getString(c.getColumnIndex("abs_type"));
                    abstract1.abs_no = c.getInt(c.getColumnIndex("abs_no"));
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
                    // In the evaluation and sync lists mark_id is never SQL NULL, because their
                    // WHERE clauses exclude it.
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

                    // Added in cursor order, which is the order that setOrderBy writes into
                    // order_by.
                    result.add(abstract1);
                } while (c.moveToNext());
            }

            c.close();

            if (updateOrder) {
                // Runs with the same parameter array as the SELECT, after the cursor has been
                // closed.
                setOrderBy(db, sqlOrderBy, parameter);
            }

            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception ex) {
            // The message is logged and the list as filled so far is returned.
            Log.i("LOG", ex.getMessage());
        }

        // Logs the size of the returned list, on success and on failure alike.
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
            // Every call in this class passes a list created empty just before, so from these
            // methods only this branch runs. With no WHERE clause, it sets order_by to 0 on every
            // row of abstracts.
            SQLiteStatement stmt = db.compileStatement("UPDATE abstracts SET order_by = 0 ");
            stmt.executeUpdateDelete();
        } else {
            // This branch binds the joined IDs as one string value to the single placeholder.
            String sql = "UPDATE abstracts SET order_by = 0 WHERE abs_id IN (?)";
            int total = abs_ids.size();
            String ids = "";
            // total starts at the list size and falls by one on each pass. A comma follows an ID
            // while more than one is left.
            for (int i = 0; i < abs_ids.size() - 1; i++) {
                ids += abs_ids.get(i);
                if (total > 1) ids += ",";
                total -= 1;
            }

            // After the loop total is 1 for any non-empty list, so the statement runs whenever
            // this branch is taken.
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
            // temp_eabs is TEMPORARY, so it belongs to this connection and is not dropped here. If
            // it already exists, the CREATE throws, the error is logged, and the method goes on
            // with the table as it is. AUTOINCREMENT numbers a fresh table's rows from 1 in insert
            // order.
            db.execSQL("CREATE TEMPORARY TABLE temp_eabs(ID INTEGER PRIMARY KEY AUTOINCREMENT, abs_id  INT);");
        } catch (Exception ex) {
            Log.i("DataBase", "setOrderBy" + ex.getMessage());
        }

        // Each step has its own try, so a failed insert is logged and the UPDATE below still runs
        // against whatever temp_eabs holds.
        try {
            //Fill table temp_eabs
            db.execSQL(sql, args);
        } catch (Exception ex) {
            Log.i("DataBase", "setOrderBy" + ex.getMessage());
        }


        //Update order by
        try {
            // Each row of abstracts gets the ID of its temp_eabs row, or NULL when its abs_id was
            // not inserted. For example, inserting abs_ids 7, 3 and 9 into an empty table gives
            // IDs 1, 2 and 3. Abstract 7 then gets order_by 1, abstract 3 gets 2, abstract 9 gets
            // 3, and every other abstract gets NULL in place of the 0 that clearOrderBy wrote.
            SQLiteStatement stmt = db.compileStatement("UPDATE abstracts SET order_by = (SELECT ID FROM temp_eabs WHERE abstracts.abs_id = temp_eabs.abs_id);");
            stmt.executeUpdateDelete();
        } catch (Exception ex) {
            // Errors here are logged and not rethrown, so getAbstracts returns its list whether or
            // not the order update succeeded.
            Log.i("DataBase", "setOrderBy" + ex.getMessage());
        }
    }
}
