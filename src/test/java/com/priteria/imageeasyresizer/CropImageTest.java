/*
 * Drives the round trip between the image screen and CropImage. openCrop clicks Crop on a 400x300
 * image, catches the startActivityForResult intent and builds CropImage from it; returnFromCrop
 * hands the crop screen's result code back to the image screen. drag turns bitmap coordinates into
 * view coordinates with the same fit-to-centre arithmetic as CropImageView, so the tests can name
 * points in image pixels.
 */
package com.priteria.imageeasyresizer;

import static com.priteria.imageeasyresizer.Screens.idle;
import static com.priteria.imageeasyresizer.Screens.jpeg;
import static com.priteria.imageeasyresizer.Screens.open;
import static com.priteria.imageeasyresizer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.priteria.imageeasyresizer.crop.CropImage;
import com.priteria.imageeasyresizer.crop.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    private FullImageActivity activity;
    private Intent request;
    private CropImage crop;

    private void openCrop() throws Exception {
        activity = open(jpeg(400, 300));
        activity.findViewById(R.id.ButtonCrop).performClick();
        idle();
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
        // The crop screen gets a file inside Constant.TEMP, which is the file the cancel test
        // checks.
        assertTrue(new File(request.getStringExtra("image-path")).getParent().equals(new File(Constant.TEMP).getPath()));
        crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
    }

    private void returnFromCrop() {
        ShadowActivity shadow = shadowOf(crop);
        // Save and Cancel must both have called finish before the result is handed back.
        assertTrue(crop.isFinishing());
        shadowOf(activity).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    /** Drags across the crop screen's image, from and to points given in the image's pixels. */
    private void drag(int fromX, int fromY, int toX, int toY) {
        View image = crop.findViewById(R.id.image);
        // For an 800x900 view the scale is min(2, 3) = 2, the image covers 800x600, left is 0 and
        // top is 150, so the bitmap point (400, 300) lands at (800, 750).
        float scale = Math.min(image.getWidth() / 400f, image.getHeight() / 300f);
        float left = (image.getWidth() - 400 * scale) / 2, top = (image.getHeight() - 300 * scale) / 2;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            int x = i == 0 ? fromX : toX, y = i == 0 ? fromY : toY;
            // One down, one move and one up are enough, because CropImageView measures each move
            // from the touch-down point.
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], left + x * scale, top + y * scale, 0));
        }
    }

    @Test
    public void draggingACornerInwardsAndSavingCropsTheImage() throws Exception {
        openCrop();
        // Dragging the bottom-right corner from (400, 300) to (300, 250) gives a crop of (0, 0,
        // 300, 250).
        drag(400, 300, 300, 250);
        crop.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        returnFromCrop();
        assertEquals("300 X 250", text(activity, R.id.textViewResolution));
        // The size label reads digits followed by " Kb".
        assertTrue(text(activity, R.id.textViewSize).matches("\\d+ Kb"));
    }

    @Test
    public void draggingInsideMovesTheRectangleWithinTheImage() throws Exception {
        openCrop();
        // The first drag shrinks the crop to (0, 0, 200, 200); the second starts inside it and
        // overshoots by 1000, so dx is clamped to 200 and dy to 100, giving (200, 100, 400, 300).
        drag(400, 300, 200, 200);
        drag(100, 100, 1100, 1100);
        assertEquals(new Rect(200, 100, 400, 300), ((CropImageView) crop.findViewById(R.id.image)).getCropRect());
    }

    @Test
    public void cancelLeavesTheImage() throws Exception {
        openCrop();
        // The length is read before Cancel so that the test can show the file was not rewritten.
        long length = new File(request.getStringExtra("image-path")).length();
        crop.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        returnFromCrop();
        assertEquals("400 X 300", text(activity, R.id.textViewResolution));
        assertEquals(length, new File(request.getStringExtra("image-path")).length());
    }
}
