/*
 * Presents either a platform Font or a GlyphFont bitmap font behind one measuring API, with height
 * and baseline fixed at construction. Bitmap fonts are registered by name into a static table and
 * fetched with getCached. System fonts come from create or from a lazily built shared default.
 * stringWidth dispatches on which backing is present, and equals and hashCode compare every field.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public final class TextFont {

  /**
   * Shared default built on the first getDefault call; it stays null if construction throws.
   */
  private static TextFont instance;

  protected Font font;

  /**
   * Non-null exactly when the font is bitmap-backed; isBitmap tests this.
   */
  GlyphFont bitmapFont;

  private final int style;

  private final int size;

  private final int face;

  private final int height;

  private final int baseline;

  /**
   * Maps registered names to bitmap fonts; registering the same name again replaces the entry.
   */
  private static Hashtable fonts = new Hashtable();

  public static TextFont create(final int face, final int style, final int size) {
    try {
      return new TextFont(face, style, size);
    } catch (final ClassNotFoundException error) {
      return TextFont.getDefault();
    }
  }

  /**
   * An unknown name returns null, because Hashtable.get does not throw for it. Only a null name
   * throws, which falls back to the default font.
   */
  public static TextFont getCached(String name) {
    try {
      return (TextFont) fonts.get(name);
    } catch (final Exception e) {
      return TextFont.getDefault();
    }
  }

  public static TextFont getDefault() {
    if (TextFont.instance == null) {
      try {
        TextFont.instance = new TextFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
            javax.microedition.lcdui.Font.SIZE_MEDIUM);
      } catch (final ClassNotFoundException error) {
      } catch (final Exception error) {
      }
    }
    return TextFont.instance;
  }

  public static TextFont register(String name, GameImage fontImage, int[] offsets, int[] advances, String glyphChars,
      int baseline, boolean bold, boolean italic, int size) {
    TextFont textFont = new TextFont(fontImage, offsets, advances, glyphChars, baseline, bold, italic, size);
    fonts.put(name, textFont);
    return textFont;
  }

  private TextFont(final GameImage bitmap, final int[] offsets, final int[] advances, final String glyphChars, final int glyphBaseLine,
      final boolean bold, final boolean italic, final int size) {

    // Bold and italic combine as bit flags, and face -1 marks a bitmap font. Example: bold and
    // italic give STYLE_BOLD | STYLE_ITALIC.
    int style = 0;
    if (bold) {
      style = Font.STYLE_BOLD;
    }
    if (italic) {
      style |= Font.STYLE_ITALIC;
    }
    this.style = style;
    this.size = size;
    this.face = -1;

    bitmapFont = new GlyphFont(bitmap, offsets, advances, glyphChars, glyphBaseLine);

    font = null;
    if (bitmapFont == null) {
      height = 12;
      this.baseline = 10;
    } else {
      height = bitmapFont.getHeight();
      baseline = bitmapFont.baseline;
    }

  }

  private TextFont(final int face, final int style, final int size) throws ClassNotFoundException {

    this.style = style;
    this.face = face;
    this.size = size;
    font = Font.getFont(face, style, size);

    // Without a platform font, height and baseline fall back to 12 and 10.
    if (font == null) {
      this.height = 12;
      this.baseline = 10;
    } else {
      this.height = font.getHeight();
      this.baseline = font.getBaselinePosition();
    }

    bitmapFont = null;

  }

  public final int getHeight() {
    return height;
  }

  /**
   * Null measures as -1 and an empty string as 0, before either backing font is consulted.
   */
  public final int stringWidth(final String string) {
    if (string == null) {
      return -1;
    } else if (string.length() == 0) {
      return 0;
    } else if (isBitmap()) {
      return bitmapFont.measureText(string);
    } else {
      return font.stringWidth(string);
    }
  }

  protected final boolean isBitmap() {
    if (bitmapFont != null) {
      return true;
    }
    return false;
  }

  public final String toString() {
    return getClass().getName() + "[" + "isBitmap=" + isBitmap() + "]";
  }

  /**
   * Folds every field with the multiplier 97, starting from 7. It uses the same fields equals
   * compares, so equal fonts hash alike.
   */
  public final int hashCode() {
    int hash = 7;
    hash = 97 * hash + (this.font != null ? this.font.hashCode() : 0);
    hash = 97 * hash + (this.bitmapFont != null ? this.bitmapFont.hashCode() : 0);
    hash = 97 * hash + this.style;
    hash = 97 * hash + this.size;
    hash = 97 * hash + this.face;
    hash = 97 * hash + this.height;
    hash = 97 * hash + this.baseline;
    return hash;
  }

  public final boolean equals(final Object _data) {
    if (_data == null) {
      return false;
    }
    if (getClass() != _data.getClass()) {
      return false;
    }
    final TextFont data = (TextFont) _data;
    // Backing fonts match when they are the same reference or both non-null and equal.
    if (this.font != data.font && (this.font == null || !this.font.equals(data.font))) {
      return false;
    }
    if (this.bitmapFont != data.bitmapFont && (this.bitmapFont == null || !this.bitmapFont.equals(data.bitmapFont))) {
      return false;
    }
    if (this.style != data.style) {
      return false;
    }
    if (this.size != data.size) {
      return false;
    }
    if (this.face != data.face) {
      return false;
    }
    if (this.height != data.height) {
      return false;
    }
    if (this.baseline != data.baseline) {
      return false;
    }
    return true;
  }

}
