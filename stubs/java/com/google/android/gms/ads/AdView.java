/*
 * Stand-in for the Play services banner ad view, the type of MainActivity.adInterstitial. A plain
 * View: no ads are loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, unlike Play services' AdView, a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
