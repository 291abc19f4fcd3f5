package com.calbevex.writetextonvideonepali;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Home screen: takes a video from the gallery or the camera into the editor, and starts the
 * clipboard service.
 */
public class BERHNDTPS_MainActivity extends Activity {

    /**
     * True when the editor's video comes from the camera, false for a gallery pick.
     */
    public static boolean check_cam_gell = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.berhndtps_activity_main);
        if (!BERHNDTPS_Utils.isServiceOn) {
            startService(new Intent(this, BERHNDTPS_helper.class));
            BERHNDTPS_Utils.isServiceOn = true;
        }

        findViewById(R.id.btngallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_cam_gell = false;
                BERHNDTPS_Utils.iscameravideo = false;
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                i.setType("video/*");
                startActivityForResult(Intent.createChooser(i, "Select Video"), 111);
            }
        });
        findViewById(R.id.btncamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_cam_gell = true;
                startActivity(new Intent(BERHNDTPS_MainActivity.this, CameraActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 111 || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // The pick is resolved to a file path through the DATA column, as the editor does.
        Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        if (cursor != null)
            cursor.close();
        if (path == null || !new File(path).isFile()) {
            Toast.makeText(getApplicationContext(), "video not found ", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, BERHNDTPS_EditVideo.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }
}
