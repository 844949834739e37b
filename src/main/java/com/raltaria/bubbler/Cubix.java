/*
 * Launcher activity that goes fullscreen, resets RingwinView's static theme and start flag,
 * inflates the main layout, loads saved scores and registers the game sounds. Its pause and resume
 * handlers tell RingwinView to pause or resume its thread and set the view's bThread flag.
 * startGame opens the bubbler activity. updateDownload reports a download once, on a timer thread,
 * and records success in usageDB.
 */
package com.raltaria.bubbler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ts.utility.TiddaUsage;
import com.ts.utility.aSounds;
import com.ts.utility.usageDB;

import java.util.Timer;
import java.util.TimerTask;

public class Cubix extends Activity
{
	/**
	 * Sound ids handed to aSounds; initSound maps LEVEL_COMPLETE, BURST and MENU to raw resources.
	 */
	static public int FALLING = 2;
	static public int BURST   = 4;
	static public int LEVEL_COMPLETE = 5;
	static public int VOL 	= 6;
	static public int MENU 	= 7;

	boolean bFirstTime		= true;
    Timer timer;
    int		targetScore		= 0;
    int		nThisLevelScore = 0;
    Button	butTotalscore;
    Button	butScore;
    Button	butTime;
    Button	butLevel;
    Button	butTarget;
    RingwinView ringwinView;
    boolean	bStop = false;


	/** Called when the activity is first created. */
	@Override
	public void   onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    // Hide the window title.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // requestWindowFeature above must run before setContentView, as Android requires.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().getDecorView().getBackground().setDither(true);

	    // nTheme and bStarted are static and are reset here before the view is inflated.
	    RingwinView.nTheme = 0;
	    RingwinView.bStarted = false;
	    setContentView(R.layout.mainlaunch);
	    Utility.init(this);
	    ringwinView = (RingwinView)findViewById(R.id.ringwinView);
	    Score g = new Score();
	    // Utility.ScoreDBPath and DBPath are read only after Utility.init has run.
	    g.loadScore(Utility.ScoreDBPath);
	    usageDB.dbPath = Utility.DBPath;
	    initSound(this);
	    initialiseAds();
	}
	/**
	 * Static, so code other than this activity can register the same sounds with any Context.
	 */
	static public void initSound(Context context)
	{
		aSounds.getInstance();
		aSounds.initSounds(context);
		aSounds.addSound(LEVEL_COMPLETE,R.raw.level_completed);
		aSounds.addSound(BURST,R.raw.tick);
		aSounds.addSound(MENU,R.raw.menu_option);
	}

	
	/**
	 * Starts bubbler with request code 2; nLevel is not placed in the intent.
	 */
	public void startGame(int nLevel)
	{
	    Intent mainIntent = new Intent(this,bubbler.class);
	    startActivityForResult(mainIntent,2);
	}
    public void onPause()
    {
    	// The view's thread is paused before super.onPause. Setting bThread to true and bFirstTime
    	// to false records that a pause happened.
    	ringwinView.pauseThread();
    	super.onPause();
    	ringwinView.bThread = true;
    	bFirstTime = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // bThread is cleared only when resuming after a pause; the first resume after creation
        // leaves it as the view set it.
        if(bFirstTime==false)
        	ringwinView.bThread   = false;
    	ringwinView.resumeThread();
    	bFirstTime = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        bStop = true;
    }
    
    /*  Called when the activity is destroyed by the user or 
     * system. Releases the sounds.
     */
    @Override
    public void onDestroy() 
    {
		aSounds.cleanup();
    	super.onDestroy();
    }

    void initialiseAds()
    {
    }
    void updateDownload()
    {
    	// A one-shot task that runs 5 ms later on the Timer's thread, so the usage calls stay off
    	// the UI thread.
    	Timer t = new Timer();
    	TimerTask tt = new TimerTask() {
			public void run() {
				
				String sVal = usageDB.getValue("download","false");
				// Reports only while the stored flag is "false"; a status other than "success"
				// leaves it "false", so a later call tries again.
				if(sVal.compareToIgnoreCase("false")==0)
				{
					TiddaUsage oUsage = new TiddaUsage();
					oUsage.updateDownloadCount("cubix");
					if(oUsage.status.compareToIgnoreCase("success")==0)
					{
						usageDB.updateValue("download", "true");
					}
				}
 			}
		};
    	t.schedule(tt, 5);
    }

    
    class rotateAds extends TimerTask
    {
    	public rotateAds()
    	{
    	}
		public void run() 
		{
		    Cubix.this.runOnUiThread(new Runnable() { 
		        public void run()
		        { 
			    }
		    });
		 }
		
    }
}
