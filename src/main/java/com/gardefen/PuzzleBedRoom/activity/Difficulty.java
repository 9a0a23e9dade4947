/*
 * Lists six difficulty levels, declared in order from Easy up to XXXHard.
 */
package com.gardefen.PuzzleBedRoom.activity;

public enum Difficulty {
    Easy, Medium, Hard, XHard, XXHard, XXXHard
}
