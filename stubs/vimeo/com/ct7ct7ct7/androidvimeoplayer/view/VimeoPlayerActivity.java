// Stand-in for the Vimeo Android player library (not served here): the fullscreen screen, which
// shows a VimeoPlayerView for the same video id. The orientation request is ignored.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class VimeoPlayerActivity extends Activity {

    public static Intent createIntent(Context context, String orientation, VimeoPlayerView vimeoPlayerView) {
        Intent intent = new Intent(context, VimeoPlayerActivity.class);
        intent.putExtra("videoId", vimeoPlayerView.getVideoId());
        intent.putExtra("baseUrl", vimeoPlayerView.getBaseUrl());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VimeoPlayerView view = new VimeoPlayerView(this);
        view.initialize(true, getIntent().getIntExtra("videoId", 0), getIntent().getStringExtra("baseUrl"));
        setContentView(view);
    }
}
