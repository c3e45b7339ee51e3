// Stand-in for Play Games Services v2 (not served): keeps each leaderboard's best score; its intent names the leaderboard and carries that score.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final SharedPreferences store;

    LeaderboardsClient(SharedPreferences store) {
        this.store = store;
    }

    public void submitScore(String leaderboardId, long score) {
        // Unlike Play Games, which sends scores to its servers, this stub only keeps the highest
        // score locally.
        if (score > store.getLong(leaderboardId, Long.MIN_VALUE)) {
            store.edit().putLong(leaderboardId, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId)
                .putExtra("com.google.android.gms.games.SCORE", store.getLong(leaderboardId, 0)));
    }
}
