/*
 * Sets timerFired once 200 ms pass after armTimer, so a quick tap can be told from a held touch.
 */
package com.simple.puzzle;

import android.os.Handler;
import android.os.Message;

final class ClickDelayHandler extends Handler {
    boolean timerFired = false;

    @Override
    public final void handleMessage(Message msg) {
        timerFired = true;
    }

    public final void armTimer() {
        timerFired = false;
        // Drops any earlier pending timer so that the 200 ms window restarts.
        removeMessages(0);
        sendMessageDelayed(obtainMessage(0), 200);
    }
}
