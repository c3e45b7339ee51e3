// Stand-in for Play Games Services v2 (not served): the player is signed out until signIn().
package com.google.android.gms.games;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private final SharedPreferences store;

    GamesSignInClient(SharedPreferences store) {
        this.store = store;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(store.getBoolean("signedIn", false)));
    }

    public Task<AuthenticationResult> signIn() {
        store.edit().putBoolean("signedIn", true).apply();
        return isAuthenticated();
    }
}
