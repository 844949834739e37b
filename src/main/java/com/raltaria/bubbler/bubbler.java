/*
 * Runs the main screen of a puzzle game: it wires the buttons, shows scores and level numbers
 * reported by the embedded RingwinView, and keeps a running total score saved through gameScore.
 * The view calls back through ICubix (showScore, showLevel, showLevelComplete) and the activity
 * starts levels with onPlayLevel. gameScore holds the level score at the moment a level was left,
 * so showLevelComplete credits only the points gained since then. One counter, nGameAdCount, is
 * shared by every dialog that may show a full-screen ad, and the lifecycle methods start, pause
 * and stop those ads and the view's thread.
 */
package com.raltaria.bubbler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.social.TiddaAdUtility;
import com.ts.social.scoreMain;
import com.ts.utility.aSounds;
import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class bubbler extends Activity implements ICubix {
	Button[][] but;
	
	bubble[][] bubbles;
	
	RingwinView ringwinView;
	
	/**
	 * One cell of the rows by cols grid, linking its grid position to its button, its colour index
	 * and its mark and dirty flags.
	 */
	public class bubble{
		int row;
		int col;
		Button but;
		int colorIndex;
		boolean mark;
		boolean bDirty;
	}
	
	List<shape> shapes;
	List<Button> selected;
	
	Button butHelp;
	Button butPlay;
	
	TextView lbScore;
	TextView lbTarget;
	TextView lbLevel;
	TextView lbTotalScr;
	
	Button butSound;
	Button butScore;
	Button butTarget;
	Button butLevel;
	Button butTotalscore;
	Button butTime;
	Button butReset;
	
	Random rd;
	boolean bMarkProgress;
	private static final int NEW_TEXT_REQUEST = 1;
	private static final int NEW_TEXT_REQUEST3 = 3;
	boolean bSound=true;

	ImageView startingBannerImage;
	
	TextView gameResult;
	
	final int rows=11,cols=11;
	
	int nTotalScore=0;
	/**
	 * nThisLevelScore mirrors the last value passed to showScore, while gameScore is the level
	 * score taken as the baseline when a level was left or restarted.
	 */
	int gameScore=0 , targetScore=0,gameTime=0,nLevel=0,nGameLevel=-1,nThisLevelScore=0;
	/**
	 * Set false by onPause so that onResume can tell a return from pause apart from the first
	 * resume after onCreate.
	 */
	boolean bFirstTime=true;
	boolean bStop=false;
	
	gameScore oScore;
	
	shape currentShapes;
	
	/**
	 * Last state passed to showLevelComplete; the Play button reads it, and any value other than 0
	 * makes Play go to the next level rather than restart at level 1.
	 */
	int nGameState=0;
	
	 /**
	  * Starts at 1, so the first dialog that checks it shows no ad and every second one does.
	  */
	 int nGameAdCount=1;
TiddaAdUtility adUtility = new TiddaAdUtility();
	public void onBackPressed () {
		new AlertDialog.Builder(bubbler.this)
		  .setTitle("Cubix Game")
		  .setMessage("Do you want to quit game ?")
		  .setCancelable(false) 
		  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int id) {
		    	  // Stops the full-screen ad with mode 1 and then asks for one last ad before the
		    	  // activity closes.
		    	  adUtility.StopFSAd(bubbler.this,1);
					ShowFullScreenAd();
		    	  finish();
		      }
		  })
		  .setNegativeButton("No", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int id) {
		    	  // An even count shows an ad; the counter goes up either way, so each decline
		    	  // moves the pattern forward.
		    	  if (nGameAdCount % 2 == 0)
						ShowFullScreenAd();
					nGameAdCount++;
		      }
		  })
		  .show();
		
	}
	
	
	final Handler updateHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		RingwinView.nTheme=1;
		RingwinView.bStarted=false;
		// Must run before Utility.DBPath is read just below for the score store and usageDB.
		Utility.init(this);
		
		setContentView(R.layout.mainlaunch1);
		
		ringwinView = (RingwinView)findViewById(R.id.ringwinView);
		ringwinView.igame=this;
		
		
				 oScore=new gameScore();
		oScore.setPath(Utility.DBPath);
		// The path has to be set before init, since init is called on the object only after
		// setPath.
		oScore.init();
		
		usageDB.dbPath=Utility.DBPath;
		initialiseAds();
		initAds();
		Cubix.initSound(this);		
		
		rd=new Random();
		shapes=Utility.getShapes();
		
		
	
		selected=new ArrayList<Button>();
		bMarkProgress=false;
		
			
		butHelp=(Button)findViewById(R.id.help);
		
		butHelp.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
			   Intent hInt=new Intent(bubbler.this,Help.class);
			   startActivityForResult(hInt,NEW_TEXT_REQUEST);
			}
		});
		butHelp.setVisibility(View.GONE);
		
		
		
		butSound=(Button)findViewById(R.id.sound1);
		butSound.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (bSound)
				{
					butSound.setBackgroundResource(R.drawable.soundoff1);
					bSound=false;
				}
				else
				{
					butSound.setBackgroundResource(R.drawable.soundon1);
					bSound=true;
				}
				// Copies the flag to MenuScene.Sound, which the sound-playing code elsewhere is
				// expected to read; bSound on its own only changes the icon.
				MenuScene.Sound=bSound;
			}
		});
		
		Button butundo=(Button)findViewById(R.id.butundo);
		butundo.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
			  ringwinView.unSelect();	
			}
		});
		
		butPlay=(Button)findViewById(R.id.play);
		butPlay.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String title = getString(R.string.alertTitle);
				String yes = getString(R.string.yes);
				String no=  getString(R.string.no);
				String leaveMsg=  getString(R.string.leavelevelmsg);
				
				// While the view reports that the board is still solvable, leaving asks first; on
				// Yes the current level score becomes the baseline and the next level starts.
				if(ringwinView.isSolvable()){
					new AlertDialog.Builder(bubbler.this)
					  .setTitle(title)
					  .setMessage(leaveMsg) 
					  .setPositiveButton(yes, new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int id) {
					    	  gameScore=nThisLevelScore;
					    	  nLevel++;
					    	  ringwinView.onPlayLevel(nLevel);
					    	 
					      }
					  })
					  .setNegativeButton(no, new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int id) {
					    	  if (nGameAdCount % 2 == 0)
									ShowFullScreenAd();
								nGameAdCount++;
					      }
					  })
					  .show();
				}else {
						// After a finished level, Play moves to level nLevel+1 with the current
						// score as baseline; only with nGameState 0 does it reset the display,
						// score and level to a fresh game from level 1.
						if(nGameState!=0){
							
						gameScore=nThisLevelScore;
				    	ringwinView.onPlayLevel(nLevel+1);
					}
					else
					{
						
				    	showScore(0);
				    	nLevel=1;
				    	gameScore=0;
				    	ringwinView.onPlayLevel(nLevel);
				    	
					}
				}
			}
		});
		
		butReset=(Button)findViewById(R.id.reset);
		butReset.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				 AlertDialog.Builder builder = new AlertDialog.Builder(bubbler.this);
					builder.setMessage("Do you want to reset score ?")
					      .setTitle("Cubix Game")
					   .setCancelable(false)
					   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   
					          // Resetting saves a total of 0 together with the sound setting, so
					          // the cleared total lasts past a restart.
					          nTotalScore=0;
					          oScore.setAmount(nTotalScore);
					           butTotalscore.setText(""+nTotalScore);
					           
					           oScore.setSound(bSound);
					           oScore.updateScore();
					           dialog.cancel();
					           }
					           })
					           .setNegativeButton("No", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					           }
					      });
					AlertDialog alert = builder.create();
					alert.show();
				
			}
		});
		
		lbScore=(TextView)findViewById(R.id.lblScore);
		lbTarget=(TextView)findViewById(R.id.lblTarget);
		lbLevel=(TextView)findViewById(R.id.lblLevel);
		lbTotalScr=(TextView)findViewById(R.id.lblTotalScore);
		
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "DS-DIGI.TTF");
		
		butScore=(Button)findViewById(R.id.score);
		butScore.setTypeface(myTypeface);
		butScore.setTextScaleX(1.1f);
		butScore.setTextColor(Color.RED);
		
		butTarget=(Button)findViewById(R.id.target);
		butTarget.setTypeface(myTypeface);
		butTarget.setTextScaleX(1.1f);
		butTarget.setTextColor(Color.RED);
		
		butLevel=(Button)findViewById(R.id.level);
		butLevel.setTypeface(myTypeface);
		butLevel.setTextScaleX(1.1f);
		butLevel.setTextColor(Color.RED);
		gameResult=(TextView)findViewById(R.id.result);
				
		butTotalscore=(Button)findViewById(R.id.totalscore);
		butTotalscore.setTypeface(myTypeface);
		butTotalscore.setTextColor(Color.RED);
		
		 // The amount and sound are set before getScore and read back after it, so whatever
		 // getScore loads replaces these starting values.
		 oScore.setAmount(0);
         oScore.setSound(bSound);
         oScore.getScore();
         nTotalScore=oScore.getAmount();
         bSound =oScore.getSound();
         butTotalscore.setText(""+nTotalScore);
         
         MenuScene.Sound=bSound;
         if (!bSound)
			{
				butSound.setBackgroundResource(R.drawable.soundoff1);
			}
			else
			{
				butSound.setBackgroundResource(R.drawable.soundon1);
			}
         
		 gameTime=60;
		 
		 scoreMain.gameName="cubix";
			scoreMain.bRichest=false;
			scoreMain.bScheduleBackup=true;
			
			scoreMain.DBPath="/data/data/com.raltaria.bubbler/databases/gamescore.sqlite"; 
		
			scoreMain.getUniqueID();
			
			
			// When devKey is empty after getUniqueID, retrieveUniqueID is called to obtain it
			// before the backup is scheduled.
			if (scoreMain.devKey.compareToIgnoreCase("")==0)
			 {
				scoreMain.retrieveUniqueID();									
			 }
			
			scoreMain.ScheduleBackup();
			
			Button butTopScorer=(Button)findViewById(R.id.buttopscore);
			
			butTopScorer.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// The total is passed as a string through the static field, since the
					// scoreMain activity is started without extras.
					scoreMain.gameScore=""+nTotalScore;
					Intent mainApp = new Intent(bubbler.this, scoreMain.class);
					
					startActivityForResult(mainApp,NEW_TEXT_REQUEST3);
				}
			});
			
	}

	public void showScore(int score)
	{
		// Keeps the shown value in nThisLevelScore so Play and showLevelComplete can work with the
		// current level score.
		nThisLevelScore=score;
		butScore.setText(""+score);
	}
	
	
	public void showTargetScore(int target)
	{
		butTarget.setText("" + target);
	}
	public void showLevel(int level)
	{
		nLevel=level;
		butLevel.setText(""+level);
	}
	public void showTotalScore(int total)
	{
		butTotalscore.setText(""+total);
	}
	
	@Override
	public void showLevelComplete(int state)
	{
		
		// State 1 is a won level, 2 is all levels completed, and any other value uses the lost
		// message.
		nGameState=state;
		String msg =  getString(R.string.lostAlert);
		if (state == 1)
			 msg =  getString(R.string.winmsg);
		else if (state == 2)
			msg =  getString(R.string.completedlevels);
		
		if (state == 1 || state == 2){
		// Only the points since the baseline are added; for example, with gameScore 40 and a final
		// level score of 100, the total grows by 60.
		nTotalScore += nThisLevelScore-gameScore;
		oScore.setAmount(nTotalScore);
		butTotalscore.setText(""+nTotalScore);
		oScore.setSound(bSound);
		oScore.updateScore();
		}
		new AlertDialog.Builder(bubbler.this)
		  .setTitle( getString(R.string.alertTitle) )
		  .setMessage(msg) 
		  .setCancelable(false) 
		  .setPositiveButton( getString(R.string.OK), new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int id) {
		    	  if (nGameAdCount % 2 == 0)
						ShowFullScreenAd();
					nGameAdCount++;
		      }
		  })
		  .show();
	}
	
	

