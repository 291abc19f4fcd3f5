/*
 * Robolectric tests for the recording screen. The first test registers a back-facing camera with
 * the shadow camera manager and starts CameraActivity. It then taps the record button twice and
 * checks the intent that opens the editor. The second test registers no camera and expects the
 * screen to close with a toast. Both tests start from Fixtures.reset, so static flags left by an
 * earlier test are not seen here.
 */
package com.calbevex.writetextonvideonepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() {
        // Static fields of the app outlive a single test, so a flag such as iscameravideo, set
        // true by the first test, would leak into the next test without this reset.
        Fixtures.reset();
    }

    @Test
    public void recordThenStopOpensTheEditor() {
        // The shadow camera manager starts with no cameras, so the activity only finds one if it
        // is registered here under the id "0" with a back-facing lens.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", back);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Runs the work queued on the main looper during setup, so the fragment's view exists
        // before it is read.
        ShadowLooper.idleMainLooper();
        View root = camera.getFragmentManager().findFragmentByTag("camera").getView();
        // The record button is found by position as the second child of the fragment's root, so a
        // change to that layout's child order breaks this test.
        Button record = (Button) ((ViewGroup) root).getChildAt(1);
        record.performClick();
        // The looper must run before the label is read, because the change of label is checked
        // only after queued work has run.
        ShadowLooper.idleMainLooper();
        assertEquals("Stop", record.getText().toString());
        // The second tap stops recording, and the activity must then start the editor with the
        // file's path.
        record.performClick();
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(BERHNDTPS_EditVideo.class.getName(), editor.getComponent().getClassName());
        File folder = new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.app_name));
        // The recorded file must sit directly in a folder named after app_name under external
        // storage, and that folder must have been created.
        assertEquals(folder, new File(editor.getStringExtra("path")).getParentFile());
        assertTrue(folder.isDirectory());
        assertTrue(BERHNDTPS_Utils.iscameravideo);
    }

    @Test
    public void noCameraClosesTheScreen() {
        // No camera is registered, so the camera manager reports none and the activity must finish
        // at once.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(camera.isFinishing());
        assertEquals("No camera found", ShadowToast.getTextOfLatestToast());
    }
}
