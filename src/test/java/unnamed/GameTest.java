/*
 * Plays War in the emulated MIDlet. newGame answers the sound question, picks the first main-menu
 * row and waits for the game scene. Each test then overwrites the shared WarGameScreen's decks,
 * spoils, cursor or state through reflection and drives it with key presses. The name-ascending
 * order matters because every test carries on the one game left by the test before, and some tests
 * restore spoils and state at their end for that reason. The last tests leave the game through its
 * end, pause and resize paths.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import cards.war.GameAssets;
import cards.war.Main;

/**
 * Jobs 7 to 11: a game of War in the running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * The one game scene all tests share, taken once in newGame.
     */
    private static WarGameScreen game;

    @BeforeClass
    public static void newGame() throws Exception {
        Emulator.startToMenu(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.SELECT);
        game = (WarGameScreen) Emulator.waitForScene(WarGameScreen.class);
        // Waiting for state 1 here means the first test sees the fully dealt new game and not a
        // scene still being set up.
        Emulator.waitUntil(WarGameScreen.class, 1, "state");
    }

    private static Vector deck(final String name) throws Exception {
        return (Vector) Emulator.get(game, name);
    }

    /**
     * Replaces both decks; the last card of each is its top.
     */
    private static void deal(final int[] player, final int[] enemy) throws Exception {
        // Whole Vectors are swapped in, so a Vector fetched earlier goes stale; the tests fetch
        // again through deck() after each step.
        Emulator.set(game, "playerDeck", Emulator.cards(player));
        Emulator.set(game, "enemyDeck", Emulator.cards(enemy));
    }

    @Test
    public void job07NewGameDealsHalvesAndARoundGoesToTheHigherRank() throws Exception {
        assertEquals(26, deck("playerDeck").size());
        assertEquals(26, deck("enemyDeck").size());
        final Vector all = new Vector();
        for (int i = 0; i < 26; i++) {
            all.addElement(deck("playerDeck").elementAt(i));
            all.addElement(deck("enemyDeck").elementAt(i));
        }
        // With 52 slots filled from both halves and each value 0 to 51 found, no card can be
        // missing or doubled.
        for (byte card = 0; card < 52; card++) {
            assertTrue(all.contains(new Byte(card)));
        }
        deal(new int[] { 3, 7, 12 }, new int[] { 20, 4, 9 }); // ace against a jack
        Emulator.press(Emulator.SELECT);
        // Waiting for state 2 and then state 1 proves the round was played and finished, not
        // merely that state 1 was never left.
        Emulator.waitUntil(WarGameScreen.class, 2, "state");
        Emulator.waitUntil(WarGameScreen.class, 1, "state");
        // The winner puts its own top card 12 and then the enemy's 9 under its deck, at the front
        // of the Vector, giving 12, 9, 3, 7; the enemy keeps 20 and 4.
        assertEquals(Emulator.cards(new int[] { 12, 9, 3, 7 }), deck("playerDeck"));
        assertEquals(Emulator.cards(new int[] { 20, 4 }), deck("enemyDeck"));
    }

    @Test
    public void job08WarOnEqualRanksGivesEveryCardInPlayToTheDuelWinner() throws Exception {
        // tops rank 5 both; player spoils aces and kings, enemy spoils twos and threes
        deal(new int[] { 2, 3, 4, 12, 25, 38, 51, 11, 24, 5 },
                new int[] { 6, 7, 8, 9, 10, 0, 13, 26, 39, 1, 14, 18 });
        Emulator.press(Emulator.SELECT);
        // The war keeps each top card and moves the six cards beneath it into spoils: the player
        // gets 12, 25, 38, 51, 11, 24 and the enemy gets 0, 13, 26, 39, 1, 14. That is why both
        // spoil rows hold six.
        Emulator.waitUntil(WarGameScreen.class, 6, "state");
        assertEquals(6, deck("playerSpoils").size());
        assertEquals(6, deck("enemySpoils").size());
        // LEFT moves the pick cursor from 0 to 1.
        Emulator.press(Emulator.LEFT);
        assertEquals(1, ((Number) Emulator.get(game, "cursor")).intValue());
        Emulator.press(Emulator.SELECT);
        Emulator.waitUntil(WarGameScreen.class, 8, "state");
        Emulator.waitUntil(WarGameScreen.class, 1, "state");
        // All 22 dealt cards go to the duel winner except the five the enemy still holds below its
        // spoils, 6 to 10, so the player ends with 22 - 5 = 17.
        assertEquals(17, deck("playerDeck").size());
        assertEquals(Emulator.cards(new int[] { 6, 7, 8, 9, 10 }), deck("enemyDeck"));
        assertEquals(0, deck("playerSpoils").size() + deck("enemySpoils").size());
    }

    @Test
    public void job08EqualDuelLetsThePlayerPickAgain() throws Exception {
        // A mid-war position is built by hand: state 6, the state the war test reaches, with
        // spoils, revealed flags and cursor filled in.
        deal(new int[] { 2, 3 }, new int[] { 6, 7 });
        Emulator.set(game, "playerSpoils", Emulator.cards(new int[] { 1, 5, 14 })); // ranks 1, 5, 1
        Emulator.set(game, "enemySpoils", Emulator.cards(new int[] { 27, 40 })); // ranks 1, 1
        // The player's rank-5 spoil counts as already shown, so the pick at cursor 0 puts card 1
        // (rank 1) against the enemy's 27 (also rank 1).
        Emulator.set(game, "playerRevealed", new boolean[] { false, true, false, false, false, false });
        Emulator.set(game, "enemyRevealed", new boolean[6]);
        Emulator.set(game, "cursor", new Byte((byte) 0));
        game.state = 6;
        Emulator.press(Emulator.SELECT);
        // A tie keeps the game in state 6, shows the enemy's first spoil and moves the cursor to 1
        // for another pick.
        assertEquals(6, game.state);
        assertTrue(((boolean[]) Emulator.get(game, "enemyRevealed"))[0]);
        assertEquals(1, ((Number) Emulator.get(game, "cursor")).intValue());
        // Spoils are cleared and state is set back to 1 so the next test in order starts from a
        // plain round, not this half-finished duel.
        deck("playerSpoils").removeAllElements();
        deck("enemySpoils").removeAllElements();
        game.state = 1;
    }

    @Test
    public void job08TiedDuelsEndWhenASideHasNoHiddenSpoilLeft() throws Exception {
        // one enemy spoil: the row keys keep the cursor, and the tie goes to the enemy
        deal(new int[] { 2, 3 }, new int[] { 6, 7 });
        Emulator.set(game, "playerSpoils", Emulator.cards(new int[] { 1, 14 }));
        Emulator.set(game, "enemySpoils", Emulator.cards(new int[] { 27 }));
        Emulator.set(game, "playerRevealed", new boolean[6]);
        Emulator.set(game, "enemyRevealed", new boolean[6]);
        Emulator.set(game, "cursor", new Byte((byte) 0));
        game.state = 6;
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.DOWN);
        assertEquals(0, ((Number) Emulator.get(game, "cursor")).intValue());
        // Ranks 1 and 1 tie with no hidden enemy spoil left. The enemy takes 1, 14, 27 and the
        // player's top card 3, keeps its own 6 and 7, and ends with six cards, leaving the player
        // only 2.
        Emulator.press(Emulator.SELECT);
        Emulator.waitUntil(WarGameScreen.class, 1, "state");
        assertEquals(Emulator.cards(new int[] { 2 }), deck("playerDeck"));
        assertEquals(6, deck("enemyDeck").size());

        // one player spoil against two enemy spoils
        deal(new int[] { 2, 3 }, new int[] { 6, 7 });
        Emulator.set(game, "playerSpoils", Emulator.cards(new int[] { 1 }));
        Emulator.set(game, "enemySpoils", Emulator.cards(new int[] { 27, 40 }));
        Emulator.set(game, "playerRevealed", new boolean[6]);
        Emulator.set(game, "enemyRevealed", new boolean[6]);
        // The cursor is not set again and stays at 0 from the first half.
        game.state = 6;
        Emulator.press(Emulator.SELECT);
        Emulator.waitUntil(WarGameScreen.class, 1, "state");
        // The tie goes to the enemy again because the player has no second spoil: 6, 7, 1, 27, 40
        // and 3 make six.
        assertEquals(6, deck("enemyDeck").size());
    }

    @Test
    public void job09ASideOutOfCardsEndsTheGameAndShowsTheMainMenu() throws Exception {
        // The player's top card 12 beats the enemy's only card 0 and empties the enemy deck. The
        // round therefore ends the game with winner 1 instead of returning to state 1.
        deal(new int[] { 30, 12 }, new int[] { 0 });
        Emulator.press(Emulator.SELECT);
        Emulator.waitUntil(WarGameScreen.class, 9, "state");
        assertEquals(1, ((Number) Emulator.get(game, "winner")).intValue());
        // endFrame counts the ending animation; at 10 the result text is expected in the 20 rows
        // just above GameAssets.centerY.
        Emulator.waitUntil(WarGameScreen.class, 10, "endFrame");
        assertTrue(showsTextAboveCentre());
        Emulator.waitForScene(PlayScene.class);
        assertEquals(6, PlayScene.menu.itemCount());
        // Clearing music checks that a new game started from the main menu copes without a player.
        // SELECT picks the first row again, which deals a fresh 26 cards to each side.
        GameAssets.music = null; // as when no music player could be made
        Emulator.press(Emulator.SELECT);
        Emulator.waitUntil(WarGameScreen.class, 1, "state");
        assertEquals(26, deck("playerDeck").size());
    }

    /**
     * Paints the game into an image and looks for white text just above the centre line; the
     * canvas may paint meanwhile, so it tries a few times.
     */
    private static boolean showsTextAboveCentre() {
        // Each of the five attempts paints into a fresh 240 by 320 image, so pixels from an
        // earlier attempt can't carry over.
        for (int attempt = 0; attempt < 5; attempt++) {
            final Image image = Image.createImage(240, 320);
            game.paint(GfxContext.getInstance(image.getGraphics()));
            final int[] rows = new int[240 * 20];
            // Copies the 240 by 20 band that ends at centerY into rows, with a scan width of 240.
            image.getRGB(rows, 0, 240, 0, GameAssets.centerY - 20, 240, 20);
            for (int i = 0; i < rows.length; i++) {
                // Alpha is masked off so only the colour decides, and a single pure white pixel
                // counts as text.
                if ((rows[i] & 0xFFFFFF) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void job10PauseResumesTheSameGameOrGoesToTheMainMenu() throws Exception {
        deal(new int[] { 1, 2, 3 }, new int[] { 4, 5 });
        // RIGHT_SOFT in the game opens the pause menu; its first row is Resume and it has one row
        // fewer than the main menu.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScene(PauseScene.class);
        assertEquals("Resume", PlayScene.menu.getItem(0).getLabel());
        assertEquals(5, PlayScene.menu.itemCount());
        // Resuming must keep the hand-dealt decks of 3 and 2 cards rather than deal a new game.
        Emulator.press(Emulator.SELECT);
        Emulator.waitUntil(WarGameScreen.class, 1, "state");
        assertEquals(3, deck("playerDeck").size());
        assertEquals(2, deck("enemyDeck").size());
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScene(PauseScene.class);
        // UP from Resume wraps to the last pause row, which leads to the main menu.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        Emulator.waitForScene(PlayScene.class);
        // waitForScene matches with isInstance, so this also checks that the shown scene is not
        // the pause scene itself.
        assertFalse(Emulator.scene() instanceof PauseScene);
        assertEquals("New game", PlayScene.menu.getItem(0).getLabel());
        assertEquals(6, PlayScene.menu.itemCount());
    }

    @Test
    public void job11AnyOtherCanvasSizePausesUntil240x320() throws Exception {
        // Any size other than 240 by 320 sets Main.Paused, and going back to 240 by 320 clears it.
        resize(320, 240);
        assertTrue(Main.Paused);
        resize(240, 320);
        assertFalse(Main.Paused);
    }

    private static void resize(final int width, final int height) throws Exception {
        final DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
        // Both the display and its paintable area are set before sizeChanged so the canvas sees
        // the new size; the sleep gives the MIDlet time to react.
        display.setDisplayRectangle(new Rectangle(0, 0, width, height));
        display.setDisplayPaintable(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        Thread.sleep(200);
    }
}
