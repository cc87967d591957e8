/*
 * Runs a database query for abstracts off the UI thread and binds the result to a ListView,
 * showing a non-cancelable progress dialog until it finishes. onPreExecute shows the dialog,
 * doInBackground reads the abstracts and builds a CustomAbstractListAdapter, and onPostExecute
 * sets that adapter on the list and dismisses the dialog. When grid grouping is on, FP abstracts
 * that share a grid name are folded into one synthetic header row each, and isExistsNameInGrid
 * tracks which names already have a header.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AsyncTaskResultLoader extends AsyncTask<CustomAbstractListAdapter, Void, CustomAbstractListAdapter> {

    Activity activity;
    boolean isList,isAgenda;
    ListView listView;
    String list_type;
    List<Abstract_v1> abstracts;
    Database db;

    /**
     * Passed unchanged to db.getAbstracts together with pType and isClearOrderBy to choose which
     * abstracts are read.
     */
    Enum abstracts_type;
    String pType;
    Boolean isClearOrderBy;
    ProgressDialog progress;
    /**
     * Raw query result before grid grouping; when grouping is off it becomes the displayed list
     * itself.
     */
    List<Abstract_v1> abstractListTemp;

    /**
     * Set only by the longer constructors; the first constructor leaves it false, so no grouping
     * happens.
     */
    boolean isNameInGrid;
    String nameInGrid;

    /**
     * Only the third constructor sets this; the other two leave it false when it is passed to the
     * adapter.
     */
    boolean isShowAVCode;
    public AsyncTaskResultLoader(Activity activity, ListView listView, String list_type, List<Abstract_v1> abstracts, Database db, Enum abstracts_type, String pType, Boolean isClearOrderBy) {
        this.activity = activity;
        this.listView = listView;
        this.list_type = list_type;
        this.abstracts = abstracts;
        this.db = db;
        this.abstracts_type = abstracts_type;
        this.pType = pType;
        this.isClearOrderBy = isClearOrderBy;
        progress = new ProgressDialog(this.activity);
    }

    public AsyncTaskResultLoader(Activity activity, ListView listView, String list_type, List<Abstract_v1> abstracts, Database db, Enum abstracts_type, String pType, Boolean isClearOrderBy,boolean isNameInGrid,String nameInGrid) {
        this.activity = activity;
        this.listView = listView;
        this.list_type = list_type;
        this.abstracts = abstracts;
        this.db = db;
        this.abstracts_type = abstracts_type;
        this.pType = pType;
        this.isClearOrderBy = isClearOrderBy;
        progress = new ProgressDialog(this.activity);
        this.isNameInGrid = isNameInGrid;
        this.nameInGrid = nameInGrid;
    }

    public AsyncTaskResultLoader(Activity activity, ListView listView,
                                 String list_type, List<Abstract_v1> abstracts,
                                 Database db, Enum abstracts_type,
                                 String pType, Boolean isClearOrderBy,
                                 boolean isNameInGrid,String nameInGrid,boolean isShowAVCode) {
        this.activity = activity;
        this.listView = listView;
        this.list_type = list_type;
        this.abstracts = abstracts;
        this.db = db;
        this.abstracts_type = abstracts_type;
        this.pType = pType;
        this.isClearOrderBy = isClearOrderBy;
        this.isNameInGrid = isNameInGrid;
        this.nameInGrid = nameInGrid;
        this.isShowAVCode = isShowAVCode;
        progress = new ProgressDialog(this.activity);
    }

    @Override
    protected void onPreExecute() { // Run on UI thread
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected CustomAbstractListAdapter doInBackground(CustomAbstractListAdapter... params) {
        try {
            // The abstracts list given to the constructor is replaced here, and the varargs params
            // are never read.
            abstracts = new ArrayList<Abstract_v1>();
            // Get abstracts
            abstractListTemp = new ArrayList<Abstract_v1>();
            abstractListTemp = db.getAbstracts(pType, abstracts_type, isClearOrderBy);

            if(isNameInGrid){
                // Grid names already turned into a header row
                ArrayList<String> nameList = new ArrayList<String>();
                for (Abstract_v1 abstract_ : abstractListTemp) {
                    // A non-empty nameInGrid switches to filter mode: only abstracts whose
                    // name_in_grid equals it are kept, and the header logic below is skipped for
                    // every row.
                    if(nameInGrid.isEmpty() == false){
                        if(nameInGrid.equals(abstract_.name_in_grid)){
                            abstracts.add(abstract_);
                        }
                        continue;
                    }
                    // Only FP abstracts are grouped. For example, FP rows named "X", "X" and one
                    // with no name give a header for "X" and then the unnamed row; neither "X" row
                    // is added itself.
                    if(abstract_.abs_type.equals("FP")){
                        // A null, empty or literal "null" grid name counts as no group, so the
                        // abstract is shown as a normal row.
                        if(abstract_.name_in_grid == null || abstract_.name_in_grid.isEmpty() || abstract_.name_in_grid.equals("null")){
                            abstracts.add(abstract_);
                            continue;
                        }else if(isExistsNameInGrid(abstract_.name_in_grid, nameList) == false){
                            Abstract_v1 abs = new Abstract_v1();
                            // The -1 id marks the row as a synthetic group header; its time, hall
                            // and category come from the first abstract seen with that name.
                            abs.abs_id = -1;
                            abs.title = abstract_.name_in_grid;
                            abs.start_by = abstract_.start_by;
                            abs.end_by = abstract_.end_by;
                            abs.hall = abstract_.hall;
                            abs.parent_category = abstract_.parent_category;
                            abs.name_in_grid = abstract_.name_in_grid;
                            abstracts.add(abs);
                            nameList.add(abstract_.name_in_grid);
                        }
                    }else{
                        abstracts.add(abstract_);
                    }

                }
            }else{
                abstracts = abstractListTemp;
            }
            CustomAbstractListAdapter adapter = new CustomAbstractListAdapter(activity,
                    abstracts, list_type,isShowAVCode);
            return adapter;
        } catch (Exception ex) {
            // Any failure yields a null adapter, which onPostExecute still sets on the list before
            // closing the dialog.
            return null;
        }
    }

    /**
     * Linear scan with equals, so each FP row costs time proportional to the number of headers
     * made so far.
     */
    public boolean isExistsNameInGrid(String name_in_grid,ArrayList<String> lists){
        for(String s : lists){
            if(s.equals(name_in_grid) == true){
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(CustomAbstractListAdapter adapter) {
        // Runs on the UI thread, so setting the adapter here is allowed; the dialog is dismissed
        // only if it is still showing.
        listView.setAdapter(adapter);
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }
}
