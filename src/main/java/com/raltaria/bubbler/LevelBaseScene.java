/*
 * Runs one level of the game: it holds the bubble grid, the selected buttons, the score fields and
 * a pool of target points, and it builds every on-screen item into the inherited graphicsList map
 * plus the drawList order. init(w,h,nlevel) must run first: it loads or creates the level's score
 * row, builds the HUD (as drawn graphics in theme 0, or through calls into the activity
 * otherwise), and adds a hidden score bubble. The pause, help and finish overlays add entries
 * under shared keys, and their button listeners either remove those keys again or hand control to
 * gameController. draw walks drawList in order, so later entries paint over earlier ones.
 */
package com.raltaria.bubbler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LevelBaseScene  extends Scene{
	

	/**
	 * Buttons currently marked by the player; unSelect uses each button's x1,y1 to find and unmark
	 * the matching bubble.
	 */
	List<ButtonGraphics> selected = new ArrayList<ButtonGraphics>();
	public Activity context;
	
	/**
	 * A candidate position; bShowed records whether getRandomTarget has already handed it out.
	 */
	public class target{
		public int x,y;
		public boolean bShowed;
		public target(int startX, int startY,boolean showed )
		{
			x  = startX;
			y = startY;
			bShowed = showed;
		}
		public target(int startX, int startY )
		{
			x  = startX;
			y = startY;
			bShowed = false;
		}
		
	}
	
	
	public int level= 0;
	public int nScore = 0;
	public int targetScore = 0;
	public int chances = 4;
	
	public Score.levelScore levelScore= null;
	/**
	 * Both grids are 11 by 9, so the x1 and y1 indices that unSelect reads from selected buttons
	 * must stay within 0..10 and 0..8.
	 */
	ButtonGraphics but[][] = new ButtonGraphics[11][9];  //max buttons 
	
	GameScene.bubble bubbles[][] = new GameScene.bubble[11][9]; //max buttons
	
	
	int helpScreen= 0;
	Paint mTextPaint = new Paint();
	Paint paintFoul= new Paint();
	Paint paintScoreBubble= new Paint();
	
	Random rd = new Random();
	
	
	
	/**
	 * Pool that getRandomTarget draws from.
	 */
	List<target> lstPoint = new ArrayList<target>();
	
	int butHeight = 47;
	int butWidth = 47;
	
	/**
	 * True only while unSelect is clearing marks.
	 */
	boolean bMarkProgress;
	public LevelBaseScene(HashMap<String,Bitmap> blist)
	{
		super(blist);
		bitmapList = blist;
		// to draw score
		mTextPaint.setARGB(255,255, 255, 255);
		mTextPaint.setTextSize(20f);
		mTextPaint.setAntiAlias(true);
		
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		// The size is read once before the loop. Each visible entry is drawn in list order. A type
		// 2 entry is treated as a ButtonGraphics, and state 1 adds a 10 by 6 rectangle in
		// paintFoul centred on the button. For example, a centre of (100,50) gives left 95, top
		// 47, right 105 and bottom 53.
		int nCount = drawList.size();
		for (int i=0;i<nCount;i++){
			
			Graphics g = graphicsList.get(drawList.get(i));
			if (g.isVisible)
			{
				g.draw(canvas);
				if (g.getType() == 2 )
				{
					ButtonGraphics bg = (ButtonGraphics) g;
					if (bg.state == 1) //for foul
					{
						Rect r = new Rect();
						r.left = bg.position.centerX() - 5;
						r.top = bg.position.centerY() -3;
						r.right = r.left + 10;
						r.bottom = r.top + 6;
						canvas.drawRect(r, paintFoul);
						
					}
				}
				
			}
		}
	}
	/**
	 * Callers must ensure lstPoint holds at least one target with bShowed false. nextInt needs a
	 * positive size, and the loop exits only on an unshown entry, which is then flagged so it is
	 * not returned again.
	 */
	public LevelBaseScene.target getRandomTarget()
	{
		
		LevelBaseScene.target t;
		do{
			int indx;
			indx = rd.nextInt(lstPoint.size());
			t = lstPoint.get(indx);
		}while (t.bShowed == true);
		
		t.bShowed = true;
		return t;
	}
	/**
	 * Theme 0 writes into the scoretext graphic built in init. Other themes cast context to
	 * bubbler, so context must be set first.
	 */
	public void updateScore()
	{
		if (RingwinView.nTheme == 0)
		{
			TextGraphics g = (TextGraphics)graphicsList.get("scoretext");
			g.text = "" + nScore;
		}else
		{
			((bubbler)context).showScore(nScore);
		}
		
	}
	public void setScoreBubbleColor(int a,int r,int g, int b)
	{
		paintScoreBubble.setARGB(a, r, g, b);
		
	}
	void setScoreColor(int a,int r,int g, int b)
	{
		mTextPaint.setARGB(a,r,g,b);
	}
	void setFoulColor(int a,int r,int g, int b)
	{
		paintFoul.setARGB(a, r, g, b);
	}
	public int getLevel()
	{
		return level;
	}
	/**
	 * Shared by the cleared and failed screens. It disables the pause button, lays a full-screen
	 * backdrop, then a 320 by 200 panel centred on screen, and fills it with the result label,
	 * level, target score, the score (cleared only), and menu and replay buttons.
	 */
	void showGraphics(boolean bCleared)
	{
		ButtonGraphics btPause = (ButtonGraphics)graphicsList.get(RingwinView.PAUSE);
		btPause.butEnabled=false;
		
		graphicsList.put(RingwinView.PAUSEBACK,new Graphics(0,0,width,height,bitmapList.get(RingwinView.PAUSEBACK)));
		drawList.add(RingwinView.PAUSEBACK);		
		
		int w1 = 320;
		int h1 = 200;
		graphicsList.put(RingwinView.BACKFINISH,new Graphics(width/2 - w1/2,height/2 - h1/2  ,w1,h1,bitmapList.get(RingwinView.BACKFINISH)));
		drawList.add(RingwinView.BACKFINISH);
		
		if (bCleared == true)
		{
			graphicsList.put(RingwinView.TXTCLEARED,new Graphics(width/2 -100 	,height/2 - 45,200,50,bitmapList.get(RingwinView.TXTCLEARED)));
			drawList.add(RingwinView.TXTCLEARED);			
		}else
		{
			graphicsList.put(RingwinView.TXTFAILED,new Graphics(width/2 -100 	,height/2 - 45 ,200,50,bitmapList.get(RingwinView.TXTFAILED)));
			drawList.add(RingwinView.TXTFAILED);			
		}
		Paint mTextPaint1 = new Paint();
		mTextPaint1.setARGB(255,255, 255, 255);
		mTextPaint1.setTextSize(40f);
		mTextPaint1.setAntiAlias(true);
		
		TextGraphics tgs = new TextGraphics(width/2 - 160 + 15,height/2 - 100 + 45,90,90,mTextPaint1);	
		tgs.text = ""+this.getLevel();
		graphicsList.put("fl",tgs);
		drawList.add("fl");

		// The width/2+160 terms put items against the panel's right edge, and width/2-160 against
		// its left.
		graphicsList.put("fhighscr", new Graphics(width/2+160-185,height/2-100+5,100,30,bitmapList.get("targetscore")));
		drawList.add("fhighscr");

		// Uses the shared 20pt mTextPaint, so a colour set through setScoreColor shows here.
		tgs = new TextGraphics(width/2+160-80,height/2-100+25,80,30,mTextPaint);	
		tgs.text = ""+this.targetScore;
		graphicsList.put("fhighscore",tgs);
		drawList.add("fhighscore");		
		
		if (bCleared == true)
		{
			graphicsList.put("fscr", new Graphics(width/2-160+25,height/2+5,100,30,bitmapList.get(RingwinView.SCORE)));
			drawList.add("fscr");
			
			tgs = new TextGraphics(width/2-160+105,height/2+26,80,30,mTextPaint);	
			tgs.text = ""+nScore;
			graphicsList.put("fscore",tgs);
			drawList.add("fscore");	
		}
		
		// butHeight and butWidth are both 47, so the order of the two size arguments makes no
		// difference here.
		ButtonGraphics but = new ButtonGraphics(width/2-160+ 20,height / 2 + 100-55,butHeight,butWidth,bitmapList.get(RingwinView.MENU));
		but.listner = new IButton() {
			
			@Override
			public void onClick(Graphics g) {
				if (gameController != null)
					gameController.onShowLevel(1);
			}
		};
		graphicsList.put(RingwinView.MENU, but);
		drawList.add(RingwinView.MENU);
		
		//now add Replay button
		ButtonGraphics but1;
		
		// When the level is cleared, showLevelComplete puts the forward button in the right-hand
		// slot (width/2+160-65, e.g. 335 for width 480), so replay moves to the centre. On
		// failure, replay takes that right-hand slot.
		if (bCleared==true){
			but1 = new ButtonGraphics(width/2-22,height / 2 + 100 -55,butHeight,butWidth,bitmapList.get(RingwinView.PLAY));	
		}else
		{
			 but1 = new ButtonGraphics(width/2+160 -65 ,height / 2 + 100 -55,butHeight,butWidth,bitmapList.get(RingwinView.PLAY));
		}

		but1.listner = new IButton() {
			
			@Override
			public void onClick(Graphics g) {
				// Replays the same level number that init stored.
				if (gameController != null)
					gameController.onPlayLevel(getLevel());
				
			}
		};
		graphicsList.put(RingwinView.PLAY, but1);
		drawList.add(RingwinView.PLAY);
		
		
	}

	@Override
	public void showLevelComplete()
	{

		// Runs the shared layout first, then adds the forward button in the slot left free for it.
		showGraphics(true);
		ButtonGraphics but = new ButtonGraphics(width/2+160 -65 ,height / 2 + 100 -55,butHeight,butWidth,bitmapList.get(RingwinView.FORWARD));
		but.listner = new IButton() {
			
			@Override
			public void onClick(Graphics g) {
				// Advances to the next level number.
				if (gameController != null)
					gameController.onPlayLevel(getLevel()+1);
					
			}
		};
		graphicsList.put(RingwinView.FORWARD, but);
		drawList.add(RingwinView.FORWARD);
		
	}
	

	@Override
	public void showLevelFailed()
	{
		showGraphics(false);
	}
	
	/**
	 * Score rows are cached by the level number as a string. A missing row is inserted through
	 * insertNewRow, starts at score 0 and is put in the cache, so a second init of the same level
	 * reuses it.
	 */
	public void init(int w,int h,int nlevel)
	{
		level = nlevel;
		levelScore = LevelScene.gameScore.scoreList.get((""+ level));
		if (levelScore == null)
		{
			levelScore = LevelScene.gameScore.new levelScore();
			levelScore.id = LevelScene.gameScore.insertNewRow(level);
			levelScore.level = level;
			levelScore.score = 0;
			LevelScene.gameScore.scoreList.put("" + level, levelScore);
		}
		
		initialize(w,h);
		
		paintFoul.setARGB(255, 255, 255, 255);
		paintFoul.setTextSize(28f);
		paintFoul.setAntiAlias(true);
		
		
		// The background is sized to w by h, while the later layout math reads the inherited width
		// field.
		graphicsList.put("back",new Graphics(0,0,w,h, bitmapList.get("back")) );
		
		if (RingwinView.nTheme == 0)
		{
			// The "Foul!" label starts hidden and is added last to the HUD draw order.
			TextGraphics txt = new TextGraphics(130, 20, 100, 40, paintFoul );
			txt.setText("Foul!");
			graphicsList.put("hit", txt);
			txt.isVisible = false;
			
			ButtonGraphics but = new ButtonGraphics(3,3,butHeight,butWidth,bitmapList.get(RingwinView.PAUSE));
			but.listner = new IButton() {
				
				@Override
				public void onClick(Graphics g) {
					showPauseGraphics();
				}
			};
			
			graphicsList.put(RingwinView.PAUSE,but );
			
			ButtonGraphics but1 = new ButtonGraphics(butWidth + 10,3,butHeight,butWidth,bitmapList.get("undo"));
			but1.listner = new IButton() {
				
				@Override
				public void onClick(Graphics g) {
					unSelect();
				}
			};
			
			graphicsList.put("undo",but1 );
			
			
			// The space right of x 90 is split into quarters. For a width of 480: nw = 390 and
			// npart = 97, so the target score image sits at 97*2+90+10 = 294 and its number at
			// 309.
			int xpos = 90;
			int nw = (width - xpos) ;
			int npart = (nw/4);
			
			
			
			
			graphicsList.put(RingwinView.SCORE,new Graphics(110,0,100,30,bitmapList.get(RingwinView.SCORE)) );
			graphicsList.put("targetscore",new Graphics(npart*2 + xpos + 10,0,100,30,bitmapList.get("targetscore")) );
			
			// mTextPaint is replaced with a new 20pt white paint here, so any colour set earlier
			// through setScoreColor is lost in theme 0.
			mTextPaint = new Paint();
			mTextPaint.setARGB(255,255, 255, 255);
			mTextPaint.setTextSize(20f);
			mTextPaint.setAntiAlias(true);
			
			TextGraphics txt1 = new TextGraphics(npart*2 + xpos + 25,40,80,30,mTextPaint);			
			
			txt1.text = ""+this.targetScore;
			graphicsList.put("targetno",txt1);

			txt1 = new TextGraphics(130,40,80,30,mTextPaint);			
			txt1.text = ""+this.nScore;
			graphicsList.put("scoretext",txt1);
			
			
			paintScoreBubble.setARGB(255, 255, 255, 0);
			paintScoreBubble.setTextSize(18f);
			paintScoreBubble.setAntiAlias(true);
			
			// Order matters: the background goes first so every other HUD item draws over it.
			drawList.add("back");
			drawList.add(RingwinView.PAUSE);
			drawList.add("undo");
			drawList.add(RingwinView.SCORE);
			drawList.add("targetscore");
			drawList.add("targetno");
			drawList.add("scoretext");
			drawList.add("hit");
			
			
			
			
		}else
		{
			// In other themes the HUD is shown by the activity. Only level 1 resets the shown
			// score to 0.
			if (nlevel == 1)
				((bubbler)context).showScore(0);
			((bubbler)context).showTargetScore(this.targetScore);
			((bubbler)context).showLevel(nlevel);

			drawList.add("back");
			
		}
		//for Scorebubble
		ScoreGraphics scr = new ScoreGraphics(w/2,h/2,0,0, paintScoreBubble);
		scr.setText("1000");
		scr.isVisible = false;
		graphicsList.put("scorebubble",scr);
		
		drawList.add("scorebubble");
		
		
	}
	
	/**
	 * Each selected button returns to state 0 and its bubble's mark is cleared, then the list is
	 * emptied. bMarkProgress is true only for the span of this loop.
	 */
	void unSelect()
	{
		bMarkProgress = true;
		for (int i=0;i<selected.size();i++)
		{
			
			ButtonGraphics bt = selected.get(i);
			GameScene.bubble blb = bubbles[bt.x1][bt.y1];
			blb.mark = false;
			bt.state = 0;
	    	
		}
		selected.clear(); //clear all
		bMarkProgress = false;
	}
	/**
	 * Sets bPaused and disables the pause button, then overlays a backdrop and a 320 by 150 panel
	 * holding sound, menu and play buttons on one row. ny = height/2 + 75 - 95, which is height/2
	 * - 20.
	 */
	void showPauseGraphics()
	{
		bPaused = true;
		final ButtonGraphics g1 = (ButtonGraphics) graphicsList.get(RingwinView.PAUSE);		
		g1.butEnabled = false;
		
		Graphics g = new Graphics(0,0,width,height,bitmapList.get(RingwinView.PAUSEBACK));
		graphicsList.put(RingwinView.PAUSEBACK,g);
		
		drawList.add(RingwinView.PAUSEBACK);
		
		int w1 = 320;
		int h1 = 150;
		
		g = new Graphics(width/2 - w1/2,height/2 - h1/2  ,w1,h1,bitmapList.get(RingwinView.BACKFINISH));
		graphicsList.put(RingwinView.BACKFINISH,g);		
		drawList.add(RingwinView.BACKFINISH);
		
		String strSound = RingwinView.SOUNDOFF; 
		if (MenuScene.Sound == true)
			strSound = RingwinView.SOUNDON;
		
		int ny = height/2 + h1/2 - 95;
		final ButtonGraphics butSound = new ButtonGraphics(width/2-w1/2 + 10,ny,butHeight,butWidth,bitmapList.get(strSound));
		butSound.listner = new IButton() {
			
			@Override
			public void onClick(Graphics gr) {
				// The setting flips, the icon is swapped to match, and the new state is saved as
				// "true" or "false" under the "sound" key.
				String val= "false";
				if (MenuScene.Sound ==true)
				{
					val= "false";
					MenuScene.Sound = false;
					
					butSound.setBitmap(bitmapList.get(RingwinView.SOUNDOFF));
				}else
				{
					val= "true";
					MenuScene.Sound = true;
					
					butSound.setBitmap(bitmapList.get(RingwinView.SOUNDON));
				}
				
				usageDB.updateValue("sound", val);
				
			}
		};
		
		// Stored under the SOUNDON key whichever icon it shows, which is the key the play button
		// removes.
		graphicsList.put(RingwinView.SOUNDON,butSound);		
		drawList.add(RingwinView.SOUNDON);
		
	
		
		
		final ButtonGraphics butMenu = new ButtonGraphics(width/2 - 53 + 10,ny,butHeight,butWidth,bitmapList.get(RingwinView.MENU));
		butMenu.listner = new IButton() {
			
			@Override
			public void onClick(Graphics gr) {
				if (gameController != null)
				{
					// bPaused is cleared before leaving for the level menu.
					bPaused = false;
					gameController.onShowLevel(1);
				}
			}
		};
		
		graphicsList.put(RingwinView.MENU,butMenu);		
		drawList.add(RingwinView.MENU);
		
		final ButtonGraphics butPlay = new ButtonGraphics(width/2+w1/2 - 58,ny,butHeight,butWidth,bitmapList.get(RingwinView.PLAY));
		butPlay.listner = new IButton() {
			
			@Override
			public void onClick(Graphics gr) {
				//remove buttons
				g1.butEnabled = true;

				removeGraphics(RingwinView.MENU);
				removeGraphics(RingwinView.PLAY);
				removeGraphics(RingwinView.BACKFINISH);
				removeGraphics(RingwinView.PAUSEBACK);
				removeGraphics(RingwinView.SOUNDON);
				bPaused = false;
			}
		};
		
		graphicsList.put(RingwinView.PLAY,butPlay);		
		drawList.add(RingwinView.PLAY);
		
	}
	/**
	 * Two help pages are stacked in the same spot, with only one visible at a time. helpScreen
	 * counts forward presses: back is disabled at 0, and reaching 2 removes the whole overlay.
	 */
	void showHelpGraphics()
	{
		
		Graphics g = new Graphics(0,0,width,height,bitmapList.get(RingwinView.PAUSEBACK));
		graphicsList.put(RingwinView.PAUSEBACK,g);
		
		drawList.add(RingwinView.PAUSEBACK);
		
		int w1 = 450;
		int h1 = 235;
		
		g = new Graphics(width/2 - w1/2,height/2 - h1/2  ,w1,h1,bitmapList.get(RingwinView.BACKFINISH));
		graphicsList.put(RingwinView.BACKFINISH,g);		
		drawList.add(RingwinView.BACKFINISH);
		
		Graphics help1= new Graphics(width/2 - w1/2 + 6,height/2 - 115 + 3,w1 - 12,h1 - 60,bitmapList.get("help1"));
		
		graphicsList.put("help1",help1);		
		drawList.add("help1");

		Graphics help2= new Graphics(width/2 - w1/2 + 6,height/2 - 115 + 3,w1 - 12,h1 - 60,bitmapList.get("help2"));
		
		graphicsList.put("help2",help2);		
		drawList.add("help2");
		help2.isVisible = false;

		
		
		final ButtonGraphics butPrevious = new ButtonGraphics(width/2- w1/2 + 20,height / 2 + 115 - 50,butWidth,butWidth,bitmapList.get(RingwinView.BACKWARD));
		butPrevious.listner = new IButton() {
			
			@Override
			public void onClick(Graphics gr) {
				helpScreen --;
				
				// Back is disabled again at page 0, so helpScreen cannot fall below 0.
				if (helpScreen == 0)
				{
					butPrevious.butEnabled = false;
				}
				help1.isVisible = true;
				help2.isVisible = false;
				
			}
		};
		butPrevious.butEnabled = false;
		graphicsList.put(RingwinView.BACKWARD,butPrevious);		
		drawList.add(RingwinView.BACKWARD);		
		
				
		ButtonGraphics butNext = new ButtonGraphics(width/2+w1/2 - 65,height / 2 + 115 - 50,butWidth,butWidth,bitmapList.get(RingwinView.FORWARD));
		butNext.listner = new IButton() {
			
			@Override
			public void onClick(Graphics gr) {
				butPrevious.butEnabled = true;
				helpScreen ++;
				
				// A value of 2 means next was pressed on the second page. The overlay and both
				// pages are removed, the scene unpauses, and the pause button, which must already
				// exist, is re-enabled.
				if (helpScreen == 2) //remove buttons
				{
					removeGraphics(RingwinView.FORWARD);
					removeGraphics(RingwinView.BACKWARD);
					removeGraphics(RingwinView.BACKFINISH);
					removeGraphics(RingwinView.PAUSEBACK);
					
					removeGraphics("help1");
					removeGraphics("help2");
					bPaused = false;
					
					ButtonGraphics g1 = (ButtonGraphics) graphicsList.get(RingwinView.PAUSE);					
					g1.butEnabled = true;
					
				}
				
				help1.isVisible = false;
				help2.isVisible = true;
				
			}
		};
		
		graphicsList.put(RingwinView.FORWARD,butNext);		
		drawList.add(RingwinView.FORWARD);
		
	}
	/**
	 * Only sets up the base scene. It does not load the score row or build the HUD, which
	 * init(w,h,nlevel) does.
	 */
	@Override
	public void init(int w, int h) {
		initialize(w,h);
	}
	
	
	
}
