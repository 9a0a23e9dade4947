/*
 * Declares two tracker kind constants, APP_TRACKER then GLOBAL_TRACKER.
 */
package com.gardefen.PuzzleBedRoom.timing;

public enum TrackerType {
	APP_TRACKER,
	GLOBAL_TRACKER,
}
