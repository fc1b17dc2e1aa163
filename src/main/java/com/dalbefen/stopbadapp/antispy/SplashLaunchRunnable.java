/*
 * Ends the splash screen by starting MainActivity with the launch intent's action and extras
 * copied over, then finishing the splash activity.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Intent;
import android.os.Bundle;

final class SplashLaunchRunnable
    implements Runnable
{

    final SplashActivity activity;
    final Intent intent;

    SplashLaunchRunnable(SplashActivity splashactivity, Intent intent1)
    {
        activity = splashactivity;
        intent = intent1;
    }

    public final void run()
    {
        Intent intent1 = new Intent(activity, MainActivity.class);
        // A null launch intent simply starts MainActivity with no action or extras.
        if(intent != null)
        {
            intent1.setAction(intent.getAction());
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                intent1.putExtras(bundle);
            }
        }
        activity.startActivity(intent1);
        // Finishing the splash keeps back navigation from returning to it.
        activity.finish();
    }
}
