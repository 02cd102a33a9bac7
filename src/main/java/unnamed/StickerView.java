/*
 * A sticker overlay that the user can drag, resize, rotate, recolor and delete inside a
 * RelativeLayout parent. The constructor inflates the handle layout, sizes the sticker from the
 * bitmap's aspect ratio and attaches a touch listener to the body and to each handle. Position and
 * size are kept only in the shared LayoutParams: leftMargin and topMargin place the sticker, and
 * width and height size it. Each handler rewrites those values and applies them again. Each
 * gesture saves its starting values into shared fields on ACTION_DOWN and reads them on
 * ACTION_MOVE, so moves depend on the last down event. When frozen is set, the body and every
 * handle keep their touches but change nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanobex.manhairstylephotoeditor.R;

/**
 * Built only in code from a Context and a Bitmap. The parent must be a RelativeLayout, because the
 * drag, rotate, delete and color paths cast getParent() to one.
 */
@SuppressLint("ViewConstructor")
public final class StickerView extends RelativeLayout {

    Context context;
    /**
     * downX and downY are shared by every gesture handler, and their meaning depends on which
     * handler saw the last ACTION_DOWN. The body drag stores the finger-to-margin offset, the
     * resize handles store raw or negated raw coordinates, and the rotate handle stores the vector
     * from the center.
     */
    int downX ;
    int downY;
    /**
     * Added to the view id on each getImageID call and then incremented, so successive calls
     * return different ids.
     */
    int imageIdCounter;

    /** Whether or not StickerView can be changed by the user(is freeze). */
    public boolean frozen=false;

    /**
     * Physical adjustment of this view, {@link LayoutParams} is the essential
     * reference.
     */
    public LayoutParams layoutParams;
    /**
     * Alias of this view; every handler moves, sizes and rotates the sticker through it.
     */
    public RelativeLayout stickerLayout;

    /** Edge handles used to stretch the sticker. */
    RelativeLayout hScaleLayout, vScaleLayout, hScale2Layout,
            vScale2Layout;
    /** Inflater service used to get the initial layout right. */
    public LayoutInflater inflater;

    /** Graphical clip art representation. */
    public ImageView clipartView;
    /** Control handles around the clip art. */
    ImageView deleteButton,rotateButton,scaleButton,imageView;
    /**
     * Null until applyColor runs; setBitmap uses that to decide whether to apply the color again.
     */
    Bitmap filteredBitmap;

    /** Source bitmap used for colorization. */
    public Bitmap sourceBitmap;

    /**
     * Color string last passed to applyColor; it is null until then and is returned by getsColor.
     */
    String color;
    /**
     * Only stored and returned through setPath and getPath; nothing else here reads it.
     */
    String path;


    /**
     * Last id produced by getImageID, which is also the id given to clipartView.
     */
    int imageId;
    /**
     * Refreshed from getParent() before each use, since the sticker may be reparented or removed.
     */
    public RelativeLayout parentLayout;

