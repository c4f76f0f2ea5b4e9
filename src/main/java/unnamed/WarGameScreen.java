/*
 * Runs one game of War on a 50 ms frame loop. start deals a shuffled 52-card deck into two 26-card
 * Vectors, keyPressed acts in the idle and spoil-choosing states, update advances the numbered
 * state and its animations, and paint draws the scene for the current state. Cards are Byte values
 * 0 to 51 compared by value % 13; the top of each deck is its last element, and won cards go to
 * index 0. A tie deals up to six spoils per side, and the player reveals enemy spoils one at a
 * time against random player spoils until the ranks differ or a side runs out. The state field
 * drives every method: -1 marks a pause that start undoes from savedState, and 9 shows a closing
 * banner before the screen switches away.
 */
package unnamed;

import cards.war.GameAssets;
import cards.war.Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Main gameplay screen for the War card game. Handles all game states: idle,
 * deal, war (spoils), and end-of-round animations.
 */
public final class WarGameScreen implements Screen {
    // ── Timing ────────────────────────────────────────────────────────────
    private int timer;

    // ── Card decks ────────────────────────────────────────────────────────
    private Vector enemyDeck;
    /**
     * Up to six cards taken from under the enemy's played card at a tie; index i matches slot i of
     * enemySpoilX/Y and enemyRevealed.
     */
    private Vector enemySpoils;
    /**
     * Cards as Byte objects; the last element is the top card that gets played, and won cards are
     * inserted at index 0, the bottom.
     */
    private Vector playerDeck;
    private Vector playerSpoils;
    /**
     * Fixed at six slots to match the largest spoil count; only the first enemySpoils.size()
     * entries are meaningful, and all six are cleared before each war.
     */
    private boolean[] enemyRevealed;
    private boolean[] playerRevealed;

    /**
     * Card values 0 to 51; every comparison uses value % 13, so suits do not affect who wins.
     */
    private byte enemyCard;
    /**
     * Copied from the spoils by loadWarCards, at cursor for the enemy and at spoilIndex for the
     * player.
     */
    private byte enemySpoilCard;
    private byte cursor;          // spoil card pick cursor index
    private byte playerCard;
    private byte playerSpoilCard;
    private byte spoilIndex;      // randomly chosen player spoil index

    // ── Layout ────────────────────────────────────────────────────────────
    private int screenWidth;
    /**
     * Play-area size: canvas size minus the side margins and the top and bottom bars; the shake
     * translation in paint shifts drawing back into that area.
     */
    private int screenHeight;
    /**
     * Taken from the card-back image, which also sets the cell size used to cut cards.png into
     * card frames.
     */
    private int cardWidth;
    private int cardHeight;
    private int marginX;
    private int marginY;
    private int avatarWidth;      // avatar frame width

    // ── Animated positions ────────────────────────────────────────────────
    private int[] enemySpoilX;
    /**
     * Positions of the six spoil slots; in state 5 the enemy slots are set as the mirror of the
     * player slots through the play-area centre.
     */
    private int[] playerSpoilX;
    private int[] enemySpoilY;
    private int[] playerSpoilY;
    private int playerCardX;
    private int  playerCardY;
    private int  enemyCardX;
    private int  enemyCardY;
    /**
     * Shared destination for the played cards in states 4 and 8, and for every spoil in state 8.
     */
    private int  targetX;       // interpolation target X
    private int  targetY;
    private int  handX;         // where the hand sprite points
    private int  handY;
    /**
     * The avatars start at the left edge and just past the right edge, meet near the centre, then
     * return.
     */
    private int  leftX;          // player avatar position
    private int leftY;
    private int rightX;         // enemy avatar position
    private int rightY;
    /**
     * Translation applied to everything drawn in the state switch; it rests at sideMargin and
     * topBarHeight and jitters by a few pixels during war scenes.
     */
    private int  shakeX;
    private int  shakeY;
    private int  fireFrame;     // current fire animation frame
    /**
     * Y of the fire sprite in state 8; it slides to bannerTargetY, a quarter of the height from
     * the bottom or the top depending on who took the spoils.
     */
    private int  bannerY;
    private int  bannerTargetY;
    /**
     * Counts 0 to 10 in state 9; paint halves it to pick the closing frame.
     */
    private byte endFrame;
    /**
     * 1 when the player won, -1 when the enemy won, 0 while the game continues, as returned by
     * checkRoundWinner.
     */
    private byte winner;

    // ── Game state ────────────────────────────────────────────────────────
    public byte  state;

    /**
     * Written when key -7 opens the pause scene and read back by start while state is -1.
     */
    private byte  savedState;   // used to restore state after unpause
    /**
     * Sub-step inside states 5 and 8; state 6 draws its spoils only while phase is above 0, which
     * holds because state 5 leaves it at 1.
     */
    private byte phase;      // sub-phase for war and card-flip animation

    // ── Singleton ─────────────────────────────────────────────────────────
    private static WarGameScreen instance;
    /**
     * Static, so it survives screen changes; hide records it before muting, stop restores from it,
     * and click sounds play only when it is true.
     */
    private static boolean musicWasPlaying;

    /**
     * Builds the screen on the first request and returns the same object afterwards, so fields
     * such as state and savedState outlive a trip to the pause scene.
     */
    public static WarGameScreen getInstance()
    {
        if(instance==null)
         instance = new WarGameScreen();
        return instance;             
        }

    /**
     * Turns music back on only if it was on when hide or start last checked, so a player who had
     * muted it stays muted.
     */
    public final void stop() {
        if (musicWasPlaying)
            MusicPlayer.setEnabled(true);
    }

    public final void hide() {
        if (MusicPlayer.isEnabled())
            musicWasPlaying = true;
        else
            musicWasPlaying = false;
        // Music stays muted while the screen is hidden, after its previous setting was recorded
        // above.
        MusicPlayer.setEnabled(false);
    }

