/*
 * Runs the opening sequence: a sound yes/no prompt (state 0), a logo phase (state 1), then a title
 * phase (state 4), after which the canvas switches to the play scene. Keys choose the sound
 * setting and save it to preferences; update advances the timer that drives each phase; paint
 * draws the current phase over a black fill and finishes with the frame image. While Main.Paused
 * is set, updates and keys are ignored and paint shows only a wrapped message, and sizeChanged
 * here sets that flag.
 */
package unnamed;

import cards.war.GameAssets;
import cards.war.Main;

public final class SplashScreen implements Screen
{
    private byte state;
    private boolean countingDown;
    private int timer;
    
    /**
     * countingDown is not reset by start; it returns to true only when a phase finishes.
     */
    public SplashScreen() {
        this.countingDown = true;
    }
    
    /**
     * Each image and the font is loaded only when still null, so assets kept from an earlier run
     * are reused; any loading exception is swallowed, leaving that field null.
     */
    public final void start() {
        try {
            if (GameAssets.logoImage == null) {
                GameAssets.logoImage = GameImage.loadImage("/logo.png");
            }
            if (GameAssets.titleImage == null) {
                GameAssets.titleImage = GameImage.loadImage("/title.png");
            }
            if (GameAssets.font == null) {
                GameAssets.font = TextFont.getCached("f1");
                System.err.println("font in splash loaded" + GameAssets.font);
            }
        }
        catch (Exception ex) {}
        this.timer = 10;
        this.state = 0;
    }
    
    public final void stop() {
    }
    
    public final long getFrameDelay() {
        return 50L;
    }
    
    public final void update() {
        if (!Main.Paused) {
            switch (this.state) {
                // State 0 waits for a key press.
                case 0: {
                    break;
                }
                case 1: {
                    // Each phase counts timer from 10 down to 0, calls AnimUtil.sleep(1500),
                    // counts back up to 11, calls AnimUtil.sleep(500), then resets timer to 10 and
                    // moves on: 10 updates down and 11 up per phase.
                    if (this.countingDown) {
                        --this.timer;
                        if (this.timer > 0) {
                            break;
                        }
                        AnimUtil.sleep(1500L);
                        this.countingDown = false;
                        break;
                    }
                    else {
                        ++this.timer;
                        if (this.timer <= 10) {
                            break;
                        }
                        AnimUtil.sleep(500L);
                        this.countingDown = true;
                        this.timer = 10;
                        this.state = 4;
                        break;
                    }
                }
                case 4: {
                    if (this.countingDown) {
                        --this.timer;
                        if (this.timer > 0) {
                            break;
                        }
                        AnimUtil.sleep(1500L);
                        this.countingDown = false;
                        break;
                    }
                    else {
                        ++this.timer;
                        if (this.timer <= 10) {
                            break;
                        }
                        AnimUtil.sleep(500L);
                        this.countingDown = true;
                        this.timer = 10;
                        GameCanvas.getInstance().setScreen(PlayScene.sharedInstance());
                        break;
                    }
                }
            }
        }
    }
    
    public final void paint(final GfxContext gfxContext) {
        if (!Main.Paused) {
            gfxContext.setColor(Colors.BLACK);
            gfxContext.fillRect(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
            switch (this.state) {
                case 1: {
                    gfxContext.setColor(Colors.WHITE);
                    gfxContext.fillRect(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
                    gfxContext.drawImage(GameAssets.logoImage, GameCanvas.getScreenWidth() >> 1, GameAssets.centerY, 3);
                    // drawFrame gets half the timer: 10 down to 0 gives 5 down to 0, and counting
                    // back up returns it to 5.
                    AnimUtil.drawFrame(gfxContext, this.timer >> 1);
                    break;
                }
                case 0: {
                    gfxContext.setFont(GameAssets.font);
                    gfxContext.setColor(Colors.WHITE);
                    gfxContext.drawText(Localizer.localize("ID_ASK_SOUND"), GameCanvas.getScreenWidth() >> 1, GameAssets.centerY, 17);
                    gfxContext.drawText(Localizer.localize("ID_YES"), GameAssets.sideMargin + 1, GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight - 1, 36);
                    gfxContext.drawText(Localizer.localize("ID_NO"), GameCanvas.getScreenWidth() - GameAssets.sideMargin - 1, GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight - 1, 40);
                    break;
                }
                case 4: {
                    gfxContext.setColor(Colors.BLACK);
                    gfxContext.fillRect(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
                    gfxContext.drawImage(GameAssets.bgImage, 0, GameCanvas.getScreenHeight(), 36);
                    gfxContext.drawImage(GameAssets.titleImage, GameCanvas.getScreenWidth() >> 1, GameAssets.centerY, 3);
                    AnimUtil.drawFrame(gfxContext, this.timer >> 1);
                    break;
                }
                default:
                    break;
            }
            // Drawn last in every state, so it sits on top of the phase content.
            gfxContext.drawImage(GameAssets.frameImage, 0, 0, 0);
        }
        else {
            gfxContext.setFont(GameAssets.font);
            gfxContext.setColor(Colors.WHITE);
            gfxContext.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
            gfxContext.setColor(Colors.BLACK);
            // The message is wrapped to two thirds of the canvas width, e.g. 240 - 80 = 160
            // pixels, and rebuilt on every paint.
            Main.landScapeMSG = TextUtil.wrapText(null, Localizer.localize("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas.getInstance().getWidth() - GameCanvas.getInstance().getWidth() / 3, GameAssets.font);
            for (int i = 0; i < Main.landScapeMSG.size(); ++i) {
                // Each line is centered horizontally, and the block starts half a line above the
                // vertical middle, one font height per line.
                gfxContext.drawText(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth() / 2 - GameAssets.font.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, GameCanvas.getInstance().getHeight() / 2 + GameAssets.font.getHeight() * i - GameAssets.font.getHeight() / 2, 20);
            }
        }
    }
    
    public final void keyPressed(final int keyCode) {
        if (!Main.Paused) {
            final int gameAction = GameCanvas.getInstance().getGameAction(keyCode);
            switch (gameAction) {
                // In the prompt, this action saves sound off and starts the logo; in any later
                // state it skips straight to the play scene.
                case -7:
                    if (this.state != 0) {
                        GameCanvas.getInstance().setScreen(PlayScene.sharedInstance());
                    } else {
                        // putBoolean takes the value first and the key second.
                        PrefStore.getInstance().putBoolean(false, "SOUND");
                        PrefStore.getInstance().save();
                        this.state = 1;
                    }
                    break;
                case -6:
                // Either action saves sound on, but only while the prompt is showing.
                case -5:
                    if (this.state == 0) {
                        PrefStore.getInstance().putBoolean(true, "SOUND");
                        PrefStore.getInstance().save();
                        this.state = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    public final void hide() {
    }
    
    public final void unload() {
        // Only the logo is released; the title image and font stay for reuse by a later start.
        GameAssets.logoImage = null;
    }
    
    public final void sizeChanged(final int width, final int height) {
        // The game is paused exactly when the size differs from MIDLET_WIDTH by MIDLET_HEIGHT.
        if (width == Main.MIDLET_WIDTH && height == Main.MIDLET_HEIGHT) {
            Main.Paused = false;
            System.err.println("game resume");
        }
        else if (width != Main.MIDLET_WIDTH || height != Main.MIDLET_HEIGHT) {
            Main.Paused = true;
            System.err.println("size changed the game must be paused w=" + width + " h=" + height);
        }
    }
}
