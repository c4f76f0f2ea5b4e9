/*
 * Animated menu scene. Rows grow toward target heights, the selected row is taller and has a
 * flickering fire sprite at each side, and leaving the scene shrinks every row to zero before
 * switching screens. The first start loads the menu from config.xml, creates the help and about
 * scenes and the music players, and reports progress through Main.setProgress. Later starts only
 * reload the menu. The static menu is shared with PauseScene, and paint and keyPressed always read
 * its current submenu. While Main.Paused is set, update and keys do nothing and paint shows a
 * wrapped message instead.
 */
package unnamed;

import cards.war.GameAssets;
import cards.war.Main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.MediaException;

public class PlayScene implements Container, SizeHandler, Screen {

    private static Screen sharedScene;
    /**
     * Once set, start only reloads the main menu and lays it out. Command 1 clears it, so the next
     * start reloads everything.
     */
    private static boolean gameStarted = false;
    public static Screen sharedInstance() {
        if (sharedScene == null) {
            sharedScene = new PlayScene();
        }
        return sharedScene;
    }

    /**
     * Static, so PauseScene.loadMenu replaces the same tree this scene reads. getCurrent gives the
     * submenu being shown.
     */
    static Menu menu;
    Menu activeMenu = null;
    AboutScene aboutScene;
    HelpScreen helpScene;
    /**
     * Screen to show once the exit animation ends. Null means GameCanvas.showDefault.
     */
    private Screen pendingScene;

    /**
     * y position of the first row. Set by layoutItems.
     */
    private int listTop;
    int itemHeight;
    int selectedSize;
    int itemGap;

    private int fireFrame;
    int itemOffset;
    /**
     * Current animated row heights, one per item. update moves each entry toward the matching
     * entry of targetHeights.
     */
    int[] itemHeights;
    int[] targetHeights;

    /**
     * While entering, counts down from 6 to 0. After setExitScene, it counts up to 5 and then the
     * screen switches. paint passes it to AnimUtil.drawFrame.
     */
    int transitionTimer;
    boolean entering = true;
    /**
     * Static, so the sound state saved by start or hide is seen by stop.
     */
    private static boolean musicWasPlaying;
    
