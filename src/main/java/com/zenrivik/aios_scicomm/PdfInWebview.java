/*
 * Shows a PDF full-screen in a WebView that is built in code rather than inflated from a layout.
 * It loads a fixed remote PDF address through the Google Docs viewer in embedded mode.
 */
package com.zenrivik.aios_scicomm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PdfInWebview extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        String pdf = "http://www.africau.edu/images/default/sample.pdf";
        // The PDF address is appended unencoded as the url query parameter, so the viewer page
        // fetches and renders the file instead of the WebView opening it directly.
        webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + pdf);

        setContentView(webview);
    }
}
