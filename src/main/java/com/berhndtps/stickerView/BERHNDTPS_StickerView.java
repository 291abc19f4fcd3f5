/*
 * Keeps one Matrix from bitmap pixels to view pixels. Drawing, handle positions and hit tests all
 * derive from it, and gestures change it only by post-operations, which apply in view space on top
 * of earlier ones. A press picks a mode from where it lands, each move edits the matrix by that
 * mode, and release or cancel clears it.
 */
package com.berhndtps.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.calbevex.writetextonvideonepali.R;

/**
 * An overlay bitmap that can be moved, scaled and rotated. It starts centred in the view. While
 * in edit it draws a border with a delete handle at the top-left corner and a scale-and-rotate
 * handle at the bottom-right one. A touch outside the bitmap and its handles is not consumed, so
 * the view below gets it.
 */
public class BERHNDTPS_StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BERHNDTPS_StickerView stickerView);

        void onTop(BERHNDTPS_StickerView stickerView);
    }

    /**
     * Set on a press, read by each move, reset on release or cancel.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;

    private final Bitmap deleteBitmap, resizeBitmap;
    private final Paint borderPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private Bitmap mBitmap;
    private boolean isInEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Previous event's position, so each move applies only the change since then.
     */
    private float lastX, lastY;

    public BERHNDTPS_StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    /**
     * Drops any earlier scale or turn. Before layout the size is 0, so a 100 by 50 bitmap sits at
     * (-50, -25) until onSizeChanged centres it.
     */
    public void SetStickerBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placeCentred(getWidth(), getHeight());
        invalidate();
    }

    /**
     * In a 400 by 300 view a 100 by 50 bitmap goes to (150, 125).
     */
    private void placeCentred(int w, int h) {
        if (mBitmap != null)
            matrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size, from 0 by 0, centres; later size changes keep the user's placement.
        if (oldw == 0 && oldh == 0)
            placeCentred(w, h);
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The bitmap's four corners on the view: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        // Points 0-1 carry the delete handle and points 4-5 the resize handle.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    /**
     * Half the handle's size each way around the corner, where onDraw centres it: a 40 by 40
     * handle at (100, 100) takes 80 to 120 on each axis.
     */
    private static boolean near(Bitmap handle, float x, float y, float px, float py) {
        return Math.abs(x - px) <= handle.getWidth() / 2f && Math.abs(y - py) <= handle.getHeight() / 2f;
    }

    /**
     * Mapping the touch back through the inverse follows the turned and scaled outline, not a
     * bounding box.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()).contains(p[0], p[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null)
            return;
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] p = corners();
            // The % 8 joins the last corner back to the first, giving four edges.
            for (int i = 0; i < 8; i += 2)
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            canvas.drawBitmap(deleteBitmap, p[0] - deleteBitmap.getWidth() / 2f, p[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(resizeBitmap, p[4] - resizeBitmap.getWidth() / 2f, p[5] - resizeBitmap.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Delete is tested first and sets no mode, so it starts no gesture.
                if (isInEdit && near(deleteBitmap, x, y, p[0], p[1])) {
                    if (operationListener != null)
                        operationListener.onDeleteClick();
                    return true;
                }
                // A miss returns false so the view below takes the gesture.
                if (isInEdit && near(resizeBitmap, x, y, p[4], p[5]))
                    mode = RESIZE;
                else if (onBitmap(x, y))
                    mode = DRAG;
                else
                    return false;
                lastX = x;
                lastY = y;
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scales by the change of distance from the centre and turns by the change
                    // of angle around it.
                    float[] c = centre();
                    float before = (float) Math.hypot(lastX - c[0], lastY - c[1]);
                    float after = (float) Math.hypot(x - c[0], y - c[1]);
                    // Guards the division when the last point sat on the centre. Going from 50 to
                    // 75 px away scales by 1.5, and the centre stays put, so c still holds for the
                    // turn.
                    if (before > 0)
                        matrix.postScale(after / before, after / before, c[0], c[1]);
                    // From (c+50, c) to (c, c+50) turns pi/2, which is 90 degrees clockwise as y
                    // grows downward; a 2 pi jump where atan2 wraps is a full turn.
                    double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
                    matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return mode != NONE;
    }
}
