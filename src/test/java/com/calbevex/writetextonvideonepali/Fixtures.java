package com.calbevex.writetextonvideonepali;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the app's static state put back, and a real video made by ffmpeg.
 */
final class Fixtures {
    static final int WIDTH = 320, HEIGHT = 240;

    static void reset() {
        BERHNDTPS_MainActivity.check_cam_gell = false;
        BERHNDTPS_Utils.isServiceOn = false;
        BERHNDTPS_Utils.isEditorActivity = false;
        BERHNDTPS_Utils.iscameravideo = false;
        BERHNDTPS_Util.bmpsticker = null;
        BERHNDTPS_Util.bmptext = null;
        BERHNDTPS_AddText.chk_lang = true;
        BERHNDTPS_AddText.lang = "h";
    }

    /**
     * A 2-second blue video with sound, in the device's camera folder. The media framework's part
     * is played here: its size and length go to the metadata retriever.
     */
    static String video(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=" + WIDTH + "x" + HEIGHT + ":d=2", "-f", "lavfi",
                "-i", "sine=d=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", file.getPath());
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + WIDTH);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + HEIGHT);
        return file.getPath();
    }

    /**
     * Opens the editor on the video, laid out and past the 500 ms in which it sizes its frame.
     */
    static BERHNDTPS_EditVideo editor(String path) {
        BERHNDTPS_EditVideo editor = Robolectric.buildActivity(BERHNDTPS_EditVideo.class,
                new Intent().putExtra("path", path)).setup().visible().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return editor;
    }

    static void ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(args, 0, command, 4, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
        byte[] out = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0)
            throw new IllegalStateException(new String(out));
    }
}
