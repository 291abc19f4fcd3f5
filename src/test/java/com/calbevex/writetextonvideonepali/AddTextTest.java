/*
 * Drives BERHNDTPS_AddText under Robolectric. Each test builds a fresh, visible activity, whose
 * start opens the typing dialog, and picks up that dialog and its field. Helpers find a key by row
 * and position, click by id, and send raw touch events to the backspace key, which acts on touch
 * rather than click. The tests check typing and its hand-over to the preview, the key layouts, the
 * held backspace, the results handed back, the size bar, the colour dialog, the font panel and the
 * keyboard toggle.
 */
package com.calbevex.writetextonvideonepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AddTextTest {
    private BERHNDTPS_AddText editor;
    private TextView preview;
    private Dialog dialog;
    private EditText field;

    @Before
    public void setUp() {
        Fixtures.reset();
        // visible() attaches the window so views get laid out, which the width and height checks
        // need.
        editor = Robolectric.buildActivity(BERHNDTPS_AddText.class).setup().visible().get();
        preview = editor.findViewById(R.id.txtsayari);
        openedDialog();
    }

    private void openedDialog() {
        dialog = ShadowDialog.getLatestDialog();
        field = dialog.findViewById(R.id.textname);
        field.requestFocus();
    }

    private Button key(int row, int index) {
        // Each key Button sits as the first child of a cell inside the row.
        return (Button) ((ViewGroup) ((ViewGroup) dialog.findViewById(row)).getChildAt(index)).getChildAt(0);
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
    }

    private void backspace(int action) {
        // A touch at (1, 1) with no meta state; dispatching it reaches the key's touch listener,
        // which performClick would skip.
        dialog.findViewById(R.id.xBack).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void typedKeysGoToThePreviewOnOk() {
        key(R.id.row1, 5).performClick();
        key(R.id.row1, 6).performClick();
        key(R.id.row2, 7).performClick();
        // Switches the letter layout before the fourth key, so the four characters come from two
        // layouts.
        tap(R.id.xChange);
        key(R.id.row1, 2).performClick();
        assertEquals("\u092c\u0939\u0915\u0906", field.getText().toString());
        backspace(MotionEvent.ACTION_DOWN);
        // A press and release without advancing the clock deletes exactly one character.
        backspace(MotionEvent.ACTION_UP);
        tap(R.id.txtok);
        assertEquals("\u092c\u0939\u0915", preview.getText().toString());

        editor.findViewById(R.id.btntext).performClick();
        // Reopening fills the field with the preview's current text.
        openedDialog();
        assertEquals("\u092c\u0939\u0915", field.getText().toString());
        key(R.id.row1, 0).performClick();
        // Cancel discards the extra key, leaving the preview as it was.
        tap(R.id.txtno);
        assertEquals("\u092c\u0939\u0915", preview.getText().toString());
    }

    @Test
    public void spaceDotCommaAndDoneKeys() {
        tap(R.id.xSpace);
        tap(R.id.btn_dot);
        tap(R.id.btn_colon);
        tap(R.id.xDone);
        // Four taps give five characters, ending with a newline from Done.
        assertEquals(" ., \n", field.getText().toString());
    }

    @Test
    public void heldBackspaceRepeatsUntilReleased() {
        for (int i = 0; i < 5; i++)
            key(R.id.row1, 5).performClick();
        backspace(MotionEvent.ACTION_DOWN);
        // Five characters less the final two means three deletions in 550 ms: the press plus two
        // repeats.
        ShadowLooper.idleMainLooper(550, TimeUnit.MILLISECONDS);
        backspace(MotionEvent.ACTION_UP);
        // A further second after release must delete nothing, so the repeat really stopped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, field.getText().length());
    }

    private void assertBottomRowAsTallAsALetterKey() {
        // Runs the pending layout pass before heights are read.
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.xNum, R.id.btn_dot, R.id.xSpace, R.id.btn_colon, R.id.xDone})
            assertTrue(dialog.findViewById(id).getHeight() >= key(R.id.row1, 0).getHeight());
    }

    @Test
    public void numberAndSymbolLayoutsAndBackToLetters() {
        assertBottomRowAsTallAsALetterKey();
        tap(R.id.xNum);
        assertBottomRowAsTallAsALetterKey();
        // This is the number layout; xChange there toggles to symbols and back.
        assertEquals("\u0967", key(R.id.row1, 0).getText().toString());
        assertEquals("=/<", ((Button) dialog.findViewById(R.id.xChange)).getText().toString());
        tap(R.id.xChange);
        assertEquals("~", key(R.id.row1, 0).getText().toString());
        tap(R.id.xChange);
        assertEquals("\u0967", key(R.id.row1, 0).getText().toString());
        tap(R.id.xNum);
        // A second xNum returns to letters, with twelve keys in the first row.
        assertEquals("\u094c", key(R.id.row1, 0).getText().toString());
        assertEquals(12, ((ViewGroup) dialog.findViewById(R.id.row1)).getChildCount());
        assertBottomRowAsTallAsALetterKey();
        tap(R.id.xChange);
        assertEquals("\u0914", key(R.id.row1, 0).getText().toString());
    }

    @Test
    public void doneHandsTheRenderedPreviewBack() {
        key(R.id.row1, 5).performClick();
        tap(R.id.txtok);
        editor.findViewById(R.id.btndone1).performClick();
        // The handed bitmap has the preview's laid-out width.
        assertEquals(preview.getWidth(), BERHNDTPS_Util.bmptext.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backReturnsOne() {
        editor.findViewById(R.id.btnback12).performClick();
        // Back reports 1, which is neither RESULT_OK nor RESULT_CANCELED.
        assertEquals(1, shadowOf(editor).getResultCode());
    }

    @Test
    public void sizeBarResizesThePreview() {
        float before = preview.getTextSize();
        editor.findViewById(R.id.btnsize).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lin2).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seek)).setProgress(60);
        // Progress 60 must move the text size by more than 0.1.
        assertNotEquals(before, preview.getTextSize(), 0.1);
    }

    private AlertDialog colourDialog(float hue) {
        editor.findViewById(R.id.btntxtcolor).performClick();
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // Relies on the colour dialog's layout: odd children are labels, so 2, 4, 6 and 8 are the
        // hue, saturation, value and alpha bars. The alpha bar exists only when the editor asks
        // for alpha.
        ViewGroup bars = (ViewGroup) shadowOf(colours).getView();
        ((SeekBar) bars.getChildAt(2)).setProgress(Math.round(hue));
        ((SeekBar) bars.getChildAt(4)).setProgress(100);
        ((SeekBar) bars.getChildAt(6)).setProgress(100);
        ((SeekBar) bars.getChildAt(8)).setProgress(255);
        return colours;
    }

    @Test
    public void chosenColourGoesToTheText() {
        colourDialog(120).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Hue 120 at full saturation, value and alpha is exactly Color.GREEN.
        assertEquals(Color.GREEN, preview.getCurrentTextColor());
    }

    @Test
    public void cancelledColourLeavesTheText() {
        int brown = editor.getResources().getColor(R.color.Brown);
        colourDialog(240).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The cancel button toasts, and cancel() on a second dialog toasts again, two in all.
        assertEquals("Action canceled!", ShadowToast.getTextOfLatestToast());
        colourDialog(240).cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowToast.shownToastCount());
        // The text keeps the Brown colour read above.
        assertEquals(brown, preview.getCurrentTextColor());
    }

    @Test
    public void fontPanelListsTheFontsAndSetsTheTappedOne() throws Exception {
        String[] fonts = editor.getAssets().list("FontStyle");
        editor.findViewById(R.id.btnstyle).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = editor.findViewById(R.id.recyclerstyle);
        assertEquals(fonts.length, list.getAdapter().getItemCount());
        // Row 1 and fonts[1] are the same font, so the tapped typeface should match it.
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("\u0928\u0947\u092a\u093e\u0932\u0940", second.getText().toString());
        second.performClick();
        Paint shown = new Paint(), expected = new Paint();
        shown.setTypeface(preview.getTypeface());
        expected.setTypeface(Typeface.createFromAsset(editor.getAssets(), "FontStyle/" + fonts[1]));
        // Typefaces are compared by the measured width of mixed narrow and wide glyphs; the second
        // check rules out the default typeface.
        assertEquals(expected.measureText("Font iiWW"), shown.measureText("Font iiWW"), 0.01);
        assertNotEquals(new Paint().measureText("Font iiWW"), shown.measureText("Font iiWW"), 0.01);
    }

    @Test
    public void keyboardToggleSwapsToTheSystemKeyboardAndBack() {
        View keyboard = dialog.findViewById(R.id.xKeyBoard);
        tap(R.id.lang);
        // The toggle hides the custom keyboard and sets lang to e, which the font panel then
        // follows with English samples.
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        assertEquals("e", BERHNDTPS_AddText.lang);
        editor.findViewById(R.id.btnstyle).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = editor.findViewById(R.id.recyclerstyle);
        assertEquals("English", ((TextView) list.getChildAt(0)).getText().toString());
        tap(R.id.lang);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals("h", BERHNDTPS_AddText.lang);
    }
}
