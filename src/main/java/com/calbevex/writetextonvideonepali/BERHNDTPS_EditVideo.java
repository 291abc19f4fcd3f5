/*
 * Plays a chosen video and lets the user place image stickers and text stickers as views inside a
 * frame over it. It then flattens that frame into a PNG sized to the video and passes it, with the
 * video, to an ffmpeg-style overlay command. onCreate reads the video path from the launching
 * intent, reads the video size and wires the playback and tool buttons. The tool buttons start
 * child activities, and their results arrive in onActivityResult as static bitmaps on
 * BERHNDTPS_Util, which become new sticker views in the frame. Saving runs in a fixed order:
 * capture the frame into a bitmap, store() it to a temp file, then WatermarkTask runs make() in
 * the background and opens BERHNDTPS_DisplayVideo with the result.
 */
package com.calbevex.writetextonvideonepali;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.berhndtps.stickerView.BERHNDTPS_StickerView;
import com.berhndtps.stickerView.BERHNDTPS_TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity state is shared across the click listeners, onActivityResult and WatermarkTask, all
 * of which read and replace the same fields.
 */
public class BERHNDTPS_EditVideo extends Activity {

    FrameLayout frame;
    ImageButton btnsave, btnback;
    VideoView video;
    ImageButton play;
    ImageView btnvideo, btntext, btnsticker;
    /**
     * Supplies the trim start in milliseconds. onCreate sets it to 0, and doInBackground divides
     * it by 1000 for the ffmpeg start argument.
     */
    private BERHNDTPS_markVideoPlayerState videoPlayerState = new BERHNDTPS_markVideoPlayerState();
    /**
     * Filled only when a video is picked from the gallery, with the width in index 0 and the
     * height in index 1.
     */
    int[] videoSize = new int[2];

