/*
 * Application entry point and host for the game loop. The constructor loads the resource packs and
 * config.xml, and sets up locales and the canvas. startApp fixes the screen at 240x320 and starts
 * the loop on GameCanvas. Only splash 0 is prepared: it loads the loading-screen images and reads
 * layout values from frame.ebin into GameAssets. While Paused is set, drawProgress shows a wrapped
 * message instead of the loading animation. PlayScene reads MIDLET_WIDTH and MIDLET_HEIGHT to
 * decide when to set or clear Paused.
 */
package cards.war;

import java.util.Vector;

import jo.mrd.microedition.midlet.MIDlet;

import unnamed.AnimUtil;
import unnamed.BaseCanvas;
import unnamed.Colors;
import unnamed.DisplayManager;
import unnamed.DomNode;
import unnamed.FrameTable;
import unnamed.GameCanvas;
import unnamed.GameHost;
import unnamed.GameImage;
import unnamed.GfxContext;
import unnamed.Localizer;
import unnamed.ResourceStream;
import unnamed.Screen;
import unnamed.SplashScreen;
import unnamed.StateLoader;
import unnamed.TextUtil;
import unnamed.XmlParser;

public class Main extends MIDlet implements GameHost {
    /**
     * Set by the constructor, so instance() returns null before the MIDlet is built.
     */
    private static Main self = null;
    private static DisplayManager display = null;
    /**
     * Parsed config.xml. The scenes read their menu trees from its "menu" child.
     */
    private static DomNode dom;
    public static int defaultLocale = 0;
    

    public static Main instance() {
        return self;
    }

    public static DomNode currentDom() {
        return dom;
    }

