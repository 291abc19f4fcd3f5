/*
 * Runs a screen where the user writes a caption on an in-app on-screen keyboard, styles it with a
 * font from assets, a picked color and a seek-bar size, and hands it back as a bitmap. onCreate
 * wires the toolbar buttons and opens Textdialog. Textdialog builds a dialog whose key rows are
 * inflated by First_row to Forth_row from the label arrays, and each key calls addText on the
 * shared static editor. onClick switches label sets by reading and rewriting the tags of mBChange
 * and mNum. Confirming copies the editor text into the preview TextView txtsayari. Done draws that
 * view into BERHNDTPS_Util.bmptext and finishes with RESULT_OK, while back finishes with result
 * code 1.
 */
package com.calbevex.writetextonvideonepali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own click, touch and focus listener, so the dialog's editor and keyboard control
 * buttons reach onClick and onFocusChange below.
 */
public class BERHNDTPS_AddText extends Activity implements OnTouchListener, OnClickListener, android.view.View.OnFocusChangeListener {

    /**
     * Serves both as the preferences file name and as the key of the stored text that is read when
     * the screen is launched with frmService.
     */
    public static String MYPREF = "gujtext";
    LinearLayout lin1, lin2;
    ImageButton btntxtcolor, btnstyle, btntext, btnsize, btndone, btnback;
    /**
     * Toggle flags for the size panel lin2 and the style panel lin1, where 1 means open. Opening
     * one panel clears the other's flag, so the next press on the other button opens its panel.
     */
    int sizeOpen = 0, styleOpen = 0;
    TextView txtsayari;
    String[] liststyle = null;
    String lastcopied;
    SharedPreferences sharedPreferences;
    /**
     * Current text size in sp. onProgressChanged shifts it by the change in progress since
     * saveProgress instead of setting it from progress.
     */
    int textSize = 1;
    String editedText;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList<String> font_style;
    RecyclerView recyclerView;
    ViewFlipper viewFlipper;
    BERHNDTPS_FontAdapter adapter;


    private int currentColor;

    private LinearLayout colorLayout;
    private ActionMode mActionMode;
    private GestureDetector gestureScanner;
    ImageButton copy, rate, share, save, how_to_use, setting, paste, selectAll;
    ImageButton slidemenu, slidemenuclose;

    Button stop_service;
    InputStream is;

    boolean text = true;
    String data;
    String guj_msg = "";
    String Toast_msg = null;
    LayoutInflater inflater;
    /**
     * Holds the key button inflated last by row1 to row4, and each call overwrites it. Every full
     * rebuild ends with Forth_row, so afterwards it refers to the final key of the fourth row.
     */
    Button btn;

    int[] mOffsetInWindow = null;
    int mPreviewOffset = 0;
    LinearLayout row_first, row_second, row_third, row_forth;
    LinearLayout mKLayout, main;
    PopupWindow popup;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private Button mBSpace, mBack, mNum, mdot, mcolon;
    private Button mBdone, mBChange;
    CountDownTimer mTimer;
    /**
     * Set the first time the editor gains focus and never cleared. isBack deletes nothing until
     * then.
     */
    private boolean isEdit = false;
    private boolean isEdit1 = false;
    /**
     * Tag values compared with mBChange's tag in onClick to pick the next layout. "QWERTY" and
     * "numeric" alternate the symbol pages, and "upper" and "lower" alternate the letter pages.
     */
    private String mUpper = "upper";
    private String mLower = "lower";
    private String qwerty = "QWERTY";
    private String Num = "numeric";
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private RelativeLayout mLayout;
    LinearLayout mDrawerSlide;
    Point p;
    int mPopupPreviewOffsetX, mPopupPreviewOffsetY, mWindowY;
    /**
     * Key labels per row for each layout. A row builder reads entries 0 to count-1, so each row
     * count in use must not exceed its array's length: 12, 12, 12 and 10 for the letter sets, 10,
     * 10 and 7 for numeric, and 10, 9 and 7 for the symbol set.
     */
    private String[] Capital_First_Line = {"\u094c", "\u0948", "\u093e", "\u0940", "\u0942", "\u092c", "\u0939",
            "\u0917", "\u0926", "\u091c", "\u0921", "\u091b"};
    private String[] Capital_Second_Line = {"\u094b", "\u0947", "\u094d", "\u093f", "\u0941", "\u092a", "\u0930",
            "\u0915", "\u0924", "\u091a", "\u091f", "\u090c"};
    private String[] Capital_Third_Line = {"", "", "", "", "", "", "", "", "", "", "", ""};
    private String[] Capital_Forth_Line = {"\u0902", "\u092e", "\u0928", "\u0935", "\u0932", "\u0938", "\u0937",
            "\u092f", "\u093c", "\u092d"};
    private String[] Small_First_Line = {"\u0914", "\u0910", "\u0906", "\u0908", "\u090a", "\u092d", "\u090a", "\u0903",
            "\u0918", "\u0927", "\u091d", "\u0950"};
    private String[] Small_Second_Line = {"\u0913", "\u090f", "\u0905", "\u0907", "\u0909", "\u092b", "\u0943",
            "\u0933", "\u0925", "\u0916", "\u0920", "\u0960"};
    private String[] Small_Third_Line = {" ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
            " "};
    private String[] Small_Forth_Line = {"\u0901", "\u0923", "\u0911", "\u0949", "\u0936", "\u090d", "\u0945", "\u090b",
            "\u091e", "\u0922"};
    private String[] numeric_first_line = {"\u0967", "\u0968", "\u0969", "\u096a", "\u096b", "\u096c", "\u096d",
            "\u096e", "\u096f", "\u0966"};
    private String[] numeric_Second_line = {"!", "@", "#", "$", "%", "&", "*", "?", "/", "="};
    private String[] numeric_Third_line = {"_", "\"", "'", "(", ")", "-", "+"};
    private String[] qwerty_first_line = {"~", "{", "}", "[", "]", ":", ";", "'", "<", ">"};
    private String[] qwerty_Second_line = {",", ".", "?", "^", "/", "|", "+", "-", "+"};
    private String[] qwerty_Third_line = {"`", "_", "$", "%", "^", "&", "="};


