package com.calbevex.writetextonvideonepali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays a saved video, the "videourl" extra. Back returns to the home screen when "isfrommain"
 * is set.
 */
public class BERHNDTPS_DisplayVideo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.berhndtps_activity_display);
        VideoView video = findViewById(R.id.video);
        video.setVideoPath(getIntent().getStringExtra("videourl"));
        video.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getIntent().getBooleanExtra("isfrommain", false))
            startActivity(new Intent(this, BERHNDTPS_MainActivity.class));
    }
}
