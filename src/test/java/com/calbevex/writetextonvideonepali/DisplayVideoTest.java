/*
 * Tests the screen that plays a saved video. setUp makes a real video through Fixtures and starts
 * BERHNDTPS_DisplayVideo with that path as "videourl" and the flag "isfrommain". One test checks
 * that the path reaches the VideoView and that playback starts. The other checks that back goes
 * home.
 */
package com.calbevex.writetextonvideonepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayVideoTest {
    private String path;
    private BERHNDTPS_DisplayVideo display;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // A real file is made, and its size is registered with the metadata retriever before the
        // activity reads it.
        path = Fixtures.video("saved.mp4");
        display = Robolectric.buildActivity(BERHNDTPS_DisplayVideo.class, new Intent()
                .putExtra("videourl", path).putExtra("isfrommain", true)).setup().get();
    }

    @Test
    public void playsTheSavedVideo() {
        VideoView video = display.findViewById(R.id.video);
        assertEquals(path, shadowOf(video).getVideoPath());
        // Playback must have started during setup, with no tap.
        assertTrue(video.isPlaying());
    }

    @Test
    public void backReturnsHome() {
        // Back must both start the home activity and finish this one. A screen that only finished
        // would fail the first check.
        display.onBackPressed();
        assertEquals(BERHNDTPS_MainActivity.class.getName(),
                shadowOf(display).getNextStartedActivity().getComponent().getClassName());
        assertTrue(display.isFinishing());
    }
}