void showStartingBanner()
{
	Locale defLocale = getResources().getConfiguration().locale;
	
	 startingBannerImage=(ImageView)findViewById(R.id.startingbanner);
	// The banner is shown only when both the country is kr and the language is ko, compared
	// without regard to case; otherwise it is hidden at once.
	if ((defLocale.getCountry().compareToIgnoreCase("kr")==0) && ( defLocale.getLanguage().compareToIgnoreCase("ko") ==0))
	{
		startingBannerImage.setImageResource(R.drawable.all);
		startingBannerImage.bringToFront();
		
	flashBanner= new Timer();
	  // hides the banner again after ten seconds
	  TimerTask ttFlash = new TimerTask() {
		   public void run() {
		   // TimerTask runs on the timer's own thread, so the view change is posted to the UI
		   // thread.
		   runOnUiThread(new Runnable() {
		      public void run() {
		    	  startingBannerImage.setVisibility(View.GONE);
		     }
		   });
		   }
		  
		   };
		   flashBanner.schedule(ttFlash, 10000);
	}
	else
		startingBannerImage.setVisibility(View.GONE);
}
	
	Timer flashBanner;
	@Override
	protected void onPause() {
		super.onPause(); 
		adUtility.StopFSAd(bubbler.this,adUtility.AD_PAUSE);
		ringwinView.pauseThread();
		// Setting bThread after pauseThread marks the view's thread as paused; onResume clears it
		// only when returning from this pause.
		ringwinView.bThread=true;
		bFirstTime=false;
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		adUtility.StopFSAd(bubbler.this,adUtility.AD_DESTRPY);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		adUtility.ResumeFSAd(bubbler.this);
		// On the first resume after onCreate bFirstTime is still true, so bThread is left as the
		// view set it; resumeThread is called in both cases.
		if (!bFirstTime)
		ringwinView.bThread=false;
		ringwinView.resumeThread();
		
		
		bFirstTime=true;
		
	}
	
	void displayResult()
	{
		bMarkProgress=true;
		if(bSound){
			aSounds.playSound(Cubix.LEVEL_COMPLETE, 1.0f);
		}
		// A loss takes the level score off the total and a win adds it, and both save the new
		// total with the sound setting through updateScore.
		if (gameScore<targetScore)
		{
			gameResult.setText(getString(R.string.lost));
			nGameLevel=-1;
			nTotalScore -= nThisLevelScore;
			oScore.setAmount(nTotalScore);
			butTotalscore.setText(""+nTotalScore);
			gameResult.setVisibility(View.VISIBLE);
			gameResult.bringToFront();
			oScore.setSound(bSound);
			
			oScore.updateScore();
			
			new AlertDialog.Builder(bubbler.this)
			  .setTitle(getString(R.string.alertTitle))
		 	  .setMessage(getString(R.string.lostAlert))
			  .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int id) {
			    	  if (nGameAdCount % 2 == 0)
							ShowFullScreenAd();
						nGameAdCount++;
			      }
			  })
			  .show();
						
		}
		else
		{
			gameResult.setText(getString(R.string.winmsg));
			
			nTotalScore += nThisLevelScore;
			oScore.setAmount(nTotalScore);
			butTotalscore.setText(""+nTotalScore);
			
			oScore.setSound(bSound);
			gameResult.setVisibility(View.VISIBLE);
	        gameResult.bringToFront();
			oScore.updateScore();
			
			// The completed-all-levels message appears only when nGameLevel is the last index of
			// shapes, for example 9 when there are 10 shapes.
			if (nGameLevel==shapes.size()-1)
			{
				new AlertDialog.Builder(bubbler.this)
				  .setTitle(getString(R.string.alertTitle))
				  .setMessage(getString(R.string.completedlevels)) 
				  .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int id) {
				    	  if (nGameAdCount % 2 == 0)
								ShowFullScreenAd();
							nGameAdCount++;
				      }
				  })
				  .show();
				
				
		}
		}
	}
	
	
	class DownTick extends TimerTask
	{
		public void run() {
			// Counts down from gameTime, which onCreate sets to 60, so the 60th tick brings it to
			// 0 and calls displayResult.
			gameTime--;
			if (gameTime<1) {
				    	displayResult();
			}
			}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		adUtility.StartFSAd(bubbler.this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		adUtility.StopFSAd(bubbler.this,adUtility.AD_STOP);
		
		
	}
	
	
	void initialiseAds()
	{
		
		FrameLayout layout = (FrameLayout) findViewById(R.id.adFrameLayout);
		
		// Sets up the banner ad inside adFrameLayout; the ad keys are passed in as literal
		// strings.
		adUtility.initBannerAd(bubbler.this, layout,"cubixand", 18,"YOUR_BANNER_API_KEY","YOUR_PUBLISHER_ID","YOUR_APP_ID","YOUR_AD_SPACE_ID");
	}
	
	
    void initAds()
	{
	    
	    adUtility.InitFSAd2("cubixand",bubbler.this,"YOUR_FS_PUBLISHER_ID","YOUR_APP_ID","YOUR_FS_APP_ID","YOUR_FS_APP_SIGNATURE",0,"YOUR_FS_API_KEY");
	}
	/**
	 * Returns whatever ShowFSAd2 reports; every caller in this class ignores the result.
	 */
	public boolean ShowFullScreenAd() {
	return adUtility.ShowFSAd2();	
	}
}
