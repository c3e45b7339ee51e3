/*
 * Coordinates the app's ads around one Activity. It starts the Google Mobile Ads SDK once, then
 * loads the banner, the native popup and a rewarded ad, and forwards lifecycle events to whichever
 * ad objects the caller has assigned. myBannerAd and popNativeAd are public and must be set before
 * the initialization callback runs if they are to load then. mRewardedAd is cleared when a
 * rewarded ad shows, fails to show or is dismissed, so a non-null value means one is ready.
 */
package com.unity3d.player.etc;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {
    /**
     * Ensures repeated calls to initializeMobileAdsSdk do nothing after the first.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    public PopNativeAd popNativeAd;
    public MyBannerAd myBannerAd;
    private final Activity activity;
    public RewardedAd mRewardedAd = null;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void initializeMobileAdsSdk() {
        // getAndSet reads and sets in one atomic step, so two racing callers cannot both get past
        // this check.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Ads are requested only after the SDK reports that initialization has finished.
                loadAd();
                loadRewardedAd(activity.getString(R.string.rewarded_id));
            }
        });
        // Ad audio defaults to 10% volume; if the ringer is silent or on vibrate, the volume drops
        // to 0 and ads are muted.
        MobileAds.setAppVolume(0.1f);
        if (((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            MobileAds.setAppVolume(0);
            MobileAds.setAppMuted(true);
        }
    }

    public void loadAd() {
        // Writes consent flags through Unity Ads MetaData, one object per key, each committed
        // separately, before the banner and native ads are requested.
        MetaData metaData = new MetaData(activity);
        metaData.set("gdpr.consent", true);
        metaData.commit();

        MetaData metaData2 = new MetaData(activity);
        metaData2.set("privacy.consent", true);
        metaData2.commit();

        // The null checks let the caller use any subset of ad formats; an unassigned format is
        // skipped.
        if (myBannerAd != null) {
            myBannerAd.loadAd(activity.getString(R.string.banner_id));
        }
        if(popNativeAd != null){
            popNativeAd.loadNativeAd();
        }
    }

    public void loadRewardedAd(String rewardId) {
        // Skips the request while an unshown ad is held, so at most one rewarded ad is cached.
        if (mRewardedAd != null) {
            return;
        }
        RewardedAd.load(activity, rewardId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        // Once the ad is consumed and cleared, nothing here loads a replacement; a
                        // new ad arrives only when loadRewardedAd is called again.
                        mRewardedAd = rewardedAd;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                mRewardedAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mRewardedAd = null;
                    }
                });
    }

    public void onResume() {
        if (myBannerAd != null) {
            myBannerAd.resume();
        }
    }

    public void onPause() {
        if (myBannerAd != null) {
            myBannerAd.pause();
        }
    }

    /**
     * Each object is nulled after destroy, so later lifecycle calls and loadAd skip it.
     */
    public void onDestroy() {
        if (myBannerAd != null) {
            myBannerAd.destroy();
            myBannerAd = null;
        }

        if(popNativeAd != null){
            popNativeAd.destroy();
            popNativeAd = null;
        }
    }

    /**
     * Shows the native popup each time the activity restarts; showAd does nothing until an ad has
     * been bound.
     */
    public void onRestart() {
        if (popNativeAd != null) {
            popNativeAd.showAd();
        }
    }

    /**
     * Returns true only when the popup took over the exit flow by showing its quit button. False
     * means no popup ad is available, and the caller must handle quitting itself.
     */
    public boolean quit() {
        if (popNativeAd != null) {
            return popNativeAd.quitAd();
        }
        return false;
    }
}
