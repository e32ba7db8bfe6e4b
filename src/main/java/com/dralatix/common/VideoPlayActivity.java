/*
 * Plays the video at a url passed as an extra: prepareBundle builds the extras a caller attaches
 * to its intent, and onCreate reads the same key back, builds a VideoView with playback controls
 * as the whole screen and starts playing at once.
 */
package com.dralatix.common;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayActivity extends Activity {

    private static final String URL = "url";

    public static Bundle prepareBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(URL)));
        videoView.start();
    }
}
