/*
 * Lists six puzzle difficulty levels, in order from Easy up to XXXHard.
 */
package com.gardefen.PuzzleCatDog.activity;

public enum Difficulty {
    Easy, Medium, Hard, XHard, XXHard, XXXHard
}
