/*
 * Passes the activity's results and its destruction on to GooglePlugin's static handlers, while
 * keeping UnityPlayerActivity's own handling of both.
 */
package com.telvalix.dz;

import android.content.Intent;

import com.telvalix.dz.third.GooglePlugin;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity runs in it, and it hands the results that GooglePlugin waits for
 * (the sign-in screen's result, the end of the activity) on to the plug-in.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the plug-in after Unity's own handling, whatever its request code.
        GooglePlugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The plug-in shuts down before super.onDestroy(), while the activity is still alive.
        GooglePlugin.onDestroy();
        super.onDestroy();
    }
}