    /**
     * A failure while loading the fonts or any pack prints a trace and loading goes on, so later
     * resource lookups may find nothing. A missing or empty config only writes a message to
     * stderr.
     */
    public Main() {
        self = this;

        try {
            StateLoader.load("/fonts.res");
            ResourceStream.loadIndex("/0.pak");
            ResourceStream.loadIndex("/1.pak");
            ResourceStream.loadIndex("/2.pak");
            ResourceStream.loadIndex("/3.pak");
            ResourceStream.loadIndex("/4.pak");
            ResourceStream.loadIndex("/5.pak");
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        XmlParser parser = new XmlParser();
        dom = parser.parse(ResourceStream.open("config.xml"), true);
        if (dom == null || dom.getChildCount() == 0) {
            System.err.println("config.xml file missed");
        }

        // Locales must be loaded before GameCanvas.initialize and before any scene calls
        // Localizer.localize.
        Localizer.loadLocales(dom.child("locales"));
        GameCanvas.initialize();
        display = DisplayManager.getInstance(this);
    }

    public void loadNotify() {
    }

    /**
     * These values are the only size at which PlayScene.sizeChanged clears Paused. Any other width
     * or height pauses the game.
     */
    protected void startApp() {
    	MIDLET_WIDTH = 240;
    	MIDLET_HEIGHT = 320;
    	GameCanvas.setSize(240, 320);
        display.setScreen(GameCanvas.getInstance());
        GameCanvas.getInstance().setHost(this);
        GameCanvas.getInstance().startLoop();
    }

    protected void pauseApp() {
        startPauseMenu();
    }

    public void setDisplay(BaseCanvas canvas) {
        display.setScreen(canvas);
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void vibrate(int ms) {
    }

    public void terminate() {
    	
    }

    /**
     * With a count of 1, prepareSplash and drawSplash are only called for index 0.
     */
    public int splashesCount() {
        return 1;
    }

    public long splashDelay(int index) {
        return 0;
    }

    /**
     * Loads everything the loading screen and the menu layout need. Any exception ends the case
     * early and is ignored, so fields not yet reached keep their earlier values.
     */
    public void prepareSplash(int index) {
    	try {
            switch (index) {
                case 0:
                    AnimUtil.loadFrames();

                    GameAssets.titleImage = GameImage.loadImage("/title.png");
                    GameAssets.bgImage = GameImage.loadImage("/bg.png");
                    GameAssets.bgDarkImage = GameImage.loadImage("/bgd.png");
                    GameAssets.fireSprite = new FrameTable(GameImage.loadImage("/fire.png"), FrameTable.loadBytes("/fire.ebin"));
                    
                    GameAssets.frameImage = GameImage.loadImage("/frame.png");

                    // Frames 0 to 2 of the frame table hold the layout: the side margin and top
                    // bar, the bottom bar, and where the score digits stand.
                    FrameTable t = new FrameTable(GameAssets.frameImage, FrameTable.loadBytes("/frame.ebin"));
                    GameAssets.sideMargin = t.getFrameWidth(0);
                    GameAssets.topBarHeight = t.getFrameHeight(0);
                    GameAssets.bottomBarHeight = t.getFrameHeight(1);
                    GameAssets.scoreX = t.getFrameWidth(2);
                    GameAssets.scoreY = t.getFrameHeight(2);

                    // This is the midpoint of the span from topBarHeight down to screenHeight -
                    // bottomBarHeight. For example, height 320, top bar 40 and bottom bar 60 give
                    // ((320-40-60)>>1)+40 = 150. PlayScene centres its menu list on it.
                    GameAssets.centerY = ((GameCanvas.screenHeight() - GameAssets.topBarHeight - GameAssets.bottomBarHeight) >> 1) + GameAssets.topBarHeight;
                    break;
            }
        } catch (Exception ex) {
            // loading errors are ignored
        }
    }

    public void loadingFinished() {
    }

    /**
     * Splash 0 is just the screen filled with black.
     */
    public void drawSplash(GfxContext gfx, int index) {
        switch (index) {
            case 0:
            	gfx.setColor(Colors.BLACK);
    			gfx.fillRect(0, 0,
    			GameCanvas.screenWidth(),
    			GameCanvas.screenHeight());
            	
                break;
        }
    }
    
    /**
     * Fire frames used by drawProgress. lastFrame holds the previous pick so the next one can
     * differ from it.
     */
    private int lastFrame, frame;
    private int progress;
    public static int MIDLET_WIDTH;
	public static int MIDLET_HEIGHT; 
	/**
	 * Set and cleared by PlayScene.sizeChanged. The loading screen and the menu scenes check it
	 * before they draw, update or handle keys.
	 */
	public static boolean Paused = false;
	/**
	 * Lines of the wrapped pause message. The else branch of drawProgress and PlayScene.paint
	 * rebuild it on every draw.
	 */
	public static Vector landScapeMSG = new Vector();
	/**
	 * Steps the canvas bar from the last value to newProgress in steps of 5, sleeping 100 ms per
	 * step, so the caller blocks. For example, 20 to 70 takes 10 steps, about one second. A lower
	 * value restarts from 0. While Paused nothing happens and the stored progress is kept.
	 */
	public void setProgress(int newProgress) {
		if(!Paused) {
			System.err.println("newProgress = "+newProgress);
			if(progress > newProgress) progress = 0;
	
			for(int i = progress; i < newProgress; i+=5){
				GameCanvas.getInstance().setProgress(i);
				try{Thread.sleep(100);}catch(InterruptedException e){e.printStackTrace();}
			}
	
			progress = newProgress;
		}
	}
	
	/**
	 * Gives the canvas this context, then draws one loading frame: a black fill, a random fire
	 * frame at the centre with "ID_LOADING" text, and the frame image on top.
	 */
	public void drawProgress(GfxContext gfx, int percent) {
    	if(!Paused) {
    		GameCanvas.getInstance().setGraphics(gfx);
	        // Picks a fire frame that differs from the last one, so the fire changes on every
	        // draw. The fire table needs at least two frames for this loop to end.
	        do {
	        	lastFrame = frame;
				frame = Math.abs(GameAssets.random.nextInt()) % GameAssets.fireSprite.getFrameCount();
			} while(lastFrame == frame);
	         
	         gfx.setColor(Colors.BLACK);
	         gfx.fillRect(0, 0,
	 		GameCanvas.screenWidth(),
	 		GameCanvas.screenHeight());
	         // The dark background is shown only for fire frames 3 and above, so it flickers with
	         // the fire.
	         if(frame >= 3) gfx.drawImage(GameAssets.bgDarkImage, 0, GameCanvas.screenHeight(),
	         36);
	         
	         GameAssets.fireSprite.draw(gfx, (GameCanvas.screenWidth()>>1), (GameCanvas.screenHeight()>>1), frame);
	         gfx.setFont(GameAssets.font);
	         gfx.setColor(Colors.WHITE);
	         
	         gfx.drawText(
            Localizer.localize("ID_LOADING"),
            GameCanvas.screenWidth() >> 1,
            GameCanvas.screenHeight() >> 1,
            17);
	     	 gfx.drawImage(GameAssets.frameImage, 0, 0, 0);
    	} else {
	    	gfx.setFont(GameAssets.font);
			gfx.setColor(Colors.WHITE);
			gfx.fillRect(0, 0,
			GameCanvas.getInstance().getWidth(),
			GameCanvas.getInstance().getHeight());
			gfx.setColor(Colors.BLACK);
			
			landScapeMSG = TextUtil.wrapText(null, Localizer.localize("LANDE_SCAPE_MSG").toUpperCase(),
			GameCanvas.getInstance().getWidth() - (GameCanvas.getInstance().getWidth() / 3),
			GameAssets.font);
			
			for(int i = 0; i < landScapeMSG.size(); i++) {
				gfx.drawText(landScapeMSG.elementAt(i).toString().toUpperCase(),
				GameCanvas.getInstance().getWidth()/2 - GameAssets.font.stringWidth(landScapeMSG.elementAt(i).toString().toUpperCase())/2,
				GameCanvas.getInstance().getHeight()/2 + (GameAssets.font.getHeight() * i) - (GameAssets.font.getHeight()/2),
				20);
			}
    	}
    }
    

    public void runLoopFinished() {
        // Ends the MIDlet once the game loop has stopped.
        notifyDestroyed();
    }

    public Screen initialScene() {
        // The loop begins on a SplashScreen. Menu scenes come later.
        return new SplashScreen();
    }

    public void sceneActivated(unnamed.Screen canvas) {
    	
    	
    	
    }

    public void sceneDeactivated(unnamed.Screen canvas) {
    	
    }
    
    public boolean shouldCallGCOnSwitch() {
    	// Asks the canvas to run a garbage collection on each scene switch.
    	return true;
	}

	public void startMainMenu() {
		
	}

	public void startPauseMenu() {
		
	}

	public void resumeGame() {
		
	}

	public void startNewGame() {
	}
}