    /**
     * All overlay views currently in the frame, in stacking order; onTop moves a view to the end.
     * The list is recreated on every onCreate, so overlays do not survive a restart of this
     * activity.
     */
    private static ArrayList<View> mViews;
    /**
     * The image sticker that currently shows its edit state. setCurrentEdit keeps at most one such
     * sticker in edit mode at a time.
     */
    private BERHNDTPS_StickerView mCurrentView;
    /**
     * The text sticker that currently shows its edit state. It is tracked separately from image
     * stickers, so one of each kind can be in edit mode.
     */
    private BERHNDTPS_TextStickerView mCurrentTextView;
    /**
     * Playback position in milliseconds that play resumes from. It is restored from saved state
     * under the "position" key and updated on each pause.
     */
    private int position = 0;
    /**
     * Path of the overlay PNG written by store(). It stays null when nothing was written, which
     * blocks the save.
     */
    String imgpath = null;
    Bitmap selectedImage = null;
    /**
     * Overlay offsets passed to make() as strings. Every capture branch sets them to "0" because
     * the overlay bitmap starts at the video's top-left corner.
     */
    String imgX = null;
    String imgY = null;
    /**
     * These flags record whether a text overlay or an image overlay was added. Save refuses to run
     * while both are false, and deleting an overlay does not clear them.
     */
    Boolean editor_text = false;
    Boolean editor_Sticker = false;
    ProgressDialog pd = null;
    LinearLayout lin;
    RelativeLayout rel;
    ImageView temp;
    static WatermarkTask task;
    /**
     * Video width and height from metadata. They are read in onCreate only when
     * BERHNDTPS_MainActivity.check_cam_gell is false, and again on every gallery pick.
     */
    int vw, vh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.berhndtps_activity_editvideo);
        if (savedInstanceState != null) {
            // The key "position" must match whatever saved the state; if it is absent, getInt
            // returns 0 and playback restarts from the beginning.
            position = savedInstanceState.getInt("position");
        }
        mViews = new ArrayList<View>();
        video = findViewById(R.id.video);
        frame = findViewById(R.id.frame);
        play = findViewById(R.id.play);
        btnvideo = findViewById(R.id.btnvideo);
        btntext = findViewById(R.id.btntext);
        btnsticker = findViewById(R.id.btnsticker);
        btnsave = findViewById(R.id.btnsave);
        btnback = findViewById(R.id.btnback11);
        lin = findViewById(R.id.lin);
        rel = findViewById(R.id.rel);
        temp = findViewById(R.id.tempimg);

        MediaMetadataRetriever metaData = new MediaMetadataRetriever(); // for get meta data

        // The launching intent must carry the video file path under the "path" extra. Both the
        // player and the metadata reader use this path.
        path = getIntent().getExtras().getString("path");
        // A start of 0 makes the saved video begin at the first frame.
        videoPlayerState.setStart(0);

        video.setVideoPath(path);


        metaData.setDataSource(path);
        // When check_cam_gell is true, vw and vh keep their default of 0 here.
        if (!BERHNDTPS_MainActivity.check_cam_gell) {


            vw = Integer.valueOf(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            vh = Integer.valueOf(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
        // release() can declare an IOException on newer platforms; a failure there is ignored
        // because the dimensions are already read.
        try {
            metaData.release();
        } catch (IOException e) {
        }
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BERHNDTPS_EditVideo.this.onBackPressed();
            }
        });

        // Starting, pausing and seeking to 0 makes the view show the first frame instead of a
        // blank surface until the user presses play.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                video.start();
                video.pause();
                video.seekTo(0);
            }
        });
        // A view keeps a single click listener, so the listener set further down replaces this
        // one.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (mCurrentTextView != null)
                    mCurrentTextView.setInEdit(false);
            }
        });


        // After 500 ms the video view has been laid out; before layout, getWidth and getHeight
        // return 0. The frame is then given exactly the video view's rendered size and centered,
        // so overlays line up with the picture. Save later maps frame pixels to video pixels
        // through this match.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {

                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(video.getWidth(), video.getHeight());

                par.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                frame.setLayoutParams(par);

            }
        }, 500);


        // Tapping the frame behaves like the play button. Pausing records the position so the next
        // start resumes there.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.isPlaying()) {
                    // pause
                    video.pause();
                    position = video.getCurrentPosition();
                    play.setBackgroundResource(R.drawable.play1);
                } else {
                    // play
                    play.setBackground(null);
                    // Seeking before start resumes at the last pause point. On completion the
                    // position is not updated, so a replay starts from the last pause, not from 0.
                    video.seekTo(position);
                    video.start();
                }
            }
        });


        // Toggles playback, swapping the button's background between the play icon and none.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.isPlaying()) {
                    // pause
                    video.pause();
                    position = video.getCurrentPosition();
                    play.setBackgroundResource(R.drawable.play1);
                } else {
                    // play
                    play.setBackground(null);
                    video.seekTo(position);
                    video.start();
                }

            }
        });
        // On completion only the icon changes back to play; position keeps its previous value.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                video.pause();
                play.setBackgroundResource(R.drawable.play1);
            }
        });


        // The request codes are 555 for text, 999 for stickers and 111 for the gallery, and
        // onActivityResult tells them apart by these numbers.
        btntext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent main = new Intent(BERHNDTPS_EditVideo.this, BERHNDTPS_AddText.class);
                startActivityForResult(main, 555);

            }
        });
        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent main = new Intent(BERHNDTPS_EditVideo.this, BERHNDTPS_Sticker.class);
                startActivityForResult(main, 999);

            }
        });

        btnvideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A gallery video clears the camera flag, so save never takes the rotated branch
                // for it.
                BERHNDTPS_Utils.iscameravideo = false;
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                i.setType("video/*");
                // The chooser lets the user pick any app that handles a video pick from external
                // media.
                startActivityForResult(Intent.createChooser(i, "Select Video"), 111);
            }
        });
        btnsave.setOnClickListener(saveClickListener());
    }


    /**
     * The file path of the video currently being edited. A gallery pick replaces it, and save and
     * make read it.
     */
    String path;

    /**
     * Results with any code other than RESULT_OK are dropped before the switch. For 999 and 555, a
     * bitmap left on BERHNDTPS_Util becomes a new overlay. For 111, the picked video replaces the
     * current one and the frame is resized.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 999:
                    if (BERHNDTPS_Util.bmpsticker != null) {
                        addStickerView();
                    } else {
                        // When the child returned no bitmap, the activity restarts itself with its
                        // original intent and no animation. The restart reloads the video from the
                        // original "path" extra and clears every overlay, since mViews and the
                        // frame are rebuilt.
                        Intent mainintent = getIntent();
                        overridePendingTransition(0, 0);
                        mainintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(mainintent);
                    }
                    break;

                case 555:

                    if (BERHNDTPS_Util.bmptext != null) {


                        addTextStickerView();
                    } else {
                        Intent mainintent = getIntent();
                        overridePendingTransition(0, 0);
                        mainintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(mainintent);
                    }
                    break;

                case 111:

                    // getPath resolves the returned content Uri to a file path through the media
                    // store DATA column. A null result means the video could not be located.
                    Uri selectedImageUri = data.getData();

                    String selectedImagePath = getPath(selectedImageUri);

                    if (selectedImagePath != null) {

                        path = selectedImagePath;
                        video.setVideoPath(path);
                        // Reads the size of the newly picked video. The frame is resized below
                        // because the video view may change shape.
                        MediaMetadataRetriever metaData = new MediaMetadataRetriever(); // for get meta data
                        metaData.setDataSource(path);

                        videoSize[0] = Integer.valueOf(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        videoSize[1] = Integer.valueOf(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));


                        vw = Integer.valueOf(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        vh = Integer.valueOf(metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        try {
                            metaData.release();
                        } catch (IOException e) {
                        }

                        // Refits the frame once the video view has been laid out with the new
                        // video.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {

                                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(video.getWidth(), video.getHeight());

                                par.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                frame.setLayoutParams(par);

                            }
                        }, 500);

                    } else {
                        // Shown when getPath returned null; the previous video stays loaded.
                        Toast.makeText(getApplicationContext(), "video not found ", Toast.LENGTH_LONG).show();
                    }
            }
        }
    }


    /**
     * Pauses playback and takes every overlay out of edit mode before capturing. Without this, the
     * snapshot would show the overlays in their edit state.
     */
    private View.OnClickListener saveClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video.pause();
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (mCurrentTextView != null)
                    mCurrentTextView.setInEdit(false);
                // At least one overlay must have been added before a save can run.
                if (!editor_text && !editor_Sticker) {
                    Toast.makeText(BERHNDTPS_EditVideo.this, "Please Add Watermark!", Toast.LENGTH_SHORT).show();
                } else {
                    MediaMetadataRetriever metaData = new MediaMetadataRetriever(); // for get meta data
                    // The dimensions are read again from the current path so they match the video
                    // being saved, even after a gallery pick.
                    metaData.setDataSource(path);
                    String height = metaData
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                    String width = metaData
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    try {
                        metaData.release();
                    } catch (IOException e) {
                    }
                    float vdoWidth = Float.parseFloat(width);
                    float vdoHeight = Float.parseFloat(height);

                    float videoViewWidth = video.getWidth();
                    float videoViewHeight = video.getHeight();


                    // A portrait-shaped view splits into two cases. For camera video, drawing
                    // happens in the displayed orientation and is then rotated. Otherwise, and for
                    // any landscape view, the capture is scaled straight to the stored size.
                    if (videoViewHeight > videoViewWidth) {

                        if (BERHNDTPS_Utils.iscameravideo) {

                            // The canvas swaps the stored width and height. For example, with
                            // stored 1920x1080 shown upright, bm1 is 1080 wide and 1920 tall, and
                            // the 270-degree rotation below turns it back into 1920x1080.
                            Bitmap bm1 = Bitmap.createBitmap((int) vdoHeight,
                                    (int) vdoWidth, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bm1);
                            float widthVdo, heightVdo;
                            if (editor_text) {
                                widthVdo = frame.getWidth();
                                heightVdo = frame.getHeight();
                                frame.setDrawingCacheEnabled(false);
                                selectedImage = null;
                                frame.buildDrawingCache();
                                // getDrawingCache returns the bitmap just built from the frame,
                                // which holds every overlay view, text and image alike.
                                selectedImage = frame.getDrawingCache();

                                // Each side is the video dimension times the frame-to-view ratio.
                                // For example, with video 720x1280 (this branch uses the swapped
                                // dimensions), view 540x960 and frame 540x960, the result is 1280
                                // wide and 2+720 = 722 high.
                                selectedImage = Bitmap.createScaledBitmap(
                                        selectedImage,
                                        (int) (vdoHeight * widthVdo / videoViewWidth),
                                        2 + (int) (vdoWidth * heightVdo / videoViewHeight),
                                        true);
                                imgX = "0";
                                imgY = "0";
                            }
                            // If both flags are set, this capture replaces the text-branch result.
                            // The single frame capture already contains both kinds of overlay, so
                            // nothing is lost.
                            if (editor_Sticker) {
                                frame.setDrawingCacheEnabled(false);
                                selectedImage = null;
                                frame.buildDrawingCache();
                                selectedImage = frame.getDrawingCache();

                                selectedImage = Bitmap.createScaledBitmap(
                                        selectedImage, (int) vdoHeight,
                                        (int) vdoWidth, true);
                                imgX = "0";
                                imgY = "0";
                            }

                            // The canvas draws the scaled capture at 0,0, which is why imgX and
                            // imgY are "0". Any part of it beyond the canvas is clipped.
                            canvas.drawBitmap(selectedImage, 0, 0, null);

                            Matrix matrix = new Matrix();
                            matrix.postRotate(270);
                            // The whole bm1 area is rotated, producing a bitmap with the video's
                            // stored width and height.
                            selectedImage = Bitmap.createBitmap(bm1, 0, 0,
                                    (int) vdoHeight, (int) vdoWidth, matrix, true);

                        } else {

                            // Without rotation, the canvas has the video's stored width and
                            // height.
                            Bitmap b = Bitmap.createBitmap((int) vdoWidth,
                                    (int) vdoHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(b);
                            float widthVdo, heightVdo;
                            if (editor_text) {
                                widthVdo = frame.getWidth();
                                heightVdo = frame.getHeight();
                                frame.setDrawingCacheEnabled(false);
                                selectedImage = null;
                                frame.buildDrawingCache();

                                selectedImage = frame.getDrawingCache();
                                // For example, with video 1280x720, view 1080x608 and frame
                                // 1080x608, the capture is scaled to 1280 by 722.
                                selectedImage = Bitmap.createScaledBitmap(
                                        selectedImage,
                                        (int) (vdoWidth * widthVdo / videoViewWidth),
                                        2 + (int) (vdoHeight * heightVdo / videoViewHeight),
                                        true);
                                imgX = "0";
                                imgY = "0";

                            }
                            if (editor_Sticker) {
                                frame.setDrawingCacheEnabled(false);
                                selectedImage = null;
                                frame.buildDrawingCache();
                                selectedImage = frame.getDrawingCache();

                                selectedImage = Bitmap.createScaledBitmap(
                                        selectedImage, (int) vdoWidth,
                                        (int) vdoHeight, true);
                                imgX = "0";
                                imgY = "0";
                            }

                            canvas.drawBitmap(selectedImage, 0, 0, null);

                            // The video-sized canvas bitmap replaces the scaled capture, so the
                            // overlay file always has the video's exact dimensions.
                            selectedImage = b;
                        }
                    } else {

                        // A landscape or square view uses the same unrotated mapping as a portrait
                        // non-camera video.
                        Bitmap b = Bitmap.createBitmap((int) vdoWidth,
                                (int) vdoHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);
                        float widthVdo, heightVdo;
                        if (editor_text) {
                            widthVdo = frame.getWidth();
                            heightVdo = frame.getHeight();
                            frame.setDrawingCacheEnabled(false);
                            selectedImage = null;
                            frame.buildDrawingCache();
                            selectedImage = frame.getDrawingCache();

                            selectedImage = Bitmap.createScaledBitmap(
                                    selectedImage,
                                    (int) (vdoWidth * widthVdo / videoViewWidth),
                                    2 + (int) (vdoHeight * heightVdo / videoViewHeight),
                                    true);
                            imgX = "0";
                            imgY = "0";

                        }
                        if (editor_Sticker) {
                            frame.setDrawingCacheEnabled(false);
                            selectedImage = null;
                            frame.buildDrawingCache();
                            selectedImage = frame.getDrawingCache();

                            selectedImage = Bitmap.createScaledBitmap(
                                    selectedImage, (int) vdoWidth,
                                    (int) vdoHeight, true);
                            imgX = "0";
                            imgY = "0";

                        }

                        canvas.drawBitmap(selectedImage, 0, 0, null);
                        selectedImage = b;
                    }
                    // This must run before the task starts, because make() reads imgpath. If
                    // nothing was written, imgpath is null and there is nothing to save.
                    store();   // write the overlay image to a temp file

                    // A null imgpath means store() wrote nothing or failed, so the background task
                    // is not started.
                    if (imgpath == null) {
                        Toast.makeText(BERHNDTPS_EditVideo.this, "Could not write the watermark!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The static field keeps the last started task.
                        task = new WatermarkTask();
                        task.execute();
                    }

                }
            }
        };
    }


    private void store() {

        // One fixed file is reused and deleted before each write, so every save overwrites the
        // previous overlay. A write error leaves imgpath null.
        imgpath = null;
        // The overlay is written under the Sticker/TMPIMG folder of external storage, and the
        // folder is created on first use.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sticker/TMPIMG/";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, "tmp" +
                ".png");
        if (file.exists())
            file.delete();
        try {
            if (selectedImage != null) {

                // PNG is lossless, so the quality value of 90 has no effect on the output.
                FileOutputStream out1 = new FileOutputStream(file);
                selectedImage.compress(Bitmap.CompressFormat.PNG, 90, out1);
                out1.flush();
                out1.close();
                // imgpath is set only after the stream closes without an exception.
                imgpath = path + "tmp.png";

            }


        } catch (Exception e) {
        }
    }


    /**
     * Queries the Uri for the DATA column and reads the first row. When the resolver returns no
     * cursor, the result is null.
     */
    public String getPath(Uri uri) {
        String selectedImagePath;
        String[] projection = {MediaStore.Video.Media.DATA};


        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);


        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            selectedImagePath = cursor.getString(column_index);
            cursor.close();

        } else {
            selectedImagePath = null;
        }
        return selectedImagePath;

    }

    /**
     * Created on the UI thread inside the save listener, so the blocking progress dialog appears
     * before any work starts. doInBackground runs on a worker thread, and onPostExecute runs back
     * on the UI thread.
     */
    private class WatermarkTask extends AsyncTask<Void, Void, Void> {
        private String outputformat;
        String inputFileName;
        String OutPath;

        public WatermarkTask() {
            pd = new ProgressDialog(BERHNDTPS_EditVideo.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Start and end are whole seconds through integer division. For example, a duration of
            // 12,345 ms gives "12", so a fraction of the last second is cut.
            String startms = String.valueOf(videoPlayerState.getStart() / 1000);
            String endms = String.valueOf(video.getDuration() / 1000);
            // The file name includes the current time in milliseconds, so each save writes a new
            // file in a folder named after the app.
            OutPath = Environment.getExternalStorageDirectory() + "/" +
                    getResources().getString(R.string.app_name) + "/video" + System.currentTimeMillis() + ".mp4";
            new File(OutPath).getParentFile().mkdirs();

            // The arguments are the source video, the output path, the overlay PNG, the start and
            // end seconds, and the zero offsets.
            make(path, OutPath, imgpath, startms, endms, imgX, imgY);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog created in the constructor, then registers the output file with
            // the media scanner both through MediaScannerConnection and through a broadcast.
            pd.dismiss();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            int icon = R.drawable.ic_launcher;
            CharSequence tickerText = "Notification!";
            long when = System.currentTimeMillis();
            File file = new File(OutPath);
            MediaScannerConnection.scanFile(BERHNDTPS_EditVideo.this, new String[]{file.getAbsolutePath()},
                    new String[]{outputformat}, null);

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(OutPath));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);

            myNotification = new Notification(icon, tickerText, when);

            // Opens the result screen with the output path, then finishes this activity and ends
            // the process.
            Intent intent = new Intent(getApplicationContext(), BERHNDTPS_DisplayVideo.class);
            intent.putExtra("videourl", OutPath);
            intent.putExtra("isfrommain", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BERHNDTPS_EditVideo.this.startActivity(intent);
            BERHNDTPS_EditVideo.this.finish();
            System.exit(0);

        }
    }

    /**
     * Builds an ffmpeg-style argument list for FFmpegcmd.TOVNepali. The -ss before -i seeks the
     * input to the start second, and the movie filter loads the PNG, which overlay places at x:y.
     * Audio is copied unchanged, and -t limits the output to endms seconds. For example, a start
     * of "0" and an end of "12" keep the first 12 seconds.
     */
    void make(String startPath, String endPath, String imgpath,
              String startms, String endms, String x, String y) {
        FFmpegcmd.TOVNepali("ffmpeg", "-y", "-ss", startms, "-i", startPath, "-vf",

                "movie=" + imgpath + " [watermark]; [in][watermark] overlay="

                        + x + ":" + y + " [out]", "-c:a", "copy", "-strict",
                "experimental", "-preset", "ultrafast", "-ss", "0", "-t", endms,
                endPath);

    }

    /**
     * Wraps BERHNDTPS_Util.bmpsticker in a sticker view sized like the video view and centered in
     * the frame. The new view is appended to mViews, made the current edit target, and marks that
     * an image overlay exists.
     */
    private void addStickerView() {

        final BERHNDTPS_StickerView stickerview = new BERHNDTPS_StickerView(BERHNDTPS_EditVideo.this);


        stickerview.SetStickerBitmap(BERHNDTPS_Util.bmpsticker);

        stickerview.setOperationListener(new BERHNDTPS_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {


                // Deleting removes the view from both the list and the frame.
                mViews.remove(stickerview);
                frame.removeView(stickerview);
            }

            @Override
            public void onEdit(BERHNDTPS_StickerView stickerView) {
                // Moves edit mode from the previous current sticker to the tapped one.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(BERHNDTPS_StickerView stickerView) {
                // Only the mViews order changes here; the view already last is left in place.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                BERHNDTPS_StickerView StickerView = (BERHNDTPS_StickerView) mViews.remove(position);
                mViews.add(mViews.size(), StickerView);
            }
        });
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(video.getWidth(), video.getHeight());

        par.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        frame.addView(stickerview, par);
        mViews.add(stickerview);

        setCurrentEdit(stickerview);
        editor_Sticker = true;
    }


    /**
     * Mirrors addStickerView for a text bitmap taken from BERHNDTPS_Util.bmptext, and sets the
     * text flag instead.
     */
    private void addTextStickerView() {
        final BERHNDTPS_TextStickerView stickerview = new BERHNDTPS_TextStickerView(BERHNDTPS_EditVideo.this);


        stickerview.SetStickerBitmap(BERHNDTPS_Util.bmptext);

        stickerview.setOperationListener(new BERHNDTPS_TextStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {


                mViews.remove(stickerview);
                frame.removeView(stickerview);
            }

            @Override
            public void onEdit(BERHNDTPS_TextStickerView textStickerView) {
                // Moves edit mode from the previous current text sticker to this sticker.
                mCurrentTextView.setInEdit(false);
                mCurrentTextView = stickerview;
                mCurrentTextView.setInEdit(true);
            }

            @Override
            public void onTop(BERHNDTPS_TextStickerView stickerView) {
                // Moves the view to the end of mViews unless it is already last; the frame's child
                // order is not touched.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                BERHNDTPS_TextStickerView StickerView = (BERHNDTPS_TextStickerView) mViews.remove(position);
                mViews.add(mViews.size(), StickerView);
            }
        });
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(video.getWidth(), video.getHeight());

        par.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        frame.addView(stickerview, par);

        mViews.add(stickerview);

        setCurrentTextEdit(stickerview);
        editor_text = true;
    }

    /**
     * Clears edit mode on the previous current sticker, if any, before marking the new one. This
     * keeps at most one image sticker in edit mode.
     */
    private void setCurrentEdit(BERHNDTPS_StickerView stickerview) {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);

        mCurrentView = stickerview;
        stickerview.setInEdit(true);
    }
    /**
     * Keeps at most one text sticker in edit mode in the same way.
     */
    private void setCurrentTextEdit(BERHNDTPS_TextStickerView stickerview) {
        if (mCurrentTextView != null)
            mCurrentTextView.setInEdit(false);

        mCurrentTextView = stickerview;
        stickerview.setInEdit(true);
    }


    private NotificationManager notificationManager;
    private Notification myNotification;

    /**
     * After the default back handling, it opens BERHNDTPS_MainActivity and finishes this screen,
     * so back always leads to the main screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(this,BERHNDTPS_MainActivity.class);
        startActivity(i);

        finish();
    }


}
