/*
 * Builds keypad character tables. A static block fills three named digit tables (letters, numbers,
 * alternative) and a table from mode names to mode codes. Constructing with a Valued parent
 * applies the parent's value as a mode, rebuilding the static currentMap so each digit key maps to
 * that mode's characters. currentMap is shared by all instances, so the most recently constructed
 * one decides its contents. modeCode converts a mode name into its code.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class TextModeMap {

  private Valued parent = null;

  /**
   * Static and cleared on every applyMode, so instances cannot hold different maps at once.
   */
  private static Hashtable currentMap = new Hashtable();

  private static Hashtable modeTables = new Hashtable();

  private static Hashtable modeCodes = new Hashtable();

  static {
    if (modeTables.isEmpty()) {
      modeTables.clear();
      Hashtable subTable = new Hashtable(10); // letters
      subTable.put("0", "");
      subTable.put("1", "");
      subTable.put("2", "ABC");
      subTable.put("3", "DEF");
      subTable.put("4", "GHI");
      subTable.put("5", "JKL");
      subTable.put("6", "MNO");
      subTable.put("7", "PQRS");
      subTable.put("8", "TUV");
      subTable.put("9", "WXYZ");
      modeTables.put("letters", subTable);
      subTable = new Hashtable(10); // numbers
      subTable.put("0", "0");
      subTable.put("1", "1");
      subTable.put("2", "2");
      subTable.put("3", "3");
      subTable.put("4", "4");
      subTable.put("5", "5");
      subTable.put("6", "6");
      subTable.put("7", "7");
      subTable.put("8", "8");
      subTable.put("9", "9");
      modeTables.put("numbers", subTable);
      subTable = new Hashtable(10); // alternative
      subTable.put("0", " ");
      // Only keys 0 and 1 have alternative characters.
      subTable.put("1", ".-@");

      modeTables.put("alternative", subTable);
    }

    if (modeCodes.isEmpty()) {
      // Codes are stored as strings and parsed back in modeCode.
      modeCodes.put("all", Integer.toString(TextModeMap.ALL));
      modeCodes.put("abc", Integer.toString(TextModeMap.ABC));
      modeCodes.put("custom", Integer.toString(TextModeMap.CUSTOM));
      modeCodes.put("num", Integer.toString(TextModeMap.NUM));
      modeCodes.put("none", Integer.toString(TextModeMap.NONE));
    }

  }

  public TextModeMap(Valued parent) {
    this.parent = parent;
    // The parent's value must be one of the mode codes below; any other value leaves currentMap
    // empty.
    applyMode(parent.getValue());
  }

  private void applyMode(int mode) {
    Hashtable keysSet, letters, numbers, alt;
    Enumeration e;
    String key, val;
    // Cleared first, so NONE, CUSTOM and unknown modes all end with an empty map.
    currentMap.clear();
    // fetch all the modes ..
    if ((letters = (Hashtable) modeTables.get("letters")) == null) {
      return;
    }
    if ((keysSet = (Hashtable) modeTables.get("letters")) == null) {
      e = null;
    } else {
      // Keys come from the letters table, so every mode that fills the map walks all ten digit
      // keys.
      e = keysSet.keys();
    }
    letters = (Hashtable) modeTables.get("letters");
    numbers = (Hashtable) modeTables.get("numbers");
    alt = (Hashtable) modeTables.get("alternative");

    switch (mode) {
      // Joins letters, then digits, then alternatives for each key. Example: key "1" gives "" +
      // "1" + ".-@" = "1.-@", and key "2" gives "ABC2".
      case ALL:
        while (e.hasMoreElements()) {
          val = "";
          key = (String) e.nextElement();
          if (letters.containsKey(key)) {
            val = val.concat((String) letters.get(key));
          }
          if (numbers.containsKey(key)) {
            val = val.concat((String) numbers.get(key));
          }
          if (alt.containsKey(key)) {
            val = val.concat((String) alt.get(key));
          }
          currentMap.put(key, val);
        }
        break;
      case ABC:
        while (e.hasMoreElements()) {
          val = "";
          key = (String) e.nextElement();
          if (letters.containsKey(key)) {
            val = val.concat((String) letters.get(key));
          }
          currentMap.put(key, val);
        }
        break;
      case NUM:
        while (e.hasMoreElements()) {
          val = "";
          key = (String) e.nextElement();
          if (numbers.containsKey(key)) {
            val = val.concat((String) numbers.get(key));
          }
          currentMap.put(key, val);
        }
        break;
      case NONE:
        break;
      case CUSTOM:
        // Keys are consumed without adding anything, so CUSTOM leaves the map empty.
        while (e.hasMoreElements()) {
          // this is a custom text map ...
          e.nextElement();
        }
        break;
    }
  }

  private final static int ALL = 0;
  private final static int ABC = 1;
  private final static int CUSTOM = 4;
  private final static int NUM = 2;
  private final static int NONE = 3;

  /**
   * A null name gives ABC. An unregistered name makes Integer.parseInt receive null, which throws
   * NumberFormatException.
   */
  public static int modeCode(String modeName) {
    if (modeName == null) {
      return ABC;
    } else {
      return Integer.parseInt((String) modeCodes.get(modeName));
    }
  }

}
