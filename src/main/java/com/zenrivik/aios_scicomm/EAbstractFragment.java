/*
 * Shows a fixed menu of abstract and programme categories in a list and sends each tap to the
 * screen for that category. Before building the menu it reads the "program" pages from the
 * database and keeps the program sheet and program book URLs in fields, which the click handler
 * can read later. The menu list, the adapter and the click handler share the menulst field, and
 * the handler finds the tapped entry by its position in that list. Most entries open ProgramSheet
 * with a Type extra equal to the entry id. A few open search, PS screens, feedback, query or web
 * screens instead.
 */
package com.zenrivik.aios_scicomm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class EAbstractFragment extends Fragment {
    /**
     * Root view inflated in onCreateView. It is returned to the host and also supplies the Context
     * for the Database instances.
     */
    private View v = null;
    Database db;
    /**
     * These are filled while scanning the database rows. page_type_is_url is the fixed text "url"
     * that each row's page_type is tested against, and the two URL fields stay empty when no row
     * matches.
     */
    String program_sheet_url="",program_book_url="",page_name="",page_url="",page_type="",page_type_is_url = "url" ;
    String page_name_program_sheet="program_sheet";
    String page_name_program_book="program_book";
    String program_url="";
    ArrayList<Page> page_data=null;
    ListView listView;
    /**
     * Backing list for both the adapter and the click handler. The handler indexes it by the
     * tapped position, so the entries must keep the order in which they are shown.
     */
    ArrayList<MenuList> menulst = new ArrayList<MenuList>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_eabstract, null);
        listView = (ListView) v.findViewById(R.id.listView);
        db = new Database(v.getContext());
        // db is used for the queries here. A separate Database object is handed to
        // DatabaseManager.initializeInstance.
        DatabaseManager.initializeInstance(new Database(v.getContext()));
        //special handling for program sheet and book
        page_data = db.ProgramSheetAndBook("program");
        if ( page_data.size() >0){
            for (Page page : page_data)
            {
                page_type = page.page_type;
                page_name = page.page_name;
                program_url = page.page_data;
                //handle parsing of program sheet url,program book url and special handling
                if (!page_type.isEmpty() && page_type_is_url.contains(page_type) && page_name.contains(page_name_program_sheet)) {
                    program_sheet_url=program_url;
                }
                // Same test as above, but a name containing "program_book" fills program_book_url.
                // A name containing both markers would fill both fields.
                if (!page_type.isEmpty() && page_type_is_url.contains(page_type) && page_name.contains(page_name_program_book)) {
                    program_book_url=program_url;
                }
            }
        }

        //build menu here
        menulst.clear();
        // The short codes such as "SE", "PS" and "FP" are the ids the click handler compares
        // against. Every entry built here carries "call" in the third position.
        menulst.add(new MenuList("Search E-Abstract", "SE", "call", "", null, null));
        menulst.add(new MenuList("Scientific Program", "PS", "call", "", null, null));
        menulst.add(new MenuList("Instruction Courses", "IC", "call", "", null, null));
        menulst.add(new MenuList("Free Paper", "FP", "call", "", null, null));
        menulst.add(new MenuList("Invited Sessions", "GP", "call", "", null, null));
        menulst.add(new MenuList("E posters", "EP", "call", "", null, null));
        menulst.add(new MenuList("Physical Posters", "PP", "call", "", null, null));
        menulst.add(new MenuList("PPP ( Poster Podium Presentation )", "PPP", "call", "", null, null));

        menulst.add(new MenuList("Hyde Park", "HP", "call", "", null, null));
        menulst.add(new MenuList("Videos", "VT", "call", "", null, null));

        // The adapter renders menulst directly, so any later change to menulst changes what the
        // handler reads at each position.
        CustomListMenuAdapter adapter = new CustomListMenuAdapter(getActivity(), menulst);
        listView.setAdapter(adapter);
        getFragmentManager();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Any exception thrown while reading the entry or starting an activity is printed
                // and swallowed, so a failed tap leaves the user on this menu instead of crashing.
                try {
                    //special handling for program sheet and program book url
                    if (menulst.get(position).call == "callWeb") {

                        if (menulst.get(position).id == "SP") {
                            if (!isOnline()) {
                                Toast.makeText(getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent nextActivity = new Intent(getActivity(), StaticWebActivity.class);
                                Bundle bun = new Bundle();
                                bun.putString("url", menulst.get(position).url);
                                bun.putString("titletext", menulst.get(position).titletext);
                                nextActivity.putExtras(bun);
                                startActivity(nextActivity);
                            }
                        } else {
                            Intent nextActivity = new Intent(getActivity(), StaticWebActivity.class);
                            Bundle bun = new Bundle();
                            bun.putString("url", menulst.get(position).url);
                            bun.putString("titletext", menulst.get(position).titletext);
                            nextActivity.putExtras(bun);
                            startActivity(nextActivity);
                        }
                    } else {

                        // Dispatch is a chain of id comparisons with equals, so only the first
                        // matching branch runs and an unknown id does nothing.
                        if (menulst.get(position).id.equals("SE")) {
                            Intent nextActivity = new Intent(getActivity(),SearchActivity.class);
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("SP")) {

                            Intent in = new Intent(getActivity(), ImageViewActivity.class);
                            in.putExtra("Menu", "ProgramSheet");
                            startActivity(in);
                        } else if (menulst.get(position).id.equals("PB")) {

                            if (program_book_url.isEmpty() && program_book_url != "NULL"  && program_book_url == "" &&  program_book_url == "null"){

                                Toast.makeText(getActivity(), "Program book URL is invalid", Toast.LENGTH_SHORT).show();
                            }else{
                                // Connectivity is checked just before leaving the app, so an
                                // offline user gets a short toast instead of a viewer that cannot
                                // load.
                                if (!isOnline()) {
                                    Toast.makeText(getActivity(), "You are offline", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The stored program book URL is appended as-is to a web
                                    // document viewer address, and ACTION_VIEW lets the system
                                    // choose which app opens it.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/viewerng/viewer?url=" + program_book_url));
                                    startActivity(intent);
                                }
                            }



                        } else if (menulst.get(position).id.equals("WN")) {
                            // WN and KA send only the Type extra. The category branches below also
                            // send ResultType "SELECTION".
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "WN");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("IC")) {

                            // The IC, FP, PP, PPP, EP, VT, EPHP, HP, GP and GPCC branches differ
                            // only in the Type value passed to ProgramSheet.
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "IC");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("FP")) {
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "FP");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("PP")) {
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "PP");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("PPP")) {
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "PPP");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("EP")) {
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "EP");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("VT")) {

                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "VT");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);

                        }else if (menulst.get(position).id.equals("ep_sao")) {
                            // This branch does not start a screen. It appends fifteen subject
                            // entries, each with "Screen1" as its call value, to the end of the
                            // shared menulst.
                            menulst.add(new MenuList("Cataract", "ep_cataract", "Screen1", "", null, null));
                            menulst.add(new MenuList("Community / Social Ophthalmology", "ep_com_social", "Screen1", "", null, null));
                            menulst.add(new MenuList("Cornea", "ep_cornea", "Screen1", "", null, null));
                            menulst.add(new MenuList("Comprehensive Ophthalmology", "ep_comprehensive", "Screen1", "", null, null));
                            menulst.add(new MenuList("Diabetic Retinopathy & Medical retina", "ep_diabetic", "Screen1", "", null, null));
                            menulst.add(new MenuList("Glaucoma", "ep_glaucoma", "Screen1", "", null, null));
                            menulst.add(new MenuList("Lacrimal", "ep_lacrimal", "Screen1", "", null, null));
                            menulst.add(new MenuList("Neuro Ophthalmology", "ep_neuro", "Screen1", "", null, null));
                            menulst.add(new MenuList("Optics / Refraction / Contact Lens", "ep_contact_lens", "Screen1", "", null, null));
                            menulst.add(new MenuList("Orbit & Oculoplasty", "ep_orbit_oculop", "Screen1", "", null, null));
                            menulst.add(new MenuList("Pediatric", "ep_pediatric", "Screen1", "", null, null));
                            menulst.add(new MenuList("Refractive Surgery", "ep_ref_surgery", "Screen1", "", null, null));
                            menulst.add(new MenuList("Squint", "ep_squint", "Screen1", "", null, null));
                            menulst.add(new MenuList("Uvea", "ep_uvea", "Screen1", "", null, null));
                            menulst.add(new MenuList("Vitreo Retinal Diseases", "ep_vitreo_dis", "Screen1", "", null, null));

                        } else if (menulst.get(position).id.equals("VTKIOSK")) {
                            // VTKIOSK is the one category routed to SectionActivity instead of
                            // ProgramSheet, but it sends the same pair of extras.
                            Intent nextActivity = new Intent(getActivity(), SectionActivity.class);
                            nextActivity.putExtra("Type", "VTKIOSK");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("EPHP")) {

                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "EPHP");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("HP")) {

                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "HP");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("GP")) {
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "GP");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("GPCC")) {
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "GPCC");
                            nextActivity.putExtra("ResultType", "SELECTION");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("KA")) {
                            Intent nextActivity = new Intent(getActivity(), ProgramSheet.class);
                            nextActivity.putExtra("Type", "KA");
                            startActivity(nextActivity);
                        } else if (menulst.get(position).id.equals("Feedback")) {

                            Intent nextActivity = new Intent(getActivity(), UserFeedbacksActivity.class);
                            startActivity(nextActivity);
                        }
                        else if (menulst.get(position).id.equals("Query")) {
                            Intent nextActivity = new Intent(getActivity(),QueriesActivity.class);
                            startActivity(nextActivity);
                        }
                        else if (menulst.get(position).id.equals("PS")) {

                            // The Scientific Program entry ("PS") opens its own screen activity
                            // and passes no extras.
                            Intent nextActivity = new Intent(getActivity(), PS_Screens_Activity.class);
                            startActivity(nextActivity);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        return v;
    }
    /**
     * Returns whether an active network is connected, and also stores the result in
     * MyApplication.isOnline as a side effect. No active network (a null NetworkInfo) counts as
     * offline.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        }
        MyApplication.isOnline = false;
        return false;
    }
}
