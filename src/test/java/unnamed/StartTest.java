package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import cards.war.GameAssets;

/**
 * Job 1: the start, from the sound question to the main menu; and the rules drawing rests on.
 */
public class StartTest {
    @BeforeClass
    public static void startEmulator() throws Exception {
        Emulator.start();
    }

    @Test
    public void startAsksForSoundThenShowsTheMainMenu() throws Exception {
        assertEquals("Turn the sound on?", Localizer.localize("ID_ASK_SOUND"));
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(PrefStore.getInstance().getBoolean("SOUND", false));
        Emulator.waitUntil(SplashScreen.class, 4, "state");
        Emulator.waitForScene(PlayScene.class);
        assertEquals(6, PlayScene.menu.itemCount());
        assertEquals("New game", PlayScene.menu.getItem(0).getLabel());
        assertEquals("Exit", PlayScene.menu.getItem(5).getLabel());
        assertEquals("Select", Localizer.localize(Menu.softKeys[0].getName2()));
        assertEquals(GameAssets.fireSprite.sizeAt(4), ((PlayScene) Emulator.scene()).selectedSize);
    }

    @Test
    public void frameTableReadsRectsAndFramesFromEbin() throws Exception {
        final FrameTable fire = new FrameTable(GameImage.loadImage("/fire.png"), FrameTable.loadBytes("/fire.ebin"));
        assertEquals(5, fire.size());
        assertEquals(16, fire.getFrameWidth(4));
        assertEquals(28, fire.getFrameHeight(4));
        final FrameRect rect = FrameTable.getRects(fire)[2];
        assertEquals(32, rect.offsetX);
        final FrameTable digits = new FrameTable(10, 1, GameImage.loadImage("/numbers.png"));
        assertEquals(10, digits.getFrameCount());
        assertEquals(72, FrameTable.getRects(digits)[9].offsetX);
        final FrameTable cards = new FrameTable(GameImage.loadImage("/cards.png"), 30, 44);
        assertEquals(52, cards.size());
        assertEquals(44 * 3, FrameTable.getRects(cards)[39].offsetY);
    }

    @Test
    public void wrapKeepsLinesWithinWidthAndBreaksAtLineBreaks() throws Exception {
        final TextFont font = TextFont.getCached("f1");
        final Vector lines = TextUtil.wrapText(null, "one two three four five six\nseven", 60, font);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(lines.elementAt(i) + " too wide", font.stringWidth((String) lines.elementAt(i)) <= 60);
        }
        assertEquals("seven", lines.lastElement());
        assertEquals("one two three four five six\nseven".length() - lines.size() + 1, join(lines).length());
        final Vector same = new Vector();
        assertTrue(same == TextUtil.wrap(same, "averyveryverylongword", 10, font));
        assertEquals("averyveryverylongword", same.elementAt(0));
    }

    private static String join(final Vector lines) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.elementAt(i));
        }
        return sb.toString();
    }
}
