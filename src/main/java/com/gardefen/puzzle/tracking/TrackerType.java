/*
 * Two tracker kinds: one for the app, one global.
 */
package com.gardefen.puzzle.tracking;

public enum TrackerType 
{
  APP_TRACKER,
  GLOBAL_TRACKER
}
