/*
 * Stand-in for the shrunk Play services banner ad view (AdView), the type of
 * MainActivity.adInterstitial. A plain View: no ads are loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class g extends View {

    public g(Context context) {
        super(context);
    }
}
