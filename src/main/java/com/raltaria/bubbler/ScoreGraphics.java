/*
 * Text graphic that animates itself on each draw call. It grows and brightens in yellow, then
 * dims, and after 33 draws it hides itself and sets isDone. reset restores the starting values so
 * it can play again.
 */
package com.raltaria.bubbler;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ScoreGraphics extends TextGraphics {
	
	int i = 0;
	int fontSize = 10;
	int light = 150;
	
	public boolean isDone = false;
	boolean bDim = false;
	
	public ScoreGraphics(int x,int y,int w,int h,Paint paint) {
		super(x,y,w,h,paint);
	}

	public void reset() {
		i = 0;
		fontSize = 10;
		light = 150;
		isDone = false;
		bDim = false;

	}
	
	
	@Override
	public void draw(Canvas canvas) {
		if (!isVisible) return;
		i++;
		
		// Light climbs from 150 to 255 in steps of 5 over 21 frames while the font grows from 10
		// to 52. Alpha then falls by 10 per frame until the popup hides at i = 33.
		if (light < 255  && bDim == false) {
			fontSize+=2;
			light+=5;
			mTextPaint.setARGB(light,  255,255,0);
			mTextPaint.setTextSize(fontSize);
		} else {
			bDim = true;
		    light-=10;
		    mTextPaint.setARGB(light,  255,255,0);
		}
		
		canvas.drawText(text,0,text.length(),position.left-30,position.top,mTextPaint);
		if (i > 32) {
			isVisible = false;
			isDone = true;
		}
	}
	
	
}