    /**
     * Input is ignored while paused and outside states 1 and 6, so the pause key -7 also works
     * only in those two states.
     */
    public final void keyPressed( int key ) {
        if (Main.Paused)
            return;

        if (state != 1 && state != 6) // only handle keys during IDLE and CHOOSE_SPOIL states
            return;

        switch (GameCanvas.getInstance().getGameAction(key)) {
        case Canvas.UP:
            // Three or fewer enemy spoils lie in one row, so there is no other row to switch to.
            if (state != 6 || this.enemySpoils.size() <= 3)
            {
                break;
            }

            // Jumps between the upper row (slots 0 to 2) and the lower row (3 onward). With five
            // spoils, cursor 1 becomes 3 and cursor 4 becomes 1.
            if (this.cursor < 3) {
                this.cursor += this.enemySpoils.size() - 3;
            } else {
                this.cursor %= 3;
            }

            // If the new slot is already face up, the RIGHT handler steps the cursor back until it
            // lands on a face-down spoil.
            if (!this.enemyRevealed[this.cursor]) break;
            keyPressed(GameCanvas.getInstance().getKeyCode(Canvas.RIGHT));
            break;
        // Keys -6 and -5 both act as select.
        case -6:
         case -5:
            if (musicWasPlaying && GameAssets.clickSound != null) {
                GameAssets.clickSound.play();
            }

            if (state == 6) {
                // Reveal chosen enemy spoil; auto-pick a random player spoil
                enemyRevealed[cursor] = true;
                // Math.abs of the remainder keeps the index within 0 to size - 1; the loop draws
                // again until it hits a player spoil not yet shown.
                spoilIndex = (byte) Math.abs(GameAssets.random.nextInt() % playerSpoils.size());
                while (playerRevealed[spoilIndex]) {
                    spoilIndex = (byte) Math.abs(GameAssets.random.nextInt() % playerSpoils.size());
                }
                playerRevealed[spoilIndex] = true;
                // Must run after both picks, since it reads the cards at cursor and spoilIndex.
                loadWarCards();

                // Same rank: re-dispatch the LEFT key instead of resolving, while both sides still
                // hold an unrevealed spoil. Once either side has none left, the duel resolves.
                if (enemySpoilCard % 13 == playerSpoilCard % 13
                        && hasUnrevealed(enemyRevealed, enemySpoils.size())
                        && hasUnrevealed(playerRevealed, playerSpoils.size())) {
                    // The LEFT handler moves the cursor to the next face-down enemy spoil, so the
                    // player picks again in state 6 with both tied cards left face up.
                    keyPressed(GameCanvas.getInstance().getKeyCode(Canvas.LEFT));
                } else {
                    // Sets up the battle: phase 0 waits before the cards fly, and bannerY starts
                    // at the height where states 5 and 6 draw the fire sprite, so the sprite
                    // continues from the same spot.
                    phase       = 0;
                    timer       = 0;
                    // Places the hand under the chosen enemy spoil, below its bottom edge.
                    handX       = enemySpoilX[cursor] + (cardWidth >> 1);
                    handY       = enemySpoilY[cursor] + cardHeight;
                    bannerY     = (screenHeight + GameAssets.fireSprite.getFrameHeight(0)) >> 1;
                    state       = 8;
                }
            } else if (state == 1) {
                // Start a new round
                playerCard = topPlayerCard();
                enemyCard  = topEnemyCard();
                timer      = 0;
                // timer is reset so the 1000 ms deal pause in update counts from this key press.
                state      = 2;
            }
            break;

         case Canvas.LEFT:
         if (state == 6) {
            // Moves to the next slot, wrapping from the last spoil back to 0, and repeats while
            // the slot is face up.
            cursor++;

            if (cursor > enemySpoils.size() - 1) {
                cursor = 0;
            }

            if (!enemyRevealed[cursor]) break;
            keyPressed(GameCanvas.getInstance().getKeyCode(Canvas.LEFT));
        }
            break;
        case Canvas.RIGHT:
            if (state == 6) {
                // Moves to the previous slot, wrapping below 0 to the last spoil, and repeats
                // while the slot is face up.
                cursor--;

                if (cursor < 0) {
                    cursor = (byte) (enemySpoils.size() - 1);
                }

                if (!enemyRevealed[cursor]) break;
                keyPressed(GameCanvas.getInstance().getKeyCode(Canvas.RIGHT));
            }
            break;
        case Canvas.DOWN:
            if (state != 6 || this.enemySpoils.size() <= 3)
                break;

            // The reverse of the UP mapping: with six spoils, 4 goes to 1 and 1 goes to 4; a
            // face-up target is then skipped through LEFT.
            if (cursor >= 3)
                cursor -= 3;
            else
                cursor += this.enemySpoils.size() - 3;

            if (!this.enemyRevealed[this.cursor]) break;
            keyPressed(GameCanvas.getInstance().getKeyCode(Canvas.LEFT));

            break;
        case -7:
            // State -1 tells start that the next call is a resume, not a new game.
            savedState = state;
            state      = -1;
            GameCanvas.getInstance().setScreen(PauseScene.sharedInstance());
            break;
        }
    }

    /**
     * One update per call; isWaiting adds this value on each call to measure delays.
     */
    public final long getFrameDelay() {
        return 50L;
    }

