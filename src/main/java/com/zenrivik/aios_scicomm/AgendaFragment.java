/*
 * Shows the signed-in user's agenda as a list of abstracts and opens the detail screen when a row
 * is tapped. Each load copies the saved login values into the shared application fields, warns
 * when there is no user id, and starts a background loader that fills the list view. The list
 * loads once during creation and again on each later resume, so coming back from the detail screen
 * refreshes it.
 */
package com.zenrivik.aios_scicomm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class AgendaFragment extends Fragment {
    private View v = null;
    ListView listView;
    /**
     * Stays null here; it is only handed to the loader.
     */
    ArrayList<Abstract_v1> abstractList = null;
    Intent nextActivity = null;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    AlertDialog.Builder builder;
    Database db;
    AlertDialog dlg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_agenda, null);
        listView = (ListView) v.findViewById(R.id.listView);
        MyApplication.G_lastShown = "Agenda";
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        builder = new AlertDialog.Builder(getActivity());
        db = new Database(v.getContext());
        // Sets up the shared database manager with its own Database instance, separate from the
        // one in db.
        DatabaseManager.initializeInstance(new Database(v.getContext()));

        getData();
        // One Intent is reused for every tap, and putExtra overwrites the previous abs_id and
        // lastShown before each start.
        nextActivity = new Intent(v.getContext(),ViewAbstractActivity.class);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                final Abstract_v1 item=(Abstract_v1)listView.getItemAtPosition(position);
                try {

                    nextActivity.putExtra("abs_id", item.abs_id);
                    nextActivity.putExtra("lastShown", MyApplication.G_lastShown);
                    startActivity(nextActivity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return v;
    }

    /**
     * Copies login values from the preferences into the static application fields only when a
     * non-empty email is saved; otherwise those fields keep the values they already held.
     */
    private void loadDataFromLocal() {

        // Retrieve value from preference
        if ( !pref.getString("email", "").isEmpty()) {
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user",0);
                MyApplication.isFirstSync = pref.getInt("isFirstSync",1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Instance field, so a recreated fragment again skips its first resume.
     */
    private boolean shouldExecuteOnResume;

    @Override
    public void onResume() {
        super.onResume();

        // Skip the first resume, data is already loaded in onCreateView
        if (shouldExecuteOnResume) {
            Log.e("Replay","calling Resume");
            getData();
        } else {
            shouldExecuteOnResume = true;
        }
    }

    public void getData() {
        loadDataFromLocal();

        // A zero or negative id means nobody is logged in. The dialog only informs the user, and
        // the loader below still runs.
        if (MyApplication.UserId <= 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("")
                    .setMessage("Login by tapping on Settings icon at the botttom of the screen to know your agenda / commitments.")
                    // Set Dialog Icon
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    // Set Positive Action Button
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        // A new loader is built on each call because an AsyncTask instance can be executed only
        // once.
        new AsyncTaskResultLoader(getActivity(), listView, "AGENDA", abstractList, db, MyApplication.Abstracts_type.ListAgenda, "ANY", true).execute();
    }

}