    protected void loadMenu() {
        try {
            DomNode root = Main.currentDom().child("menu");

            menu = HelpScreen.buildMenu(root.child("main"), this, this);
            menu.setSelected(0);
            menu.setActive(true);
            activeMenu = menu.getCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The arrays are sized from the given menu, but the selection is set on the submenu currently
     * shown. "sound" selects 0 when SOUND is on, otherwise 1. "language" selects the stored
     * LANGUAGE index, falling back to Main.defaultLocale.
     */
    public final void loadOptionState(Menu menu) {
        itemHeights = new int[menu.itemCount()];
        targetHeights = new int[menu.itemCount()];

        String tag = menu.getName();
        if (tag == null) {
            tag = "";
        }
        activeMenu = PlayScene.menu.getCurrent();
        if (tag.equals("sound")) {
            activeMenu.setSelected(PrefStore.getInstance().getBoolean("SOUND", false) ? 0 : 1);
        } else if (tag.equals("language")) {
            activeMenu.setSelected(PrefStore.getInstance().getInt("LANGUAGE", Main.defaultLocale));
        } else {
            activeMenu.setSelected(0);
        }

        layoutItems();
    }
    public void handleCommand(Item item) {
        switch (item.getCommandId()) {
			// New game: stops the music, clears gameStarted so the next start reloads everything,
			// resets the game screen state to 0 and animates out to it.
			case 1:
				if (GameAssets.music != null) try {
					GameAssets.music.stop();
				} catch (MusicException e) {
					e.printStackTrace();
				}
				
				gameStarted = false;
				WarGameScreen.getInstance().state = 0;
				setExitScene(WarGameScreen.getInstance());
				break;
	
			case 4:
				setExitScene(helpScene);
				break;
	
			case 5:
				setExitScene(aboutScene);
				break;
	
			case 6:
				// A null pending scene makes update call showDefault instead of setScreen.
				setExitScene((Screen) null);
				break;
	
	        // sound
			case 221:
			    // Turns sound on and restarts the music from a new player, but only if a player
			    // already exists.
			    MusicPlayer.setEnabled(true);
				if(GameAssets.music != null) {
					try {
						GameAssets.music.stop();
						GameAssets.music = MusicPlayer.create("/music.mid");
						GameAssets.music.play();
					} catch (MediaException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				activeMenu.refresh();
				break;
				
			case 222:
			    MusicPlayer.setEnabled(false);
			    if(GameAssets.music != null) {
					try {
						GameAssets.music.stop();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				activeMenu.refresh();
			    break;
			    
			// Commands 231 and 232 switch to locale 0 and locale 1.
			case 231:
			    Localizer.setLocale(0);
			    activeMenu.refresh();
			    break;
	
			case 232:
			    Localizer.setLocale(1);
			    activeMenu.refresh();
			    break;
		}
    }

    public void start() {
    	// Saves the sound setting so that stop can restore it later.
    	musicWasPlaying= MusicPlayer.isEnabled();
    	transitionTimer = 6;
        entering = true;
        // already loaded: the pause menu may have replaced the static menu, so reload the main one
        if(gameStarted) {
        	loadMenu();
        	loadOptionState(menu);
        	return;
        }
        // Each setProgress call blocks for 100 ms per 5 points. From 0, the steps to 20, 70 and
        // 100 make 4 + 10 + 6 = 20 steps, about two seconds on a first start.
        Main.instance().setProgress(0);
        loadMenu();
        aboutScene = new AboutScene(this);
        helpScene = new HelpScreen(this);
        Main.instance().setProgress(20);
        itemHeights = new int[menu.itemCount()];
        targetHeights = new int[menu.itemCount()];
        itemHeight = GameAssets.font.getHeight();
        itemGap = 3;
        // Frame 4 of the fire table gives the selected row height. Half its width gives the
        // fire's horizontal offset.
        selectedSize = GameAssets.fireSprite.getFrameHeight(4);
        itemOffset = (GameAssets.fireSprite.getFrameWidth(4) >> 1);
        Main.instance().setProgress(70);
        layoutItems();
        // Set before the music players are created, so a failed music load does not make later
        // starts repeat the full setup.
        gameStarted = true;
        try {
        	GameAssets.music = MusicPlayer.create("/music.mid");
        	GameAssets.clickSound = MusicPlayer.create("/click.mid");
        } catch (IOException e) {
			e.printStackTrace();
		} catch (MusicException e) {
			e.printStackTrace();
		}
        // Plays only if the player was created and sound is enabled.
        if(GameAssets.music != null && MusicPlayer.isEnabled())GameAssets.music.play();
        Main.instance().setProgress(100);
    }

    /**
     * Re-enables music only if it was on at the last start or hide, and plays it when a player
     * exists.
     */
    public final void stop() {
    	if(musicWasPlaying) {
    		MusicPlayer.setEnabled(true);
        	if(GameAssets.music != null) GameAssets.music.play();
        }
    }

    public final long getFrameDelay() {
        return 100L;
    }

    /**
     * Runs every frame (the frame delay is 100 ms) unless paused. It animates the rows, picks a
     * new fire frame, then runs the entry or exit timer.
     */
    public final void update() {
    	if(!Main.Paused) {
	        int i;
	        for (i = 0; i < targetHeights.length; ++i) {
	            itemHeights[i] = AnimUtil.approach(
	                    itemHeights[i],
	                    targetHeights[i],
	                    3);
	        }
	
	        // The new fire frame must differ from the previous one. As on the loading screen, this
	        // needs at least two frames in the table.
	        i = fireFrame;
	        do {
	            fireFrame = Math.abs(GameAssets.random.nextInt()) % GameAssets.fireSprite.getFrameCount();
	        } while (i == fireFrame);
	
	        // While entering, the timer counts down and returns early. Once it reaches 0 and
	        // entering is still true, nothing more happens. After setExitScene, the timer counts
	        // up to 5, then the thread sleeps 500 ms and the pending screen is shown.
	        if (transitionTimer > 0 && entering) {
	            --transitionTimer;
	            return;
	        }
	        if (!entering) {
	            if (transitionTimer < 5) {
	                ++transitionTimer;
	                return;
	            }
	            AnimUtil.sleep(500L);
	            if (pendingScene != null) {
	                GameCanvas.getInstance().setScreen(pendingScene);
	            } else {
	                GameCanvas.getInstance().showDefault();
	            }
	        }
    	}
    }

    public final void paint(GfxContext g) {
    	if(!Main.Paused) {
	        g.drawImage(GameAssets.bgImage, 0, GameCanvas.screenHeight(), 36);
	
	        // Reads the current submenu on every paint, so a submenu change shows up without a new
	        // layout.
	        activeMenu = PlayScene.menu.getCurrent();
	        int top = listTop;
	        int color;
	        g.setFont(GameAssets.font);
	        for (int i = 0; i < activeMenu.itemCount(); ++i) {
	        	Item item = activeMenu.getItem(i);
	            if (i == activeMenu.selectedIndex()) {
	                // Only once the selected row has reached its full height does its colour
	                // follow fire frames 3 and 4. Before that, and for other frames, it uses the
	                // base selected colour.
	                if(fireFrame == 3 && itemHeights[i] == selectedSize) {
	                	color = 0xc75c2e;
	                } else if(fireFrame == 4 && itemHeights[i] == selectedSize) {
	                	color = 0xd76c3e;
	                } else {
	                	color = 0xc83c00;
	                }
	            } else {
	                color = 0x2e932b;
	            }
	            g.setColor(color);
	            g.fillRect(0, top, GameCanvas.screenWidth(), itemHeights[i]);
	            g.setColor(Colors.WHITE);
	            // Centres the label vertically in the animated row. For example, a row of 30 with
	            // font height 14 gives top + 8.
	            g.drawText(item.getLabel(),
	                       GameCanvas.screenWidth() >> 1,
	                       top + ((itemHeights[i] - GameAssets.font.getHeight()) >> 1),
	                       17);
	            // The two fires mirror each other across the screen. With itemOffset 10 and
	            // sideMargin 8 on a 240-wide screen, they sit at x = 19 and x = 221.
	            if (i == activeMenu.selectedIndex() && itemHeights[i] == selectedSize) {
	                GameAssets.fireSprite.draw(g, itemOffset + GameAssets.sideMargin + 1, top + selectedSize, fireFrame);
	                GameAssets.fireSprite.draw(g, GameCanvas.screenWidth() - (itemOffset + GameAssets.sideMargin + 1), top + selectedSize, fireFrame);
	            }
	            // Each row starts below the animated height of the row before it plus the gap, so
	            // rows slide while they grow or shrink.
	            top += itemHeights[i] + itemGap;
	        }
	        activeMenu = PlayScene.menu.getCurrent();
	        g.setFont(GameAssets.font);
	        g.setColor(Colors.WHITE);
	        if (activeMenu != null) {
	        	
	        	// Soft key slot 0 is drawn left, slot 2 centre and slot 1 right, all bottomBarHeight
	        	// above the bottom edge.
	        	if (Menu.softKeys[0] != null) {
	                g.drawText(Localizer.localize(Menu.softKeys[0].getName()),
	                        GameAssets.sideMargin,
	                        GameCanvas.screenHeight() - GameAssets.bottomBarHeight,
	                        36);
	            }
	        	
	        	if (Menu.softKeys[2] != null) {
	                g.drawText(Localizer.localize(Menu.softKeys[2].getName()),
	                		GameCanvas.screenWidth() / 2,
	                        GameCanvas.screenHeight() - GameAssets.bottomBarHeight,
	                        33);
	            }
	            if (Menu.softKeys[1] != null) {
	                g.drawText(Localizer.localize(Menu.softKeys[1].getName()),
	                		GameCanvas.screenWidth() - GameAssets.sideMargin,
	                        GameCanvas.screenHeight() - GameAssets.bottomBarHeight,
	                        40);
	            }
	        }
	
	        // The transition overlay is drawn first, then the frame image on top of everything.
	        AnimUtil.drawFrame(g, transitionTimer);
	        g.drawImage(GameAssets.frameImage, 0, 0, 20);
    	} else {
    		g.setFont(GameAssets.font);
			g.setColor(Colors.WHITE);
			g.fillRect(0, 0,
			GameCanvas.getInstance().getWidth(),
			GameCanvas.getInstance().getHeight());
			g.setColor(Colors.BLACK);
			
			Main.landScapeMSG = TextUtil.wrapText(null, Localizer.localize("LANDE_SCAPE_MSG").toUpperCase(),
			GameCanvas.getInstance().getWidth() - (GameCanvas.getInstance().getWidth() / 3),
			GameAssets.font);
			
			for(int i = 0; i < Main.landScapeMSG.size(); i++) {
				g.drawText(Main.landScapeMSG.elementAt(i).toString().toUpperCase(),
				GameCanvas.getInstance().getWidth()/2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase())/2,
				GameCanvas.getInstance().getHeight()/2 + (GameAssets.font.getHeight() * i) - (GameAssets.font.getHeight()/2),
				20);
			}
		}
    }

    public final void keyPressed(int keyCode) {
    	if(!Main.Paused) {
	        // The switch compares the game action from getGameAction, not the raw key code.
	        int action = GameCanvas.getInstance().getGameAction(keyCode);
	        activeMenu = PlayScene.menu.getCurrent();
	        // -7, -6, -5: soft and select keys; UP and DOWN move
	        switch (action) {
	            case Canvas.UP:
	                activeMenu.moveUp();
	                layoutItems();
	                return;
	            case Canvas.DOWN:
	                activeMenu.moveDown();
	                layoutItems();
	                return;
	            case -7:
	                // Slot 1 belongs to the right soft key. The left soft key and select both
	                // press slot 0.
	                activeMenu.pressSoftKey(1);
	                return;
	            case -6:
	            case -5:
	                activeMenu.pressSoftKey(0);
	                return;
	        }
    	}
    }

    public final void hide() {
        // The sound state is saved before sound is turned off. Doing it the other way round would
        // leave stop unable to turn sound back on.
        if (MusicPlayer.isEnabled()) {
        	musicWasPlaying = true;
        } else {
        	musicWasPlaying = false;
        }
        MusicPlayer.setEnabled(false);
    }

    public final void unload() {
    }

    /**
     * Centres the list on centerY: one selected row plus n-1 rows of itemHeight+itemGap. For
     * example, 150 - ((30 + 3*(14+3)) >> 1) = 150 - 40 = 110. activeMenu and targetHeights must
     * already be set.
     */
    protected final void layoutItems() {
        listTop = GameAssets.centerY - ((selectedSize + (targetHeights.length - 1) * (itemHeight + itemGap)) >> 1);
        for (int i = 0; i < targetHeights.length; ++i) {
            targetHeights[i] = i == activeMenu.selectedIndex() ? selectedSize : itemHeight;
        }
    }

    /**
     * Zeroing the targets makes update shrink every row. Clearing entering starts the exit count.
     * The screen switch happens in update, not here.
     */
    public final void setExitScene(Screen scene) {
        this.pendingScene = scene;
        for (int i = 0; i < targetHeights.length; ++i) {
            targetHeights[i] = 0;
        }
        entering = false;
    }

    // the game runs only at the configured screen size
    public final void sizeChanged(int w, int h) {
    	// Paused is cleared only at exactly MIDLET_WIDTH by MIDLET_HEIGHT, and set for any other
    	// size.
    	if(w == Main.MIDLET_WIDTH && h == Main.MIDLET_HEIGHT) {
    		Main.Paused = false;
    		System.err.println("game resume");
    	} else if(w != Main.MIDLET_WIDTH || h != Main.MIDLET_HEIGHT) {
    		Main.Paused = true;
    		System.err.println("size changed the game must be paused "+"w="+w+" h="+h);
    	}
    }
}
