/*
 * Robolectric tests of ZoomableImageView's touch handling, run against the full-image screen
 * showing a 400x300 JPEG. Each test snapshots the image matrix into values, feeds synthetic
 * MotionEvents through touch, then re-reads the matrix to check scale and translation.
 */
package com.priteria.imageeasyresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomableImageViewTest {

    private ZoomableImageView view;
    /**
     * Holds the nine matrix entries and changes only through imageMatrix, so tests must call it
     * again after touching.
     */
    private final float[] values = new float[9];

    @Before
    public void showA400x300Image() throws Exception {
        view = (ZoomableImageView) Screens.open(Screens.jpeg(400, 300)).findViewById(R.id.imageview_full);
        imageMatrix();
    }

    private void imageMatrix() {
        new Matrix(view.getImageMatrix()).getValues(values);
    }

    private void touch(int action, float... xy) {
        // xy holds one x,y pair per pointer, and pointer ids run from 0 in that order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void fitsTheImageIntoTheView() {
        assertEquals(view.getWidth() / 400f, values[Matrix.MSCALE_X], 0.001f);
        // Image row 150, the middle of 300, must land on the view's vertical centre.
        assertEquals(view.getHeight() / 2f, values[Matrix.MTRANS_Y] + 150 * values[Matrix.MSCALE_Y], 0.5f);
    }

    @Test
    public void oneFingerPans() {
        float x = values[Matrix.MTRANS_X], y = values[Matrix.MTRANS_Y];
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 80);
        imageMatrix();
        assertEquals(x + 30, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(y - 20, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void twoFingersZoomWithoutPanning() {
        float scale = values[Matrix.MSCALE_X];
        float x = values[Matrix.MTRANS_X];
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        // The pointer index 1 is packed into the action bits to mark the second finger going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 300, 700, 300);
        for (int i = 1; i <= 4; i++) {
            // Fingers spread evenly about x=500, so the midpoint stays put while the span grows
            // from 400 to 1200, tripling.
            touch(MotionEvent.ACTION_MOVE, 300 - 100 * i, 300, 700 + 100 * i, 300);
        }
        imageMatrix();
        assertTrue(values[Matrix.MSCALE_X] > scale * 2);
        // Zooming about x=500 keeps that point fixed, so the translation becomes 500 - (500 - x)
        // times the scale ratio.
        assertEquals(500 - (500 - x) * values[Matrix.MSCALE_X] / scale, values[Matrix.MTRANS_X], 1f);
    }
}
