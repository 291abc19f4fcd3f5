package com.calbevex.writetextonvideonepali;

import android.content.Context;

public class BERHNDTPS_Utils {
    /**
     * True once the home screen has started the clipboard service.
     */
    public static boolean isServiceOn = false;
    public static boolean isEditorActivity = false;
    /**
     * True when the video being edited was recorded by CameraActivity, so the save turns the
     * overlay to the stored frame orientation.
     */
    public static boolean iscameravideo = false;

    /**
     * Converts dp to pixels with the display density; at density 2, 16 dp gives 32 px.
     */
    public static int DpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxFromDp(Context context, int dp) {
        return DpToPx(context, dp);
    }
}
