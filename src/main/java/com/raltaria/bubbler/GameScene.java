/*
 * Runs the tap-to-clear board: 11 rows by 9 columns of bubbles, each tied to a ButtonGraphics
 * drawn at its cell. A first tap flood-fills the group of same-coloured neighbours; a second tap
 * clears a group of two or more and scores it. Cleared cells are then filled by cells dropping
 * from above, and empty columns are closed by shifting later columns left. When no two visible
 * neighbours share a colour, displayResult records the score and reports the outcome. init chooses
 * the level's shape set and target, and playGame builds the board. The bubbles, but and selected
 * arrays and bMarkProgress are inherited from LevelBaseScene.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;

import com.ts.social.ScalingUtilities;
import com.ts.utility.aSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GameScene extends LevelBaseScene
{
	/**
	 * Static, so in theme 1 the score carries from level to level; theme 0 resets it in init.
	 */
	static  int	gameScore = 0;
	/**
	 * Cumulative target in theme 1: each level's target is added to it.
	 */
	static public int nTargetScore = 0;
	int nTotalScore = 0;
	int gameTime = 0;
	int nLevel  = 0;
	int nGameLevel	= -1;
	int nThisLevelScore = 0;
	List<shape> shapes;
	shape				currentShapes = null;
	Random random = new Random();		
	int	   rows = 11;
	int	   cols = 9;
	boolean bGameOver = false;
	boolean  bTouchDown   = false;
	/**
	 * Cleared while a cell's listener runs, so a touch in that window skips the pause, undo and
	 * grid handling.
	 */
	boolean bProceedTap	= true;
	List<Bitmap>	shapeBitmaps = new ArrayList<Bitmap>();
	
	public  GameScene(HashMap<String ,Bitmap> blist)
	{
		super(blist);	
	}
	
	public  void updatePhysics()
	{
		if(currentGraphics!=null)
			if(bMove == false)
				currentGraphics.updatePhysics();
	}

	public void  actionTouchDown(int x,int y)
	{
		// Pause state comes from currentScene, which may be a different scene shown over this one.
		bPaused = currentScene.bPaused;
		// While over or paused, only overlay buttons respond: PLAY, FORWARD, BACKWARD, MENU, INFO,
		// then SOUNDON. The first one hit takes the touch, and only PLAY clears bGameOver.
		if(bGameOver==true || (bPaused==true))
		{
			Graphics g2 = currentScene.graphicsList.get(RingwinView.PLAY);
			if(g2!=null)
			{
				if(g2.isHit(x, y))
				{
					bGameOver = false;
					g2.actionTouchDown( x, y);
					return;
				}
			}
			
			g2  = currentScene.graphicsList.get(RingwinView.FORWARD);
			if(g2!=null)
			{
				if(g2.isHit(x, y))
				{
					g2.actionTouchDown( x, y);
					return;
				}
			}
			g2  = currentScene.graphicsList.get(RingwinView.BACKWARD);
			if(g2!=null)
			{
				if(g2.isHit(x, y))
				{
					g2.actionTouchDown( x, y);
					return;
				}
			}

			g2 = currentScene.graphicsList.get(RingwinView.MENU);
			if(g2!=null)
			{
				if(g2.isHit(x, y))
				{
					g2.actionTouchDown( x, y);
					return;
				}
			}
			g2 = currentScene.graphicsList.get(RingwinView.INFO);
			if(g2!=null)
			{
				if(g2.isHit(x, y))
				{
					g2.actionTouchDown( x, y);
					return;
				}
			}
			g2 = currentScene.graphicsList.get(RingwinView.SOUNDON);
			if(g2!=null)
			{
				if(g2.isHit(x, y))
				{
					g2.actionTouchDown( x, y);
					return;
				}
			}
			
		}
		if(bPaused==false && bProceedTap==true)
		{
			boolean bClicked = false;
			// Pause and undo controls exist only in theme 0; a hit on pause also sets bPaused
			// here.
			if(RingwinView.nTheme==0)
			{
				Graphics g1 = graphicsList.get(RingwinView.PAUSE);
				Graphics g2 = graphicsList.get("undo");
				if(g1.isHit(x, y))
				{
					bClicked = true;
					g1.actionTouchDown(x,y);
					bPaused = true;
				}
				if(!bClicked)
				{
					if(g2.isHit(x, y))
					{
						bClicked = true;
						g2.actionTouchDown(x,y);
					}
				}
			}
			if(!bClicked)
			{
				// break leaves only the column loop, so the remaining rows are still scanned.
				for(int i=0;i<rows;i++)
				{
					for(int j=0;j<cols;j++)
					{
						ButtonGraphics g = but[i][j];
						// Hidden (empty) cells and cells disabled by displayResult ignore taps.
						if(g.isVisible && g.butEnabled==true)
						{
							if(g.isHit(x,y))
							{
								currentGraphics = g;
								bMove = currentGraphics.isMovable;
								bProceedTap = false;
								currentGraphics.actionTouchDown(x,y);
								bProceedTap = true;
								break;
							}
						}
					}
				}
			}
		}
	}
	public void init(int w,int h)
	{
		graphicsList.clear();
		drawList.clear();
		
		initShapes();
		// A level of 0, or one beyond the number of shape sets, falls back to 1.
		if((level>shapes.size()) || (level==0))
			level = 1;
		
		// In theme 1, falling short of the cumulative target restarts from level 1 with zero
		// score.
		if(RingwinView.nTheme==1 && gameScore<nTargetScore)
		{
			nTargetScore 	= 0;
			gameScore 	= 0;
			level = 1;
		}
		if(level==1)
		{
			nTargetScore 	= 0;
			gameScore 	= 0;
		}
		currentShapes = shapes.get(level-1);
		if(RingwinView.nTheme==0)
		{
			// Levels 1–3 use the shape set's target; later ones cycle, e.g. level 7: (7 % 5) * 15
			// + 160 = 190.
			if(level<4)
				targetScore = currentShapes.target;
			else
				targetScore = (level % 5) * 15 + 160;	
			gameScore 	= 0;
		}
		else
		{
			// If levels 1 and 2 had targets of 50 and 60, the targets would become 50 and then
			// 110.
			nTargetScore += currentShapes.target;
			targetScore = nTargetScore;	
		}

		super.init(w,h,level);
		
		graphicsList.put("back",new Graphics(0,0,w,h,bitmapList.get(RingwinView.BACK1)));
		playGame();
		// Removing and re-adding moves "scorebubble" after the grid keys that playGame just added.
		drawList.remove("scorebubble");
		drawList.add("scorebubble");
		// Static, so Graphics code and later touches are routed to this scene.
		Graphics.currentScene = this;
		currentScene		  = this;
	}
	void displayResult()
	{
		// Leaving bMarkProgress set makes ClickedOn ignore every tap until init runs again.
		bMarkProgress = true;
		enableDisableBoard(false);	
		if(MenuScene.Sound==true)
			aSounds.playSound(Cubix.LEVEL_COMPLETE, 1.0f);
		bGameOver = true;
		
		if(RingwinView.nTheme==0)
		{
			// Theme 0 judges this level's own score; theme 1 judges the cumulative gameScore.
			if(nThisLevelScore<targetScore)	//game lost
			{
				showLevelFailed();
			}
			else
			{
				// Scores are keyed by the level number as a string; with no entry, saving is
				// skipped but the result is still shown.
				levelScore = LevelScene.gameScore.scoreList.get(""+level);
				if(levelScore!=null)
				{
					levelScore.score 	 = nScore;
					levelScore.state 	 = 1;
					if(nScore> levelScore.highestscore)
						levelScore.highestscore = nScore;
					LevelScene.gameScore.updateScore();
				}
				showLevelComplete();
			}
		}
		else
		{
			// showLevelComplete gets 0 below the target, 2 when the target is met on the last
			// level, and 1 otherwise.
			if(gameScore<targetScore)
			{
				((bubbler) context).showLevelComplete(0);
			}
			else
			{
				levelScore = LevelScene.gameScore.scoreList.get(""+level);
				if(levelScore!=null)
				{
					levelScore.score 	 = nScore;
					levelScore.state 	 = 1;
					if(nScore> levelScore.highestscore)
						levelScore.highestscore = nScore;
					LevelScene.gameScore.updateScore();
				}
				if(level==shapes.size())
					((bubbler) context).showLevelComplete(2);
				else
					((bubbler) context).showLevelComplete(1);
			}
		}
	}
	bubble getBubble(String tag)
	{
		// Example: tag "23" gives row 23 / 9 = 2 and column 23 - 18 = 5.
		int nTag = Integer.parseInt(tag);
		int nRow = nTag/cols;
		int nCols = nTag-(cols*nRow);
		bubble blb = bubbles[nRow][nCols];
		
		return blb;
	}
	public  Bitmap DecodedBitmap(int resID,int nWidth ,int nHeight)
	{
        return ScalingUtilities.getScaledBitmap(context,resID,nWidth,nHeight);
	}
	void playGame()
	{
		// The previous board's bitmaps are recycled before the new ones are decoded.
		for(int k=0;k<shapeBitmaps.size();k++)
		{
			Bitmap bt = shapeBitmaps.get(k);
			bt.recycle();
		}
		shapeBitmaps.clear();
		int xPos   = Utility.getScaled(2);
		int yPos   = Utility.getScaled(60);
		// Cell width is the width minus the left margin, split over 9 columns. Cell height is the
		// height minus a 98-unit bottom band and a 60-unit top margin, split over 11 rows.
		int nW = (width-xPos)/cols;
		int neffectiveH = (height-Utility.getScaled(98));
		int nH         = (neffectiveH-yPos)/rows;			
		int nshape = currentShapes.images.size();	
		
		for(int p=0;p<nshape;p++)
		{
			String str = currentShapes.images.get(p);
			// Each image entry is a resource id stored as a string.
			int nid = Integer.parseInt(str);	
			Bitmap mBitmap = DecodedBitmap(nid,nW,nH);
			shapeBitmaps.add(mBitmap);
		}

		for(int i=0;i<rows;i++)
		{
			for(int j=0;j<cols;j++)
			{
				bubble blb    = new bubble();
				blb.row 	  = i;
				blb.col		  = j;
				blb.mark	  = false;
				blb.bDirty	  = false;
				bubbles[i][j] = blb;

				// Random colour index in [0, nshape); it also picks the shared bitmap.
				int n = random.nextInt(nshape);
				blb.colorIndex = n;
				// Row 0 is drawn at the bottom. Cells of the same colour share one bitmap from
				// shapeBitmaps.
				but[i][j]      = new ButtonGraphics(j*nW+xPos,(rows-1-i)*nH+yPos,nW,nH,shapeBitmaps.get(n));
				// The listener uses x1 as the row and y1 as the column to find this cell's bubble.
				but[i][j].x1 = i;
				but[i][j].y1 = j;
				blb.but		 = but[i][j];
				but[i][j].listner   =  new IButton()
				{
					public void onClick(Graphics g)
					{
						ButtonGraphics bt = (ButtonGraphics)g;
						bubble b = bubbles[bt.x1][bt.y1];
						ClickedOn(b);
					}
				};

				// Concatenation runs left to right, e.g. i=2, j=3 gives "22" + "3" = "223".
				String key= ""+rows*i+j;
				graphicsList.put(key,but[i][j]);
				drawList.add(key);
			}
		}
	}
	
	
	/**
	 * Hides cells that have become empty and shows cells that a move has filled.
	 */
	void DisplayImages(boolean bForce)
	{
		for(int i=0;i<rows;i++)
		{
			for(int j=0;j<cols;j++)
			{
				bubble blb = bubbles[i][j];
				if(blb.bDirty==true || bForce==true)
				{
					but[i][j].isVisible = blb.colorIndex!=-1;
				}
			}
		}
		
	}
	void enableDisableBoard(boolean bEnable)
	{
		for(int i=0;i<rows;i++)
		{
			for(int j=0;j<cols;j++)
			{
				but[i][j].butEnabled =  bEnable;
			}
		}
	}

	/**
	 * Swaps contents, not objects. The buttons keep their positions and trade bitmaps, colour and
	 * mark, and both cells are flagged dirty for DisplayImages.
	 */
	void moveTo(int x,int y,int toX,int toY)
	{
		bubble blb = bubbles[x][y];
		bubble bb = bubbles[toX][toY];
		
		int color = blb.colorIndex;
		boolean bVal = blb.mark;
		Bitmap bt1 = blb.but.bitmap;
		blb.but.bitmap = bb.but.bitmap;
		bb.but.bitmap = bt1;
		
		blb.mark = bb.mark;
		blb.colorIndex = bb.colorIndex;
		
		bb.mark = bVal;
		bb.colorIndex = color;
		bb.bDirty = true;
		blb.bDirty = true;
	}
	
	void ClickedOn(bubble blb)
	{
		// Taps are ignored while a mark is in progress and on empty cells.
		if(bMarkProgress==true || blb.colorIndex==-1)
			return;
		bMarkProgress = true;
		int nCount = selected.size();
		// First tap: a group of two or more stays in selected with state 1, waiting for a second
		// tap; a lone cell is unmarked and dropped.
		if(nCount==0)
		{
			mark(blb.row,blb.col,blb.colorIndex);
			nCount  = selected.size();
			if(nCount>1)
			{
				for(int k=0;k<nCount;k++)
				{
					ButtonGraphics bt = selected.get(k);
					bt.state = 1;
				}
			}
			else
			{
				ButtonGraphics bt = selected.get(0);
				bubble bb = bubbles[bt.x1][bt.y1];
				bb.mark = false;
				bb.bDirty = true;
				selected.clear();
			}
			bMarkProgress = false;
		}
		else
		{
			// Second tap: a tap on any non-empty cell confirms the pending group, which is then
			// cleared.
			nCount = selected.size();
			if(nCount>1)
			{
				for(int k=0;k<nCount;k++)
				{
					ButtonGraphics bt = selected.get(k);
					bt.state = 0;
					bubble bb = bubbles[bt.x1][bt.y1];
					bb.colorIndex = -1;
					bb.bDirty	  = true;
				}
				removeBubbles();
				DisplayImages(false);
				if(MenuScene.Sound==true)
					aSounds.playSound(Cubix.BURST, 1.0f);
				// n cells score n*(n-1): 2 cells give 2, 4 cells give 12.
				int nSc = nCount*(nCount-1);
				gameScore += nSc;
				nThisLevelScore += nSc;
				if(RingwinView.nTheme==0)
					nScore = nThisLevelScore;
				else
					nScore = gameScore;
				updateScore();
				// The score popup is placed at the first marked cell, which is read before
				// selected is cleared.
				ButtonGraphics bt1 = selected.get(0);
				bubble bb1  = bubbles[bt1.x1][bt1.y1];
				ButtonGraphics g1 = but[bb1.row][bb1.col];
				selected.clear();
				ScoreBubbleGraphics oScoreButton =  new ScoreBubbleGraphics();
				oScoreButton.showScoreBubble(nSc,g1.position.centerX(), g1.position.centerY());
				// If no pair of neighbours is left, the level ends.
				if(isSolvable()==false)
				{
					displayResult();
				}
			}
			bMarkProgress = false;
			
		}
	}
	
	
	boolean isSolvable()
	{
		boolean  bRet = false;
		// Checking only the right and upper neighbour of each cell covers every adjacent pair
		// once. The inner break is passed out by testing bRet after each row.
		for(int i=0;i<rows;i++)
		{
			for(int j=0;j<cols;j++)
			{
				bubble bb = bubbles[i][j];
				if(bb.colorIndex==-1 || bb.but.isVisible==false)
					continue;
				if(j+1<cols)
				{
					bubble bb1 = bubbles[i][j+1];
					if(bb.colorIndex==bb1.colorIndex && bb1.but.isVisible==true)
					{
						bRet = true;
						break;
					}
				}
				if(i+1<rows)
				{
					bubble bb2 = bubbles[i+1][j];
					if(bb.colorIndex==bb2.colorIndex && bb2.but.isVisible==true)
					{
						bRet = true;
						break;
					}
				}
			}
			if(bRet==true)
				break;
		}
		return bRet;
	}

	void mark(int x,int y,int color)
	{
		bubble blb = bubbles[x][y];
		// The mark flag stops revisits, so each cell is added at most once and recursion depth is
		// at most 99.
		if(blb.colorIndex==color && blb.mark==false)
		{
			selected.add(but[x][y]);
			blb.mark= true;
			if(x<rows-1)
				mark(x+1,y,color);
			if(x>0)
				mark(x-1,y,color);
			if(y>0)
				mark(x,y-1,color);
			if(y<cols-1)
				mark(x,y+1,color);
		}
	}
	void removeBubbles()
	{
		// Finds the bounding box of the cleared group; only its columns can gain gaps.
		int     x1 = 0;
		int     x2 = rows;
		int     y1 = 0;
		int		y2 = cols;
		
		int nitems = selected.size();
		for(int l=0;l<nitems;l++)
		{
			ButtonGraphics bt = selected.get(l);
			if(l==0)
			{
				x1 = bt.x1;
				x2 = bt.x1;
				y1 = bt.y1;
				y2 = bt.y1;
			}	
			else
			{
				if(bt.x1<x1)
					x1 = bt.x1;
				if(bt.x1>x2)
					x2 = bt.x1;
				if(bt.y1<y1)
					y1 = bt.y1;
				if(bt.y1>y2)
					y2 = bt.y1;
			}
		}
		// For each column, finds the first run of empty cells from x1 and moves every filled cell
		// above it down by the run length, repeating until nothing moves. Example: rows 0–1 empty
		// gives empty=2 and oj=1, so row 2 moves to row 0.
		for(int j=y1;j<=y2;j++)
		{
			boolean loop = false;
			while(loop==false)
			{
				loop = true;
				int empty = 0;
				int oj    = x1;
				int i= x1;
				for(;i<=x2;i++)
				{
					bubble blb = bubbles[i][j];
					if(blb.colorIndex==-1)
					{
						empty++;
						oj = i;
					}
					else if(empty>0)
					{	
						break;
					}
				}	
				if(empty>0)
				{
					for(i=oj+1;i<rows;i++)
					{
						bubble blb = bubbles[i][j];
						if(blb.colorIndex>-1)
						{
							loop = false;
							moveTo(i,j,i-empty,j);
						}
					}
				}
			}
		}
		// A column counts as empty when it has no filled cell. Filled columns after a run of empty
		// ones move left by the run length, repeating until nothing moves.
		boolean loop = false;	
		while(loop==false)
		{
			loop = true;
			int empty=0;
			for(int j=y1;j<=y2;j++)
			{
				int p = j;
				if(bubbles[0][j].colorIndex==-1 && isColEmpty(j))
				{
					empty++;
					p = j+1;
					if(j<y2)
						continue;
				}
				if(empty>0)
				{
					for(;p<cols && isColEmpty(p)==false;p++)	
					{
						loop = false;
						for(int k=0;k<rows;k++)
						{
							moveTo(k,p,k,p-empty);
						}
					}
					empty = 0;
				}
			}
		}
	}
	boolean isColEmpty(int colNo)
	{
		boolean bEmpty = true;
		for(int k=0;k<rows;k++)
		{
			bubble blb = bubbles[k][colNo];
			if(blb.colorIndex>-1)
			{
				bEmpty = false;
				break;
			}
		}
		return bEmpty;
	}
	void initShapes()
	{
		// Every init resets the selection and the mark-in-progress flag.
		rd 		 = new Random();
		shapes   =  Utility.getShapes();
		selected = new ArrayList<ButtonGraphics>();
		bMarkProgress = false;
	}
	
	class bubble
	{
		int  	row;
		int  	col;
		/**
		 * Set during the flood fill in mark.
		 */
		boolean  mark;
		/**
		 * -1 marks an empty cell; any other value indexes shapeBitmaps.
		 */
		int		colorIndex;
		ButtonGraphics but;
		/**
		 * Set when a move or clear changes this cell; DisplayImages then updates its visibility.
		 */
		boolean		 bDirty;

		public bubble()
		{
		}
	}
}
