// Stand-in for Play Games Services v2 (not served): the SDK's start.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    /**
     * Does nothing in this stub, whereas the real call initializes the Play Games SDK.
     */
    public static void initialize(Context context) {
    }
}
