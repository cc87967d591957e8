/*
 * Reads the filter choices for the programme screen and runs the abstract search over the local
 * abstracts table. The hall, date and category lists each begin with "Any", and searchAbstract
 * treats "Any" in any letter case as no filter, so those lists can feed its parameters directly.
 * searchAbstract returns nothing: it stores its result in the table by resetting is_searched and
 * order_by, leaving is_searched = 1 on found rows, and passing an ordered insert into temp_eabs to
 * setOrderBy. getAbstract reads one row into an Abstract_v1, either by abs_id or as the next row
 * after a given order_by value. Every query opens the shared database through DatabaseManager and
 * closes it again afterwards.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

/**
 * Halls, dates and categories for the programme filters, the abstract search and single abstract reads.
 */
abstract class DatabaseProgramSearch extends DatabaseAbstractLists {

    DatabaseProgramSearch(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

	/**
	 * Builds the hall filter list: "Any" first, then each distinct hall of rows with status_id 2,
	 * sorted in SQLite text order. Null halls and the literal texts 'NULL' and 'null' are left
	 * out. "Any" is added only after the query has run, so a failure while opening or querying
	 * gives an empty list. A failure inside the row loop gives "Any" plus the halls read so far.
	 */
	public ArrayList<String> getHalls() {
		ArrayList<String> halls = new ArrayList<>();
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = database.rawQuery("SELECT distinct hall FROM abstracts WHERE hall IS NOT NULL AND hall !='NULL' AND hall !='null' and status_id = 2 ORDER BY hall", new String[]{});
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

	/**
	 * Builds the date filter list from date(start_by), which SQLite returns as YYYY-MM-DD text.
	 * Two sessions starting at different times on the same day therefore give a single entry, and
	 * the text sort puts the days in calendar order.
	 */
	public ArrayList<String> getDates() {
		ArrayList<String> dates = new ArrayList<>();
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = database.rawQuery("SELECT distinct date(start_by) as Date FROM abstracts WHERE start_by IS NOT NULL AND start_by !='NULL' and status_id = 2 ORDER BY Date", new String[]{});
			dates.add("Any");
			if (cursor.moveToFirst()) {
				do {
					// date() returns NULL for text it cannot read as a time, so this check is
					// needed even though the query already excludes a null start_by.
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

	/**
	 * Lists parent category names after "Any", sorted by name, for rows with status_id 2. DISTINCT
	 * applies to the id and name pair, so one name stored under two ids appears twice. Rows whose
	 * id reads as zero or less are skipped.
	 */
	public ArrayList<String> getCategories() {
		ArrayList<String> categories = new ArrayList<>();
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = database.rawQuery("SELECT distinct parent_category_id, parent_category FROM abstracts where  status_id = 2 ORDER BY parent_category", new String[]{});
			categories.add("Any");
			if (cursor.moveToFirst()) {
				do {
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

	/**
	 * Runs the same search with isSelectionType set to false.
	 */
	public void searchAbstract(final boolean IC, final boolean FP, final boolean VT, final boolean GP, final boolean EP, final boolean PP, String search_String, String selected_date, String selected_hall, String selected_category) {
		searchAbstract(IC, FP, VT, GP, EP, PP, search_String, selected_date, selected_hall, selected_category, false);
	}

	/**
	 * Each flag adds its abs_type codes (IC adds both IC and KAIC) and a selection_type_id value:
	 * '4' for PP and '0' for the others. Hall, date and category narrow the search by equality
	 * unless they are "Any". A row is found only if every word of search_String appears in at
	 * least one of the searched columns.
	 */
	public void searchAbstract(final boolean IC, final boolean FP, final boolean VT, final boolean GP, final boolean EP, final boolean PP, String search_String, String selected_date, String selected_hall, String selected_category, boolean isSelectionType) {
		Integer count = 0;
		ArrayList<String> absTypes = new ArrayList<>();
		ArrayList<String> sel = new ArrayList<>();
		SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
		String q = "";
		try {
			// The first word pass only touches rows whose is_searched is 0, so this reset lets
			// every row take part. A failure here is ignored.
			database.execSQL("UPDATE abstracts SET is_searched = 0, order_by = 0");
		} catch (Exception e) {
		}

		// Splitting "  heart  valve" on runs of whitespace gives "", "heart" and "valve". The
		// empty leading token is dropped below, because as a %% pattern it would match any
		// non-null text.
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

		// Joins the codes into quoted, comma-separated lists for IN. With IC and PP set,
		// strListSet is 'IC','KAIC','PP' and strSelLevel is '0','4'. The countdown s keeps a comma
		// from following the last item.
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
		// With no type flag set, neither the type condition nor the selection-level condition is
		// added, so all types are searched.
		if (strListSet.length() > 0) {
			condition_abstract = " AND ( abs_type IN (" + strListSet + ")) ";
			condition = condition + condition_abstract;
		}
		if (strSelLevel.length() > 0) {
			// condition_selLevel is added only to the word passes, not to the no-word branch
			// further down.
			condition_selLevel = " AND ( selection_type_id IN (" + strSelLevel + ")) ";
		}
		// Any other value is embedded as an SQL literal with each single quote doubled, so Dean's
		// Hall becomes 'Dean''s Hall'.
		if (selected_hall.toLowerCase().equals("any")) {
			condition_hall = "";
		} else {
			condition_hall = " AND ( hall = '" + selected_hall.replace("'", "''") + "')";
		}
		if (selected_date.toLowerCase().equals("any")) {
			condition_date = "";
		} else {
			// Compares against date(start_by), the same form that getDates returns.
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
					// The statement has twelve placeholders. Placeholder 1 is the new level, 2 to
					// 11 hold the same %word% pattern for the ten LIKE tests, and 12 is the level
					// a row must already hold. The abs_type || abs_no test lets a code such as
					// FP12 match. For "heart valve", pass 0 moves matching rows from 0 to 1, then
					// pass 1 moves rows at 1 that also match "valve" to 2.
					qBlock = "UPDATE abstracts SET is_searched = ? WHERE ( [title] LIKE ? OR [synopsis] LIKE ? OR [category] LIKE ? OR [name_in_grid] LIKE ? OR [authors] LIKE ? OR [user_name] LIKE ? OR [ci_ca_user_name] LIKE ? OR [pa_user_name] LIKE ? OR [judges] LIKE ? OR ([abs_type] || [abs_no] LIKE ? )) AND status_id = 2 AND is_searched = ?";
					if (!condition.equals("")) {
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
						String rCount = String.valueOf(count + 1);
						wordUpdateStatement.bindString(1, rCount);
						// SQLite LIKE ignores case for ASCII letters, and a % or _ inside a typed
						// word acts as a wildcard.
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
					// count rises even when the update threw. The next pass then looks for a level
					// that no row holds, and the search ends with no rows found.
					count++;
				}

			}

			if (BlockArray.size() > 0) {
				// Only rows that matched every word stay marked as found
				try {
					q = "UPDATE abstracts SET is_searched = 0 WHERE is_searched <> ?";
					SQLiteStatement wordUpdateStatement = database.compileStatement(q);
					// count is set to the number of words, which is also its value after the loop.
					// With two words, rows left at level 1 drop to 0 here and rows at 2 become 1
					// in the next statement. With one word, the next statement leaves level 1 as
					// it is.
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
				// With no words, every row that passes the type, hall, date and category
				// conditions is marked found. Neither status_id nor selection level is tested
				// here; status_id is checked in the insert below.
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

			// Found rows with status_id 2 are listed in programme order. Rows with both a
			// parent_category and a start_by come first, since IS NULL sorts false before true;
			// then rows are sorted by start time, category and hall. The insert text goes to
			// setOrderBy together with the open database.
			setOrderBy(database, "INSERT INTO temp_eabs(abs_id) SELECT abs_id FROM abstracts WHERE  is_searched = 1 AND status_id = 2 ORDER BY parent_category IS NULL, start_by IS NULL, start_by, parent_category, hall");
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
			Log.i("LOG", e.getMessage());
		}
	}

	/**
	 * An order_by of -1 selects the lookup by abs_id.
	 */
	public Abstract_v1 getAbstract(Integer abs_id) {
		return getAbstract(abs_id, -1);
	}

	/**
	 * Returns null when no row matches. With an order_by of 0 or more, abs_id is ignored and the
	 * row with the smallest order_by above the given value is returned. Passing 3 returns the row
	 * at 4, or the next higher value if 4 is absent. Columns that Helper.isNull rejects keep the
	 * defaults of Abstract_v1, while abs_id, abs_type and abs_no are read unconditionally.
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
			// If the abs_id query returns several rows, each row overwrites the object and the
			// last one wins.
			do {
				abstract_v1 = new Abstract_v1();
				abstract_v1.abs_id = cursor.getInt(cursor.getColumnIndex("abs_id"));
				abstract_v1.abs_type = cursor.getString(cursor.getColumnIndex("abs_type"));
				abstract_v1.abs_no = cursor.getInt(cursor.getColumnIndex("abs_no"));
				// Each optional column is read once as text for the Helper.isNull test, then read
				// again with its own type.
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
			// If a column read throws, the exception is logged and the object built so far is
			// returned, so the result can be only partly filled.
			Log.i("LOG", e.getMessage());
		}
		return abstract_v1;
	}
}
