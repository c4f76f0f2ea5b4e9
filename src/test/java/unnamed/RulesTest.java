/*
 * Checks the pieces the MIDlet is built from without starting the emulator: the XML parser and
 * DomNode lookups, TextUtil splitting, decoding and Arabic shaping, TextModeMap, menu building
 * from markup and menu navigation, the Localizer with PrefStore, and the War card moves. The card
 * moves are called directly through reflection on the WarGameScreen singleton. Each card test
 * first replaces both decks and empties both spoil rows, since the singleton keeps whatever the
 * previous test left.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the jobs rest on, without the emulator: XML, text, menus, localization and the
 * game's card moves.
 */
public class RulesTest {
    private static DomNode parse(final String xml) throws Exception {
        // The markup is fed to XmlParser as UTF-8 bytes so the Arabic text survives.
        return new XmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), true);
    }

    @Test
    public void xmlParserReadsElementsAttributesTextAndEntities() throws Exception {
        // The markup mixes comments, single and double quotes, entities and padding whitespace.
        final DomNode root = parse("<?xml version=\"1.0\"?>\n<!-- c --><a x='1' y=\"2\">\n  <b id=\"k\">  t &lt;&amp;&gt; &quot;&apos; </b>"
                + "<!-- d --><c/><b><d id=\"deep\">\u0646\u0639\u0645</d></b>\n</a>");
        assertEquals("a", root.getName());
        assertEquals("1", root.getAttribute("x"));
        assertEquals("2", root.getAttribute("y"));
        assertNull(root.getAttribute("z"));
        assertNull(root.getValue());
        // Only the element children b, c and b count; the comments and the text between tags add
        // nothing.
        assertEquals(3, root.getChildCount());
        assertEquals(2, root.getChildren("b").length);
        // A name with no match gives null, not an empty array.
        assertNull(root.getChildren("e"));
        // child finds b by its id here and c by its name below. The text has its entities decoded
        // and its outer spaces trimmed, while the inner spaces stay.
        assertEquals("t <&> \"'", root.child("k").getValue());
        assertTrue(root.child("c").isEmpty());
        // findById searches below the top level, reaching d inside the second b.
        assertEquals("\u0646\u0639\u0645", root.findById("deep").getValue());
        // Both null input and a document with no element give null rather than throw.
        assertNull(new XmlParser().parse(null, true));
        assertNull(parse("<!-- only a comment -->"));
    }

    @Test
    public void textUtilSplitsAndDecodes() {
        // Empty fields are kept, including the leading one before the first separator.
        assertArrayEquals(new String[] { "", "a", "", "b" }, TextUtil.split('/', "/a//b"));
        assertTrue(TextUtil.isEncoded("x\\u0041"));
        // Each backslash-u escape of four hex digits becomes one char, and plain text passes
        // through.
        assertEquals("xA\u0639", TextUtil.decode("x\\u0041\\u0639"));
    }

    @Test
    public void transformJoinsArabicLettersAndReversesTheLine() {
        // Only text with Arabic letters needs transform; Latin letters and digits alone do not.
        assertFalse(TextUtil.needsTransform("War 1.0"));
        assertTrue(TextUtil.needsTransform("a \u0628"));
        // beh yeh teh: initial, medial, final, drawn right to left
        assertEquals("\uFE96\uFEF4\uFE91", TextUtil.transform("\u0628\u064A\u062A"));
        // dal alef reh join to nothing that follows: all isolated
        assertEquals("\uFEAD\uFE8D\uFEA9", TextUtil.transform("\u062F\u0627\u0631"));
        // beh before reh: initial, then final
        assertEquals("\uFEAE\uFE91", TextUtil.transform("\u0628\u0631"));
        // lam alef: one ligature, final after beh
        assertEquals("\uFEFC\uFE91", TextUtil.transform("\u0628\u0644\u0627"));
        // Word order is reversed but the number 1.0 keeps its own character order, and the lone
        // letter takes a single presentation form.
        assertEquals("A 1.0 \uFE8F", TextUtil.transform("\u0628 1.0 A"));
    }

    /**
     * Passes if the map for the custom mode is built within the timeout without an exception.
     */
    @Test(timeout = 5000)
    public void theCustomTextModeBuildsItsKeyMap() {
        new TextModeMap(new Valued() {
            public int getValue() {
                return TextModeMap.modeCode("custom");
            }
        });
    }

    @Test
    public void buildMenuBuildsEveryItemTypeOfItsMarkup() throws Exception {
        // The root is selected at 2 and has six item tags, one of an unknown type, plus a nested
        // menu whose id the submenu item names.
        final Menu menu = HelpScreen.buildMenu(parse("<menu id=\"root\" selected=\"2\">"
                + "<item caption=\"A\" action=\"1\" cmd=\"CMD_EXIT\"/>"
                + "<item type=\"submenu\" caption=\"B\" menu=\"sub\" enable=\"false\"/>"
                + "<item type=\"edititem\" caption=\"C\" action=\"3\" value=\"abcdefghij\" lenght=\"4\" mode=\"num\"/>"
                + "<item type=\"switchitem\" caption=\"D\" action=\"4\" options=\"x,,z\" selected=\"1\"/>"
                + "<item type=\"slotitem\" caption=\"E\" action=\"5\" value=\"v\" position=\"7\"/>"
                + "<item type=\"unknown\" caption=\"F\"/>"
                + "<menu id=\"sub\"><item caption=\"S\" action=\"9\"/></menu></menu>"), null, null);
        assertEquals("root", menu.getName());
        // Five items result: the unknown type is dropped and the nested menu tag is not itself an
        // item.
        assertEquals(5, menu.itemCount());
        assertEquals(2, menu.selectedIndex());
        // cmd names the command, and action gives the command id.
        assertEquals("CMD_EXIT", menu.getItem(0).getCommand().getName());
        assertEquals(1, menu.getItem(0).getCommandId());
        final Widget submenu = (Widget) menu.getItem(1);
        // The submenu item owns the menu with id sub, which has one item; enable false makes
        // canEdit false.
        assertEquals(1, submenu.getOwner().itemCount());
        assertFalse(submenu.canEdit());
        final EditableTextItem edit = (EditableTextItem) menu.getItem(2);
        assertEquals(2, edit.getValue());
        // The edit item keeps the full value text in toString while getValue gives 2.
        assertTrue(edit.toString().indexOf("value=abcdefghij,") > 0);
        assertEquals(new Integer(1), Emulator.get(menu.getItem(3), "selected"));
        // The options x,,z split into three entries, the empty middle one kept.
        assertEquals(3, ((String[]) Emulator.get(menu.getItem(3), "options")).length);
        assertTrue(menu.getItem(4).toString().indexOf("position=7, value=v") > 0);

        // A root that isn't a menu gives null; a non-numeric action or an unknown edit mode throws
        // NumberFormatException.
        assertNull(HelpScreen.buildMenu(parse("<list/>"), null, null));
        try {
            HelpScreen.buildMenu(parse("<menu><item action=\"x\"/></menu>"), null, null);
            fail("a non-numeric action is taken");
        } catch (final NumberFormatException expected) {
        }
        try {
            HelpScreen.buildMenu(parse("<menu><item type=\"edititem\" mode=\"bogus\"/></menu>"), null, null);
            fail("an unknown mode is taken");
        } catch (final NumberFormatException expected) {
        }
    }

    @Test
    public void menuMovesWrapsRunsOpensAndBacksOut() {
        // shown records every menu handed to loadOptionState, and ran records every item whose
        // command runs.
        final Vector shown = new Vector();
        final Vector ran = new Vector();
        final SizeHandler handler = new SizeHandler() {
            public void loadOptionState(final Menu menu) {
                shown.addElement(menu);
            }
        };
        final Container target = new Container() {
            public void handleCommand(final Item item) {
                ran.addElement(item);
            }
        };
        final Menu root = new Menu(handler);
        final Menu sub = new Menu(handler);
        final Item first = new Item(target, 1, "A");
        final Item off = new Item(target, 3, "C");
        final Item inner = new Item(target, 2, "S");
        // The widget's owner, sub, is the menu it opens when pressed.
        final Widget opener = new Widget(target, -1, "W");
        opener.setOwner(sub);
        sub.add(inner);
        root.add(first);
        root.add(opener);
        root.add(off);
        // The disabled item stays selectable but does nothing when pressed.
        off.setEnabled(false);
        root.setActive(true);

        // moveUp from row 0 wraps to the disabled row 2, so the press that follows runs nothing.
        root.moveUp();
        assertEquals(2, root.selectedIndex());
        root.pressSoftKey(0);
        assertTrue(ran.isEmpty());
        root.moveDown();
        assertEquals(0, root.selectedIndex());
        root.pressSoftKey(0);
        assertEquals(first, ran.lastElement());

        // Row 1 is the widget: pressing it opens sub, tells the handler and fills soft-key slot 1
        // with a Back of id 1.
        root.moveDown();
        root.pressSoftKey(0);
        assertEquals(sub, root.getCurrent());
        assertEquals(sub, shown.lastElement());
        assertEquals(1, Menu.softKeys[1].getId());
        // The root forwards the press to its current menu, so inner runs.
        root.pressSoftKey(0);
        assertEquals(inner, ran.lastElement());
        // Back from sub returns to root, tells the handler again and empties slot 1.
        root.getCurrent().pressSoftKey(1);
        assertEquals(root, root.getCurrent());
        assertEquals(root, shown.lastElement());
        assertNull(Menu.softKeys[1]);
    }

    @Test
    public void localizerFallsBackAndReloadsOnSwitch() throws Exception {
        // An unknown key comes back as itself, and lookup ignores case, since id_yes and ID_YES
        // both give Yes.
        assertEquals("NO_SUCH_KEY", Localizer.localize("NO_SUCH_KEY"));
        assertEquals("Yes", Localizer.localize("id_yes"));
        // With a stored language that no locale has and the device locale property cleared, the
        // first locale, ar, ends up in effect.
        PrefStore.getInstance().putString("fr", "LANG");
        System.clearProperty("microedition.locale"); // a device without the property
        Localizer.loadLocales(parse("<locales><locale id=\"ar\" name=\"\\u0639\"/><locale id=\"en\" name=\"English\"/></locales>"));
        // Restores the property for the tests that follow.
        System.setProperty("microedition.locale", "en");
        assertTrue(Localizer.isArabic());
        // setLocale stores the index under LANGUAGE and the locale id under LANG.
        Localizer.setLocale(1);
        assertEquals("Yes", Localizer.localize("ID_YES"));
        assertEquals(1, PrefStore.getInstance().getInt("LANGUAGE", 0));
        Localizer.setLocale(0);
        assertEquals("\u0646\u0639\u0645", Localizer.localize("ID_YES"));
        assertEquals("ar", PrefStore.getInstance().getString("LANG", null));
    }

    private static WarGameScreen game(final int[] player, final int[] enemy) throws Exception {
        // Works on the singleton, so every call installs fresh decks and empty spoils.
        final WarGameScreen game = WarGameScreen.getInstance();
        Emulator.set(game, "playerDeck", Emulator.cards(player));
        Emulator.set(game, "enemyDeck", Emulator.cards(enemy));
        Emulator.set(game, "playerSpoils", new Vector());
        Emulator.set(game, "enemySpoils", new Vector());
        return game;
    }

    @Test
    public void warCollectsUpToSixSpoilsUnderTheTopCardFromShortDecks() throws Exception {
        // collectWarCards keeps each top card and moves up to six cards from below it. The player
        // has only 10 and 11 under its 12. The enemy keeps its top 9 and the bottom 0, 1, 2,
        // losing 3 to 8.
        final WarGameScreen game = game(new int[] { 10, 11, 12 }, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        Emulator.call(game, "collectWarCards");
        assertEquals(Emulator.cards(new int[] { 10, 11 }), Emulator.get(game, "playerSpoils"));
        assertEquals(Emulator.cards(new int[] { 12 }), Emulator.get(game, "playerDeck"));
        assertEquals(Emulator.cards(new int[] { 3, 4, 5, 6, 7, 8 }), Emulator.get(game, "enemySpoils"));
        assertEquals(Emulator.cards(new int[] { 0, 1, 2, 9 }), Emulator.get(game, "enemyDeck"));
    }

    @Test
    public void theDuelsHigherRankTakesEveryCardInPlay() throws Exception {
        // Player spoil 12 (rank 12) beats enemy spoil 24 (rank 11). The player puts 12, 24 and
        // then the tops 21 and 31 at the bottom ahead of its 20; the enemy keeps 30.
        WarGameScreen game = game(new int[] { 20, 21 }, new int[] { 30, 31 });
        Emulator.set(game, "playerSpoils", Emulator.cards(new int[] { 12 }));
        Emulator.set(game, "enemySpoils", Emulator.cards(new int[] { 13 + 11 }));
        Emulator.set(game, "spoilIndex", new Byte((byte) 0));
        Emulator.set(game, "cursor", new Byte((byte) 0));
        Emulator.call(game, "awardRoundCards");
        assertEquals(Emulator.cards(new int[] { 12, 24, 21, 31, 20 }), Emulator.get(game, "playerDeck"));
        assertEquals(Emulator.cards(new int[] { 30 }), Emulator.get(game, "enemyDeck"));

        // 13 and 26 are both rank 0, so the enemy takes 13, 26 and 21 and keeps 30 and 31, five in
        // all. spoilIndex and cursor stay at 0 from the first call.
        game = game(new int[] { 20, 21 }, new int[] { 30, 31 });
        Emulator.set(game, "playerSpoils", Emulator.cards(new int[] { 13 }));
        Emulator.set(game, "enemySpoils", Emulator.cards(new int[] { 26 })); // equal ranks go to the enemy
        Emulator.call(game, "awardRoundCards");
        assertEquals(Emulator.cards(new int[] { 20 }), Emulator.get(game, "playerDeck"));
        assertEquals(5, ((Vector) Emulator.get(game, "enemyDeck")).size());
    }

    @Test
    public void theGameEndsWhenADeckIsEmpty() throws Exception {
        // The result is 0 while both sides have cards, -1 when the player's deck is empty and 1
        // when the enemy's is.
        assertEquals(new Byte((byte) 0), Emulator.call(game(new int[] { 1 }, new int[] { 2 }), "checkRoundWinner"));
        assertEquals(new Byte((byte) -1), Emulator.call(game(new int[0], new int[] { 2 }), "checkRoundWinner"));
        assertEquals(new Byte((byte) 1), Emulator.call(game(new int[] { 1 }, new int[0]), "checkRoundWinner"));
    }
}