    /**
     * Inflation, initial sizing and all listener wiring happen here, so no handle works until the
     * constructor finishes.
     */
    @SuppressLint({"WrongConstant", "ClickableViewAccessibility"})
    public StickerView(final Context context, final Bitmap currentImage) {
        super(context);
        this.context=context;

        // Listeners read the enclosing view through this alias instead of through this, which
        // inside anonymous classes would be the listener itself.
        stickerLayout=this;
        downX = 0;
        downY = 0;

        // centerX and centerY are set for real only by the rotate handle's ACTION_DOWN.
        centerX = 0;
        centerY = 0;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached straight to this view, so the findViewById calls below search the
        // sticker's own children.
        inflater.inflate(R.layout.image_sticker, this, true);

        deleteButton= findViewById(R.id.del);
        rotateButton= findViewById(R.id.rotate);
        scaleButton= findViewById(R.id.sacle);
        imageView= findViewById(R.id.image);
        hScaleLayout= findViewById(R.id.h_scale);
        vScaleLayout= findViewById(R.id.v_scale);
        hScale2Layout= findViewById(R.id.h_scale2);
        vScale2Layout= findViewById(R.id.v_scale2);


        // Width is 120 and height keeps the bitmap's aspect ratio, computed in integers before
        // AppConfig.dpToPx. A 400x300 bitmap gives 120*300/400 = 90. A bitmap of width zero would
        // throw ArithmeticException here.
        layoutParams = new LayoutParams( AppConfig.dpToPx(120), AppConfig.dpToPx(( 120* currentImage.getHeight()) / currentImage.getWidth()));
        stickerLayout.setLayoutParams(layoutParams);

        clipartView = findViewById(R.id.clipart);
        sourceBitmap = currentImage;

        // apply source bitmap to image view
        clipartView.setImageBitmap(sourceBitmap);
        // The tag holds the int color last given to setColor; 0 means setColor has not been
        // called.
        clipartView.setTag(0);


        // Body drag: it moves the sticker by rewriting its margins while the parent's bounds limit
        // how far it can go.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handles are shown before the frozen check, so touching a frozen sticker still
                // shows its controls.
                showControls();
                if (frozen)
                    return true;

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        stickerLayout.invalidate();
                        // The detector receives only down events here.
                        detector.onTouchEvent(event);
                        stickerLayout.bringToFront();
                        stickerLayout.performClick();
                        // Saves the finger's offset from the current margins, so the sticker keeps
                        // the spot that was grabbed instead of jumping to the finger. Raw screen
                        // coordinates are used on both down and move, so the parent's screen
                        // offset cancels out.
                        downX = (int) (event.getRawX()
                                - layoutParams.leftMargin);
                        downY = (int) (event.getRawY()
                                - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) event.getRawX();
                        int y_cord = (int) event.getRawY();
                        parentLayout = (RelativeLayout) getParent();
                        // Accepts a new left margin only between minus two thirds of the width and
                        // parent width minus one third of the width, so at least a third of the
                        // sticker stays inside. With width 300 and parent 1000 the margin must lie
                        // between -200 and 900; outside that range the old value is kept.
                        if (x_cord - downX > -(stickerLayout.getWidth() * 2 / 3)
                                && x_cord - downX < parentLayout.getWidth()
                                - (stickerLayout.getWidth() / 3))
                            layoutParams.leftMargin = x_cord - downX;
                        if (y_cord - downY > -(stickerLayout.getHeight() * 2 / 3)
                                && y_cord - downY < parentLayout.getHeight()
                                - (stickerLayout.getHeight() / 3))
                            layoutParams.topMargin = y_cord - downY;
                        // Very large negative right and bottom margins stop the parent's right and
                        // bottom edges from squeezing the view's width and height as it nears
                        // them.
                        layoutParams.rightMargin = -9999999;
                        layoutParams.bottomMargin = -9999999;
                        stickerLayout.setLayoutParams(layoutParams);
                        break;


                }

