// Stand-in for Google Mobile Ads (not served): a banner view that shows a plain amber placeholder once its ad has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Here a load fails only for an empty id, and success just paints the view amber. The SDK
     * fetches and renders a banner.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.onMainLooper(() -> {
            LoadAdError error = MobileAds.loadError(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            Log.i("Ads", "Banner loaded: " + adUnitId);
            setBackgroundColor(Color.rgb(255, 193, 7));
            adListener.onAdLoaded();
        });
    }

    public void resume() {
        Log.i("Ads", "Banner resumed");
    }

    public void pause() {
        Log.i("Ads", "Banner paused");
    }

    public void destroy() {
        Log.i("Ads", "Banner destroyed");
        setBackgroundColor(Color.TRANSPARENT);
    }
}
