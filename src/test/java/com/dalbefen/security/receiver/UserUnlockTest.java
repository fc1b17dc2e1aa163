/*
 * Checks that the receiver registered for ACTION_USER_UNLOCKED keeps the context it was handed,
 * the application's base context, once the main looper has delivered the broadcast.
 */
package com.dalbefen.security.receiver;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalbefen.test.AppTest;

import org.junit.Test;

public class UserUnlockTest extends AppTest {

    @Test
    public void unlockBroadcastLeavesTheReceiverWithItsContext() {
        Intent unlocked = new Intent(Intent.ACTION_USER_UNLOCKED);
        UserUnlockReceiver receiver = (UserUnlockReceiver) shadowOf(app()).getReceiversForIntent(unlocked).get(0);
        app().sendBroadcast(unlocked);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(app().getBaseContext(), receiver.context);
    }
}
