/*
 * Builds its whole look in code: a white vertical card with a 20 sp black headline view over a
 * dark grey body view. setNativeAd copies the ad's two texts, keeps the ad for getNativeAd and
 * makes the card visible. getNativeAd gives null before the first bind.
 */
package com.unity3d.player.etc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows the bound native ad, its headline over its body. It stays hidden until an ad is bound.
 */
public class NativeTemplateView extends LinearLayout {
    private final TextView headline;
    private final TextView body;
    private NativeAd nativeAd;

    public NativeTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        headline = new TextView(context);
        headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        headline.setTextColor(Color.BLACK);
        body = new TextView(context);
        body.setTextColor(Color.DKGRAY);
        addView(headline);
        addView(body);
        setVisibility(GONE);
    }

    /**
     * Binding again replaces the texts and the kept ad. The earlier ad is not destroyed here, so
     * that stays with the caller.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        setVisibility(VISIBLE);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
