/*
 * Fills square cells with asset images: cell i loads hairstyles/folder/i.webp or
 * symbol/folder/i.webp through Glide, depending on type. A tap on cell i reports the same path,
 * relative to the asset root, to the hosting activity. The constructor computes the cell size from
 * the screen width once and builds the Glide options that every bind reuses.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

import com.quanobex.manhairstylephotoeditor.R;

/**
 * Shows webp assets named 0 to itemCount-1 from a single folder as square cells.
 */
public final class StickerGridAdapter extends RecyclerView.Adapter {

  Activity        activity;
  OnStickerClickListener listener;
  int itemCount;
  String folder;
  /**
   * Side of each cell in pixels; it sets both the cell's layout size and Glide's decode size.
   */
  int itemSize;
  /**
   * No disk cache, fit-centre scaling, decoding at itemSize square, and GIF animation turned off.
   */
  public RequestOptions requestOptions;
  /**
   * Compared with AppConfig.hairType to choose between the two asset trees.
   */
  int type;

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup parent, final int viewType) {
    View  v = LayoutInflater.from (parent.getContext ()).inflate (R.layout.stickeradapter, parent, false);
    return  new StickerViewHolder (v);
  }

  @Override
  public final void onBindViewHolder (final RecyclerView.ViewHolder viewHolder, final int i) {
    StickerViewHolder holder = (StickerViewHolder) viewHolder;
    Log.d ("position", "" + i);
    // Each cell is forced to an itemSize square, whatever the layout declares.
    holder.parent.setLayoutParams (new RelativeLayout.LayoutParams (this.itemSize, this.itemSize));
    // When type equals AppConfig.hairType the hairstyles tree is used; any other type uses symbol.
    if (this.type == AppConfig.hairType) {
      Glide.with (this.activity).load (Uri.parse (("file:///android_asset/hairstyles/" + this.folder) + "/" + i + ".webp")).apply (this.requestOptions).into (holder.image);
    } else {
      Glide.with (this.activity).load (Uri.parse (("file:///android_asset/symbol/" + this.folder) + "/" + i + ".webp")).apply (this.requestOptions).into (holder.image);
    }
    // The listener captures position i and reports a path relative to the asset root.
    holder.parent.setOnClickListener (new View.OnClickListener () {
      @Override
      public final void onClick (View view) {
        if (StickerGridAdapter.this.type == AppConfig.hairType) {
          // The return keeps the symbol path below from also being reported.
          StickerGridAdapter.this.listener.onStickerSelected ("hairstyles/" + StickerGridAdapter.this.folder + "/" + i + ".webp");
          return;
        }
        StickerGridAdapter.this.listener.onStickerSelected ("symbol/" + StickerGridAdapter.this.folder + "/" + i + ".webp");
      }
    });
  }

  @Override
  public final int getItemCount() {
    return this.itemCount;
  }

  public StickerGridAdapter (final Activity activity, final String folder, final int itemCount, final int type) {
    this.activity = activity;
    this.itemCount = itemCount;
    this.folder = folder;
    this.type = type;

    Log.d ("xxxxxxxxxxxxxxxx", "" + folder);

    // The activity must implement OnStickerClickListener, or this cast throws ClassCastException.
    this.listener = (OnStickerClickListener) activity;
    // widthPixels from these metrics is the width that the three cells share.
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
    // Density is truncated before multiplying: 2.75 becomes 2, giving 128 px, and then (1080 -
    // 128) / 3 = 317.
    int newSize = (int) ((int) activity.getResources ().getDisplayMetrics ().density * 64.0f);
    this.itemSize = (metrics.widthPixels - newSize) / 3;
    // override makes Glide decode each asset down to the cell size rather than at the asset's full
    // resolution.
    this.requestOptions = new RequestOptions ().diskCacheStrategy (DiskCacheStrategy.NONE).fitCenter ()
        .override (this.itemSize, this.itemSize).set (GifOptions.DISABLE_ANIMATION, Boolean.TRUE);
  }

  /**
   * parent is the cell layout that is resized and takes the clicks; image is the view that Glide
   * fills.
   */
  public final class StickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    RelativeLayout parent;

    public StickerViewHolder (View itemView) {
      super (itemView);
      this.image = itemView.findViewById (R.id.sticker_img);
      this.parent = itemView.findViewById (R.id.parentLyt);
    }
  }

  /**
   * Receives a path relative to the asset root, for example symbol/<folder>/3.webp.
   */
  public interface OnStickerClickListener
  {
    void onStickerSelected(String str);
  }
}
