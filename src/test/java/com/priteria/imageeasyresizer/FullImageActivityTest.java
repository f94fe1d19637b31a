/*
 * Tests the image screen with Robolectric through Screens.open, which runs its background tasks
 * inline, so a click followed by idle sees the finished result. The tests cover loading from a
 * path, from shared file and content URIs and at a bounded size; the banner timer; rotate, flip
 * and resize; saving and sharing through the Media provider; deleting with confirmation; and Back.
 */
package com.priteria.imageeasyresizer;

import static com.priteria.imageeasyresizer.Screens.idle;
import static com.priteria.imageeasyresizer.Screens.jpeg;
import static com.priteria.imageeasyresizer.Screens.open;
import static com.priteria.imageeasyresizer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {

    private FullImageActivity activity;

    /**
     * idle runs whatever the click posted to the main looper before the test asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private Bitmap shown() {
        // The bitmap the zoomable view shows, which is the one the edit buttons replace.
        return ((ZoomableImageView) view(R.id.imageview_full)).getImageBitmap();
    }

    @Test
    public void opensByUrlWithResolutionAndSize() throws Exception {
        activity = open(jpeg(400, 300));
        assertEquals("400 X 300", text(activity, R.id.textViewResolution));
        assertTrue(text(activity, R.id.textViewSize).matches("\\d+ Kb"));
        // The progress bar is hidden once loading has finished.
        assertEquals(View.GONE, view(R.id.progressbar).getVisibility());
    }

    @Test
    public void opensSharedFileAndContentUris() throws Exception {
        File file = jpeg(400, 300);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        activity = open(new Intent(send).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)));
        assertEquals("400 X 300", text(activity, R.id.textViewResolution));
        String size = text(activity, R.id.textViewSize);
        assertFalse(size.isEmpty());

        new Screens.Media(file.getPath());
        activity = open(new Intent(send).putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7")));
        assertEquals("400 X 300", text(activity, R.id.textViewResolution));
        assertEquals(size, text(activity, R.id.textViewSize));

        // A SEND with no stream still hides the progress bar.
        activity = open(new Intent(send));
        assertEquals(View.GONE, view(R.id.progressbar).getVisibility());
    }

    @Test
    public void largeImageIsBoundedByTheDisplay() throws Exception {
        activity = open(jpeg(3000, 2000));
        Bitmap bm = shown();
        assertTrue(bm.getWidth() <= 720 && bm.getHeight() <= 1280);
        // The label reports the decoded bitmap's size, not the file's 3000 X 2000.
        assertEquals(bm.getWidth() + " X " + bm.getHeight(), text(activity, R.id.textViewResolution));
    }

    @Test
    public void bannerHidesAfterThreeSecondsAndATouchBringsItBack() throws Exception {
        activity = open(jpeg(400, 300));
        View banner = view(R.id.layoutSizeBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // idleFor moves the paused looper's clock forward and runs the messages that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, banner.getVisibility());

        long now = SystemClock.uptimeMillis();
        // The touch shows the banner again and restarts its timer: it is still visible 2900 ms
        // later and gone at 3000 ms.
        view(R.id.imageview_full).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rotateTogglesChoicesAndTurnsTheImage() throws Exception {
        activity = open(jpeg(400, 300));
        click(R.id.ButtonRotate);
        assertEquals(View.VISIBLE, view(R.id.layoutRotate).getVisibility());
        click(R.id.ButtonRotateRight);
        assertEquals(View.GONE, view(R.id.layoutRotate).getVisibility());
        // A right turn swaps the dimensions, and a left turn swaps them back.
        assertEquals("300 X 400", text(activity, R.id.textViewResolution));
        click(R.id.ButtonRotate);
        click(R.id.ButtonRotateLeft);
        assertEquals("400 X 300", text(activity, R.id.textViewResolution));
        click(R.id.ButtonRotate);
        // A second Rotate click closes the panel without turning.
        click(R.id.ButtonRotate);
        assertEquals(View.GONE, view(R.id.layoutRotate).getVisibility());
    }

    @Test
    public void flipMirrorsOnEachAxis() throws Exception {
        activity = open(jpeg(400, 300));
        float[] values = new float[9];
        // Each flip button is paired with the matrix entry it must negate: vertical flip with
        // MSCALE_Y and horizontal flip with MSCALE_X.
        int[][] flips = {{R.id.ButtonFlipV, Matrix.MSCALE_Y}, {R.id.ButtonFlipH, Matrix.MSCALE_X}};
        for (int[] flip : flips) {
            Bitmap before = shown();
            click(R.id.ButtonFlip);
            assertEquals(View.VISIBLE, view(R.id.layoutFlip).getVisibility());
            click(flip[0]);
            assertEquals(View.GONE, view(R.id.layoutFlip).getVisibility());
            // Each flip shows a new bitmap object rather than changing the old one.
            assertNotSame(before, shown());
            assertEquals(400, shown().getWidth());
            // The shadow records the matrix that createBitmap used, which is the only way these
            // tests can see the flip.
            shadowOf(shown()).getCreatedFromMatrix().getValues(values);
            assertEquals(-1f, values[flip[1]], 0f);
        }
        // Flips leave both dimensions as they were.
        assertEquals("400 X 300", text(activity, R.id.textViewResolution));
    }

    @Test
    public void resizeToAPreset() throws Exception {
        activity = open(jpeg(400, 300));
        click(R.id.ButtonResize);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Entries 0, 1 and 3 are checked; entry 3 is the one chosen.
        CharSequence[] items = shadowOf(list).getItems();
        assertEquals("Custom Size", items[0]);
        assertEquals("480 x 360 (HVGA)", items[1]);
        assertEquals("320 x 240 (QVGA)", items[3]);
        shadowOf(list).clickOnItem(3);
        idle();
        assertEquals("320 X 240", text(activity, R.id.textViewResolution));
        assertTrue(text(activity, R.id.textViewSize).matches("\\d+ Kb"));
        File[] temp = new File(Constant.TEMP).listFiles();
        // A resize leaves exactly one file in Constant.TEMP, and it has the new width.
        assertEquals(1, temp.length);
        assertEquals(320, BitmapFactory.decodeFile(temp[0].getPath()).getWidth());
    }

    @Test
    public void portraitPresetsUseTheLongSideAsHeight() throws Exception {
        activity = open(jpeg(300, 400));
        click(R.id.ButtonResize);
        // For a portrait image the same preset is listed with its long side as the height.
        assertEquals("240 x 320 (QVGA)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[3]);
    }

    @Test
    public void saveWritesIntoTheGalleryFolderAndRegistersIt() throws Exception {
        activity = open(jpeg(400, 300));
        // A provider with a null path is only used to record what the save inserts.
        Screens.Media media = new Screens.Media(null);
        click(R.id.ButtonSave);

        File saved = new File(media.inserted.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(Constant.RESIZER, saved.getParent());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(400, size.outWidth);
        assertEquals(300, size.outHeight);
        // The inserted SIZE equals the length of the saved file.
        assertEquals(saved.length(), (long) media.inserted.getAsLong(MediaStore.Images.Media.SIZE));
        // The expected text has two spaces after "File".
        assertEquals("File  Saved in Gallery " + saved.getName(), ShadowToast.getTextOfLatestToast());
        // The save also broadcasts a media scan request, and it is the first broadcast sent.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void aSaveThatCannotBeWrittenRegistersNothing() throws Exception {
        activity = open(jpeg(400, 300));
        Screens.Media media = new Screens.Media(null);
        File folder = new File(Constant.RESIZER);
        folder.getParentFile().mkdirs();
        // A plain file put where the folder should be makes the save fail to write.
        assertTrue(folder.createNewFile());
        click(R.id.ButtonSave);
        // Removed again so that the blocking file does not stay on disk after the test.
        folder.delete();
        assertNull(media.inserted);
        // A failed save inserts no row and shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareSendsASavedCopyThroughTheChooser() throws Exception {
        activity = open(jpeg(400, 300));
        // A provider must be registered because sharing first saves a copy into the gallery
        // folder.
        new Screens.Media(null);
        click(R.id.ButtonShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        File shared = new File(stream.getPath());
        assertEquals(Constant.RESIZER, shared.getParent());
        assertTrue(shared.exists());
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        File file = jpeg(400, 300);
        activity = open(file);
        click(R.id.ButtonDelete);
        // The negative button keeps the file and the screen open; the positive one below deletes
        // the file and finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());

        click(R.id.ButtonDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
        assertEquals("Picture is Deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheLauncherScreen() throws Exception {
        activity = open(jpeg(400, 300));
        activity.onBackPressed();
        // Back starts the launcher screen and finishes this one.
        assertEquals(AddsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
