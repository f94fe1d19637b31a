/*
 * Helpers the tests share. jpeg writes a JPEG of a given size into the cache folder, open starts
 * the image screen on an intent with AsyncTask work run inline and the main looper drained, and
 * Media is a content provider registered under MediaStore's authority that answers every query
 * with one path and keeps what is inserted.
 */
package com.priteria.imageeasyresizer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the tests share: JPEG files, the image screen started on one, and a media provider standing
 * in for the phone's.
 */
class Screens {

    static File jpeg(int width, int height) throws Exception {
        // The name comes from the size alone, so two calls with the same size write the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Starts the image screen on the intent, its background tasks running inline, and idles. */
    static FullImageActivity open(Intent intent) {
        // Runnable::run makes AsyncTask work run on the calling thread, so its results are already
        // posted when idle runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setClass sends any intent, including a bare ACTION_SEND, to the image screen.
        intent.setClass(RuntimeEnvironment.getApplication(), FullImageActivity.class);
        FullImageActivity activity = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static FullImageActivity open(File file) {
        // The path goes in the "url" extra, the same one AddsActivity sends.
        return open(new Intent().putExtra("url", file.getPath()));
    }

    static void idle() {
        // Runs everything queued on the main looper that is due now; delayed messages wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(FullImageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The phone's media provider: each row's DATA is the given path, and inserts are kept. */
    static class Media extends ContentProvider {
        /**
         * Every query returns one row holding this value, whatever URI is asked for.
         */
        final String path;
        /**
         * Only the most recent insert is kept; null until one happens.
         */
        ContentValues inserted;

        Media(String path) {
            this.path = path;
            // Registered under MediaStore's authority, so the app's queries and inserts for that
            // authority reach this object.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, this);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // Appending "1" gives the caller a row URI that is not null.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
