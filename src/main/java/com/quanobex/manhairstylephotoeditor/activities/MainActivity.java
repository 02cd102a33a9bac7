/*
 * Runs the main photo editing screen. It shows one image and keeps its undo and redo history as
 * file paths on two stacks. The crop, smoothing, hair and sticker buttons pass the path on top of
 * undoStack to separate screens, and onActivityResult pushes the path each screen returns. A
 * horizontal filter list previews one effect at a time on a background task through filterChain:
 * Done snapshots the shown bitmap into private storage and pushes it, while close, exit or back
 * reloads the top of undoStack. Saving writes the shown bitmap as a JPEG to external storage,
 * tells the media scanner, and opens the preview screen, after an interstitial ad when one is
 * ready; fitImageToView and updateUndoRedoIcons keep the layout and buttons in step after each
 * image change.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanobex.manhairstylephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Stack;

import unnamed.AppConfig;
import unnamed.BannerAdLoader;
import unnamed.BitmapScaler;
import unnamed.BlurFilter;
import unnamed.EmbossFilter;
import unnamed.ExposureFilter;
import unnamed.FilterRenderer;
import unnamed.GammaFilter;
import unnamed.GrayscaleFilter;
import unnamed.HazeFilter;
import unnamed.HueFilter;
import unnamed.InvertFilter;
import unnamed.LoadingDialog;
import unnamed.LookupFilter;
import unnamed.MonochromeFilter;
import unnamed.PrefsStore;
import unnamed.RgbFilter;
import unnamed.SepiaFilter;
import unnamed.SharpenFilter;
import unnamed.SketchFilter;
import unnamed.StickerView;
import unnamed.VignetteFilter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * When true, fitImageToView holds back 170 dp of screen height for the surrounding controls
     * instead of 120 dp, which makes the image container shorter.
     */
    boolean isWideMode = false;
    HorizontalScrollView bottomScrollView;
    /**
     * Container around mainImage. fitImageToView resizes this layout rather than the image view,
     * and commitOverlays walks its children looking for sticker views.
     */
    public RelativeLayout backgroundLayout;
    RelativeLayout bottomPanel, headerLayout, saveButton, imagePickerButton, filterButton, hairButton, stickerButton, smoothButton, cropButton;
    public ImageView mainImage;
    /**
     * Bitmap that filter taps start from. After a non-Original tap it holds the even-width copy,
     * while the filtered result lives only in mainImage until Done copies it back from the view's
     * drawable.
     */
    public Bitmap currentBitmap = null;

    RelativeLayout middleLayout;
    RelativeLayout filterDoneButton, filterCloseButton, exitButton, editPanel, redoButton, undoButton;
    public String imagePath;
    LinearLayout adLayout, bottomButtonBar;
    Bundle extras;
    /**
     * scale is a percentage: fitImageToView picks it, and updateScaledSize turns imageWidth and
     * imageHeight into scaledWidth and scaledHeight in pixels. density is read once in onCreate
     * and turns dp margins into pixels.
     */
    float scale, imageWidth, imageHeight, scaledWidth, scaledHeight, density;
    /**
     * Persists adFilterCnt, the filter-tap counter that decides when the interstitial is shown
     * from the filter list.
     */
    PrefsStore settings;
    /**
     * Fixed strength for several filters. With the value 2, Exposure gets 0.5, Gamma gets 2, Hue
     * gets 20 and the vignette point is (0.5, 0.5).
     */
    float intensity = 2;
    /**
     * Holds one filter at a time. Each filter tap replaces it through setFilter before
     * getFilteredBitmap runs, so effects never stack inside the chain.
     */
    public FilterRenderer filterChain;
    public boolean hasScaledFilter = false; // set to true where a filter was applied to the scaled image
    /**
     * Kept in a field because the adapter's tap handler reads its first and last visible positions
     * to decide which way to scroll.
     */
    MyCustomLayoutManager layoutManager;
    private BannerAdLoader adLoader;
    /**
     * Created in onCreate. Its listener is replaced later by the save path and by filter taps, so
     * the most recent setAdListener call decides what a dismissal does.
     */
    public InterstitialAd interstitialAd;
    ImageView undoImage, redoImage;

    /**
     * Filter labels in list order. The adapter switches on these exact strings, so a label with no
     * matching case leaves filterChain holding its previous filter. The array length, 18, is the
     * list size.
     */
    public String[] effectNames = {"Original", "Gamma", "Blur", "Gray", "Exposure", "Hue", "Vignette", "Sepia",
            "Red", "Green", "Blue", "Mono", "Sharpen", "Emboss", "Lookup", "Haze", "Sketch", "Invert"};
    /**
     * Icons paired by index with effectNames. Both arrays must keep the same length and order,
     * because onBindViewHolder indexes them with one position.
     */
    public int[] effectIcons = {R.drawable.original, R.drawable.gamma, R.drawable.blur, R.drawable.gray, R.drawable.exposure, R.drawable.hue, R.drawable.vignette,
            R.drawable.sepia, R.drawable.red, R.drawable.green, R.drawable.blue, R.drawable.mono,
            R.drawable.sharpen, R.drawable.emboss, R.drawable.lookup, R.drawable.haze, R.drawable.sketch, R.drawable.invert};

    /**
     * Rebuilt each time the filter panel opens, so the highlight starts from the current
     * AppConfig.selectedFilter.
     */
    FilterAdapter filterAdapter;
    RecyclerView filterRecycler;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_new);
        // Pixels per dp for this display. At density 3, the 120 dp margin in fitImageToView
        // becomes 360 px.
        density = getResources().getDisplayMetrics().density;
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Captured by the listener below. While it is true, each dismissed ad starts a new load so
        // the next one is ready.
        boolean reloadOnDismiss = true;
        try {
            // Ad setup sits in a try block, so a failure in the ad library is only printed and the
            // editor still opens.
            interstitialAd = new InterstitialAd(
                    this, "YOUR_PLACEMENT_ID");

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.v("FBADDS", "FBADSS" + adError.getErrorMessage());

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (reloadOnDismiss){
                        interstitialAd.loadAd();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // First load. showAd shows nothing until this finishes and isAdLoaded turns true.
            interstitialAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }


        // The banner goes into the adView container, and onDestroy later releases adLoader.adView.
        LinearLayout adContainer = findViewById(R.id.adView);
        adLoader = new BannerAdLoader(this);
        adLoader.loadBanner(adContainer);

        settings = new PrefsStore(this);
        // Extras are null when the screen starts without a picture. The stacks then stay empty
        // until the gallery picker returns.
        extras = getIntent().getExtras();
        //  creating resources of views and viewgroup
        backgroundLayout = findViewById(R.id.backgroundlayout2);
        bottomScrollView = findViewById(R.id.bottomlayout);
        mainImage = findViewById(R.id.mainimgeviw);
        smoothButton = findViewById(R.id.rel_btn_smoothning);
        imagePickerButton = findViewById(R.id.rel_btn_img_picker);
        stickerButton = findViewById(R.id.rel_btn_sticker);
        saveButton = findViewById(R.id.rel_save);
        filterButton = findViewById(R.id.rel_btn_filter);
        filterRecycler = findViewById(R.id.filter_recycleview);
        cropButton = findViewById(R.id.rel_crop);
        hairButton = findViewById(R.id.rel_btn_hair);
        bottomPanel = findViewById(R.id.bottmomlayout);
        filterChain = new FilterRenderer(getApplicationContext());
        redoButton = findViewById(R.id.reDo);
        undoButton = findViewById(R.id.unDo);
        filterCloseButton = findViewById(R.id.filterClose);
        filterDoneButton = findViewById(R.id.filterDone);
        exitButton = findViewById(R.id.exit);
        editPanel = findViewById(R.id.bl);
        headerLayout = findViewById(R.id.headerLayout);
        adLayout = findViewById(R.id.adLyt);
        undoImage = findViewById(R.id.imageUNDO);
        redoImage = findViewById(R.id.imageREDO);
        middleLayout = findViewById(R.id.l2m);
        bottomButtonBar = findViewById(R.id.bottomLinear);
        // attaching listeners on components
        saveButton.setOnClickListener(this);
        imagePickerButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        smoothButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        filterDoneButton.setOnClickListener(this);
        filterCloseButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        hairButton.setOnClickListener(this);
//getting previous activity image
        if (extras != null) {
            // The path from the previous screen is pushed as is, not copied into a snapshot. It
            // becomes the bottom entry of undoStack, which undo never removes.
            imagePath = extras.getString("picture");
            currentBitmap = BitmapFactory.decodeFile(imagePath);
            undoStack.push(imagePath);
            // A new photo drops the faces found on the last one, as the picker does.
            AppConfig.itemCache = null;
            mainImage.setImageBitmap(currentBitmap);
            fitImageToView();
        }
        // BOTTOM RECY VIEW

        layoutManager = new MyCustomLayoutManager(getApplicationContext());
        // Only the layout manager is attached here. The adapter is set when the filter button is
        // tapped.
        filterRecycler.setLayoutManager(layoutManager);

        // With one entry on undoStack and none on redoStack, both buttons start with their
        // disabled icons.
        updateUndoRedoIcons();
        resizeBottomButtons();

    }

    /**
     * Shows the interstitial only when it exists, is loaded and is not invalidated; otherwise
     * nothing happens. Exceptions from the ad library are printed and swallowed, so callers carry
     * on either way.
     */
    public final void showAd() {
        {
              try{
                  if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                      interstitialAd.show();
                  }


                }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases both ad objects before the activity ends. The banner release is guarded because
        // adLoader or its view may be missing.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        try {
            if (adLoader != null && adLoader.adView != null) adLoader.adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
//item click listeners

    @Override
    public void onClick(View view) {
        // Dispatches every button on this screen. Editing buttons first fold the filter panel away
        // if it is open. Tools that open other screens pass the top of undoStack and wait for a
        // result keyed by their request code.
        switch (view.getId()) {
            case R.id.rel_save:
                // If the filter panel is open, the first tap only closes it and brings back the
                // edit options. Nothing is saved, and the preview stays on screen until the next
                // tap saves it.
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                    bottomPanel.setVisibility(View.GONE);
                    editPanel.setVisibility(View.VISIBLE);
                    editPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));

                } else {
                    // Sticker controls are hidden and the container redrawn first. Then the bitmap
                    // currently shown in mainImage, not currentBitmap, is written as the saved
                    // picture.
                    commitOverlays();
                    backgroundLayout.invalidate();
                    File pictureFile = saveJpegToStorage(((BitmapDrawable) mainImage.getDrawable()).getBitmap());
                    if (pictureFile == null) {
                        Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Registers the new file with the media store so gallery apps list it.
                    MediaScannerConnection.scanFile(this, new String[]{pictureFile.getAbsolutePath()}, null, null);
//for sending notif to external which updates gallery
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KITKAT and newer the broadcast names only the saved file. The else
                        // branch, for older versions, announces the whole external storage root as
                        // mounted instead.
                        Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(pictureFile);
                        updateIntent.setData(contentUri);
                        sendBroadcast(updateIntent);
                    } else {
                        File file = Environment.getExternalStorageDirectory();
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file)));
                    }

                    // With a valid ad loaded, the preview screen opens only after the ad is
                    // dismissed. Without one, it opens at once.
                    if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                        try {
                            showAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set right after show(). Dismissal comes later from the user, so this
                        // listener replaces the one from onCreate and is the one that reloads an
                        // ad, opens the preview and finishes this screen.
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                interstitialAd.loadAd();
                                Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                                // Same ending as the no-ad branch below, minus the slide
                                // transition.
                                Intent intent = new Intent(MainActivity.this, Activity_PreviewActivity.class);
                                intent.putExtra("position", 0);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    } else {
                        // Path taken when no valid ad is ready: the preview opens at once with a
                        // slide transition.
                        Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(MainActivity.this, Activity_PreviewActivity.class);
                                intent.putExtra("position", 0);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                    }
                }
                break;
            case R.id.rel_btn_img_picker:
                // Sticker controls are hidden and the edit options shown before the gallery opens.
                commitOverlays();
                if (editPanel.getVisibility() != View.VISIBLE) {
                    editPanel.setVisibility(View.VISIBLE);
                    editPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
                }
                // When the filter panel was open, it folds away and the header, middle and ad
                // layouts slide back to their resting position.
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                    bottomPanel.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    middleLayout.animate().translationY(0);
                    adLayout.animate().translationY(0);
                }
                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                // Request code 1 is matched in onActivityResult, which turns the picked URI into a
                // file path.
                startActivityForResult(galleryIntent, 1);

                break;

            // Hair and sticker both open StickerOperationActivity. They differ only in stickerType
            // (AppConfig.hairType or AppConfig.symbolType) and in request code (2020 or 2222).
            case R.id.rel_btn_hair:
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    adLayout.animate().translationY(0);
                    middleLayout.animate().translationY(0);
                }
                Intent hairIntent = new Intent(getApplicationContext(), StickerOperationActivity.class);
                // Each tool gets the image on top of undoStack. Only when undoStack is empty does
                // it fall back to the top of redoStack.
                if (!undoStack.empty()) {
                    hairIntent.putExtra("imagePath", undoStack.peek());
                } else {
                    hairIntent.putExtra("imagePath", redoStack.peek());
                }
                hairIntent.putExtra("stickerType", AppConfig.hairType);
                // 2020 is matched in onActivityResult, which reads the returned path from the
                // myResult22 extra.
                startActivityForResult(hairIntent, 2020);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;

            case R.id.rel_btn_sticker:
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    adLayout.animate().translationY(0);
                    middleLayout.animate().translationY(0);
                }
                Intent stickerIntent = new Intent(getApplicationContext(), StickerOperationActivity.class);
                if (!undoStack.empty()) {
                    stickerIntent.putExtra("imagePath", undoStack.peek());
                } else {
                    stickerIntent.putExtra("imagePath", redoStack.peek());
                }
                stickerIntent.putExtra("stickerType", AppConfig.symbolType);
                // 2222 comes back through the same myResult22 extra as the hair tool.
                startActivityForResult(stickerIntent, 2222);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;

            case R.id.rel_btn_smoothning:
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    adLayout.animate().translationY(0);
                    middleLayout.animate().translationY(0);
                }
                // The smoothing screen returns its path as myResult under request code 1010, and
                // no sticker type is passed.
                Intent smoothIntent = new Intent(getApplicationContext(), SkinSmoothningActivity.class);
                if (!undoStack.empty()) {
                    smoothIntent.putExtra("imagePath", undoStack.peek());
                } else {
                    smoothIntent.putExtra("imagePath", redoStack.peek());
                }
                startActivityForResult(smoothIntent, 1010);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;
            // Opens the filter list. The header slides up by its own height, and the middle and ad
            // layouts move up by the same amount, so the three stay aligned while the bottom panel
            // replaces the edit options.
            case R.id.rel_btn_filter:
                // SHOW RECYCLER FULL VIEW

                headerLayout.animate().translationY(-headerLayout.getHeight());
                bottomPanel.setVisibility(View.VISIBLE);

                bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
                editPanel.setVisibility(View.GONE);
                // A fresh adapter each time, bound to the current highlight.
                filterAdapter = new FilterAdapter();
                filterRecycler.setAdapter(filterAdapter);
                middleLayout.animate().translationY(-headerLayout.getHeight());
                adLayout.animate().translationY(-headerLayout.getHeight());

                break;

            case R.id.rel_crop:
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    adLayout.animate().translationY(0);
                    middleLayout.animate().translationY(0);
                }
                // The crop screen returns its path as myResult under request code 1111.
                Intent editIntent = new Intent(getApplicationContext(), CropActivity.class);
                if (!undoStack.empty()) {
                    editIntent.putExtra("imagePath", undoStack.peek());
                } else {
                    editIntent.putExtra("imagePath", redoStack.peek());
                }
                startActivityForResult(editIntent, 1111);
                overridePendingTransition(R.anim.slide_in, R.anim.hold_act);
                break;


            case R.id.filterDone:

                bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                bottomPanel.setVisibility(View.GONE);
                headerLayout.animate().translationY(0);
                middleLayout.animate().translationY(0);
                adLayout.animate().translationY(0);

                // saving image with filter to current bitmap
                currentBitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
                // The bitmap taken from mainImage is the filtered preview when a filter was
                // picked, or the plain image for Original. saveSnapshot returns its path at once
                // and writes in the background. Clearing redoStack keeps the history a single
                // line.
                undoStack.push(saveSnapshot(this.getApplicationContext(), currentBitmap));
                redoStack.clear();


                mainImage.setImageBitmap(currentBitmap);


                editPanel.setVisibility(View.VISIBLE);
                editPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
                AppConfig.selectedFilter = 0;
                updateUndoRedoIcons();
                break;

            case R.id.filterClose:
                closeFilterPanel();
                break;
            case R.id.exit:
                // While the filter panel is open, exit acts as cancel. The preview is dropped by
                // decoding the top of undoStack again on the main thread, and the container is
                // refitted.
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                    bottomPanel.setVisibility(View.GONE);
                    headerLayout.animate().translationY(0);
                    middleLayout.animate().translationY(0);
                    adLayout.animate().translationY(0);
                    AppConfig.selectedFilter = 0;
                    editPanel.setVisibility(View.VISIBLE);
                    currentBitmap = BitmapFactory.decodeFile(undoStack.peek());
                    mainImage.setImageBitmap(currentBitmap);
                    fitImageToView();

                } else {
                    // Otherwise exit asks before leaving the editor.
                    confirmDiscard();

                }

                break;


            case R.id.unDo:
                // More than one entry is needed, so the first image always stays. Example: a stack
                // [a, b, c] becomes [a, b] with redo [c], and b is decoded, shown and refitted.
                if (undoStack.size() > 1) {
                    try {


                        redoStack.push(undoStack.pop());
                        currentBitmap = BitmapFactory.decodeFile(undoStack.peek());
                        Log.d("undoooooooooo", "Undo" + undoStack.peek()); //for checking  which Image is coming for undo operation from cache
                        mainImage.setImageBitmap(currentBitmap);
                        fitImageToView();
                        updateUndoRedoIcons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;


            case R.id.reDo:
                // Reverses undo. With redo [c] and stack [a, b], c moves back on top and is shown.
                // Any new edit clears redoStack, so redo only follows undo.
                if (redoStack.size() > 0) {
                    try {


                        undoStack.push(redoStack.pop());
                        currentBitmap = BitmapFactory.decodeFile(undoStack.peek());
                        Log.d("undoooooooooo", "redo" + undoStack.peek());
                        mainImage.setImageBitmap(currentBitmap);
                        fitImageToView();
                        updateUndoRedoIcons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter panel, like its close button, when the panel is open. Otherwise
        // the discard dialog decides whether to leave.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            closeFilterPanel();
        } else {
            confirmDiscard();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result puts a new path on undoStack and clears redoStack. Picker results
        // are rescaled and snapshotted, while tool results are pushed as the returned path. The
        // calls at the end run after every return, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
//RES FOR IMAGE PICKER
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The picked content URI is resolved to a file path through the MediaStore DATA
            // column.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), filePath, null, null, null);
            if (cursor != null) {
                // The first row holds the picked image, and its DATA column gives the path stored
                // in imagePath.
                cursor.moveToFirst();
                int pathIndex = cursor.getColumnIndex(filePath[0]);
                imagePath = cursor.getString(pathIndex);
                cursor.close();
                // decodeScaledBitmap loads the file and fitToScreen computes scaledWidth and
                // scaledHeight. The bitmap is then scaled to exactly that size before it becomes
                // currentBitmap.
                BitmapScaler scaler = BitmapScaler.getInstance(getApplicationContext());
                Bitmap temp =
                        BitmapScaler.decodeScaledBitmap(imagePath);
                scaler.fitToScreen(temp);
                currentBitmap = Bitmap
                        .createScaledBitmap(temp, scaler.scaledWidth, scaler.scaledHeight, true);
                mainImage.setImageBitmap(currentBitmap);
                AppConfig.selectedFilter = 0;
                // The rescaled bitmap is snapshotted, so undo returns to this size rather than to
                // the full-size picked file.
                undoStack.push(saveSnapshot(getApplicationContext(), currentBitmap));
                redoStack.clear();
                // Clears and drops AppConfig.itemCache, the same step the discard dialog takes
                // before finishing.
                if (AppConfig.itemCache != null) {
                    AppConfig.itemCache.clear();
                    AppConfig.itemCache = null;
                }
                Log.d("undoooooooooo", "1: " + undoStack.size() + "\n" + imagePath);


            } else {

                // A null cursor means no path could be read. The image and history stay as they
                // were.
                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
            }

        }
        //Res for SmoothSkin Activity

        else if (requestCode == 1010 && resultCode == Activity.RESULT_OK && data != null) {
            // Smoothing returns a file path, which is pushed directly without a snapshot copy.
            String result = data.getStringExtra("myResult");
            Log.d("checkandtest", result);

            try {
                currentBitmap = BitmapFactory.decodeFile(result);
                Log.d("checkandtest1111", currentBitmap + "");
                mainImage.setImageBitmap(currentBitmap);
                undoStack.push(result);
                redoStack.clear();
                Log.d("undoooooooooo", "1010" + undoStack.size() + "\n" + result);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("checkandtest1111", "" + e);
            }

        }


        else if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
            // Crop results are handled like smoothing. In addition, the bottom scroll view is
            // shown and the action bar hidden.
            String result = data.getStringExtra("myResult");
            currentBitmap = BitmapFactory.decodeFile(result);
            undoStack.push(result);
            redoStack.clear();
            Log.d("undoooooooooo", "1111" + undoStack.size() + "\n" + result);
            mainImage.setImageBitmap(currentBitmap);

            bottomScrollView.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();

        }

        else if (requestCode == 2222 && resultCode == Activity.RESULT_OK && data != null) {
            // Sticker results use the myResult22 key and otherwise match the crop branch.
            String result = data.getStringExtra("myResult22");
            currentBitmap = BitmapFactory.decodeFile(result);
            undoStack.push(result);
            redoStack.clear();
            Log.d("undoooooooooo", "2222" + undoStack.size() + "\n" + result);
            mainImage.setImageBitmap(currentBitmap);

            bottomScrollView.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
        }

        else if (requestCode == 2020 && resultCode == Activity.RESULT_OK && data != null) {
            // Hair results are read and handled exactly as sticker results above.
            String result = data.getStringExtra("myResult22");
            currentBitmap = BitmapFactory.decodeFile(result);
            undoStack.push(result);
            redoStack.clear();
            Log.d("undoooooooooo", "2222" + undoStack.size() + "\n" + result);
            mainImage.setImageBitmap(currentBitmap);

            bottomScrollView.setVisibility(View.VISIBLE);
            getSupportActionBar().hide();
        }
        // Runs for every request code and result, so the container is refitted even when nothing
        // changed.
        fitImageToView();
        updateUndoRedoIcons();
    }


    /**
     * Undo and redo history as file paths. The top of undoStack is always the image being edited.
     * Its bottom entry is the first image and is never popped, because undo needs more than one
     * entry. Each new edit clears redoStack.
     */
    private Stack<String> redoStack = new Stack<>();
    public Stack<String> undoStack = new Stack<>();


    // Toggling between filteroptions and edit options layouts
    @SuppressLint("StaticFieldLeak")
    private void closeFilterPanel() {
        // The panel folds back at once in onPreExecute. The top of undoStack is decoded on a
        // background thread and shown in onPostExecute, which drops the filtered preview.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                bottomPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_down));
                bottomPanel.setVisibility(View.GONE);
                headerLayout.animate().translationY(0);
                middleLayout.animate().translationY(0);
                adLayout.animate().translationY(0);
                editPanel.setVisibility(View.VISIBLE);
                editPanel.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up));
                AppConfig.selectedFilter = 0;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                currentBitmap = BitmapFactory.decodeFile(undoStack.peek());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mainImage.setImageBitmap(currentBitmap);
            }
        }.execute();

    }

    //Saving images into the app's private Images directory; their file paths are used for undo and redo
    @SuppressLint("StaticFieldLeak")
    private String saveSnapshot(Context context, final Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(context);
        // Snapshots go to the app's private Images directory. Each name is snap_snap11 followed by
        // the current time in milliseconds and AppConfig.imageExtension.
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        final File mypath = new File(directory, "snap_" + "snap11" + System.currentTimeMillis() + AppConfig.imageExtension);

        // The path is returned before the background write ends. Callers push it onto undoStack in
        // the same main-thread step, so when onPostExecute runs the entry is already there to
        // remove if the write failed.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDialog.show(MainActivity.this);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try (FileOutputStream fos = new FileOutputStream(mypath)) {
                    // Written as PNG so a snapshot keeps exact pixels. The result of compress is
                    // what onPostExecute receives, and an IOException gives false instead.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Log.d("V1_Original : ", " : " + mypath.getAbsolutePath());
                    fos.flush();
                    return saved;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;

            }

            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                // The loading dialog shown in onPreExecute closes whether or not the write worked.
                LoadingDialog.dismiss();
                // A snapshot that was not written leaves the history, and the state below it shows
                // again.
                if (!saved) {
                    undoStack.remove(mypath.getAbsolutePath());
                    currentBitmap = BitmapFactory.decodeFile(undoStack.peek());
                    mainImage.setImageBitmap(currentBitmap);
                    fitImageToView();
                }
            }
        }.execute();

        return mypath.getAbsolutePath();
    }

    //    FOR saving Image Permanantly
    private File saveJpegToStorage(Bitmap bitmap) {
        File pictureFile;


        // Saves into a folder named after the app name string under the external storage root,
        // created on first use.
        String root = String.valueOf(Environment.getExternalStorageDirectory());
        String externalPath = getResources().getString(R.string.app_name);
        String fullPath = root + "/" + externalPath;
        File myDir = new File(fullPath);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The file name uses a random int, which can be negative, for example Img-123 followed by
        // the extension. An existing file with that name is deleted first.
        Random generator = new Random();
        int n = generator.nextInt();
        String fname = "Img" + n + AppConfig.imageExtension;
        pictureFile = new File(myDir, fname);
        if (pictureFile.exists()) pictureFile.delete();
        try (FileOutputStream stream = new FileOutputStream(pictureFile)) {
            // JPEG at quality 80. A false return from compress becomes an IOException, so the
            // catch below returns null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) throw new IOException("not written");
            stream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            // null tells the caller that nothing was saved.
            return null;
        }

        return pictureFile;
    }


    /////////////////////////////////////Alert Dialog for back press in main activity///////////////////////////////////////////
    private void confirmDiscard() {
        // Discard clears AppConfig.itemCache and finishes without saving. Cancel leaves the screen
        // and history as they are.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.discard_msg));
        alert.setPositiveButton(getResources().getString(R.string.discard_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (AppConfig.itemCache != null) {
                    AppConfig.itemCache.clear();
                    AppConfig.itemCache = null;
                }

                finish();
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //action cancelled. Do nothing
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Binds one card per effect name. Tapping a card updates the ad counter, scrolls neighbours
     * into view, stores the selection and renders the preview on a background task.
     */
    public final class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        int cardSpacing = 0;

        public FilterAdapter() {
            // 3 dp of padding in pixels, for example 9 at density 3. It frames the selected card.
            cardSpacing = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        public int getItemCount() {
            return effectNames.length;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_effect_img, parent, false));
        }


        final class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView label;
            CardView card;

            FilterViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.recycleImage);
                label = view.findViewById(R.id.txt_effect);
                card = view.findViewById(R.id.filter_rel);
            }
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onBindViewHolder(final FilterViewHolder holder, final int position) {
            // Every bind resets the background and padding first, because a recycled holder may
            // still carry the highlight from another position.
            holder.card.setCardBackgroundColor(Color.TRANSPARENT);
            holder.card.setContentPadding(0, 0, 0, 0);

            // For highlighting currently selected filter item
            if (position == AppConfig.selectedFilter) {
                holder.card.setCardBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                holder.card.setContentPadding(cardSpacing, cardSpacing, cardSpacing, cardSpacing);
            }
            holder.thumbnail.setImageResource(effectIcons[position]);
            holder.label.setText(effectNames[position]);

            // Only the thumbnail takes taps. The final position is captured for this bind, and a
            // later bind sets a new listener.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onClick(View view) {
                    // calling interstitial
                    if (position != AppConfig.selectedFilter) {
                        // Tapping the entry that is already selected does nothing. adFilterCnt
                        // counts filter taps. When it equals AppConfig.filterAdCount, an ad is
                        // shown if one is loaded and the count restarts at 0. With a limit of 3,
                        // taps raise it to 1, 2 and 3, and the fourth tap shows the ad.
                        if (settings.getInt("adFilterCnt") == AppConfig.filterAdCount) {
                            if (interstitialAd.isAdLoaded()) {
                                try {
                                    showAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        interstitialAd.loadAd();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {

                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {

                                    }
                                });

                            }
                            settings.putInt("adFilterCnt", 0);
                        } else {
                            settings.putInt("adFilterCnt", settings.getInt("adFilterCnt") + 1);
                        }

// Scrolling effect icons recycler for user default view
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        // Example: with items 3 to 8 visible, tapping 3 or 4 scrolls to 2, and
                        // tapping 7 or 8 scrolls to 9, so the next card on that side comes into
                        // view. Taps in the middle do not scroll.
                        int lastVisible = layoutManager.findLastVisibleItemPosition();
                        // The pre-increment makes this match both firstVisible and
                        // firstVisible + 1. The pre-decrement below does the same for lastVisible
                        // and lastVisible - 1.
                        if (position == firstVisible || position == ++firstVisible) {
                            // Position 0 has nothing before it to scroll to.
                            if (position != 0) {
                                filterRecycler.smoothScrollToPosition(position - 1);
                            }
                        } else if (position == lastVisible || position == --lastVisible) {
                            filterRecycler.smoothScrollToPosition(position + 1);
                        }
                        // AppConfig.selectedFilter is reset to 0 (Original) when the panel closes
                        // or a new image arrives, and it decides which card is highlighted.
                        AppConfig.selectedFilter = position;
                        // applying filters
                        new AsyncTask<Void, Void, Void>() {

                            // Kept separate from currentBitmap, so the filtered preview never
                            // replaces the source. Picking another filter starts again from
                            // unfiltered pixels.
                            private Bitmap result;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                LoadingDialog.show(MainActivity.this);
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {

                                // Original has no case here. Position 0 skips getFilteredBitmap
                                // below, so filterChain's leftover filter is not used.
                                switch (effectNames[position]) {
                                    case "Invert":
                                        filterChain.setFilter(new InvertFilter());
                                        break;
                                    case "Exposure":
                                        // With intensity 2 this is 2 / 4 = 0.5.
                                        filterChain.setFilter(new ExposureFilter(intensity / 4));
                                        break;
                                    case "Sepia":
                                        filterChain.setFilter(new SepiaFilter());
                                        break;
                                    case "Gray":
                                        filterChain.setFilter(new GrayscaleFilter());
                                        break;
                                    case "Red":
                                        // Red, Green and Blue each raise one channel factor to 1.2
                                        // and leave the other two at 1.
                                        filterChain.setFilter(new RgbFilter(1.2f, 1f, 1f));
                                        break;
                                    case "Green":
                                        filterChain.setFilter(new RgbFilter(1f, 1.2f, 1f));
                                        break;
                                    case "Blue":
                                        filterChain.setFilter(new RgbFilter(1f, 1f, 1.2f));
                                        break;
                                    case "Mono":
                                        filterChain.setFilter(new MonochromeFilter(new float[]{0.6f, 0.45f, 0.3f, 1f}));
                                        break;
                                    case "Haze":
                                        filterChain.setFilter(new HazeFilter());
                                        break;
                                    case "Gamma":
                                        filterChain.setFilter(new GammaFilter(intensity));
                                        break;
                                    case "Vignette":
                                        // With intensity 2 the point is (0.5, 0.5). The colour and
                                        // the two trailing values are fixed.
                                        filterChain.setFilter(new VignetteFilter(new PointF(intensity / 4, intensity / 4), new float[]{0.3f, 0.0f, 0.0f}, .1f, .7f));
                                        break;
                                    case "Sketch":
                                        filterChain.setFilter(new SketchFilter());
                                        break;
                                    case "Blur":
                                        filterChain.setFilter(new BlurFilter());
                                        break;
                                    case "Hue":
                                        // With intensity 2 this is 10 * 2 = 20.
                                        filterChain.setFilter(new HueFilter(10 * intensity));
                                        break;
                                    case "Sharpen":
                                        SharpenFilter sharpen = new SharpenFilter();
                                        sharpen.setSharpness(2.0f);
                                        filterChain.setFilter(sharpen);
                                        break;
                                    case "Emboss":
                                        filterChain.setFilter(new EmbossFilter());
                                        break;
                                    case "Lookup":
                                        LookupFilter filter = new LookupFilter();
                                        // The lookup image is decoded from resources again on
                                        // every Lookup tap.
                                        filter.setLookupBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                                        filterChain.setFilter(filter);
                                        break;
                                }

                                // position 0 shows the original image; other filters are applied to a copy scaled to an even width
                                if (position == 0) {
                                    if (currentBitmap != null) {
                                        hasScaledFilter = false;
                                        result = currentBitmap;
                                    }
                                } else {

                                    if (currentBitmap != null) {
                                        hasScaledFilter = true;
                                        int width = currentBitmap.getWidth();
                                        // Example: a width of 1001 px becomes 1000 while the
                                        // height stays the same. An even width is rescaled to its
                                        // own size.
                                        if (width % 2 != 0) {
                                            width = width - 1;
                                        }
                                        // The scaled copy replaces currentBitmap, so later filter
                                        // taps start from the even-width image.
                                        currentBitmap = Bitmap.createScaledBitmap(currentBitmap, width, currentBitmap.getHeight(), true);
                                        result = filterChain.getFilteredBitmap(currentBitmap);

                                    }
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                // Back on the main thread: show the preview, redraw every card so
                                // the highlight follows the new selection, then close the loading
                                // dialog.
                                mainImage.setImageBitmap(result);
                                FilterAdapter.this.notifyDataSetChanged();
                                LoadingDialog.dismiss();
                            }
                        }.execute();

                    }
                }
            });
        }
    }

    //    Creating Asset Bitmap for filters
    public static Bitmap loadAssetBitmap(Context context, String name) {
        // Returns null when the asset cannot be opened or decoded. The stream closes either way
        // through try-with-resources.
        Bitmap bitmap = null;
        try (InputStream stream = context.getAssets().open(name)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void updateScaledSize() {
        // scale is a percentage: 82 percent of an image 2000 px tall gives 1640 px.
        scaledHeight = scale * imageHeight / 100f;
        scaledWidth = scale * imageWidth / 100f;
    }

    private void fitImageToView() {
        // Worked case at density 3 with screenHeight 2000 and screenWidth 1080, not wide:
        // containerHeight is 1640 and containerWidth is 1020. A 1000 by 2000 image gets scale 82
        // and fits at 820 by 1640. A 2000 by 1000 image first comes out 3280 by 1640, which is too
        // wide, so scale becomes 51 and it ends at 1020 by 510.
        if (currentBitmap != null) {
            imageWidth = currentBitmap.getWidth();
            imageHeight = currentBitmap.getHeight();
            int percent = (isWideMode) ? 170 : 120;
            int containerHeight = (int) (AppConfig.screenHeight() - percent * density);
            int containerWidth = (int) (AppConfig.screenWidth() - 20 * density);
            int percentWidth = 100, percentHeight = 100;
            scale = percentHeight * containerHeight / imageHeight;
            updateScaledSize();
            // The image is fitted to the height first. The width branch shrinks it when that
            // height would make it wider than the container.
            if (scaledHeight > containerHeight) {
                scale = percentHeight * containerHeight / imageHeight;
                updateScaledSize();
            } else if (scaledWidth > containerWidth) {
                scale = percentWidth * containerWidth / imageWidth;
                updateScaledSize();
            }
            applyImageSize(scaledHeight, scaledWidth);
            updateUndoRedoIcons();
        }
    }

    private void applyImageSize(float height, float width) {
        // Sizes are floored to whole pixels, so 820.6 becomes 820. The container is centred in its
        // parent and mainImage redrawn.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) Math.floor(width),
                (int) Math.floor(height));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundLayout.setLayoutParams(lp);
        mainImage.invalidate();
    }

    private void commitOverlays() {
        // Only StickerView children are touched. Other children of the container are left as they
        // are.
        for (int i = 0; i < backgroundLayout.getChildCount(); i++) {
            if (backgroundLayout.getChildAt(i) instanceof StickerView) {
                ((StickerView) backgroundLayout.getChildAt(i)).hideControls();
            }
        }
    }

    private void updateUndoRedoIcons() {
        // Undo shows its active icon only with two or more entries, matching the size > 1 check in
        // the undo handler. Redo shows its active icon with at least one entry.
        if (undoStack.size() <= 1) {
            undoImage.setImageResource(R.drawable.undo_u);
        } else {
            undoImage.setImageResource(R.drawable.undo);
        }
        if (redoStack.size() > 0) {
            redoImage.setImageResource(R.drawable.redo);
        } else {
            redoImage.setImageResource(R.drawable.redo_u);
        }
    }

    private void resizeBottomButtons() {
        // Each bottom button gets screenWidth / buttonsPerScreen pixels, but never less than 75 dp.
        // With a count of 5 on a 1080 px screen that is 216, raised to 225 at density 3.
        int w = AppConfig.screenWidth() / AppConfig.buttonsPerScreen;
        int threshold = AppConfig.dpToPx(75);
        if (w <= threshold) {
            w = threshold;
        }
        for (int i = 0; i < bottomButtonBar.getChildCount(); i++) {
            View view = bottomButtonBar.getChildAt(i);
            if (view instanceof RelativeLayout) {
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Horizontal, non-reversed layout manager for the filter list. Its slower smooth scroll serves
     * the tap handler's smoothScrollToPosition calls.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {

        private Context context;

        public MyCustomLayoutManager(Context ctx) {
            super(ctx, RecyclerView.HORIZONTAL, false);
            context = ctx;
        }

        @Override
        public void onScrollStateChanged(int state) {
            // Always forwards SCROLL_STATE_IDLE, whatever state is passed in.
            super.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel. At 480 dpi this is about 0.73, so a 1000 px scroll
                    // takes about 730 ms.
                    return 350f / displayMetrics.densityDpi;

                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroll direction comes from the layout manager itself.
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

}
