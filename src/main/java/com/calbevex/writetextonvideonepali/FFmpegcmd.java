/*
 * Loads the native TOVNepali library when the class is first used and exposes its native entry
 * point, which takes string arguments and returns an int.
 */
package com.calbevex.writetextonvideonepali;

public class FFmpegcmd {
    static {
        System.loadLibrary("TOVNepali");
    }
    public static native int TOVNepali(String... args);
}
