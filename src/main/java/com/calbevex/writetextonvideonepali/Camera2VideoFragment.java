/*
 * The camera is opened on resume and closed, together with the session and the recorder, on pause.
 * startSession needs both the open device and the preview texture, so both of their callbacks call
 * it, and it does nothing until the second arrives. Recording builds and prepares a MediaRecorder,
 * replaces the session with one feeding both preview and recorder, and starts the recorder once
 * that session is configured. Stopping finalises the file, flags it as camera video and opens it
 * in the editor. mIsRecordingVideo decides which of the two a tap does.
 */
package com.calbevex.writetextonvideonepali;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Previews the back camera and records from it. The first press of the record button records an
 * MPEG-4 file (camera video, microphone audio) into the app's folder on external storage; the
 * second stops and opens the file in BERHNDTPS_EditVideo.
 */
public class Camera2VideoFragment extends Fragment implements View.OnClickListener {

    /**
     * Camera callbacks come on the main thread.
     */
    private final Handler mHandler = new Handler();
    private TextureView mTextureView;
    private Button mButtonVideo;
    private CameraDevice mCameraDevice;
    /**
     * Current capture session, replaced on every startSession.
     */
    private CameraCaptureSession mSession;
    private MediaRecorder mMediaRecorder;
    /**
     * True only from the moment the recording session is configured until stop or close.
     */
    private boolean mIsRecordingVideo;
    /**
     * File of the latest recording, passed to the editor.
     */
    private String mVideoPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mTextureView = new TextureView(getActivity());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Does nothing if the camera is not open yet; onOpened then starts the preview.
                startSession(null);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // True lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        root.addView(mTextureView);
        mButtonVideo = new Button(getActivity());
        mButtonVideo.setText("Record");
        mButtonVideo.setOnClickListener(this);
        root.addView(mButtonVideo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopened on each resume because onPause closes everything.
        openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (mIsRecordingVideo)
            stopRecordingVideo();
        else
            startRecordingVideo();
    }

    private void openCamera() {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Opens the first camera that reports back-facing; a camera without a facing value is
            // skipped.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    manager.openCamera(id, new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(CameraDevice camera) {
                            mCameraDevice = camera;
                            startSession(null);
                        }

                        @Override
                        public void onDisconnected(CameraDevice camera) {
                            camera.close();
                            mCameraDevice = null;
                        }

                        @Override
                        public void onError(CameraDevice camera, int error) {
                            // An error is handled as a disconnect: the device is closed and
                            // forgotten.
                            onDisconnected(camera);
                        }
                    }, mHandler);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // Reached when no back camera was listed or the listing failed; the activity then closes.
        Toast.makeText(getActivity(), "No camera found", Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    private void closeCamera() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // Reset so the next tap starts a new recording.
        mIsRecordingVideo = false;
    }

    /**
     * Sends the camera to the preview, and to the recorder's surface when one is given; the
     * recorder starts once the session is configured.
     */
    private void startSession(final Surface recorderSurface) {
        if (mCameraDevice == null)
            return;
        List<Surface> surfaces = new ArrayList<Surface>();
        // A new Surface wraps the preview texture on every call.
        if (mTextureView.isAvailable())
            surfaces.add(new Surface(mTextureView.getSurfaceTexture()));
        if (recorderSurface != null)
            surfaces.add(recorderSurface);
        // With neither a texture nor a recorder there is nothing to capture into.
        if (surfaces.isEmpty())
            return;
        try {
            if (mSession != null)
                mSession.close();
            // The record template is used whenever a recorder surface is given.
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(
                    recorderSurface == null ? CameraDevice.TEMPLATE_PREVIEW : CameraDevice.TEMPLATE_RECORD);
            // Every surface is a target, so the preview keeps running while recording.
            for (Surface surface : surfaces)
                builder.addTarget(surface);
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // mSession is set only here, once the session is usable.
                    mSession = session;
                    try {
                        session.setRepeatingRequest(builder.build(), null, mHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    // The recorder starts only after frames can reach its surface; then the flag
                    // and the button switch to stop.
                    if (recorderSurface != null) {
                        mMediaRecorder.start();
                        mIsRecordingVideo = true;
                        mButtonVideo.setText("Stop");
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Toast.makeText(getActivity(), "Camera failed", Toast.LENGTH_SHORT).show();
                }
            }, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void startRecordingVideo() {
        if (mCameraDevice == null)
            return;
        // The folder is named by the app_name string at the storage root; mkdirs returns false and
        // changes nothing when it already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        dir.mkdirs();
        // A millisecond timestamp keeps each name distinct, as in video<millis>.mp4.
        mVideoPath = new File(dir, "video" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder needs its sources before the output format, the encoders after it, and
        // prepare last.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mVideoPath);
        // Fixed settings: 10 Mbit/s, 30 fps, 1280 by 720, H.264 video with AAC audio.
        mMediaRecorder.setVideoEncodingBitRate(10000000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(1280, 720);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The sensor is landscape; a portrait screen stores the turn as a hint, which the editor's
        // save undoes for camera video.
        mMediaRecorder.setOrientationHint(MiscUtils.isOrientationLandscape(getActivity()) ? 0 : 90);
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Cannot record", Toast.LENGTH_SHORT).show();
            return;
        }
        // The recorder's surface exists only after prepare, hence this order.
        startSession(mMediaRecorder.getSurface());
    }

    private void stopRecordingVideo() {
        mIsRecordingVideo = false;
        // stop() finalises the MP4 before the editor opens it.
        mMediaRecorder.stop();
        mMediaRecorder.release();
        mMediaRecorder = null;
        // Tells the editor the file came from the camera.
        BERHNDTPS_Utils.iscameravideo = true;
        Intent intent = new Intent(getActivity(), BERHNDTPS_EditVideo.class);
        intent.putExtra("path", mVideoPath);
        startActivity(intent);
        // Finishing means back from the editor does not return to the camera.
        getActivity().finish();
    }
}
