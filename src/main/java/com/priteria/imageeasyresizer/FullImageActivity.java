/*
 * Shows one image full-screen and lets the user rotate, flip, resize, crop, share, save or delete
 * it, with a banner that briefly shows its resolution and file size. The path comes from a shared
 * image or a "url" extra, and LoadImage decodes it off the main thread into the zoomable view,
 * recording its width and height. Each edit replaces the bitmap held by that view, and rotation
 * and resize also update the stored dimensions that the resize menu is built from. saveOutput
 * writes every file: temporary copies go into a folder it empties first, and saves and shares
 * write permanent copies registered with MediaStore.
 */
package com.priteria.imageeasyresizer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteria.imageeasyresizer.crop.CropImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements the custom-size dialog callback, so onDialogOkClick receives the width and height
 * entered there.
 */
@SuppressLint("DefaultLocale")
public class FullImageActivity extends FragmentActivity implements View.OnClickListener,
        ConfirmDialogFragment.DialogClickListener {

    /**
     * Request code passed to CropImage.
     */
    private final static int CROP_REQUEST_GALLERY_IMG = 100;
    private final static String EXTRA_ASPECT_X = "aspectX";
    private final static String EXTRA_ASPECT_Y = "aspectY";
    private final static String EXTRA_SCALE = "scale";

    /**
     * Built in onCreate with the screen width and height and used by LoadImage to decode the
     * current path.
     */
    private ThumbnailLoader mLoader;
    public String dstPath;

    private LinearLayout progressbar;
    private LinearLayout layoutFlip, layoutRotate, layoutSizeBanner;

    /**
     * Size text shown in the banner, such as "2 MB" or "488 Kb", or empty when the file has no
     * length.
     */
    private String fileSize;
    /**
     * Dimensions of the bitmap now shown, set by loading, rotating and resizing, and read when the
     * resize menu is built.
     */
    private int originalWidth, originalHeight;

    /**
     * pd is created in onCreate and is shown by SaveBackgroundTask while a temporary copy is
     * written before cropping.
     */
    private ProgressDialog dialog, pd;
    private TextView mtxtSize, mtxtResolution;
    private ZoomableImageView imgZoom;
    private Point point;
    private String imageurl;

    private InterstitialAd mInterstitial;
    /**
     * Read from the "position" extra, defaulting to -1 when it is absent.
     */
    private int position = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fillimage);

        imgZoom = (ZoomableImageView) findViewById(R.id.imageview_full);
        progressbar = (LinearLayout) findViewById(R.id.progressbar);
        mtxtResolution = (TextView) findViewById(R.id.textViewResolution);
        mtxtSize = (TextView) findViewById(R.id.textViewSize);
        layoutFlip = (LinearLayout) findViewById(R.id.layoutFlip);
        layoutRotate = (LinearLayout) findViewById(R.id.layoutRotate);
        layoutSizeBanner = (LinearLayout) findViewById(R.id.layoutSizeBanner);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        point = getDisplaySize(display);
        // The banner stays hidden until an image loads or the user touches the view.
        layoutSizeBanner.setVisibility(View.GONE);
        mLoader = new ThumbnailLoader(FullImageActivity.this, point.x, point.y);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A shared image is resolved through handleSendImage. Any other launch reads the path from
        // the "url" extra.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        } else {
            imageurl = getIntent().getStringExtra("url");
        }
        // The size text is computed before the decode starts, so LoadImage can show it as soon as
        // the bitmap arrives.
        fileSize = getFileSize(imageurl);
        position = getIntent().getIntExtra("position", -1);
        new LoadImage().execute();

        imgZoom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showSizeBanner();
                }
                // Returning false leaves the event to the zoomable view, so pinch and drag keep
                // working while the banner is shown.
                return false;
            }
        });

        AdView adView = (AdView) this.findViewById(R.id.fullImageAdViewTop);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Not cancelable, so the user cannot dismiss it while the temporary copy for cropping is
        // being written.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please Wait");
        pd.setTitle("In progress");

    }

    /**
     * A URI containing "content" is resolved to a file path through the MediaStore DATA column.
     * Any other URI gives its path, and no URI gives an empty path.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null && imageUri.toString().contains("content")) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imageurl = cursor.getString(columnIndex);
            cursor.close();
        } else {
            imageurl = (imageUri != null) ? imageUri.getPath() : "";
        }
    }

    /**
     * Shows the size banner and posts a hide on a new Handler three seconds later, for example
     * after a touch or an edit.
     */
    void showSizeBanner() {
        layoutSizeBanner.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        layoutSizeBanner.setVisibility(View.GONE);
                    }
                });
                handler.removeCallbacks(this);
            }
        };
        handler.postDelayed(runnable, 3000);

    }

    /**
     * Converts bytes with integer division: 2,500,000 bytes give 2441 KB, which is at least 1024,
     * so "2 MB"; 500,000 bytes give "488 Kb". A missing or empty file gives "".
     */
    private String getFileSize(String imgPath) {
        File f = new File(imgPath);
        long size = f.length();
        String finalSize = "";
        if (size > 0) {
            size = size / 1024;
            if (size >= 1024) {

                finalSize = (size / 1024) + " MB";
            } else {
                finalSize = size + " Kb";
            }

        }

        return finalSize;

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(FullImageActivity.this, AddsActivity.class);
        startActivity(intent);
        finish();

    }

    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Broadcasts a media-scan request for the given path. A null path scans the external storage
     * root instead.
     */
    private void refreshGallery(String dest) {
        File file = null;
        if (dest == null) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = new File(dest);
        }
        Log.e("tag", "*******refresh gallery*******");
        Log.i("tag", "" + file.getAbsolutePath());
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        sendBroadcast(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Buttons ending in a panel toggle show or hide that panel, and the buttons inside it
            // run the edit and close it again.
            case R.id.ButtonRotate:
                if (layoutRotate.getVisibility() == View.VISIBLE) {
                    layoutRotate.setVisibility(View.GONE);
                } else {
                    layoutRotate.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ButtonRotateRight:
                layoutRotate.setVisibility(View.GONE);
                // Rotating a quarter turn swaps the width and height, so the stored dimensions are
                // read back from the new bitmap.
                Bitmap bm = onRight(imgZoom.getImageBitmap());
                imgZoom.setImageBitmap(bm);
                originalHeight = bm.getHeight();
                originalWidth = bm.getWidth();
                imgZoom.invalidate();
                mtxtResolution.setText(originalWidth + " X " + originalHeight);
                mtxtSize.setText(fileSize);
                showSizeBanner();

                break;
            case R.id.ButtonRotateLeft:
                layoutRotate.setVisibility(View.GONE);
                // onLeft recycles its input, so the view must get the new bitmap at once and the
                // old one must not be drawn again.
                Bitmap bm1 = onLeft(imgZoom.getImageBitmap());
                imgZoom.setImageBitmap(bm1);
                originalHeight = bm1.getHeight();
                originalWidth = bm1.getWidth();
                imgZoom.invalidate();
                mtxtResolution.setText(originalWidth + " X " + originalHeight);
                mtxtSize.setText(fileSize);
                showSizeBanner();

                break;
            case R.id.ButtonFlip:
                if (layoutFlip.getVisibility() == View.VISIBLE) {
                    layoutFlip.setVisibility(View.GONE);
                } else {
                    layoutFlip.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ButtonFlipV:
                // Flipping keeps the size, so the stored dimensions and the banner are left
                // unchanged.
                imgZoom.setImageBitmap(flip(imgZoom.getImageBitmap(), FLIP_VERTICAL));
                layoutFlip.setVisibility(View.GONE);
                imgZoom.invalidate();
                break;
            case R.id.ButtonFlipH:
                imgZoom.setImageBitmap(flip(imgZoom.getImageBitmap(), FLIP_HORIZONTAL));
                imgZoom.invalidate();
                layoutFlip.setVisibility(View.GONE);
                break;

            case R.id.ButtonSave:
                // A new interstitial ad is requested each time and shown only when it finishes
                // loading. Saving does not wait for it.
                mInterstitial = new InterstitialAd(this);
                mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstial));
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(adRequest);
                mInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (mInterstitial.isLoaded()) {
                            mInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorcode) {
                        super.onAdFailedToLoad(errorcode);
                    }

                });
                // Writes a permanent copy, then asks the media scanner to index the resizer
                // folder.
                saveOutput(imgZoom.getImageBitmap(), false);
                refreshGallery(Constant.RESIZER);
                break;

            case R.id.ButtonShare:
                mInterstitial = new InterstitialAd(this);
                mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstial));
                adRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(adRequest);
                mInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (mInterstitial.isLoaded()) {
                            mInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorcode) {
                        super.onAdFailedToLoad(errorcode);
                    }

                });
                // Sharing first writes a permanent copy into the resizer folder. The shared URI is
                // that file's file URI; nothing is shared when the copy can't be written.
                String mpath = saveOutput(imgZoom.getImageBitmap(), false);
                if (mpath == null) {
                    break;
                }
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                Uri sharedUri = Uri.fromFile(new File(mpath));
                sharingIntent.setData(sharedUri);
                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, sharedUri);
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));
                break;

            case R.id.ButtonResize:

                // Aspect ratio as long side over short side; for 4000 x 3000 it is 1.333, and for
                // a square image it is 1.
                float ratio
                        = ((originalWidth > originalHeight) ? originalWidth * 1.0f / originalHeight * 1.0f : originalHeight * 1.0f / originalWidth * 1.0f);
                int total = 0;
                int max = Math.max(originalHeight, originalWidth);
                int position = 0;
                // Finds the first preset that is not larger than the long side. If none is,
                // position stays 0.
                for (int i = 0; i < Constant.aspectSizes.length; i++) {
                    if (Constant.aspectSizes[i] <= max) {
                        position = i;
                        break;
                    }
                }

                final ArrayList<Integer> mSizes = new ArrayList<Integer>();
                // Steps back one preset so the list starts one entry before the match, unless the
                // match is already the first.
                if (position != 0) {
                    position = position - 1;
                }

                for (int i = position; i < Constant.aspectSizes.length; i++) {
                    // Each preset becomes the long side and its short side is the preset divided
                    // by the ratio: with ratio 1.333, a preset of 1920 gives 1440.
                    total = Math.round(Constant.aspectSizes[i] / ratio);
                    mSizes.add(total);
                }

                ratio = ((originalWidth > originalHeight) ? originalWidth * 1.0f / originalHeight * 1.0f
                        : originalHeight * 1.0f / originalWidth * 1.0f);
                final ArrayList<Point> calculatedSizes = new ArrayList<Point>();
                final String[] sizes = new String[mSizes.size() + 1];
                sizes[0] = "Custom Size";
                for (int i = 0; i < mSizes.size(); i++) {
                    // Landscape images put the preset first as the width. Portrait and square
                    // images put it second as the height.
                    if (originalWidth > originalHeight) {
                        sizes[i + 1] = Constant.aspectSizes[position] + " x " + mSizes.get(i) + " ("
                                + Constant.aspectSizesLabels[position] + ")";
                        calculatedSizes.add(new Point(Constant.aspectSizes[position], mSizes.get(i)));
                    } else {
                        sizes[i + 1] = mSizes.get(i) + " x " + Constant.aspectSizes[position] + " ("
                                + Constant.aspectSizesLabels[position] + ")";
                        calculatedSizes.add(new Point(mSizes.get(i), Constant.aspectSizes[position]));

                    }
                    // position advances with i, so each row pairs mSizes[i] with the preset it was
                    // computed from.
                    position++;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(originalWidth + " x " + originalHeight);
                builder.setCancelable(false);

                builder.setItems(sizes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Row 0 is "Custom Size" and opens the dialog prefilled with the current
                        // size. Other rows map to calculatedSizes[item - 1].
                        if (item == 0) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            // Create and show the dialog.
                            ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance(originalWidth,
                                    originalHeight);
                            newFragment.show(ft, "dialog");
                        } else {
                            resizeBitmap(calculatedSizes.get(item - 1));
                        }

                    }
                });

                builder.create().show();
                break;

            case R.id.ButtonDelete:
                showDeleteConfirmationDialog();
                break;

            case R.id.ButtonCrop:

                // Cropping first writes a temporary copy off the main thread and then starts
                // CropImage on that path.
                new SaveBackgroundTask().execute();

                break;

            default:
                break;
        }
    }

    /**
     * Stretches the current bitmap to exactly the requested size, so a custom size with a
     * different ratio distorts the image.
     */
    protected void resizeBitmap(Point size) {
        Bitmap resizedBitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(resizedBitmap);
        Rect dst = new Rect(0, 0, size.x, size.y);
        c.drawBitmap(imgZoom.getImageBitmap(), null, dst, null);
        imgZoom.setImageBitmap(resizedBitmap);
        imgZoom.invalidate();
        originalHeight = resizedBitmap.getHeight();
        originalWidth = resizedBitmap.getWidth();
        // The new size is written as a temporary JPEG only so its file size can be shown. That
        // clears any earlier temporary file.
        String savedUrl = saveOutput(resizedBitmap, true);
        fileSize = (savedUrl != null) ? getFileSize(savedUrl) : "";
        mtxtResolution.setText(originalWidth + " X " + originalHeight);
        mtxtSize.setText(fileSize);
        showSizeBanner();
    }

    /**
     * In temporary mode, this deletes every file in the temp folder and writes <millis>.jpeg
     * there. Otherwise it writes into the resizer folder, creating it if needed, and registers the
     * file with MediaStore. When the file can't be opened, nothing is registered and null is
     * returned.
     */
    private String saveOutput(Bitmap croppedImage, boolean isTemporary) {
        File dstDir = null;
        String filePath = "";
        String filename = "";
        // The temp folder is emptied first, so after this call it holds only the new file plus any
        // subfolders.
        if (isTemporary) {
            File folder = new File(Constant.TEMP);
            if (folder.exists()) {
                File[] children = folder.listFiles();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].isFile()) {
                            children[i].delete();
                        }
                    }
                }
            }
            folder.mkdirs();
            // The file name is the current time in milliseconds, so two saves in the same
            // millisecond would share a name.
            filename = System.currentTimeMillis() + ".jpeg";
            File image = new File(Constant.TEMP, filename);
            filePath = image.getAbsolutePath();
        } else {
            dstDir = new File(Constant.RESIZER);
            filePath = Constant.RESIZER;
            if (!dstDir.exists()) {
                dstDir.mkdirs();
            }
            filename = System.currentTimeMillis() + ".jpeg";
            filePath = filePath + File.separator + filename;
        }

        // The file is opened through the ContentResolver by its file URI. An IOException logs and
        // returns null.
        Uri tempSaveUri = Uri.fromFile(new File(filePath));
        if (tempSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(tempSaveUri);
                if (outputStream != null) {
                    // Quality 100 keeps the most detail and gives the largest file.
                    croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } catch (IOException ex) {
                Log.e("KM", "Cannot open file: " + tempSaveUri, ex);
                return null;
            } finally {
                try {
                    // finally Always close.
                    outputStream.close();
                } catch (Exception e2) {
                    // ignore
                }
            }
            // Only permanent saves are registered, so temporary copies never appear as gallery
            // entries.
            if (dstDir != null && !isTemporary) {
                try {
                    ContentValues image = new ContentValues();
                    image.put(MediaStore.Images.Media.TITLE, getString(R.string.app_name));
                    image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                    image.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
                    // DATE_ADDED is in seconds, hence the division of milliseconds by 1000.
                    image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                    image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    image.put(MediaStore.Images.Media.ORIENTATION, 0);
                    // Bucket ID is the hash of the lowercased folder path, and the bucket name is
                    // the lowercased folder name.
                    image.put(MediaStore.Images.ImageColumns.BUCKET_ID, dstDir.toString().toLowerCase().hashCode());
                    image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, dstDir.getName().toLowerCase());
                    // SIZE is read after writing, so it is the JPEG's real length.
                    image.put(MediaStore.Images.Media.SIZE, new File(filePath).length());
                    image.put(MediaStore.Images.Media.DATA, filePath);
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

                    Toast.makeText(getApplicationContext(), "File  Saved in Gallery " + filename, Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Returns the path even when no stream was opened. Only an IOException gives null.
        return filePath;
    }

    /**
     * Rotates a quarter turn counterclockwise with filtering. The input is recycled, so callers
     * must not use it again.
     */
    public Bitmap onLeft(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
        bitmap.recycle();
        return dstBitmap;
    }

    /**
     * Rotates a quarter turn clockwise. Unlike onLeft, it does not recycle the input bitmap.
     */
    public Bitmap onRight(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;

    /**
     * A scale of -1 on one axis mirrors the bitmap: vertical flips top to bottom, and horizontal
     * flips left to right.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            // Any other type value returns null instead of a bitmap.
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Extras from srcintent are copied first, so the path or resource and the scale flag set below
     * replace any keys with the same name.
     */
    public void startCropImageActivity(String path, int requestCode, int noImage, Intent srcintent) {
        Intent intent = new Intent();
        if (srcintent != null && srcintent.getExtras() != null) {
            intent.putExtras(srcintent.getExtras());
        }
        intent.setClass(this, CropImage.class);
        // The image goes in as "image-path". When there is no path, the resource id goes in as
        // "res".
        if (path != null) {
            intent.putExtra("image-path", path);
        } else {
            intent.putExtra("res", noImage);
        }
        intent.putExtra(EXTRA_SCALE, true);

        // The result comes back in onActivityResult with this request code.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mData) {
        try {
            if (resultCode == Activity.RESULT_OK) {

                if (mData != null) {
                    mData.getData();
                }
                File folder = new File(Constant.TEMP);
                if (folder.exists()) {
                    File[] children = folder.listFiles();
                    if (children != null) {
                        // Takes the first regular file that listFiles returns as the cropped
                        // image. listFiles gives no fixed order, and the method stops after one
                        // file.
                        for (int i = 0; i < children.length; i++) {
                            if (children[i].isFile()) {
                                Log.e("crop", children[i].getAbsolutePath());
                                imageurl = children[i].getAbsolutePath();
                                fileSize = getFileSize(imageurl);
                                // Reloads through LoadImage, which resets the view, the dimensions
                                // and the banner for the new file.
                                new LoadImage().execute();
                                return;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Confirming deletes the file at imageurl. The screen finishes whether or not the delete
     * worked, then the parent folder is rescanned.
     */
    private void showDeleteConfirmationDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Delete File ?")
                .setMessage("Are you sure you want to delete the file?. You will lose it permanently.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(imageurl);
                        boolean deleted = file.delete();
                        if (deleted == true) {
                            Toast.makeText(FullImageActivity.this, "Picture is Deleted.", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                        refreshGallery(file.getParent());

                    }
                }).setNegativeButton("No", null).show();

    }

    /**
     * Decodes imageurl on a background thread and applies the result on the main thread. The
     * progress bar is hidden in every case.
     */
    private class LoadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected Bitmap doInBackground(final String... params) {
            Bitmap bitmap = null;
            // An empty or null path skips the decode, so onPostExecute gets null and only hides
            // the progress bar.
            if (!TextUtils.isEmpty(imageurl)) {
                bitmap = mLoader.getBitmap(imageurl, true);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // The dimensions come from the decoded bitmap, which may differ from the file's own
            // pixel size.
            if (bmp != null) {
                imgZoom.setImageBitmap(bmp);
                originalHeight = bmp.getHeight();
                originalWidth = bmp.getWidth();

                imgZoom.invalidate();
                mtxtResolution.setText(originalWidth + " X " + originalHeight);
                mtxtSize.setText(fileSize);
                showSizeBanner();
            }

            progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogOkClick(int width, int height) {
        // Custom sizes go through the same resize, save and banner steps as the preset rows.
        resizeBitmap(new Point(width, height));

    }

    /**
     * Shows the progress dialog, writes a temporary copy on a background thread, then opens the
     * crop screen only when a path came back.
     */
    class SaveBackgroundTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            if (pd != null) {
                pd.show();
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The bitmap is read from the view on the worker thread, and saveOutput writes it into
            // the temp folder.
            return saveOutput(imgZoom.getImageBitmap(), true);
        }

        @Override
        protected void onPostExecute(String path) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // A null path means the file could not be opened, so no crop screen is started.
            if (path != null) {
                startCropImageActivity(path, CROP_REQUEST_GALLERY_IMG, 0, null);
            }

            super.onPostExecute(path);
        }
    }
}
