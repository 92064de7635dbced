package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view. It draws nothing; UnitySendMessage logs each message
 * under the tag "Unity" as "gameObject.method: text", so a run shows what the game would receive.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("Unity", gameObject + "." + method + ": " + text);
    }
}
