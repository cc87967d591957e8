/*
 * Loads a web address or a PDF into a WebView while a progress dialog is shown. onCreate first
 * restores the signed-in user from the "MyPref" preferences into MyApplication, then reads the
 * "url", "Menu" and "titletext" extras. The page is loaded only while showWeb stays true. Being
 * offline, or opening polls without a user id, clears it and ends the screen. Links clicked inside
 * the page load in the same WebView.
 */
package com.zenrivik.aios_scicomm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class StaticWebActivity extends Activity {


    private ProgressDialog pd;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    TextView TitleText;
    String menu = "";
    /**
     * Cleared in the offline and logged-out poll cases; gates all WebView setup in onCreate.
     */
    boolean showWeb=true;
    ArrayList<IconData> iconlst = new ArrayList<IconData>();
    private ActionBar actionBar;
    MySlidingPanelLayout mSlidingPanel;
    CustomSliderMenuListAdapter adapter;
    ListView mMenuList;
    ImageView appImage;
    private GoogleApiClient client;


    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_web);

        pref = getSharedPreferences("MyPref", 0);
        editor = pref.edit();

        // Must run before the polls check, which reads MyApplication.UserId.
        loadDataFromLocal();

        String url="";

        Bundle b = getIntent().getExtras();
        String menu = b.getString("Menu");
        url = b.getString("url");
        String title = b.getString("titletext");
        setTitle(title);

        // finish() does not stop onCreate, so clearing showWeb is what skips the WebView setup
        // below.
        if(!isOnline()){
            showWeb = false;
            finish();
            Toast.makeText(StaticWebActivity.this, "You are offline", Toast.LENGTH_LONG).show();
        }
        if(menu!=null){
            if(menu.equals("polls")){
                // Poll urls get the user id appended; for example, a url ending in "uid=" with
                // UserId 42 becomes "...uid=42". With no user id, a non-cancelable dialog
                // explains, and its OK button finishes the screen.
                if(MyApplication.UserId>0){
                    url = url + MyApplication.UserId.toString();
                }else{
                    showWeb = false;
                    new AlertDialog.Builder(StaticWebActivity.this).setTitle("AIOS").setCancelable(false).setMessage("You need to be logged in to participate in Polls.")
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }
        }

        if(showWeb){
            pd = ProgressDialog.show(this, "", "Loading...",true);

        WebView myWebView = (WebView) findViewById(R.id.webView1);

        myWebView.setWebViewClient(new CustomWebViewClient());

            myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Activity progress runs from 0 to 10000, so the percentage is multiplied by 100.
                // At 100 percent the loading dialog is dismissed.
                setProgress(newProgress * 100);
                if (newProgress == 100 && pd != null && pd.isShowing())
                    pd.dismiss();
            }
        });



        WebSettings webSettings=myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(true);


        // Each test matches anywhere in the url. A Dropbox url is loaded as is, even if it names a
        // .pdf. Any other url containing ".pdf" is passed as the url parameter of the Google Drive
        // viewer, and the rest load directly.
        int isPdf = url.indexOf(".pdf");
        int isDropbox = url.indexOf("dropbox");
        if(isDropbox >= 0 ){//Dropbox PDF
            myWebView.loadUrl(url);
        }
        else if (isPdf >= 0 ){
            String pdf = "http://drive.google.com/viewerng/viewer?embedded=true&url=" + url; // google drive

            myWebView.loadUrl(pdf);
        } else {
            myWebView.loadUrl(url);
        }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Finishes on a back press; super.onKeyDown still handles the event.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true after loadUrl keeps every clicked link inside this WebView instead of handing
     * it to another app.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the sliding pane and turns appImage to 90 degrees when opening
        // and back to 0 when closing, the same angles panelListener sets.
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (mSlidingPanel.isOpen())
                {
                    appImage.animate().rotation(0);
                    mSlidingPanel.closePane();
                } else
                {
                    appImage.animate().rotation(90);
                    mSlidingPanel.openPane();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    SlidingPaneLayout.PanelSlideListener panelListener = new SlidingPaneLayout.PanelSlideListener()
    {
        @Override
        public void onPanelSlide(View panel, float slideOffset)
        {

        }
        @Override
        public void onPanelOpened(View panel) {
            appImage.animate().rotation(90);
        }

        @Override
        public void onPanelClosed(View panel)
        {
            appImage.animate().rotation(0);
        }
    };
    /**
     * The user fields are copied into MyApplication only when a non-empty email is stored;
     * otherwise its values are left unchanged. isFirstSync defaults to 1.
     */
    private void loadDataFromLocal() {

        if (!pref.getString("email", "").isEmpty()) {
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", "");
                MyApplication.email = pref.getString("email", null);
                MyApplication.is_beta_user = pref.getInt("is_beta_user", 0);
                MyApplication.isFirstSync = pref.getInt("isFirstSync", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Treats a missing active network as offline, and records the result in MyApplication.isOnline
     * as well as returning it.
     */
    private Boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        } else {
            MyApplication.isOnline = false;
            return false;
        }
    }



}
