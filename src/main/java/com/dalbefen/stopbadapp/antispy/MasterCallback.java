/*
 * Callback for a banner row's two buttons: thanks, and master, which also receives the row's
 * banner card.
 */
package com.dalbefen.stopbadapp.antispy;

public interface MasterCallback {
    void onThanksClicked();
    void onMasterClicked(BannerCard bannerCard);
}
