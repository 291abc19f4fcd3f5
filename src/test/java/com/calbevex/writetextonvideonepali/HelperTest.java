/*
 * Tests the clipboard service. setUp builds the home screen, takes the service intent that it
 * started, and runs the service from that intent, as a device would. Each test copies text to the
 * clipboard and then checks the popup view, mParentView. Vietnamese text shows the popup, and its
 * close button hides it. "plain" keeps it hidden. Paste opens BERHNDTPS_AddText with the text. A
 * second start command adds no second window view. Destroy detaches the popup, after which copies
 * show nothing.
 */
package com.calbevex.writetextonvideonepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    /**
     * Text with non-ASCII letters. The popup is expected to show for it, while "plain" leaves the
     * popup hidden.
     */
    private static final String VIETNAMESE = "Xin ch\u00e0o Vi\u1ec7t Nam";
    private ServiceController<BERHNDTPS_helper> controller;
    private BERHNDTPS_helper service;

    @Before
    public void setUp() {
        Fixtures.reset();
        // The home screen starts the service, as it does on a device.
        Robolectric.buildActivity(BERHNDTPS_MainActivity.class).setup();
        // The intent that the home screen passed to startService, so the service gets the same
        // extras it would get on a device.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The start command uses flags 0 and start id 1. The last test sends a second command with
        // start id 2.
        controller = Robolectric.buildService(BERHNDTPS_helper.class, start).create().startCommand(0, 1);
        service = controller.get();
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
        // The clipboard change listener runs through the main looper, so the popup is only updated
        // after this looper run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void copiedTextShowsInThePopup() {
        // The service must still be running after its first start command.
        assertFalse(shadowOf(service).isStoppedBySelf());
        copy(VIETNAMESE);
        assertEquals(View.VISIBLE, service.mParentView.getVisibility());
        assertEquals(VIETNAMESE, ((TextView) service.mParentView.findViewById(R.id.guj_pop_text)).getText().toString());
        service.mParentView.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, service.mParentView.getVisibility());
    }

    @Test
    public void plainTextShowsNothing() {
        copy("plain");
        assertEquals(View.GONE, service.mParentView.getVisibility());
    }

    @Test
    public void pasteOpensTheEditorWithTheText() {
        copy(VIETNAMESE);
        service.mParentView.findViewById(R.id.btn_paste).performClick();
        // The paste must start BERHNDTPS_AddText from the service itself, with the copied text.
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(BERHNDTPS_AddText.class.getName(), started.getComponent().getClassName());
        BERHNDTPS_AddText editor = Robolectric.buildActivity(BERHNDTPS_AddText.class, started).setup().get();
        assertEquals(VIETNAMESE, ((TextView) editor.findViewById(R.id.txtsayari)).getText().toString());
        // Once built, the text screen shows the copied text both in its text view and in the
        // dialog it opens at start.
        assertEquals(VIETNAMESE, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textname)).getText().toString());
        assertTrue(BERHNDTPS_Utils.isServiceOn);
        // The popup stays in the window for the next copy.
        copy("Vi\u1ec7t");
        // After the paste, the popup must stay attached and show again for the next copy.
        assertTrue(service.mParentView.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.mParentView.getVisibility());
    }

    @Test
    public void aSecondStartAddsNoPopupAndDestroyReleasesIt() {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        // The number of views in the window manager is taken before the second start. An equal
        // count afterwards shows that the second command reused the popup.
        int before = windows.getViews().size();
        controller.startCommand(0, 2);
        assertEquals(before, windows.getViews().size());
        // After destroy, the popup must be removed from the window, and a later copy must leave it
        // hidden.
        controller.destroy();
        assertFalse(service.mParentView.isAttachedToWindow());
        copy(VIETNAMESE);
        assertEquals(View.GONE, service.mParentView.getVisibility());
    }
}
