/*
 * Shared game state, held in static fields: a random source, fonts, images, sprite frame tables,
 * layout values and music players. Main.prepareSplash loads the splash images, the fire sprite and
 * the layout values. PlayScene and PauseScene read these fields when they draw, and create the
 * music players in their start methods. Most image and sprite fields start as null, so they must
 * be loaded before a scene uses them.
 */
package cards.war;

import unnamed.FrameTable;
import unnamed.GameImage;
import unnamed.MusicPlayer;
import unnamed.RandomSource;
import unnamed.TextFont;

public final class GameAssets {
	/**
	 * One random source shared by the loading screen and the menu scenes to pick fire sprite
	 * frames.
	 */
	public static RandomSource random = new RandomSource();
	public static TextFont font;
	public static TextFont smallFont;
	
	public static GameImage logoImage = null;
	public static GameImage titleImage = null;
	public static GameImage downArrowImage = null;
	public static GameImage leftArrowImage = null;
	public static GameImage rightArrowImage = null;
	public static GameImage frameImage = null;
	public static GameImage bgImage = null;
	public static GameImage bgDarkImage = null;
	public static GameImage rampartImage = null;
	public static GameImage playerImage = null;
	public static GameImage enemyImage = null;
	public static GameImage playerBackImage = null;
	public static GameImage enemyBackImage = null;
	
	public static FrameTable digitSprite = null;
    public static FrameTable cardSprite = null;
    public static FrameTable handSprite = null;
    public static FrameTable fireSprite = null;
	
    /**
     * Filled from frame.ebin in Main.prepareSplash. centerY is the vertical centre of the menu
     * list.
     */
    public static int sideMargin;
    public static int topBarHeight;
    public static int bottomBarHeight;
    public static int scoreX;
    public static int scoreY;
    public static int centerY;
    
    /**
     * PlayScene.start creates both players. Code that stops the music checks music for null first.
     */
    public static MusicPlayer music, clickSound;
    private GameAssets() {
    }
}
