// Stand-in for the User Messaging Platform (not served): one consent information an app, for a user whose consent is in hand; forms answer on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        if (consentInformation == null || consentInformation.app != app) {
            consentInformation = new ConsentInformation(app);
        }
        return consentInformation;
    }

    /** The consent is in hand, so no consent form is required. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        boolean available = getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!available) {
                listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not available until consent information is updated."));
                return;
            }
            // No form is displayed here, unlike UMP; this stub only logs and reports a dismissal
            // without error.
            Log.i("UMP", "Privacy options form shown");
            listener.onConsentFormDismissed(null);
        });
    }
}
