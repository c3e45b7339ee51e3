// Stand-in for Play Games Services v2 (not served): the clients, whose state is kept in the app's "play_games" preferences.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(store(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(store(activity));
    }

    static SharedPreferences store(Activity activity) {
        return activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }
}
