/*
 * Shows one stored query with its replies, and lets other signed-in users post a reply. onCreate
 * restores the signed-in user from the "MyPref" preferences into MyApplication. getData then reads
 * the query and its replies from the local Database and fills the header labels and the list.
 * loadDataFromLocal must run before getData, because getData does nothing unless
 * MyApplication.UserId is above zero. The reply button writes a row through Database.saveQuery and
 * rebuilds the list from a fresh database read, so the list shows what is stored rather than an
 * in-memory copy.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewQueryActivity extends Activity {
    private ActionBar actionBar;
    private boolean shouldExecuteOnResume;
    AlertDialog.Builder builder ;
    AlertDialog alertDialog;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    Database db;
    TextView TitleText;
    TextView lblTitle;
    TextView lblQueries;
    TextView lblAuthorAndDate;
    //List view
    ListView listView;
    ArrayList<Query> repliesList = null;
    Query query = null;

    Intent nextActivity = null;
    String type = "";
    Helper helper = new Helper();

    Button btnReply;
    EditText txtReply;
    LinearLayout ll_send_reply ;
    //Menu
    CustomSliderMenuListAdapter adapterMenu;
    ImageView appImage;
    ListView mMenuList;

    AlertDialog dlg;

    /**
     * Id of the query to show. It stays null when the intent carries no extras, and becomes 0 when
     * the extras lack "QueryId".
     */
    Integer queryId;
    MySlidingPanelLayout mSlidingPanel;
    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    LinearLayout linear2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_query);
        builder = new AlertDialog.Builder(this);
        alertDialog = new AlertDialog.Builder(this).create();
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            queryId = b.getInt("QueryId");
        }
        db = new Database(getApplicationContext());
        // The shared DatabaseManager gets its own Database instance; every read and write in this
        // class goes through db instead.
        DatabaseManager.initializeInstance(new Database(getApplicationContext()));

        listView = findViewById(R.id.listView);
        lblTitle = findViewById(R.id.lblTitle);
        lblQueries = findViewById(R.id.lblQueries);
        lblAuthorAndDate = findViewById(R.id.lblAuthorAndDate);
        ll_send_reply = findViewById(R.id.ll_send_reply);
        txtReply = findViewById(R.id.txtReply);
        btnReply = findViewById(R.id.btnReply);
        linear2 = findViewById(R.id.linear2);
        loadDataFromLocal();
        getData();
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored, and the trimmed text is what gets
                // stored.
                if (!txtReply.getText().toString().trim().isEmpty()) {
                    // The reply reuses the loaded query's UserId, UserName, AbsType, AbsId and
                    // QueryId and adds the current MyApplication user id and name. It therefore
                    // depends on getData having set query.
                    db.saveQuery(null, query.UserId, query.UserName, txtReply.getText().toString().trim(),
                            query.AbsType, query.AbsId, query.QueryId, MyApplication.UserId, MyApplication.Name);
                    // A new adapter over the re-read replies makes the saved reply appear, and
                    // clearing the box afterwards stops a double tap from resending the same text.
                    repliesList = db.getRepliesList(queryId);
                    CustomReplyListAdapter adapter = new CustomReplyListAdapter(ViewQueryActivity.this, repliesList);
                    listView.setAdapter(adapter);
                    txtReply.setText("");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shouldExecuteOnResume) {
            shouldExecuteOnResume = true;
        }
    }

    public void getData(){
        setTitle("Queries");
        if(MyApplication.UserId>0){
            // A QueryId of null means no stored query matched, and the activity is then finished.
            query = db.getQuery(queryId);
            if (query.QueryId != null) {
                lblTitle.setText(query.AbsNo + " - " + query.AbsTitle);
                lblAuthorAndDate.setText("by " + query.UserName + " On " + helper.stringToStringDate(query.created_at, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm"));
                lblQueries.setText(query.Queries);

                // The query's own author gets no reply bar. Everyone else keeps it, and the list
                // gets a bottom margin of 140 pixels, leaving room under it.
                if (query.UserId.equals(MyApplication.UserId)) {
                    ll_send_reply.setVisibility(View.GONE);
                }else {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
                    params.setMargins(0, 0, 0, 140);
                }

            } else {
                finish();
            }
            repliesList = db.getRepliesList(queryId);
            // With no replies no adapter is set, so on first load the list stays empty.
            if (repliesList.size() > 0) {
                CustomReplyListAdapter adapter = new CustomReplyListAdapter(ViewQueryActivity.this, repliesList);
                listView.setAdapter(adapter);
            }
        }
    }

    //actionbar methods start from here

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button toggles mSlidingPanel and rotates appImage to 90 degrees when opening or
        // 0 when closing. The event is still passed to super.
        if (id == android.R.id.home) {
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

    /**
     * Keeps the appImage rotation in step when the pane is opened or closed by other means than
     * the home button.
     */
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

    private void loadDataFromLocal() {
        String email = pref.getString("email", "");
        // A stored email is what marks a saved sign-in. Without one, MyApplication.UserId and Name
        // keep whatever values they already had.
        if (!email.isEmpty()) {
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
