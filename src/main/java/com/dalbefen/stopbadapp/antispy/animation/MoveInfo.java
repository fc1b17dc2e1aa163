package com.dalbefen.stopbadapp.antispy.animation;

import android.support.v7.widget.fd;

/**
 * One queued move of a holder from (fromX, fromY) to (toX, toY).
 */
final class MoveInfo {

    fd holder;
    int fromX, fromY, toX, toY;

    MoveInfo(fd holder, int fromX, int fromY, int toX, int toY) {
        this.holder = holder;
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