    /**
     * Either resumes after a pause or starts a fresh game: it loads missing assets while reporting
     * progress, measures the layout and deals new decks.
     */
    public final void start() {
        // Refreshed here so click sounds follow the current music setting.
        musicWasPlaying = MusicPlayer.isEnabled();
        if (state == -1) { // coming back from pause
            state = savedState;
            return;
        }

        Main.instance().setProgress(0);

        // ── Load assets (each image only once across restarts) ────────────
        try {
            // Static image fields are loaded only when null, so a replay reuses images loaded by
            // earlier games.
            if (GameAssets.enemyImage == null)
                GameAssets.enemyImage = GameImage.loadImage("/enemy.png");
            if (GameAssets.playerImage == null)
                GameAssets.playerImage = GameImage.loadImage("/player.png");
            Main.instance().setProgress(20);
            // Only the width of frame 0 of the player frame table is kept; it sets how far the
            // avatars cross the centre in the war animation.
            avatarWidth = new FrameTable(GameAssets.playerImage,
                    FrameTable.loadBytes("/player.ebin")).getFrameWidth(0);

            if (GameAssets.rampartImage == null)
                GameAssets.rampartImage = GameImage.loadImage("/rampart.png");
            if (GameAssets.playerBackImage == null)
                GameAssets.playerBackImage = GameImage.loadImage("/b1.png");
            if (GameAssets.enemyBackImage == null)
                GameAssets.enemyBackImage = GameImage.loadImage("/b2.png");
            Main.instance().setProgress(40);
            // ── Layout ────────────────────────────────────────────────────
            marginX      = 5;
            marginY      = 5;
            // Play-area dimensions; the bar and margin sizes come from GameAssets.
            screenWidth  = GameCanvas.getScreenWidth() - 2 * GameAssets.sideMargin;
            screenHeight = GameCanvas.getScreenHeight() - GameAssets.topBarHeight - GameAssets.bottomBarHeight;
            cardWidth    = GameAssets.playerBackImage.image.getWidth();
            cardHeight   = GameAssets.playerBackImage.image.getHeight();

            // ── Sprite sheets ─────────────────────────────────────────────
            if (GameAssets.cardSprite == null)
                GameAssets.cardSprite   = new FrameTable(GameImage.loadImage("/cards.png"),
                        cardWidth, cardHeight);

            if (GameAssets.handSprite == null) {
                byte[] handData = FrameTable.loadBytes("/hand.ebin");
                GameAssets.handSprite = new FrameTable(
                        GameImage.loadImage("/hand.png"),
                        handData);
            }
            Main.instance().setProgress(60);
            // Ten frames in one row, indexed directly by the score digits in paint.
            if (GameAssets.digitSprite == null)
                GameAssets.digitSprite  = new FrameTable(10, 1,
                        GameImage.loadImage("/numbers.png"));

            if (GameAssets.smallFont == null)
                GameAssets.smallFont    = TextFont.getCached("f1");

            if (GameAssets.downArrowImage == null)
                GameAssets.downArrowImage = GameImage.loadImage("/down.png");
        } catch (Exception ignored) {}

        // ── Deal cards ────────────────────────────────────────────────────
        Byte[] deck = new Byte[52];
        // Card values 0 to 51, in order, before shuffling.
        for (byte card = 0; card < deck.length; card++) deck[card] = new Byte(card); // 52 cards
        // Shuffles by 5000 random pair swaps; a pair whose two indices are equal leaves the deck
        // unchanged.
        for (int n = 0; n < 5000; n++) {
            int first  = Math.abs(GameAssets.random.nextInt()) % deck.length;
            int second = Math.abs(GameAssets.random.nextInt()) % deck.length;
            Byte swap     = deck[first];
            deck[first]   = deck[second];
            deck[second]  = swap;
        }

        enemyDeck     = new Vector();
        playerDeck    = new Vector();
        // The player gets deck[0] to deck[25] in order and the enemy gets deck[51] down to
        // deck[26], so each side holds 26 cards and the last one added is its first play.
        for (byte card = 0; card < deck.length >> 1; card++) {
            playerDeck.addElement(deck[card]);
            enemyDeck.addElement(deck[deck.length - card - 1]);
        }

        playerSpoils  = new Vector();
        enemySpoils   = new Vector();
        // Six slots cover the largest spoil count collectWarCards can produce.
        enemyRevealed = new boolean[6];
        playerRevealed= new boolean[6];

        playerSpoilX = new int[6];
        playerSpoilY = new int[6];
        enemySpoilX  = new int[6];
        enemySpoilY  = new int[6];

        // The shake offsets start at their resting values, so the play area lines up with the bars
        // before any war jitter.
        state  = 1;
        shakeX = GameAssets.sideMargin;
        shakeY = GameAssets.topBarHeight;
        Main.instance().setProgress(100);
    }

