package com.calbevex.writetextonvideonepali;

import android.graphics.Bitmap;

/**
 * Hands the chosen sticker and the rendered text from their screens back to BERHNDTPS_EditVideo.
 */
public class BERHNDTPS_Util {
    public static Bitmap bmpsticker, bmptext;
}
