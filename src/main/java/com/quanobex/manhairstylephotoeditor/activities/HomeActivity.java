/*
 * Starts a gallery pick and turns the returned content URI into a file path by reading the
 * MediaStore DATA column. It passes that path to StartCropActivity, or shows a toast when no path
 * can be read. Request code 1 ties the pick started in the click handler to the result handled in
 * onActivityResult.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.quanobex.manhairstylephotoeditor.R;

import unnamed.BaseActivity;

/**
 * Screen after the splash: picks a photo from the gallery and opens the free crop with its path
 * under "picture".
 */
public class HomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.rel_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                // onActivityResult only handles request code 1, so both places must change
                // together.
                startActivityForResult(galleryIntent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data returns silently, with no toast.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The file path comes from the MediaStore DATA column, as in MainActivity.
            String[] filePath = {MediaStore.Images.Media.DATA};
            String picturePath = null;
            Cursor cursor = getContentResolver().query(data.getData(), filePath, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    picturePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                }
                // The cursor is closed whether or not it had a row.
                cursor.close();
            }
            // A null path covers three cases: a null cursor, an empty result, and a row whose DATA
            // value is null.
            if (picturePath == null) {
                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, StartCropActivity.class);
            intent.putExtra("picture", picturePath);
            startActivity(intent);
        }
    }
}
