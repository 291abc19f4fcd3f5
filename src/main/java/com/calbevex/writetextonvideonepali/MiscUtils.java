/*
 * Reports whether the context's current configuration is landscape, so portrait and undefined
 * orientations both give false.
 */
package com.calbevex.writetextonvideonepali;

import android.content.Context;
import android.content.res.Configuration;

public class MiscUtils {
    public static boolean isOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
