/*
 * A bitmap sprite that is placed, drawn, hit-tested and optionally dragged, all through one
 * rectangle. The constructors fill position from a top-left corner and a size, and keep that size
 * in w and h. When isMovable is set, the touch handlers use w and h to rebuild the rectangle so
 * that its top-left corner sits at the touch point. draw stretches the bitmap into position when
 * isVisible is set, and isHit tests a point against the same rectangle.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Graphics 
{
	public Bitmap bitmap;
	public Rect position = new Rect();
	/**
	 * Copied from position on touch-down, so it keeps where the press began while later moves
	 * change position.
	 */
	public Rect initialPosition = new Rect();
	public int  		accelX = 0;	
	public int  		accelY = 0;
	
	public boolean		isVisible = true;
	public boolean		isMovable = false;
	public boolean		isProcessing = false;
	
	public int    		type = 0;
	public int	        h;
	public int			w;
	
	public static Scene 	currentScene;
	public static int		height;
	public static int		width;
	
	public Graphics()
	{
	}
	
	public Graphics( int x, int y, int width, int height)
	{
		this.h = height;
		this.w = width;
		
		this.position.left = x;
		this.position.top = y;
		
		this.position.right = x + width;
		this.position.bottom = y + height;
		
	}
	
	public Graphics( int x, int y, int width, int height, Bitmap bitmap )
	{
		this.h = height;
		this.w = width;
		
		this.position.left = x;
		this.position.top = y;
		
		this.position.right = x + width;
		this.position.bottom = y + height;
		
		this.bitmap = bitmap;
	}

	public int getType()
	{
		return type;
	}
	
	public void updatePhysics()
	{
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	
	public void actionTouchDown( int x, int y)
	{
		if( this.isMovable == true )
		{
			this.position.left = x;
			this.position.top = y;
			
			// The right and bottom edges come from the stored size, so the sprite keeps its size.
			// For example, with w=40 and h=20, a touch at (10,5) gives the rectangle (10,5,50,25).
			this.position.right = this.w + x;
			this.position.bottom = this.h + y;
			
			this.initialPosition.set( this.position );
		}
	}

	public void actionTouchUp( int x, int y)
	{
		if( this.isMovable == true )
		{
			this.position.left = x;
			this.position.top = y;
			
			this.position.right = this.w + x;
			this.position.bottom = this.h + y;
		}
	}

	public void actionTouchMove( int x, int y )
	{
		if( this.isMovable == true )
		{
			this.position.left = x;
			this.position.top = y;
			
			this.position.right = this.w + x;
			this.position.bottom = this.h + y;
		}
	}
	
	public int  		angle = 0;

	public void draw(Canvas canvas) 
	{
		if ( this.isVisible == true )
		{
			// A null source rectangle draws the whole bitmap scaled into position.
			canvas.drawBitmap( this.bitmap, null, this.position, null );
			
		}
	}
	
	public boolean isHit(int x, int y) 
	{
		return this.position.contains(x, y);
	}
	
}