    /**
     * Advances the state machine one frame. Each state waits, moves positions one step toward a
     * target, or passes to the next state, and paint draws the matching scene.
     */
    public final void update() {
        if (Main.Paused)
            return;

        // Pick a random fire animation frame
        fireFrame = Math.abs(GameAssets.random.nextInt()) % GameAssets.fireSprite.getFrameCount();

        switch (state) {

        // ── IDLE: waiting for player to act ──────────────────────────────
        // (handled by keyPressed)
        case 1:
            break;

        // ── DEAL: brief pause then resolve ───────────────────────────────
        case 2:
            // Holds the dealt cards in place for 1000 ms, which is 20 frames.
            if (isWaiting(1000)) break;

            // State 2 paint uses fixed coordinates equal to these values, so the fields matter
            // from state 4 or 5 on, where the cards move.
            playerCardX = marginX + cardWidth + 1;
            playerCardY = marginY;
            enemyCardX  = (screenWidth - marginX) - 2 * cardWidth - 1;
            enemyCardY  = (screenHeight - marginY) - cardHeight;
            handX       = enemyCardX + (cardWidth >> 1);
            handY       = (screenHeight - marginY);
            timer = 0;

            // Equal ranks start a war; otherwise the cards are gathered by the higher card.
            if (topEnemyCard() % 13 == topPlayerCard() % 13) {
                // Check for deck exhaustion before going to war
                if (playerDeck.size() == 1) {
                    // A side whose only card is the tied one cannot supply spoils. It loses that
                    // card to the other deck, and state 3 then ends the game because its deck is
                    // empty.
                    playerDeck.removeAllElements();
                    enemyDeck.addElement(new Byte(playerCard));
                    state = 3;
                } else if (enemyDeck.size() == 1) {
                    enemyDeck.removeAllElements();
                    playerDeck.addElement(new Byte(enemyCard));
                    state = 3;
                } else {
                    // Leaves each played card on top and moves up to six cards from under it into
                    // the spoils.
                    collectWarCards();
                    phase = 0;
                    // The avatars start off to each side at mid-height and move toward the centre
                    // in state 5.
                    leftX  = 0;
                    rightX = screenWidth + 1;
                    leftY  = screenHeight >> 1;
                    rightY = leftY;
                    // All six flags are cleared, covering any spoil count.
                    for (int i = 0; i < playerRevealed.length; ++i)
                        playerRevealed[i] = enemyRevealed[i] = false;
                    state  = 5;
                }
            } else {
                // Both cards fly toward the deck of the higher card
                if (enemyCard % 13 < playerCard % 13) {
                    // The player's card ranks higher, so both cards fly to the player's deck in
                    // the top-left corner.
                    targetX = marginX;
                    targetY = marginY;
                } else {
                    targetX = screenWidth - marginX - cardWidth;
                    targetY = (screenHeight - marginY) - cardHeight;
                }
                state = 4;
            }
            break;

        // ── GATHER: cards fly toward winner ──────────────────────────────
        case 4:
            // Gathering ends only when both cards sit exactly on the target.
            if (playerCardX == targetX && enemyCardX == targetX &&
                playerCardY == targetY && enemyCardY == targetY)
            {
                // Award both cards to the owner of the higher card
                if (enemyCard % 13 < playerCard % 13) {
                    // The loser's top card goes to the winner's bottom first, then the winner's
                    // own played card follows; the winner's top is still its played card because
                    // inserting at 0 leaves the end untouched. Equal ranks do not reach state 4.
                    Object top = enemyDeck.lastElement();
                    enemyDeck.removeElementAt(enemyDeck.size() - 1);
                    playerDeck.insertElementAt(top, 0);

                    top = playerDeck.lastElement();
                    playerDeck.removeElementAt(playerDeck.size() - 1);
                    playerDeck.insertElementAt(top, 0);
                } else if (enemyCard % 13 > playerCard % 13) {
                    Object top = playerDeck.lastElement();
                    playerDeck.removeElementAt(playerDeck.size() - 1);
                    enemyDeck.insertElementAt(top, 0);

                    top = enemyDeck.lastElement();
                    enemyDeck.removeElementAt(enemyDeck.size() - 1);
                    enemyDeck.insertElementAt(top, 0);
                }
                state = 3;
            } else {
                // Smoothly interpolate cards toward target
                playerCardX = AnimUtil.approach(playerCardX, targetX, 3);
                enemyCardX  = AnimUtil.approach(enemyCardX,  targetX, 3);
                playerCardY = AnimUtil.approach(playerCardY, targetY, 3);
                enemyCardY  = AnimUtil.approach(enemyCardY,  targetY, 3);
                // The hand slides back toward its resting place under the enemy deck.
                handX       = AnimUtil.approach(handX,
                        screenWidth - marginX - (cardWidth >> 1), 3);
            }
            break;

        // ── CHECK: test win/lose condition ───────────────────────────────
        case 3:
            // The game goes on while both decks hold cards; otherwise the end banner starts from
            // frame 0.
            winner = checkRoundWinner();
            if (winner == 0) { state = 1; break; }
            timer = 0;
            endFrame = 0;
            state = 9;
            break;

        // ── SPOIL CHOOSE: player picks an enemy spoil card ───────────────
        case 6:
            // nextInt() % 3 can be negative, so the offset jitters between -2 and 2 pixels around
            // the resting position.
            shakeX = GameAssets.sideMargin + (GameAssets.random.nextInt() % 3);
            shakeY = GameAssets.topBarHeight + (GameAssets.random.nextInt() % 3);
            break;

        // ── WAR: avatars meet, then spoils are dealt to both sides ───────
        case 5:
            if (phase == 0) {
                // The avatars stop avatarWidth past the centre on opposite sides. With width 176
                // and avatarWidth 30, the left target is 118 and the right target is 57.
                if (leftX == (screenWidth >> 1) + avatarWidth &&
                    rightX == (screenWidth >> 1) - avatarWidth - 1)
                {
                    shakeX = GameAssets.sideMargin + (GameAssets.random.nextInt() % 3);
                    shakeY = GameAssets.topBarHeight + (GameAssets.random.nextInt() % 3);

                    // The 1500 ms wait starts counting only once the avatars meet, because timer
                    // advances only inside isWaiting.
                    if (isWaiting(1500)) break;
                    // Every spoil slot starts on its own deck before spreading out.
                    for (int i = 0; i < playerSpoilX.length; ++i) {
                        playerSpoilX[i] = marginX;
                        playerSpoilY[i] = marginY;
                        enemySpoilX[i]  = screenWidth - marginX - cardWidth;
                        enemySpoilY[i]  = (screenHeight - marginY) - cardHeight;
                    }
                    timer = 0;
                    phase = 1;
                } else {
                    leftX  = AnimUtil.approach(leftX,  (screenWidth >> 1) + avatarWidth,     3);
                    rightX = AnimUtil.approach(rightX, (screenWidth >> 1) - avatarWidth - 1,  3);
                }

            } else if (phase == 1) {
                shakeX = GameAssets.sideMargin + (GameAssets.random.nextInt() % 3);
                shakeY = GameAssets.topBarHeight + (GameAssets.random.nextInt() % 3);

                // Only slot 5's x is checked; its target uses (i % 3) = 2, the same formula as the
                // loop below.
                if (leftX == 0 && rightX == screenWidth + 1 &&
                    playerSpoilX[5] == screenWidth - 2 * cardWidth - marginX + 2 * (cardWidth >> 1))
                {
                    if (isWaiting(500)) break;
                    // Slot 0 is face down here, since every flag was cleared before the war began.
                    cursor = 0;
                    state  = 6;
                } else {
                    leftX  = AnimUtil.approach(leftX,  0,               3);
                    rightX = AnimUtil.approach(rightX, screenWidth + 1, 3);

                    for (int i = 0; i < playerSpoilX.length; ++i) {
                        // Player slots form two rows of three, each card half a card width right
                        // of the previous, with the lower row half a card height down. With width
                        // 176, cardWidth 20 and marginX 5, the x values are 131, 141 and 151.
                        playerSpoilX[i] = AnimUtil.approach(
                                playerSpoilX[i],
                                (screenWidth - 2 * cardWidth - marginX) + (i % 3) * (cardWidth >> 1),
                                3);
                        playerSpoilY[i] = AnimUtil.approach(
                                playerSpoilY[i],
                                (i > 2 ? marginY + (cardHeight >> 1) : marginY),
                                3);
                        // Enemy slots mirror the player slots through the play-area centre: slot x
                        // 131 becomes 176 - 131 - 20 = 25.
                        enemySpoilX[i]  = (screenWidth  - playerSpoilX[i]) - cardWidth;
                        enemySpoilY[i]  = (screenHeight - playerSpoilY[i]) - cardHeight;
                    }
                }
            }
            break;

        // ── BATTLE: all cards fly to the winner of the spoil duel ─────────
        case 8:
            if (phase == 0) {
                shakeX = GameAssets.sideMargin + (GameAssets.random.nextInt() % 3);
                shakeY = GameAssets.topBarHeight + (GameAssets.random.nextInt() % 3);

                // Waits 1000 ms from the reset in keyPressed before choosing where the cards fly.
                if (!isWaiting(1000)) {
                    // The player takes the spoils only on a strictly higher rank. Equal ranks were
                    // sent back to choosing in keyPressed while both sides had unrevealed spoils.
                    if (playerSpoilCard % 13 > enemySpoilCard % 13) {
                        // The player's chosen spoil ranks higher, so everything flies to the
                        // player's deck.
                        targetX       = marginX;
                        targetY       = marginY;
                        // The banner ends three quarters down when the player wins and a quarter
                        // down otherwise.
                        bannerTargetY = 3 * (screenHeight >> 2);
                    } else {
                        // Ties also land here, so the enemy takes the spoils when a tie can no
                        // longer be replayed.
                        targetX       = screenWidth - marginX - cardWidth;
                        targetY       = screenHeight - marginY - cardHeight;
                        bannerTargetY = screenHeight >> 2;
                    }
                    phase = 1;
                }

            } else if (phase == 1) {
                shakeX = GameAssets.sideMargin + (GameAssets.random.nextInt() % 2);
                shakeY = GameAssets.topBarHeight + (GameAssets.random.nextInt() % 2);

                // Phase 1 ends when the played cards reach the target; the spoils and the hand
                // move toward their targets by the same step calls meanwhile.
                if (playerCardX == targetX && enemyCardX == targetX &&
                    playerCardY == targetY && enemyCardY == targetY)
                {
                    phase = 2;
                } else {
                    playerCardX = AnimUtil.approach(playerCardX, targetX, 3);
                    enemyCardX  = AnimUtil.approach(enemyCardX,  targetX, 3);
                    playerCardY = AnimUtil.approach(playerCardY, targetY, 3);
                    enemyCardY  = AnimUtil.approach(enemyCardY,  targetY, 3);
                    handX       = AnimUtil.approach(handX,
                            screenWidth - marginX - (cardWidth >> 1), 3);
                    handY       = AnimUtil.approach(handY, screenHeight - marginY, 3);

                    for (int i = 0; i < playerSpoilX.length; ++i) {
                        playerSpoilX[i] = AnimUtil.approach(playerSpoilX[i], targetX, 3);
                        playerSpoilY[i] = AnimUtil.approach(playerSpoilY[i], targetY, 3);
                        enemySpoilX[i]  = AnimUtil.approach(enemySpoilX[i],  targetX, 3);
                        enemySpoilY[i]  = AnimUtil.approach(enemySpoilY[i],  targetY, 3);
                    }
                }

            } else if (phase == 2) {
                shakeX = GameAssets.sideMargin + (GameAssets.random.nextInt() % 2);
                shakeY = GameAssets.topBarHeight + (GameAssets.random.nextInt() % 2);

                // The 1000 ms hold of phase 3 starts only once the banner arrives.
                if (bannerY == bannerTargetY) {
                    timer = 0;
                    phase = 3;
                } else {
                    bannerY = AnimUtil.approach(bannerY, bannerTargetY, 3);
                }

            } else if (phase == 3) {
                // Math.abs limits this jitter to 0 or 1 pixel.
                shakeX = GameAssets.sideMargin + Math.abs(GameAssets.random.nextInt() % 2);
                shakeY = GameAssets.topBarHeight + Math.abs(GameAssets.random.nextInt() % 2);

                if (isWaiting(1000)) break;
                // Cards change hands only now, after the animation, so the score digits change
                // only at this point.
                awardRoundCards();
                state = 7;
            }
            break;

        // ── CHECK2: check again after spoil/battle phase ──────────────────
        case 7:
            // Same end test as state 3, run after the spoils have been awarded.
            winner = checkRoundWinner();
            if (winner == 0) { state = 1; break; }
            timer  = 0;
            endFrame = 0;
            state  = 9;
            break;

        // ── END: animate win/lose banner ──────────────────────────────────
        case 9:
            // endFrame steps to 10 over ten frames, then the win or lose text stays for 2000 ms
            // before PlayScene takes over.
            if (endFrame < 10)
                ++endFrame;
            else if (!isWaiting(2000))
                GameCanvas.getInstance().setScreen( PlayScene.sharedInstance() );
            break;
        }
    }

