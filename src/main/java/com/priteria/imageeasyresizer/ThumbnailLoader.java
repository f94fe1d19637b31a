package com.priteria.imageeasyresizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files, sampled down by powers of two so that they fit within a maximum size.
 */
public class ThumbnailLoader {

    private final int maxWidth;
    private final int maxHeight;

    public ThumbnailLoader(Context context, int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * With bounded set, the result fits within the maximum size; otherwise it is decoded at full
     * size. A file that can't be decoded gives null.
     */
    public Bitmap getBitmap(String path, boolean bounded) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (bounded) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxWidth
                    || options.outHeight / options.inSampleSize > maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
