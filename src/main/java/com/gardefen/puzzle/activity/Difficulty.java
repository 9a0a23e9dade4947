/*
 * Six difficulty levels, ordered from Easy up to XXXHard.
 */
package com.gardefen.puzzle.activity;

public enum Difficulty {
    Easy,
    Medium,
    Hard,
    XHard,
    XXHard,
    XXXHard

}
