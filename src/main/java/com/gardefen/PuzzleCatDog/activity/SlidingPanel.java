package com.gardefen.PuzzleCatDog.activity;

/**
 * Defines a panel with two states: expand shows it, and collapse hides it again.
 */
public interface SlidingPanel {
    void collapse();

    void expand();
}
