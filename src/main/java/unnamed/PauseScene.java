/*
 * Pause menu scene: a single shared PlayScene subclass that builds its list from the "pause" node
 * of config.xml instead of "main". It reuses PlayScene's drawing, animation and key handling. It
 * replaces the static menu that PlayScene reads, which is why PlayScene.start reloads the main
 * menu when it runs again.
 */
package unnamed;

import cards.war.GameAssets;
import cards.war.Main;

import java.io.IOException;

public final class PauseScene extends PlayScene {
    private static PauseScene pauseInstance;

    public static Screen sharedInstance() {
        if (pauseInstance == null) {
            pauseInstance = new PauseScene();
        }
        return pauseInstance;
    }

    public final void handleCommand(Item item) {
    	// The parent handles the command first, so the main-menu commands (new game, help, about,
    	// sound, language) also work here. Commands 8 and 7 are then handled on top of that.
    	super.handleCommand(item);
        switch (item.getCommandId()) {
			case 8:
			GameCanvas.getInstance().setScreen(PlayScene.sharedInstance());
			break;
			
			// Stops the music and animates out to the game screen. Unlike command 1, it leaves
			// gameStarted and the game state alone.
			case 7:
			if (GameAssets.music != null) try {
				GameAssets.music.stop();
			} catch (MusicException e) {
				e.printStackTrace();
			}
			
			setExitScene(WarGameScreen.getInstance());
	        break;
		}
    }

    public final void start() {
    	transitionTimer = 6;
        entering = true;
        loadMenu();
        aboutScene = new AboutScene(this);
        helpScene = new HelpScreen(this);
        // Sets up the row arrays and sizes the same way as PlayScene.start, but without progress
        // reporting or loading music players.
        itemHeights = new int[menu.itemCount()];
        targetHeights = new int[menu.itemCount()];
        itemHeight = GameAssets.font.getHeight();
        itemGap = 3;
        selectedSize = GameAssets.fireSprite.getFrameHeight(4);
        itemOffset = GameAssets.fireSprite.getFrameWidth(4) >> 1;
        layoutItems();
        // Restarts the music from a new player only when one already exists and the stored SOUND
        // preference is on.
        if(GameAssets.music != null && PrefStore.getInstance().getBoolean("SOUND", false)) {
			try {
				GameAssets.music.stop();
				GameAssets.music = MusicPlayer.create("/music.mid");
				GameAssets.music.play();
			} catch (MusicException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }

    protected final void loadMenu() {
        try {
            DomNode root = Main.currentDom().child("menu");
            menu = HelpScreen.buildMenu(root.child("pause"), this, this);
            menu.setSelected(0);
            menu.setActive(true);
            // Reads the submenu back from the static field that the line above just set.
            activeMenu = PlayScene.menu.getCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
