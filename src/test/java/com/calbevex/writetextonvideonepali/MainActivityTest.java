package com.calbevex.writetextonvideonepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The device's media store: answers a video's DATA column with the path it holds, or with no
     * row when it holds none.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Shared by the provider and the tests, and also set by the editor tests. A null value
         * makes every query return an empty cursor.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow the caller's projection. The row holds one value, so
            // MatrixCursor.addRow throws IllegalArgumentException if more than one column is asked
            // for.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null)
                cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same type.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The store is read-only here: inserts return no URI, and deletes and updates report 0
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity home;

    @Before
    public void setUp() {
        Fixtures.reset();
        // The provider must be registered before the activity is built, so that all its queries
        // reach this fake.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        home = Robolectric.buildActivity(BERHNDTPS_MainActivity.class).setup().get();
    }

    /**
     * Taps the gallery button and answers the picker with a video of the media store.
     */
    private ShadowActivity pick(String path) {
        MediaStoreProvider.path = path;
        home.findViewById(R.id.btngallery).performClick();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The chooser was also recorded as a plain started activity. Taking it here means the next
        // plain start read by a test is whatever the result opens.
        shadow.getNextStartedActivity();
        // The chooser wraps the real pick request in EXTRA_INTENT.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7")));
        return shadow;
    }

    @Test
    public void startsTheClipboardServiceOnce() {
        assertEquals(BERHNDTPS_helper.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The home screen sets isServiceOn when it starts the service.
        assertTrue(BERHNDTPS_Utils.isServiceOn);
        // A second home screen, built while isServiceOn is true, must start no further service.
        Robolectric.buildActivity(BERHNDTPS_MainActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void galleryPickOpensTheEditorWithThePath() throws Exception {
        String path = Fixtures.video("input.mp4");
        Intent editor = pick(path).getNextStartedActivity();
        assertEquals(BERHNDTPS_EditVideo.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("path"));
        // A gallery pick must leave both the camera flag of the home screen and iscameravideo
        // false.
        assertTrue(!BERHNDTPS_MainActivity.check_cam_gell && !BERHNDTPS_Utils.iscameravideo);
    }

    @Test
    public void pickWithNoFileToastsAndOpensNothing() {
        // With no path, the query returns no row, so nothing opens and a toast shows "video not
        // found " with a trailing space.
        assertNull(pick(null).getNextStartedActivity());
        assertEquals("video not found ", ShadowToast.getTextOfLatestToast());
        // A path to a file that was never made must also open nothing.
        assertNull(pick("/sdcard/DCIM/gone.mp4").getNextStartedActivity());
    }

    @Test
    public void cameraButtonOpensTheCamera() {
        home.findViewById(R.id.btncamera).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The camera button sets check_cam_gell along with opening CameraActivity.
        assertTrue(BERHNDTPS_MainActivity.check_cam_gell);
    }
}
