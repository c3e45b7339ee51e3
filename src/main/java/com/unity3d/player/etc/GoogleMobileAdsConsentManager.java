/*
 * Wraps UMP's ConsentInformation in one helper per application context and runs the consent flow
 * through it. gatherConsent asks for a consent information update. Only when that update succeeds
 * does it load and show the form, and only where UMP requires one. The same listener gets either
 * the update error or the form's result. canRequestAds, isPrivacyOptionsRequired and the privacy
 * options form all depend on the state that update leaves, so call them after gatherConsent has
 * reported back.
 */
package com.unity3d.player.etc;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent for ads through the User Messaging Platform. There is one manager for
 * the app, and ads may be requested only once it says so.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;
    private final Context context;
    private final ConsentInformation consentInformation;

    /** Told once consent gathering ends, with the error, or null when there was none. */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private GoogleMobileAdsConsentManager(Context context) {
        this.context = context;
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        // Any activity passed in becomes its application context, so the singleton never holds an
        // activity. The comparison is by reference, so instance is rebuilt only when a different
        // context object arrives.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new GoogleMobileAdsConsentManager(app);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Updates the consent information, then shows the consent form where it is required. The
     * listener hears the first error, or null once the form is done with.
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // An update error goes straight to the listener and skips the form.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    /**
     * Errors, such as the form not being available before consent information has been updated,
     * reach the listener instead of being thrown.
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
