// Stand-in for the Unity engine's UnityPlayer: an empty frame for the game, and messages to the C# side logged.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer {
    private final FrameLayout frameLayout;

    public UnityPlayer(Context context) {
        frameLayout = new FrameLayout(context);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