    BERHNDTPS_helper.ClipboardPoller handler;
    private boolean frmService;
    /**
     * Editor of the most recent Textdialog. It is static and reassigned by each dialog, so every
     * keyboard method writes into the newest dialog's editor.
     */
    static EditText mMainEditText;
    public static RelativeLayout rlMainHeader;
    String[] arr = {"Tell your friend", "Rate Us"};
    public static TextPaint textPaint;
    static BERHNDTPS_helper copylistener;
    /**
     * i is a loop counter shared by the row builders; each key keeps its own index through the
     * final parameter of row1 to row4. The num_ counts come from string resources, except while
     * the numeric or symbol pages are shown.
     */
    int i, num_firstrow, num_secondrow, num_thirdrow, num_forthrow, total_lines;
    /**
     * Key_Height and the row widths are in pixels, derived from the display size read in
     * Textdialog.
     */
    int Forth_row_key_width, Key_Height, width, height;
    public static int numRows;
    SeekBar seek;
    String MainText;
    /**
     * Static, so the language toggle state outlives the dialog and is shared across instances.
     * lang is "h" while the in-app keyboard is used and "e" while the system keyboard is used.
     */
    public static Boolean chk_lang = true;
    public static String lang = "h";
    InterstitialAd mInterstitialAd;
    /**
     * Progress seen by the previous onProgressChanged. It starts at 0, so the first change adds
     * the whole progress value to textSize.
     */
    int saveProgress;
    /**************TO FIND THE SERVICE IS RUNNING OR NOT*********************/

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches the fully qualified class name against the running-service list;
        // Integer.MAX_VALUE asks for that list without a size limit.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the analytics tracker sees the span in which this
        // screen is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // BERHNDTPS_Utils.isEditorActivity is cleared alike in onStop, onDestroy, onResume and
        // onPause, and no method in this file sets it true.
        BERHNDTPS_Utils.isEditorActivity = false;
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        BERHNDTPS_Utils.isEditorActivity = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        BERHNDTPS_Utils.isEditorActivity = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        BERHNDTPS_Utils.isEditorActivity = false;
        // Restarts the helper service when the screen is left, but only if this launch came from
        // it and it is not already running. frmService is filled in Textdialog, which onCreate
        // calls, so it is set before onPause runs. A failure to start is logged, not rethrown.
        if (!isMyServiceRunning(BERHNDTPS_helper.class)) {
            try {
                if (frmService) {
                    this.getApplicationContext().startService(
                            new Intent(this.getApplicationContext(),
                                    BERHNDTPS_helper.class));
                }
            } catch (Exception e) {
                Log.e("Error:", "" + e);
            }
        }
        super.onPause();

    }

    @SuppressLint({"NewApi", "ResourceAsColor", "InlinedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.berhndtps_activity_addtext);

        // The interstitial starts loading here. Done shows it only if loading has finished by
        // then, and otherwise proceeds without it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);


        btntxtcolor = findViewById(R.id.btntxtcolor);
        btnstyle = findViewById(R.id.btnstyle);
        btntext = findViewById(R.id.btntext);
        btnsize = findViewById(R.id.btnsize);
        btndone = findViewById(R.id.btndone1);
        btnback = findViewById(R.id.btnback12);
        lin1 = findViewById(R.id.lin1);
        lin2 = findViewById(R.id.lin2);
        txtsayari = findViewById(R.id.txtsayari);
        recyclerView = findViewById(R.id.recyclerstyle);
        seek = findViewById(R.id.seek);

        //font style
        try {
            // Lists the font file names in the FontStyle asset folder. This one array backs both
            // the adapter's positions and setFont's lookup, so their order stays the same.
            liststyle = getAssets().list("FontStyle");
        } catch (IOException e) {
            e.printStackTrace();
        }
        font_style = new ArrayList<String>(Arrays.asList(liststyle));


        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new BERHNDTPS_FontAdapter(this, liststyle);
        recyclerView.setAdapter(adapter);
        // Text pasted from the clipboard popup starts on the preview, and so in the editor.
        if (getIntent().getBooleanExtra("frmService", false))
            txtsayari.setText(getSharedPreferences(MYPREF, MODE_PRIVATE).getString(MYPREF, ""));
        // The text dialog opens at once, pre-filled from txtsayari.
        Textdialog();


        //back button
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent resultIntent = new Intent();
                // Result code 1 marks leaving without rendered text, the same code that
                // onBackPressed returns.
                setResult(1, resultIntent);
                finish();
            }
        });

        //text dialog
        btntext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // lang is reset to "h" before the dialog opens; Textdialog sets it again.
                lang = "h";
                lin1.setVisibility(View.GONE);
                Textdialog();

            }
        });

        //color dialog
        btntxtcolor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lin1.setVisibility(View.GONE);
                lin2.setVisibility(View.GONE);
                // The picker always starts from the Brown color resource, not the last chosen
                // color, because currentColor is overwritten here. The argument true lets the
                // picker offer alpha.
                currentColor = ContextCompat.getColor(BERHNDTPS_AddText.this, R.color.Brown);
                openDialog(true);

            }
        });
        //size

        btnsize.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Size panel toggle. Opening it hides the style panel and clears styleOpen, so the
                // next style press opens that panel straight away.
                if (sizeOpen == 0) {
                    lin2.setVisibility(View.VISIBLE);
                    lin1.setVisibility(View.GONE);
                    sizeOpen = 1;
                    styleOpen = 0;

                } else {
                    lin2.setVisibility(View.GONE);
                    sizeOpen = 0;
                }

            }
        });
        //style
        btnstyle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle scheme as the size button, applied to the style panel lin1.
                if (styleOpen == 0) {
                    lin1.setVisibility(View.VISIBLE);
                    lin2.setVisibility(View.GONE);
                    sizeOpen = 0;
                    styleOpen = 1;

                } else {
                    lin1.setVisibility(View.GONE);
                    styleOpen = 0;
                }
            }
        });
        //done
        btndone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }
                // Renders the preview into an ARGB bitmap 5 pixels shorter than the view, with a
                // transparent background so only the styled text lands in the image. Calling
                // layout before draw places the view at the canvas origin. The image is stored in
                // the static BERHNDTPS_Util.bmptext, and the result Intent itself carries no
                // extras.
                int h = txtsayari.getHeight() - 5;
                int w = txtsayari.getWidth();
                txtsayari.setBackgroundColor(Color.TRANSPARENT);
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); //use ARGB_8888 for better quality
                Canvas canvas = new Canvas(bmp);
                txtsayari.layout(0, 0, w, h);
                txtsayari.draw(canvas);
                BERHNDTPS_Util.bmptext = Bitmap.createScaledBitmap(bmp, w, h, false);
                Intent resultIntent = new Intent();
                // RESULT_OK separates finishing with rendered text from the back button's result
                // code 1.
                setResult(RESULT_OK, resultIntent);


                finish();
            }
        });


        // Progress is set before the listener is attached, so this initial 30 leaves textSize
        // alone. The first user move then sets textSize to 1 plus the new progress, since
        // saveProgress is still 0; moving to 35 gives 36.
        seek.setProgress(30);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int p = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress below 30 is pushed back to 30 when the finger lifts. Dragging to 20
                // gives textSize 21, and the reset to 30 then adds 10 for 31.
                p = seekBar.getProgress();
                if (p < 30) {
                    p = 30;
                    seek.setProgress(p);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Incremental update: moving from progress 40 (textSize 41) to 50 gives 41 + 10 =
                // 51. setTextSize(float) reads the value as sp.
                textSize = textSize + (progress - saveProgress);
                saveProgress = progress;
                txtsayari.setTextSize(textSize);

            }
        });
    }

    /**
     * Opens the color picker on currentColor. The preview changes only through onOk, which also
     * keeps the chosen color.
     */
    private void openDialog(boolean supportsAlpha) {
        BERHNDTPS_AmbilWarnaDialog dialog = new BERHNDTPS_AmbilWarnaDialog(this, currentColor, supportsAlpha,
                new BERHNDTPS_AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(BERHNDTPS_AmbilWarnaDialog dialog, int color) {
                        currentColor = color;
                        txtsayari.setTextColor(currentColor);
                    }

                    @Override
                    public void onCancel(BERHNDTPS_AmbilWarnaDialog dialog) {
                        // cancel was selected by the user
                        Toast.makeText(BERHNDTPS_AddText.this, "Action canceled!", Toast.LENGTH_SHORT).show();
                    }
                });

        dialog.show();
    }

    public void setFont(int position) {
        // position indexes liststyle, the same array handed to the adapter, so it must be one of
        // that adapter's positions. The path is relative to the FontStyle asset folder listed in
        // onCreate.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "FontStyle/" + liststyle[position]);
        txtsayari.setTypeface(typeface);
    }

    //text dialog
    public void Textdialog() {


        // Each call builds a fresh dialog and reassigns mMainEditText, the row layouts and the
        // control buttons, so all keyboard handlers act on the latest dialog. The keys are built
        // before the dialog is shown.
        final Dialog dialog = new Dialog(BERHNDTPS_AddText.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.berhndtps_activity_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mMainEditText = dialog.findViewById(R.id.textname);
        lang = "h";
        ImageButton btnNo = dialog.findViewById(R.id.txtno);
        ImageButton btnOk = dialog.findViewById(R.id.txtok);
        ImageView btnLang = dialog.findViewById(R.id.lang);

        // Suppresses the system keyboard so the in-app keyboard is the only input at first.
        hideDefaultKeyboard();
        hideKeyboard(mMainEditText);
        try {
            // getExtras() is null when the activity is launched without extras, and the catch
            // turns that case into false.
            frmService = getIntent().getExtras().getBoolean("frmService");
        } catch (Exception e) {
            frmService = false;
        }
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row_first = dialog.findViewById(R.id.row1);
        row_second = dialog.findViewById(R.id.row2);
        row_third = dialog.findViewById(R.id.row3);
        row_forth = dialog.findViewById(R.id.row4);

        // Row key counts and the number of keyboard lines are parsed from string resources.
        // total_lines 5 shows the third row; any other value leaves its visibility as the layout
        // defines it.
        num_firstrow = Integer.parseInt(getResources().getString(R.string.First_row_element));
        num_secondrow = Integer.parseInt(getResources().getString(R.string.Second_row_element));
        num_thirdrow = Integer.parseInt(getResources().getString(R.string.Third_row_element));
        num_forthrow = Integer.parseInt(getResources().getString(R.string.Forth_row_element));
        total_lines = Integer.parseInt(getResources().getString(R.string.Total_row));
        // Pixels of the fourth row that are kept out of its keys; Forth_row divides up the
        // remainder.
        Forth_row_key_width = (int) getResources().getDimension(R.dimen.forth_row_key_width);

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        mMainEditText.setOnFocusChangeListener(this);
        mMainEditText.setOnClickListener(this);
        // mBChange and mBack must be found before set_KeyHeight runs, because it sets their
        // heights.
        mLayout = dialog.findViewById(R.id.xK1);
        mKLayout = dialog.findViewById(R.id.xKeyBoard);
        mBChange = dialog.findViewById(R.id.xChange);
        mBack = dialog.findViewById(R.id.xBack);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        //Calculating height of the Keyboard
        set_KeyHeight(total_lines);

        main = dialog.findViewById(R.id.main_lay);
        // main gets the same third of the screen that set_KeyHeight divides among the lines.
        main.getLayoutParams().height = (height / 3);
        enableKeyboard();
        // Builds the initial capital layout. An exception from a row, such as a count larger than
        // its array, is swallowed and leaves the later rows unbuilt.
        try {
            First_row(num_firstrow, Capital_First_Line);
            Second_row(num_secondrow, Capital_Second_Line);
            if (total_lines == 5) {
                row_third.setVisibility(View.VISIBLE);
                Third_row(num_thirdrow, Capital_Third_Line);
            }
            Forth_row(num_forthrow, Capital_Forth_Line);
        } catch (Exception e) {

        }
        mBack = dialog.findViewById(R.id.xBack);
        mBack.getLayoutParams().height = Key_Height;

        mBSpace = dialog.findViewById(R.id.xSpace);
        mBdone = dialog.findViewById(R.id.xDone);
        mBChange = dialog.findViewById(R.id.xChange);
        mBChange.getLayoutParams().height = Key_Height;

        mNum = dialog.findViewById(R.id.xNum);
        mdot = dialog.findViewById(R.id.btn_dot);
        mcolon = dialog.findViewById(R.id.btn_colon);
        mBSpace.setOnClickListener(this);
        mBdone.setOnClickListener(this);
        mBChange.setOnClickListener(this);
        mNum.setOnClickListener(this);
        mdot.setOnClickListener(this);
        mcolon.setOnClickListener(this);
        mBSpace.setOnClickListener(this);
        // Backspace goes through BERHNDTPS_button as a touch listener, with the values 400 and
        // 100, and ends in isBack.
        mBack.setOnTouchListener(new BERHNDTPS_button(400, 100, new OnClickListener() {
            @Override
            public void onClick(View v) {
                isBack(v);
            }
        }));

        // These listeners replace the activity-level listener set just above. Space, dot and comma
        // therefore append their text directly and never reach onClick.
        mBSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    mMainEditText.append(" ");
            }
        });

        mdot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainEditText.append(".");
            }
        });

        mcolon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainEditText.append(",");
            }
        });


        //load the current text into the editor
        Log.e("", "" + MainText);
        // The editor starts with the current preview text and the cursor at its end, so keys
        // append by default.
        mMainEditText.setText(txtsayari.getText().toString());
        mMainEditText.setSelection(mMainEditText.getText().length());


        // Flag kept in a separate preferences file. It is written false the first time it reads as
        // its default true, and nothing else in this file reads it.
        SharedPreferences sharedPreferences = getSharedPreferences("ActivityPREFGujaratiFontSupport",
                Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("activity_executed", true)) {

            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putBoolean("activity_executed", false);
            ed.apply();

        }
        // OK copies the editor text into the preview; Cancel closes without touching the preview.
        btnOk.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                hideDefaultKeyboard();
                editedText = mMainEditText.getEditableText().toString();
                txtsayari.setText(editedText);
                dialog.cancel();
            }

        });
        btnNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDefaultKeyboard();
                dialog.cancel();
            }
        });
        btnLang.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {

                // chk_lang true means the in-app keyboard is showing. This press hides it,
                // switches the window to always show the system keyboard and asks that keyboard to
                // appear for the editor; the else branch reverses all of this. Both branches
                // rebind the font list after lang has changed.
                if (chk_lang) {
                    lang = "e";
                    chk_lang = false;
                    disableKeyboard();
                    showDefaultKeyboard();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mMainEditText, InputMethodManager.SHOW_IMPLICIT);


                    adapter.notifyDataSetChanged();

                } else {
                    lang = "h";
                    hideDefaultKeyboard();
                    hideKeyboard(mMainEditText);
                    enableKeyboard();
                    chk_lang = true;
                    adapter.notifyDataSetChanged();

                }
            }
        });


        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Returns the same result code 1 as btnback. The Intent is only handed back as result data
        // and is not started.
        Intent resultIntent = new Intent(this, BERHNDTPS_EditVideo.class);
        setResult(1, resultIntent);
        super.onBackPressed();
        finish();
    }


    /**
     * Clears row_first and inflates one key for each label index from 0 to num-1, so num must not
     * exceed arr.length. Each label is logged as it is added.
     */
    public void First_row(int num, final String[] arr) {
        row_first.removeAllViews();
        for (i = 0; i < num; i++) {
            row1(i, arr);
            Log.e("Character:" + i, arr[i]);
        }

    }

    /**
     * Each key is width / num_firstrow pixels wide, for example 1080 / 12 = 90, and Key_Height
     * tall. The listener captures the final parameter i, so each key inserts its own label even
     * though the shared loop field keeps changing.
     */
    private void row1(final int i, final String[] arr) {
        final View b_ly = inflater.inflate(R.layout.berhndtps_btn_layout, null);
        btn = b_ly.findViewById(R.id.button_view);
        btn.setText(arr[i]);

        btn.setTextSize(20);
        btn.getLayoutParams().width = (width / num_firstrow);
        btn.getLayoutParams().height = Key_Height;

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addText(i, arr);

            }
        });
        row_first.addView(b_ly);
    }

    /**
     * Builds the second row the same way as the first, sized by num_secondrow.
     */
    public void Second_row(int num, final String[] arr) {
        row_second.removeAllViews();
        for (i = 0; i < num; i++) {
            row2(i, arr);

        }

    }

    private void row2(final int i, final String[] arr) {
        final View b_ly = inflater.inflate(R.layout.berhndtps_btn_layout, null);
        btn = b_ly.findViewById(R.id.button_view);
        btn.setText(arr[i]);
        btn.setTextSize(20);
        btn.getLayoutParams().width = (width / num_secondrow);
        btn.getLayoutParams().height = Key_Height;
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addText(i, arr);

            }
        });
        row_second.addView(b_ly);

    }

    public void Third_row(int num, final String[] arr) {
        row_third.removeAllViews();
        for (i = 0; i < num; i++) {
            row3(i, arr);
        }
    }

    /**
     * Third-row keys get 5 pixels more than width / num_thirdrow.
     */
    private void row3(final int i, final String[] arr) {
        final View b_ly = inflater.inflate(R.layout.berhndtps_btn_layout, null);
        btn = b_ly.findViewById(R.id.button_view);
        btn.setText(arr[i]);
        btn.setTextSize(20);
        btn.getLayoutParams().width = (width / num_thirdrow) + 5;
        btn.getLayoutParams().height = Key_Height;
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addText(i, arr);
            }
        });
        row_third.addView(b_ly);
    }

    /**
     * The fourth row shares width minus Forth_row_key_width among its keys. With 1080 and 280
     * pixels, 10 keys get 800 / 10 = 80 pixels each.
     */
    public void Forth_row(int num, final String[] arr) {
        row_forth.removeAllViews();
        int set_width_btn = width - Forth_row_key_width;
        for (i = 0; i < num; i++) {
            row4(i, arr, set_width_btn);


        }
    }

    private void row4(final int i, final String[] arr, int set_width_btn) {
        final View b_ly = inflater.inflate(R.layout.berhndtps_btn_layout, null);
        btn = b_ly.findViewById(R.id.button_view);
        btn.setText(arr[i]);
        btn.setTextSize(20);
        btn.getLayoutParams().width = (set_width_btn / num_forthrow);
        btn.getLayoutParams().height = Key_Height;

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addText(i, arr);
            }
        });
        row_forth.addView(b_ly);

    }

    /**
     * Inserts the label at the cursor rather than appending. Text "abc" with the cursor at 2 and
     * the label "x" gives "abxc" with the cursor at 3. setText resets the cursor, which is why
     * setSelection is needed afterwards.
     */
    public void addText(int i, String[] arr) {
        String text = arr[i];
        if (null != text) {
            String currentText = mMainEditText.getText().toString();
            int lastPos = mMainEditText.getSelectionStart();
            currentText = new StringBuilder(currentText).insert(lastPos, text).toString();
            mMainEditText.setText(currentText);
            // place the cursor after the inserted key text
            mMainEditText.setSelection(lastPos + text.length());
        }
    }


    /**
     * Shows a 70 by 100 pixel popup at the screen position of btn, the most recently built key,
     * raised 100 pixels so it sits above that key.
     */
    public void showPopup(final Activity context, Point p) {

        // display on current activity
        LinearLayout viewGroup = context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.berhndtps_popup_key, viewGroup);

        int offsets[] = new int[2];
        btn.getLocationOnScreen(offsets);
        int x = offsets[0];
        int y = offsets[1];

        popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(70);
        popup.setHeight(100);
        popup.setFocusable(true);
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, x, y - 100);

    }


    /**********FUNCTION TO SET KEY HEIGHT********************/
    public void set_KeyHeight(int total_lines) {
        // Both branches compute a third of the screen height divided by the line count; 4 lines on
        // a 1920-pixel screen give 640 / 4 = 160. It also resizes mBChange and mBack, so those
        // must already be assigned.
        Key_Height = 0;
        if (total_lines == 4) {
            Key_Height = (height / 3) / total_lines;
        } else {
            Key_Height = (height / 3) / total_lines;
        }
        mBChange.getLayoutParams().height = Key_Height;
        mBack.getLayoutParams().height = Key_Height;
    }

    /**************DELETE CHARS***********************/

    private void deleteChar() {

        // Deletes one character before the cursor every 100 ms, for up to 9999999 ms (about 2.8
        // hours); once the cursor reaches the start, the ticks do nothing. mTimer keeps the timer
        // so that it can be cancelled.
        mTimer = new CountDownTimer(9999999, 100) {
            public void onTick(long millisUntilFinished) {
                String text = mMainEditText.getText().toString();
                int cursorPosition = mMainEditText.getSelectionStart();
                cursorPosition--;
                StringBuilder builder = new StringBuilder(text);

                if (cursorPosition >= 0) {
                    builder.deleteCharAt(cursorPosition);
                    mMainEditText.setText(builder.toString());
                    mMainEditText.setSelection(cursorPosition);
                }
            }

            public void onFinish() {

            }
        }.start();

    }

    /***********FUNCTION FOR BACKSPACE********************/

    private void isBack(View v) {
        // Removes the single char before the cursor: "abc" with the cursor at 3 becomes "ab" with
        // the cursor at 2, and position 0 changes nothing. It works on UTF-16 units, so text built
        // from several code points takes several presses. Nothing happens before the editor has
        // first gained focus.
        if (isEdit) {
            String text = mMainEditText.getText().toString();
            int cursorPosition = mMainEditText.getSelectionStart();
            cursorPosition--;
            StringBuilder builder = new StringBuilder(text);

            if (cursorPosition >= 0) {
                builder.deleteCharAt(cursorPosition);
                mMainEditText.setText(builder.toString());
                mMainEditText.setSelection(cursorPosition);
            }
        }
    }

    /******************FUNCTION TO DISABLE KEYBOARD*************/

    private void disableKeyboard() {

        // INVISIBLE hides the keyboard but keeps its space in the layout.
        mLayout.setVisibility(View.INVISIBLE);
        mKLayout.setVisibility(View.INVISIBLE);
    }

    /******************FUNCTION TO ENABLE KEYBOARD*************/
    private void enableKeyboard() {

        mLayout.setVisibility(View.VISIBLE);
        mKLayout.setVisibility(View.VISIBLE);
    }

    /******************* FUNCTION TO CHANGE QUERTY BOARD TO NUMERIC KEYBOARD ********************/
    private void changeSyNuLetters() {
        for (int i = 0; i < numeric_first_line.length; i++) {
            btn.setText(numeric_first_line[i]);
        }
        mNum.setText("ABC");
    }


    public void share() {
        // Shares only when the editor holds at least one character; otherwise a toast asks for
        // text.
        if (mMainEditText.getText().length() >= 1) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mMainEditText.getText().toString());
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please Enter Text to share!", Toast.LENGTH_LONG).show();
        }
    }

    /******************** RATE TO APP FUNCTION **************************************/

    public void rate() {
        // Opens this app's store page, looked up by its package name.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(i);
    }

    /******************* MORE APPS FUNCTION **************************************/

    public void more_apps() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sampledeveloper"));
        startActivity(i);
    }

    public void Show_Toast(String Msg) {
        Toast.makeText(getApplicationContext(), Msg,
                Toast.LENGTH_SHORT).show();
    }

    /***********OVERRIDE FUNCTIONS**************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Returning false leaves touch events to the views' own handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tapping the editor always returns to the in-app keyboard, even in system-keyboard mode.
        // chk_lang is not updated here.
        if (v == mMainEditText) {
            hideDefaultKeyboard();

            hideKeyboard(mMainEditText);

            enableKeyboard();


        }
        // mBChange's tag names the page that its next press shows. The symbol pages alternate
        // between QWERTY and numeric, each with three visible rows and 4-line key height. They
        // rely on the 10, 9 and 7 row counts set when mNum switched to numbers.
        if (v == mBChange) {

            mBChange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (mBChange.getTag().equals(qwerty)) {
                row_third.setVisibility(View.GONE);
                set_KeyHeight(4);
                First_row(num_firstrow, qwerty_first_line);
                Second_row(num_secondrow, qwerty_Second_line);
                Forth_row(num_forthrow, qwerty_Third_line);
                mNum.setText("ABC");
                mNum.setTag("ABC");
                mBChange.setTag("numeric");
                mBChange.setText("12#");
                mBChange.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                mBChange.setPadding(0, BERHNDTPS_Utils.DpToPx(this.getApplicationContext(), 16), 0, 0);
            } else if (mBChange.getTag().equals(Num)) {
                row_third.setVisibility(View.GONE);
                set_KeyHeight(4);
                First_row(num_firstrow, numeric_first_line);
                Second_row(num_secondrow, numeric_Second_line);
                Forth_row(num_forthrow, numeric_Third_line);
                mNum.setText("ABC");
                mNum.setTag("ABC");
                mBChange.setTag("QWERTY");
                mBChange.setText("=/<");
                mBChange.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                mBChange.setPadding(0, BERHNDTPS_Utils.DpToPx(this.getApplicationContext(), 16), 0, 0);
            }
            // The letter pages toggle the same way. Tag "upper" builds the capital set and stores
            // "lower", and tag "lower" builds the small set and stores "upper", each swapping the
            // shift icon. The symbol branches above leave tags that match neither value.
            if (mBChange.getTag().equals(mUpper)) {
                mBChange.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.up, 0, 0);
                mBChange.setPadding(0, BERHNDTPS_Utils.DpToPx(this.getApplicationContext(), 16), 0, 0);
                First_row(num_firstrow, Capital_First_Line);
                Second_row(num_secondrow, Capital_Second_Line);
                if (total_lines == 5) {
                    Third_row(num_thirdrow, Capital_Third_Line);
                }
                Forth_row(num_forthrow, Capital_Forth_Line);
                mNum.setText("?123");
                mBChange.setTag("lower");
                mNum.setTag("num");

            } else if (mBChange.getTag().equals(mLower)) {
                mBChange.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shift1, 0, 0);
                mBChange.setPadding(0, BERHNDTPS_Utils.DpToPx(this.getApplicationContext(), 16), 0, 0);
                First_row(num_firstrow, Small_First_Line);
                Second_row(num_secondrow, Small_Second_Line);
                if (total_lines == 5) {
                    Third_row(num_thirdrow, Small_Third_Line);
                }
                Forth_row(num_forthrow, Small_Forth_Line);
                mBChange.setTag("upper");
                mNum.setText("?123");
                mNum.setTag("num");
            }

        } else if (v == mBdone || v == mBack || v == mBChange || v == mNum) {
            if (v == mBdone) {

                // The enter key adds a space before the line break.
                mMainEditText.append(" \n");
            } else if (v == mNum) {
                // t is read once, so after the first block rewrites mNum's tag to "ABC" the second
                // block still sees the old value. Only one block runs per press.
                String t = (String) mNum.getTag();
                if (t.equals("num")) {
                    row_third.setVisibility(View.GONE);
                    mBChange.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mBack.setPadding(0, BERHNDTPS_Utils.pxFromDp(getApplicationContext(), 16), 0, 0);
                    mBdone.setPadding(0, BERHNDTPS_Utils.pxFromDp(getApplicationContext(), 16), 0, 0);
                    set_KeyHeight(4);
                    // Fixed counts for numeric mode, within the numeric arrays' lengths of 10, 10
                    // and 7.
                    num_firstrow = 10;
                    num_secondrow = 9;
                    num_forthrow = 7;
                    First_row(num_firstrow, numeric_first_line);
                    Second_row(num_secondrow, numeric_Second_line);
                    Forth_row(num_forthrow, numeric_Third_line);
                    mNum.setText("ABC");
                    mNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    mNum.setTag("ABC");
                    mBChange.setTag("QWERTY");
                    mBChange.setText("=/<");
                    mBChange.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    mBChange.setPadding(0, 0, 0, 0);
                }
                // Back to letters: key height follows total_lines again, the counts are reloaded
                // from resources, and the capital set is shown with mBChange tagged "lower".
                if (t.equals("ABC")) {
                    if (total_lines == 5) {
                        row_third.setVisibility(View.VISIBLE);
                        set_KeyHeight(5);
                    } else {
                        set_KeyHeight(4);
                    }
                    mBChange.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.up, 0, 0);
                    mBChange.setPadding(0, BERHNDTPS_Utils.pxFromDp(getApplicationContext(), 16), 0, 0);
                    mBack.setPadding(0, BERHNDTPS_Utils.pxFromDp(getApplicationContext(), 16), 0, 0);
                    mBdone.setPadding(0, BERHNDTPS_Utils.pxFromDp(getApplicationContext(), 16), 0, 0);
                    num_firstrow = Integer.parseInt(getResources().getString(R.string.First_row_element));
                    num_secondrow = Integer.parseInt(getResources().getString(R.string.Second_row_element));
                    num_thirdrow = Integer.parseInt(getResources().getString(R.string.Third_row_element));
                    num_forthrow = Integer.parseInt(getResources().getString(R.string.Forth_row_element));
                    First_row(num_firstrow, Capital_First_Line);
                    Second_row(num_secondrow, Capital_Second_Line);
                    if (total_lines == 5) {
                        Third_row(num_thirdrow, Capital_Third_Line);
                    }
                    Forth_row(num_forthrow, Capital_Forth_Line);
                    mBChange.setTag("lower");
                    mBChange.setText("");
                    mNum.setText("?123");
                    mNum.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                    mNum.setTag("num");
                }
            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mMainEditText) {
            if (hasFocus) {
                isEdit = true;
            }
        }
    }


    /***************KEYBOARD FUNCTIONS************************************/
    private void hideDefaultKeyboard() {

        // Both helpers change the soft-input mode of the activity's window through getWindow().
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void showDefaultKeyboard() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Clears the view's focus, then hides the soft keyboard for that view's window. Any exception,
     * including one from a null view, is swallowed.
     */
    public static void hideKeyboard(View view) {
        try {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    //To create Row dynamically in background using AsyncTask
    public class RowCreationTask extends AsyncTask<Void, Void, Boolean> {


        /**
         * Builds the capital layout rows the same way Textdialog does, showing the third row when
         * total_lines is 5. Exceptions are swallowed, and the task always returns true.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                First_row(num_firstrow, Capital_First_Line);
                Second_row(num_secondrow, Capital_Second_Line);
                if (total_lines == 5) {
                    row_third.setVisibility(View.VISIBLE);
                    Third_row(num_thirdrow, Capital_Third_Line);
                }
                Forth_row(num_forthrow, Capital_Forth_Line);

            } catch (Exception e) {

            }
            return true;
        }
    }

}
