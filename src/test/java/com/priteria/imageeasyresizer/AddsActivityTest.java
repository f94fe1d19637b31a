/*
 * Robolectric tests of the launcher screen. Setup clicks the pick button and captures the
 * GET_CONTENT request; each test then hands a result back through receiveResult and checks which
 * activity, if any, is started next.
 */
package com.priteria.imageeasyresizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddsActivityTest {

    private ShadowActivity launcher;
    private Intent request;

    @Before
    public void pickAnImage() {
        Activity activity = Robolectric.buildActivity(AddsActivity.class).setup().get();
        activity.findViewById(R.id.buttonPick).performClick();
        launcher = shadowOf(activity);
        request = launcher.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
    }

    private Intent pick(String uri) {
        // The result is delivered against the captured request, so the shadow can match it to the
        // request code the activity used.
        launcher.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        return launcher.getNextStartedActivity();
    }

    @Test
    public void aPickedFileOpensInTheImageScreen() {
        // Uri.getPath decodes the escape, so %20 arrives in the extra as a space.
        Intent opened = pick("file:///sdcard/DCIM/a%20b.jpg");
        assertEquals(FullImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a b.jpg", opened.getStringExtra("url"));
    }

    @Test
    public void aPickedContentUriOpensItsMediaStorePath() {
        // Registering the provider makes the MediaStore query return this path in its only row.
        new Screens.Media("/sdcard/DCIM/c.jpg");
        assertEquals("/sdcard/DCIM/c.jpg", pick("content://media/external/images/media/3").getStringExtra("url"));
    }

    @Test
    public void aCancelledPickOpensNothing() {
        // A cancelled pick with no data must start no activity.
        launcher.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(launcher.getNextStartedActivity());
    }
}
