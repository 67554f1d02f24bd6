/*
 * Three constants, Start, Stop and Create, with no fields or behaviour.
 */
package com.oracle.maps.tracker.data;

public enum MenuState {
    Start,
    Stop,
    Create
}
