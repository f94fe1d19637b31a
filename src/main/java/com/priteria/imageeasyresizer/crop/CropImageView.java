/*
 * Draws a bitmap through a fit-to-centre matrix with a yellow outline of the crop rectangle. The
 * rectangle is kept in bitmap pixels and mapped to the screen only for drawing and hit-testing. A
 * touch-down chooses between dragging a corner, moving the whole rectangle or doing nothing, and
 * saves a copy of the rectangle. Each move rebuilds the rectangle from that copy plus the total
 * finger travel in bitmap pixels, so rounding does not build up. Dragging a corner keeps every
 * side inside the bitmap and at least MIN_SIZE long; moving keeps the whole rectangle inside the
 * bitmap.
 */
package com.priteria.imageeasyresizer.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it. A drag inside the rectangle
 * moves it, a drag that starts near a corner moves that corner.
 */
public class CropImageView extends View {

    /**
     * Measured in bitmap pixels, not screen pixels.
     */
    private static final int MIN_SIZE = 16;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Bitmap pixels, the same values getCropRect hands out.
     */
    private final Rect crop = new Rect();
    /**
     * The crop rectangle as it was at touch-down; every move starts again from it.
     */
    private final Rect start = new Rect();
    private final Paint paint = new Paint();
    /**
     * -1 means no corner was hit; 0 to 3 as returned by findCorner.
     */
    private int corner = -1;
    private boolean moving;
    private float downX, downY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /**
     * Shows the bitmap with the crop rectangle covering all of it.
     */
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // A new bitmap starts with nothing cropped away.
        crop.set(0, 0, bm.getWidth(), bm.getHeight());
        invalidate();
    }

    /**
     * The crop rectangle in the bitmap's own pixels.
     */
    public Rect getCropRect() {
        return crop;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            // The matrix is only computed here, so it fits a bitmap that was set before the view
            // got its size, as CropImage does in onCreate.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
            // The mapping works on a copy, so crop stays in bitmap pixels.
            RectF r = new RectF(crop);
            matrix.mapRect(r);
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(x, y);
                RectF r = new RectF(crop);
                matrix.mapRect(r);
                // A corner hit takes priority; otherwise a touch outside the mapped rectangle
                // neither moves nor resizes it.
                moving = corner < 0 && r.contains(x, y);
                start.set(crop);
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The fit matrix scales both axes equally, so mapping a radius of 1 gives that
                // scale: at 1.8, a finger travel of 90 screen pixels becomes 50 bitmap pixels.
                float scale = matrix.mapRadius(1);
                int dx = Math.round((x - downX) / scale), dy = Math.round((y - downY) / scale);
                // Starting from the saved copy makes dx and dy total offsets since touch-down
                // rather than steps.
                crop.set(start);
                if (corner >= 0) {
                    moveCorner(dx, dy);
                } else if (moving) {
                    // dx is clamped so that the rectangle stays inside the bitmap: with a 400-wide
                    // bitmap and a crop from 200 to 400, a dx of 1000 becomes min(1000, 0) = 0.
                    dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                    dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Returns 0 to 3 (top left, top right, bottom left, bottom right) for a corner within a finger's
     * reach of the point, or -1.
     */
    private int findCorner(float x, float y) {
        // 24 density-independent pixels, converted to screen pixels.
        float reach = 24 * getResources().getDisplayMetrics().density;
        // Corner pairs are listed in the order of the indices findCorner returns: top left, top
        // right, bottom left, bottom right.
        float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.left, crop.bottom, crop.right, crop.bottom};
        matrix.mapPoints(corners);
        for (int i = 0; i < 4; i++) {
            // The first corner in reach wins, so on a small rectangle whose corners are all in
            // reach the top-left one is chosen.
            if (Math.abs(corners[2 * i] - x) < reach && Math.abs(corners[2 * i + 1] - y) < reach) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(int dx, int dy) {
        // Even indices are the left corners and indices below 2 are the top ones, so each move
        // changes one vertical edge and one horizontal edge.
        if (corner % 2 == 0) {
            // Dragging the top-left corner of (0, 0, 400, 300) by +500 stops left at 400 - 16 =
            // 384; by -50 it stops at 0.
            crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - MIN_SIZE));
        } else {
            crop.right = Math.min(bitmap.getWidth(), Math.max(crop.right + dx, crop.left + MIN_SIZE));
        }
        if (corner < 2) {
            crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - MIN_SIZE));
        } else {
            crop.bottom = Math.min(bitmap.getHeight(), Math.max(crop.bottom + dy, crop.top + MIN_SIZE));
        }
    }
}
