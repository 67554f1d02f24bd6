/*
 * Contract for starting, stopping and resetting a chronometer; each implementation decides what
 * these calls do.
 */
package com.oracle.maps.chronometerhandling;

public interface ChronometerHandler {

    void startChronometer();

    void stopChronometer();

    void resetChronometer();
}
