/*
 * A FrameLayout that hosts an AdMob banner sized from a string key. The constructor resolves the
 * key to an AdSize and sets the container's layout height. loadAd then creates the AdView at that
 * size and adds it as a child, and resume, pause and destroy forward to that AdView. The request,
 * including any collapsible extras, is built once and reused for every later load.
 */
package com.unity3d.player.etc;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.UUID;

public class MyBannerAd extends FrameLayout {
    private Activity activity;
    private AdView admobAdView;
    private AdRequest adRequest;
    private String admobUnitId;
    private String collapsible;
    private String bannerSize = null;
    private AdSize adSize;
    /**
     * Fallback size in dp for any unrecognised bannerSize key.
     */
    private int width = 320;
    private int height = 50;
    public MyBannerAd(Activity con, String bannerSize) {
        super(con);
        this.activity = con;
        this.bannerSize = bannerSize;
        initialize();
    }

    /**
     * Must run before loadAd because it sets adSize. bannerSize must be non-null, since a switch
     * on a null String throws NullPointerException.
     */
    public void initialize(){
        this.setFitsSystemWindows(true);
        this.removeAllViews();
        switch (bannerSize){
            case "BANNER": {
                // Keeps a 50 dp height but stretches the width to the screen width in dp. The view
                // has no width yet during construction, so getAdaptiveWidth uses the display width
                // instead.
                adSize = new AdSize(getAdaptiveWidth(), 50);
                break;
            }
            case "FULL_BANNER": {
                adSize = AdSize.FULL_BANNER;
                break;
            }
            case "LARGE_BANNER": {
                adSize = AdSize.LARGE_BANNER;
                break;
            }
            case "MEDIUM_RECTANGLE": {
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            }
            case "LEADERBOARD": {
                adSize = AdSize.LEADERBOARD;
                break;
            }
            case "ADAPTIVE": {
                adSize = getAdaptiveSize();
                break;
            }
            default: {
                adSize = new AdSize(width, height);
                break;
            }
        }
        // In landscape, an adaptive banner is given a fixed height while keeping its adaptive
        // width: 50 dp on large and xlarge screens, 32 dp otherwise.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.bannerSize.equals("ADAPTIVE")){
            int height = 50;
            if(!isTablet()){
                height = 32;
            }
            adSize = new AdSize(adSize.getWidth(), height);
        }
        // Converts the height from dp to pixels, e.g. 50 dp at density 2.75 gives 137.5, truncated
        // to 137 px; the width matches the parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) convertDpToPx(adSize.getHeight()));
        lp.gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
    }

    public void loadAd(String admobUnitId) {
        this.admobUnitId = admobUnitId;
        // The AdView takes the adSize resolved by initialize; the unit id is also stored in
        // admobUnitId.
        admobAdView = new AdView(activity);
        admobAdView.setAdUnitId(admobUnitId);
        admobAdView.setAdSize(adSize);
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("ADMOB", "admobLoadAd onAdLoaded: ");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("ADMOB", "onAdClosed: ");
                // When the overlay opened by the ad closes, the banner requests a fresh ad using
                // the cached request.
                admobAdView.loadAd(createAdRequest());
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("ADMOB", "onAdFailedToLoad: "+loadAdError.toString());
            }
        });
        admobAdView.loadAd(createAdRequest());
        this.addView(admobAdView);
    }

    /** Creates and returns an [AdRequest]. */
    private AdRequest createAdRequest() {
        // Only "top" or "bottom" add the collapsible extras. Each such call builds a new request
        // id, but the request built on the first call is kept, so later calls return that same
        // request.
        if (collapsible != null) {
            if (collapsible.equals("top") || collapsible.equals("bottom")) {
                Bundle extras = new Bundle();
                extras.putString("collapsible", collapsible);
                extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                if(adRequest == null){
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                }
            }
        }
        if(adRequest == null){
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }

    private int getAdaptiveWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        // getWidth is 0 before layout, so the display width in pixels is used instead. Dividing by
        // density gives dp, e.g. 1080 px at density 3.0 gives 360 dp.
        float adWidthPixels = getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        int width = (int) (adWidthPixels / density);
        Log.d("ADMOB", "getAdaptiveSize: "+width);
        return width;
    }

    private AdSize getAdaptiveSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;

        float adWidthPixels = getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }
        int width = (int) (adWidthPixels/density);
        Log.d("ADMOB", "getAdaptiveSize: "+width);

        // Lets the SDK choose the banner height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getContext(), width);
    }

    private boolean isTablet() {
        // Masks screenLayout down to its size bits; both large and xlarge count as tablets.
        int layoutSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || layoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public float convertDpToPx(float dp) {
        Resources resources = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public void resume(){
        if(admobAdView != null){
            admobAdView.resume();
        }
    }

    public void pause(){
        if(admobAdView != null){
            admobAdView.pause();
        }
    }

    public void destroy(){
        if(admobAdView != null){
            // Nulled so later resume, pause or destroy calls skip the released view.
            admobAdView.destroy();
            admobAdView = null;
        }
    }
}
