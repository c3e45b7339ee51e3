// Stand-in for the User Messaging Platform (not served): the app's consent information; privacy options are required once it is updated.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    final Context app;
    private boolean updated;

    ConsentInformation(Context app) {
        this.app = app;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        // Unlike UMP, which asks a server and may call the failure listener, this stub always
        // succeeds.
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            Log.i("UMP", "Consent information updated");
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        // Always true here, whereas UMP answers from the user's consent status.
        return true;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return updated ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED, UNKNOWN
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
