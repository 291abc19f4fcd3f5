/*
 * Robolectric tests drive the video editor's save button, with and without added text. setUp opens
 * the editor on a fixture video and picks the folder under external storage that is named after
 * the app. addText runs the text-adding activity and passes its result back to the editor. The
 * first test saves, traps the process exit that follows, and compares first frames decoded by
 * ffmpeg. The second test checks that saving with nothing added only shows a toast.
 */
package com.calbevex.writetextonvideonepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    private String path;
    private BERHNDTPS_EditVideo editor;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        path = Fixtures.video("input.mp4");
        editor = Fixtures.editor(path);
        // Gives the shadow VideoView a 2000 ms duration for the editor to read.
        shadowOf((VideoView) editor.findViewById(R.id.video)).setDuration(2000);
        // The first test expects exactly one file here; the second expects the folder not to
        // exist.
        folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
    }

    /**
     * Writes three letters in the text editor, as the editor's text button opens it, and hands the
     * result back.
     */
    private void addText() {
        editor.findViewById(R.id.btntext).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // The text button must have started an activity for result, or request is null and reading
        // its intent throws.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        BERHNDTPS_AddText text = Robolectric.buildActivity(BERHNDTPS_AddText.class, request.intent).setup().visible().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the same key three times: the first child of row1's sixth child.
        for (int i = 0; i < 3; i++)
            ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.row1)).getChildAt(5)).getChildAt(0).performClick();
        dialog.findViewById(R.id.txtok).performClick();
        text.findViewById(R.id.btndone1).performClick();
        // Passes back whatever result code the text activity set, with an empty Intent as data.
        shadow.receiveResult(request.intent, shadowOf(text).getResultCode(), new Intent());
        ShadowLooper.idleMainLooper();
    }

    private static byte[] firstFrame(String video) throws Exception {
        File raw = File.createTempFile("frame", ".rgb");
        // Decodes only frame one to packed rgb24, three bytes per pixel, so row y starts at byte y
        // * WIDTH * 3.
        Fixtures.ffmpeg("-i", video, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    @Test
    public void saveBurnsTheTextIntoANewVideo() throws Exception {
        addText();
        // Kept so the finally block can restore it and later code does not run under the exit
        // trap.
        SecurityManager before = System.getSecurityManager();
        // The app ends its process after a save; here that exit is turned into an exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Leaving this empty permits every other check, including restoring the old manager.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        boolean exited = false;
        try {
            editor.findViewById(R.id.btnsave).performClick();
            // Polls up to 600 times at 100 ms, about 60 seconds; an exit during idling ends the
            // loop.
            for (int i = 0; i < 600 && !exited; i++) {
                Thread.sleep(100);
                try {
                    ShadowLooper.idleMainLooper();
                } catch (SecurityException e) {
                    exited = true;
                }
            }
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        // listFiles returns null when the folder is missing, so saved.length would throw.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Intent display = shadowOf(editor).getNextStartedActivity();
        assertEquals(BERHNDTPS_DisplayVideo.class.getName(), display.getComponent().getClassName());
        assertEquals(saved[0].getPath(), display.getStringExtra("videourl"));

        byte[] in = firstFrame(path), out = firstFrame(saved[0].getPath());
        // Equal lengths show the output keeps the input's frame size.
        assertEquals(in.length, out.length);
        int changedInMiddle = 0;
        int row = Fixtures.WIDTH * 3;
        // Scans a 40-row band around the vertical middle across the full width, where the text is
        // expected.
        for (int y = Fixtures.HEIGHT / 2 - 20; y < Fixtures.HEIGHT / 2 + 20; y++)
            for (int x = 0; x < row; x++)
                if (Math.abs(in[y * row + x] - out[y * row + x]) > 60)
                    changedInMiddle++;
        assertTrue("pixels changed: " + changedInMiddle, changedInMiddle > 50);
        // The first 30 bytes are the top-left 10 pixels, which must stay within 30 per channel.
        for (int x = 0; x < 30; x++)
            assertTrue(Math.abs((in[x] & 0xff) - (out[x] & 0xff)) < 30);
    }

    @Test
    public void saveWithoutOverlayAsksForOne() {
        editor.findViewById(R.id.btnsave).performClick();
        // Saving with no text added shows this toast and writes nothing.
        assertEquals("Please Add Watermark!", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());
        assertNotNull(editor);
    }
}
