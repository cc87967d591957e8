// Stand-in for the Vimeo Android player library (not served here): a view that plays nothing. It
// shows the text "Vimeo video <id>" and, when made visible, a Fullscreen button.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VimeoPlayerView extends FrameLayout {

    private int videoId;
    private String baseUrl;
    private final TextView text;
    private final Button fullscreenButton;

    public VimeoPlayerView(Context context) {
        this(context, null);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new Button(context);
        fullscreenButton.setText("Fullscreen");
        fullscreenButton.setVisibility(View.GONE);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * The boolean flag is ignored in this stub, whereas the library applies it to the player's
     * controls, and no video is loaded.
     */
    public void initialize(boolean hideControlsOnStart, int videoId, String baseUrl) {
        this.videoId = videoId;
        this.baseUrl = baseUrl;
        text.setText("Vimeo video " + videoId);
    }

    public void setFullscreenVisibility(boolean show) {
        fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFullscreenClickListener(View.OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    public int getVideoId() {
        return videoId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
