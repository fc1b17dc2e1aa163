/*
 * Only stores the Context of the latest broadcast in its public field; it takes no other action.
 */
package com.dalbefen.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserUnlockReceiver extends BroadcastReceiver {

    public Context context;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        this.context = ctx;
    }
}
