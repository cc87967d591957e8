/*
 * Collects a star rating and free-text suggestions for one abstract and saves them to the local
 * Database. onCreate restores the user identity from preferences, then asks the database for an
 * earlier entry matching the abstract id, the user id and MyApplication.AbstractsFeedback. If one
 * exists, the form is filled and locked and the submit button is hidden. Otherwise, submitting a
 * non-zero rating saves a new Feedback and shows a dialog whose closing finishes the activity. The
 * screen also fills a navigation drawer from menu entries stored in the database.
 */
package com.zenrivik.aios_scicomm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends AppCompatActivity{

    Feedback feedback;
    Button btnSubmit;
    AlertDialog alertDialog;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String feedback_for;
    Integer abs_id;
    RatingBar ratingBar1;
    EditText txtsuggestions;
    Database db;

    private ActionBar actionBar;
    MySlidingPanelLayout mSlidingPanel;
    CustomSliderMenuListAdapter adapterMenu;
    ListView navLV;
    byte[] name;
    Bitmap decodedByte;
    byte[] decodedString;
    ArrayList<MyMenu> showdata = null;

    ListView mMenuList;
    ImageView appImage;
    TextView TitleText;
    String selection_type_id="";
    ArrayList<IconData> iconlst = new ArrayList<IconData> ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        alertDialog = new AlertDialog.Builder(this).create();

        pref = this.getSharedPreferences("MyPref", 0); // 0 - for private mode
        editor = pref.edit();

        mSlidingPanel = (MySlidingPanelLayout) findViewById(R.id.SlidingPanel);
        mMenuList = (ListView) findViewById(R.id.MenuList);
        appImage = (ImageView) findViewById(android.R.id.home);
        TitleText = (TextView) findViewById(android.R.id.title);

        setTitle("Feedback");
        ratingBar1 = (RatingBar)findViewById(R.id.ratingBar1);
        txtsuggestions = (EditText)findViewById(R.id.txtsuggestions);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);

        db = new Database(getApplicationContext());
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navLV = (ListView)findViewById(R.id.navLV);
        final List<Item> items = new ArrayList<>();

        // Menu entries from the database; only those with navigation_menu equal to 1 go into the
        // drawer, each with its base64 image decoded into a Bitmap.
        showdata = db.showdata(0);

        if(showdata.size()>0) {
            for (MyMenu menu : showdata) {
                Integer navigation_menu = menu.navigation_menu;
                String image = menu.encodedImage;
                String title = menu.title;
                Integer id = menu.id;
                if (navigation_menu == 1) {
                    byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    items.add(new Item(id, title, decodedByte));
                }
            }
        }


        CustomAdapter2 adapter = new CustomAdapter2(this, items);
        navLV.setAdapter(adapter);
        navLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only shows a toast with the item's name and id.
                Toast.makeText(getApplicationContext(), items.get(position).getName()+" "+ items.get(position).id+" Clicked", Toast.LENGTH_SHORT).show();

            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt gives 0 when the extras lack abs_id.
            abs_id = extras.getInt("abs_id");
        }

        feedback_for = MyApplication.AbstractsFeedback;

        // Must run before the lookup below, because that lookup passes MyApplication.UserId.
        loadDataFromLocal();

        // Looks for feedback this user already gave for this abstract and feedback_for; a non-null
        // result switches the form to read-only.
        Feedback f = db.GetAbstractsFeedback(abs_id.toString(), MyApplication.UserId.toString(), feedback_for);

        if(f != null){
            // ratings are stored as float strings such as "4.0"
            ratingBar1.setRating(Float.parseFloat(f.rating));
            ratingBar1.setEnabled(false);
            txtsuggestions.setText(f .suggestions);
            txtsuggestions.setEnabled(false);
            // With submit hidden, this screen cannot store a second entry for the same abstract.
            btnSubmit.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "You have already submitted your feedback." , Toast.LENGTH_LONG).show();
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // String.valueOf turns an untouched bar into "0.0", which the check below rejects;
                // a 3.5-star rating is stored as "3.5".
                String strRating= String.valueOf(ratingBar1.getRating());
                Log.i("ABSFeedback", strRating);
                String strSuggestions = txtsuggestions.getText().toString();
                if (strRating.isEmpty() || strRating.equals("0.0"))
                    Toast.makeText(getApplicationContext(), "please rate us", Toast.LENGTH_LONG).show();
                else {
                    feedback = new Feedback();
                    feedback.user_id = MyApplication.UserId;
                    feedback.abs_id = abs_id;
                    // abs_type is always empty from this screen; the entry is identified by abs_id
                    // and feedback_for.
                    feedback.abs_type = "";
                    feedback.feedback_for = feedback_for;
                    feedback.rating = String.valueOf(ratingBar1.getRating());
                    feedback.suggestions = txtsuggestions.getText().toString();

                    // Saved locally only; this screen sends nothing to a server.
                    db.SaveFeedback(feedback);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

                    // Outside taps do not close the dialog, so the user must press OK, and the
                    // activity finishes on OK as well as on any other dismissal.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setMessage("Thank you! for submitting your feedback.");

                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog){
                            finish();
                        }
                    });
                    alertDialog.show();

                }
            }
        });
    }

    /**
     * Copies the user fields from preferences into MyApplication, but only when a non-empty email
     * is stored; otherwise the globals keep their current values, and read errors are printed and
     * ignored.
     */
    private void loadDataFromLocal(){

        if(!pref.getString("email", "").isEmpty()) {
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home toggles the sliding pane and rotates the icon to match; every item is then passed
        // on to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:

                // Action when slider button is selected
                if(mSlidingPanel.isOpen()) {

                    appImage.animate().rotation(0);
                    mSlidingPanel.closePane();

                } else {

                    appImage.animate().rotation(90);
                    mSlidingPanel.openPane();

                }


                break;


            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer list adapter over Item objects; each row shows the item's image and name.
     */
    class CustomAdapter2 extends BaseAdapter {

        Context context;
        List<Item> items;

        public CustomAdapter2(Context context, List<Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler reads items.get(position) instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View rowView = view;

            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row is inflated on each call; the recycled view passed in is not reused.
            rowView = inflater.inflate(R.layout.list_view_item_type2, null);

            /* fill row data */
            ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
            TextView textView = (TextView) rowView.findViewById(R.id.text);
            imageView.setImageBitmap(items.get(i).getImage());
            textView.setText(items.get(i).getName());

            return rowView;

        }
    }

}
