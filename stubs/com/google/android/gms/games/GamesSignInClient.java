// Stand-in for Play Games Services v2 (not served): the player is signed out until signIn() ends.
package com.google.android.gms.games;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private final SharedPreferences store;

    GamesSignInClient(SharedPreferences store) {
        this.store = store;
    }

    /**
     * Answers at once from a stored flag here, while Play Games checks the account itself.
     */
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(store.getBoolean("signedIn", false)));
    }

    // The interactive sign-in ends later, on the main looper, signed in.
    public Task<AuthenticationResult> signIn() {
        TaskCompletionSource<AuthenticationResult> signIn = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            store.edit().putBoolean("signedIn", true).apply();
            signIn.setResult(new AuthenticationResult(true));
        });
        return signIn.getTask();
    }
}
