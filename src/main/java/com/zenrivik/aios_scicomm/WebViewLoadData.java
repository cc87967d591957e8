/*
 * Displays one locally stored page in one of three ways: it loads a URL in the WebView, hands a
 * URL to an external viewer, or renders stored HTML with its assets inlined. onCreate reads the
 * page id from the intent, builds the navigation drawer from menu rows flagged for navigation,
 * then calls setPage. setPage looks the page up in the Database and picks a branch from page_type
 * and page_name. The "shared_page_id" preferences carry the last chosen menu id and title between
 * activities: the drawer writes them before opening SubMenuActivity, and onCreate reads the title
 * back. That title also decides where the back key returns.
 */
package com.zenrivik.aios_scicomm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class WebViewLoadData extends AppCompatActivity {

    String page_name;
    private Integer page_id;
    String page_title;
    Database db;
    Integer shared_page_id;
    Integer sharepref_page_id;
    SharedPreferences pref;
    Integer parent_id;

    /**
     * Loading dialog shown from onCreate. It is dismissed when a page finishes loading or when
     * setPage leaves through an error branch.
     */
    private ProgressDialog pd = null;

    private WebView webView = null;
    CustomClass customClass = new CustomClass();
    String full_html;
    Page page = null;
    ArrayList<MyMenu> showdata = null;
    ArrayList<MyMenu> show_nav_menudata = null;
    ArrayList<Asset>assets =  new ArrayList<Asset>();
    ArrayList<PdfContent> pdfContent = new ArrayList<>();
    /**
     * Overwritten by setPage from the stored page; "url" and any other value select different
     * branches there.
     */
    String page_type = "html";
    //program shared pref
    SharedPreferences my_pref ;
    SharedPreferences.Editor my_editor;
    /**
     * A value above zero, from the "back_to_main" extra, makes the back key reopen MainActivity.
     */
    int back_to_main = 0;
    ListView  navLV;
    int menu_id_1 = 0;
    Bitmap decodedByte;
    String user_uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_load_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        page_id = intent.getIntExtra("page_id", 0);
        page_title = intent.getStringExtra("page_title");

        pref = getSharedPreferences("shared_page_id", 0);

        shared_page_id = Integer.valueOf(pref.getString("page_id", "0"));
        // The title passed in the intent is replaced here by the stored preference, or by an empty
        // string if none is saved. The title shown is therefore the one saved by the last drawer
        // click.
        page_title = pref.getString("page_title","");
        sharepref_page_id = shared_page_id;
        my_pref  = getSharedPreferences("MyPref", 0);
        my_editor  = pref.edit();
        back_to_main = intent.getIntExtra("back_to_main",0);
        setTitle(page_title);
        // The dialog is cancelable, so the user can dismiss it before loading ends.
        pd = ProgressDialog.show(WebViewLoadData.this, "", "Loading. Please Wait...", true, true);
        DatabaseManager.initializeInstance(new Database(this));
        db =new Database(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navLV = (ListView)findViewById(R.id.navLV);

        //custom nav_side_menu item list data
        List<Item> items = new ArrayList<Item>();
        Integer root_id = 0;
        showdata = db.showdata(root_id);
        show_nav_menudata = db.show_nav_menudata(root_id);
        if (show_nav_menudata.size() > 0) {
            for (final MyMenu model : show_nav_menudata) {
                Integer navigation_menu = model.navigation_menu;
                String menu_icon = model.menu_icon;
                String title = model.title;
                Integer id = model.id;
                // Only rows whose navigation_menu equals 1 get a drawer entry. Their menu_icon is
                // a Base64 string decoded into a Bitmap for the row.
                if (navigation_menu == 1) {
                    byte[] decodedString = Base64.decode(menu_icon, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    items.add(new Item(id, title,decodedByte));
                }
            }
        }

        //custom nav_side_menu custom adapter for items list
        CustomAdapter2 adapter = new CustomAdapter2(this, items);
        navLV.setAdapter(adapter);
        // nav_side_menu item list click listener
        navLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The clicked position is used directly as an index into show_nav_menudata.
                menu_id_1 = show_nav_menudata.get(position).id;
                // A menu id of 0 only shows a toast. Any other id opens SubMenuActivity with the
                // id as the string extra "pa_id" and the menu title.
                if(menu_id_1 == 0){
                    Toast.makeText(getApplicationContext(),items.get(position).getName() + " " + items.get(position).id +" Clicked",Toast.LENGTH_SHORT).show();
                }else{
                    Intent subMenuIntent = new Intent(WebViewLoadData.this, SubMenuActivity.class);
                    page_title = String.valueOf(show_nav_menudata.get(position).title);
                    String pa_id = String.valueOf(menu_id_1);
                    subMenuIntent.putExtra("pa_id",pa_id);
                    subMenuIntent.putExtra("page_title",page_title);

                    // commit writes synchronously, so the id and title are stored before
                    // SubMenuActivity starts. A later WebViewLoadData reads page_title back from
                    // these preferences.
                    SharedPreferences.Editor editor  = pref.edit();
                    editor.putString("page_id",pa_id);
                    editor.putString("page_title", page_title);
                    editor.commit();

                    startActivity(subMenuIntent);
                }
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView = (WebView)findViewById(R.id.webview);
        }
        webView = (WebView)findViewById(R.id.webview);

        // setPage runs before the settings and client below are applied. For HTML pages it
        // installs a WebViewClientImpl, and the client set a few lines down then replaces it.
        setPage(page_id);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // This client's only job is to dismiss the loading dialog once a page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pd.isShowing())pd.dismiss();
            }
        });

    }
    private Boolean isOnline() {
        // Also records the result in MyApplication.isOnline. A null active network counts as
        // offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        }else{
            MyApplication.isOnline = false;
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back starts MainActivity and finishes this activity if back_to_main is above zero,
            // or the title contains "Quiz" or "Spread", or the title equals "program". Other pages
            // just finish with a transition. super.onKeyDown runs in both cases.
            if (back_to_main>0 || page_title.contains("Quiz") || page_title.contains("Spread") || page_title.equals("program")) {
                startActivity(new Intent(WebViewLoadData.this, MainActivity.class));
                finish();
            }else{
                WebViewLoadData.this.finishAfterTransition();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the page row and branches on it. "url" pages go to an external viewer, load with the
     * user's uuid appended, or load as they are. Any other page_type is treated as HTML text.
     */
    public void setPage(Integer page_id){
        page = db.getPagesData(page_id);
        full_html = page.page_data;
        page_type = page.page_type;
        page_name = page.page_name;
        if(page_type.equals("url")){
            // These three page names need a network. For program_sheet the stored address is
            // appended to the Google Docs viewer URL; the other two open directly with
            // ACTION_VIEW. Offline, the activity returns to MainActivity.
            if (page_name.equals("program_sheet") || page.page_name.equals("program_book") || page.page_name.equals("ready_reckoner") ) {
                if(isOnline()) {
                    if(page_name.equals("program_sheet")) {
                        String gdocs =  "https://docs.google.com/viewerng/viewer?url=" +full_html;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gdocs));
                        startActivity(browserIntent);
                    }else{
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(full_html));
                        startActivity(browserIntent);
                    }
                }else{
                    Toast.makeText(this, "You are offline",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }

            }else if(page_name.equals("profile_update") || page_name.equals("digital_badge")){

                    // Needs a network and a stored user_uuid longer than two characters. The uuid
                    // is appended to page_data, so page data "P" with uuid "abc" loads "Pabc".
                    // Each failing case dismisses the dialog and returns to MainActivity.
                    if(isOnline()){
                        if(my_pref.contains("user_uuid")){
                            user_uuid = my_pref.getString("user_uuid", "");
                            if(user_uuid.length()>2){
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.loadUrl(page.page_data+user_uuid);
                            }else {
                                if (pd.isShowing())pd.dismiss();
                                Toast.makeText(this, "You must logged in to update your profile",Toast.LENGTH_LONG).show();
                                startActivity(new Intent(this, MainActivity.class));
                                finish();
                            }
                        }else {
                            if (pd.isShowing())pd.dismiss();
                            Toast.makeText(this, "You must logged in to update your profile",Toast.LENGTH_LONG).show();
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    }else {
                        if (pd.isShowing())pd.dismiss();
                        Toast.makeText(this, "You are offline",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    }
            }else{
                // Any other url page loads its page_data as the address.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl(page.page_data);
            }
        }else{
            // Removes the two-character sequence backslash-n from the page text before assets are
            // merged in.
            full_html = full_html.replace("\\n","");
            assets = customClass.getAssetsByPageId(db,page_id);
            if(assets.size() > 0){
                String content_type = "";
                String asset_data = "";
                String assest_css = "";
                // Each asset name found in the HTML is replaced by the asset's content type, a
                // comma and its data. For example, type "T" and data "D" turn a reference
                // "logo.png" into "T,D". For style.css assets the CSS is inserted first with
                // escaped newlines turned into spaces. The general replace that follows then only
                // matches if the name still occurs.
                for(Asset asset: assets){
                    String prefix;
                    if (asset.asset_name.contains("style.css")){
                        content_type = asset.content_type;
                        asset_data = asset.asset_data;
                        assest_css = asset_data.replace("\\n" , " ");
                        prefix = content_type+",";
                        full_html = full_html.replace(asset.asset_name, prefix+assest_css);
                    }
                    content_type = asset.content_type;
                    asset_data = asset.asset_data;
                    prefix = content_type+",";
                    full_html = full_html.replace(asset.asset_name, prefix+asset_data);
                }
            }

            // Order matters here. &quot; is turned into " before \" is turned into a single quote,
            // so "\&quot;" ends up as "'".
            if(full_html.contains("&lt;")){
                full_html = full_html.replace("&lt;","<");
            }

            if(full_html.contains("&gt;")){
                full_html = full_html.replace("&gt;",">");
            }

            if(full_html.contains("&quot;")){
                full_html = full_html.replace("&quot;","\"");
            }
            // Escaped newlines can still be present here, brought in by non-CSS asset data
            // inserted above; they become spaces.
            if(full_html.contains("\\n")){
                full_html = full_html.replace("\\n"," ");
            }
            if(full_html.contains("\\r")){
                full_html = full_html.replace("\\r"," ");
            }
            if(full_html.contains("\\n")){
                full_html = full_html.replace("\\n"," ");
            }
            // Turns each backslash followed by a double quote into a single quote.
            if(full_html.contains("\\\"")){
                full_html = full_html.replace("\\\"","'");
            }
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            WebViewClient webViewClient = new WebViewClientImpl(WebViewLoadData.this);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient());
            // Loads the prepared string as UTF-8 HTML with no base URL and no history URL.
            webView.loadDataWithBaseURL(null,full_html, "text/html", "utf-8", null);
        }
    }

//Adapter custom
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
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(context).inflate(R.layout.list_view_item_type2, null);

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView text = (TextView) view.findViewById(R.id.text);

            icon.setImageBitmap(items.get(position).getImage());
            text.setText(items.get(position).getName());

            return view;
        }
    }

}
