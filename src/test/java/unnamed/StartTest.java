/*
 * Starts the MIDlet in the emulator, answers the sound question with LEFT_SOFT, and checks the
 * saved choice and the main menu. It then tests the loaders and drawing helpers the scenes rely
 * on: FrameTable frames from ebin data, grids and fixed cell sizes, text wrapping against a font's
 * widths, and GfxContext, GameImage and TextFont.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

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
        // The question must already be localized in English before it is answered.
        assertEquals("Turn the sound on?", Localizer.localize("ID_ASK_SOUND"));
        Emulator.press(Emulator.LEFT_SOFT);
        // LEFT_SOFT gives the yes answer, which is stored under SOUND.
        assertTrue(PrefStore.getInstance().getBoolean("SOUND", false));
        Emulator.waitUntil(SplashScreen.class, 4, "state");
        Emulator.waitForScene(PlayScene.class);
        assertEquals(6, PlayScene.menu.itemCount());
        assertEquals("New game", PlayScene.menu.getItem(0).getLabel());
        assertEquals("Exit", PlayScene.menu.getItem(5).getLabel());
        assertEquals("Select", Localizer.localize(Menu.softKeys[0].getName()));
        // The selected row size must equal the height of the fire sprite's frame 4.
        assertEquals(GameAssets.fireSprite.getFrameHeight(4), ((PlayScene) Emulator.scene()).selectedSize);
    }

    @Test
    public void frameTableReadsRectsAndFramesFromEbin() throws Exception {
        // The rects for fire come from the ebin data: five frames, frame 4 is 16 by 28, and frame
        // 2 starts at x 32.
        final FrameTable fire = new FrameTable(GameImage.loadImage("/fire.png"), FrameTable.loadBytes("/fire.ebin"));
        assertEquals(5, fire.getFrameCount());
        assertEquals(16, fire.getFrameWidth(4));
        assertEquals(28, fire.getFrameHeight(4));
        final FrameRect rect = FrameTable.getRects(fire)[2];
        assertEquals(32, rect.offsetX);
        // A 10 by 1 grid gives ten frames; frame 9 starts at 72, which is nine widths of 8.
        final FrameTable digits = new FrameTable(10, 1, GameImage.loadImage("/numbers.png"));
        assertEquals(10, digits.getFrameCount());
        assertEquals(72, FrameTable.getRects(digits)[9].offsetX);
        // Fixed 30 by 44 cells give 52 frames, and frame 39 sits on row index 3, at y 132.
        final FrameTable cards = new FrameTable(GameImage.loadImage("/cards.png"), 30, 44);
        assertEquals(52, cards.getFrameCount());
        assertEquals(44 * 3, FrameTable.getRects(cards)[39].offsetY);
    }

    @Test
    public void wrapKeepsLinesWithinWidthAndBreaksAtLineBreaks() throws Exception {
        final TextFont font = TextFont.getCached("f1");
        // Width 60 forces several lines, and the newline forces seven onto a line of its own.
        final Vector lines = TextUtil.wrapText(null, "one two three four five six\nseven", 60, font);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(lines.elementAt(i) + " too wide", font.stringWidth((String) lines.elementAt(i)) <= 60);
        }
        assertEquals("seven", lines.lastElement());
        // Each break drops one char, a space or the newline, so the joined length is the input
        // length less one per break.
        assertEquals("one two three four five six\nseven".length() - lines.size() + 1, join(lines).length());
        final Vector same = new Vector();
        // The given Vector is filled and returned, and a word wider than the limit stays whole on
        // one line.
        assertTrue(same == TextUtil.wrapText(same, "averyveryverylongword", 10, font));
        assertEquals("averyveryverylongword", same.elementAt(0));
    }

    @Test
    public void drawingHelpersKeepTheirOffsetsRegionsAndFlags() throws Exception {
        // A new mutable image starts white, so only the filled right half turns red.
        final Image canvas = Image.createImage(4, 1);
        final GfxContext g = GfxContext.getInstance(canvas.getGraphics());
        g.setColor(0xFF0000);
        g.fillRect(2, 0, 2, 1);
        final int[] row = new int[4];
        canvas.getRGB(row, 0, 4, 0, 0, 4, 1);
        assertEquals(0xFFFFFF, row[0] & 0xFFFFFF);
        assertEquals(0xFF0000, row[3] & 0xFFFFFF);

        final GameImage opaque = GameImage.createRgbImage(new int[] { 0x00FF0000, 0x0000FF00 }, 2, 1, false);
        final int[] rgb = new int[3];
        // Offset 2 and scan length 1 put the single pixel read at x 1 into rgb[2]. With alpha off
        // it reads fully opaque, and rgb[0] stays 0.
        opaque.getRgb(rgb, 2, 1, 1, 0, 1, 1);
        assertEquals(0, rgb[0]);
        assertEquals(0xFF00FF00, rgb[2]);

        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Three leading bytes check that createImage honours its offset and length.
        png.write(new byte[] { 1, 2, 3 });
        final InputStream in = StartTest.class.getResourceAsStream("/logo.png");
        for (int b = in.read(); b >= 0; b = in.read()) {
            png.write(b);
        }
        final GameImage logo = GameImage.createImage(png.toByteArray(), 3, png.size() - 3);
        assertEquals(GameImage.loadImage("/logo.png").image.getWidth(), logo.image.getWidth());

        // Asking for large bold monospace must give a bold font.
        assertTrue(TextFont.create(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE).font.isBold());
    }

    private static String join(final Vector lines) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.elementAt(i));
        }
        return sb.toString();
    }
}
