package com.priteria.imageeasyresizer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * Launcher screen. It asks the system for an image and opens the chosen one in FullImageActivity.
 */
public class AddsActivity extends Activity {

    private final static int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adds);
    }

    public void onPickImage(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * A content URI is resolved to a file path through the MediaStore DATA column, any other URI
     * gives its path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            String path = imageUri.getPath();
            if ("content".equals(imageUri.getScheme())) {
                Cursor cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA},
                        null, null, null);
                cursor.moveToFirst();
                path = cursor.getString(0);
                cursor.close();
            }
            Intent intent = new Intent(this, FullImageActivity.class);
            intent.putExtra("url", path);
            startActivity(intent);
        }
    }
}
