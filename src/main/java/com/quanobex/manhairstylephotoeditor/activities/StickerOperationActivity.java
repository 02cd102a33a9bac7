/*
 * Lays hairstyle or symbol stickers from the app's assets over the photo named by the imagePath
 * extra, lets the user edit the selected one, then saves the sticker container as a PNG and
 * returns its path. onCreate lists the category folders for the stickerType extra.
 * onStickerSelected either adds the chosen sticker directly or runs face detection, caches the
 * faces in AppConfig.itemCache and lets placeOnFaces size one sticker per face. The onClick tools
 * flip, fade, recolour or duplicate whatever currentSticker holds. The three inner adapters read
 * currentSticker, the path fields, currentColor and selectedCategory to highlight and scroll, and
 * update them on taps.
 */
package com.quanobex.manhairstylephotoeditor.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanobex.manhairstylephotoeditor.R;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AppConfig;
import unnamed.BannerAdLoader;
import unnamed.BaseActivity;
import unnamed.DetectedFace;
import unnamed.DetectionFrame;
import unnamed.DetectorEngine;
import unnamed.FaceFinder;
import unnamed.FaceOptions;
import unnamed.LoadingDialog;
import unnamed.PrefsStore;
import unnamed.StickerGridAdapter;
import unnamed.StickerView;

public class StickerOperationActivity extends BaseActivity implements View.OnClickListener, StickerGridAdapter.OnStickerClickListener {
    String[] symbolNames;
    /**
     * Folder names under stickerCategory or hairstyleCategory, each holding one category's
     * unselected.png icon. The strip reads categoryNames[position] for the icon of
     * symbolNames[position], so the two listings are taken to be in the same order, with at least
     * as many icon folders as categories.
     */
    String[] categoryNames;
    private BannerAdLoader adManager;
    /**
     * Read from the intent extra and compared with AppConfig.symbolType and AppConfig.hairType to
     * choose the asset roots, the placement rules and whether a result is set.
     */
    int stickerType;
    public String imagePath;
    public Bitmap sourceBitmap;
    float density;
    RelativeLayout mainLayout, headerLayout, bottomLayout, exitButton, doneButton, stickerLayout, stickerContainer;
    /**
     * Each added sticker takes this id and then increments it, so ids run 1000, 1001, 1002 in the
     * order stickers are added.
     */
    int nextViewId = 1000;
    ImageView addButton, hairButton,confirmButton,flipHorizontalButton,flipVerticalButton,opacityButton,colorButton,previewImage;
    public StickerView lastAddedSticker;
    /**
     * The sticker every tool acts on. Null means none is selected, and most tools then show a
     * toast instead. Adding a sticker selects it, tapping one selects it, and removing one selects
     * the top-most child that is left.
     */
    StickerView currentSticker;
    Animation zoomInAnimation;
    public ImageView mainImageView;
    RecyclerView stickerRecyclerView, categoryRecyclerView, stickerListView,colorRecyclerView;
    StickerAdapter adapter;
    StickerCategoryAdapter categoryAdapter;
    ColorAdapter colorAdapter;
    /**
     * Asset paths have the form root/category/file. defaultStickerPath is the first file of the
     * category the sticker strip last bound, and currentStickerPath is what stickAdd duplicates.
     * lastStickerPath drives the strip highlight and findSelectedPosition, currentColor is a
     * palette hex string matched by ColorAdapter, and savedImagePath is the PNG target of the last
     * save.
     */
    String defaultStickerPath, currentStickerPath, lastStickerPath,currentColor,savedImagePath;
    PrefsStore preferences;
    AlertDialog progressDialog;
    LinearLayout operationLayout;
    Bundle extras;
    LinearLayout opacityLayout;
    public static float defaultScale = 1.0F;
    MyCustomLayoutManager stickerLayoutManager, colorLayoutManager;
    LinearLayoutManager categoryLayoutManager;
    /**
     * True when the photo's width or height differs from the size stored in preferences by the
     * previous selection; it forces a new face detection instead of reusing AppConfig.itemCache.
     */
    boolean imageSizeChanged;
    public InterstitialAd interstitialAd;
    /**
     * The 41 hex colours of the colour strip. #B7A69E sits at indexes 3 and 38, and #71635A at 4
     * and 25. findSelectedColor keeps the last match, so a currentColor of #71635A scrolls to 25.
     * Matching uses String.equals, so the letter case must agree.
     */
    String[] colorPalette = {"#FFFFFF", "#E6C886", "#D58745", "#B7A69E", "#71635A", "#74A3FF", "#FFCB01", "#FD0100", "#9B66FF",
            "#4E3B2D", "#689804", "#993301", "#00EEEE", "#FF83FA", "#E6CEA8", "#A56B46", "#B55239", "#FFAEB9",
            "#8D4A43", "#EEE9E9", "#91553D", "#EEE0E5", "#FF4040", "#D02090", "#8E8E38", "#71635A", "#D8BFD8",
            "#71C671", "#977961", "#7D9EC0", "#AB82FF", "#FFB90F", "#FFF5E1", "#4876FF", "#FFA07A", "#BCD2EE",
            "#7171C6", "#C1FFC1", "#B7A69E", "#BCEE68", "#404040"};
    /**
     * Index into symbolNames of the category shown in the grid and highlighted in the strip. It
     * starts at 0, so the first folder is loaded when the screen opens.
     */
    int selectedCategory = 0;

    /**
     * Confirmation shown when leaving after at least one sticker was placed. Discard closes the
     * screen with the slide_out exit animation; Cancel only dismisses the dialog.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder dl = new AlertDialog.Builder(this);
        dl.setMessage(getString(R.string.discard_msg));
        dl.setPositiveButton(getResources().getString(R.string.discard_btn), (dialog, which) -> {
            finish();
            overridePendingTransition(0, R.anim.slide_out);
        });
        dl.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
        });
        dl.create().show();

    }

    /**
     * Setup order matters. Views are found and listeners set before any adapter, and the asset
     * lists are read before the category adapter takes symbolNames. imagePath must name a
     * decodable file, because sourceBitmap is used right after decoding.
     */
    @SuppressLint({"ClickableViewAccessibility", "StaticFieldLeak"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sticker_operation);
        try {
            // Ad setup is wrapped so that an exception from the ads library is printed and the
            // rest of onCreate still runs.
            interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (false) {
                        interstitialAd.loadAd();
                    }

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    // Load failures are only logged. The save path checks isAdLoaded before
                    // showing anything, so a failed load just means no ad.
                    Log.v("FBADDS", "FBADSS" + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            });
            // Loading starts now so the ad can be ready by the time a save reaches the adStickCnt
            // check.
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout adLayout = findViewById(R.id.adView);
        adManager = new BannerAdLoader(this);
        adManager.loadBanner(adLayout);
        density = getResources().getDisplayMetrics().density;
        preferences = new PrefsStore(StickerOperationActivity.this);
        extras = getIntent().getExtras();
        if (extras != null) {

            imagePath = extras.getString("imagePath");
            stickerType = extras.getInt("stickerType");
        }
        stickerLayout = findViewById(R.id.stickerlayout);
        categoryRecyclerView = findViewById(R.id.stickercategoryrecycleview);
        stickerListView = findViewById(R.id.stickerrecycleview);
        // The full grid of one category, with AppConfig.gridSpan columns. It is filled by the task
        // below and replaced on each category tap.
        stickerListView.setLayoutManager(new GridLayoutManager(this, AppConfig.gridSpan));
        operationLayout = findViewById(R.id.stickerOperationLayout);
        opacityLayout = findViewById(R.id.opacity_seekbar_layout);
        flipHorizontalButton = findViewById(R.id.flipHorizontal);
        flipVerticalButton = findViewById(R.id.flipVertical);
        opacityButton = findViewById(R.id.stickOpacity);
        colorButton = findViewById(R.id.stickColor);
        colorRecyclerView = findViewById(R.id.colorRecyclerView);
        stickerRecyclerView = findViewById(R.id.recyclerView);
        mainImageView = findViewById(R.id.mainimgeviw);
        stickerContainer = findViewById(R.id.backgroundlayout2);
        bottomLayout = findViewById(R.id.bottomstickerlayout);
        exitButton = findViewById(R.id.exit);
        doneButton = findViewById(R.id.done);
        addButton = findViewById(R.id.stickAdd);
        mainLayout = findViewById(R.id.mainLay);
        headerLayout = findViewById(R.id.header);
        hairButton = findViewById(R.id.stickHair);
        confirmButton = findViewById(R.id.stickdone);
        previewImage = findViewById(R.id.preViewImage);

        hairButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        // The colour strip and the single-row sticker strip both use MyCustomLayoutManager for its
        // horizontal layout and fast smooth scroll.
        colorLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        stickerLayoutManager = new MyCustomLayoutManager(getApplicationContext());
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        stickerRecyclerView.setLayoutManager(stickerLayoutManager);
        zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        // Spinner shown only while face detection runs in onStickerSelected.
        progressDialog = new SpotsDialog.Builder().setContext(this).build();
        // The photo is decoded once here. onStickerSelected compares its size with the stored size
        // and the detector reads it, while placeOnFaces decodes the file again.
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        Log.d("loggingMyStkerPosition", "height: " + sourceBitmap.getHeight() + " width: " + sourceBitmap.getWidth());
        mainImageView.setImageBitmap(sourceBitmap);
        stickerLayout.setVisibility(View.VISIBLE);

        // stickerType selects the asset roots: AppConfig.symbolType uses symbol and
        // stickerCategory, and AppConfig.hairType uses hairstyles and hairstyleCategory. For any
        // other value, both arrays stay null.
        if (stickerType == AppConfig.symbolType) {
            try {
                symbolNames = getAssets().list("symbol");
                categoryNames = getAssets().list("stickerCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            hairButton.setImageResource(R.drawable.ic_addon);
        }
        if (stickerType == AppConfig.hairType) {
            try {
                symbolNames = getAssets().list("hairstyles");
                categoryNames = getAssets().list("hairstyleCategory");
            } catch (IOException e) {
                e.printStackTrace();
            }
            hairButton.setImageResource(R.drawable.ic_sticker);
        }
        // Horizontal manager for the category strip. Its smooth scroll is slowed so the first-use
        // hint in showHintAnimation glides visibly across the strip.
        categoryLayoutManager = new LinearLayoutManager(StickerOperationActivity.this, RecyclerView.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int p) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(StickerOperationActivity.this) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                        // The value is milliseconds per pixel. At 420 dpi, 300/420 is about 0.71
                        // ms, so 1,000 pixels take about 714 ms. That is twelve times slower than
                        // LinearSmoothScroller's default of 25 per dpi.
                        return 300 / (float) displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(p);
                startSmoothScroll(smoothScroller);
            }
        };
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);

