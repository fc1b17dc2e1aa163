/*
 * Handles banner row buttons for the scan adapter. Thanks shows a long toast. Master removes the
 * clicked banner card from the adapter's items.
 */
package com.dalbefen.stopbadapp.antispy;

import android.widget.Toast;

import com.stopbadapp.antispy.R;

final class ThanksAndMasterListener implements MasterCallback {

    final ScanCardAdapter owner;

    ThanksAndMasterListener(ScanCardAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onThanksClicked() {
        Toast.makeText(owner.context, R.string.ad_thanks_tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMasterClicked(BannerCard bannerCard) {
        int position = owner.items.indexOf(bannerCard);
        // A check of greater than zero ignores a card that is not in the list (-1) and never
        // removes the header at position 0. The static flagStored is set only when a card is
        // actually removed.
        if (position > 0) {
            owner.items.remove(position);
            owner.notifyItemRemoved(position);
            ScanCardAdapter.flagStored = true;
        }
    }
}
