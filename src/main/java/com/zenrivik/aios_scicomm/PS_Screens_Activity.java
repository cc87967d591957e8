/*
 * Program-search menu screen: one ListView first shows two root choices, Daywise and Hallwise, and
 * tapping one replaces the list's contents with the dates or halls read from Database. Tapping a
 * leaf entry launches ProgramSheet or ProgramSearchActivity with filter extras. menulst is the
 * shared state: the click handler clears and refills it in place, then calls notifyDataSetChanged
 * so the single CustomListMenuAdapter redraws. screen_value records which level is showing, and
 * onBackPressed uses it to rebuild the root instead of leaving. A sliding pane, toggled from the
 * home button, rotates appImage as it opens and closes.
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

public class PS_Screens_Activity extends Activity {
    ListView listView;
    Database db;
    /**
     * Backing list for adapter; it is only cleared and refilled, never reassigned, and each refill
     * is followed by notifyDataSetChanged.
     */
    ArrayList<MenuList> menulst = new ArrayList<>();
    ArrayList<IconData> iconlst = new ArrayList<>();
    CustomSliderMenuListAdapter adapterMenu;
    CustomListMenuAdapter adapter;
    MySlidingPanelLayout mSlidingPanel;
    ListView mMenuList;
    private ActionBar actionBar;
    ImageView appImage; //Side menu Image
    TextView TitleText;

    /**
     * Set to the call value of the entry that opened a sub-list. Both root entries carry
     * "Screen1", which onBackPressed checks, and it is reset to empty on return to the root.
     */
    public String screen_value = "";

    /**
     * Rotates appImage to 90 degrees when the pane opens and back to 0 when it closes;
     * onPanelSlide is empty, so the rotation jumps at the end rather than following the drag.
     */
    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener()
    {
        public void onPanelClosed(View panel) {
            appImage.animate().rotation(0);
        }

        public void onPanelOpened(View panel) {
            appImage.animate().rotation(90);
        }
        public void onPanelSlide(View panel, float slideOffset) {

        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps__screens_);

        // Queries in this class go through db; a second, separate Database instance is handed to
        // DatabaseManager.initializeInstance.
        db = new Database(PS_Screens_Activity.this);
        DatabaseManager.initializeInstance(new Database(PS_Screens_Activity.this));
        listView = (ListView) findViewById(R.id.listView);

        setTitle("Program Search");
        // MenuList arguments are label, id and call. These two root entries must match the ones
        // onBackPressed rebuilds.
        menulst.add(new MenuList("Daywise", "Daywise", "Screen1", "", null, null));
        menulst.add(new MenuList("Hallwise", "Hallwise", "Screen1", "", null, null));
        adapter = new CustomListMenuAdapter(PS_Screens_Activity.this, menulst);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Dispatch is on the tapped entry's id; every branch reads from menulst before
                    // any clear.
                    if (menulst.get(position).id.equals("Daywise")) {
                        setTitle("Daywise");
                        // Must be read before menulst.clear(), because position would then index
                        // an empty list and throw.
                        screen_value = menulst.get(position).call;
                        menulst.clear();
                        ArrayList<String> dates = db.getDates();
                        for (String date : dates) {
                            // Skips the catch-all value in any letter case, for example "Any" or
                            // "ANY".
                            if (!date.toLowerCase().equals("any")) {
                                // The label is the stored date reformatted by
                                // Helper.stringToStringDate from "yyyy-MM-dd" to "dd/MMM/yyyy".
                                // The id keeps the raw date, so a later tap passes it unchanged as
                                // filter_value with filter_type "Daywise".
                                menulst.add(new MenuList(new Helper().stringToStringDate(date, "yyyy-MM-dd", "dd/MMM/yyyy"), date, "Daywise", "", null, null));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (menulst.get(position).id.equals("Hallwise")) {
                        setTitle("Hallwise");
                        screen_value = menulst.get(position).call;
                        menulst.clear();
                        ArrayList<String> halls = db.getHalls();
                        for (String hall : halls) {
                            if (!hall.toLowerCase().equals("any")) {
                                menulst.add(new MenuList(hall, hall, "Hallwise", "", null, null));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (menulst.get(position).id.equals("Category")) {
                        setTitle("Category");
                        screen_value = menulst.get(position).call;
                        menulst.clear();
                        ArrayList<String> categories = db.getCategories();
                        for (String category : categories) {
                            if (!category.toLowerCase().equals("any")) {
                                menulst.add(new MenuList(category, category, "Category", "", null, null));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (menulst.get(position).id.equals("SessionType")) {
                        setTitle("Session Type");
                        screen_value = menulst.get(position).call;
                        menulst.clear();
                        // SetSessionType only adds entries; clearing and notifying are done here
                        // around it.
                        SetSessionType();
                        adapter.notifyDataSetChanged();
                    } else if (menulst.get(position).id.equals("IC")) {
                        // Leaf ids open ProgramSheet with a Type extra equal to the id itself.
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "IC");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("FP")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "FP");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("PP")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "PP");
                        // PP, PPP and EP also pass ResultType "SELECTION"; the other ProgramSheet
                        // branches send only Type.
                        i.putExtra("ResultType", "SELECTION");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("PPP")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "PPP");
                        i.putExtra("ResultType", "SELECTION");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("EP")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "EP");
                        i.putExtra("ResultType", "SELECTION");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("CPGUPTA")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "CPGUPTA");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("HP")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "HP");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("EPHP")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "EPHP");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("VT")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "VT");
                        startActivity(i);
                    } else if (menulst.get(position).id.equals("GP")) {
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSheet.class);
                        i.putExtra("Type", "GP");
                        startActivity(i);
                    } else {
                        // Any other id, such as a date, a hall or "IS", opens
                        // ProgramSearchActivity. filter_type is the entry's call and filter_value
                        // its id; for a hall entry these are "Hallwise" and the hall name.
                        Intent i = new Intent(PS_Screens_Activity.this, ProgramSearchActivity.class);
                        i.putExtra("filter_type", menulst.get(position).call);
                        i.putExtra("filter_value", menulst.get(position).id);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    // Any exception from a branch is printed and swallowed, so the activity stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Adds four session-type entries whose call is "call". FP, GP and EP match ProgramSheet
     * branches, while IS falls through to ProgramSearchActivity with filter_type "call" and
     * filter_value "IS".
     */
    public void SetSessionType() {
        menulst.add(new MenuList("Free Papers", "FP", "call", "", null, null));
        menulst.add(new MenuList("Special Sessions", "GP", "call", "", null, null));
        menulst.add(new MenuList("E-posters", "EP", "call", "", null, null));
        menulst.add(new MenuList("Innovators Session", "IS", "call", "", null, null));
    }

    /**
     * Only the "Screen1" sub-list level is intercepted and rebuilt into the root menu. From the
     * root, screen_value is empty and the activity finishes normally.
     */
    public void onBackPressed()
    {
        Log.i("PS_Log","is Back Pressed");
        if (screen_value.equals("Screen1"))
        {
            setTitle("Program Search");
            screen_value = "";
            menulst.clear();
            menulst.add(new MenuList("Daywise", "Daywise", "Screen1", "", null, null));
            menulst.add(new MenuList("Hallwise", "Hallwise", "Screen1", "", null, null));
            adapter.notifyDataSetChanged();
        } else {
            // Otherwise defer to system default behavior.
           super.onBackPressed();
        }
    }

    /**
     * The home button toggles the pane and sets appImage's rotation to match. super is always
     * called, so its result is returned.
     */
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
}
