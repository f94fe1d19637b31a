package com.priteria.imageeasyresizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Starts the app with Robolectric playing the phone: the manifest's launcher screen asks for an
 * image, gets the JPEG named by -Dimage, and the image screen's banner is printed. Not part of the
 * test run; start it with: mvn -q test -Dtest=StartApp -Dimage=photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity launcher = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        launcher.findViewById(R.id.buttonPick).performClick();

        ShadowActivity phone = shadowOf(launcher);
        Intent request = phone.getNextStartedActivityForResult().intent;
        Uri image = Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile());
        phone.receiveResult(request, Activity.RESULT_OK, new Intent().setData(image));

        Activity screen = Robolectric.buildActivity(FullImageActivity.class, phone.getNextStartedActivity()).setup().get();
        while (screen.findViewById(R.id.progressbar).getVisibility() == android.view.View.VISIBLE) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Resolution: " + ((TextView) screen.findViewById(R.id.textViewResolution)).getText());
        System.out.println("Size: " + ((TextView) screen.findViewById(R.id.textViewSize)).getText());
    }
}
