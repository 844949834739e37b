/*
 * Text graphic behind the floating "+score" popup. showScoreBubble starts a Timer that first fires
 * after 20 ms and then every 75 ms. The first tick creates the graphic and adds it to currentScene
 * under a rotating key. Later ticks move it up and, near the top, fade it out. Once it rises past
 * yOffset, the task removes it from the scene and cancels the timer.
 */
package com.raltaria.bubbler;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Timer;
import java.util.TimerTask;

public class ScoreBubbleGraphics extends TextGraphics {

	/**
	 * Cycles through 0..20, so popup keys run from bub0 to bub20 and then repeat.
	 */
	public static int bubbleCounter = 0;
	

	public ScoreBubbleGraphics(int x,int y,int w,int h,Paint paint) {
		super(x,y,w,h,paint);
		paint.setAntiAlias(true);
		mTextPaint = paint;
	}

	
	public ScoreBubbleGraphics() {
		
	}
	
	// Shows a score text that rises and fades out.
	void showScoreBubble(final int score,final int x1,final int y1) {
		 final Paint p = new Paint();
		 p.setTextSize(Utility.getScaled(50));
		 
		 final Timer t = new Timer();
	      
	    final TimerTask tt = new TimerTask()
	      {
	          ScoreBubbleGraphics g;
	          boolean bShow = true;
	          boolean bStop = false;
	          String strKey = "" + bubbleCounter;
	          int nA = 255,y2 = y1,nB = 30;
	          int n1 = 255,n2 = 255,n3 = 255;
	          
	          int yOffset = Utility.getScaled(5);
	          int yOffset1 = Utility.getScaled(180);
	          int yDecr = Utility.getScaled(15);
	          
	          
	          @Override
	          public void run()
	          {
	        	  if (bStop) return;
	        	  
	              if (bShow) {
	            	  p.setColor(Color.argb(255,n1,n2,n3));
	            	  p.setAntiAlias(true);
	            	  
	                  // The first tick draws in opaque white at the touch point.
	                  g = new ScoreBubbleGraphics(x1,y1,250,120,p);
	                  y2 = y1;
	                  bShow = false;
	                  g.setText("+" + score);
	                  strKey = "bub" + bubbleCounter;
	                  bubbleCounter++;
	                  if (bubbleCounter > 20) bubbleCounter=0;
	                  
	                  currentScene.graphicsList.put(strKey,g);
	                  currentScene.drawList.add(strKey);
	                  
	                  int nMar = Utility.getScaled(70);
	                  // Pulls the popup left when it would start within the scaled 70-pixel margin
	                  // of the right edge, then recomputes right from the width.
	                  if (g.position.left + nMar >= width) {
		                  g.position.left = width - nMar;
		                  g.position.right = g.position.left + g.w;
	                  }
	              } else {
	            	  // Fading starts only once the popup is above yOffset1. Alpha then goes 225,
	            	  // 195, 165 and so on, dropping by 30 per tick, and is clamped at 0.
	            	  if (y2 < yOffset1) {
		            	  int nBright = nA-nB; 
		            	  if (nBright < 0) nBright = 0;
		            	  
		            	  p.setColor(Color.argb(nBright,n1,n2,n3));
		            	  nB+=30;
	            	  }
	            	  
	                  g.position.top = y2;
	                  g.position.bottom = g.position.top + g.h;
	                  
	              }
	              
	              // The popup rises by yDecr per tick; with y1 = 600 and a step of 15, its top
	              // goes 600, 585, 570 and so on, one tick behind y2.
	              y2-=yDecr;
	                         
	              if (y2 < yOffset)  {
	            	  bStop = true;
	                  currentScene.drawList.remove(strKey);
	                  currentScene.graphicsList.remove(strKey);
	          	      // Cancelling ends the timer thread, and bStop makes any tick already queued
	          	      // return at once.
	          	      t.purge();
        	          t.cancel();

	              }
	          }
	      };
	      
	      t.schedule(tt,20,75);
	}
	
}
