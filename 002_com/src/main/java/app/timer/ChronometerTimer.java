/*
 * Pauses and resumes a Chronometer widget without losing elapsed time: pause records how long the
 * clock has run, and resume moves the base back by that amount.
 */
package app.timer;

import android.os.SystemClock;
import android.widget.Chronometer;

import chrono.ChronoDisplay;

public class ChronometerTimer implements ChronoDisplay {

    private final Chronometer chronometer;

    /**
     * Milliseconds elapsed at the last pause, or the starting offset. For example, with base
     * 1,000, a pause at realtime 6,000 stores 5,000; a resume at 20,000 sets the base to 15,000,
     * so the display continues from 0:05.
     */
    private long elapsedOffset;
    /**
     * Starts false, so the clock does not tick until resume is called; the guards make repeated
     * pause or resume calls no-ops.
     */
    private boolean running;

    public ChronometerTimer(Chronometer chronometer) {
        this.chronometer = chronometer;
    }

    public ChronometerTimer(Chronometer chronometer, long offsetMillis) {
        this.chronometer = chronometer;
        this.elapsedOffset = offsetMillis;
    }

    @Override
    public void pause() {
        if (running) {
            chronometer.stop();
            elapsedOffset = SystemClock.elapsedRealtime() - chronometer.getBase();
            running = false;
        }
    }

    @Override
    public void resume() {
        if (!running) {
            chronometer.setBase(SystemClock.elapsedRealtime() - elapsedOffset);
            chronometer.start();
            running = true;
        }
    }
}
