/*
 * Six difficulty levels, declared in order from Easy to XXXHard.
 */
package com.gardefen.PuzzleBird.activity;

public enum Difficulty {
	Easy, Medium, Hard, XHard, XXHard, XXXHard;
}
