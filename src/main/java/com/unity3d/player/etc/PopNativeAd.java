/*
 * A non-cancelable dialog that shows one native ad and doubles as an exit prompt. loadNativeAd
 * fetches an ad and binds it into the template view. showAd opens the dialog with the quit button
 * hidden, and quitAd opens it with the button shown; both open it only once an ad is bound. Close
 * dismisses and rebinds the ad, quit dismisses and finishes the activity, and the back key routes
 * to quitAd.
 */
package com.unity3d.player.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.unity3d.player.databinding.PopupNativeAdBinding;

public class PopNativeAd extends Dialog {
    private final Activity activity;
    private AdLoader adLoader;
    private NativeAd mNativeAd;
    public PopupNativeAdBinding binding;
    private final String nativeId;

    public void showAd() {
        if (binding == null) return;
        // The scroll reset and quit-button change run on both paths, so an already open dialog
        // switches modes without reopening.
        if (isShowing()) {
            binding.scroll.scrollTo(0, 0);
            binding.quit.setVisibility(View.GONE);
            return;
        }
        binding.scroll.scrollTo(0, 0);
        binding.quit.setVisibility(View.GONE);
        if (binding.nativeAdLargeView.getNativeAd() != null) {
            show();
        }
    }

    /**
     * Returns true when the dialog is showing with its quit button. Returns false when no ad is
     * bound, leaving the caller to quit on its own.
     */
    public boolean quitAd() {
        if (binding == null) return false;

        if (isShowing()) {
            binding.scroll.scrollTo(0, 0);
            binding.quit.setVisibility(View.VISIBLE);
            return true;
        }
        binding.scroll.scrollTo(0, 0);
        binding.quit.setVisibility(View.VISIBLE);
        if (binding.nativeAdLargeView.getNativeAd() != null) {
            show();
            return true;
        }
        return false;
    }

    public PopNativeAd(Activity activity, String nativeId) {
        super(activity);
        this.activity = activity;
        this.nativeId = nativeId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated without a parent; the dialog's content view is the layout root.
        binding = PopupNativeAdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Once an ad is cached, loadNativeAd only rebinds it instead of requesting a new
                // one.
                if (nativeId != null) {
                    loadNativeAd();
                }
            }
        });
        binding.quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                activity.finish();
            }
        });

        // With cancel disabled and every key event consumed by returning true, neither back nor an
        // outside touch can dismiss the dialog; back turns it into the quit prompt instead.
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    quitAd();
                }
                return true;
            }
        });
    }

    public void loadNativeAd() {
        if (nativeId == null) return;
        // Reuses the cached ad. destroy clears the cache, so the next call after destroy requests
        // a fresh ad.
        if (mNativeAd != null) {
            binding.nativeAdLargeView.setNativeAd(mNativeAd);
            return;
        }

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(activity, nativeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                            // isLoading is false once the loader has finished its requests; only
                            // then is the ad stored and bound.
                            if (!adLoader.isLoading()) {
                            mNativeAd = nativeAd;
                            binding.nativeAdLargeView.setNativeAd(mNativeAd);
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("NativeAd", "onAdFailedToLoad: " + loadAdError);
                    }
                })
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    public void destroy() {
        // Only the cached ad is released; the dialog and its binding stay usable, and a later
        // loadNativeAd fetches a new ad.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }


    }

}
