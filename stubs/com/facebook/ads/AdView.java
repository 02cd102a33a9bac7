// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: a banner view that
// never has an ad. It stays an empty (zero-height) layout, and loadAd reports a no-fill error on
// the main thread, so callers show their own fallback.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final AdListener listener = adListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
