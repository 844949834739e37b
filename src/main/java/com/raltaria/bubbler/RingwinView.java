/*
 * Runs the game on a SurfaceView. It loads all bitmaps once into a static map and builds the
 * starting scene, a menu or a game depending on nTheme. A render thread then loops: it locks the
 * canvas, advances the current scene's physics and draws it. Touch events reach the same scene.
 * Both the frame work and touch handling lock the surface holder, so they never interleave. The
 * onPlayLevel, onShowLevel and onShowMenu callbacks replace the scene, re-register this view as
 * Scene.gameController and initialise the new scene with the last surface size. pauseThread,
 * resumeThread and the surface callbacks stop and restart the thread, coordinated by the
 * nThreadKilled and bThread flags.
 */
package com.raltaria.bubbler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ts.social.ScalingUtilities;

import java.util.HashMap;

public class RingwinView extends SurfaceView implements SurfaceHolder.Callback,IGameLogic {

		/**
		 * Read by the render thread and the touch handler alike; the callbacks replace it with a
		 * fresh Scene object.
		 */
		static Scene currentScene;
		
		public static String BACKGROUND = "background";
		public static String LEVEL1 = "level1";
		public static String LEVEL2 = "level2";
		public static String LEVEL3 = "level3";
		public static String LEVEL4 = "level4";
		public static String LEVEL5 = "level5";
		public static String LEVEL6 = "level6";
		public static String LEVEL7 = "level7";
		public static String LEVEL8 = "level8";
		public static String LEVEL9 = "level9";
		public static String LEVEL10 = "level10";
		
		public static String LEVEL11 = "level11";
		public static String LEVEL12 = "level12";
		public static String LEVEL13 = "level13";
		public static String LEVEL14 = "level14";
		public static String LEVEL15 = "level15";
		public static String LEVEL16 = "level16";
		public static String LEVEL17 = "level17";
		public static String LEVEL18 = "level18";
		public static String LEVEL19 = "level19";
		public static String LEVEL20 = "level20";
		
		public static String RESET = "reset";

		public static String PLAY = "play";
		public static String PAUSE = "pause";
		public static String REPLAY = "replay";
		public static String MENU = "menu";
		public static String BACK = "back";
		
		public static String BACKWARD = "backward";
		public static String FORWARD = "forward";

		public static String LEVELLOCKED = "locked";
		public static String SOUNDON = "soundon";
		public static String SOUNDOFF = "soundoff";
		public static String INFO = "info";
		public static String HIGHSCORE = "highscore";
		public static String SCORE = "score";
		
		public static String PAUSEBACK = "pauseback";
		public static String TXTFAILED = "tfailed";
		public static String TXTCLEARED = "tcleared";
		public static String BACKFINISH = "bfinish";
		public static String RANKSTAR = "rankstar";
		
		public static String BACK1 = "back1";
		public static String BACK2 = "back2";
		public static String BACK3 = "back3";
		public static String BACK4 = "back4";
		public static String BACK5 = "back5";
		public static String BACK6 = "back6";
		public static String BACK7 = "back7";
		public static String BACK8 = "back8";
		public static String BACK9 = "back9";
		public static String BACK10 = "back10";
		public static String BACK11 = "back11";
		public static String BACK12 = "back12";
		
		/**
		 * Static, so it outlives this view; initBitmaps fills it only while empty, and every scene
		 * is handed this same map.
		 */
		static HashMap<String,Bitmap> bitmapList = new HashMap<String,Bitmap>();

		// If 0 start at the main menu, otherwise start in the game scene.
		public static int nTheme = 0;
		/**
		 * Static: once a portrait surfaceChanged has run the setup, later surface changes in any
		 * instance of this view skip it.
		 */
		static boolean bStarted = false;
	    int width;
	    int height;
		Activity mContext;

		int nCount = 0; 
		/**
		 * Set true when the render thread has been joined; surfaceCreated only starts the thread
		 * while this is false, so later restarts must go through resumeThread.
		 */
		boolean nThreadKilled = false;
		/**
		 * Tracks whether the thread counts as running; resumeThread acts only when it is false.
		 */
		boolean bThread = true;
		boolean bPaused = false;
		public LayoutViewThread mThread;
		public ICubix igame = null;
		
		public class LayoutViewThread extends Thread {
			private SurfaceHolder mSurfaceHolder;
			/**
			 * Loop flag read by run(); after setRunning(false) the frame in progress finishes and
			 * then the loop exits.
			 */
			private boolean mRun = false;
			Activity mContext;
		
			public LayoutViewThread(SurfaceHolder surfaceHolder, Context context) {
				surfaceHolder.setFormat(PixelFormat.RGBA_8888);
				mSurfaceHolder = surfaceHolder;
				mContext = (Activity)context;
			}
	
			public void setRunning(boolean run) {
				mRun = run;
			}
	
