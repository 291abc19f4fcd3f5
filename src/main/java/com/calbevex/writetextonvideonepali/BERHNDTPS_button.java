/*
 * Each press clears any pending repeat, schedules the first one and clicks at once. The repeat
 * runnable re-posts itself before clicking, so it keeps firing until release or cancel removes it.
 * The Handler is tied to the looper of the thread that built this listener.
 */
package com.calbevex.writetextonvideonepali;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a key that repeats while held: a press clicks once, then again after
 * initialInterval ms and every normalInterval ms after that, until the key is released.
 */
public class BERHNDTPS_button implements View.OnTouchListener {
    private final Handler handler = new Handler();
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View downView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    };

    public BERHNDTPS_button(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first keeps a single repeat chain even if a second press arrives
                // without a release.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialInterval);
                // Repeats click the view that was pressed.
                downView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                return true;
        }
        // Moves are not consumed.
        return false;
    }
}