        // The strip lists symbolNames; categoryNames only supplies the icons.
        categoryAdapter = new StickerCategoryAdapter(symbolNames);
        categoryRecyclerView.setAdapter(categoryAdapter);

        // Counts the files of the first category off the UI thread, then builds the grid on the UI
        // thread. If listing throws, count stays 0 and the grid is given a count of zero.
        new AsyncTask<Void, Integer, Void>() {
            int count = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDialog.show(StickerOperationActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // selectedCategory is still 0 when the screen opens, so this lists the first
                    // folder.
                    if (stickerType == AppConfig.symbolType)
                        count = getAssets().list("symbol/" + symbolNames[selectedCategory]).length;
                    else if (stickerType == AppConfig.hairType)
                        count = getAssets().list("hairstyles/" + symbolNames[selectedCategory]).length;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LoadingDialog.dismiss();
                // StickerGridAdapter receives only the category name, the file count and
                // stickerType.
                stickerListView.setAdapter(new StickerGridAdapter(StickerOperationActivity.this, symbolNames[selectedCategory], count, stickerType));
            }
        }.execute();
        // Each type has its own preference key, so the hint plays once for hairstyles and once for
        // symbols.
        if (stickerType == AppConfig.symbolType) {
            showHintAnimation("stick_anim");
        } else {
            showHintAnimation("hair_anim");
        }
        // The colour strip and the opacity panel start hidden; only the tool buttons reveal them.
        colorAdapter = new ColorAdapter();
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);
        // previewImage was made clickable by setOnClickListener above. Its own touch handling
        // therefore consumes ACTION_DOWN even though this listener returns false, and the later
        // ACTION_UP still arrives here.
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch on the photo first hides the handles of every sticker.
                        clearStickerSelection();
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // On release the top-most child is selected and its handles are shown
                            // again. With an empty container, getChildAt returns null, so
                            // currentSticker becomes null before showControls throws. A child that
                            // is not a StickerView throws at the cast and leaves currentSticker as
                            // it was.
                            currentSticker = ((StickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1));
                            ((StickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).showControls();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Releases the interstitial and the banner view before teardown. A failure in the banner
     * cleanup is printed and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) interstitialAd.destroy();
        try {
            if (this.adManager != null && this.adManager.adView != null) {
                this.adManager.adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Resets the sticker, opacity and colour tool icons to the primary colour. Callers then tint
     * the active tool with colorAccent, so exactly one looks selected.
     */
    public void tintToolButtons() {
        hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Duplicates the sticker at currentStickerPath as a new top-most sticker; with nothing
            // selected it uses defaultStickerPath instead. adapter is created only in
            // onStickerSelected, so this relies on a sticker having been chosen from the grid
            // first.
            case R.id.stickAdd: {
                clearStickerSelection();
                opacityLayout.setVisibility(GONE);
                if (currentSticker == null) {
                    currentStickerPath = defaultStickerPath;
                    stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
                }
                String path = currentStickerPath;
                // The new sticker gets a bitmap loaded again from currentStickerPath, not the
                // selected sticker's own bitmap.
                final StickerView sticker = new StickerView(getApplicationContext(), MainActivity.loadAssetBitmap(getApplicationContext(), currentStickerPath));
                colorRecyclerView.setAdapter(colorAdapter);
                colorRecyclerView.setVisibility(GONE);
                tintToolButtons();
                Log.d("qqqqqqqqq", "nn" + currentStickerPath.split("/")[1]);
                sticker.setPath(path);
                // split("/")[0] is the asset root and [1] the category. The colour tool is offered
                // only when the root equals assets_hairstyle, or the category equals assets_beard
                // or assets_mustache. For example, any path whose second segment equals
                // assets_mustache shows it.
                if (!currentStickerPath.split("/")[0].equals(getString(R.string.assets_hairstyle)) && !currentStickerPath.split("/")[1].equals(getString(R.string.assets_beard)) && !currentStickerPath.split("/")[1].equals(getString(R.string.assets_mustache))) {
                    colorButton.setVisibility(GONE);
                } else {
                    colorButton.setVisibility(VISIBLE);
                }
                stickerRecyclerView.setVisibility(VISIBLE);
                hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                stickerContainer.addView(sticker);
                // zoomInAnimation is one shared instance; starting it on the new view runs it
                // there from the beginning.
                sticker.startAnimation(zoomInAnimation);
                // Raises the whole container above its sibling views in the parent layout.
                stickerContainer.bringToFront();
                sticker.setId(nextViewId++);
                lastAddedSticker = sticker;
                // invalidate and requestLayout redraw and re-measure the container now;
                // postInvalidate queues one more redraw after this pass.
                stickerContainer.invalidate();
                stickerContainer.requestLayout();
                stickerContainer.postInvalidate();
                currentSticker = sticker;
                stickerLayout.setVisibility(GONE);
                lastStickerPath = currentStickerPath;

                // currentColor now comes from the new sticker, so the colour strip highlights that
                // sticker's colour.
                currentColor = sticker.getsColor();
                adapter.notifyDataSetChanged();
                colorRecyclerView.scrollToPosition(colorAdapter.findSelectedColor());
                // The strip scrolls only when the selected file lies outside the visible range.
                // With items 2 to 6 visible, a selection at 9 or at 0 scrolls, while one at 4 does
                // not.
                int fvp = stickerLayoutManager.findFirstVisibleItemPosition();
                int lvp = stickerLayoutManager.findLastVisibleItemPosition();
                Log.d("mypositionssss", "add:fvp , lvp, vp: " + fvp + "," + lvp + "," + adapter.findSelectedPosition());
                if (adapter.findSelectedPosition() > lvp) {
                    stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
                } else if (adapter.findSelectedPosition() < fvp) {
                    stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
                }
                colorAdapter.notifyDataSetChanged();
                // Removing this sticker later resets the panels and selects the next top-most
                // sticker.
                attachOperationListener(sticker);
                // Tapping a placed sticker makes it current again: its handles show, and the paths
                // and colour are updated so both strips highlight and scroll to it. An open
                // opacity panel is rebuilt so its slider shows, and drives, this sticker's
                // opacity.
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        clearStickerSelection();
                        sticker.showControls();
                        bottomLayout.setVisibility(VISIBLE);
                        lastStickerPath = sticker.getPath();
                        currentSticker = sticker;
                        currentColor = sticker.getsColor();
                        currentStickerPath = lastStickerPath;
                        adapter.notifyDataSetChanged();
                        colorRecyclerView.scrollToPosition(colorAdapter.findSelectedColor());
                        stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
                        colorAdapter.notifyDataSetChanged();
                        if (opacityLayout.getVisibility() == VISIBLE) {

                            showOpacitySlider(sticker);

                        }

                    }
                });
            }
            break;
            // Switches the bottom area back to the sticker strip for the current sticker; with no
            // sticker, only a toast appears.
            case R.id.stickHair: {
                if (currentSticker != null) {
                    stickerRecyclerView.setVisibility(VISIBLE);
                    tintToolButtons();
                    hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacityLayout.setVisibility(GONE);
                    colorRecyclerView.setVisibility(GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();

                }
            }

            break;
            // Builds the opacity panel inline with the same layout as showOpacitySlider. The
            // difference is that this slider writes to whatever currentSticker is when it moves,
            // not to one fixed sticker.
            case R.id.stickOpacity: {
                if (currentSticker != null) {

                    colorRecyclerView.setVisibility(GONE);
                    stickerRecyclerView.setVisibility(GONE);

                    // The panel is emptied first, so pressing the button again replaces the row
                    // instead of stacking a second one.
                    opacityLayout.removeAllViews();
                    opacityLayout.invalidate();
                    opacityLayout.bringToFront();
                    RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) opacityLayout.getLayoutParams();
                    panelParams.setMargins(AppConfig.dpToPx(15), 0, AppConfig.dpToPx(15), 0);
                    opacityLayout.setLayoutParams(panelParams);
                    LinearLayout seekBarLayout = new LinearLayout(this);
                    seekBarLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    seekBarLayout.setLayoutParams(rowParams);
                    seekBarLayout.setGravity(Gravity.CENTER);
                    ImageView opacityIcon = new ImageView(this);
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    opacityIcon.setImageResource(R.drawable.st_opacity);
                    opacityIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    iconParams.rightMargin = AppConfig.dpToPx(20);
                    opacityIcon.setLayoutParams(iconParams);
                    seekBarLayout.addView(opacityIcon);
                    SeekBar seekBar = new SeekBar(this);
                    LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rowParams.gravity = Gravity.CENTER;
                    seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    seekBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    // Opacity is a 0 to 1 float mapped onto a 0 to 255 slider. An opacity of 0.5
                    // becomes progress (int) 127.5 = 127, and moving the slider to 127 gives back
                    // 127/255, about 0.498.
                    float op = currentSticker.getOpacity();
                    Log.d("stickerOpacity", "op: " + op);
                    seekBar.setLayoutParams(seekBarParams);
                    seekBar.setMax(255);
                    seekBar.setProgress((int) (op * 255f));
                    // The listener is attached after setProgress, so setting the starting position
                    // does not write the opacity back.
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            float opacity = (float) progress / 255f;
                            currentSticker.setOpacity(opacity);
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                    seekBarLayout.addView(seekBar);
                    opacityLayout.addView(seekBarLayout);
                    opacityLayout.setVisibility(VISIBLE);
                    tintToolButtons();
                    opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                    opacityLayout.invalidate();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();

                }
            }

            break;
            // Shows the colour strip scrolled to the current colour and hides the other two
            // panels.
            case R.id.stickColor: {
                if (currentSticker != null) {
                    colorRecyclerView.setAdapter(colorAdapter);
                    stickerRecyclerView.setVisibility(GONE);
                    opacityLayout.setVisibility(GONE);
                    colorRecyclerView.scrollToPosition(colorAdapter.findSelectedColor());
                    colorRecyclerView.setVisibility(VISIBLE);
                    tintToolButtons();
                    colorButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();

                }

            }

            break;
            // Both save buttons first hide every handle so none is drawn into the image. They then
            // flatten the sticker container to a bitmap on the UI thread and write it as a PNG on
            // a worker thread.
            case R.id.done:
            case R.id.stickdone: {
                clearStickerSelection();
                stickerContainer.invalidate();
                Bitmap bitmap = captureLayout(stickerContainer);
                // The file name is snap_sop, then the current milliseconds, then
                // AppConfig.imageExtension, so each save gets a new file.
                String name = "sop" + System.currentTimeMillis();
                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                // getDir returns an app-private directory that is created on demand; the platform
                // names it app_Images.
                File root = contextWrapper.getDir("Images", Context.MODE_PRIVATE);
                File file = new File(root, "snap_" + name + AppConfig.imageExtension);
                new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        LoadingDialog.show(StickerOperationActivity.this);
                    }

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // PNG is lossless, so the quality value 100 has no effect. The result
                            // is false when the encoder fails.
                            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            Log.d("V1_Original : ", " : " + file.getAbsolutePath());

                            // try-with-resources closes the stream after the flush; if flush
                            // throws, the stream is still closed and false is returned.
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
                        LoadingDialog.dismiss();
                        // An image that could not be saved keeps the screen open, so the user can
                        // press done again.
                        if (!saved) {
                            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent returnIntent = new Intent();
                        // The caller reads the saved path under "myResult22". RESULT_OK is set
                        // only for AppConfig.hairType and AppConfig.symbolType.
                        returnIntent.putExtra("myResult22", file.getAbsolutePath());
                        if (StickerOperationActivity.this.stickerType == AppConfig.hairType) {
                            setResult(RESULT_OK, returnIntent);
                        }
                        if (StickerOperationActivity.this.stickerType == AppConfig.symbolType) {
                            setResult(RESULT_OK, returnIntent);
                        }
                        Log.d("V1_Original : ", " : " + file.getAbsolutePath());
                        finish();
                        // adStickCnt counts saves. When it equals AppConfig.stickerAdCount, the
                        // interstitial is shown if loaded and the count resets to 0; otherwise it
                        // goes up by one. Starting from 0 with AppConfig.stickerAdCount 3, the ad
                        // can show on the fourth save and again on the eighth.
                        if (preferences.getInt("adStickCnt") == AppConfig.stickerAdCount) {
                            if (interstitialAd.isAdLoaded()) {
                                try {
                                    // The ad is shown only while it is still non-null, loaded and
                                    // not invalidated. Any exception from showing it is printed,
                                    // and the counter update below still runs.
                                    if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                        interstitialAd.show();
                                    }
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            preferences.putInt("adStickCnt", 0);
                        } else {
                            preferences.putInt("adStickCnt", preferences.getInt("adStickCnt") + 1);
                        }

                        StickerOperationActivity.this.overridePendingTransition(0, R.anim.slide_out);

                    }

                }.execute();
                // Set on the UI thread as soon as the task starts, before the PNG is written.
                savedImagePath = file.getAbsolutePath();

            }
            break;
            // stickerLayout is hidden whenever a sticker is placed and is never shown again. While
            // it is still visible nothing has been added, so the screen closes without asking.
            case R.id.exit: {
                if(stickerLayout.getVisibility()==VISIBLE){
                    finish();
                    overridePendingTransition(0, R.anim.slide_out);
                }else {
                    showDiscardDialog();
                }

            }
            break;
            // Mirrors the current sticker left to right unless it is frozen. Both the displayed
            // bitmap and currentSticker.sourceBitmap are replaced with mirrored copies so they
            // keep the same orientation. Flipping twice restores the original.
            case R.id.flipHorizontal: {
                if (currentSticker != null) {
                    if (currentSticker.frozen) {
                        return;
                    }
                    // The sticker's parent must be a RelativeLayout for this cast. It is stored in
                    // parentLayout and receives a click before the flip.
                    currentSticker.parentLayout = (RelativeLayout) currentSticker.getParent();
                    currentSticker.parentLayout.performClick();
                    Matrix matrix = new Matrix();
                    matrix.preScale(-1.0f, 1.0f);
                    // The drawable in clipartView must be a BitmapDrawable. createBitmap with the
                    // flip matrix builds a new mirrored bitmap and leaves the old one untouched.
                    Bitmap flipped_bitmap1 = ((BitmapDrawable) currentSticker.clipartView.getDrawable()).getBitmap();
                    flipped_bitmap1 = Bitmap.createBitmap(flipped_bitmap1, 0, 0, flipped_bitmap1.getWidth(), flipped_bitmap1.getHeight(), matrix, true);
                    currentSticker.sourceBitmap = Bitmap.createBitmap(currentSticker.sourceBitmap, 0, 0, currentSticker.sourceBitmap.getWidth(), currentSticker.sourceBitmap.getHeight(), matrix, true);
                    currentSticker.clipartView.setImageBitmap(flipped_bitmap1);
                    currentSticker.invalidate();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
            }


            break;
            // Same as the horizontal flip, with preScale(1, -1) mirroring top to bottom.
            case R.id.flipVertical: {
                if (currentSticker != null) {

                    if (currentSticker.frozen) {
                        return;
                    }
                    currentSticker.parentLayout = (RelativeLayout) currentSticker.getParent();
                    currentSticker.parentLayout.performClick();
                    Matrix matrix = new Matrix();
                    matrix.preScale(1.0f, -1.0f);
                    Bitmap flipped_bitmap = ((BitmapDrawable) currentSticker.clipartView.getDrawable()).getBitmap();
                    flipped_bitmap = Bitmap.createBitmap(flipped_bitmap, 0, 0, flipped_bitmap.getWidth(), flipped_bitmap.getHeight(), matrix, true);
                    currentSticker.sourceBitmap = Bitmap.createBitmap(currentSticker.sourceBitmap, 0, 0, currentSticker.sourceBitmap.getWidth(), currentSticker.sourceBitmap.getHeight(), matrix, true);
                    currentSticker.clipartView.setImageBitmap(flipped_bitmap);
                    currentSticker.invalidate();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Add Sticker.", Toast.LENGTH_SHORT).show();
                }
            }

            break;


        }
    }

    /**
     * Same rule as the exit button: leave at once while no sticker has been placed, otherwise ask
     * for confirmation.
     */
    @Override
    public void onBackPressed() {
        if(stickerLayout.getVisibility()==VISIBLE){
            finish();
            overridePendingTransition(0, R.anim.slide_out);
        }else {
            showDiscardDialog();

        }
    }

    /**
     * Callback for a sticker path chosen in the grid. It rebuilds the single-row strip for the
     * current category, then adds the sticker either directly or once per detected face. Finally
     * it highlights the path in the strip.
     */
    @Override
    public void onStickerSelected(String path) {

        // Only the dimensions are compared. If a 1080x1440 photo is followed by a 720x960 one,
        // imageSizeChanged becomes true and 720x960 is stored; the next selection on the same
        // photo reuses the cache. A different photo with equal dimensions also reuses
        // AppConfig.itemCache while it is non-null.
        if (preferences.getInt("myImageHeight") == sourceBitmap.getHeight() &&
                preferences.getInt("myImageWidth") == sourceBitmap.getWidth()) {
            imageSizeChanged = false;
        } else {
            imageSizeChanged = true;
            preferences.putInt("myImageHeight", sourceBitmap.getHeight());
            preferences.putInt("myImageWidth", sourceBitmap.getWidth());
        }
        currentStickerPath = path;
        // Stays empty if listing throws or stickerType matches neither type, which gives a strip
        // with no items.
        String[] stickerNames = new String[0];
        try {
            if (stickerType == AppConfig.symbolType) {
                stickerNames = getAssets().list("symbol/" + symbolNames[selectedCategory]);
            }
            if (stickerType == AppConfig.hairType) {
                stickerNames = getAssets().list("hairstyles/" + symbolNames[selectedCategory]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        adapter = new StickerAdapter(symbolNames[selectedCategory], stickerNames);
        stickerRecyclerView.setAdapter(adapter);
        stickerRecyclerView.setVisibility(VISIBLE);
        // Body categories (tattoo, abs, chest and arms, matched on the second path segment) skip
        // face detection and get one sticker in its default place.
        if (path.split("/")[1].equals(getString(R.string.assets_tattoo)) ||
                path.split("/")[1].equals(getString(R.string.assets_abs)) ||
                path.split("/")[1].equals(getString(R.string.assets_chest)) ||
                path.split("/")[1].equals(getString(R.string.assets_arms))) {
            addSticker(path);
        } else {
            stickerLayout.setVisibility(GONE);
            // Detection runs when the photo size changed or nothing is cached; otherwise the
            // cached faces decide.
            if (imageSizeChanged || AppConfig.itemCache == null) {
                new AsyncTask<Void, Integer, SparseArray<DetectedFace>>() {
                    private FaceFinder detector;
                    DetectionFrame image;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Options are copied from the builder defaults with tracking off. Two
                        // option pairs are rejected: contourMode 2 with any mode other than 2, and
                        // contourMode 2 with classificationMode 1. Either one throws
                        // IllegalArgumentException from onPreExecute, on the UI thread.
                        FaceFinder.Builder aBuilder = new FaceFinder.Builder(getApplicationContext());
                        aBuilder.trackingEnabled = false;
                        FaceOptions options = new FaceOptions();
                        options.mode = aBuilder.mode;
                        options.contourMode = aBuilder.contourMode;
                        options.classificationMode = aBuilder.classificationMode;
                        options.landmarkMode = aBuilder.landmarkMode;
                        options.trackingEnabled = aBuilder.trackingEnabled;
                        options.minFaceSize = aBuilder.minFaceSize;
                        boolean isValid = true;
                        if (options.mode != 2 && options.contourMode == 2) {
                            Log.e("FaceDetector", "Contour is not supported for non-SELFIE mode.");
                            isValid = false;
                        }
                        if (options.contourMode == 2 && options.classificationMode == 1) {
                            Log.e("FaceDetector", "Classification is not supported with contour.");
                            isValid = false;
                        }
                        if (!isValid) {
                            throw new IllegalArgumentException("Invalid build options");
                        }
                        DetectorEngine safeDetector = new DetectorEngine(aBuilder.context, options);
                        detector = new FaceFinder(safeDetector, (byte) 0);

                        // The frame carries sourceBitmap and its width and height. The check
                        // throws only when both the image data and the bitmap are missing, which
                        // here means sourceBitmap is null.
                        DetectionFrame.Builder builder = new DetectionFrame.Builder();
                        Bitmap pic = sourceBitmap;
                        int width = pic.getWidth();
                        int height = pic.getHeight();
                        builder.image.bitmap = pic;
                        DetectionFrame.Metadata frameMetadata = builder.image.metadata;
                        frameMetadata.width = width;
                        frameMetadata.height = height;
                        if (builder.image.imageData == null && builder.image.bitmap == null) {
                            throw new IllegalStateException(
                                    "Missing image data.  Call either setBitmap or setImageData to specify the image");
                        }
                        image = builder.image;
                        // The spinner stays up until onPostExecute dismisses it.
                        progressDialog.setMessage(getString(R.string.df));
                        progressDialog.show();
                    }

                    @Override
                    protected SparseArray<DetectedFace> doInBackground(Void... voids) {
                        // Detection runs on the worker thread against the whole photo.
                        return detector.detect(image);
                    }

                    @Override
                    protected void onPostExecute(SparseArray<DetectedFace> faces) {
                        super.onPostExecute(faces);
                        progressDialog.dismiss();
                        clearStickerSelection();
                        // Found faces are cloned into the static cache and each gets a sticker.
                        // With no faces, the cache is cleared, a toast says so, and a single
                        // unplaced sticker is added.
                        if (faces != null && faces.size() > 0) {
                            AppConfig.itemCache = faces.clone();
                            placeOnFaces(path);
                        } else {
                            AppConfig.itemCache = null;
                            Toast.makeText(getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
                            addSticker(path);
                        }
                    }
                }.execute();
            } else {
                // Gives the same outcome as the detection branch, taken from the cache without
                // running the detector.
                if (AppConfig.itemCache == null || AppConfig.itemCache.size() <= 0) {
                    Toast.makeText(getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
                    addSticker(path);
                } else {
                    placeOnFaces(path);
                }
            }
        }

        // In the detection branch these lines run right after the task starts, so the highlight
        // can update before the stickers exist.
        lastStickerPath = path;
        stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
        adapter.notifyDataSetChanged();
    }

    /**
     * Opacity panel bound to the given sticker. Unlike the stickOpacity panel, its slider keeps
     * changing that sticker even after another one becomes current, until the panel is rebuilt.
     */
    public void showOpacitySlider(final StickerView sticker) {
        opacityLayout.removeAllViews();
        opacityLayout.invalidate();
        opacityLayout.bringToFront();
        RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) opacityLayout.getLayoutParams();
        panelParams.setMargins(AppConfig.dpToPx(15), 0, AppConfig.dpToPx(15), 0);
        opacityLayout.setLayoutParams(panelParams);
        LinearLayout seekBarLayout = new LinearLayout(this);
        seekBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        seekBarLayout.setLayoutParams(rowParams);
        seekBarLayout.setGravity(Gravity.CENTER);
        ImageView opacityIcon = new ImageView(this);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        opacityIcon.setImageResource(R.drawable.st_opacity);
        opacityIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        iconParams.rightMargin = AppConfig.dpToPx(20);
        opacityIcon.setLayoutParams(iconParams);
        seekBarLayout.addView(opacityIcon);
        SeekBar seekBar = new SeekBar(this);
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rowParams.gravity = Gravity.CENTER;
        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        float op = sticker.getOpacity();
        Log.d("stickerOpacity", "op: " + op);
        seekBar.setLayoutParams(seekBarParams);
        seekBar.setMax(255);
        seekBar.setProgress((int) (op * 255f));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                float opacity = (float) progress / 255f;
                sticker.setOpacity(opacity);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarLayout.addView(seekBar);
        opacityLayout.addView(seekBarLayout);
        opacityLayout.setVisibility(VISIBLE);
        tintToolButtons();
        opacityButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        opacityLayout.invalidate();
    }

    /**
     * Hides the handles of every StickerView in the container; other children are skipped.
     */
    public void clearStickerSelection() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                StickerView sticker = (StickerView) stickerContainer.getChildAt(i);
                sticker.hideControls();
            }
        }
    }

    /**
     * Registers the removal callback for one sticker. On removal the panels close, currentSticker
     * is cleared and the highlights are reset. Then the top-most remaining sticker is selected, if
     * there is one.
     */
    public void attachOperationListener(final StickerView sticker) {
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemoved() {
                opacityLayout.setVisibility(GONE);
                colorRecyclerView.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                stickerRecyclerView.setVisibility(VISIBLE);
                currentSticker = null;
                // "aa" and "11" match no entry, because sticker paths begin with symbol/ or
                // hairstyles/ and palette entries begin with #. Neither strip highlights an item,
                // and findSelectedPosition and findSelectedColor both return 0.
                lastStickerPath = "aa";
                currentColor = "11";
                adapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                tintToolButtons();
                hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                try {
                    // Selects the top-most remaining child. With no children, getChildAt(-1)
                    // returns null and the call on it throws, so the catch keeps currentSticker
                    // null and calls stickerRecyclerView.scrollToPosition(0). A last child that is not a
                    // StickerView also ends in the catch.
                    currentSticker = ((StickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1));
                    ((StickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).showControls();
                    lastStickerPath = currentSticker.getPath();
                    currentColor = currentSticker.getsColor();
                    currentStickerPath = lastStickerPath;
                    adapter.notifyDataSetChanged();

                    colorRecyclerView.scrollToPosition(colorAdapter.findSelectedColor());
                    stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
                    colorAdapter.notifyDataSetChanged();
                    if (opacityLayout.getVisibility() == VISIBLE) {
                        showOpacitySlider(currentSticker);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    stickerRecyclerView.scrollToPosition(0);

                }
            }
        });
    }

    /**
     * Draws the container and its children into a new ARGB_8888 bitmap of its measured size. The
     * background is set to transparent first and stays transparent, so uncovered areas come out
     * transparent. A zero width or height makes createBitmap throw; this is logged and null is
     * returned.
     */
    private static Bitmap captureLayout(RelativeLayout v) {

        Bitmap returnedBitmap = null;
        try {
            v.setBackgroundColor(Color.TRANSPARENT);
            returnedBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(returnedBitmap);
            v.draw(canvas);
        } catch (Exception error) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + error.getMessage());
        }
        return returnedBitmap;
    }

    // On first use, scrolls the category bar to its end once and then back to the start.
    private void showHintAnimation(final String key) {
        // The outer check skips registering the listeners once the key has been set.
        if (!preferences.getBoolean(key)) {
            // Waits for the strip's first layout, when item sizes are known, before scrolling. The
            // listener removes itself after one call.
            categoryRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Scrolls to the last category at categoryLayoutManager's slowed speed and
                    // commits the key at once, so the hint never repeats.
                    if (!preferences.getBoolean(key)) {
                        categoryRecyclerView.smoothScrollToPosition(symbolNames.length - 1);
                        preferences.editor.putBoolean(key, Boolean.TRUE);
                        preferences.editor.commit();
                    }
                    categoryRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // When the last category comes into view, every scroll listener on the strip is
            // cleared. 500 ms later the strip jumps back to the first item without animation.
            categoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (categoryLayoutManager.findLastVisibleItemPosition()
                            == categoryLayoutManager.getItemCount() - 1) {
                        categoryRecyclerView.clearOnScrollListeners();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                categoryRecyclerView.scrollToPosition(0);
                            }
                        }, 500);

                    }
                }
            });
        }
    }

    /**
     * Adds one sticker for path as the new top-most and current sticker, without the zoom
     * animation. It returns the sticker so placeOnFaces can resize and place it.
     */
    public StickerView addSticker(final String path) {
        StickerView sticker = new StickerView(getApplicationContext(), MainActivity.loadAssetBitmap(getApplicationContext(), path));
        Log.d("qqqqqqqqq", "nn" + path.split("/")[1]);
        sticker.setPath(path);
        currentColor = sticker.getsColor();
        // Same colour-tool rule as stickAdd. The click listener below repeats the rule in positive
        // form when the sticker is tapped.
        if (!path.split("/")[0].equals(getString(R.string.assets_hairstyle)) && !path.split("/")[1].equals(getString(R.string.assets_beard)) && !path.split("/")[1].equals(getString(R.string.assets_mustache))) {
            colorButton.setVisibility(GONE);
        } else {
            colorButton.setVisibility(VISIBLE);
        }
        tintToolButtons();
        hairButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        stickerContainer.addView(sticker);
        stickerContainer.bringToFront();
        sticker.setId(nextViewId++);
        lastAddedSticker = sticker;
        stickerContainer.invalidate();
        stickerContainer.requestLayout();
        stickerContainer.postInvalidate();
        currentSticker = sticker;
        stickerLayout.setVisibility(GONE);
        // Tapping this sticker later makes it current, restores the colour tool for its path and
        // refreshes both strips; an open opacity panel is rebound to it.
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerSelection();
                sticker.showControls();
                bottomLayout.setVisibility(VISIBLE);
                lastStickerPath = sticker.getPath();
                currentStickerPath = lastStickerPath;
                currentColor = sticker.getsColor();
                colorRecyclerView.scrollToPosition(colorAdapter.findSelectedColor());

                if (path.split("/")[0].equals(getString(R.string.assets_hairstyle)) || path.split("/")[1].equals(getString(R.string.assets_beard)) || path.split("/")[1].equals(getString(R.string.assets_mustache))) {
                    colorButton.setVisibility(VISIBLE);
                } else {
                    colorButton.setVisibility(GONE);
                }
                currentSticker = sticker;
                stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
                adapter.notifyDataSetChanged();

                colorAdapter.notifyDataSetChanged();
                if (opacityLayout.getVisibility() == VISIBLE) {

                    showOpacitySlider(sticker);

                }


            }
        });
        attachOperationListener(sticker);
        return sticker;
    }

    /**
     * Adds one sticker per cached face and sizes it from that face. Sizes start in photo pixels
     * and are converted to container pixels by multiplying by container size over photo size. The
     * photo is decoded again into a mutable copy whose canvas size supplies the photo dimensions.
     * setStickerBounds receives posY, posX, height and width, in that order.
     */
    public void placeOnFaces(String placePath) {

        Bitmap tempOut = BitmapFactory.decodeFile(imagePath);
        Bitmap.Config rotBitmapConfig = tempOut.getConfig();
        if (rotBitmapConfig == null) {
            rotBitmapConfig = Bitmap.Config.ARGB_8888;
        }
        Bitmap mainBitmap = tempOut.copy(rotBitmapConfig, true);

        Canvas canvas = new Canvas(mainBitmap);

        // Each pass calls addSticker, so after the loop currentSticker is the last face's sticker.
        for (int i = 0; i < AppConfig.itemCache.size(); ++i) {
            DetectedFace face = AppConfig.itemCache.valueAt(i);

            clearStickerSelection();
            StickerView sticker = addSticker(placePath);
            Bitmap stickerBitmap = MainActivity.loadAssetBitmap(getApplicationContext(), placePath);
            // w and h are half the face width and half the face height; every offset below is a
            // fraction of these.
            float w = face.width / 2;
            float h = face.height / 2;
            float x = face.getPosition().x;
            float y = face.getPosition().y;
            // ADJUSTING STICKERS ACCORDING TO FACE SIZES
            if (stickerType == AppConfig.hairType || placePath.split("/")[1].equals(getString(R.string.assets_hats))) {

                // Hairstyles and hats span the full face width and keep the bitmap's aspect ratio.
                // Example: a 400x500 face in a 1000x1500 photo, a 500x750 container and an 800x600
                // bitmap give a height of 400*600/800 = 300. That makes stickerHeight 750*300/1500
                // = 150 and stickerWidth 500*400/1000 = 200.
                sticker.layoutParams.width = (int) (face.width);
                sticker.layoutParams.height = (int) ((face.width * stickerBitmap.getHeight()) / stickerBitmap.getWidth());
                sticker.stickerLayout.setLayoutParams(sticker.layoutParams);
                int stickerHeight = ((stickerContainer.getHeight() * sticker.layoutParams.height) / canvas.getHeight());
                int stickerWidth = (stickerContainer.getWidth() * sticker.layoutParams.width / canvas.getWidth());

                // The top sits h/3, a sixth of the face height, above the face position. With y
                // 300 and h 250 that is (300 - 83.3) * 750 / 1500 = 108, and posX for x 200 is 200
                // * 500 / 1000 = 100.
                int posY = (int) (((y - (h / 3f)) * stickerContainer.getHeight() / canvas.getHeight()));
                int posX = (int) (x * stickerContainer.getWidth() / canvas.getWidth());

                sticker.setBitmap(stickerBitmap);
                sticker.setStickerBounds(posY, posX, stickerHeight, stickerWidth);
            } else if (stickerType == AppConfig.symbolType) {
                if (placePath.split("/")[1].equals(getString(R.string.assets_beard))) {

                    // The beard is two thirds of the face width. Adding w/3, a sixth of the face
                    // width, centres it, since (1 - 2/3) / 2 = 1/6. Its top is 9h/8, or 9/16 of
                    // the face height, below the face position.
                    sticker.layoutParams.width = (int) ((face.width * 2) / 3);
                    sticker.layoutParams.height = (int) ((((face.width / 3f) * 2) * stickerBitmap.getHeight())) / stickerBitmap.getWidth();
                    sticker.stickerLayout.setLayoutParams(sticker.layoutParams);
                    int stickerHeight = ((stickerContainer.getHeight() * sticker.layoutParams.height) / canvas.getHeight());
                    int stickerWidth = (stickerContainer.getWidth() * sticker.layoutParams.width / canvas.getWidth());

                    int posY = (int) (((y + (h * 9f / 8f)) * stickerContainer.getHeight() / canvas.getHeight()));
                    int posX = (int) (((x + (w / 3f))) * stickerContainer.getWidth() / canvas.getWidth());

                    sticker.setBitmap(stickerBitmap);
                    sticker.setStickerBounds(posY, posX, stickerHeight, stickerWidth);
                } else if (placePath.split("/")[1].equals(getString(R.string.assets_mustache))) {

                    // The mustache is a third of the face width. Adding w/1.5, a third of the face
                    // width, centres it, since (1 - 1/3) / 2 = 1/3. Its top is 5h/4, or 5/8 of the
                    // face height, down.
                    sticker.layoutParams.width = (int) (face.width) / 3;
                    sticker.layoutParams.height = (int) ((((face.width / 3f)) * stickerBitmap.getHeight())) / stickerBitmap.getWidth();
                    sticker.stickerLayout.setLayoutParams(sticker.layoutParams);
                    int stickerHeight = ((stickerContainer.getHeight() * sticker.layoutParams.height) / canvas.getHeight());
                    int stickerWidth = (stickerContainer.getWidth() * sticker.layoutParams.width / canvas.getWidth());

                    int posY = (int) ((y + (h * 5f / 4f)) * stickerContainer.getHeight() / canvas.getHeight());
                    int posX = (int) ((x + (w / 1.5f)) * stickerContainer.getWidth() / canvas.getWidth());

                    sticker.setBitmap(stickerBitmap);
                    sticker.setStickerBounds(posY, posX, stickerHeight, stickerWidth);
                } else {
                    // Categories in this branch other than goggles and tie keep the sticker
                    // addSticker made, without resizing.
                    if (placePath.split("/")[1].equals(getString(R.string.assets_goggles))) {

                        // Goggles use the beard's width and centring, with the top h/2, or a
                        // quarter of the face height, down.
                        sticker.layoutParams.width = (int) ((face.width * 2) / 3);
                        sticker.layoutParams.height = (int) ((((face.width / 3f) * 2) * stickerBitmap.getHeight())) / stickerBitmap.getWidth();
                        sticker.stickerLayout.setLayoutParams(sticker.layoutParams);
                        int posY = (int) ((y + (h / 2f)) * stickerContainer.getHeight() / canvas.getHeight());
                        int posX = (int) ((x + (w / 3f)) * stickerContainer.getWidth() / canvas.getWidth());

                        int stickerHeight = ((stickerContainer.getHeight() * sticker.layoutParams.height) / canvas.getHeight());
                        int stickerWidth = (stickerContainer.getWidth() * sticker.layoutParams.width / canvas.getWidth());

                        sticker.setBitmap(stickerBitmap);
                        sticker.setStickerBounds(posY, posX, stickerHeight, stickerWidth);
                    }
                    if (placePath.split("/")[1].equals(getString(R.string.assets_tie))) {

                        sticker.layoutParams.width = (int) ((face.width * 2) / 3);
                        sticker.layoutParams.height = (int) ((((face.width / 3f) * 2) * stickerBitmap.getHeight())) / stickerBitmap.getWidth();
                        sticker.stickerLayout.setLayoutParams(sticker.layoutParams);
                        // Tie: same width and horizontal centring as the beard. Its top is at
                        // y + face.height + h / 3, a sixth of the face height below the face box.
                        int posY = (int) ((y + face.height + (h / 3f)) * stickerContainer.getHeight() / canvas.getHeight());
                        int posX = (int) ((x + (w / 3f)) * stickerContainer.getWidth() / canvas.getWidth());

                        int stickerHeight = ((stickerContainer.getHeight() * sticker.layoutParams.height) / canvas.getHeight());
                        int stickerWidth = (stickerContainer.getWidth() * sticker.layoutParams.width / canvas.getWidth());

                        sticker.setBitmap(stickerBitmap);
                        sticker.setStickerBounds(posY, posX, stickerHeight, stickerWidth);
                    }
                }
            }

        }

    }

    /**
     * Horizontal strip of sticker files in one category. Paths are built as root/category/file,
     * with hairstyles for AppConfig.hairType and symbol for anything else.
     */
    public class StickerAdapter extends RecyclerView.Adapter {
        /**
         * Category folder name under the root. StickerAdapter is only built by onStickerSelected,
         * for symbolNames[selectedCategory].
         */
        String category;
        /**
         * File names listed from that folder, in listing order; an empty array gives no items.
         */
        String[] stickerNames;

        StickerAdapter(String category, String[] stickerNames) {
            this.stickerNames = stickerNames;
            this.category = category;

        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_line_adapter_item, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binding runs only when the list has items, so stickerNames[0] below always exists.
            StickerViewHolder holder1 = (StickerViewHolder) holder;
            String assetUrl = "";
            if (stickerType == AppConfig.hairType) {
                assetUrl = "hairstyles/" + category + "/" + stickerNames[position];
            } else {
                assetUrl = "symbol/" + category + "/" + stickerNames[position];
            }
            final String finalAssetUrl = assetUrl;
            // Load styles images from asset folder to image views
            Log.d("rrrrrrrrrr", "" + stickerNames[position]);
            Glide.with(getApplicationContext())
                    .load(Uri.parse("file:///android_asset/" + finalAssetUrl))
                    .into(holder1.stickerImage);

            // Hold the default Sticker path
            if (stickerType == AppConfig.hairType) {
                // Rewritten with the same value on every bind; stickAdd uses it when no sticker is
                // current.
                defaultStickerPath = "hairstyles/" + category + "/" + stickerNames[0];
            } else {
                defaultStickerPath = "symbol/" + category + "/" + stickerNames[0];
            }
            // If a sticker is selected highlight it`s image view
            if ((lastStickerPath != null)) {
                // When lastStickerPath is null, the recycled card keeps whatever colour it had.
                if (lastStickerPath.equals(finalAssetUrl)) {
                    holder1.stickerCard.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder1.stickerCard.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Tapping a file gives the current sticker the new bitmap and path or, when none is
            // selected, adds a new sticker with it.
            holder1.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fvp = stickerLayoutManager.findFirstVisibleItemPosition();
                    int lvp = stickerLayoutManager.findLastVisibleItemPosition();
                    Log.d("smoothScrolllllll", "index : " + fvp + ",last: " + lvp);
                    // Nudges the strip so a neighbour shows. With items 3 to 8 visible, tapping 3
                    // or 4 scrolls to 2 or 3, tapping 7 or 8 scrolls to 8 or 9, and tapping 5 or 6
                    // does nothing. Item 0 never scrolls back.
                    if (position != fvp && position != fvp + 1) {
                        if (position == lvp || position == lvp - 1) {
                            stickerRecyclerView.smoothScrollToPosition(position + 1);
                        }
                    } else {
                        if (position != 0) {
                            stickerRecyclerView.smoothScrollToPosition(position - 1);
                        }
                    }
                    notifyDataSetChanged();
                    // Change Bitmap of sticker
                    if (currentSticker != null) {
                        // The same StickerView is kept and only given the new path and bitmap.
                        Bitmap b = MainActivity.loadAssetBitmap(getApplicationContext(), finalAssetUrl);
                        Log.d("aaaaaabbbbbbcccc", "bitmap: " + b);
                        currentSticker.setPath(finalAssetUrl);
                        currentSticker.setBitmap(b);
                        currentSticker.invalidate();
                        currentStickerPath = finalAssetUrl;
                        lastStickerPath = finalAssetUrl;
                        currentColor = currentSticker.getsColor();
                        notifyDataSetChanged();
                        return;
                    }
                    // New-sticker path: the same steps as stickAdd, reached from the strip.
                    final StickerView sticker = new StickerView(getApplicationContext(), MainActivity.loadAssetBitmap(getApplicationContext(), finalAssetUrl));
                    colorRecyclerView.setAdapter(colorAdapter);

                    Log.d("qqqqqqqqq", "nn" + finalAssetUrl.split("/")[1]);
                    sticker.setPath(finalAssetUrl);
                    lastStickerPath = finalAssetUrl;
                    currentColor = sticker.getsColor();
                    colorAdapter.notifyDataSetChanged();

                    notifyDataSetChanged();
                    currentStickerPath = finalAssetUrl;
                    if (!finalAssetUrl.split("/")[0].equals(getString(R.string.assets_hairstyle)) && !finalAssetUrl.split("/")[1].equals(getString(R.string.assets_beard)) && !finalAssetUrl.split("/")[1].equals(getString(R.string.assets_mustache))) {
                        colorButton.setVisibility(GONE);
                    } else {
                        colorButton.setVisibility(VISIBLE);
                    }
                    stickerRecyclerView.setVisibility(VISIBLE);
                    stickerContainer.addView(sticker);
                    sticker.startAnimation(zoomInAnimation);
                    stickerContainer.bringToFront();
                    sticker.setId(nextViewId++);
                    lastAddedSticker = sticker;
                    stickerContainer.invalidate();
                    stickerContainer.requestLayout();
                    stickerContainer.postInvalidate();
                    currentSticker = sticker;
                    stickerLayout.setVisibility(GONE);
                    attachOperationListener(sticker);
                    sticker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            clearStickerSelection();
                            sticker.showControls();
                            bottomLayout.setVisibility(VISIBLE);
                            lastStickerPath = sticker.getPath();
                            currentColor = sticker.getsColor();
                            colorAdapter.notifyDataSetChanged();
                            currentStickerPath = lastStickerPath;
                            notifyDataSetChanged();
                            if (finalAssetUrl.split("/")[0].equals(getString(R.string.assets_hairstyle)) || finalAssetUrl.split("/")[1].equals(getString(R.string.assets_beard)) || finalAssetUrl.split("/")[1].equals(getString(R.string.assets_mustache))) {
                                colorButton.setVisibility(VISIBLE);
                            } else {
                                colorButton.setVisibility(GONE);
                            }
                            currentSticker = sticker;
                            colorRecyclerView.scrollToPosition(colorAdapter.findSelectedColor());
                            if (opacityLayout.getVisibility() == VISIBLE) {

                                showOpacitySlider(sticker);

                            }
                            stickerRecyclerView.scrollToPosition(adapter.findSelectedPosition());
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickerNames.length;
        }

        /**
         * Rebuilds root/category/file for each item and returns the index equal to
         * lastStickerPath, the last one if names repeat. Null or no match returns 0. The root is
         * symbol for AppConfig.symbolType and hairstyles otherwise, which agrees with
         * onBindViewHolder for both known types.
         */
        public int findSelectedPosition() {
            int selectedPosition = 0;
            if (lastStickerPath == null) {
                return selectedPosition;
            }
            for (int i = 0; i < stickerNames.length; i++) {
                if (stickerType == AppConfig.symbolType) {
                    if (lastStickerPath.equals("symbol/" + category + "/" + stickerNames[i])) {
                        selectedPosition = i;
                    }
                } else {
                    if (lastStickerPath.equals("hairstyles/" + category + "/" + stickerNames[i])) {
                        selectedPosition = i;
                    }
                }
            }
            return selectedPosition;
        }

        final class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;
            CardView stickerCard;

            public StickerViewHolder(View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.hair_styleImage);
                stickerCard = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Horizontal strip of categories. Each item shows its folder's unselected.png icon, the
     * selected item gets the done colour, and a tap loads that folder into the sticker grid.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter {
        /**
         * Item width, written by each new CategoryViewHolder before any bind reads it.
         */
        int itemWidth;
        /**
         * The symbolNames array passed in by onCreate.
         */
        String[] names;

        public StickerCategoryAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickercategory, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            CategoryViewHolder mHolder = (CategoryViewHolder) holder;
            // Every item gets itemWidth and the full strip height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mHolder.categoryLayout.setLayoutParams(layoutParams);
            InputStream iconStream = null;
            if (stickerType == AppConfig.hairType) {
                try {
                    // The icon path is hairstyleCategory/<categoryNames[position]>/unselected.png.
                    // A missing file is caught and leaves iconStream null.
                    iconStream = getAssets().open("hairstyleCategory/" + categoryNames[position] + "/unselected.png");
                } catch (IOException e) {
                    e.printStackTrace();
                    mHolder.categoryImage.setImageBitmap(BitmapFactory.decodeStream(iconStream));
                    mHolder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
                    mHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (stickerType == AppConfig.hairType) {
                                try {
                                    String category = names[position];
                                    int gsize = getAssets().list("hairstyles/" + category).length;
                                    stickerListView.setAdapter(new StickerGridAdapter(StickerOperationActivity.this, names[position], gsize, stickerType));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                try {
                                    String category = names[position];
                                    int gsize = getAssets().list("symbol/" + category).length;
                                    stickerListView.setAdapter(new StickerGridAdapter(StickerOperationActivity.this, names[position], gsize, stickerType));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            int fvp = categoryLayoutManager.findFirstVisibleItemPosition();
                            int lvp = categoryLayoutManager.findLastVisibleItemPosition();
                            if (position != fvp && position != fvp + 1) {
                                if (position == lvp || position == lvp - 1) {
                                    categoryRecyclerView.smoothScrollToPosition(position + 1);
                                }
                            } else {
                                if (position != 0)
                                    categoryRecyclerView.smoothScrollToPosition(position - 1);
                            }


                            selectedCategory = position;
                            notifyDataSetChanged();
                        }
                    });
                }
            } else {
                try {
                    // Same icon lookup, under stickerCategory, for every type other than
                    // AppConfig.hairType.
                    iconStream = getAssets().open("stickerCategory/" + categoryNames[position] + "/unselected.png");
                } catch (IOException e) {
                    e.printStackTrace();
                    mHolder.categoryImage.setImageBitmap(BitmapFactory.decodeStream(iconStream));
                    mHolder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
                    mHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (stickerType == AppConfig.hairType) {
                                try {
                                    String category = names[position];
                                    int gsize = getAssets().list("hairstyles/" + category).length;
                                    stickerListView.setAdapter(new StickerGridAdapter(StickerOperationActivity.this, names[position], gsize, stickerType));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                try {
                                    String category = names[position];
                                    int gsize = getAssets().list("symbol/" + category).length;
                                    stickerListView.setAdapter(new StickerGridAdapter(StickerOperationActivity.this, names[position], gsize, stickerType));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            int fvp = categoryLayoutManager.findFirstVisibleItemPosition();
                            int lvp = categoryLayoutManager.findLastVisibleItemPosition();
                            if (position != fvp && position != fvp + 1) {
                                if (position == lvp || position == lvp - 1) {
                                    categoryRecyclerView.smoothScrollToPosition(position + 1);
                                }
                            } else {
                                if (position != 0)
                                    categoryRecyclerView.smoothScrollToPosition(position - 1);
                            }


                            selectedCategory = position;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
            // Reached on both paths. When the open failed, iconStream is null, decodeStream
            // returns null and the item shows no icon. The stream is closed once it has been
            // decoded.
            mHolder.categoryImage.setImageBitmap(BitmapFactory.decodeStream(iconStream));
            try {
                if (iconStream != null) iconStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Every card is reset to white first because holders are recycled; then only the
            // selected category gets the done colour.
            mHolder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.white));
            if (position == selectedCategory) {
                mHolder.categoryCard.setCardBackgroundColor(ContextCompat.getColor(StickerOperationActivity.this, R.color.done));
                hairButton.setColorFilter(ContextCompat.getColor(StickerOperationActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            }
            // A tap lists the tapped folder under the type's root and hands its name and file
            // count to a new StickerGridAdapter. It nudges the strip as the sticker strip does,
            // then records selectedCategory and rebinds so the highlight moves. A listing failure
            // is printed and the old grid stays.
            mHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (stickerType == AppConfig.hairType) {
                        try {
                            String category = names[position];
                            int gsize = getAssets().list("hairstyles/" + category).length;
                            stickerListView.setAdapter(new StickerGridAdapter(StickerOperationActivity.this, names[position], gsize, stickerType));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        try {
                            String category = names[position];
                            int gsize = getAssets().list("symbol/" + category).length;
                            stickerListView.setAdapter(new StickerGridAdapter(StickerOperationActivity.this, names[position], gsize, stickerType));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    int fvp = categoryLayoutManager.findFirstVisibleItemPosition();
                    int lvp = categoryLayoutManager.findLastVisibleItemPosition();
                    if (position != fvp && position != fvp + 1) {
                        if (position == lvp || position == lvp - 1) {
                            categoryRecyclerView.smoothScrollToPosition(position + 1);
                        }
                    } else {
                        if (position != 0)
                            categoryRecyclerView.smoothScrollToPosition(position - 1);
                    }


                    selectedCategory = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        public final class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView categoryImage;
            RelativeLayout categoryLayout;
            CardView categoryCard;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                categoryImage = itemView.findViewById(R.id.categoryimg);
                categoryLayout = itemView.findViewById(R.id.mainLyt);
                // Items share the screen width equally but are never narrower than dpToPx(60). A
                // 1080-pixel screen with 6 categories gives 180 each; with 30 categories the share
                // is 36, and dpToPx(60) is used whenever it is larger.
                int width = AppConfig.screenWidth() / names.length;
                int needed = AppConfig.dpToPx(60);
                itemWidth = width > needed ? width : needed;

                categoryCard = itemView.findViewById(R.id.card);

            }
        }
    }

    /**
     * Strip of palette swatches. Each shows a sample image tinted with its colour, and a tap
     * applies that colour to the current sticker.
     */
    public class ColorAdapter extends RecyclerView.Adapter {
        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_adapter_item, parent, false);
            return new ColorViewHolder(view);
        }

        /**
         * Index of currentColor in colorPalette, the last match for repeated entries; null or no
         * match returns 0.
         */
        public int findSelectedColor() {
            if (currentColor == null) {
                return 0;
            }
            int selectedColor = 0;
            for (int i = 0; i < colorPalette.length; i++) {

                if (currentColor.equals(colorPalette[i])) {
                    selectedColor = i;
                }
            }

            return selectedColor;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ColorViewHolder holder1 = (ColorViewHolder) holder;
            Paint paint = new Paint();
            // The sample is decoded and copied into a mutable bitmap on every bind, so each swatch
            // owns its own bitmap.
            Bitmap sample = BitmapFactory.decodeResource(getResources(), R.drawable.hair_samp);
            final Bitmap colorBitmap = sample.copy(sample.getConfig(), true);
            final int color = Color.parseColor(colorPalette[position]);
            // LightingColorFilter multiplies each channel by the colour's channel over 255, then
            // adds 1 to blue only (the add colour 0x000001). A white pixel under #D58745 becomes
            // (213, 135, 70).
            paint.setColorFilter(new LightingColorFilter(color, 1));
            Canvas canvas = new Canvas(colorBitmap);
            // The bitmap is drawn onto its own canvas through the filter, which tints it in place.
            canvas.drawBitmap(colorBitmap, 0, 0, paint);
            holder1.colorImage.setImageBitmap(colorBitmap);
            if (currentColor != null) {
                if (currentColor.equals(colorPalette[position])) {
                    holder1.colorCard.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                } else {
                    holder1.colorCard.setCardBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Same neighbour nudge as the sticker strip.
            holder1.colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fvp = colorLayoutManager.findFirstVisibleItemPosition();
                    int lvp = colorLayoutManager.findLastVisibleItemPosition();
                    if (position != fvp && position != fvp + 1) {
                        if (position == lvp || position == lvp - 1) {
                            colorRecyclerView.smoothScrollToPosition(position + 1);
                        }
                    } else {
                        if (position != 0)
                            colorRecyclerView.smoothScrollToPosition(position - 1);
                    }
                    currentColor = colorPalette[position];
                    notifyDataSetChanged();
                    // The colour strip is made visible only by stickColor, after its null check,
                    // and is hidden again when a sticker is removed, so currentSticker is set
                    // whenever a swatch can be tapped.
                    currentSticker.applyColor(colorPalette[position]);

                }
            });

        }

        @Override
        public int getItemCount() {
            return colorPalette.length;
        }

        final class ColorViewHolder extends RecyclerView.ViewHolder {
            ImageView colorImage;
            CardView colorCard;

            public ColorViewHolder(View itemView) {
                super(itemView);
                colorImage = itemView.findViewById(R.id.color_tv);
                colorCard = itemView.findViewById(R.id.card);

            }
        }
    }

    /**
     * Horizontal linear manager for the colour and sticker strips, with a faster smooth scroll.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {
        /**
         * The application context passed in, used to build the smooth scroller.
         */
        private Context context;

        MyCustomLayoutManager(Context context) {
            super(context, RecyclerView.HORIZONTAL, false);
            this.context = context;

        }

        @Override
        public void onScrollStateChanged(int newState) {
            // newState is ignored; the super call always receives SCROLL_STATE_IDLE.
            super.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroller gets the direction toward the target from this manager, which
                    // LinearLayoutManager provides.
                    return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);

                }

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                    // 10/densityDpi milliseconds per pixel is 2.5 times faster than the default of
                    // 25. At 420 dpi a 1,000-pixel scroll takes about 24 ms.
                    return 10f / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

    }
}
