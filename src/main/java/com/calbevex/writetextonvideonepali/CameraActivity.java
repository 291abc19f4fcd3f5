/*
 * Activity whose onCreate only sets R.layout.activity_camera as its content view and does no other
 * setup.
 */
package com.calbevex.writetextonvideonepali;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {

    private Camera2VideoFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }
}
