package com.zenrivik.aios_scicomm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;

/**
 * Reads here go through DatabaseManager's shared connection, not through this helper's own
 * getReadableDatabase.
 */
public class Database extends SQLiteOpenHelper {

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
            String[] args = null;
            // Only this branch binds an argument. The other replacement queries contain no
            // placeholder, so args stays null.
            if (abstracts_type.equals(MyApplication.Abstracts_type.ListEvaluation)) {
                // Mark filter
                query = "SELECT * FROM abstracts WHERE abs_type = ? AND (mark_id IS NOT NULL AND mark_id <> 'NULL' AND mark_id <> 'null') ORDER BY evaluation_order_by";
                args = new String[]{String.valueOf(_type_id)};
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
            if (_setOrder) setOrderBy(database, order);
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception ex) {
            // On any failure, rows read so far are still returned, so callers may get a partial
            // list.
            Log.i("LOG", ex.getMessage());
        }
        Log.i("LOG", String.valueOf(abstracts.size()));
        return abstracts;
    }


}
