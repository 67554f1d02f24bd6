/*
 * Tracks an app-wide session timeout in static state shared by every caller. Nothing happens until
 * setTimeoutMillis sets a positive value. Each startTimer call then either reports an immediate
 * timeout, if more than the timeout has passed since the previous call, or restarts a countdown of
 * the full timeout. When the countdown ends, the session start is reset and the listener is
 * notified.
 */
package com.oracle.expenses;

import android.app.Application;
import android.os.CountDownTimer;

public class App extends Application {

    /**
     * Zero or negative, including the default -1, makes startTimer return without starting
     * anything.
     */
    private static long timeoutMillis =  -1;
    /**
     * Time of the last call that restarted the countdown. Zero means no session is running.
     */
    private static long sessionStartMillis;
    private static CountDownTimer timer;

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public static void startTimer(final TimeoutListener listener) {
        long currentTimeMillis = System.currentTimeMillis();

        if (timeoutMillis <= 0) {
            return;
        }

        if (timer != null) {
            timer.cancel();
        }
        if (sessionStartMillis <= 0) {
            sessionStartMillis = currentTimeMillis;
        }
        // Example: timeout 300000, previous call at 1,000,000, now 1,400,000. The elapsed 400000
        // exceeds the timeout, so the session resets and the listener fires without a new
        // countdown. The old timer was already cancelled above.
        if (timeoutMillis < currentTimeMillis - sessionStartMillis) {
            sessionStartMillis = 0;
            if (listener != null) {
                listener.onTimeout();
            }
        } else {
            timer = new TimeoutTimer(timeoutMillis, listener);
            timer.start();

            // Updated on every restart, so the timeout counts from the latest call and not from
            // the first.
            sessionStartMillis = currentTimeMillis;
        }
    }

    public static void setTimeoutMillis(long millis) {
        timeoutMillis = millis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    public static class TimeoutTimer extends CountDownTimer {
        private final TimeoutListener listener;

        private TimeoutTimer(long millisInFuture, TimeoutListener listener) {
            // The tick interval equals the duration, so the countdown only matters through
            // onFinish.
            super(millisInFuture, millisInFuture);

            this.listener = listener;
        }

        @Override
        public void onFinish() {
            sessionStartMillis = 0;

            if (listener != null) {
                listener.onTimeout();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