			@Override
			public void run() {
				while (mRun) {
					Canvas c = null;
					
					// Exceptions from a frame are swallowed so the loop keeps going; the finally
					// block posts the canvas whenever the lock succeeded.
					try {
						c = mSurfaceHolder.lockCanvas(null);
						// The same holder object that onTouchEvent locks, so touch handling cannot
						// change scene state during an update or a draw.
						synchronized (mSurfaceHolder) {
							currentScene.updatePhysics();
							Draw(c);
						}
					} catch (Exception e) {

					} finally {
						if (c!=null)
							mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
		
	
		public RingwinView(Context context,AttributeSet attrs) {
			super(context,attrs);

			mContext = (Activity)context; 
			initBitmaps(mContext);

			// nTheme 0 starts at the menu; any other value starts a game scene, which also gets
			// the activity.
			if (nTheme == 0) {
				currentScene = new MenuScene(bitmapList);
			} else {
				currentScene = new GameScene(bitmapList);
				((GameScene)currentScene).context = mContext;
			}
			// Scenes call back into this view through this static reference.
			Scene.gameController = this;
			
			getHolder().setFormat(PixelFormat.RGBA_8888);
			getHolder().addCallback(this);
			// The thread is created here but started only in surfaceCreated, once there is a
			// surface to draw on.
			mThread = new LayoutViewThread(getHolder(), context);
		}

		
	@Override
	public boolean onTouchEvent(MotionEvent event) {	    
		        // Other action types fall through unhandled, but the event is still consumed by
		        // returning true.
		        synchronized (getHolder()) {
			        int x = (int)event.getX();
			        int y = (int)event.getY();
			 	  
		        if (event.getAction()==MotionEvent.ACTION_DOWN)
		        	currentScene.actionTouchDown(x, y);
		        else if (event.getAction()==MotionEvent.ACTION_MOVE)
		        	currentScene.actionTouchMove(x, y);
		        else if (event.getAction()==MotionEvent.ACTION_UP)
		        	currentScene.actionTouchUp(x, y);
		        
	        	return true;
	        }
	}

	
	void initBitmaps(Context context) {
		// Makes loading happen once while the static map holds entries; the clear that follows
		// only ever runs on an empty map.
		if (bitmapList.size() > 0) return;
		
		bitmapList.clear();
		setBitmap("playmenu",R.drawable.play1);
		
		setBitmap(LEVEL1,R.drawable.level1);
		setBitmap(LEVEL2,R.drawable.level2);
		setBitmap(LEVEL3,R.drawable.level3);
		setBitmap(LEVEL4,R.drawable.level4);
		setBitmap(LEVEL5,R.drawable.level5);
		setBitmap(LEVEL6,R.drawable.level6);
		setBitmap(LEVEL7,R.drawable.level7);
		setBitmap(LEVEL8,R.drawable.level8);
		setBitmap(LEVEL9,R.drawable.level9);
		setBitmap(LEVEL10,R.drawable.level10);
		setBitmap(LEVEL11,R.drawable.level11);
		setBitmap(LEVEL12,R.drawable.level12);
		setBitmap(LEVEL13,R.drawable.level13);
		setBitmap(LEVEL14,R.drawable.level14);
		setBitmap(LEVEL15,R.drawable.level15);
		setBitmap(LEVEL16,R.drawable.level16);
		setBitmap(LEVEL17,R.drawable.level17);
		setBitmap(LEVEL18,R.drawable.level18);
		setBitmap(LEVEL19,R.drawable.level19);
		setBitmap(LEVEL20,R.drawable.level20);

		setBitmap("welcome",R.drawable.welcome);
		setBitmap("about",R.drawable.about);

		setBitmap(BACKGROUND,R.drawable.background);
		setBitmap(PLAY,R.drawable.play);
		setBitmap(PAUSE,R.drawable.pause);
		setBitmap(SOUNDON,R.drawable.soundon);
		setBitmap(SOUNDOFF,R.drawable.soundoff);
		setBitmap(MENU,R.drawable.menu);
		setBitmap(BACKWARD,R.drawable.left);
		setBitmap(FORWARD,R.drawable.right);
		setBitmap(LEVELLOCKED,R.drawable.levellocked);
		setBitmap(SOUNDON,R.drawable.soundon);
		setBitmap(SOUNDOFF,R.drawable.soundoff);
		setBitmap(INFO,R.drawable.help3);
		
		setBitmap(HIGHSCORE,R.drawable.highscore);
		setBitmap(SCORE,R.drawable.score1);

		setBitmap(PAUSEBACK,R.drawable.pausebackground);
		setBitmap(TXTFAILED,R.drawable.txtfailed);
		setBitmap(TXTCLEARED,R.drawable.txtcleared);
		setBitmap(RANKSTAR,R.drawable.star1);
		setBitmap(BACKFINISH,R.drawable.backfinish);
		
		setBitmap(BACK,R.drawable.back);
		setBitmap(BACK2,R.drawable.levels2);
		setBitmap(RESET,R.drawable.reset);
		setBitmap("resetmsg",R.drawable.resetmsg);
		setBitmap("targetscore",R.drawable.target);
		setBitmap("yes",R.drawable.yes);
		setBitmap("no",R.drawable.no);
		
		setBitmap("undo",R.drawable.undo);
		// Unlike the other bitmaps, which are decoded at resource size, scoreBox is scaled to
		// 80×30 through ScalingUtilities.
		Bitmap mBitmap = DecodedBitmap(R.drawable.score,80,30);
		bitmapList.put("scoreBox",mBitmap);
	}

	public Bitmap DecodedBitmap(int resID,int nWidth,int nHeight) {
		return ScalingUtilities.getScaledBitmap(mContext, resID,nWidth,nHeight);
	}
	
	void setBitmap(String key,int bitmapID) {
		Bitmap mBitmap =  BitmapFactory.decodeResource(mContext.getResources(), bitmapID);
		bitmapList.put(key,mBitmap);
	}

	/**
	 * Pauses the scene, stops the loop and blocks until the thread exits, retrying join if
	 * interrupted. It then marks the thread as killed so that surfaceCreated will not start it but
	 * resumeThread will.
	 */
	public void pauseThread() {
		currentScene.Pause();
		bPaused = true;
		boolean retry = true;
		mThread.setRunning(false);
		
		while (retry) {
			try {
				mThread.join();
				retry = false;
				nThreadKilled = true;
				bThread = false;
			} catch (InterruptedException e) {

			}
		}
	}
	
	
	
	/**
	 * A Thread can be started only once, so a finished thread is replaced by a new one before
	 * start. This acts only after pauseThread or surfaceDestroyed has cleared bThread.
	 */
	public void resumeThread() {
		if (bThread == false) {
			bThread = true;
			if (!mThread.isAlive()) {
				mThread = new LayoutViewThread(getHolder(), mContext);
			}

	       currentScene.Resume();
		   mThread.setRunning(true);
	       mThread.start();
		}
	}
	
	
	public void Draw(Canvas canvas) {
		currentScene.draw(canvas);
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.width = width;
		this.height = height;
		
		if (!bStarted) {
			// Setup runs only for a portrait size; a landscape callback is ignored until a
			// portrait one arrives. BACK1 becomes the backnew drawable scaled to the full surface.
			if (height > width) {
				Bitmap scaledBitmap = ScalingUtilities.getScaledBitmap(mContext, R.drawable.backnew,width,height);
				bitmapList.put(BACK1, scaledBitmap);
				
				currentScene.init(width, height);
				bStarted = true;
			}
		}
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		holder.setFormat(PixelFormat.RGBA_8888);
		
		// Starts the thread only on first creation; after a join, nThreadKilled stays true and
		// restarting is left to resumeThread.
		if (nThreadKilled == false) {
			mThread.setRunning(true);
			mThread.start();
			nThreadKilled = false;
			bThread = true;
		}
	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The scene is told first, then the thread is stopped and joined with the same retry loop
		// as pauseThread.
		currentScene.Destroy();
		boolean retry = true;
		mThread.setRunning(false);

		while (retry) {
			try {
				mThread.join();
				retry = false;
				nThreadKilled = true;
				bThread = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	
	@Override
	public void onGameOver(int success) {
		
	}
	
	
	
	@Override
	public void onLevelOver(int level,int success) {
		
	}

	
	/**
	 * Precondition: the current scene must be a GameScene, or the cast throws ClassCastException.
	 */
	public void unSelect() {
		((GameScene)currentScene).unSelect();
	}
	
	
	public boolean isSolvable() {
		// A null scene gives false; a non-null scene must be a GameScene for the cast to succeed.
		if (currentScene != null)
		  return ((GameScene)currentScene).isSolvable();
		else 
		  return false;
	}
	
	@Override
	public void onPlayLevel(int level) {
		// Builds a fresh GameScene for the level and initialises it with the size last stored by
		// surfaceChanged; both stay 0 if surfaceChanged has not yet run.
		GameScene sc = new GameScene(bitmapList);
		sc.context = mContext;
		sc.level = level;
		currentScene = sc;
		
		Scene.gameController = this;
		currentScene.init(width, height);

	}
	
	
	@Override
	public void onShowLevel(int level) {
		currentScene  = new LevelScene(bitmapList);
		Scene.gameController = this;
		currentScene.init(width, height);
	}
	
	
	@Override
	public void onShowMenu(int level) {
		currentScene = new MenuScene(bitmapList);
		Scene.gameController = this;
		currentScene.init(width, height);
	}

}
