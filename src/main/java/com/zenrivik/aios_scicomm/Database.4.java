package com.zenrivik.aios_scicomm;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;

public class Database extends SQLiteOpenHelper{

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
        String[] args=null;
        try{
        // Only this branch binds abs_type through args. The ListProgramSheet branch embeds its
        // values as escaped literals, and the others ignore abs_type.
        if (eType.equals(MyApplication.Abstracts_type.ListEvaluation))
        {
            // NULL checks also reject the literal text 'NULL' and 'null', because those words can
            // be stored in place of a real NULL.
            sql = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
            args =  new String[]{String.valueOf(abs_type)};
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
                setOrderBy(db, sqlOrderBy);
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

}
