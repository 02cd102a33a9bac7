/*
 * Lists the files in the folder named after the app under external storage, orders them by
 * modification time, and pages through them in a horizontal RecyclerView. onCreate fills the
 * images array before building the adapter, and the adapter then reads that array for its count
 * and its bindings, so the array's order is the display order.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanobex.manhairstylephotoeditor.R;

import java.io.File;
import java.util.Arrays;

import unnamed.BaseActivity;

/**
 * Shows the images saved in the app's folder in external storage, newest first, starting at the
 * "position" extra.
 */
public class Activity_PreviewActivity extends BaseActivity {

    /**
     * Set once in onCreate and never null afterwards, since a null listing is replaced by an empty
     * array.
     */
    File[] images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The same folder that MainActivity saves into; a missing folder lists nothing.
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        images = files == null ? new File[0] : files;
        // Comparing b to a sorts in descending order: a file modified at 2000 ms lands before one
        // modified at 1000 ms, so index 0 is the newest file.
        Arrays.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        RecyclerView previewList = findViewById(R.id.previewList);
        previewList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        previewList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // ViewHolder is abstract, so an empty anonymous subclass is enough to wrap the
                // ImageView.
                return new RecyclerView.ViewHolder(image) {
                };
            }

            // Decodes the whole file again on every bind. A file that BitmapFactory cannot decode
            // yields null, which leaves the cell empty.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(images[position].getAbsolutePath()));
            }

            @Override
            public int getItemCount() {
                return images.length;
            }
        });
        // The extra indexes the newest-first order; without it the list opens on the newest file.
        previewList.scrollToPosition(getIntent().getIntExtra("position", 0));
    }
}
