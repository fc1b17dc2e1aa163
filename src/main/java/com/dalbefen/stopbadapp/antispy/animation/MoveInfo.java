/*
 * A mutable record whose package-private fields are set once in the constructor; it stores the
 * holder and two coordinate pairs and has no behaviour.
 */
package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * One queued move of a holder from (fromX, fromY) to (toX, toY).
 */
final class MoveInfo {

    ViewHolder holder;
    int fromX, fromY, toX, toY;

    MoveInfo(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        this.holder = holder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