                return true;
            }

            // Its double-tap callback returns false and does nothing else.
            final GestureDetector detector = new GestureDetector(context,
                    new GestureDetector.SimpleOnGestureListener() {


                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return false;
                        }
                    });
        });

        // Corner scale handle: it grows or shrinks width and height by the same amount around a
        // fixed center.
        scaleButton.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                // A frozen sticker still takes the touch, because true is returned, but nothing
                // changes.
                if (frozen)
                    return frozen;
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();

                // The params are read again on every event, because other handlers and
                // setStickerBounds also replace them.
                layoutParams = (LayoutParams) stickerLayout
                        .getLayoutParams();
                int[] location1 = new int[2];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerLayout.invalidate();
                        downX = x_cord;
                        downY = y_cord;
                        // Saves the size and margins at touch-down; ACTION_MOVE measures all
                        // changes from these values, not from the previous move.
                        startWidth = stickerLayout.getWidth();
                        startHeight = stickerLayout.getHeight();
                        stickerLayout.getLocationOnScreen(location1);
                        startLeftMargin = layoutParams.leftMargin;
                        startTopMargin = layoutParams.topMargin;
                        startRightMargin = layoutParams.rightMargin;
                        startBottomMargin = layoutParams.bottomMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Turns the drag vector into the sticker's own axes: it takes its angle,
                        // subtracts the view rotation and splits its length by cos and sin. With
                        // rotation 0 a drag of (30,40) gives dx3 30 and dy3 40. With rotation 90 a
                        // drag of (0,40) gives dx3 40 and dy3 0.
                        float angle1 = (float) Math.toDegrees(Math.atan2(
                                y_cord - downY, x_cord - downX));
                        if (angle1 < 0)
                            angle1 += 360;
                        int cornersX = x_cord - downX;
                        int cornersY = y_cord - downY;
                        int dx3 = (int) (Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.cos(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation())));
                        int dy3 = (int) ((Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.sin(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation()))));

                        // Both sides grow by twice dy3, and each margin moves back by dy3, so the
                        // center stays put. A width of 200 with dy3 30 becomes 260, and the left
                        // margin shifts left by 30.
                        int newWidth = startWidth + 2 * dy3;
                        int newHeight = startHeight + 2 * dy3;
                        // An axis whose new size would be 150 or less keeps its old size and
                        // margin, so a sticker cannot shrink below that size through this handle.
                        if (newWidth > 150) {
                            layoutParams.width = newWidth;
                            layoutParams.leftMargin = startLeftMargin
                                    - dy3;
                        }
                        if (newHeight > 150) {
                            layoutParams.height = newHeight;
                            layoutParams.topMargin = startTopMargin
                                    - dy3;
                        }
                        stickerLayout.setLayoutParams(layoutParams);
                        stickerLayout.performLongClick();
                        break;
                }

                return true;
            }
        });

        // Rotate handle: it turns the sticker by the angle the finger sweeps around the sticker's
        // center.
        rotateButton.setOnTouchListener(new OnTouchListener() {

            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View view, MotionEvent event) {
                if (frozen)
                    return frozen;
                layoutParams = (LayoutParams) stickerLayout
                        .getLayoutParams();
                parentLayout = (RelativeLayout) getParent();
                int[] parentLocation = new int[2];
                // Touch points are made parent-relative so that they share a coordinate space with
                // the margins used for the center.
                parentLayout.getLocationOnScreen(parentLocation);

                int x = (int) event.getRawX() - parentLocation[0];
                int y = (int) event.getRawY() - parentLocation[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerLayout.invalidate();
                        startRotation = stickerLayout.getRotation();
                        // The center comes from the margins plus half the size, in parent
                        // coordinates; it stays fixed for the whole gesture.
                        centerX = layoutParams.leftMargin + getWidth()
                                / 2;
                        centerY = layoutParams.topMargin + getHeight()
                                / 2;
                        downX = x - centerX;
                        // The y difference is reversed so that up is positive, which gives atan2
                        // normal counterclockwise angles.
                        downY = centerY - y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // angle swept around the center since the touch went down
                        int cornerX = centerX;
                        int cornerY = centerY;
                        double angle1 = Math.toDegrees(Math.atan2(
                                downY, downX));
                        double angle2 = Math.toDegrees(Math.atan2(
                                cornerY - y, x - cornerX));
                        // The start angle minus the current angle is the clockwise sweep, which
                        // matches the clockwise direction of setRotation. A touch that begins
                        // right of the center (0 degrees) and moves straight below it (-90
                        // degrees) gives diff 90. Negative differences are moved into 0 to 359.
                        int diff = (int) (angle1 - angle2);
                        if (diff < 0)
                            diff += 360;
                        // The modulo keeps the stored rotation below 360 degrees.
                        stickerLayout.setRotation((startRotation+ diff)%360);
                        break;
                }
                return true;
            }
        });
        // Delete: it clicks the parent, detaches this sticker and then notifies the listener, but
        // only when the sticker is not frozen.
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!frozen) {
                    parentLayout = (RelativeLayout) getParent();
                    parentLayout.performClick();
                    // After this the sticker has no parent, so code that casts getParent() must
                    // not run on it again.
                    parentLayout.removeView(stickerLayout);
                    if (operationListener != null)
                        operationListener.onRemoved();
                }
            }
        });
        // Right-edge handle: it changes only the width; the left margin stays the same, so the
        // right edge follows the finger.
        hScaleLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (frozen)
                    return frozen;
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();

                layoutParams = (LayoutParams) stickerLayout
                        .getLayoutParams();
                int[] location1 = new int[2];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerLayout.invalidate();
                        downX = x_cord;
                        downY = y_cord;
                        startWidth = stickerLayout.getWidth();
                        startHeight = stickerLayout.getHeight();
                        stickerLayout.getLocationOnScreen(location1);
                        startLeftMargin = layoutParams.leftMargin;
                        startTopMargin = layoutParams.topMargin;
                        startRightMargin = layoutParams.rightMargin;
                        startBottomMargin = layoutParams.bottomMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float angle1 = (float) Math.toDegrees(Math.atan2(
                                y_cord - downY, x_cord - downX));
                        if (angle1 < 0)
                            angle1 += 360;
                        int cornersX = x_cord - downX;
                        int cornersY = y_cord - downY;
                        int dx3 = (int) (Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.cos(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation())));
                        int dy3 = (int) ((Math.sqrt(dx3 * dx3
                                + cornersY * cornersY) * Math.sin(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation()))));
                        // The width grows by dx3 alone: newWidth adds 2*dx3 and then one dx3 is
                        // taken back. A start of 200 with dx3 40 gives 240. The 150 check applies
                        // to 200 + 80 = 280, not to the width that is set.
                        int newWidth = startWidth + 2 * dx3;
                        if (newWidth > 150) {
                            layoutParams.width = newWidth - 1 * dx3;
                        }
                        stickerLayout.setLayoutParams(layoutParams);
                        stickerLayout.performLongClick();
                        break;
                }
                return true;
            }
        });
        // Bottom-edge handle: it changes only the height while the top margin stays fixed.
        vScaleLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (frozen)
                    return frozen;
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();

                layoutParams = (LayoutParams) stickerLayout
                        .getLayoutParams();
                int[] location1 = new int[2];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerLayout.invalidate();
                        downX = x_cord;
                        downY = y_cord;
                        startWidth = stickerLayout.getWidth();
                        startHeight = stickerLayout.getHeight();
                        stickerLayout.getLocationOnScreen(location1);
                        startLeftMargin = layoutParams.leftMargin;
                        startTopMargin = layoutParams.topMargin;
                        startRightMargin = layoutParams.rightMargin;
                        startBottomMargin = layoutParams.bottomMargin;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float angle1 = (float) Math.toDegrees(Math.atan2(
                                y_cord - downY, x_cord - downX));
                        if (angle1 < 0)
                            angle1 += 360;
                        int cornersX = x_cord - downX;
                        int cornersY = y_cord - downY;
                        int dx3 = (int) (Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.cos(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation())));
                        int dy3 = (int) ((Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.sin(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation()))));
                        // The height becomes startHeight plus dy3; the 150 check is made on
                        // startHeight plus twice dy3.
                        int newHeight = startHeight + 2 * dy3;
                        if (newHeight > 150) {
                            layoutParams.height = newHeight - 1 * dy3;

                        }
                        stickerLayout.setLayoutParams(layoutParams);
                        stickerLayout.performLongClick();
                        break;
                }
                return true;
            }
        });
        // Left-edge handle: it mirrors the right-edge handle by negating the coordinates, so a
        // drag to the left counts as positive growth.
        hScale2Layout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (frozen)
                    return frozen;
                // Both coordinates are negated, which reverses the drag vector and so the sign of
                // dx3.
                int x_cord = -(int) event.getRawX();
                int y_cord = -(int) event.getRawY();

                layoutParams = (LayoutParams) stickerLayout
                        .getLayoutParams();
                int[] location1 = new int[2];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerLayout.invalidate();
                        downX = x_cord;
                        downY = y_cord;
                        startWidth = stickerLayout.getWidth();
                        startHeight = stickerLayout.getHeight();
                        stickerLayout.getLocationOnScreen(location1);
                        startLeftMargin = layoutParams.leftMargin;
                        startTopMargin = layoutParams.topMargin;
                        startRightMargin = layoutParams.rightMargin;
                        startBottomMargin = layoutParams.bottomMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float angle1 = (float) Math.toDegrees(Math.atan2(
                                y_cord - downY, x_cord - downX));
                        if (angle1 < 0)
                            angle1 += 360;
                        int cornersX = x_cord - downX;
                        int cornersY = y_cord - downY;
                        int dx3 = (int) (Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.cos(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation())));
                        int dy3 = (int) ((Math.sqrt(dx3 * dx3
                                + cornersY * cornersY) * Math.sin(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation()))));
                        int newWidth = startWidth + 2 * dx3;
                        if (newWidth > 150) {
                            // The width grows by dx3 and the left margin moves left by the same
                            // amount, so the right edge stays where it was. Dragging 40 px left
                            // from width 200 gives width 240 and a left margin 40 less.
                            layoutParams.width = newWidth - 1 * dx3;
                            layoutParams.leftMargin = startLeftMargin
                                    - 1 * dx3;
                            layoutParams.rightMargin = startRightMargin;
                        }
                        stickerLayout.setLayoutParams(layoutParams);
                        stickerLayout.performLongClick();
                        break;
                }
                return true;
            }
        });
        // Top-edge handle: it mirrors the bottom-edge handle through negated coordinates.
        vScale2Layout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (frozen)
                    return frozen;
                int x_cord = -(int) event.getRawX();
                int y_cord = -(int) event.getRawY();

                layoutParams = (LayoutParams) stickerLayout
                        .getLayoutParams();
                int[] location1 = new int[2];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stickerLayout.invalidate();
                        downX = x_cord;
                        downY = y_cord;
                        startWidth = stickerLayout.getWidth();
                        startHeight = stickerLayout.getHeight();
                        stickerLayout.getLocationOnScreen(location1);
                        startLeftMargin = layoutParams.leftMargin;
                        startTopMargin = layoutParams.topMargin;
                        startRightMargin = layoutParams.rightMargin;
                        startBottomMargin = layoutParams.bottomMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float angle1 = (float) Math.toDegrees(Math.atan2(
                                y_cord - downY, x_cord - downX));
                        if (angle1 < 0)
                            angle1 += 360;
                        int cornersX = x_cord - downX;
                        int cornersY = y_cord - downY;
                        int dx3 = (int) (Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.cos(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation())));
                        int dy3 = (int) ((Math.sqrt(cornersX * cornersX
                                + cornersY * cornersY) * Math.sin(Math
                                .toRadians(angle1 - stickerLayout
                                        .getRotation()))));
                        int newHeight = startHeight + 2 * dy3;
                        if (newHeight > 150) {
                            // The height grows by dy3 and the top margin moves up by the same
                            // amount, which keeps the bottom edge fixed.
                            layoutParams.height = newHeight - 1 * dy3;
                            layoutParams.topMargin = startTopMargin
                                    - 1 * dy3;
                            layoutParams.bottomMargin = startBottomMargin;
                        }
                        stickerLayout.setLayoutParams(layoutParams);
                        stickerLayout.performLongClick();
                        break;
                }
                return true;
            }
        });
    }

    /** Hide all control handles. */
    public final void hideControls() {
        // All eight handle views are hidden with INVISIBLE, which keeps their layout space, so the
        // sticker's size does not change.
        deleteButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        scaleButton.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        hScaleLayout.setVisibility(View.INVISIBLE);
        vScaleLayout.setVisibility(View.INVISIBLE);
        hScale2Layout.setVisibility(View.INVISIBLE);
        vScale2Layout.setVisibility(View.INVISIBLE);
    }
    /**
     * Returns the clip art view, not the imageView handle.
     */
    public final ImageView getImageView(){
        return clipartView;
    }
    /**
     * Opacity covers the clip art view only; the handles keep their own alpha.
     */
    public final float getOpacity(){
        return clipartView.getAlpha();
    }
    public final void setOpacity(float alpha){
        clipartView.setAlpha(alpha);
    }
    /**
     * Recolors through the drawable's color filter and leaves the bitmap unchanged; it is not
     * checked against frozen.
     */
    public final void setColor(int color) {
        // Clears any earlier filter before setting the new one.
        clipartView.getDrawable().setColorFilter(null);
        // Each output channel is 0.33 times (R+G+B) plus that channel of the color, and alpha is
        // unchanged, so the result is grayscale shifted by the color. A pixel (90,120,150) with
        // color (100,0,0) becomes about (219,119,119). Values are clamped to 0 to 255.
        clipartView
                .getDrawable()
                .setColorFilter(
                        new ColorMatrixColorFilter(
                                new float[] {
                                        0.33f, 0.33f, 0.33f, 0, Color.red(color),
                                        0.33f, 0.33f, 0.33f, 0, Color.green(color),
                                        0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                                        0, 0, 0, 1, 0,
                                }));
        // Stores the int color in the tag, so callers can read back the last setColor value.
        clipartView.setTag(color);
        stickerLayout.performLongClick();
    }

    /**
     * Freeze the sticker i.e. avoid changes(initially we have this deactivated
     * so we can move and scale).
     *
     * @param freeze
     *            Switch freeze state - either lock (true) or unlock (false).
     */
    public final void setFreeze(boolean freeze){
        // Read by every touch handler and by the delete and applyColor paths.
        frozen = freeze;
    }

    /**
     * Ids used to identify the {@link View} of the contained images.
     * Adjustments have to be done having these numbers in mind.
     */
    public final int getImageID(){
        // Each call gives clipartView a new id and returns it. For a view id of 5 the calls return
        // 5, 6, 7, and so on, so the clip art id is only the one from the latest call.
        imageId = stickerLayout.getId() + imageIdCounter;
        clipartView.setId(imageId);
        imageIdCounter++;
        return imageId;
    }

    /** Notified when the sticker is removed. */
    public interface OperationListener {
        /**
         * Called by the delete button after the sticker has left its parent.
         */
        void onRemoved();
    }

    /** Show all control handles. */
    public final void showControls() {
        // Shows the same eight views that hideControls hides; the body's touch listener calls this
        // on every event.
        deleteButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        scaleButton.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        hScaleLayout.setVisibility(View.VISIBLE);
        hScale2Layout.setVisibility(View.VISIBLE);
        vScale2Layout.setVisibility(View.VISIBLE);
        vScaleLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Gesture snapshots taken on ACTION_DOWN by the scale, edge and rotate handlers and read on
     * the ACTION_MOVE events that follow.
     */
    float startRotation;
    int startRightMargin;
    int startBottomMargin;
    int startLeftMargin;
    int startTopMargin;
    int startWidth;
    int startHeight;
    /**
     * The rotation pivot in parent coordinates, set on the rotate handle's ACTION_DOWN.
     */
    int centerX;
    int centerY;

    /**
     * Optional; the delete path checks for null before calling it.
     */
    public OperationListener operationListener;



    /** Apply color to source version. */
    public final void applyColor(String color) {
        // Tints a fresh copy of the source, so repeated calls always start from the untinted
        // image. The call does nothing while frozen.
        if (!frozen) {
            this.color = color;
            parentLayout = (RelativeLayout) getParent();
            // The parent click comes before the bitmap work, so it happens even if parsing the
            // color then fails.
            parentLayout.performClick();

            // A mutable copy is needed because a Canvas can only draw into a mutable bitmap;
            // sourceBitmap itself is left untouched.
            filteredBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            Paint paint = new Paint();
            // Color.parseColor throws IllegalArgumentException for strings it does not recognize.
            // LightingColorFilter multiplies each channel by the matching channel of that color.
            paint.setColorFilter(new LightingColorFilter(Color.parseColor(color),
                    1));
            Canvas canvas = new Canvas(filteredBitmap);
            canvas.drawBitmap(filteredBitmap, 0, 0, paint);
            clipartView.setImageBitmap(filteredBitmap);
            invalidate();
        }
    }

    /**
     * Uses a new base for the image processing. A color that was applied
     * before with {@link #applyColor(String)} is applied again.
     *
     * @param newSource
     *            The new source bitmap.
     */
    public final void setBitmap(Bitmap newSource) {
        // Replaces the base image and shows it untinted right away.
        sourceBitmap = newSource;
        clipartView.setImageBitmap(sourceBitmap);

        // The color is applied again only if applyColor has run before. Since applyColor skips
        // frozen stickers, a frozen sticker keeps showing the untinted new bitmap.
        if (filteredBitmap != null)
            applyColor(color);
    }

    /**
     * Stored only; nothing in this class reads the path.
     */
    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Returns the string from applyColor, not the int stored in the tag by setColor.
     */
    public final String getsColor() {
        return color;
    }

    /**
     * Replaces any earlier listener; passing null turns off removal callbacks.
     */
    public final void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }


    /**
     * The arguments are in the order top, left, height, width. The size grows by
     * AppConfig.dpToPx(80) and the origin moves back by AppConfig.dpToPx(40) on each side, which
     * centers the given rectangle inside the handle frame. When those calls return 80 and 40, a
     * 150x200 box at left 100 and top 300 becomes 230x280 at left 60, and top moves to 260 minus
     * the status bar height.
     */
    public final void setStickerBounds(int top, int left, int height, int width) {
        layoutParams.height = height + AppConfig.dpToPx(80);
        layoutParams.width = width + AppConfig.dpToPx(80);
        // getInstance must run before getStatusBarHeight. The top is additionally shifted up by the
        // status bar height that BitmapScaler reports.
        BitmapScaler.getInstance(getContext());
        layoutParams.topMargin = top - AppConfig.dpToPx(40) - BitmapScaler.getStatusBarHeight(getContext());
        layoutParams.leftMargin = left - AppConfig.dpToPx(40);

        // The same very large negative margins as in the drag handler, so the parent's edges do
        // not clip the new size.
        layoutParams.rightMargin = -9999999;
        layoutParams.bottomMargin = -9999999;
        stickerLayout.setLayoutParams(layoutParams);
    }
}
