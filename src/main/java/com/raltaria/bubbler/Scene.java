/*
 * Base scene that owns named graphics. graphicsList maps keys to Graphics, and drawList orders
 * those keys from back to front. draw walks drawList forward, while touch-down walks it backward
 * so the top-most hit item becomes currentGraphics. Moves reach that item only if it is movable,
 * and updatePhysics steps only that item. Subclasses override the init, pause, resume, destroy and
 * level hooks.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Scene {

	public static Scene currentScene = null;
	public int width,height;
	public HashMap<String,Graphics> graphicsList = new HashMap<String,Graphics>();
	public List<String> drawList = new ArrayList<String>();
	Graphics currentGraphics = null;
	boolean bMove = false;
	Rect r = new Rect();
	public boolean bPaused = false;
	
	public static IGameLogic gameController = null;
	public HashMap<String,Bitmap> bitmapList;
	
    /**
     * Removing a key from both collections keeps them in step; draw and touch-down look up every
     * drawList key in graphicsList.
     */
    public void removeGraphics(String key) {
   	    drawList.remove(key);
   	    graphicsList.remove(key);
    }	
	
    public Scene(HashMap<String,Bitmap> bitmaps) {
    	    bitmapList = bitmaps;
    }
    
    
	public void updatePhysics() {
		if (currentGraphics!= null)
			currentGraphics.updatePhysics();
	}
	
	
	public void showLevelComplete() {
		
	}
	

	public void showLevelFailed() {
	
	}

	
	/**
	 * Sets the static Graphics size that all graphics share. r.right and r.bottom are increased
	 * rather than assigned, so from the initial zero rect the first call gives (0,0,w,h).
	 */
	void initialize(int w,int h) {
		width = w;
		height = h;
		
		Graphics.width = w;
		Graphics.height = h;
		r.left = 0;r.top = 0;
		r.right+= w; r.bottom += h;
	}
	
	
	public void init(int w,int h) {
		initialize(w,h);
	}
	
	
	public void actionTouchDown(int x,int y) {
		Graphics g;
		int nCount = drawList.size();

		// Walks from the last-drawn item back to the first, so the top-most item wins; on a miss,
		// currentGraphics keeps its previous value.
		for (int i = nCount - 1; i >= 0;i--) {
			g = graphicsList.get(drawList.get(i));
			if (g.isHit(x,y)) {
    			currentGraphics = g;
    			bMove = currentGraphics.isMovable;
    			currentGraphics.actionTouchDown(x,y);
    			break;
			}
		}
	}
	
	public void actionTouchUp(int x,int y) {
		if (currentGraphics != null) 
			currentGraphics.actionTouchUp(x,y);
		// currentGraphics is kept after release, so updatePhysics keeps stepping the last touched
		// item.
		bMove = false;
	}
	
	
	public void actionTouchMove(int x,int y) {
		if (currentGraphics != null) {
			if (bMove) {
				currentGraphics.actionTouchMove(x,y);
			}
		}
	}
	
	
	public void Pause() {
	}
	
	public void Resume() {
	}
	
	
	public void Destroy() {
		
	}
	
	public void draw(Canvas canvas) {
		Graphics g;
		int nCount = drawList.size();

    	for (int i = 0; i < nCount;i++) {
    		g = graphicsList.get(drawList.get(i));
    		if (g.isVisible)
    		    g.draw(canvas);
    	}
	}


}
