/*
 * A grid-cell drawable that calls its listener on touch-down while enabled. GameScene keeps the
 * cell's row in x1 and its column in y1, and sets state to 1 while the cell is selected.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;

public class ButtonGraphics extends Graphics
{
	public int x1;
	public int y1;
	public boolean	 butEnabled = true;
	public IButton  listner = null;
	public int		type = 2;
	public int		state = 0;


	public ButtonGraphics(int xPos ,int yPos,int Width,int Height,Bitmap bitmap)
	{
		super(xPos,yPos,Width,Height,bitmap);

	}
	public int getType()
	{
		return type;
	}

	public void updatePhysics()
	{
	}

	public void  actionTouchDown(int x,int y)
	{
		if(listner!=null && butEnabled==true)
			listner.onClick(this);
	}
	public void  actionTouchMove(int x,int y)
	{
	}
	public void  actionTouchUp(int x,int y)
	{
	}
}
