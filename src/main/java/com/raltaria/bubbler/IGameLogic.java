/*
 * Callbacks for game flow events: menu, level start or display, level over and game over.
 */
package com.raltaria.bubbler;

public interface IGameLogic 
{
	public void onShowMenu(int levels);
	public void onPlayLevel(int level);
	public void onShowLevel(int level);
	public void onLevelOver(int levels, int score);
	public void onGameOver(int score);
}
