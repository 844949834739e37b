/*
 * A drawable that calls its listener on touch-down only while butEnabled is true and a listener is
 * set; move, up and physics updates do nothing.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;

public class BubbleGraphics extends Graphics
{
	public int 		x1;
	public int 		y1;
	public boolean	butEnabled = true;
	public IButton  listner = null;
	public BubbleGraphics(int xPos ,int yPos,int Width,int Height,Bitmap bitmap)
	{
		super(xPos,yPos,Width,Height,bitmap);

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
