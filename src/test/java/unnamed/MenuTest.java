/*
 * Drives the main menu of the running MIDlet with key presses and checks rows, soft-key labels,
 * submenus, sound and language switching, the help and about scenes, and exit. open reaches a row
 * by pressing DOWN from the top, so each test must leave the main menu back on its first row.
 * Tests run in name order, and job12 comes last because it ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import cards.war.GameAssets;
import cards.war.Main;

/**
 * Jobs 2 to 6 and 12: the main menu and what it opens, in the running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @BeforeClass
    public static void startToMenu() throws Exception {
        // The start question is answered with RIGHT_SOFT; job03 relies on this when it finds row 1
        // selected in the sound submenu.
        Emulator.startToMenu(Emulator.RIGHT_SOFT);
    }

    /**
     * Counts DOWN presses from row 0, so it assumes the selection is on the first row.
     */
    private static void open(final int row) throws Exception {
        for (int i = 0; i < row; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SELECT);
    }

    private static String softKey(final int slot) {
        // Gives null for an empty slot, otherwise the slot's label in the current language.
        return Menu.softKeys[slot] == null ? null : Localizer.localize(Menu.softKeys[slot].getName());
    }

    @Test
    public void job02UpDownMoveTheSelectionAndBackClosesASubmenu() throws Exception {
        // UP from the first row wraps to the last, row 5 of six, whose soft key reads Exit.
        Emulator.press(Emulator.UP);
        assertEquals(5, PlayScene.menu.selectedIndex());
        assertEquals("Exit", softKey(0));
        Emulator.press(Emulator.DOWN);
        assertEquals(0, PlayScene.menu.selectedIndex());
        assertEquals("Select", softKey(0));
        // The main menu has nothing to go back to, so slot 1 stays empty until a submenu opens.
        assertNull(softKey(1));
        open(1);
        assertEquals("sound", PlayScene.menu.getCurrent().getName());
        assertEquals("Back", softKey(1));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue(PlayScene.menu.getCurrent() == PlayScene.menu);
        assertEquals("New game", PlayScene.menu.getCurrent().getItem(0).getLabel());
    }

    @Test
    public void job03SoundOnPlaysAndIsShownNextTime() throws Exception {
        open(1);
        assertEquals(1, PlayScene.menu.getCurrent().selectedIndex());
        final MusicPlayer before = GameAssets.music;
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        assertTrue(MusicPlayer.isEnabled());
        // Turning sound on must create a new MusicPlayer rather than reuse the old object.
        assertNotSame(before, GameAssets.music);
        Emulator.press(Emulator.RIGHT_SOFT);
        open(1);
        // Reopening the submenu shows the row now in effect, row 0.
        assertEquals(0, PlayScene.menu.getCurrent().selectedIndex());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        assertFalse(MusicPlayer.isEnabled());
        Emulator.press(Emulator.RIGHT_SOFT);
    }

    @Test
    public void job04ArabicSwitchesEveryLabelAndIsSavedForTheNextStart() throws Exception {
        open(2);
        // The language submenu starts on row 0; DOWN and SELECT then pick row 1, which switches to
        // Arabic.
        assertEquals(0, PlayScene.menu.getCurrent().selectedIndex());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        assertEquals("\u0627\u062e\u062a\u064a\u0627\u0631", softKey(0));
        assertEquals("\u0631\u062c\u0648\u0639", softKey(1));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("\u0644\u0639\u0628\u0629 \u062c\u062f\u064a\u062f\u0629", PlayScene.menu.getItem(0).getLabel());
        // A PrefStore built through its private constructor reads the stored record again, proving
        // the choice was saved and not only held in memory.
        final Constructor read = PrefStore.class.getDeclaredConstructor(new Class[0]);
        read.setAccessible(true);
        final PrefStore saved = (PrefStore) read.newInstance(new Object[0]);
        assertEquals("ar", saved.getString("LANG", null));
        // Installing that store as the singleton, resetting the locale index and reloading the
        // locales mimics the next start, which must come back Arabic.
        Emulator.set(PrefStore.class, "instance", saved);
        Emulator.set(Localizer.class, "currentIndex", new Integer(0));
        Localizer.loadLocales(Main.currentDom().child("locales"));
        assertTrue(Localizer.isArabic());
        open(2);
        assertEquals(1, PlayScene.menu.getCurrent().selectedIndex());
        // Switches back to the first language so the later tests read English labels.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("New game", PlayScene.menu.getItem(0).getLabel());
    }

    @Test
    public void job05HelpPagesTurnAndWrapThenBack() throws Exception {
        open(3);
        final HelpScreen help = (HelpScreen) Emulator.waitForScene(HelpScreen.class);
        final int pages = ((String[][]) Emulator.get(help, "pages")).length;
        // At least two pages are needed so that wrapping from page 0 to the last page differs from
        // staying put.
        assertTrue(pages >= 2);
        // RIGHT on page 0 lands on the last page, and LEFT from there wraps back to 0.
        Emulator.press(Emulator.RIGHT);
        Emulator.waitUntil(HelpScreen.class, pages - 1, "pageIndex");
        Emulator.press(Emulator.LEFT);
        Emulator.waitUntil(HelpScreen.class, 0, "pageIndex");
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScene(PlayScene.class);
    }

    @Test
    public void job06AboutPagesCycleThenBack() throws Exception {
        open(4);
        // The about scene is expected to pass through states 4, 1 and 3 in that order before Back.
        Emulator.waitUntil(AboutScene.class, 4, "state");
        Emulator.waitUntil(AboutScene.class, 1, "state");
        Emulator.waitUntil(AboutScene.class, 3, "state");
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScene(PlayScene.class);
    }

    @Test
    public void job12ExitEndsTheLoopAndTheMidlet() throws Exception {
        // UP wraps to Exit; after SELECT the canvas thread must end within five seconds.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        final Thread loop = (Thread) Emulator.get(GameCanvas.getInstance(), "thread");
        loop.join(5000);
        assertFalse(loop.isAlive());
    }
}
