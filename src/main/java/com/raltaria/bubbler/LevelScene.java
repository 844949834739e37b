/*
 * Builds the level-select screen. init loads saved scores into the shared static Score and makes
 * sure a level-1 entry exists. It then lays out twenty level buttons in a four-by-five grid, plus
 * back and reset buttons, registering each in graphicsList and naming it in drawList. addNewLevel
 * picks a locked or normal bitmap from each level's stored state and adds star graphics from its
 * best score. Clicking a level goes through playLevel, which repeats the lock test before asking
 * gameController to start it, while reset opens a yes/no overlay whose yes path runs resetScore.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LevelScene extends Scene {

	/**
	 * Static, so every LevelScene instance reads and writes the same loaded score table.
	 */
	static Score gameScore = new Score();
	static int currentLevel = 0;
	
	ButtonGraphics butBack;
	ButtonGraphics butReset;
	
	
	 Paint mTextPaint = new Paint();
	 Paint rankPaint = new Paint();


	public LevelScene(HashMap<String, Bitmap> blist) {
		super(blist);
	}
	@Override
    public void Pause() {
	}

	@Override
    public void Resume() {
	}
	
	@Override
	public void updatePhysics() {
		// Physics is forwarded to currentGraphics only while one is set and bMove is false.
		if (currentGraphics != null && !bMove)
			currentGraphics.updatePhysics();

	}

	@Override
	public void init(int w, int h) {
		super.init(w, h);
	
		// Both collections are emptied first so a repeated init call does not keep old buttons or
		// star keys from the previous layout.
		graphicsList.clear();
		drawList.clear();
		
		gameScore.loadScore(Utility.ScoreDBPath);
		Score.levelScore ls = gameScore.scoreList.get("1");
		// With exactly one stored entry, that entry is re-keyed as "1" and given level 1, whatever
		// key it was loaded under; otherwise a missing "1" entry gets a new row from
		// insertNewRow(1). Either way level 1 ends up with an entry, which addNewLevel and
		// playLevel rely on.
		if(gameScore.scoreList.size() == 1 ){
			  // a single stored entry is treated as level 1
			  Set<String> keyset = gameScore.scoreList.keySet();
			  Iterator<String> itr = keyset.iterator();
			  if(itr.hasNext()){
				  ls = gameScore.scoreList.get(itr.next());
				  ls.level = 1;
			  	  gameScore.scoreList.clear();
				  gameScore.scoreList.put("1", ls);	
			  }
		}else if(ls == null){
			// levelScore is an inner class, so it is created through the gameScore instance.
			ls = gameScore.new levelScore();
			ls.level = 1;
			ls.id = gameScore.insertNewRow(1);
			gameScore.scoreList.put("1",ls);
		}

	     mTextPaint.setARGB(255, 255, 0, 0);
         mTextPaint.setTextSize(24);
         mTextPaint.setAntiAlias(true);
	     
	     
         rankPaint.setARGB(255, 255, 0, 0);
         rankPaint.setTextSize(18);
         rankPaint.setAntiAlias(true);
         
         
		Graphics g = new Graphics(0, 0, w, h, bitmapList.get(RingwinView.BACKGROUND));
		graphicsList.put(RingwinView.BACKGROUND, g);
		drawList.add(RingwinView.BACKGROUND);

		
		int space = 70;
		// Start x for each row: with a 480 px wide scene, (480 - 280) / 2 = 100, so the four
		// columns sit at x 100, 170, 240 and 310; each following row is 72 px lower, giving y 20,
		// 92, 164, 236 and 308.
		int xpos = (width - (space * 4)) / 2;
		int ypos = 20;
		int width1 = 47;
		int height1 = 47;

		addNewLevel(1, xpos, ypos, width1, height1, RingwinView.LEVEL1);
		xpos = xpos + space;
		addNewLevel(2, xpos, ypos, width1, height1, RingwinView.LEVEL2);
		xpos = xpos + space;
		addNewLevel(3, xpos, ypos, width1, height1, RingwinView.LEVEL3);
		xpos = xpos + space;
		addNewLevel(4, xpos, ypos, width1, height1, RingwinView.LEVEL4);
		
		ypos = ypos + 72;
		xpos = (width - (space * 4)) / 2;
		addNewLevel(5, xpos, ypos, width1, height1, RingwinView.LEVEL5);
		xpos = xpos + space;
		addNewLevel(6, xpos, ypos, width1, height1, RingwinView.LEVEL6);
		xpos = xpos + space;
		addNewLevel(7, xpos, ypos, width1, height1, RingwinView.LEVEL7);
		xpos = xpos + space;
		addNewLevel(8, xpos, ypos, width1, height1, RingwinView.LEVEL8);

		ypos = ypos + 72;
		xpos = (width - (space * 4)) / 2;
		addNewLevel(9, xpos, ypos, width1, height1, RingwinView.LEVEL9);
		xpos = xpos + space;
		addNewLevel(10, xpos, ypos, width1, height1, RingwinView.LEVEL10);
		xpos = xpos + space;
		addNewLevel(11, xpos, ypos, width1, height1, RingwinView.LEVEL11);
		xpos = xpos + space;
		addNewLevel(12, xpos, ypos, width1, height1, RingwinView.LEVEL12);

		ypos = ypos + 72;
		xpos = (width - (space * 4)) / 2;
		addNewLevel(13, xpos, ypos, width1, height1, RingwinView.LEVEL13);
		xpos = xpos + space;
		addNewLevel(14, xpos, ypos, width1, height1, RingwinView.LEVEL14);
		xpos = xpos + space;
		addNewLevel(15, xpos, ypos, width1, height1, RingwinView.LEVEL15);
		xpos = xpos + space;
		addNewLevel(16, xpos, ypos, width1, height1, RingwinView.LEVEL16);
		
		ypos = ypos + 72;
		xpos = (width - (space * 4)) / 2;
		addNewLevel(17, xpos, ypos, width1, height1, RingwinView.LEVEL17);
		xpos = xpos + space;
		addNewLevel(18, xpos, ypos, width1, height1, RingwinView.LEVEL18);
		xpos = xpos + space;
		addNewLevel(19, xpos, ypos, width1, height1, RingwinView.LEVEL19);
		xpos = xpos + space;
		addNewLevel(20, xpos, ypos, width1, height1, RingwinView.LEVEL20);
		
		
        // Back and reset sit 58 px above the bottom edge, so their 47 px height leaves an 11 px
        // margin below them.
        butBack = new ButtonGraphics(20, height - 58, 47, 47, bitmapList.get(RingwinView.BACKWARD));
        butBack.listner = new IButton() {

			@Override
			public void onClick(Graphics g) {
				if(gameController != null){
					gameController.onShowMenu(1);
				}
			}      };
        
		graphicsList.put(RingwinView.BACKWARD, butBack);
		
        
        butReset = new ButtonGraphics(90, height - 58, 47, 47, bitmapList.get(RingwinView.RESET));
        butReset.listner = new IButton() {

			@Override
			public void onClick(Graphics g) {
				showResetGraphics();
			}      };
		graphicsList.put(RingwinView.RESET, butReset);
	
		
		// Level keys go into drawList after addNewLevel has already added any rank star keys, so
		// the stars come earlier in the list than the buttons.
		drawList.add(RingwinView.LEVEL1);
		drawList.add(RingwinView.LEVEL2);
		drawList.add(RingwinView.LEVEL3);
		drawList.add(RingwinView.LEVEL4);
		drawList.add(RingwinView.LEVEL5);
		drawList.add(RingwinView.LEVEL6);
		drawList.add(RingwinView.LEVEL7);
		drawList.add(RingwinView.LEVEL8);
		drawList.add(RingwinView.LEVEL9);
		drawList.add(RingwinView.LEVEL10);
		drawList.add(RingwinView.LEVEL11);
		drawList.add(RingwinView.LEVEL12);
		drawList.add(RingwinView.LEVEL13);
		drawList.add(RingwinView.LEVEL14);
		drawList.add(RingwinView.LEVEL15);
		drawList.add(RingwinView.LEVEL16);
		drawList.add(RingwinView.LEVEL17);
		drawList.add(RingwinView.LEVEL18);
		drawList.add(RingwinView.LEVEL19);
		drawList.add(RingwinView.LEVEL20);
	
		drawList.add(RingwinView.BACKWARD);
		drawList.add(RingwinView.RESET);
		
	}
	
	/**
	 * Disables back and reset and stacks five overlay entries on top: a full-screen PAUSEBACK, a
	 * 320x150 BACKFINISH panel centred on screen, the reset message, and yes and no buttons. Both
	 * button handlers remove the same five keys and re-enable back and reset, so the keys added
	 * here and the keys removed there must stay in step.
	 */
	void showResetGraphics(){
		
		butBack.butEnabled = false;
		butReset.butEnabled = false;
				
        Graphics pauseBack = new Graphics(0, 0, width, height, bitmapList.get(RingwinView.PAUSEBACK));
		graphicsList.put(RingwinView.PAUSEBACK, pauseBack);
		drawList.add(RingwinView.PAUSEBACK);

		
		int finishWidth = 320;
		int finishHeight = 150;
		
        Graphics finish = new Graphics(width / 2 - finishWidth / 2 , height / 2 - finishHeight / 2 , finishWidth, finishHeight, bitmapList.get(RingwinView.BACKFINISH));
		graphicsList.put(RingwinView.BACKFINISH, finish);
		drawList.add(RingwinView.BACKFINISH);

		
        Graphics resetMsg = new Graphics(width / 2 - 125, height / 2 - 35 - 15, 255 , 80, bitmapList.get("resetmsg"));
		graphicsList.put("resetmsg", resetMsg);
		drawList.add("resetmsg");
		
		int butHeight = 47;
		int butWidth = 47;
		
		// Aligns the buttons' bottoms with the panel's bottom: at 480x320 the panel spans y 85 to
		// 235 and ny = 160 + 75 - 47 = 188; yes sits 10 px inside the left edge at x 90 and no 10
		// px inside the right edge at x 343.
		int ny = height / 2 + finishHeight / 2 - butHeight  ;
		
		ButtonGraphics butYes = new ButtonGraphics(width / 2 - finishWidth / 2 + 10 , ny, butWidth, butHeight, bitmapList.get("yes"));
		butYes.listner = new IButton() {

			@Override
			public void onClick(Graphics g) {
				// The reset, including its onShowLevel(1) call, runs before the overlay entries
				// are removed.
				resetScore();
				
				removeGraphics("nobutton");
				removeGraphics("yesbutton");
				removeGraphics("resetmsg");
				removeGraphics(RingwinView.BACKFINISH);
				removeGraphics(RingwinView.PAUSEBACK);
				
				butBack.butEnabled = true;
				butReset.butEnabled = true;
			}      };
		graphicsList.put("yesbutton", butYes);
		drawList.add("yesbutton");

		
		ButtonGraphics butNo = new ButtonGraphics(width/2 + finishWidth / 2 - 10  - butWidth, ny, butWidth, butHeight, bitmapList.get("no"));
		butNo.listner = new IButton() {

			@Override
			public void onClick(Graphics g) {
				removeGraphics("nobutton");
				removeGraphics("yesbutton");
				removeGraphics("resetmsg");
				removeGraphics(RingwinView.BACKFINISH);
				removeGraphics(RingwinView.PAUSEBACK);
				
				butBack.butEnabled = true;
				butReset.butEnabled = true;
			}      };
		graphicsList.put("nobutton", butNo);
		drawList.add("nobutton");
		
	
	}
	
	/**
	 * Walks keys "1" to "n", where n is the entry count, so only entries keyed in that range are
	 * reset. Each gets zero scores and state 2, which addNewLevel and playLevel treat as locked,
	 * except level 1, which gets state 1. updateScore is called once after all entries change,
	 * then the level screen is requested again.
	 */
	void resetScore(){
		for(int i= 0; i < gameScore.scoreList.size(); i++){
			Score.levelScore sc = gameScore.scoreList.get("" + (i + 1));
			if(sc != null){
				sc.highestscore = 0;
				sc.state = 2;
				sc.score = 0;
				if(sc.level == 1) sc.state = 1;
			}
		}
		gameScore.updateScore();
		if(gameController != null){
			gameController.onShowLevel(1);
		}
	}
	
	/**
	 * Creates one level button at the given position and, for an unlocked level with a best score,
	 * its row of stars. A missing entry, or state 2 on any level but 1, selects the LEVELLOCKED
	 * bitmap and skips the stars.
	 */
	void addNewLevel(int level, int xPos, int yPos, int width, int height, String strLevel){
		String levelText = strLevel;
		Score.levelScore sc = gameScore.scoreList.get("" + level);
		// Percentage of 400: a best score of 250 gives 25000 / 400 = 62, which falls in the 51 to
		// 75 band and draws three stars. Scores of 1 to 3 truncate to 0 and draw none. A score of
		// 304 or more draws four, and values past 400 still draw four because the last band has no
		// upper limit.
		int nPer = 0;
		if(sc == null )  levelText = RingwinView.LEVELLOCKED;
		else if( sc.state == 2 && level != 1) levelText = RingwinView.LEVELLOCKED;
		else if(sc.highestscore > 0 ) nPer = (int)((  sc.highestscore * 100) / 400);
		ButtonGraphics but = new ButtonGraphics(xPos, yPos, width, height, bitmapList.get(levelText));
		but.listner = new IButton() {

			@Override
			public void onClick(Graphics g) {
				// Locked buttons still get clicks; playLevel does the lock check.
				playLevel(level);
			}      };
	
		// Stored under strLevel even when it shows the locked bitmap, so the drawList.add(LEVELn)
		// calls in init find it.
		graphicsList.put(strLevel, but);
	
		// one to four stars below the button, depending on the score percentage
		if(nPer != 0){
			// Stars are 12 px squares laid left to right from xPos directly under the button,
			// keyed "rank", "rank1", "rank2" and "rank3" followed by the level number.
			int rankSize = 12;
			if(nPer <= 25  ){
				Graphics rankGraphic = new Graphics(xPos , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank" + level, rankGraphic);
				drawList.add("rank" + level);
			}else if(nPer <= 50){
				Graphics rankGraphic = new Graphics(xPos , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank" + level, rankGraphic);
				drawList.add("rank" + level);
				rankGraphic = new Graphics(xPos + rankSize , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank1" + level, rankGraphic);
				drawList.add("rank1" + level);
			}else if(nPer <= 75){
				Graphics rankGraphic = new Graphics(xPos , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank" + level, rankGraphic);
				drawList.add("rank" + level);
				rankGraphic = new Graphics(xPos + rankSize , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank1" + level, rankGraphic);
				drawList.add("rank1" + level);
				rankGraphic = new Graphics(xPos + (rankSize * 2) , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank2" + level, rankGraphic);
				drawList.add("rank2" + level);
			}else {
				Graphics rankGraphic = new Graphics(xPos , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank" + level, rankGraphic);
				drawList.add("rank" + level);
				rankGraphic = new Graphics(xPos + rankSize , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank1" + level, rankGraphic);
				drawList.add("rank1" + level);
				rankGraphic = new Graphics(xPos + (rankSize * 2)  , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank2" + level, rankGraphic);
				drawList.add("rank2" + level);
				rankGraphic = new Graphics(xPos + (rankSize * 3) , yPos + height , rankSize, rankSize, bitmapList.get(RingwinView.RANKSTAR));
				graphicsList.put("rank3" + level, rankGraphic);
				drawList.add("rank3" + level);
				
			}
		}

	}
	
	/**
	 * Level 1 can always be started; any other level needs a stored entry whose state is not 2,
	 * and nothing happens without a gameController.
	 */
	void playLevel(int level){
		Score.levelScore ls = gameScore.scoreList.get("" + level);
		if(((ls != null  && ls.state !=  2) || level == 1 )&& gameController != null){
			gameController.onPlayLevel(level);
		}
    	
	}
	
}
