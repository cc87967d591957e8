/*
 * Shows an agenda result list narrowed by one filter passed in the launching intent, and lets the
 * user open an abstract or drill into a group. onCreate reads filter_type and filter_value.
 * loadData then writes the matching search criteria into MyApplication's static fields, calls
 * db.searchAbstract and starts an AsyncTaskResultLoader that fills listView. Row clicks, back
 * presses and onResume all re-enter loadData, where an empty group name means the top-level list
 * and a non-empty one means a single group.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

//It will handle only AGENDA
public class ProgramSearchActivity extends Activity {
    private ActionBar actionBar;
    MySlidingPanelLayout mSlidingPanel;
    ListView mMenuList;
    CustomSliderMenuListAdapter adapterMenu;
    TextView TitleText;
    ImageView appImage;
    ArrayList<Abstract_v1> abstractList = null;
    ListView listView;
    Database db;
    Intent nextActivity = null;
    String filter_type;
    String filter_value;
    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    public String publicNameInGrid;
    /**
     * Stays false until the first onResume, which follows onCreate, so the list onCreate just
     * loaded is not loaded a second time.
     */
    private boolean shouldExecuteOnResume;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_search);

        listView = (ListView) findViewById(R.id.listView);
        nextActivity = new Intent(this, ViewAbstractActivity.class);
        setTitle("Program Search");

        /* Get filter from the intent extras to filter result */
        Bundle extra = getIntent().getExtras();
        // Without extras both filter fields stay null, but loadData calls filter_type.equals, so
        // the intent must supply filter_type.
        if(extra != null) {
            filter_type = extra.getString("filter_type");
            filter_value = extra.getString("filter_value");
        }

        db = new Database(this);
        DatabaseManager.initializeInstance(new Database(this));

    loadData("");

    /* Listener for item click in listView, will call new activity to show the particular object details*/
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // A row with abs_id above zero is a single abstract and opens ViewAbstractActivity.
            // Any other row is treated as a group header, so the list is reloaded with only that
            // name_in_grid and the name becomes the title.
            Abstract_v1 abs = (Abstract_v1) listView.getItemAtPosition(position);
            try {
                if(abs.abs_id > 0) {
                    nextActivity.putExtra("abs_id", abs.abs_id);
                    // lastShown carries the filter value that loadData stored in G_lastShown.
                    nextActivity.putExtra("lastShown", MyApplication.G_lastShown);
                    startActivity(nextActivity);
                } else {
                    setTitle(abs.name_in_grid);
                    loadData(abs.name_in_grid);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    });
}

    @Override
    public void onResume()
    {
        // After a pause OR at startup
        super.onResume();

        if(shouldExecuteOnResume) {
            Log.e("Search", "calling Resume");
            // Every loadData sets G_lastShown to filter_value, so a difference here means another
            // screen changed the shared criteria while this one was hidden, and the list is
            // rebuilt from the top level.
            if (!MyApplication.G_lastShown.equals(filter_value)) {
                loadData("");
            }
        } else {

            shouldExecuteOnResume = true;
        }

    }

    /**
     * Resets the shared criteria to this screen's defaults (IC and PP off; FP, EP, VT and GP on;
     * no text; any date, hall and section) and then applies the one filter. For example,
     * filter_type "Category" with value v only sets G_section to v. "SessionType" with "EP" clears
     * every type flag and turns on EP alone, while an unknown session code leaves all of them off.
     */
    public void loadData(String publicNameInGrid) {
        this.publicNameInGrid = publicNameInGrid;

        MyApplication.G_isICEnabled = false;
        MyApplication.G_isFPEnabled = true;
        MyApplication.G_isEPEnabled = true;
        MyApplication.G_isVTEnabled = true;
        MyApplication.G_isPPEnabled = false;
        MyApplication.G_isGPEnabled = true;
        MyApplication.G_searchText = "";
        MyApplication.G_date = "any";
        MyApplication.G_hall = "any";
        MyApplication.G_section = "any";
        // Stored so onResume can tell whether another screen has overwritten the shared criteria.
        MyApplication.G_lastShown = filter_value;
        if(filter_type.equals("Daywise")) {
            MyApplication.G_date = filter_value;
        } else if (filter_type.equals("Hallwise")) {
            MyApplication.G_hall = filter_value;
        } else if(filter_type.equals("Category")) {
            MyApplication.G_section = filter_value;
        } else if(filter_type.equals("SessionType")) {
            // Cleared first so that only the session type named by filter_value ends up enabled.
            MyApplication.G_isICEnabled = false;
            MyApplication.G_isFPEnabled = false;
            MyApplication.G_isEPEnabled = false;
            MyApplication.G_isVTEnabled = false;
            MyApplication.G_isTopVTEnabled = false;
            MyApplication.G_isPPEnabled = false;
            MyApplication.G_isGPEnabled = false;
            if(filter_value.equals("IC")) {
                MyApplication.G_isICEnabled = true;
            }else if (filter_value.equals("FP")) {
                MyApplication.G_isFPEnabled = true;
            } else if (filter_value.equals("EP")) {
                MyApplication.G_isEPEnabled = true;
            } else if (filter_value.equals("VT")) {
                MyApplication.G_isVTEnabled = true;
            } else if (filter_value.equals("TopVT")) {
                MyApplication.G_isTopVTEnabled = true;
            } else if (filter_value.equals("PP")) {
                MyApplication.G_isPPEnabled = true;
            } else if (filter_value.equals("GP")) {
                MyApplication.G_isGPEnabled = true;
            }
        }

       // The flags go in by position as IC, FP, VT, GP, EP, PP, with TopVT last. That is not the
       // order in which they are set above, so any edit must follow this call's parameter order.
       db.searchAbstract(
                MyApplication.G_isICEnabled,
                MyApplication.G_isFPEnabled,
                MyApplication.G_isVTEnabled,
                MyApplication.G_isGPEnabled,
                MyApplication.G_isEPEnabled,
                MyApplication.G_isPPEnabled,
                MyApplication.G_searchText,
                MyApplication.G_date,
                MyApplication.G_hall,
                MyApplication.G_section,
                MyApplication.G_isTopVTEnabled
        );

        // publicNameInGrid is either the group chosen by a row click or empty for the top-level
        // list.
        new AsyncTaskResultLoader(ProgramSearchActivity.this,
                listView,
                "AGENDA",
                abstractList,
                db,
                MyApplication.Abstracts_type.SearchEAbstract,
                "ANY",
                false,
                true,
                publicNameInGrid
        ).execute();
    }

    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }
        @Override
        public void onPanelOpened(View panel) {
            appImage.animate().rotation(90);
        }
        @Override
        public void onPanelClosed(View panel) {
            appImage.animate().rotation(0);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mSlidingPanel.isOpen()) {
                appImage.animate().rotation(0);
                mSlidingPanel.closePane();
            } else {
                appImage.animate().rotation(90);
                mSlidingPanel.openPane();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Log.i("PS_Log", "is Back Pressed");
        // publicNameInGrid is non-empty only while a group chosen from the list is shown, so back
        // first returns to the full list and only then leaves the activity.
        if(!publicNameInGrid.isEmpty()) {
            setTitle("Program Search");
            loadData("");
        } else {
            super.onBackPressed();
        }
    }
}