    public final void unload() {
    }

    /**
     * Pauses the game whenever the reported size differs from MIDLET_WIDTH and MIDLET_HEIGHT, and
     * resumes when both match; update, keyPressed and paint all check Main.Paused.
     */
    public final void sizeChanged(int width, int height) {
        if (width == Main.MIDLET_WIDTH && height == Main.MIDLET_HEIGHT) {
            Main.Paused = false;
            System.err.println("game resume");
        }else if (width != Main.MIDLET_WIDTH || height != Main.MIDLET_HEIGHT) {
            Main.Paused = true;
            System.err.println("size changed the game must be paused " + "w=" + width + " h=" + height);
        }
    }

    /**
     * Draws either the size-change message or the scene for the current state, followed by the
     * unshaken overlay: end banner, frame, arrow and scores.
     */
    public final void paint( GfxContext g ) {
        if (Main.Paused) {

            g.setFont(GameAssets.smallFont);
            g.setColor(Colors.WHITE);
            g.fillRect(0, 0, GameCanvas.getInstance().getWidth(), GameCanvas.getInstance().getHeight());
            g.setColor(Colors.BLACK);

            // The message is wrapped to two thirds of the canvas width each time paint runs, and
            // the result is stored in Main.landScapeMSG.
            Main.landScapeMSG = TextUtil.wrapText(null, Localizer.localize("LANDE_SCAPE_MSG").toUpperCase(), GameCanvas.getInstance().getWidth() - (GameCanvas.getInstance().getWidth() / 3), GameAssets.smallFont);
            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                // Each line is centred horizontally, and the first line starts half a line height
                // above the vertical centre.
                g.drawText(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), GameCanvas.getInstance().getWidth() / 2 - GameAssets.smallFont.stringWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, GameCanvas.getInstance().getHeight() / 2 + GameAssets.smallFont.getHeight() * i - GameAssets.smallFont.getHeight() / 2, 20);
            }
            return;
        }
        g.drawImage(GameAssets.bgImage, 0, GameCanvas.getScreenHeight(), 36);
        // Shifts everything in the state switch by the shake offset; it is undone after the
        // switch, so the overlay stays still.
        g.translate(shakeX, shakeY);

        switch (state) {

        case 1:   // idle
        case 3:   // check
        case 7:   // check2
            // A deck back is drawn only while that deck has cards.
            if (playerDeck.size() > 0)
                g.drawImage(GameAssets.playerBackImage, marginX, marginY, 0);
            if (enemyDeck.size() > 0)
                g.drawImage(GameAssets.enemyBackImage, screenWidth - marginX,
                        screenHeight - marginY, 40);
            GameAssets.handSprite.draw(g,
                    screenWidth - marginX - (cardWidth >> 1),
                    screenHeight - marginY, 0);
            break;

        case 2:   // deal
            // A back shows only when the side holds more than the one card on the table.
            if (playerCardCount() - 1 > 0)
                g.drawImage(GameAssets.playerBackImage, marginX, marginY, 0);
            if (enemyCardCount() - 1 > 0)
                g.drawImage(GameAssets.enemyBackImage, screenWidth - marginX,
                        screenHeight - marginY, 40);
            // Fixed positions that match what update stores in the card position fields at the end
            // of the deal.
            GameAssets.cardSprite.draw(g, marginX + cardWidth + 1, marginY, playerCard);
            GameAssets.cardSprite.draw(g,
                    (screenWidth - (marginX + 2 * cardWidth + 1)),
                    (screenHeight - marginY) - cardHeight, enemyCard);
            GameAssets.handSprite.draw(g,
                    screenWidth - (marginX + 2 * cardWidth - (cardWidth >> 1) + 1),
                    screenHeight - marginY, 1);
            break;

        case 4:   // gather
            GameAssets.cardSprite.draw(g, playerCardX, playerCardY, playerCard);
            GameAssets.cardSprite.draw(g, enemyCardX,  enemyCardY,  enemyCard);
            if (playerCardCount() - 1 > 0)
                g.drawImage(GameAssets.playerBackImage, marginX, marginY, 0);
            if (enemyCardCount() - 1 > 0)
                g.drawImage(GameAssets.enemyBackImage, screenWidth - marginX,
                        screenHeight - marginY, 40);
            GameAssets.handSprite.draw(g, handX, handY, 0);
            break;

        case 5:   // spoil shuffle animation
            // Drawn at the negative margins so that, after the shake translation, it starts at the
            // canvas corner plus the jitter.
            g.drawImage(GameAssets.rampartImage, -GameAssets.sideMargin, -GameAssets.topBarHeight, 0);

            // During phase 0 the spoil slots are not drawn, so the deck back stays visible; from
            // phase 1 it shows only if more than the played card remains.
            if (playerDeck.size() > 1 || phase <= 0)
                g.drawImage(GameAssets.playerBackImage, marginX, marginY, 0);
            if (enemyDeck.size() > 1 || phase <= 0)
                g.drawImage(GameAssets.enemyBackImage, screenWidth - marginX,
                        screenHeight - marginY, 40);

            GameAssets.cardSprite.draw(g, playerCardX, playerCardY, playerCard);
            GameAssets.cardSprite.draw(g, enemyCardX,  enemyCardY,  enemyCard);
            GameAssets.handSprite.draw(g, handX, enemyCardY + cardHeight, 1);

            // Spoils appear face down once phase 1 spreads them out.
            if (phase > 0) {
                for (int i = 0; i < playerSpoilX.length; ++i) {
                    if (i < playerSpoils.size())
                        g.drawImage(GameAssets.playerBackImage, playerSpoilX[i], playerSpoilY[i], 0);
                    if (i < enemySpoils.size())
                        g.drawImage(GameAssets.enemyBackImage, enemySpoilX[i], enemySpoilY[i], 0);
                }
            }

            // The avatars are drawn after the cards, so they cover them as they pass.
            g.drawImage(GameAssets.playerImage, leftX,  leftY,  10);
            g.drawImage(GameAssets.enemyImage,  rightX, rightY, 6);
            GameAssets.fireSprite.draw(g, screenWidth >> 1,
                    (screenHeight + GameAssets.fireSprite.getFrameHeight(0)) >> 1, fireFrame);
            break;

        case 6:   // choose spoil
            g.drawImage(GameAssets.rampartImage, -GameAssets.sideMargin, -GameAssets.topBarHeight, 0);

            if (playerDeck.size() > 1)
                g.drawImage(GameAssets.playerBackImage, marginX, marginY, 0);
            if (enemyDeck.size() > 1)
                g.drawImage(GameAssets.enemyBackImage, screenWidth - marginX,
                        screenHeight - marginY, 40);

            GameAssets.cardSprite.draw(g, playerCardX, playerCardY, playerCard);
            GameAssets.cardSprite.draw(g, enemyCardX,  enemyCardY,  enemyCard);

            // Face-up slots show their card; the rest show the owner's back.
            if (phase > 0) {
                for (int i = 0; i < playerSpoilX.length; ++i) {
                    if (i < playerSpoils.size()) {
                        if (playerRevealed[i])
                            GameAssets.cardSprite.draw(g, playerSpoilX[i], playerSpoilY[i],
                                    ((Byte) playerSpoils.elementAt(i)).byteValue());
                        else
                            g.drawImage(GameAssets.playerBackImage, playerSpoilX[i], playerSpoilY[i], 0);
                    }
                    if (i < enemySpoils.size()) {
                        if (enemyRevealed[i])
                            GameAssets.cardSprite.draw(g, enemySpoilX[i], enemySpoilY[i],
                                    ((Byte) enemySpoils.elementAt(i)).byteValue());
                        else
                            g.drawImage(GameAssets.enemyBackImage, enemySpoilX[i], enemySpoilY[i], 0);
                    }
                }
            }

            // Highlight selected enemy spoil with cursor
            g.drawImage(GameAssets.enemyBackImage,
                    enemySpoilX[cursor], enemySpoilY[cursor], 0);
            // The hand points up at the selected enemy spoil from just below it.
            GameAssets.handSprite.draw(g,
                    enemySpoilX[cursor] + (cardWidth >> 1),
                    enemySpoilY[cursor] + cardHeight, 0);
            GameAssets.fireSprite.draw(g, screenWidth >> 1,
                    (screenHeight + GameAssets.fireSprite.getFrameHeight(0)) >> 1, fireFrame);
            break;

        case 8:   // spoil battle
            g.drawImage(GameAssets.rampartImage, -GameAssets.sideMargin, -GameAssets.topBarHeight, 0);

            GameAssets.cardSprite.draw(g, playerCardX, playerCardY, playerCard);
            GameAssets.cardSprite.draw(g, enemyCardX,  enemyCardY,  enemyCard);

            for (int i = 0; i < playerSpoilX.length; ++i) {
                if (i < playerSpoils.size()) {
                    if (playerRevealed[i])
                        GameAssets.cardSprite.draw(g, playerSpoilX[i], playerSpoilY[i],
                                ((Byte) playerSpoils.elementAt(i)).byteValue());
                    else
                        g.drawImage(GameAssets.playerBackImage, playerSpoilX[i], playerSpoilY[i], 0);
                }
                if (i < enemySpoils.size()) {
                    if (enemyRevealed[i])
                        GameAssets.cardSprite.draw(g, enemySpoilX[i], enemySpoilY[i],
                                ((Byte) enemySpoils.elementAt(i)).byteValue());
                    else
                        g.drawImage(GameAssets.enemyBackImage, enemySpoilX[i], enemySpoilY[i], 0);
                }
            }

            // The two duelling cards are drawn again after the loop, so they lie above the other
            // spoils while everything flies together.
            GameAssets.cardSprite.draw(g, enemySpoilX[cursor], enemySpoilY[cursor],  enemySpoilCard);
            GameAssets.cardSprite.draw(g, playerSpoilX[spoilIndex], playerSpoilY[spoilIndex],  playerSpoilCard);

            if (playerDeck.size() > 1)
                g.drawImage(GameAssets.playerBackImage, marginX, marginY, 0);
            if (enemyDeck.size() > 1)
                g.drawImage(GameAssets.enemyBackImage, screenWidth - marginX, screenHeight - marginY,
                        40);

            // The hand uses frame 1 while the battle waits in phase 0 and frame 0 afterwards.
            GameAssets.handSprite.draw(g, handX, handY, phase == 0 ? 1 : 0);
            // The fire sprite follows bannerY, which slides during phase 2.
            GameAssets.fireSprite.draw(g, screenWidth >> 1, bannerY, fireFrame);
            break;
        }

        g.translate(-shakeX, -shakeY);

        if (state == 9) {
            // endFrame 0 to 10 gives frames 0 to 5.
            AnimUtil.drawFrame( g, (endFrame >> 1) );
            if (endFrame >= 10) {
                g.setFont(GameAssets.smallFont);
                g.setColor(Colors.WHITE);
                // The text appears only after the last frame, and winner 1 selects the win
                // message.
                g.drawText((winner == 1 ? Localizer.localize("ID_WIN") : Localizer.localize("ID_LOSE")), (GameCanvas.getScreenWidth() >> 1), GameAssets.centerY, 33);
            }
        }

        g.drawImage(GameAssets.frameImage, 0, 0, 0);
        g.drawImage(GameAssets.downArrowImage, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight(),
                40);

        // Score display: player cards remaining on left, enemy on right
        int px = GameAssets.scoreX + 2;
        int py = GameAssets.scoreY;
        
        // Counts include spoils, so a side's total stays the same through a war until cards are
        // awarded; with 52 cards at most, two digits suffice.
        GameAssets.digitSprite.draw(g, px, py, playerCardCount() / 10);
        px += GameAssets.digitSprite.getFrameWidth(0);
        GameAssets.digitSprite.draw(g, px, py, playerCardCount() % 10);

        // Mirrors the player digits: px sits one digit width past the player start, so the enemy's
        // last digit ends as far from the right edge as the player's first digit starts from the
        // left.
        px = (GameCanvas.getScreenWidth() - px) - GameAssets.digitSprite.getFrameWidth(0);
        GameAssets.digitSprite.draw(g, px, py, enemyCardCount() / 10);
        px += GameAssets.digitSprite.getFrameWidth(0);
        GameAssets.digitSprite.draw(g, px, py, enemyCardCount() % 10);
    }

    // ── Private helpers ───────────────────────────────────────────────────

    private byte topEnemyCard() {
        // The last element is the top card; the callers reach this only while the deck holds
        // cards.
        return ((Byte) enemyDeck.lastElement()).byteValue();
    }

    private int enemyCardCount() {
        // Counts spoils as well as the deck, which keeps the shown score steady during a war.
        return enemyDeck.size() + enemySpoils.size();
    }

    private byte topPlayerCard() {
        return ((Byte) playerDeck.lastElement()).byteValue();
    }

    private int playerCardCount() {
        return playerDeck.size() + playerSpoils.size();
    }

    private void loadWarCards() {
        // Reads the current duel pair without removing it from the spoils.
        playerSpoilCard = ((Byte) playerSpoils.elementAt(spoilIndex)).byteValue();
        enemySpoilCard  = ((Byte) enemySpoils.elementAt(cursor)).byteValue();
    }

    /**
     * True while one of the first count flags is still false.
     */
    private static boolean hasUnrevealed(boolean[] revealed, int count) {
        // count is the spoil vector size, so the unused slots of the six-entry array are ignored.
        for (int i = 0; i < count; ++i)
            if (!revealed[i]) return true;
        return false;
    }

    /**
     * Each side gets min(size - 1, 6) spoils. Since each removal shrinks the deck while i drops by
     * one, every pass reads the same index: with ten cards it takes index 3 six times, the six
     * cards under the top, in bottom-to-top order.
     */
    private void collectWarCards() {
        int i;
        playerSpoils.removeAllElements();
        for (i = Math.min(playerDeck.size() - 2, 5); i >= 0; --i) {
            Object o = playerDeck.elementAt(playerDeck.size() - 2 - i);
            playerSpoils.addElement(o);
            playerDeck.removeElementAt(playerDeck.size() - 2 - i);
        }

        enemySpoils.removeAllElements();
        for (i = Math.min(enemyDeck.size() - 2, 5); i >= 0; --i) {
            Object o = enemyDeck.elementAt(enemyDeck.size() - 2 - i);
            enemySpoils.addElement(o);
            enemyDeck.removeElementAt(enemyDeck.size() - 2 - i);
        }
    }

    /**
     * Gives both played cards and all spoils to the side whose chosen spoil ranks strictly higher,
     * and to the enemy otherwise. Each card is inserted at index 0, so the last spoil of the
     * winner's own side ends at the very bottom.
     */
    private void awardRoundCards() {
        // Re-reads the duel cards from cursor and spoilIndex, which are unchanged since
        // keyPressed.
        loadWarCards();

        if (playerSpoilCard % 13 > enemySpoilCard % 13) {
            Object o = enemyDeck.lastElement();
            enemyDeck.removeElementAt(enemyDeck.size() - 1);
            playerDeck.insertElementAt(o, 0);

            o = playerDeck.lastElement();
            playerDeck.removeElementAt(playerDeck.size() - 1);
            playerDeck.insertElementAt(o, 0);

            // Enemy spoils go in first, then the player's own, each at the bottom.
            for (int i = 0; i < enemySpoils.size(); ++i)
                playerDeck.insertElementAt(enemySpoils.elementAt(i), 0);
            enemySpoils.removeAllElements();
            for (int i = 0; i < playerSpoils.size(); ++i)
                playerDeck.insertElementAt(playerSpoils.elementAt(i), 0);
            playerSpoils.removeAllElements();

        } else {
            Object o = playerDeck.lastElement();
            playerDeck.removeElementAt(playerDeck.size() - 1);
            enemyDeck.insertElementAt(o, 0);

            o = enemyDeck.lastElement();
            enemyDeck.removeElementAt(enemyDeck.size() - 1);
            enemyDeck.insertElementAt(o, 0);

            for (int i = 0; i < playerSpoils.size(); ++i)
                enemyDeck.insertElementAt(playerSpoils.elementAt(i), 0);
            playerSpoils.removeAllElements();
            for (int i = 0; i < enemySpoils.size(); ++i)
                enemyDeck.insertElementAt(enemySpoils.elementAt(i), 0);
            enemySpoils.removeAllElements();
        }
    }

    /**
     * Returns 1 (the player wins) once enemyDeck is empty, -1 once playerDeck is empty,
     * or 0 if the game should continue.
     */
    private byte checkRoundWinner() {
        // The player's deck is tested first, so if both were empty the enemy would win.
        if (playerDeck.size() <= 0) return -1;
        if (enemyDeck.size()  <= 0) return 1;
        return 0;
    }

    /**
     * Advances internal timer by 50 ms and returns true if still within
     * the given delay window (i.e. "still waiting").
     */
    private boolean isWaiting( int delay ) {
        // With a delay of 1000 the first 19 calls return true (timer 50 to 950) and the 20th
        // returns false; callers reset timer to 0 before each new wait.
        timer += (int)getFrameDelay();
        return timer < delay;
    }
}
