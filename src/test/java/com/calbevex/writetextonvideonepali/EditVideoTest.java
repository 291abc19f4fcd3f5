/*
 * Tests the video editor on a real 320x240 video. setUp opens it through Fixtures.editor, which
 * idles past the editor's 500 ms frame sizing, then records the frame's centre (cx, cy), from
 * which touches and pixel checks are measured. The answer and addText helpers stand in for the
 * text and sticker screens. They set a static bitmap in BERHNDTPS_Util and hand back a result,
 * after which the editor adds an overlay as the frame's last child. The pixel helper renders a
 * view into a bitmap, so the tests can check where an overlay is drawn after drags, deletes and
 * scaling.
 */
package com.calbevex.writetextonvideonepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.berhndtps.stickerView.BERHNDTPS_StickerView;
import com.berhndtps.stickerView.BERHNDTPS_TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class EditVideoTest {
    private String path;
    private BERHNDTPS_EditVideo editor;
    private FrameLayout frame;
    private VideoView video;
    private int cx, cy;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        path = Fixtures.video("input.mp4");
        editor = Fixtures.editor(path);
        frame = editor.findViewById(R.id.frame);
        video = editor.findViewById(R.id.video);
        // New overlays are centred on this point: the text test finds its red pixel at (cx, cy).
        cx = frame.getWidth() / 2;
        cy = frame.getHeight() / 2;
    }

    /**
     * Starts the button's screen for a result and hands the result back to the editor.
     */
    private void answer(int button, int resultCode) {
        // The click makes the editor call startActivityForResult, which the shadow records instead
        // of opening a screen.
        editor.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // The recorded request comes back with the given code and an empty intent. The editor must
        // therefore take its bitmap from the static field and not from the intent.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, new Intent());
        ShadowLooper.idleMainLooper();
    }

    private View addText() {
        // A 60x30 bitmap centred at (cx, cy) spans cx-30..cx+30 and cy-15..cy+15. The delete and
        // scale tests touch the corners of that span.
        BERHNDTPS_Util.bmptext = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        BERHNDTPS_Util.bmptext.eraseColor(Color.RED);
        answer(R.id.btntext, Activity.RESULT_OK);
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event goes to the frame, so the
        // frame and its overlays decide who handles it, as they would for a real touch.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Down, one move, then up, each followed by a looper run. The overlay therefore sees the whole
     * move in a single step.
     */
    private void drag(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * The view is drawn into a fresh bitmap of its own size, and (x, y) is read in the view's own
     * space. The tests pass frame coordinates, so the checks hold only where the overlay covers
     * the frame from its top-left.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void opensTheVideoOfThePath() {
        assertEquals(path, shadowOf(video).getVideoPath());
        // After the sizing delay, the video view must be exactly as wide as the frame.
        assertEquals(video.getWidth(), frame.getWidth());
    }

    @Test
    public void playAndFrameTapToggleThePlayIcon() {
        View play = editor.findViewById(R.id.play);
        play.performClick();
        assertTrue(video.isPlaying());
        // While the video plays, the play button has no background.
        assertNull(play.getBackground());
        frame.performClick();
        assertFalse(video.isPlaying());
        // A tap on the frame pauses the video and shows the play1 drawable.
        assertEquals(R.drawable.play1, shadowOf(play.getBackground()).getCreatedFromResId());
        frame.performClick();
        // The background is cleared before completion is signalled, so the following check proves
        // that the completion listener set the icon again.
        play.setBackground(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.play1, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void changeVideoLoadsThePick() throws Exception {
        // Registers the fake media store under MediaStore.AUTHORITY, so the editor's lookup of the
        // picked URI resolves. The provider answers every query with the same path, so the id "8"
        // is arbitrary.
        Robolectric.buildContentProvider(MainActivityTest.MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        MainActivityTest.MediaStoreProvider.path = Fixtures.video("other.mp4");
        editor.findViewById(R.id.btnvideo).performClick();
        ShadowActivity shadow = shadowOf(editor);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "8")));
        assertEquals(MainActivityTest.MediaStoreProvider.path, shadowOf(video).getVideoPath());
    }

    @Test
    public void backReturnsHome() {
        editor.onBackPressed();
        assertEquals(BERHNDTPS_MainActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void textOverlayMovesByDrag() {
        // The text overlay first spans cx-30..cx+30. After a 50-pixel drag it spans cx+20..cx+80.
        // So cx+50 is red, and cx-25, which was inside before, is not.
        View text = addText();
        assertTrue(text instanceof BERHNDTPS_TextStickerView);
        assertEquals(Color.RED, pixel(text, cx, cy));
        drag(cx, cy, cx + 50, cy);
        assertEquals(Color.RED, pixel(text, cx + 50, cy));
        assertNotEquals(Color.RED, pixel(text, cx - 25, cy));
    }

    @Test
    public void deleteHandleRemovesTheOverlay() {
        addText();
        // (cx-30, cy-15) is the top-left corner of the 60x30 overlay, where the delete handle
        // lies. One down there must remove the overlay, leaving the frame with no children.
        touch(MotionEvent.ACTION_DOWN, cx - 30, cy - 15);
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void cornerHandleScalesTheOverlay() {
        View text = addText();
        // cx+40 lies beyond the right edge at cx+30, so it is not red before scaling.
        assertNotEquals(Color.RED, pixel(text, cx + 40, cy));
        // The bottom-right corner is dragged from 30,15 to 60,30 from the centre, twice as far.
        // The test only needs the right edge to pass cx+40.
        drag(cx + 30, cy + 15, cx + 60, cy + 30);
        assertEquals(Color.RED, pixel(text, cx + 40, cy));
    }

    @Test
    public void touchOutsideTheOverlayReachesTheFrame() {
        addText();
        // (5, 5) is far from the overlay, so the touch must fall through to the frame, which
        // starts playback as a frame tap does.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertTrue(video.isPlaying());
    }

    @Test
    public void pickedStickerLiesOverTheVideo() throws Exception {
        editor.findViewById(R.id.btnsticker).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The real picker is built from the editor's request. Tapping its second sticker must
        // finish it with a result code.
        BERHNDTPS_Sticker picker = Robolectric.buildActivity(BERHNDTPS_Sticker.class, request.intent).setup().get();
        ((LinearLayout) picker.findViewById(R.id.linsticker)).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        // Only the picker's result code is passed back, with an empty intent. The editor must
        // therefore read the chosen bitmap from shared state.
        shadow.receiveResult(request.intent, shadowOf(picker).getResultCode(), new Intent());
        ShadowLooper.idleMainLooper();
        View sticker = frame.getChildAt(0);
        // This checks the exact class, so a text overlay would not pass.
        assertEquals(BERHNDTPS_StickerView.class, sticker.getClass());
        // The expected image is the second asset listed under "Sticker", which assumes the second
        // tile matches the second listed file. Its pixel at (64, 64) is compared with the overlay
        // at the frame's centre.
        String second = editor.getAssets().list("Sticker")[1];
        Bitmap expected = BitmapFactory.decodeStream(editor.getAssets().open("Sticker/" + second));
        assertEquals(expected.getPixel(64, 64), pixel(sticker, cx, cy));
    }

    @Test
    public void backFromThePickerAddsNothing() {
        editor.findViewById(R.id.btnsticker).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        BERHNDTPS_Sticker picker = Robolectric.buildActivity(BERHNDTPS_Sticker.class, request.intent).setup().get();
        // Back in the picker sets no sticker, so the result returned must add no overlay.
        picker.onBackPressed();
        shadow.receiveResult(request.intent, shadowOf(picker).getResultCode(), new Intent());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void stickerOverTextCanBeMoved() {
        addText();
        // A 100x100 green sticker centred at (cx, cy) spans cx-50..cx+50 and lies over the 60x30
        // text.
        BERHNDTPS_Util.bmpsticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        BERHNDTPS_Util.bmpsticker.eraseColor(Color.GREEN);
        answer(R.id.btnsticker, Activity.RESULT_OK);
        View sticker = frame.getChildAt(1);
        // The drag starts at the centre, where both overlays overlap, so the top sticker must take
        // the touch. After a 10-pixel move, its right edge is at cx+60, which makes cx+55 green
        // only if the sticker moved.
        drag(cx, cy, cx + 10, cy);
        assertEquals(Color.GREEN, pixel(sticker, cx + 55, cy));
    }
}
