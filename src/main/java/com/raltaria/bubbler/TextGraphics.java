/*
 * Draws a string onto a canvas at the stored position, using a paint whose color callers can
 * change between draws.
 */
package com.raltaria.bubbler;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextGraphics extends Graphics {
	public String text="";
	
	Paint  mTextPaint;
	public TextGraphics()
	{
		
	}
	public TextGraphics(int l, int t, int w, int h, Paint mTextPaint) {
		super(l, t, w, h);
		// Antialiasing and setColor act on the Paint object the caller passed in, which this
		// instance keeps a reference to.
		mTextPaint.setAntiAlias(true);
		this.mTextPaint = mTextPaint;

	}
	@Override
	public void draw(Canvas canvas) {
		if(isVisible)
		{
			canvas.drawText(text, 0, text.length(), position.left, position.top , mTextPaint);
		}
	}
	
	public void setText(String t)
	{
		text = t;
	}
	
	public void setColor(int alpha,int red, int green, int blue)
	{
		mTextPaint.setARGB(alpha, red, green, blue);
	}
}
