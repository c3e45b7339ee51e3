// Stand-in for Google Mobile Ads (not served): initialization answers on the main looper; volume and mute have no sound to act on here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * Here this always completes one looper turn later with an empty status. The SDK starts its
     * mediation adapters first.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        onMainLooper(() -> {
            Log.i("Ads", "Mobile Ads SDK initialized");
            listener.onInitializationComplete(new InitializationStatus() {});
        });
    }

    public static void setAppVolume(float volume) {
    }

    public static void setAppMuted(boolean muted) {
    }

    /** Stand-in helper: answers arrive on the main looper. */
    public static void onMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Stand-in helper: a load answers with an ad, or with this error where the ad unit id is empty. */
    public static LoadAdError loadError(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads") : null;
    }
}
