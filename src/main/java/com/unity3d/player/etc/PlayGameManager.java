/*
 * Wraps Google Play Games sign-in and leaderboards for one Activity. The constructor initializes
 * the SDK and silently checks whether the player is signed in, caching the answer in
 * isAuthenticated. showLeaderboard either uses that cached state or runs interactive sign-in
 * first; on both paths it submits the score before opening the leaderboard screen. viewVisibility
 * mirrors the sign-in state onto an optional view.
 */
package com.unity3d.player.etc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnSuccessListener;
import com.unity3d.player.R;

public class PlayGameManager {
    private boolean isAuthenticated = false;
    private final Activity activity;
    private View notSignInView;
    public GamesSignInClient mGamesSignInClient = null;

    public PlayGameManager(Activity activity) {
        this.activity = activity;
        PlayGamesSdk.initialize(activity);
        mGamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // The check is asynchronous, so isAuthenticated stays false until it completes; calls made
        // before then take the signed-out path.
        mGamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            isAuthenticated =
                    isAuthenticatedTask.isSuccessful() &&
                            isAuthenticatedTask.getResult().isAuthenticated();
        });
    }

    public void submitLeaderboardScore(String leaderboardId, int score) {
        // When the player is not signed in, the score is dropped rather than queued.
        if (isAuthenticated) {
            PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
        }
        viewVisibility();
    }


    private void getLeaderboards(String leaderboardId) {
        PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    // The activity receives the result back under request code 9004.
                    activity.startActivityForResult(intent, 9004);
                } catch (Exception e) {
                    // A failure to launch the leaderboard screen shows a dialog instead of
                    // propagating.
                    handleException(activity.getString(R.string.leaderboards_exception));
                }
            }
        });
    }

    public void showLeaderboard(String leaderboardId, int bestScore) {
        if (isAuthenticated) {
            submitLeaderboardScore(leaderboardId, bestScore);
            getLeaderboards(leaderboardId);
        } else {
            // Starts interactive sign-in. The score and leaderboard follow only if it ends signed
            // in.
            mGamesSignInClient.signIn().addOnCompleteListener(signInTask -> {
                isAuthenticated = signInTask.isSuccessful() &&
                        signInTask.getResult().isAuthenticated();
                if (isAuthenticated) {
                    submitLeaderboardScore(leaderboardId, bestScore);
                    getLeaderboards(leaderboardId);
                }
                viewVisibility();
            });
        }
    }

    private void viewVisibility() {
        if (notSignInView != null) {
            // Shows the view when signed in and hides it otherwise; does nothing while
            // notSignInView is null.
            notSignInView.setVisibility(isAuthenticated ? View.VISIBLE : View.GONE);
        }
    }

    // Displays an exception message.
    public void handleException(String message) {
        // Skips the dialog while the activity is finishing, because a dialog cannot be attached to
        // a window that is going away.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok, null)
                    .show();
        }
    }
}
