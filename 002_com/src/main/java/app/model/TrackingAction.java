/*
 * A fixed set of three constants naming tracking actions.
 */
package app.model;

public enum TrackingAction {
    Start,
    Stop,
    Create
}
