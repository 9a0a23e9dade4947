/*
 * Lists two tracker kinds, one for the app and one global.
 */
package com.gardefen.PuzzleCatDog.tracking;

public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER
}
