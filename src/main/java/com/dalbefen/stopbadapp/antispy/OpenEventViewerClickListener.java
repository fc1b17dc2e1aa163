/*
 * A click handler owned by ScanCardAdapter. It reads the adapter's context field when clicked, not
 * when built, so the intent uses whatever context the adapter holds at that moment.
 */
package com.dalbefen.stopbadapp.antispy;

import android.content.Intent;
import android.view.View;

final class OpenEventViewerClickListener implements View.OnClickListener {

    final ScanCardAdapter owner;

    OpenEventViewerClickListener(ScanCardAdapter adapter) {
        owner = adapter;
    }

    /**
     * Any click opens EventViewerActivity from the adapter's context. The clicked view is not
     * used.
     */
    @Override
    public final void onClick(View view) {
        owner.context.startActivity(new Intent(owner.context, EventViewerActivity.class));
    }
}
