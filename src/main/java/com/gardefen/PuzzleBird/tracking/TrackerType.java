/*
 * Lists two tracker scopes, an app tracker and a global tracker.
 */
package com.gardefen.PuzzleBird.tracking;

public enum TrackerType {
    APP_TRACKER,

    GLOBAL_TRACKER
}
