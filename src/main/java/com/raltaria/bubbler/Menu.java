/*
 * Runs the game's start menu. onCreate prepares the database, the looping background sound and the
 * stored score and sound flag, registers this activity with the static score service, and wires
 * the layout's buttons to open the game, leaderboard, help, sharing and more-games screens. The
 * total score and sound flag live in nTotalScore and bSound and move between the gameScore table
 * and two backup formats: prepareBackupData writes tagged text that xmlStartElement and
 * xmlEndElement read back, while getBackupJson and restoreJson do the same with JSON. createMenu
 * builds a similar menu in code, rooted at panel1.
 */
package com.raltaria.bubbler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.ads.TiddaAds;
import com.ts.social.Base64;
import com.ts.social.ScoreListner;
import com.ts.social.ScoreRecoverListner;
import com.ts.social.TiddaService1;
import com.ts.social.TiddaUtility;
import com.ts.social.games;
import com.ts.social.scoreMain;
import com.ts.utility.TiddaASUP;
import com.ts.utility.aSounds;
import com.ts.utility.usageDB;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

/**
 * Implements both listener interfaces so the score service can call back into this activity for
 * backup, restore and score events.
 */
public class Menu extends Activity implements ScoreRecoverListner,ScoreListner  {
	/**
	 * Key under which the background track is registered and later played or resumed.
	 */
	public static int BACKGROUNDSOUND = 1;
	/**
	 * Stays 1 until the looping track has started once; being static, that start happens once per
	 * process, not once per activity.
	 */
	static int nSoundFirst = 1;
	/**
	 * Stream id returned by playSoundLoop; -1 marks "not started", and resumeSound retries while
	 * it is zero or below.
	 */
	public static int nID = -1;
	/**
	 * Comes from the usageDB "sound" setting and decides whether onCreate starts the music; bSound
	 * is a separate flag read from the score table.
	 */
	public static boolean Sound = true;
	
	gameScore oScore;
	LinearLayout panel1;
	/**
	 * Background picked on the next rotation tick; starting at 1 means the first tick shows
	 * cubixback2.
	 */
	int index = 1;
	Timer backgroundTimer = new Timer();
	
	int nTotalScore = 0;
	boolean bSound = true;
	
	public void Pause()
	{
	}
	
