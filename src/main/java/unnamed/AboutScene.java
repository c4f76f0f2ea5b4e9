package unnamed;

import cards.war.GameAssets;
import cards.war.Main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class AboutScene implements Screen {
    private byte state;
    /**
     * Direction of the counter: true while it falls from 10 to 0, false while it climbs back past
     * 10.
     */
    private boolean countingDown = true;
    /**
     * Pacing counter, between 0 and 10 whenever it is painted; paint passes counter >> 1, so 0 to
     * 5, to AnimUtil.drawFrame.
     */
    private int counter;
    /**
     * Running y position used by paint; each drawn row adds its own height so the next row starts
     * below it.
     */
    private int textY;
    private String[] aboutLines;
    private String[] copyrightLines;
    private String gameName;
    /**
     * Screen shown when the back key is pressed.
     */
    private Screen nextScene;
    /**
     * Static so the value survives between instances; start and hide record whether music was
     * enabled, and stop reads it to decide whether to turn music back on.
     */
    private static boolean musicWasPlaying;


    public AboutScene(Screen nextScene) {
        this.nextScene = nextScene;
    }


    /**
     * Re-enables music only if it was on when last recorded. Any existing player is closed and
     * replaced by a fresh one from /music.mid that is left stopped, and load errors are only
     * printed.
     */
    public final void stop() {
        if (musicWasPlaying) {
            MusicPlayer.setEnabled(true);
            if (GameAssets.music != null) try {
                GameAssets.music.close();
                GameAssets.music = MusicPlayer.create("/music.mid");
                GameAssets.music.stop();
            } catch (MusicException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Records the current music setting before forcing music off, so a later stop can restore it.
     */
    public final void hide() {
        if (MusicPlayer.isEnabled()) {
            musicWasPlaying = true;
        } else {
            musicWasPlaying = false;
        }
        MusicPlayer.setEnabled(false);
    }


    /**
     * Only a game action of -7 reacts, switching the canvas to nextScene; every key is ignored
     * while paused.
     */
    public final void keyPressed(int keyCode) {
        if (!Main.Paused) {
            switch (GameCanvas.getInstance().getGameAction(keyCode)) {
                case -7:
                    GameCanvas.getInstance().setScreen(nextScene);
                    break;
            }
        }
    }


    /**
     * Fixed delay of 50 between frames. With one update per frame, a page's counter sweep takes 21
     * steps (10 down, 11 up) plus the two sleeps.
     */
    public final long getFrameDelay() {
        return 50;
    }


    /**
     * Loads each shared asset only while it is still null, so assets that are already set are
     * reused; any load exception is swallowed, leaving that asset null.
     */
    public final void start() {
        musicWasPlaying = MusicPlayer.isEnabled();
        try {
            if (GameAssets.logoImage == null) {
                GameAssets.logoImage = GameImage.loadImage("/logoabout.png");
            }
            if (GameAssets.titleImage == null) {
                GameAssets.titleImage = GameImage.loadImage("/title.png");
            }
            if (GameAssets.font == null) {
                GameAssets.font = TextFont.getCached("f1");
            }
            if (GameAssets.smallFont == null) {
                // The normal font and the small font both come from the same cached f1 font.
                GameAssets.smallFont = TextFont.getCached("f1");
            }
        } catch (Exception e) {
        }
        // Page 1 reads aboutLines[0] and aboutLines[1], so the ABOUT_MRD text needs at least two
        // '|'-separated parts.
        aboutLines = TextUtil.split('|', Localizer
                .localize("ABOUT_MRD"));
        Localizer.localize("ABOUT_BRITTANICA");
        copyrightLines = TextUtil.split('|', Localizer
                .localize("ABOUT_COPYRIGHT"));
        gameName = Localizer.localize("ABOUT_GAME");
        // Begins on the title page with the counter at its top value, 10.
        state = 4;
        counter = 10;
    }


    public final void update() {
        if (!Main.Paused) {
            // Each page fades in, holds, fades out, then the next page follows.
            switch (state) {
                // Title page: counts down 10 to 0 and sleeps 1500, then counts up until 11 and
                // sleeps 500, resets to 10 and moves to page 1.
                case 4:
                    if (countingDown) {
                        if (--counter <= 0) {
                            AnimUtil.sleep(1500);
                            countingDown = false;
                        }
                    } else {
                        // Reaching 11 ends the sweep; the counter is set back to 10 in the same
                        // step, so the next page starts from 10 again.
                        if (++counter > 10) {
                            AnimUtil.sleep(500);
                            counter = 10;
                            countingDown = true;
                            state = 1;
                        }
                    }
                    break;

                case 3:
                    if (countingDown) {
                        if (--counter <= 0) {
                            AnimUtil.sleep(1500);
                            countingDown = false;
                        }
                    } else {
                        if (++counter > 10) {
                            AnimUtil.sleep(500);
                            counter = 10;
                            countingDown = true;
                            state = 4;
                        }
                    }
                    break;

                case 1:
                    if (countingDown) {
                        if (--counter <= 0) {
                            AnimUtil.sleep(1500);
                            countingDown = false;
                        }
                    } else {
                        if (++counter > 10) {
                            AnimUtil.sleep(500);
                            counter = 10;
                            countingDown = true;
                            state = 3;
                        }
                    }
                    break;
            }
        }
    }


    public final void unload() {
    }


    public final void paint(GfxContext gc) {
        if (!Main.Paused) {
            // Clears to black so the previous page's drawing does not remain.
            gc.setColor(Colors.BLACK);
            gc.fillRect(0, 0, GameCanvas.getScreenWidth(),
                    GameCanvas.getScreenHeight());
            gc.setColor(Colors.WHITE);

            switch (state) {
                case 3:
                    // Centres the block vertically on GameAssets.centerY.
                    // Shift binds looser than +, so with 3 lines, font 12 and small font 10: (36 +
                    // 10) >> 1 = 23.
                    textY = GameAssets.centerY
                            - (copyrightLines.length * GameAssets.font.getHeight()
                            + GameAssets.smallFont.getHeight() >> 1);
                    gc.setFont(GameAssets.smallFont);
                    gc.drawText(gameName, GameCanvas.getScreenWidth() >> 1,
                            textY, Graphics.HCENTER | Graphics.TOP);
                    gc.setFont(GameAssets.font);
                    textY += GameAssets.smallFont.getHeight();
                    for (int i = 0; i < copyrightLines.length; i++) {
                        gc.drawText(copyrightLines[i], GameCanvas.getScreenWidth() >> 1,
                                textY, Graphics.HCENTER | Graphics.TOP);
                        textY += GameAssets.font.getHeight();
                    }
                    break;

                case 1:
                    gc.setFont(GameAssets.font);
                    // Places the image's middle at centerY, e.g. font 12, image 60: text at
                    // centerY - 42, image from centerY - 30 to centerY + 30.
                    textY = GameAssets.centerY
                            - GameAssets.font.getHeight()
                            - (GameAssets.logoImage.image.getHeight() >> 1);
                    // Text, logo and second text are stacked, each y advance equal to the height
                    // just drawn.
                    gc.drawText(aboutLines[0], GameCanvas.getScreenWidth() >> 1,
                            textY, Graphics.HCENTER | Graphics.TOP);
                    textY += GameAssets.font.getHeight();
                    gc.drawImage(GameAssets.logoImage, GameCanvas.getScreenWidth() >> 1,
                            textY, Graphics.HCENTER | Graphics.TOP);
                    textY += GameAssets.logoImage.image.getHeight();
                    gc.drawText(aboutLines[1], GameCanvas.getScreenWidth() >> 1,
                            textY, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 4:
                    // The title image is centred both ways on centerY, so this page does not use
                    // textY.
                    gc.drawImage(GameAssets.titleImage, GameCanvas.getScreenWidth() >> 1,
                            GameAssets.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }

            // Drawn after every page with counter >> 1; for example, counter 10 gives 5 and
            // counter 3 gives 1.
            AnimUtil.drawFrame(gc, counter >> 1);
            gc.setColor(Colors.WHITE);
            // The back label's bottom-right corner is inset by sideMargin and bottomBarHeight.
            gc.drawText(Localizer.localize("CMD_BACK"), GameCanvas.getScreenWidth()
                    - GameAssets.sideMargin, GameCanvas.getScreenHeight() - GameAssets.bottomBarHeight, Graphics.BOTTOM | Graphics.RIGHT);
            // frameImage is drawn last, so it lies on top of the page, the frame and the back
            // label.
            gc.drawImage(GameAssets.frameImage, 0, 0, 0);
        } else {

            // Paused view: black text on white, upper-cased and wrapped to two-thirds of the
            // canvas width; for example, 240 wide wraps at 240 - 80 = 160.
            gc.setFont(GameAssets.smallFont);
            gc.setColor(Colors.WHITE);
            gc.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
            gc.setColor(Colors.BLACK);
            // The wrap is redone on every paused paint and stored in Main.landScapeMSG.
            Main.landScapeMSG = TextUtil
                    .wrapText(
                            null,
                            Localizer.localize("LANDE_SCAPE_MSG")
                                    .toUpperCase(),
                            GameCanvas.getInstance()
                                    .getWidth()
                                    - (GameCanvas
                                    .getInstance()
                                    .getWidth() / 3),
                            GameAssets.smallFont);
            // Each line is centred by half its upper-cased width, and line i sits at height/2 +
            // i*fontHeight - fontHeight/2, so with height 320 and font 10 the lines start at 155,
            // 165 and 175.
            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                gc
                        .drawText(
                                Main.landScapeMSG.elementAt(i).toString()
                                        .toUpperCase(),
                                GameCanvas.getInstance().getWidth() / 2
                                        - GameAssets.smallFont
                                        .stringWidth(Main.landScapeMSG
                                                .elementAt(i)
                                                .toString()
                                                .toUpperCase()) / 2,

                                GameCanvas.getInstance().getHeight()
                                        / 2
                                        + GameAssets.smallFont
                                        .getHeight()
                                        * i
                                        - GameAssets.smallFont
                                        .getHeight()
                                        / 2,
                                Graphics.LEFT | Graphics.TOP);

            }

        }
    }


    /**
     * Only the MIDlet's own width and height resume; any other size pauses, which switches update,
     * keyPressed and paint to their paused behaviour.
     */
    public final void sizeChanged(int newWidth, int newHeight) {

        if (newWidth == Main.MIDLET_WIDTH && newHeight == Main.MIDLET_HEIGHT) {
            Main.Paused = false;
            System.err.println("game resume");
        } else if (newWidth != Main.MIDLET_WIDTH
                || newHeight != Main.MIDLET_HEIGHT) {
            Main.Paused = true;
            System.err.println("size changed the game must be paused w="
                    + newWidth + " h=" + newHeight);
        }
    }
}
