/*
 * Bitmap graphic that reports type 2 and, while visible, draws its bitmap stretched into its
 * position rectangle.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TargetGraphics extends Graphics  {
	
	Paint dotPaint = new Paint();

	
	public TargetGraphics(int x,int y,int w,int h,Bitmap b) {
		super(x,y,w,h,b);

		type = 2;
	    dotPaint.setARGB(255,255,255,0);
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (isVisible) {
	    	// A null source rect draws the whole bitmap, scaled to fill position.
	    	canvas.drawBitmap(bitmap,null,position,null);
		}
	}
		
	
	@Override
	public int getType() {
		return type;
	}
}
