/*
 * Holds the colour as an hsv array plus a separate alpha. Each bar writes its component and
 * repaints the swatch from getColor, which also gives the value OK reports. The constructor builds
 * the dialog and show() displays it. Children are added swatch first, then a label and a bar per
 * component, so the bars sit at indices 2, 4, 6 and 8.
 */
package com.calbevex.writetextonvideonepali;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker: bars for hue, saturation and value (and alpha when supportsAlpha), and a swatch
 * of the chosen colour. OK hands the colour to onOk; cancel or back calls onCancel.
 */
public class BERHNDTPS_AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(BERHNDTPS_AmbilWarnaDialog dialog);

        void onOk(BERHNDTPS_AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final View swatch;
    /**
     * Hue (0-360), saturation and value (0-1), as Color.HSVToColor takes them.
     */
    private final float[] hsv = new float[3];
    private int alpha;

    public BERHNDTPS_AmbilWarnaDialog(Context context, int color, boolean supportsAlpha,
                                      final OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);
        // Without alpha support the colour is always opaque, whatever alpha came in.
        alpha = supportsAlpha ? Color.alpha(color) : 0xff;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        swatch = new View(context);
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, BERHNDTPS_Utils.DpToPx(context, 48));
        // Hue moves in whole degrees, saturation and value in percent: a saturation of 0.456 shows
        // as 46, and moving that bar to 46 stores 0.46.
        addBar(layout, "Hue", 360, Math.round(hsv[0]), 0);
        addBar(layout, "Saturation", 100, Math.round(hsv[1] * 100), 1);
        addBar(layout, "Value", 100, Math.round(hsv[2] * 100), 2);
        if (supportsAlpha)
            addBar(layout, "Alpha", 255, alpha, 3);
        updateSwatch();

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(BERHNDTPS_AmbilWarnaDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(BERHNDTPS_AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(BERHNDTPS_AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    private void addBar(LinearLayout layout, String label, int max, int progress, final int which) {
        TextView name = new TextView(layout.getContext());
        name.setText(label);
        layout.addView(name);
        SeekBar bar = new SeekBar(layout.getContext());
        bar.setMax(max);
        // Progress is set before the listener is attached, so the rounded bar values do not
        // overwrite hsv until the user moves a bar.
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Index 3 means alpha, and 0 to 2 address hsv: the hue bar at 120 stores 120, and
                // the value bar at 50 stores 0.5.
                if (which == 3)
                    alpha = value;
                else
                    hsv[which] = which == 0 ? value : value / 100f;
                updateSwatch();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(bar);
    }

    private int getColor() {
        // Hue 120 with full saturation and value and alpha 255 gives opaque green.
        return Color.HSVToColor(alpha, hsv);
    }

    private void updateSwatch() {
        swatch.setBackgroundColor(getColor());
    }

    public void show() {
        dialog.show();
    }
}
