// Working replacement for the maker's score callback interface.
package com.ts.social;

public interface ScoreListner {
	void updateScore(String score);
}
