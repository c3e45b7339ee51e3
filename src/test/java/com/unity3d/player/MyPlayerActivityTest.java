/*
 * Drives MyPlayerActivity under Robolectric and checks its ads, consent, popups, leaderboard,
 * review, share, update check and deep link through log lines, dialogs, toasts and started
 * intents. start launches the app as the launcher would and idles the main looper, so every posted
 * callback has run. created stops after onCreate, leaving consent and ads missing, for the
 * fallback paths. The other helpers seed shared preferences or the install source before a launch,
 * because the activity reads them at startup.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.unity3d.player.databinding.PopupNativeAdBinding;
import com.unity3d.player.etc.AdManager;
import com.unity3d.player.etc.MyBannerAd;
import com.unity3d.player.etc.PopNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerActivityTest {
    private static final String GALAXY_STORE = "com.sec.android.app.samsungapps";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs everything waiting on the main looper, where ad loads, initialization and sign-in post
     * their answers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the lines of one tag whose message contains the text, so a test can require that a
     * step ran exactly once. For example, "Banner loaded" also matches "Banner loaded: " followed
     * by the unit id.
     */
    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(message)).count();
    }

    /**
     * The cast holds only while the manifest's launcher activity is MyPlayerActivity.
     */
    private static MyPlayerActivity start() throws Exception {
        return (MyPlayerActivity) Launch.launch(null).get();
    }

    /** Created, with nothing that it posted run yet: consent not gathered, no ad loaded. */
    private static MyPlayerActivity created() {
        return Robolectric.buildActivity(MyPlayerActivity.class).create().get();
    }

    private void playCount(int count) {
        // commit writes at once, so the count is in place before the activity starts. The file and
        // key must match the ones the activity reads.
        app.getSharedPreferences("appStorage", Activity.MODE_PRIVATE).edit().putInt("playCount", count).commit();
    }

    private void installedFromGalaxyStore() {
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), GALAXY_STORE, GALAXY_STORE);
    }

    private static Intent sharedText(Intent chooser) {
        // Shares go through a chooser, whose EXTRA_INTENT holds the actual send intent. The typed
        // getParcelableExtra needs API 33 or later.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    @Test
    public void startBuildsTheFrameGathersConsentAndLoadsTheAds() throws Exception {
        MyPlayerActivity activity = start();
        LinearLayout container = activity.findViewById(R.id.my_banner_ad);
        assertTrue(container.getChildAt(0) instanceof MyBannerAd);
        assertEquals(1, logged("UMP", "Consent information updated"));
        assertEquals(1, logged("Ads", "Mobile Ads SDK initialized"));
        assertEquals(1, logged("Ads", "Banner loaded"));
        assertEquals(1, logged("Ads", "Native ad loaded"));
        assertTrue(activity.rewardCanShowAd());
        // The play count is 0 when unset, so one launch must leave it at 1.
        assertEquals(1, app.getSharedPreferences("appStorage", Activity.MODE_PRIVATE).getInt("playCount", 0));
    }

    @Test
    public void privacyOptionsAreOfferedToUnityAndShown() throws Exception {
        MyPlayerActivity activity = start();
        // The message to Unity is checked through its line under the Unity log tag.
        assertEquals(1, logged("Unity", "@MainManager ShowPrivacy"));
        activity.privacy();
        idle();
        assertEquals(1, logged("UMP", "Privacy options form shown"));
        // No toast means the form raised no error.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void privacyFormErrorShowsAsToast() {
        // On a created activity no consent update has run, so the form fails and its error text
        // appears as a toast.
        created().privacy();
        idle();
        assertEquals("Privacy options form is not available until consent information is updated.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerLoadsAtScreenWidthAndFollowsTheActivity() throws Exception {
        ActivityController<? extends Activity> controller = Launch.launch(null);
        LinearLayout container = controller.get().findViewById(R.id.my_banner_ad);
        View adView = ((MyBannerAd) container.getChildAt(0)).getChildAt(0);
        // Heights are in pixels. At Robolectric's default mdpi density one dp is one pixel, so 50
        // here is 50 dp.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, adView.getLayoutParams().width);
        assertEquals(50, adView.getLayoutParams().height);
        assertEquals(1, logged("Ads", "Banner loaded: " + app.getString(R.string.banner_id)));
        // Each lifecycle step must reach the banner exactly once.
        controller.pause();
        assertEquals(1, logged("Ads", "Banner paused"));
        controller.resume();
        assertEquals(1, logged("Ads", "Banner resumed"));
        controller.pause().stop().destroy();
        assertEquals(1, logged("Ads", "Banner destroyed"));
    }

    @Test
    public void bannerSizeNames() {
        MyPlayerActivity activity = created();
        // Each name maps to a height in pixels, and an unknown name such as OTHER gets 50.
        String[] names = {"FULL_BANNER", "LARGE_BANNER", "MEDIUM_RECTANGLE", "LEADERBOARD", "ADAPTIVE", "OTHER"};
        int[] heights = {60, 100, 250, 90, 70, 50};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], heights[i], new MyBannerAd(activity, names[i]).getLayoutParams().height);
        }
        // The qualifier applies only to activities created after it, so a fresh activity is built
        // for the landscape height.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(32, new MyBannerAd(created(), "ADAPTIVE").getLayoutParams().height);
    }

    @Test
    public void failedLoadsLeaveNothingToShow() {
        MyPlayerActivity activity = created();
        AdManager adManager = new AdManager(activity);
        // Empty ad unit ids make every load fail. Nothing is then loaded to show: no rewarded ad,
        // no popup on restart, and quit returns false.
        adManager.popNativeAd = new PopNativeAd(activity, "");
        adManager.popNativeAd.loadNativeAd();
        adManager.loadRewardedAd("");
        idle();
        assertNull(adManager.mRewardedAd);
        adManager.onRestart();
        assertFalse(adManager.popNativeAd.isShowing());
        assertFalse(adManager.quit());
    }

    @Test
    public void bindingNamesTheMissingView() {
        // An empty NestedScrollView has none of the views the binding needs. The message names the
        // view it failed on by its full resource name.
        NullPointerException error = assertThrows(NullPointerException.class,
                () -> PopupNativeAdBinding.bind(new NestedScrollView(app)));
        assertEquals("Missing required view with ID: com.unity3d.player:id/bottom_layout", error.getMessage());
    }

    @Test
    public void rewardedAdRewardsUnityAndLoadsTheNext() throws Exception {
        MyPlayerActivity activity = start();
        // show runs its callbacks at once, so the reward reaches Unity and the spent ad leaves
        // nothing to show. Idling then runs the next load, which logs the second "Rewarded ad
        // loaded" after the startup one.
        activity.showRewardedAd();
        assertEquals(1, logged("Unity", "@GameManager RewardAd"));
        assertFalse(activity.rewardCanShowAd());
        idle();
        assertTrue(activity.rewardCanShowAd());
        assertEquals(2, logged("Ads", "Rewarded ad loaded"));
    }

    @Test
    public void restartShowsThePopupWhoseBackKeySwitchesToQuitModeAndCloseDismisses() throws Exception {
        ActivityController<? extends Activity> controller = Launch.launch(null);
        MyPlayerActivity activity = (MyPlayerActivity) controller.get();
        // callRestart opens the popup without its quit button. Back inside the popup keeps it open
        // and reveals quit, and another callRestart hides quit again.
        activity.callRestart();
        PopNativeAd popup = (PopNativeAd) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.binding.quit.getVisibility());
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.binding.quit.getVisibility());
        activity.callRestart();
        assertEquals(View.GONE, popup.binding.quit.getVisibility());
        // Close only dismisses: the activity keeps running and the large native ad view stays
        // visible.
        popup.binding.close.performClick();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, popup.binding.nativeAdLargeView.getVisibility());
        // A real restart through the lifecycle shows the same popup again.
        controller.pause().stop().restart();
        assertTrue(popup.isShowing());
    }

    @Test
    public void backShowsThePopupInQuitModeWhoseQuitFinishes() throws Exception {
        MyPlayerActivity activity = start();
        activity.callBackPressed();
        PopNativeAd popup = (PopNativeAd) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.binding.quit.getVisibility());
        popup.binding.quit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithNoAdAsksBeforeQuitting() {
        MyPlayerActivity activity = created();
        // With no ad loaded, back asks through an alert dialog, and its positive button finishes
        // the activity once the looper runs.
        activity.callBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the Game?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportScoreSignsInSubmitsAndOpensTheLeaderboard() throws Exception {
        // Seeds bestScore in the file where Unity keeps PlayerPrefs, named after the package plus
        // .v2.playerprefs. The leaderboard intent must carry that 42 as its score.
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Activity.MODE_PRIVATE)
                .edit().putInt("bestScore", 42).commit();
        MyPlayerActivity activity = start();
        activity.reportScore();
        // Lets the posted sign-in finish before the leaderboard intent is checked.
        idle();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9004, opened.requestCode);
        assertEquals(app.getString(R.string.leaderboard_high_score),
                opened.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertEquals(42, opened.intent.getLongExtra("com.google.android.gms.games.SCORE", 0));
    }

    @Test
    public void leaderboardThatCannotOpenShowsTheDialog() throws Exception {
        MyPlayerActivity activity = start();
        // With activity checks on, starting an activity that no installed app handles throws. The
        // leaderboard therefore cannot open, and the error dialog appears instead.
        shadowOf(app).checkActivities(true);
        activity.reportScore();
        idle();
        assertEquals(app.getString(R.string.leaderboards_exception),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void reviewOnCountOneGoesToTheGalaxyStoreWhenInstalledFromIt() throws Exception {
        playCount(1);
        installedFromGalaxyStore();
        // The installed store app declares in-app review support through its metadata flag, which
        // the activity checks before asking the store.
        PackageInfo store = new PackageInfo();
        store.packageName = GALAXY_STORE;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = GALAXY_STORE;
        store.applicationInfo.metaData = new Bundle();
        store.applicationInfo.metaData.putInt(GALAXY_STORE + ".review.inappReview", 1);
        shadowOf(app.getPackageManager()).installPackage(store);
        MyPlayerActivity activity = start();
        // get(0) expects the review request to be the first broadcast of the launch.
        Intent request = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(GALAXY_STORE + ".REQUEST_INAPP_REVIEW_AUTHORITY", request.getAction());
        assertEquals(app.getPackageName(), request.getStringExtra("callerPackage"));
        // Plays the store's answer, granting authority and giving a deep link, which the activity
        // must then open inside the store's package.
        app.sendBroadcast(new Intent(GALAXY_STORE + ".RESPONSE_INAPP_REVIEW_AUTHORITY")
                .putExtra("hasAuthority", true).putExtra("deeplinkUri", "samsungapps://AppRating/x"));
        idle();
        Intent deepLink = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("samsungapps://AppRating/x"), deepLink.getData());
        assertEquals(GALAXY_STORE, deepLink.getPackage());
    }

    @Test
    public void shareOnCountThreeAndOnCallNamesTheStore() throws Exception {
        playCount(3);
        // A play count of 3 makes the launch share a Play Store link by itself. Once the install
        // source is the Galaxy Store, share links there instead.
        MyPlayerActivity activity = start();
        Intent send = sharedText(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://play.google.com/store/apps/details?id=com.unity3d.player", send.getStringExtra(Intent.EXTRA_TEXT));
        installedFromGalaxyStore();
        activity.share();
        send = sharedText(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://galaxystore.samsung.com/detail/com.unity3d.player", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateCheckRunsAtStartAndEndsWithoutThePlayStore() throws Exception {
        start();
        // The update check logs its error once and shows no update dialog.
        assertEquals(1, logged("PlayCore", "AppUpdateService : onError(-9)"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reviewOnCountOneModuloFiveGoesToGoogleElsewhere() throws Exception {
        // 6 leaves 1 modulo 5, as 1 does, so the review runs. Because the app was not installed
        // from the Galaxy Store, the review goes to Play's review service and nothing is
        // broadcast.
        playCount(6);
        start();
        assertEquals(1, logged("PlayCore", "ReviewService : requestInAppReview"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void uriExtraOpensTheDeepLink() throws Exception {
        // A uri extra on the launcher intent makes startup open it with ACTION_VIEW.
        Activity activity = Launch.launch(new Intent().putExtra("uri", "https://example.com/level/3")).get();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/level/3"), view.getData());
    }
}
