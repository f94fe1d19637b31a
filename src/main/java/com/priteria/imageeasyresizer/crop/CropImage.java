/*
 * Loads the file named by the "image-path" extra into a CropImageView and, on Save, cuts the
 * bitmap at the view's crop rectangle and writes the result back to the same path as JPEG at
 * quality 100. The result code tells the caller whether the file changed; a failed write is logged
 * and reported as RESULT_CANCELED.
 */
package com.priteria.imageeasyresizer.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.priteria.imageeasyresizer.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen for the image at the "image-path" extra. Save writes the cropped image over that
 * file and returns RESULT_OK; Cancel returns RESULT_CANCELED and leaves the file alone.
 */
public class CropImage extends Activity {

    private String mImagePath;
    private Bitmap mBitmap;
    private CropImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        mImagePath = getIntent().getStringExtra("image-path");
        // Decoded at full size, so the bitmap's pixels are the file's pixels and the crop
        // rectangle maps straight onto the saved image.
        mBitmap = BitmapFactory.decodeFile(mImagePath);
        mImageView = (CropImageView) findViewById(R.id.image);
        mImageView.setImageBitmap(mBitmap);
    }

    public void onSave(View v) {
        Rect r = mImageView.getCropRect();
        // The rectangle is in bitmap pixels, so it can be passed to createBitmap without any
        // conversion.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        try {
            FileOutputStream out = new FileOutputStream(mImagePath);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closing in finally releases the stream even when compress throws.
                out.close();
            }
            // Reached only when both compress and close finished without an IOException.
            setResult(RESULT_OK);
        } catch (IOException ex) {
            Log.e("crop", "Cannot write " + mImagePath, ex);
            setResult(RESULT_CANCELED);
        }
        // Both paths finish, so the caller always gets a result.
        finish();
    }

    public void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
