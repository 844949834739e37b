/*
 * Runs the main menu scene. init clears the scene's graphics and draw lists, restores the sound
 * setting from usageDB, and registers a background plus play, sound and info buttons. Touches go
 * to the first button hit, checking the about panel's back button first. The info button disables
 * the three menu buttons and opens an about panel of keyed text fields. draw cycles that panel
 * through three pages with a per-frame fade kept in nLight, nCount and toShow, and the panel's
 * back button removes every panel graphic by key.
 */
package com.raltaria.bubbler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuScene extends Scene {
	
	ButtonGraphics butPlay;
	ButtonGraphics butInfo;
	ButtonGraphics butSound;

	public static int nID = -1;
	static int nSoundFirst = 1;
	/**
	 * Static, so one value is shared by every instance. init sets it from storage and the sound
	 * button's listener flips it.
	 */
	public static boolean Sound = true;
	
	// left edge and width of the about panel
	int nx;
	int w1;
	
	int nLight = 5;
	boolean bAbout = false;
	
	int nCount = 0;
	int toShow = 1;
	
	Paint paintHeader = new Paint();
	Paint paintBody = new Paint();
	Paint paintLabel = new Paint();
	Paint paintGameTitle = new Paint();
	Paint paintFooter = new Paint();
	
	/**
	 * Every text field added by addTextField, kept with its key so the back button's listener can
	 * remove each one.
	 */
	List<Intro> lstGraphics = new ArrayList<Intro>();

	public MenuScene(HashMap<String, Bitmap> blist) {
		super(blist);
	}
	@Override
	public void updatePhysics() {
		
		if (currentGraphics != null && !bMove)
			currentGraphics.updatePhysics();
	}

	@Override
	public void actionTouchDown(int x, int y) {
		// The about panel's back button is tested first. The null check covers the case where
		// nothing is stored under that key.
		ButtonGraphics butPrevious = (ButtonGraphics)graphicsList.get(RingwinView.BACKWARD);
		if (butPrevious != null && butPrevious.isHit(x, y)) {
			butPrevious.actionTouchDown(x, y);
		}
		else if (butPlay != null && butPlay.isHit(x, y))
		{
			butPlay.actionTouchDown(x, y);
		}
		else if (butInfo != null && butInfo.isHit(x, y))
		{
			butInfo.actionTouchDown(x, y);
		}
		else if (butSound != null && butSound.isHit(x, y))
		{
			butSound.actionTouchDown(x, y);
		}
	}

	void showAboutGraphics() {
		nLight = 0;
		nCount = 0;
		toShow = 1;
		bAbout = true;
		// Full-screen backdrop drawn under the panel, which starts at nx and spans the rest of the
		// width.
		Graphics pauseBack = new Graphics(0, 0, width, height, bitmapList.get(RingwinView.PAUSEBACK));
		graphicsList.put(RingwinView.PAUSEBACK, pauseBack);
		drawList.add(RingwinView.PAUSEBACK);

		Graphics finish = new Graphics(nx, 0, w1, height, bitmapList.get("about"));
		graphicsList.put(RingwinView.BACKFINISH, finish);
		drawList.add(RingwinView.BACKFINISH);
		// button that closes the about panel
		ButtonGraphics butPrevious = new ButtonGraphics(nx + Utility.getScaled(10.0F), height - Utility.getScaled(55.0F), 47, 47, bitmapList.get(RingwinView.FORWARD));
		// Closing removes the panel images and each recorded text field by key, then re-enables
		// the buttons the info button disabled.
		butPrevious.listner = new IButton()
		{
			@Override
			public void onClick(Graphics g)
			{
				bAbout = false;
				removeGraphics(RingwinView.BACKFINISH);
				removeGraphics(RingwinView.PAUSEBACK);
				removeGraphics(RingwinView.BACKWARD);
				for (int i = 0; i < lstGraphics.size(); i++) {
					Intro intr = lstGraphics.get(i);
					removeGraphics(intr.key);
				}

				butSound.butEnabled = true;
				butPlay.butEnabled = true;
				butInfo.butEnabled = true;
			}
		};
		graphicsList.put(RingwinView.BACKWARD, butPrevious);
		drawList.add(RingwinView.BACKWARD);

		paintHeader.setARGB(255, 255, 255, 255);
		paintHeader.setAntiAlias(true);
		paintHeader.setTextSize(25);

		// New Paint objects are made here, before the text fields are built at the end of this
		// method, so the fields and the alpha changes in draw share the same instances.
		paintBody = new Paint();
		paintBody.setARGB(255, 255, 255, 255);
		paintBody.setAntiAlias(true);
		paintBody.setTextSize(20);

		paintLabel = new Paint();
		paintLabel.setARGB(255, 255, 255, 255);
		paintLabel.setAntiAlias(true);
		paintLabel.setTextSize(15);

		paintGameTitle.setARGB(255, 255, 255, 255);
		paintGameTitle.setAntiAlias(true);
		paintGameTitle.setTextSize(30);	

		paintFooter.setARGB(255, 255, 255, 255);
		paintFooter.setAntiAlias(true);
		paintFooter.setTextSize(15);	

		showHideCopyRights(0);
		showHideSupport(0);
		showHideSupport(3);
		showHideContributions(0);
		showHideContributions(3);
	}

	// nShow: 0 = add, 1 = remove, 2 = show, 3 = hide
	void showHideContributions(int nShow) {
		// Mode 0 adds fields through addTextField, 1 removes them, 2 makes them visible and 3
		// hides them.
		if (nShow == 0)
		{
			int nw1 = nx + 70 ;
			addTextField(nw1, 30, width - nw1, 30, paintBody, "- CONTRIBUTIONS -", "contri");
			addTextField(nw1, 50, width - nw1, 30, paintLabel, "- DIRECTED BY", "directby");
			addTextField(nw1, 80, width - nw1, 30, paintBody, "ALEX MORGAN", "director");
			addTextField(nw1, 110, width - nw1, 30, paintLabel, "- SOUND EFFECTS BY", "sound");
			addTextField(nw1, 140, width - nw1, 30, paintBody, "NORTHWIND AUDIO", "soundby");
			addTextField(nw1, 170, width - nw1, 30, paintLabel, "- COLOR LIGHT BY", "color");
			addTextField(nw1, 200, width - nw1, 30, paintBody, "JORDAN LEE", "colorby");
			addTextField(nw1, 230, width - nw1, 30, paintLabel, "- GRAPHICS DESIGN BY", "screens");
			addTextField(nw1, 260, width - nw1, 30, paintBody, "SAM TAYLOR", "graphicsby");
		}
		else if (nShow == 1)
		{
			removeGraphics("contri");
			removeGraphics("directby");
			removeGraphics("director");
			removeGraphics("sound");
			removeGraphics("soundby");
			removeGraphics("color");
			removeGraphics("colorby");
			removeGraphics("screens");
			removeGraphics("graphicsby");
		}
		else if (nShow == 2 || nShow == 3)
		{
			// Modes 2 and 3 dereference each lookup, so mode 0 must already have added these keys.
			boolean bShow = nShow != 3;
			Graphics g = graphicsList.get("contri");
			g.isVisible = bShow;
			g = graphicsList.get("directby");
			g.isVisible = bShow;
			g = graphicsList.get("director");
			g.isVisible = bShow;
			g = graphicsList.get("sound");
			g.isVisible = bShow;
			g = graphicsList.get("soundby");
			g.isVisible = bShow;
			g = graphicsList.get("color");
			g.isVisible = bShow;
			g = graphicsList.get("colorby");
			g.isVisible = bShow;
			g = graphicsList.get("screens");
			g.isVisible = bShow;
			g = graphicsList.get("graphicsby");
			g.isVisible = bShow;
		}
	}

	void showHideSupport(int nShow) {
		if (nShow == 0)
		{
			int nw1 = nx + 65 ;
			// The first line is shifted 10 pixels left of the others on this page.
			addTextField(nw1 - 10, 40, width - nw1, 36, paintBody, "DESIGN & DEVELOPED", "design");
			addTextField(nw1, 76, width - nw1, 36, paintLabel, "BY", "designby");
			addTextField(nw1, 112, width - nw1, 36, paintBody, "SAMPLE GAMES", "developer");
			addTextField(nw1, 148, width - nw1, 36, paintBody, "- SUPPORT -", "support");
			addTextField(nw1, 184, width - nw1, 36, paintLabel, "SUPPORT@SAMPLEGAMES.EXAMPLE", "semail");
		}
		else if (nShow == 1)
		{
			removeGraphics("design");
			removeGraphics("designby");
			removeGraphics("developer");
			removeGraphics("support");
			removeGraphics("semail");
		}
		else if (nShow == 2 || nShow == 3)
		{
			boolean bShow = nShow != 3;
			Graphics g = graphicsList.get("design");
			g.isVisible = bShow;
			g = graphicsList.get("designby");
			g.isVisible = bShow;
			g = graphicsList.get("developer");
			g.isVisible = bShow;
			g = graphicsList.get("support");
			g.isVisible = bShow;
			g = graphicsList.get("semail");
			g.isVisible = bShow;
		}
	}

	void showHideCopyRights(int nShow) {
		if (nShow == 0)
		{
			int nw1 = nx + 65 ;
			addTextField(nw1, 40, width - nw1, 42, paintGameTitle, "Cubix Game", "gamename");
			addTextField(nw1, 82, width - nw1, 42, paintLabel, "VERSION 3.0.0", "version");
			addTextField(nw1, 124, width - nw1, 42, paintBody, "COPYRIGHTS 2011", "copyright");
			addTextField(nw1, 166, width - nw1, 42, paintBody, "SAMPLE GAMES", "company");
			addTextField(nw1, 208, width - nw1, 42, paintBody, "ALL RIGHTS RESERVERD", "rights");
		}
		else if (nShow == 1)
		{
			removeGraphics("gamename");
			removeGraphics("version");
			removeGraphics("copyright");
			removeGraphics("company");
			removeGraphics("rights");
		}
		else if (nShow == 2 || nShow == 3)
		{
			boolean bShow = nShow != 3;
			Graphics g = graphicsList.get("gamename");
			g.isVisible = bShow;
			g = graphicsList.get("version");
			g.isVisible = bShow;
			g = graphicsList.get("copyright");
			g.isVisible = bShow;
			g = graphicsList.get("company");
			g.isVisible = bShow;
			g = graphicsList.get("rights");
			g.isVisible = bShow;
		}
	}

	void addTextField(int x1, int y1, int w1, int h1, Paint paint, String text, String k)
	{
		// Registers the field for lookup and drawing, and records it in lstGraphics for later
		// removal.
		TextGraphics t1 = new TextGraphics(x1, y1, w1, h1, paint);
		t1.text = text;
		graphicsList.put(k, t1);
		drawList.add(k);
		lstGraphics.add(new Intro(t1, k));
	}

	@Override
	public void init(int w, int h) {
		super.init(w, h);
		
		// The panel starts 40 pixels left of centre and runs to the right edge; for a width of
		// 480, nx = 200 and w1 = 280.
		nx = (width / 2 - 40);
		w1 = width - nx;
		
		// The stored value is compared case-insensitively. A missing entry defaults to "true", so
		// sound is on the first time.
		if (usageDB.getValue("sound", "true").equalsIgnoreCase("true")) {
			Sound = true;
		}
		else
		{
			Sound = false;
		}
		if (Sound)
			resumeSound();

		// Clearing both lists first lets a repeated init rebuild the menu without keeping graphics
		// from an earlier run.
		graphicsList.clear();
		drawList.clear();

		graphicsList.put(RingwinView.BACKGROUND, new Graphics(0, 0, w, h, bitmapList.get("welcome")));

		butPlay = new ButtonGraphics(w / 2 - 30, h / 2 - 30, 82, 63, bitmapList.get("playmenu"));
		butPlay.listner = new IButton() {
			@Override
			public void onClick(Graphics g) {
				if (gameController != null) {
					gameController.onShowLevel(1);
				}
			}
		};
		graphicsList.put(RingwinView.PLAY, butPlay);

		// The sound button is stored under the key of its starting image, and the listener swaps
		// only the bitmap, so the key stays fixed.
		String str = RingwinView.SOUNDOFF;
		if (Sound) {
			str = RingwinView.SOUNDON;
		}

		int butHeight = 47, butWidth = 47;
		// Both size arguments are 47. The button sits 90 pixels from the left edge and 65 pixels
		// above the bottom.
		butSound = new ButtonGraphics(90, h - 65, butHeight, butWidth, bitmapList.get(str));
		butSound.listner = new IButton() {
			@Override
			public void onClick(Graphics g) {
				String val;
				if (Sound) {
					val = "false";
					Sound = false;
					butSound.setBitmap(bitmapList.get(RingwinView.SOUNDOFF));
				}
				else
				{
					val = "true";
					Sound = true;
					butSound.setBitmap(bitmapList.get(RingwinView.SOUNDON));
				}
				// The new setting is written back so the next init restores it.
				usageDB.updateValue("sound", val);
			}
		};
		graphicsList.put(str, butSound);

		// Mirrors the sound button on the right; for w = 480 its x is 480 - 90 - 47 = 343.
		butInfo = new ButtonGraphics(w - 90 - butWidth, h - 65, butHeight, butWidth, bitmapList.get(RingwinView.INFO));
		butInfo.listner = new IButton() {
			@Override
			public void onClick(Graphics g) {
				// The menu buttons are disabled while the panel is open and re-enabled by the
				// panel's back button.
				butPlay.butEnabled = false;
				butSound.butEnabled = false;
				butInfo.butEnabled = false;
				showAboutGraphics();
			}
		};
		graphicsList.put(RingwinView.INFO, butInfo);

		drawList.add(RingwinView.BACKGROUND);
		drawList.add(RingwinView.PLAY);
		drawList.add(str);
		drawList.add(RingwinView.INFO);
	}

	@Override
	public void Pause() {

	}

	@Override
	public void Resume() {
		
	}

	@Override
	public void draw(Canvas canvas) {
		if (bAbout)
		{
			// fade the about text in, hold it, then fade it out
			if (nLight <= 255 && nCount == 0) {
				// Fade-in raises alpha by 10 per frame. After a page switch nLight starts at 35
				// and reaches 255 after 22 frames (35 + 22 × 10), which starts the hold with
				// nCount = 1.
				paintHeader.setAlpha(nLight);
				paintBody.setAlpha(nLight);
				paintLabel.setAlpha(nLight);
				paintGameTitle.setAlpha(nLight);

				nLight += 10;
				if (nLight == 255)
					nCount = 1;
			}
			else {
				// nCount climbs from 1 to 30 as a hold. At 30, alpha falls by 5 per frame until it
				// reaches 25 (255 - 46 × 5), and nCount jumps to 31.
				if (nCount > 0 && nCount <= 30) {
					if (nCount == 30)
					{
							paintHeader.setAlpha(nLight);
							paintBody.setAlpha(nLight);
							paintLabel.setAlpha(nLight);
							paintGameTitle.setAlpha(nLight);

							nLight -= 5;
							if (nLight == 25)
								nCount = 31;
					}
					else
					{
						nCount++;
					}
				}
				else
				{
					// Counts frames after fade-out, or the first frame after nLight passes 255
					// with no hold started. From 31, four frames reach 35.
					nCount++;
				}
			}
			// switch to the next page of the about panel
			if (nCount == 35) {
				// The next page fades in from alpha 35 rather than 0.
				nLight = 35;
				nCount = 0;

				if (toShow == 0) {
					showHideContributions(3);
					showHideCopyRights(2);
					toShow = 1;
				}
				else if (toShow == 1) {
					showHideCopyRights(3);
					showHideSupport(2);
					toShow = 2;
				}
				else if (toShow == 2) {
					showHideSupport(3);
					showHideContributions(2);
					toShow = 0;
				}
			}
		}

		// Alpha is set before the base draw, so this frame's text uses the new fade value.
		super.draw(canvas);
	}

	static void resumeSound() {
	}
	/**
	 * Pairs a text graphic with its key in graphicsList.
	 */
	class Intro {
		public Graphics g;
		public String key;
		Intro(Graphics g1, String k) {
			g = g1;
			key = k;
		}
	}

}
