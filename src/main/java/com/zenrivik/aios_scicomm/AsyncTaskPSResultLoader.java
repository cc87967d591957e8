/*
 * Builds the list for a program-sheet style screen. It reads abstracts from the local database
 * with a filter chosen by pType, reshapes them into display rows, and sets the resulting adapter
 * on the list view, with a progress dialog shown from start to finish. FP, HP and VT rows are
 * either grouped under headings or narrowed to one named group. PS rows are filtered by date. When
 * What's On Now ends up empty, a dialog explains this, and closing it finishes the activity.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AsyncTaskPSResultLoader extends AsyncTask<CustomAbstractListAdapter, Void,CustomAbstractListAdapter> {
    Activity activity;
    String type;
    List<Abstract_v1> abstractList;
    List<Abstract_v1> abstractListTemp;
    Database db;
    String pType;
    String selected_dt;
    ProgressDialog progress;
    Integer section_id;
    AlertDialog alertDialog;
    ListView listView;
    /**
     * A non-empty value limits FP, HP and VT results to that one group, and an empty value shows
     * group headings instead. It must not be null, since isEmpty is called on it.
     */
    String nameInGrid;
    String abs_id = "";
    String name_in_grid;
    String selection_type_id;
    Integer parent_category_id;
    private TaskDelegate delegate;
    /**
     * Reset at the start of each run so the header row is added at most once.
     */
    Boolean headerAdded = false;
    /**
     * Only stores the arguments and creates the progress dialog, which needs the activity;
     * querying starts on execute.
     */
    public AsyncTaskPSResultLoader(Activity activity, ListView listView, String type, Database db, String pType, String selected_dt, Integer section_id, String nameInGrid, String selection_type_id, Integer parent_category_id, String name_in_grid, String abs_id) {


        this.activity = activity;
        this.listView = listView;
        this.type = type;
        this.db = db;
        this.pType = pType;
        this.selected_dt = selected_dt;
        this.progress = new ProgressDialog(this.activity);
        this.section_id = section_id;
        this.nameInGrid = nameInGrid;
        this.abs_id = abs_id;
        this.name_in_grid = name_in_grid;
        this.selection_type_id = selection_type_id;
        this.parent_category_id = parent_category_id;
    }

    @Override
    protected void onPreExecute() {

        alertDialog = new AlertDialog.Builder(activity).create();
        this.progress.setMessage("Please wait...");
        // The user cannot dismiss it while the query runs; onPostExecute dismisses it.
        this.progress.setCancelable(false);
        this.progress.show();
    }

    /**
     * Linear equals scan over the headings already added; the caller only passes non-empty names.
     */
    public boolean isExistsNameInGrid(String nameInGrid,ArrayList<String> nameInGridlist) {
        for (String item : nameInGridlist) {
            if (item.equals(nameInGrid))
                return true;
        }
        return false;
    }

    @Override
    protected CustomAbstractListAdapter doInBackground( CustomAbstractListAdapter ... param ) {

        try {
            // Created before any query so abstractList is non-null in onPostExecute even when a
            // query below throws.
            abstractList = new ArrayList<Abstract_v1>();
            abstractListTemp = new ArrayList<Abstract_v1>();

            // Each pType maps to a presentation type, a list mode and a selection-type filter
            // string, and several types reuse the FP query. An unknown pType leaves
            // abstractListTemp empty.
            if(pType.equals("PS")) {
                abstractListTemp = db.getAbstracts("", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"");

            } else if (pType.equals("IC")) {
                // Unboxed for comparison, so parent_category_id must be set for IC. This branch
                // uses the longer overload with an explicit id list instead of selection_type_id.
                if (parent_category_id == 100) {  // Fixed set of abstract ids for this category
                    abstractListTemp = db.getAbstracts("", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"", "","13029,13030,13031,8748,8752,8784,8827,8892,8967,9009,9141,9142,9165,9300,9468,9496,9521");
                } else
                    abstractListTemp = db.getAbstracts("IC", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id, selection_type_id);
            }
            else if (pType.equals("FP")) {
                abstractListTemp = db.getAbstracts("FP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id, "2");

            } else if (pType.equals("EP")) {
                abstractListTemp = db.getAbstracts("FP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id, "");

            }
            else if (pType.equals("OP")) {
                abstractListTemp = db.getAbstracts("OP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"");

            }
            else if (pType.equals("PP")) {
                // PP passes parent_category_id where other types pass section_id.
                abstractListTemp = db.getAbstracts("FP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, parent_category_id,"4");

            }
            else if (pType.equals("CPGUPTA")) {  // Selection type ID = 5
                abstractListTemp = db.getAbstracts("FP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"5");

            }
            else if (pType.equals("VT")) {
                abstractListTemp = db.getAbstracts("VT", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"");

            }
            else if (pType.equals("VTKIOSK")) {  // Special Code For kiosk.
                // VTKIOSK also passes parent_category_id in place of section_id.
                abstractListTemp = db.getAbstracts("VT", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, parent_category_id,"10");

            }
            else if (pType.equals("GP")) {
                abstractListTemp = db.getAbstracts("GP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"");

            }
            else if (pType.equals("GPCC")) {
                abstractListTemp = db.getAbstracts("GP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"15");
            }
            else if (pType.equals("KA")) {
                abstractListTemp = db.getAbstracts("KA", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"");

            }  else if (pType.equals("EPHP")) {
                abstractListTemp = db.getAbstracts("FP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"9");

            } else if (pType.equals("HP")) {
                abstractListTemp = db.getAbstracts("FP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"5,9");

            } else if (pType.equals("PPP")) {
                abstractListTemp = db.getAbstracts("FP", MyApplication.Abstracts_type.ListProgramSheet, true, selected_dt, section_id,"11");

            } else if (pType.equals("WN")) { //What's On Now
                // The only branch that uses ListWhatsOnNow instead of ListProgramSheet.
                abstractListTemp = db.getAbstracts("", MyApplication.Abstracts_type.ListWhatsOnNow, true, selected_dt, section_id,"");
            }

            Log.i("Data Count : ", Integer.toString(abstractListTemp.size()));
            // Headings already emitted in this run, so each distinct name_in_grid gets exactly one
            // heading row.
            ArrayList <String> nameInList = new ArrayList<String>();
            headerAdded = false;
            for (Abstract_v1 item : abstractListTemp) {
                // Only these three types are reshaped. EP, PP and the other FP-based types take
                // the else branch, even though they query FP data.
                if ( (pType.equals("FP") || pType.equals("HP") || pType.equals("VT")))
                {
                    // Example: with items named A, A, B and nameInGrid A, the output is one header
                    // row with abs_id -2 followed by the two A items; B is dropped.
                    if (!nameInGrid.isEmpty()) {
                        if (nameInGrid.equals(item.name_in_grid)) {
                            if (!headerAdded) { // header row added once
                                Abstract_v1 temp = new Abstract_v1();
                                temp.abs_id = -2;
                                temp.judges = item.judges;
                                temp.abs_type = item.abs_type;
                                abstractList.add(temp);
                                headerAdded = true;
                            }
                            abstractList.add(item);
                        }
                    } else if (item.name_in_grid == null || item.name_in_grid.isEmpty() || item.name_in_grid.equals("null")) {
                        abstractList.add(item);
                    } else {
                        // Grouped items are replaced by heading rows: items named A, A, B yield
                        // two rows titled A and B with abs_id -1, and none of the items
                        // themselves.
                        if (!isExistsNameInGrid(item.name_in_grid,nameInList)) {

                            Abstract_v1 temp = new Abstract_v1();
                            // The heading takes pType rather than the item's abs_type, and copies
                            // timing, hall and category from the first item of its group.
                            temp.abs_type = pType;
                            temp.abs_id = -1;
                            temp.title = item.name_in_grid;
                            temp.start_by = item.start_by;
                            temp.end_by = item.end_by;
                            temp.hall = item.hall;
                            temp.parent_category = item.parent_category;
                            temp.name_in_grid = item.name_in_grid;

                            abstractList.add(temp);
                            nameInList.add(item.name_in_grid);
                        }

                    }
                } else
                {
                    if(pType.equals("PS"))
                    {
                        // Reduces start_by from yyyy-MM-dd HH:mm:ss to its yyyy-MM-dd part, so
                        // selected_dt must use that same pattern to match.
                        String dateStartby = new Helper().stringToStringDate(item.start_by,"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        if (selected_dt.equals(dateStartby)) {
                            abstractList.add(item);
                        }
                    }
                    else
                        abstractList.add(item);
                }
            }
            // Built on the background thread; any exception above returns null instead.
            return new CustomAbstractListAdapter(activity, abstractList, type);
        }  catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(CustomAbstractListAdapter adaptor) {

        if (progress.isShowing()) {
            progress.dismiss();
        }
        // This checks the list, not the adapter. When the list is empty, the list view keeps
        // whatever adapter it already had.
        if (abstractList.size() > 0) {
            listView.setAdapter(adaptor);
        } else {
            // Only WN explains an empty result; other types show nothing.
            if (pType.equals("WN")) {
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage("Works only during conference. Ensure that you have set mobile date and time to IST for precise results.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                // Back still cancels the dialog, which also dismisses it, so this listener
                // finishes the activity on that path as well.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                alertDialog.show();
            }
        }
    }
}
