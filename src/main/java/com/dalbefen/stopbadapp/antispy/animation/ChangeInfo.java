/*
 * Fields are package-private and not final, so classes in this package can read or overwrite them
 * after construction. ChangeNewHolderListener reads newHolder from it.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * One queued change: the old and new holder and the old holder's start and end positions.
 */
final class ChangeInfo {

    ViewHolder oldHolder;
    ViewHolder newHolder;
    int fromX, fromY, toX, toY;

    ChangeInfo(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        this.oldHolder = oldHolder;
        this.newHolder = newHolder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
