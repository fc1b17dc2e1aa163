/*
 * Calls SplashLaunchRunnable's run directly inside onCreate, on the calling thread, passing this
 * activity and the intent that launched it.
 */
package com.dalbefen.stopbadapp.antispy;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher activity: hands its intent's action and extras on to MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SplashLaunchRunnable(this, getIntent()).run();
    }
}