	public void Resume()
	{
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	setContentView(R.layout.gamestart);
    	// The helper is opened for writing and closed straight away, before anything else reads
    	// from Utility.DBPath.
    	DBHelper oHelper = new DBHelper(this);
    	oHelper.getWritableDatabase();
    	oHelper.close();
    	
    	// Must run before Utility.DBPath is read by usageDB, the score table and scoreMain below.
    	Utility.init(this);
    	//Start background sound
    	aSounds.getInstance();
    	// Sounds are set up and the track registered before resumeSound further down tries to play
    	// it.
    	aSounds.initSounds(this);
    	aSounds.addSound(BACKGROUNDSOUND, R.raw.background2);
    	  
		usageDB.dbPath = Utility.DBPath;
    	   
        //Make score table and initialize
		oScore = new gameScore();
		oScore.setPath(Utility.DBPath);
		oScore.init();
		
		// Defaults of 0 and the current bSound are set first; whatever the object holds after
		// getScore is taken as the stored value.
		oScore.setAmount(0); 
		oScore.setSound(bSound);
    	   
    	//Load the stored score and sound setting
		oScore.getScore();
		nTotalScore = oScore.getAmount();
		bSound = oScore.getSound();

		// The static service fields are filled in before the id lookup and the backup scheduling,
		// which run right after.
		scoreMain.gameName = "cubix";
		scoreMain.bRichest = false;
		scoreMain.listner = this;
		scoreMain.scoreListner = this;
		scoreMain.bScheduleBackup = true;
		scoreMain.DBPath = Utility.DBPath;
		scoreMain.getUniqueID();
		
		// An empty devKey after getUniqueID falls back to retrieveUniqueID.
		if(scoreMain.devKey.compareToIgnoreCase("")==0)
		{
			scoreMain.retrieveUniqueID();
		}
		
		scoreMain.ScheduleBackup();
		
    	String value;
    	
    	//Check if sound is on or off
    	value = usageDB.getValue("sound", "true");
    	if(value.equalsIgnoreCase("true"))
    	{
    		Sound = true;
    	}
    	else
    	{
    		Sound = false;
    	}
    	if (Sound)
    		resumeSound();
		
    	// A Timer runs this on its own thread, so the view change is posted to the UI thread.
    	// index cycles 1, 2, 0: showing cubixback2 sets it to 2, cubixback3 resets it to 0,
    	// cubixback1 moves it to 1.
    	TimerTask backgroundTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run () 
					{
						switch (index) {
							case 0:
								panel1.setBackgroundResource(R.drawable.cubixback1);
								break;
							case 1:
								panel1.setBackgroundResource(R.drawable.cubixback2);
								break;
							case 2:
								panel1.setBackgroundResource(R.drawable.cubixback3);
								break;
							default:
								break;
						}
						
						if(index == 2)
						{
							index = 0;
						}
						else
						{
							index++;
						}
					}
				});
			}
		};
		
		//Show and activate the button
		Button btOld = (Button) findViewById(R.id.game1);
		// Request codes: 4 for the game and the leaderboard, 1 for help, 11 for more games.
		btOld.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View view) {
				  Intent intent = new Intent(Menu.this, bubbler.class);            			  	
				   startActivityForResult(intent, 4);
			  }         			
		});
		
		Button btLeader = (Button) findViewById(R.id.leaderboard);
		btLeader.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View view) {
				   // The score is read from the table again on each tap, so the leaderboard gets
				   // the amount saved most recently, for example after a game.
				   oScore.setAmount(0);
				   oScore.setSound(bSound);
				   oScore.getScore();
				   nTotalScore = oScore.getAmount();
				   bSound = oScore.getSound();
				   
				   scoreMain.gameScore = "" + nTotalScore;
				   Intent intent = new Intent(Menu.this,scoreMain.class);
				   startActivityForResult(intent, 4);
			  }
        			
		});
		
		Button btHelp = (Button) findViewById(R.id.gameHelp);
		btHelp.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
		            // Any exception from starting the screen is swallowed, so a failed tap leaves
		            // the menu as it was.
		            try {
		              Intent intent = new Intent(Menu.this, Help.class);
		              startActivityForResult(intent, 1);
		            } 
		            catch (Exception e) {
		            }
		          }		
		});
		
		Button btHeyZap = (Button) findViewById(R.id.heyzap);
		btHeyZap.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
				  TiddaUtility.shareAppWithFriends(Menu.this, "Cubix Game", "com.raltaria.bubbler");
			  }
							
		});
		
		Button btGames = (Button) findViewById(R.id.moreGames);
		btGames.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
		            try {
		              Intent intent = new Intent(Menu.this, games.class);
		              startActivityForResult(intent, 11);
		            } 
		            catch (Exception e) {
		            }
		          }		
		});

		TiddaASUP.updateDownload("Cubix");

		// The ad is requested into webViewAd, then the view is set to GONE below, so it takes no
		// space in the layout.
		TiddaAds.showHouseWebAd(this, true, R.id.webViewAd, "cubix");
		games.DownloadStore = 1;
 		
		scoreMain.bShowAds = false;
		
		WebView vw = (WebView) findViewById(R.id.webViewAd);
		vw.setVisibility(View.GONE);
		
	}
		
	/**
	 * Builds the same menu entirely in code: a title, Play and Leaderboard buttons, a row of three
	 * icon buttons and a 320x50 web ad at the bottom. It assigns panel1, the view the background
	 * task repaints, and returns it.
	 */
	private View createMenu(final Menu activity)
	{
	    //Make panel for the menu
		panel1 = new LinearLayout(activity);
	    panel1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	    panel1.setOrientation(LinearLayout.VERTICAL);
	    panel1.setGravity(Gravity.CENTER_HORIZONTAL);
	    
	    //Set the background image
	    panel1.setBackgroundResource(R.drawable.cubixback1);
	     
	    //Make Body
	    TextView tv = new TextView(activity);
    	LinearLayout.LayoutParams parmsTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	parmsTv.setMargins(0, 50, 0, 0);
	    tv.setText("Cubix Game");
	    tv.setTextSize(40);
	    tv.setTextColor(Color.WHITE);
	    tv.setLayoutParams(parmsTv);
	    tv.setGravity(Gravity.CENTER_HORIZONTAL);
	    panel1.addView(tv);
	    
	    LinearLayout panel2 = new LinearLayout(activity);
	    LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    parms2.setMargins(0, 50, 0, 0);
	    panel2.setLayoutParams(parms2);
	    panel2.setOrientation(LinearLayout.VERTICAL);
	    
	    //Show and activate the button
		final Button btOld = new Button(activity);
		btOld.setText("Play");
		btOld.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View view) {
				  Intent intent = new Intent(Menu.this, bubbler.class);            			  	
				   activity.startActivityForResult(intent, 4);
			  }         			
		});
		btOld.setTextSize(22);
		btOld.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btOld.setHeight(50);
		
		//Show and activate the button
		final Button btLeader = new Button(activity);
		btLeader.setText("Leaderboard");
		btLeader.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View view) {
				   oScore.setAmount(0);
				   oScore.setSound(bSound);
				   oScore.getScore();
				   nTotalScore = oScore.getAmount();
				   bSound = oScore.getSound();
				   
				   scoreMain.gameScore = "" + nTotalScore;
				   Intent intent = new Intent(Menu.this,scoreMain.class);
				   startActivityForResult(intent, 4);
			  }
        			
		});
		btLeader.setTextSize(22);
		btLeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btLeader.setHeight(50);
		
		final Button btHelp = new Button(activity);
		btHelp.setBackgroundResource(R.drawable.help);
		// Fixed 70x70 pixel size; margin and gravity are set after setLayoutParams, which works
		// because the button keeps this same params object until layout.
		LinearLayout.LayoutParams parmsHelp = new LinearLayout.LayoutParams(70, 70);
		btHelp.setLayoutParams(parmsHelp);
		parmsHelp.topMargin = 20;
		parmsHelp.gravity = Gravity.CENTER_HORIZONTAL;
		btHelp.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
		            try {
		              Intent intent = new Intent(Menu.this, Help.class);
		              startActivityForResult(intent, 1);
		            } 
		            catch (Exception e) {
		            }
		          }		
		});
		
		//Heyzap
		final Button btHeyZap = new Button(activity);
		btHeyZap.setBackgroundResource(R.drawable.heyzap_checkin_button_mdpi);
		LinearLayout.LayoutParams parmsHeyZap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btHeyZap.setLayoutParams(parmsHeyZap);
		parmsHeyZap.topMargin = 50;
		parmsHeyZap.gravity = Gravity.CENTER_HORIZONTAL;
		btHeyZap.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
		          }		
		});
		
		//Game
		final Button btGames = new Button(activity);
		btGames.setBackgroundResource(R.drawable.games);
		LinearLayout.LayoutParams parmsGames = new LinearLayout.LayoutParams(50, 50);
		btGames.setLayoutParams(parmsGames);
		parmsGames.topMargin = 20;
		parmsGames.gravity = Gravity.CENTER_HORIZONTAL;
		btGames.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View arg0) {
		            try {
		              Intent intent = new Intent(Menu.this, games.class);
		              startActivityForResult(intent, 11);
		            } 
		            catch (Exception e) {
		            }
		          }		
		});
		
	    // Horizontal row holding the help, share and games icons, centred under the two wide
	    // buttons.
	    LinearLayout lay = new LinearLayout(this);
	    lay.setOrientation(LinearLayout.HORIZONTAL);
	    lay.setGravity(Gravity.CENTER_HORIZONTAL);
	    LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(lay);
	    
	    lay.addView(btHelp);
	    lay.addView(btHeyZap);
	    lay.addView(btGames);
	    
	    panel2.addView(btOld);
	    panel2.addView(btLeader);
	    panel2.addView(lay);
	    
		WebView vw = new WebView(this);
	    // Fixed 320x50 pixel ad slot, not scaled for screen density.
	    LinearLayout.LayoutParams plsWeb = new LinearLayout.LayoutParams(320, 50);
	    vw.setLayoutParams(plsWeb);
	    
	    // Enable Javascript
	    WebSettings webSettings2 = vw.getSettings();
	    webSettings2.setJavaScriptEnabled(true);
	    webSettings2.setSupportZoom(true);
	    
	    String adURL = "http://ad.games.example/ads.aspx?type=2&id=cubix";
	    
	    vw.loadUrl(adURL);
	    // Without a network the ad is INVISIBLE rather than GONE, so its space is still kept.
	    if(!TiddaUtility.isNetworkConnected(this))
	    {
	    	vw.setVisibility(View.INVISIBLE);
	    }
	    
	    LinearLayout panel3 = new LinearLayout(activity);
	    LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    panel3.setLayoutParams(parms3);
	    panel3.setOrientation(LinearLayout.VERTICAL);
	    // panel3 fills the rest of panel2, and BOTTOM gravity pins the ad to the bottom of the
	    // screen.
	    panel3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	    panel2.addView(panel3);
	    
	    panel3.addView(vw);
	    
	    //Add to main panel
	    panel1.addView(panel2);
	    
	    return panel1;		
	}
		
	/**
	 * On the first call it keeps calling playSoundLoop every 50 ms until it returns an id above
	 * zero, blocking the caller, which from onCreate is the UI thread. Later calls only resume the
	 * paused track.
	 */
	static void resumeSound() 
	 {
		 if(nSoundFirst == 1)
		 {
        	//Retry until the looping background sound has started
        	while(nID <= 0)
        	{
        		nID = aSounds.playSoundLoop(BACKGROUNDSOUND, 1);
            	
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
        	}
        	
        	nSoundFirst = 0;
		 }
		 else 
		 {
			 aSounds.resumeSound(BACKGROUNDSOUND);
		 }
		
	 }
	
	/**
	 * Writes the current score and sound flag to the score table and publishes the score as text;
	 * returns true only when updateScore did not throw.
	 */
	public boolean dataReceived()
	{
		boolean bRet = false;
		
		try{
			oScore.setAmount(nTotalScore);
			oScore.setSound(bSound);
			
			oScore.updateScore();
			bRet = true;
			
			scoreMain.gameScore = "" + nTotalScore;
		} catch (Exception e)
		{
			
		}
		
		return bRet;
	}
	
	
	@Override
	public void updateScore(String scr) {
	}
	
	public void updateCoins(String amt, short update)
	{

	}

	
	public void rankUpdate(boolean bNotification,String score)
	{
	}
	
	public void rankImproved(String score)
	{
	}

	/**
	 * Produces tagged text: an empty gamecount, sound as plain 1 or 0, and score as Base64 of its
	 * decimal text. With sound on and a score of 120 the last two parts are
	 * <sound>1</sound><score>MTIw</score>.
	 */
	public String prepareBackupData() {
		String strReturn = "";
		
		strReturn += "<gamecount>";
		String strTemp = "";
		strReturn += Base64.encodeBytes(strTemp.getBytes());
		strReturn += "</gamecount>";
		
		strReturn += "<sound>";
		if(bSound)
		{
			strReturn += 1;
		}
		else
		{
			strReturn += 0;
		}
		strReturn += "</sound>";
		
		strReturn += "<score>";
		strTemp =  "" + nTotalScore;
		strReturn += Base64.encodeBytes(strTemp.getBytes());
		strReturn += "</score>";
			
		return strReturn;
	}

	@Override
	public void xmlStartElement(TiddaService1.ParseDataSet parseDataSet, String namespaceURI,
			String localName, String qName, Attributes atts) {
		

		// Clearing the collected text when a sound or score tag opens makes the end handler see
		// only that element's content.
		if(localName.equals("sound") || localName.equals("score"))
		{
				parseDataSet.resetsllExtractedString();
		}
		
	}

	@Override
	public void xmlEndElement(TiddaService1.ParseDataSet parseDataSet, String namespaceURI,
			String localName, String qName) {
		
		if(localName.equals("sound"))
		{
			
			// Only the exact text "1" turns sound on; anything else, including empty text, turns
			// it off.
			if(parseDataSet.getsllExtractedString().compareTo("1") == 0)
			{
				bSound = true;
			}
			else
			{
				bSound = false;
			}
			
		}
		else if(localName.equals("score"))
		{
			
			// Reverses prepareBackupData: "MTIw" decodes to "120" and parses to 120. Bad Base64 or
			// non-numeric text is ignored, leaving nTotalScore as it was.
			try
			{
				
				String gm = parseDataSet.getsllExtractedString();
				String gm1 = new String(Base64.decode(gm));
				nTotalScore  =  Integer.parseInt(gm1);
			}
			catch(Exception e)
			{
				
			}
		}
		
	}

	@Override
	public void restoreJson(JSONObject json) {
		if(json != null)
		{
			try {
				// If "sound" is missing the exception skips both assignments; if only "score" is
				// missing, the sound flag is already updated when it throws.
				if(json.getString("sound").compareTo("1") == 0)
				{
					bSound = true;
				}
				else
				{
					bSound = false;
				}
				
				nTotalScore = json.getInt("score");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	}

	@Override
	public JSONObject getBackupJson() {
		JSONObject obj = new JSONObject();
		try
		{
			if(bSound)
			{
				obj.put("sound","1");
			}
			else
			{
				obj.put("sound", "0");
			}
			
			// Unlike the tagged-text format, the score goes in as a plain number, not Base64.
			obj.put("score",nTotalScore);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return obj;
	}   
}
