/*
 * Callback that receives the Graphics element that was clicked.
 */
package com.raltaria.bubbler;

public interface IButton 
{
	public void onClick(Graphics graphics);
}
