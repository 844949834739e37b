/*
 * Callbacks for showing the level, score, total score, target score and level completion.
 */
package com.raltaria.bubbler;

public interface ICubix 
{
	public void showLevel(int level);
	public void showScore(int score);
	public void showTotalScore(int totalScore);
	public void showLevelComplete(int level);
	public void showTargetScore(int targetScore);
}
