package com.zenrivik.aios_scicomm;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import java.util.ArrayList;

/**
 * Reads the abstracts table into Abstract_v1 lists and records the shown order of each list in the
 * order_by column.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * list_type picks both the SELECT and the matching temp_eabs fill. Any exception is logged,
     * and the rows read so far are returned. startHour and startMinute are not read here.
     */
    public ArrayList<Abstract_v1> getAbstracts(String abs_type, Enum list_type, boolean is_searched, String day, Integer startHour,
                                               Integer selection_type, Integer startMinute) {
        ArrayList<Abstract_v1> result = new ArrayList();
        ArrayList<String> order_abstracts = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String sql = "SELECT *  FROM abstracts WHERE abs_type = ?";
        // sql2 must keep the same filter and ORDER BY as sql. The temp_eabs IDs it produces become
        // order_by, so if the two drift apart, order_by no longer matches the list on screen.
        String sql2 = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
        String[] parameter = null;

        try {

            if (list_type.equals(MyApplication.Abstracts_type.ListEvaluation)) {
                // mark_id can hold the text 'NULL' or 'null' as well as a real NULL. All three
                // count as "no mark" here.
                sql = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
                parameter = new String[]{String.valueOf(abs_type)};
            } else if (list_type.equals(MyApplication.Abstracts_type.SyncEvaluation)) {
                sql = "SELECT *  FROM abstracts WHERE (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') AND (sync_at is NULL OR sync_at = 'NULL' OR sync_at = 'null') AND (marks_total IS NOT NULL AND marks_total <> 'NULL' AND marks_total <> 'null')";
            } else if (list_type.equals(MyApplication.Abstracts_type.SearchEAbstract)) {
                // "start_by IS NULL" gives 0 for rows with a time and 1 for rows without, so rows
                // with no time sort after all timed ones.
                sql = "SELECT *  FROM abstracts WHERE   is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListAgenda)) {
                sql = "SELECT *  FROM abstracts WHERE is_in_agenda = 1 AND status_id = 2 ORDER BY start_by IS NULL, start_by, hall";
                sql2 = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE is_in_agenda = 1 and status_id = 2  ORDER BY start_by IS NULL, start_by, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListWhatsOnNow)) {
                // The check against the current local time compares text, so start_by and end_by
                // must use the same "YYYY-MM-DD HH:MM:SS" layout that datetime() returns.
                sql = "SELECT * FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
                sql2 = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2 and start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null' AND  (SELECT datetime('now','localtime'))>=start_by AND (SELECT datetime('now','localtime'))<=end_by  ORDER BY start_by IS NULL, start_by, hall";
            } else if (list_type.equals(MyApplication.Abstracts_type.ListProgramSheet)) {
                sql = "SELECT *  FROM abstracts WHERE status_id = 2";
                sql2 = "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE status_id = 2  ";
                // An empty day means no date filter. Otherwise date(start_by) gives "YYYY-MM-DD",
                // so day must use that form to match.
                if (!day.isEmpty()) {
                    sql += " AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null') ";
                    // sqlEscapeString quotes day and doubles any single quote, so the value is
                    // inserted as a literal.
                    sql += " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);

                    // There is no leading space here. The base sql2 ends in spaces, and that keeps
                    // "status_id = 2" and "AND" apart.
                    sql2 += "AND (start_by IS NOT NULL AND start_by <> 'NULL' AND start_by <> 'null')";
                    sql2 += " AND date(start_by) = " + DatabaseUtils.sqlEscapeString(day);
                }

                // Zero or a negative value leaves out the selection-type filter.
                if (selection_type > 0) {
                    sql += " AND selection_type_id = " + selection_type.toString();
                    sql2 += " AND selection_type_id = " + selection_type.toString();
                }
                if (!abs_type.isEmpty()) {
                    // "KA" matches any abs_type that contains KA, such as a longer code. Every
                    // other type must match exactly.
                    if ("KA".equals(abs_type)) {
                        sql += " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                        sql2 += " AND abs_type like " + DatabaseUtils.sqlEscapeString("%" + abs_type + "%");
                    } else {
                        sql += " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                        sql2 += " AND abs_type = " + DatabaseUtils.sqlEscapeString(abs_type);
                    }
                }
                // Both statements end with the same sort, so the row order in the list and the
                // temp_eabs IDs agree.
                sql += " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
                sql2 += " ORDER BY  start_by, parent_category,name_in_grid, hall,abs_no ";
            }


            // With an empty list, this resets is_searched and order_by on every abstract before
            // the query runs.
            if (is_searched) {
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
            if (is_searched) {
                setOrderBy(db, sql2);
            }

            DatabaseManager.getInstance().closeDatabase();

        } catch (Exception ex) {
            Log.i("LOG", ex.getMessage());
        }

        Log.i("LOG", String.valueOf(result.size()));
        return result;
    }

    /**
     * The empty-list branch clears the search flag and order_by on all rows.
     */
    public void clearOrderBy(SQLiteDatabase db, ArrayList<String> abs_ids) {
        //Update Search
        if (abs_ids.size() <= 0) {
            SQLiteStatement stmt = db.compileStatement("UPDATE abstracts SET is_searched = 0, order_by = 0 ");
            stmt.executeUpdateDelete();
        } else {
            String sql = "UPDATE abstracts SET is_searched = 0, order_by = 0 WHERE abs_id IN (?)";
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
     * sql must be an INSERT into temp_eabs(abs_id) that carries its own ORDER BY. The insert order
     * fixes the IDs, and those IDs become order_by.
     */
    public void setOrderBy(SQLiteDatabase db, String sql) {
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
            db.execSQL(sql);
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
}
