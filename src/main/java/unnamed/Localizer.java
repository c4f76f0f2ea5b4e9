/*
 * Manages the game's language: loadLocales reads available locale ids and names from a DOM tree
 * and picks the starting one from saved preferences, setLocale saves a new choice, and localize
 * looks up text in a per-locale string table loaded from a resource on first use. All state is
 * static and shared, and the table is rebuilt after any locale change.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Localizer
{
    private static Vector localeIds;
    private static Vector localeNames;
    private static int localeIndex;
    private static int currentIndex;
    private static Hashtable strings;
    
    private Localizer() {
    }
    
    /**
     * Returns with the lists untouched when the root has no locale children; otherwise both lists
     * are rebuilt together so ids and names stay index-aligned.
     */
    public static void loadLocales(final DomNode root) {
        DomNode[] children;
        if ((children = root.getChildren("locale")) == null) {
            return;
        }
        Localizer.localeIds.removeAllElements();
        Localizer.localeNames.removeAllElements();
        String name;
        for (int i = 0; i < children.length; ++i) {
            final String id = children[i].getAttribute("id");
            Localizer.localeIds.addElement(id);
            if (TextUtil.isEncoded(name = children[i].getAttribute("name"))) {
                name = TextUtil.decode(name);
            }
            Localizer.localeNames.addElement(name);
        }
        // Fall back to the first locale when the saved language is not available
        String language = PrefStore.getInstance().getString("LANG", currentLanguage());
        // Only the first two characters must match an id here, but the loop below needs an exact
        // match; e.g. saved "en" with ids fr,en selects index 1, and a saved value with no exact
        // match leaves localeIndex unchanged.
        if (!(Localizer.localeNames != null && Localizer.localeIds.contains(language.substring(0, 2)))) {
            language = localeId(0);
        }
        for (int j = 0; j < Localizer.localeIds.size(); ++j) {
            final String id;
            if ((id = (String)Localizer.localeIds.elementAt(j)).equals(language)) {
                Localizer.localeIndex = j;
            }
        }
        Localizer.currentIndex = Localizer.localeIndex;
    }
    
    private static String localeId(final int index) {
        return (String)Localizer.localeIds.elementAt(index);
    }
    
    /**
     * Passing the index already selected does nothing. Otherwise the new id and index are saved
     * and the table is dropped, so the next localize call reloads it.
     */
    public static void setLocale(final int currentIndex) {
        if (Localizer.currentIndex == currentIndex) {
            return;
        }
        // putString takes the value first and the key second: the id goes under LANG and the index
        // under LANGUAGE, then both are saved.
        PrefStore.getInstance().putString(localeId(currentIndex), "LANG");
        PrefStore.getInstance().putString(Integer.toString(currentIndex), "LANGUAGE");
        PrefStore.getInstance().save();
        Localizer.currentIndex = currentIndex;
        Localizer.strings = null;
    }
    
    // Returns the localized text for the key, or the key itself when no entry exists
    public static String localize(final String key) {
        if (key == null) {
            return null;
        }
        if (Localizer.strings == null) {
            String fileName = "strings";
            // strip a leading '/'
            if ("strings".indexOf('/') == 0) {
                fileName = fileName.substring(1);
            }
            // With locale id "en" the path is /strings.en; before any locales are loaded the
            // device language is used instead.
            Localizer.strings = loadStrings((Localizer.localeIds.size() == 0) ? ("/" + fileName + "." + currentLanguage()) : ("/" + fileName + "." + Localizer.localeIds.elementAt(Localizer.currentIndex)));
        }
        final String s;
        // Keys are matched case-insensitively because both stored names and lookups are
        // upper-cased.
        if ((s = (String)Localizer.strings.get(key.toUpperCase())) == null) {
            return key;
        }
        return s;
    }
    
    private static Hashtable loadStrings(final String path) {
        final Hashtable hashtable = new Hashtable(32);
        final DomNode domNode;
        // A missing or empty document yields an empty table, so every lookup then returns its key.
        if ((domNode = new XmlParser().parse(ResourceStream.open(path), true)) == null || domNode.isEmpty()) {
            return hashtable;
        }
        for (int i = 0; i < domNode.getChildCount(); ++i) {
            final DomNode child;
            final String name = (child = domNode.getChild(i)).getName();
            String text = child.getValue();
            // Nodes without a name or value are skipped, and for a repeated name, ignoring case,
            // the first one wins.
            if (name == null || hashtable.containsKey(name.toUpperCase()) || text == null) {
                continue;
            }
            if (TextUtil.isEncoded(text)) {
                text = TextUtil.decode(text);
            }
            hashtable.put(name.toUpperCase(), text);
        }
        return hashtable;
    }
    
    /**
     * Keeps only the first two characters, e.g. "en-US" gives "en". A device without the property,
     * or with a shorter value, gives "en".
     */
    private static String currentLanguage() {
        final String property;
        if ((property = System.getProperty("microedition.locale")) == null || property.length() < 2) {
            return "en";
        }
        return property.substring(0, 2);
    }
    
    public static boolean isArabic() {
        // Compares the current locale id with "ar" ignoring case.
        return localeId(Localizer.currentIndex).toLowerCase().equals("ar");
    }
    
    static {
        Localizer.localeIds = new Vector();
        Localizer.localeNames = new Vector();
        Localizer.localeIndex = 0;
        Localizer.currentIndex = 0;
        Localizer.strings = null;
    }
}
