/*
 * Watches the clipboard from a background service and, when copied text contains a character from
 * the Latin Extended Additional Unicode block, shows it in a floating overlay drawn over other
 * apps. On Honeycomb and later a primary-clip listener reports changes; on older platforms a
 * Handler-driven poller checks every POLL_DELAY ms. onStartCommand builds the overlay once and
 * adds it hidden to the window manager; showText, show, hide and the buttons only toggle its
 * visibility, and onDestroy detaches the listener and removes the overlay. The paste button stores
 * the shown text in preferences and opens BERHNDTPS_AddText in a new task. Flags in
 * BERHNDTPS_Utils decide whether a new clip is shown at all.
 */
package com.calbevex.writetextonvideonepali;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BERHNDTPS_helper extends Service {
    /**
     * Milliseconds between clipboard checks on the pre-Honeycomb path, also used as the delay
     * before the first check.
     */
    private static final int POLL_DELAY = 2000;
    /**
     * Caps how many leading characters isContainLatinExtendedAdditional scans, so long clips cost
     * the same as short ones.
     */
    private static final int DETECTION_THRESHOLD = 50;
    private final String TAG = "glPOPUP";
    /**
     * Last clipboard text the poller saw; it is seeded in onStartCommand before the first poll,
     * because run calls equals on it.
     */
    private String oldClipValue;
    FrameLayout mParentView;
    RelativeLayout mPopupLayout;
    WindowManager mWinManager;
    TextView mTv;
    String txt = "";
    LinearLayout mAddWrapperLayout;
    /**
     * Serves both as the name of the preferences file opened in onCreate and as the key under
     * which the paste actions store the popup text.
     */
    public static String MYPREF = "gujtext";
    SharedPreferences sharedpreferences;
    private ClipboardManager cb;
    private PrimaryClipChangedListener clipListener;
    /**
     * Written by showText into a second preferences file named after the package, not into the
     * MYPREF file.
     */
    public static final String SHARED_PREF_LAST_TEXT_KEY = "GujaratiText";

    @Override
    public void onCreate() {
        // Must be ready before any paste click, since both paste paths edit this instance.
        sharedpreferences = getSharedPreferences(MYPREF,
                MODE_PRIVATE);
        super.onCreate();
    }

    /**
     * The package manager signals an unknown package only through NameNotFoundException, which is
     * mapped to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public class PrimaryClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
        public void onPrimaryClipChanged() {
            try {
                // An empty clip or a non-text item with null text throws here; the catch below
                // prints it so one bad clip doesn't break later callbacks.
                String clip = cb.getPrimaryClip().getItemAt(0).getText().toString();
                //TODO: Check this with a better text validator against characters used in the language you are developing for
                if (clip != null && BERHNDTPS_Utils.isServiceOn && !BERHNDTPS_Utils.isEditorActivity) {
                    showText(clip);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each run compares the current clipboard text with oldClipValue and then reposts itself on
     * the same handler, so checks repeat every POLL_DELAY ms for as long as that handler's looper
     * runs.
     */
    class ClipboardPoller implements Runnable {
        public final android.text.ClipboardManager clipboard;
        final Handler handler;

        ClipboardPoller(android.text.ClipboardManager clipboard, Handler handler) {
            this.clipboard = clipboard;
            this.handler = handler;
        }

        public void run() {
            // Only a change triggers display, so copying the same text twice in a row shows
            // nothing the second time.
            if (!oldClipValue.equals(this.clipboard.getText().toString())) {
                txt = this.clipboard.getText().toString();
                //TODO: Add other conditions to show this glPOPUP
                //TODO: Check this with a better text validator against characters used in the language you are developing for
                if (BERHNDTPS_Utils.isServiceOn && !BERHNDTPS_Utils.isEditorActivity) {
                    showText(this.clipboard.getText().toString());
                }
                // Updated even when the flags suppressed display, so a clip copied while
                // suppressed is not shown later.
                oldClipValue = this.clipboard.getText().toString();
            }
            this.handler.postDelayed(this, POLL_DELAY);
        }
    }

    /*
     * calculate dp into pixels
     * */
    private int dpToPx(int dp) {
        // Scales by the physical horizontal dpi over the 160 dpi baseline rather than by logical
        // density: 10 dp at an xdpi of 320 gives 10 × 2 = 20 px.
        float px = dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Returns true on the first character in the block. For a 10-character word the loop stops at
     * the length, checking 10; for a 100-character word numberOfChecks is 50 and i runs 0 to 50,
     * so 51 characters are checked. A null word throws inside the try and gives false.
     */
    private boolean isContainLatinExtendedAdditional(String word) {
        try {
            int numberOfChecks = DETECTION_THRESHOLD;
            if (word.length() < numberOfChecks)
                numberOfChecks = word.length();
            for (int i = 0; i < word.length() && i <= numberOfChecks; i++)
                if (Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL == Character.UnicodeBlock.of(word.charAt(i)))
                    return true;
        } catch (Exception e) {
        }
        return false;
    }

    private void remove() {
        // mParentView must already have been added in onStartCommand. Called from onDestroy.
        mWinManager.removeViewImmediate(mParentView);
    }

    @SuppressLint("NewApi")
    public void showText(String clipValue) {
        // Display needs a Latin Extended Additional character, and then either the given package
        // is not installed or the clip contains a space.
        if (isContainLatinExtendedAdditional(clipValue)) {
            if (!appInstalledOrNot("com.arnion.glpopup") || clipValue.contains(" ")) {
                // Saved with apply, which writes asynchronously. mTv exists only after
                // onStartCommand has built the overlay.
                SharedPreferences.Editor preferenceEditor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                preferenceEditor.putString(SHARED_PREF_LAST_TEXT_KEY, clipValue);
                preferenceEditor.apply();
                mTv.setText(clipValue);
                show();
            }
        }
    }

    /**
     * The container stays attached to the window; only its visibility changes.
     */
    public void hide() {
        mParentView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "ClipListener is DESTROYED...");
        // The listener goes first so no clip callback can reach showText while the overlay is
        // being removed.
        cb.removePrimaryClipChangedListener(clipListener);
        remove();
        stopSelf();
        super.onDestroy();

    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "ClipListener is started...");
        // A second start keeps the listener and popup that the first one set up.
        if (mParentView != null)
            return START_STICKY;
        // Picks the change listener where the platform offers it, otherwise the deprecated text
        // clipboard with polling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Log.i(TAG, "METHOD: I'm going to use PrimaryClipListner");
            cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipListener = new PrimaryClipChangedListener();
            cb.addPrimaryClipChangedListener(clipListener);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            oldClipValue = clipboard.getText().toString();
            Handler handler = new Handler();
            handler.postDelayed(new ClipboardPoller(clipboard, handler), POLL_DELAY);
        }

        // TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE lets key input keep
        // going to the app underneath. The MATCH_PARENT width set here is replaced by WRAP_CONTENT
        // further down.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        mWinManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; its layout params come from the FrameLayout it is added to at
        // the end of this method.
        mPopupLayout = (RelativeLayout) layoutInflater.inflate(R.layout.berhndtps_popup_item, null);

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Translucent;

        mTv = mPopupLayout.findViewById(R.id.guj_pop_text);
        mTv.setMovementMethod(new ScrollingMovementMethod());
        ImageButton btnClose = mPopupLayout.findViewById(R.id.btn_close);
        ImageButton btnPaste = mPopupLayout.findViewById(R.id.btn_paste);

        @SuppressLint("ResourceType") Typeface customTypeFace = Typeface.createFromAsset(this.getAssets(), "font/style1.ttf");
        mTv.setTypeface(customTypeFace, Typeface.NORMAL);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the text is stored before the activity starts
                // and reads it; the frmService extra is set only on this path.
                String clipText = mTv.getText().toString();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(MYPREF, clipText);
                editor.commit();
                Intent intent = new Intent(BERHNDTPS_helper.this, BERHNDTPS_AddText.class);
                intent.putExtra("frmService", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                hide();
                startActivity(intent);
            }
        });
        // The container is added to the window while hidden. showText, show, paste and close later
        // only change visibility; onDestroy removes it.
        mParentView = new FrameLayout(getApplicationContext());
        // The container is attached first and hidden before the popup is added, so nothing flashes
        // on screen at start.
        mWinManager.addView(mParentView, params);
        mParentView.setVisibility(View.GONE);
        mParentView.addView(mPopupLayout);
        return START_STICKY;
    }

    /**
     * Same steps as the overlay's paste button but without the frmService extra.
     */
    public void paste_clip_data() {
        String clipText = mTv.getText().toString();
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(MYPREF, clipText);
        editor.commit();
        Intent intent = new Intent(BERHNDTPS_helper.this, BERHNDTPS_AddText.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hide();
        startActivity(intent);
    }

    /*
         here we paste the text from the clipboard
         into the app's editor
    */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void readFromClipboard() {
        cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Each new clip is written straight into the static BERHNDTPS_AddText.mMainEditText; if
        // that throws, the catch logs the text instead.
        cb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                ClipData cd = cb.getPrimaryClip();
                ClipData.Item itemAt = cd.getItemAt(0);
                String clipboard_text = itemAt.getText().toString();

                try {
                    Log.e("READFROM_CLIP", "" + clipboard_text);
                    if (clipboard_text != null)
                        BERHNDTPS_AddText.mMainEditText.setText(clipboard_text);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("READFROM_CLIP", "" + clipboard_text);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    public int pxToDp(int px) {
        // Inverse of dpToPx: 20 px at an xdpi of 320 gives 20 / 2 = 10 dp.
        float dp = px / (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp);
    }

    public void show() {
        // Needs onStartCommand to have created mParentView.
        mParentView.setVisibility(View.VISIBLE);
    }
}
