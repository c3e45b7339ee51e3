/*
 * Hosts the Unity player and adds ads, consent, leaderboards, store reviews, sharing and update
 * prompts around it. onCreate builds the games-services and ad managers, places a banner view over
 * the Unity frame, then gathers ad consent on the UI thread. Once consent allows ad requests,
 * initialize runs once: it starts the ads SDK, opens an optional launch URI, offers an update and
 * advances a play counter that triggers review or share prompts. Public methods such as
 * showRewardedAd, privacy, reportScore, callBackPressed and callRestart move their work onto the
 * UI thread and report results to Unity with UnitySendMessage. The activity lifecycle callbacks
 * are forwarded to AdManager.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.unity3d.player.etc.AdManager;
import com.unity3d.player.etc.GoogleMobileAdsConsentManager;
import com.unity3d.player.etc.MyBannerAd;
import com.unity3d.player.etc.PlayGameManager;
import com.unity3d.player.etc.PopNativeAd;

public class MyPlayerActivity extends UnityPlayerActivity {
    /**
     * Created in onCreate, before any other member uses it. It holds the native, banner and
     * rewarded ads, and the lifecycle methods null-check it before forwarding.
     */
    private AdManager adManager;
    private AppUpdateManager appUpdateManager;
    private PlayGameManager playGameManager;
    /**
     * Assigned only inside the UI-thread runnable posted in onCreate, so privacy depends on that
     * runnable having already run.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * On API 30 and later this asks the install source for the initiating package; older versions
     * use getInstallerPackageName. It returns null when the source is unknown or the lookup
     * throws, and every caller treats null like the default store.
     */
    private String getInstallerName() {
        String installerPackageName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                installerPackageName = getPackageManager().getInstallSourceInfo(getPackageName()).getInitiatingPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
        }
        return installerPackageName;
    }

    /**
     * Reads the stored count before incrementing it. Counts of 1, 6, 11 and so on ask for a
     * review. Counts of 3, 13, 23 and so on open the share sheet. On first launch the count is 0,
     * so nothing is shown and 1 is stored.
     */
    private void checkPlayCount() {
        SharedPreferences preferences = getSharedPreferences("appStorage", Activity.MODE_PRIVATE);
        int count = preferences.getInt("playCount", 0);
        // The review branch is tested first, but the two branches never collide: a count of 11
        // gives 11 % 5 = 1, so it asks for a review, while a count of 13 gives 13 % 5 = 3, so it
        // falls to 13 % 10 = 3 and shares.
        if (count % 5 == 1) {
            String installerName = getInstallerName();
            if (installerName != null) {
                if (installerName.contains("com.sec.android.app.samsungapps")) {
                    samsungInappReview();
                } else {
                    googleInappReview();
                }
            } else {
                googleInappReview();
            }
        } else if (count % 10 == 3) {
            share();
        }
        // The increment happens whether or not a prompt was shown, so each call advances the
        // counter by exactly one.
        preferences.edit().putInt("playCount", ++count).apply();
    }

    /**
     * Requests ReviewInfo asynchronously and launches the flow only when that task succeeds; a
     * failed request ends silently.
     */
    public void googleInappReview() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(this, reviewInfo);
            }
        });
    }

    /**
     * Proceeds through three guarded stages, and each failure logs and returns. It checks this
     * app's own package info. It then reads the review-version metadata from the other store's
     * package. Finally it broadcasts an authority request and listens for the reply.
     */
    public void samsungInappReview() {
        try {
            getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("inappLog", "PackageManager.NameNotFoundException " + getPackageName());
            return;
        }

        try {
            Bundle metadata = getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA).metaData;
            // A missing metadata key defaults to 0, so it is treated the same as a store that does
            // not support in-app review.
            int inAppReviewVersion = metadata.getInt("com.sec.android.app.samsungapps.review.inappReview", 0);
            if (inAppReviewVersion == 0) {
                Log.i("inappLog", "inappReviewVersion");
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i("inappLog", "PackageManager.NameNotFoundException " + "com.sec.android.app.samsungapps");
            return;
        }

        try {
            Intent intent = new Intent("com.sec.android.app.samsungapps.REQUEST_INAPP_REVIEW_AUTHORITY");
            intent.setPackage("com.sec.android.app.samsungapps");
            intent.putExtra("callerPackage", getPackageName());
            sendBroadcast(intent);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sec.android.app.samsungapps.RESPONSE_INAPP_REVIEW_AUTHORITY");
            // The receiver unregisters itself on the first response, so each call handles at most
            // one reply. The deeplink opens only when errorCode is 0, hasAuthority is true and
            // isRegistered is false.
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.i("inappLog", "Authority checked. Got response");
                    unregisterReceiver(this);
                    boolean hasAuthority = intent.getBooleanExtra("hasAuthority", false);
                    boolean isRegistered = intent.getBooleanExtra("isRegistered", false);
                    int errorCode = intent.getIntExtra("errorCode", 0);
                    Log.i("inappLog", "hasAuthority: " + hasAuthority);
                    Log.i("inappLog", "errorCode: " + errorCode);
                    if (errorCode == 0) {
                        String deeplinkUri = intent.getStringExtra("deeplinkUri");
                        Log.i("inappLog", "deeplinkUri: " + deeplinkUri);
                        if (hasAuthority && !isRegistered) {
                            Intent deeplinkIntent = new Intent();
                            deeplinkIntent.setData(Uri.parse(deeplinkUri));
                            deeplinkIntent.setPackage("com.sec.android.app.samsungapps");
                            deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            startActivity(deeplinkIntent);
                        }
                    }
                }
            };
            // From API 33, receivers registered at runtime must declare whether they are exported.
            // RECEIVER_EXPORTED lets the store package's response broadcast reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, intentFilter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, intentFilter);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.i("inappLog", "SecurityException " + getPackageName());
            return;
        }
    }

    /**
     * Any exception is caught, including the case where no app handles the scheme, so callers can
     * pass store URIs without checking first.
     */
    private void openUri(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a plain-text send intent whose text defaults to the Play listing URL. A chooser with
     * no title then lets the user pick the target app.
     */
    public void share() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
        intent.setType("text/plain");

        String installerName = getInstallerName();
        if (installerName != null) {
            Log.d("installerName", installerName);
            if (installerName.contains("com.sec.android.app.samsungapps")) {
                // Putting the same extra key a second time replaces the Play link, so only one URL
                // is shared.
                intent.putExtra(Intent.EXTRA_TEXT, "https://galaxystore.samsung.com/detail/" + getPackageName());
            }
        }
        startActivity(Intent.createChooser(intent, null));
    }

    private void inAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.app_update_exists)
                        .setPositiveButton(R.string.app_update_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String installerName = getInstallerName();
                                if (installerName != null) {
                                    if (installerName.contains("com.sec.android.app.samsungapps")) {
                                        openUri("samsungapps://ProductDetail/" + getPackageName());
                                    } else {
                                        openUri("market://details?id=" + getPackageName());
                                    }
                                } else {
                                    openUri("market://details?id=" + getPackageName());
                                }
                            }
                        }).setNegativeButton(R.string.app_update_cancel, null);
                builder.show();
            }
        });
    }


    /**
     * initialize can be reached twice at startup: once directly in onCreate's runnable and again
     * from the consent callback. This flag makes the second call a no-op.
     */
    private boolean isInitialize = false;

    private void initialize() {
        if (!isInitialize) {
            isInitialize = true;

            // The ads SDK is started before the launch URI, update and play-count steps, so those
            // steps run after ads have been initialized.
            adManager.initializeMobileAdsSdk();

            Intent intent = getIntent();
            // The optional "uri" string extra on the launching intent is opened at most once per
            // activity instance; a missing or empty value is ignored.
            String uriString = intent.getStringExtra("uri");
            if (uriString != null && !uriString.equals("")) {
                openUri(uriString);
            }

            inAppUpdate();

            checkPlayCount();
        }
    }

    /**
     * Returns true only while AdManager holds a loaded rewarded ad.
     */
    public boolean rewardCanShowAd() {
        return adManager.mRewardedAd != null;
    }

    public void showRewardedAd() {
        if (adManager.mRewardedAd == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adManager.mRewardedAd.show(MyPlayerActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        UnityPlayer.UnitySendMessage("@GameManager", "RewardAd", "");
                        adManager.loadRewardedAd(getString(R.string.rewarded_id));
                    }
                });
            }
        });
    }

    /**
     * Shows the consent privacy-options form on the UI thread. If the form reports an error, its
     * message is shown as a short toast.
     */
    public void privacy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleMobileAdsConsentManager.showPrivacyOptionsForm(MyPlayerActivity.this, formError -> {
                    if (formError != null) {
                        Toast.makeText(MyPlayerActivity.this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Reads "bestScore" from the preferences file named after the package plus ".v2.playerprefs",
     * defaulting to 0. The value is captured before the leaderboard call is posted to the UI
     * thread.
     */
    public void reportScore() {
        SharedPreferences preferences = getSharedPreferences(getPackageName() + ".v2.playerprefs", Activity.MODE_PRIVATE);
        int score = preferences.getInt("bestScore", 0);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playGameManager.showLeaderboard(getString(R.string.leaderboard_high_score), score);
            }
        });
    }

    /**
     * AdManager gets the first chance to handle the back press: when quit() returns true, no
     * dialog is shown. Otherwise a confirmation dialog asks whether to quit, and OK finishes the
     * activity.
     */
    public void callBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adManager != null) {
                    if (adManager.quit()) {
                        return;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MyPlayerActivity.this);
                builder.setMessage("Do you want to quit the " + getResources().getString(R.string.app_name) + "?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
    }

    /**
     * Lets the game trigger the same AdManager restart handling that onRestart performs, run on
     * the UI thread and skipped while adManager is null.
     */
    public void callRestart() {
        if (adManager != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adManager.onRestart();
                }
            });
        }
    }

    /**
     * Managers must exist before the banner is attached. The banner is placed inside the inflated
     * my_banner_ad layout, and that layout is added to the Unity player's frame layout so it draws
     * over the game.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playGameManager = new PlayGameManager(this);
        adManager = new AdManager(this);
        adManager.popNativeAd = new PopNativeAd(this, getString(R.string.native_id));

        adManager.myBannerAd = new MyBannerAd(this, "BANNER");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bannerView = inflater.inflate(R.layout.my_banner_ad, null);
        LinearLayout myBannerAdLayout =  bannerView.findViewById(R.id.my_banner_ad);
        myBannerAdLayout.addView(adManager.myBannerAd);
        mUnityPlayer.getFrameLayout().addView(bannerView);

        // canRequestAds is checked immediately as well as in the callback. When consent from an
        // earlier session already allows ads, startup does not wait for the form; the isInitialize
        // flag absorbs the repeat call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
                googleMobileAdsConsentManager.gatherConsent(MyPlayerActivity.this, formError -> {
                    if (formError != null) {
                        // Consent not obtained in current session.
                        Log.w("ConsentManager", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                    }
                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        initialize();
                    }
                    // When privacy options are required, the "@MainManager" Unity object receives
                    // "ShowPrivacy".
                    if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
                        UnityPlayer.UnitySendMessage("@MainManager", "ShowPrivacy", "");
                    }
                });

                if (googleMobileAdsConsentManager.canRequestAds()) {
                    initialize();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adManager != null) {
            adManager.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.onResume();
        }
    }

    /**
     * Here and in onDestroy, AdManager is notified before super, while onResume and onRestart
     * notify it after super. Ad work is therefore wound down before the activity pauses or ends
     * and resumed after it is active again.
     */
    @Override
    protected void onPause() {
        if (adManager != null) {
            adManager.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.onDestroy();
        }
        super.onDestroy();
    }
}
