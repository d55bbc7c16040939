// Stand-in for Unity's player (the host engine cannot run here): it holds the current activity
// and, for UnitySendMessage, logs the message under the tag "Unity" instead of calling C#.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
