/*
 * Runs the game screen as a full-screen activity: onCreate loads the saved total score and sound
 * flag through gameScore, wires the sound, undo, play, reset and top-score buttons, and hands
 * itself to ringwinView. The view reports progress back through the ICubix show* methods, which
 * update the counter buttons. Level scoring rests on two shared fields: gameScore holds the score
 * a level started from, and nThisLevelScore holds the latest reported score. When a level is won,
 * their difference is added to nTotalScore and saved. A second grid path (play, DisplayImages,
 * displayResult, DownTick) keeps its state in the bubbles and but arrays and the shapes list.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.social.scoreMain;
import com.ts.utility.aSounds;
import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class bubbler1 extends Activity implements ICubix {
	
	/**
	 * Request code used when starting the help screen for a result.
	 */
	private static final int NEW_TEXT_REQUEST = 1;
	/**
	 * Request code used when opening the scoreMain screen from the top-score button.
	 */
	private static final int NEW_TEXT_REQUEST3 = 3;

	final Handler updateHandler = new Handler();

	ImageView startingBannerImage;
	Timer flashBanner;

	/**
	 * One grid cell: its button, its position, an index into the current shape's image list (-1
	 * selects a fixed resource in DisplayImages), a mark flag, and bDirty, which makes
	 * DisplayImages redraw the cell even without forcing.
	 */
	public class bubble {
		Button but;
		int row;
		int col;
		int colorIndex;
		boolean mark;
		boolean bDirty;
	}

	bubble[][] bubbles;

	Random rd;

	boolean bMarkProgress;

	TextView lbScore;
	TextView lbTarget;
	TextView lbLevel;
	TextView lbTotalScr;

	TextView gameResult;

	Button butHelp;
	Button butReset;
	Button butSound;
	Button butPlay;

	Button butScore;
	Button butTarget;
	Button butLevel;
	Button butTotalscore;
	Button butTime;

	boolean bSound = true;

	gameScore oScore;

	/**
	 * Grid size; getBubble decodes tags using cols, so tags must be encoded with the same width.
	 */
	final int rows = 11, cols = 11;

	int nTotalScore = 0;

	/**
	 * Score the current level started from; showLevelComplete banks only nThisLevelScore minus
	 * this value, and the grid path compares it with targetScore.
	 */
	int gameScore = 0;
	int targetScore = 0;
	int gameTime = 0;

	int nLevel = 0;

	/**
	 * Index into shapes for the grid path; -1 means before the first shape, so the increment in
	 * play() lands on 0.
	 */
	int nGameLevel = -1;
	
	/**
	 * Latest score reported by showScore, which the play button copies into gameScore when moving
	 * on.
	 */
	int nThisLevelScore = 0;

	Button[][] but;

	List<shape> shapes;

	shape currentShapes;
	List<Button> selected;

	/**
	 * Lets onResume tell a first resume from one that follows onPause; onPause clears it and
	 * onResume sets it again.
	 */
	boolean bFirstTime = true;
	
	boolean bStop = false;
	
	int nGameState = 0; // 0 - Ready, 1 - Win ( but not completed game ), 2 - Win and completed all levels

	RingwinView ringwinView;

	void initialiseAds()
	{
	    
	}
	
	
	
    @Override
    public void onBackPressed() {
        // Asks before leaving; only Yes finishes the activity, and No just dismisses the dialog.
        new AlertDialog.Builder(this)
            .setTitle("Cubix Game")
            .setMessage("Do you want to quit game ?")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	finish();
                }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
    }

	
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws; the
        // flags then make the window full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        RingwinView.nTheme = 1; //Setting theme
        
        // Called before Utility.DBPath and Utility.getShapes are read below.
        Utility.init(this);
        

        setContentView(R.layout.mainlaunch1);

		ringwinView = (RingwinView)findViewById(R.id.ringwinView);
		// Gives the view this activity, whose ICubix methods update the on-screen counters.
		ringwinView.igame = this;

		oScore = new gameScore();

		oScore.setPath(Utility.DBPath);
		// init creates the score table when a probe query fails, so it has to precede the getScore
		// and updateScore calls.
		oScore.init();
		
		usageDB.dbPath = Utility.DBPath;
		
	    initialiseAds();

		Cubix.initSound(this);
		
		rd = new Random();


		shapes = Utility.getShapes();
		selected = new ArrayList<Button>();

		bMarkProgress = false;
		
		
		//Help Button
		butHelp = (Button) findViewById(R.id.help);
		butHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(bubbler1.this, Help.class);
				startActivityForResult(intent, NEW_TEXT_REQUEST);	
								
			}
		});
		

		
		
		
		butHelp.setVisibility(View.GONE);

		//Sound Button
		butSound = (Button) findViewById(R.id.sound1);
		butSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips bSound and its icon together and mirrors the flag into MenuScene.Sound;
				// the setting is stored only when the score is next saved.
				if (bSound) {
					butSound.setBackgroundResource(R.drawable.soundoff1);
					bSound = false;
				} else {
					butSound.setBackgroundResource(R.drawable.soundon1);
					bSound = true;
				}
				MenuScene.Sound = bSound;

			}
		});
		
		Button butUndo = (Button)findViewById(R.id.butundo);
		
		butUndo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ringwinView.unSelect();
			}
		});
		
		
		
		//Play Button
		butPlay = (Button) findViewById(R.id.play);
		butPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = getString(R.string.alertTitle);
				
				String yes = getString(R.string.yes);
				
				String no = getString(R.string.no);
				
				String leaveMsg = getString(R.string.leavelevelmsg);
				
				// A board that can still be solved would be abandoned by moving on, so a
				// confirmation is shown; on Yes the current score becomes the new baseline and the
				// next level starts.
				if(ringwinView.isSolvable())
				{
					new AlertDialog.Builder(bubbler1.this)
					.setTitle(title)
					.setMessage(leaveMsg)
						.setPositiveButton(yes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gameScore = nThisLevelScore;
							nLevel++;
							
							ringwinView.onPlayLevel(nLevel);
						}
					})
					.setNegativeButton(no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();	
				}
				else
				{
					// nGameState is nonzero after showLevelComplete reports a win, so play
					// continues at the next level from the current score, e.g. score 120 at level
					// 3 gives baseline 120 and level 4; otherwise the display and baseline drop to
					// zero and play restarts at level 1.
					if(nGameState != 0)
					{
						gameScore = nThisLevelScore;
						ringwinView.onPlayLevel(nLevel + 1);
					}
					else
					{
						showScore(0);
						nLevel = 1;
						gameScore = 0;
						ringwinView.onPlayLevel(nLevel);
					}
					
				}
				
			}
		});

		
		//Reset Button
		butReset = (Button) findViewById(R.id.reset);
		butReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						bubbler1.this);
				builder.setMessage("Do you want to reset score ?")
						.setTitle("Cubix Game").setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Clears only the accumulated total and saves it with the
										// current sound flag; level counters are untouched.
										nTotalScore = 0;
										oScore.setAmount(nTotalScore);
										butTotalscore.setText("" + nTotalScore);
										oScore.setSound(bSound);
										oScore.updateScore();
										dialog.cancel();

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

		//Score
		lbScore = (TextView) findViewById(R.id.lblScore);

		//Target
		lbTarget = (TextView) findViewById(R.id.lblTarget);

		//Level
		lbLevel = (TextView) findViewById(R.id.lblLevel);
		
		//Total Score
		lbTotalScr = (TextView)findViewById(R.id.lblTotalScore);
		
		
		// Font from the app's assets, shared by the counter buttons.
		Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "DS-DIGI.TTF"); 
		
		
		
		//score
		butScore = (Button)findViewById(R.id.score);
		butScore.setTypeface(myTypeface);
		butScore.setTextScaleX(1.1f);
		butScore.setTextColor(Color.RED);
		
		//target
		butTarget = (Button)findViewById(R.id.target);
		butTarget.setTypeface(myTypeface);
		butTarget.setTextScaleX(1.1f);
		butTarget.setTextColor(Color.RED);
		
		//level
		butLevel = (Button)findViewById(R.id.level);
		butLevel.setTypeface(myTypeface);
		butLevel.setTextScaleX(1.1f);
		butLevel.setTextColor(Color.RED);
		
		
		


		gameResult = (TextView) findViewById(R.id.result);

		//Total Score
		butTotalscore = (Button)findViewById(R.id.totalscore);
		butTotalscore.setTypeface(myTypeface);
		butTotalscore.setTextColor(Color.RED); 
		
		// Seeds the defaults before reading, so if getScore finds no row or fails, the total stays
		// 0 and sound stays on.
		oScore.setAmount(0);
		oScore.setSound(bSound);
		oScore.getScore();
		nTotalScore = oScore.getAmount();
		bSound = oScore.getSound();

		butTotalscore.setText("" + nTotalScore);
		MenuScene.Sound = bSound;
		if (!bSound) {
			butSound.setBackgroundResource(R.drawable.soundoff1);

		} else {
			butSound.setBackgroundResource(R.drawable.soundon1);

		}
		gameTime = 60;

		// Configures the shared scoreMain fields before an ID is requested and a backup is
		// scheduled.
		scoreMain.gameName = "cubix";
		scoreMain.bRichest = false;
		scoreMain.bScheduleBackup = true;
		scoreMain.DBPath = "/data/data/com.raltaria.bubbler/databases/gamescore.sqlite";
		
		scoreMain.getUniqueID();

		// retrieveUniqueID is tried only when getUniqueID leaves devKey empty.
		if(scoreMain.devKey.compareToIgnoreCase("") == 0)
			scoreMain.retrieveUniqueID();
		
		
		scoreMain.ScheduleBackup();
		
		
		Button butTopScorer = (Button)findViewById(R.id.buttopscore);
		
		butTopScorer.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The total is handed over as text through a static field before the score screen
				// opens.
				scoreMain.gameScore = "" + nTotalScore;
				
				Intent intent = new Intent(bubbler1.this, scoreMain.class);
				
				
				startActivityForResult(intent, NEW_TEXT_REQUEST3);
			}
			
		});


	}

	@Override
	public void showScore(int score) {
		// Remembered so that level completion and the play button can use the latest score.
		nThisLevelScore = score;
		butScore.setText("" + score);
	}

	@Override
	public void showTargetScore(int score) {
		butTarget.setText("" + score);	
	}

	@Override
	public void showLevel(int level) {
		// Keeps nLevel in step with the view so the play button advances from the right level.
		nLevel = level;
		butLevel.setText("" + level);		
	}

	@Override
	public void showTotalScore(int score) {		
		butTotalscore.setText("" + score);
	}



	@Override
	public void showLevelComplete(int state) {

		// State 1 is a win, 2 a win of the last level, and anything else a loss; only wins bank
		// points. The total grows by the level's gain: starting from gameScore 100 and ending at
		// 160 adds 60.
		nGameState = state;
		
		String msg = getString(R.string.lostAlert);
		if(state == 1)
			msg = getString(R.string.winmsg);
		else if(state == 2)
			msg = getString(R.string.completedlevels);
		
		
		if(state == 1 || state == 2)
		{
			nTotalScore += (nThisLevelScore - gameScore);

			oScore.setAmount(nTotalScore);

			butTotalscore.setText("" + nTotalScore);

			oScore.setSound(bSound);
			oScore.updateScore();
		}

		// The OK handler does nothing; the next level starts only from the play button.
		new AlertDialog.Builder(this).setTitle(getString(R.string.alertTitle))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						
						
						
						
					}
				}).show();		

	
	}




	void showStartingBanner() {

		Locale curLocale = getResources().getConfiguration().locale;
		startingBannerImage = (ImageView) findViewById(R.id.startingbanner);

		// Only a Korean-language, Korea-region locale shows the banner, which is hidden after 10
		// seconds; every other locale hides it at once.
		if ((curLocale.getCountry().compareToIgnoreCase("kr") == 0 && curLocale.getLanguage()
				.compareToIgnoreCase("ko") == 0)) {
			startingBannerImage.setImageResource(R.drawable.all);
			startingBannerImage.bringToFront();

			flashBanner = new Timer();
			TimerTask ttFlash = new TimerTask() {
				@Override
				public void run() {
					// The timer fires on its own thread, so the visibility change is posted to the
					// UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							startingBannerImage.setVisibility(View.GONE);
						}
					});
				}
			};
			flashBanner.schedule(ttFlash, 10000);
		} else
			startingBannerImage.setVisibility(View.GONE);

	}

	/**
	 * A tag holds row * cols + col. For example, "25" gives row 2, col 3. A non-numeric tag throws
	 * NumberFormatException.
	 */
	bubble getBubble(String tag) {
		int nTag = Integer.parseInt(tag);
		int nRow = nTag / cols;
		int nCols = nTag - (nRow * cols);

		bubble bulb = this.bubbles[nRow][nCols];
				
		return bulb;
	}
	
	

	@Override
	public void onDestroy() {	
		super.onDestroy();
	}

	@Override
	protected void onStop() {	
		super.onStop();
		bStop = true; 
	}

	@Override
	protected void onPause() {
		// Pauses the view's thread before the superclass call, then sets bThread and clears
		// bFirstTime so the next onResume clears bThread again.
		ringwinView.pauseThread();
		super.onPause();
		ringwinView.bThread = true;
		bFirstTime = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a real pause bThread is cleared before resuming; on a first resume it is left as
		// it is.
		if (!bFirstTime)
			ringwinView.bThread = false;
		ringwinView.resumeThread();
		bFirstTime = true;
	}

	/**
	 * Ends a timed round by locking the board and comparing gameScore with targetScore. A loss
	 * resets nGameLevel and subtracts the round score from the total, while a win adds it; both
	 * outcomes save the total and show the result text.
	 */
	void displayResult() {
		bMarkProgress = true;
		enableDisableBoard(false);
		if(bSound)
			aSounds.playSound(Cubix.LEVEL_COMPLETE, 1.0f);

		if (gameScore < targetScore) {
			gameResult.setText(getString(R.string.lost));
			nGameLevel = -1;

			nTotalScore -= nThisLevelScore;

			oScore.setAmount(nTotalScore);

			butTotalscore.setText("" + nTotalScore);
			gameResult.setVisibility(View.VISIBLE);
			gameResult.bringToFront();

			oScore.setSound(bSound);
			oScore.updateScore();

			new AlertDialog.Builder(this).setTitle(getString(R.string.alertTitle))
					.setMessage(getString(R.string.lostAlert))
					.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							
							
							
						}
					}).show();

		} else {
			gameResult.setText(getString(R.string.winmsg));
			nTotalScore += nThisLevelScore;

			oScore.setAmount(nTotalScore);

			butTotalscore.setText("" + nTotalScore);

			oScore.setSound(bSound);
			gameResult.setVisibility(View.VISIBLE);
			gameResult.bringToFront();
			oScore.updateScore();
			
			
			// A win on the last shape also shows the all-levels message, and play() then wraps
			// back to the first shape.
			if(nGameLevel == (shapes.size() - 1))
			{
				new AlertDialog.Builder(this).setTitle(getString(R.string.alertTitle))
				.setMessage(getString(R.string.completedlevels))
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						
						
						
						
					}
				}).show();
			}
			
		}

	}

	void play() {
		
		nThisLevelScore = 0;
		
		for (int k = 0; k < selected.size(); k++)
			selected.get(k).setText("");
		selected.clear();

		// Wraps to the first shape after the last one.
		if (nGameLevel == (shapes.size() - 1))
			nGameLevel = -1;

		if (gameScore < targetScore) // Which mean user lost the last game
		{
			// A loss restarts from the first shape with level, target and carried score at zero;
			// otherwise targets accumulate, e.g. targets 50 then 80 require 130 by the second
			// level.
			nGameLevel = -1;
			nLevel = 0;
			targetScore = 0;
			gameScore = 0;
		}

		nGameLevel++;
		bMarkProgress = false;

		currentShapes = shapes.get(nGameLevel);
		targetScore += currentShapes.target;
		int colorCount = currentShapes.images.size();

		nLevel++;

		butScore.setText("" + gameScore);
		butTarget.setText("" + targetScore);
		butLevel.setText("" + nLevel);
		gameResult.setText("");

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				bubble bulb = getBubble(but[i][j].getTag().toString());
				// Each cell gets a random image index below the shape's image count; colorCount
				// must be positive or nextInt throws.
				bulb.colorIndex = rd.nextInt(colorCount);
				bulb.mark = false;
				bulb.bDirty = false;
				but[i][j].setEnabled(true);
			}
		}
	}

	/**
	 * Redraws only bDirty cells unless bForce is set. Index -1 uses a fixed resource number, and
	 * any other index parses the shape's image string as a resource id, so those strings must be
	 * numeric.
	 */
	void DisplayImages(boolean bForce) {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				bubble bulb = getBubble(but[i][j].getTag().toString());
				
				if (bulb.bDirty || bForce) {
					
					String strImg;
					
					if(bulb.colorIndex == -1)
						strImg = "2130837509";
					else
						strImg = currentShapes.images.get(bulb.colorIndex);
					
					int resId = Integer.parseInt(strImg);
					
					
					but[i][j].setBackgroundResource(resId);
				}
			}
			
		}
	}

	void enableDisableBoard(boolean bEnable) {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				but[i][j].setEnabled(bEnable);
			}
		}
	}

	/**
	 * Decrements gameTime on each run and calls displayResult once it falls below 1, e.g. on the
	 * 60th run from 60.
	 */
	class DownTick extends TimerTask {
		@Override
		public void run() {
			gameTime--;
			if (gameTime < 1) {
			
				displayResult();
			}
		}
	}
	
}
