package com.calbevex.writetextonvideonepali;

/**
 * Where the saved part of the video starts, in milliseconds.
 */
public class BERHNDTPS_markVideoPlayerState {
    private int start;

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }
}
