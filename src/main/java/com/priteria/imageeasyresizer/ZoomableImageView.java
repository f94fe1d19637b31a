/*
 * Shows a bitmap through a single Matrix that is first set to fit the bitmap, centred, into the
 * view, and that touch gestures then change. setImageBitmap and onSizeChanged both call fit, which
 * replaces the matrix, so any zoom or pan is lost when the bitmap or the view size changes. Each
 * touch event goes to the ScaleGestureDetector first, which scales about the pinch focus; a
 * one-finger move then translates by the distance since the previous event. getImageBitmap returns
 * the bitmap last set.
 */
package com.priteria.imageeasyresizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view. One finger drags it, two fingers pinch to zoom.
 */
public class ZoomableImageView extends ImageView {

    /**
     * Null until setImageBitmap is called, and fit does nothing while it is null.
     */
    private Bitmap bitmap;
    /**
     * Holds fit, zoom and pan together; every change is followed by setImageMatrix so the view
     * draws with it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean dragging;
    private float lastX, lastY;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView only draws through the image matrix when the scale type is MATRIX; other types
        // compute their own transform.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale applies the factor on top of the current transform about the focus
                // point, so the spot between the fingers stays still: a factor of 1.1 at (100,
                // 100) leaves that point in place and moves every other point 10% further from it.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                        detector.getFocusY());
                setImageMatrix(matrix);
                // Returning true tells the detector the step was used, so the next factor is
                // measured from this span rather than from the gesture's start.
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // Before layout the width and height are 0 and the fit maps onto an empty rectangle;
        // onSizeChanged fits again once the view has a size.
        fit();
    }

    /**
     * Returns the bitmap shown now.
     */
    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (bitmap != null) {
            // A 400x300 bitmap in a 720x1280 view scales by min(720/400, 1280/300) = 1.8 to
            // 720x540 and is shifted down by (1280 - 540) / 2 = 370.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            setImageMatrix(matrix);
        }
    }

    /**
     * A drag pans until a second finger comes down; from then on the gesture only zooms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including those that start or end a drag, so that it can
        // track the pinch span.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Dragging is only turned back on by a fresh ACTION_DOWN, so lifting one of two
                // fingers does not resume panning.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The offset is the movement since the previous event, because lastX and lastY
                    // are updated after every event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                break;
        }
        // This also runs on ACTION_DOWN, so the first move is measured from the touch-down point
        // and not from the end of an earlier gesture.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true for ACTION_DOWN is what keeps the move events of the gesture coming to
        // this view.
        return true;
    }
}
