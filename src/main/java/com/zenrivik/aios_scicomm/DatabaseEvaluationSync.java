/*
 * Keeps a local abstracts table in step with evaluation data that arrives as JSON text, and reads
 * it back for browsing and for tracking syncs. parseEvaluationAssignment replaces the set of
 * assigned abstracts: it clears every mark_id, then updates or inserts one row per JSON entry.
 * parseEvaluationSync later overwrites marks and comments on rows matched by mark_id.
 * changeAbstract steps through rows that still carry a mark_id, ordered by evaluation_order_by,
 * and getLastSync reports the largest stored sync_at. A feedbacks table is created on demand and
 * counted by abs_type and feedback_for, with connections borrowed from DatabaseManager and
 * released through closeDatabase.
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
 * Adds evaluation-specific reads and writes on top of DatabaseAbstractSync; the constructor passes
 * its arguments unchanged to the superclass.
 */
abstract class DatabaseEvaluationSync extends DatabaseAbstractSync {

    DatabaseEvaluationSync(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

	/**
	 * Expects a JSON array of abstract objects, each carrying every key read below; getString
	 * throws JSONException when a key is missing. Numbers come back as their text, and a JSON null
	 * comes back as the text null, which is why the read queries also exclude 'null' and 'NULL'.
	 */
	public void parseEvaluationAssignment(String evaluationAssignmentjson){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// All writes below share one transaction, so the mark_id reset and the per-entry writes
		// commit together or not at all.
		db.beginTransactionNonExclusive();
		try{
			// Clearing every mark_id first means an abstract left out of this payload keeps its
			// row but stops matching the mark_id filters in changeAbstract and
			// parseEvaluationSync. A failure here is only logged, and the sync continues.
			db.execSQL("Update abstracts set mark_id = NULL");
		}catch(Exception e){
			Log.i("DataBase","setMakid is null "+e.getMessage());
		}
		// Ids already stored, read once before the loop, decide update versus insert for each
		// entry. The list is not refreshed, so two entries with the same new abs_id both take the
		// insert path.
		ArrayList<Integer> existingAbsIds = new ArrayList<>();
		Cursor cursor = db.rawQuery("select abs_id from abstracts",null);
		if(cursor.moveToFirst()){
			do{
				try {
					// A row whose abs_id cannot be read is logged and left out of the list.
					existingAbsIds.add( cursor.getInt(cursor.getColumnIndex("abs_id")));
				}catch (Exception e){
					Log.i("LOG",e.getMessage());
				}
			}while (cursor.moveToNext());
		}
		cursor.close();
		try{
			// There are 58 SET columns plus the WHERE abs_id, giving 59 positional parameters; the
			// bind sequence below must follow exactly this order.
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

			// Same 58 columns in the same order as the update's SET list, with 58 placeholders
			// (4+16+19+15+4), so both branches bind the same sequence minus the trailing WHERE
			// value.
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

			// Both statements are compiled before parsing; malformed JSON throws to the outer
			// catch, and the mark_id reset is rolled back with everything else.
			JSONArray abstractArray = new JSONArray(evaluationAssignmentjson);

			int aLength = abstractArray.length();
			for(int i=0; i<aLength; i++){
				JSONObject abstractObject = abstractArray.getJSONObject(i);
				// getInt accepts a numeric or numeric-string abs_id; the boxed value is matched
				// against the stored ids with equals.
				if(existingAbsIds.contains(abstractObject.getInt("abs_id"))){
					// Update failures are caught per entry, so a bad entry is logged and skipped
					// while the loop and the transaction carry on.
					try {
						// Parameter index; after the 58 column binds it reaches 59 for the WHERE
						// clause.
						int columns=1;
						// abs_id is written back onto itself; the same value is bound last as the
						// lookup key.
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
						// Position 18 is is_in_agenda, set to 0 whatever the payload holds.
						pstmt.bindString(columns,"0");++columns;
						pstmt.bindString(columns,  abstractObject.getString("is_in_india"));++columns;
						// Position 20 is is_searched, likewise reset to 0.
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
						// Parameter 59, the WHERE abs_id.
						pstmt.bindString(columns, abstractObject.getString("abs_id"));
						pstmt.execute();
						// Clearing bindings lets the same compiled statement be reused for the
						// next entry.
						pstmt.clearBindings();
					}catch (Exception ee){
						Log.i("LOG",ee.getMessage());
					}
				}else {
					// No per-entry catch here: a missing key or a failed insert escapes to the
					// outer catch. That skips setTransactionSuccessful, so the whole batch,
					// including the mark_id reset and earlier updates, is rolled back.
					int columns = 1;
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
					// is_in_agenda and is_searched (positions 18 and 20) are set to 0 on insert,
					// as on update.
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
					// This last increment leaves columns at 59 but that value is not bound, since
					// the insert has only 58 parameters.
					++columns;
					pstmtInsert.execute();
					pstmtInsert.clearBindings();
				}
			}
			// Reached only when parsing and every insert succeeded; otherwise endTransaction rolls
			// back.
			db.setTransactionSuccessful();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		} finally {
			// Runs on success and failure alike, committing only when the transaction was marked
			// successful, then releases the connection.
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Applies mark updates from a JSON array whose objects carry m1 to m5, marks_total, comments,
	 * sync_at, mark_update_count and mark_id. Rows are found by mark_id, so an entry whose mark_id
	 * is no longer stored, for example after parseEvaluationAssignment cleared it, updates nothing
	 * and raises no error.
	 */
	public void parseEvaluationSync(String evaluationSyncJson){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.beginTransactionNonExclusive();

		try{
			// Ten positional parameters, nine SET values then mark_id, bound in that order below.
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

			// Malformed JSON here ends the method with nothing committed.
			JSONArray transectionArray = new JSONArray(evaluationSyncJson);

			int aLength = transectionArray.length();
			// Any exception in the loop stops the remaining entries, and because
			// setTransactionSuccessful is then skipped, updates already executed are rolled back
			// too.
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
			db.setTransactionSuccessful();
		}catch (Exception e){
			Log.i("LOG",e.getMessage());
		} finally {
			db.endTransaction();
			DatabaseManager.getInstance().closeDatabase();
		}
	}
	/**
	 * Returns the neighbouring assigned abstract of the given type relative to order_by along
	 * evaluation_order_by, or null when there is none or the query fails. Example: with rows of
	 * that type at evaluation_order_by 3, 5 and 8, all with a mark_id, order_by 5 with flag 1
	 * gives the row at 8, and any other flag gives the row at 3.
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

			// Parameters are bound as strings in query order, the evaluation_order_by bound first
			// and abs_type second.
			Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(order_by), String.valueOf(type)});
			// LIMIT 1 means the loop body runs at most once.
			if(cursor.moveToFirst()){
				result = new Abstract_v1();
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
					// mark_id is read as an int; the query has already excluded rows where it is
					// NULL or the text null.
					result.mark_id = cursor.getInt(cursor.getColumnIndex("mark_id"));
					// Each mark is copied only when Helper.isNull rejects the stored text;
					// otherwise that field is not assigned here.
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
	 * Returns the largest stored sync_at, or an empty string when no row has a usable value.
	 */
	public String getLastSync(){
		String result= "";
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try{
			// An aggregate without GROUP BY yields one row even when nothing matches, its value
			// then being SQL NULL. The WHERE drops the text forms null and NULL left by JSON
			// nulls, and max compares text values as strings.
			Cursor cursor = db.rawQuery("SELECT max(sync_at) as sync_at from abstracts where sync_at IS NOT NULL and sync_at <> 'null' and sync_at <> 'NULL' and sync_at <> ''",null);
			if(cursor.moveToFirst()){
				do{
					// Turns the NULL from an empty match into the empty string.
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
	 * IF NOT EXISTS makes repeated calls harmless; an existing feedbacks table is left as it is,
	 * even if its columns differ.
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
	 * Returns true when at least one feedback row has this abs_type and feedback_for; it returns
	 * false when the query fails, since count stays 0.
	 */
	public  boolean isFeedbackAbsType(String type, String FeedbackFor){
		int count =0;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try{
			// count(*) always returns exactly one row, so the loop runs once. String.valueOf turns
			// a null argument into the text null, which then matches only rows storing that text.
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
}
