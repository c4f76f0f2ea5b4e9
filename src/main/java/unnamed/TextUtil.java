package unnamed;

import java.util.Vector;

/**
 * Text helpers: splitting, wrapping, \\u escapes and Arabic shaping for left-to-right drawing.
 */
public final class TextUtil {
    /**
     * How many presentation forms each letter from U+0621 to U+064A has in U+FE80..U+FEF4, in
     * order: 1 isolated only, 2 isolated and final, 4 isolated, final, initial and medial; 0 for
     * code points that are no letters.
     */
    private static final String FORMS = "122224242444442222444444440000004444444224";
    private static final char TATWEEL = '\u0640';
    private static final char LAM = '\u0644';
    /**
     * The alefs that form a ligature after lam, in the order of U+FEF5..U+FEFC.
     */
    private static final String ALEFS = "\u0622\u0623\u0625\u0627";

    private TextUtil() {
    }

    /**
     * The parts of s between separators; empty parts are kept.
     */
    public static String[] split(final char separator, final String s) {
        final Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        parts.addElement(s.substring(start));
        final String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Appends to lines (a new Vector when null) the lines of text no wider than width, broken at
     * spaces and line breaks. A word wider than width stands alone on its line.
     */
    public static Vector wrapText(Vector lines, final String text, final int width, final TextFont font) {
        if (lines == null) {
            lines = new Vector();
        }
        final String[] paragraphs = split('\n', text);
        for (int p = 0; p < paragraphs.length; p++) {
            final String[] words = split(' ', paragraphs[p]);
            String line = "";
            for (int w = 0; w < words.length; w++) {
                final String candidate = line.length() == 0 ? words[w] : line + " " + words[w];
                if (line.length() > 0 && font.stringWidth(candidate) > width) {
                    lines.addElement(line);
                    line = words[w];
                } else {
                    line = candidate;
                }
            }
            lines.addElement(line);
        }
        return lines;
    }

    public static boolean isEncoded(final String s) {
        return s != null && s.indexOf("\\u") >= 0;
    }

    /**
     * Replaces each \\uXXXX escape with its character.
     */
    public static String decode(final String s) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * True when s holds an Arabic letter.
     */
    public static boolean needsTransform(final String s) {
        for (int i = 0; i < s.length(); i++) {
            if (forms(s.charAt(i)) > 0) {
                return true;
            }
        }
        return false;
    }

    private static int forms(final char c) {
        return c >= '\u0621' && c <= '\u064A' ? FORMS.charAt(c - 0x621) - '0' : 0;
    }

    private static boolean joinsForward(final char c) {
        return c == TATWEEL || forms(c) == 4;
    }

    private static boolean isLatin(final char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * What a left-to-right renderer must draw: Arabic letters in their joined presentation forms
     * (lam and alef as one ligature), the line in visual (reversed) order, runs of digits and
     * Latin (with the marks . , : / inside them) kept in reading order.
     */
    public static String transform(final String s) {
        final int length = s.length();
        final StringBuffer shaped = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            final char c = s.charAt(i);
            final int count = forms(c);
            final boolean joinsPrevious = i > 0 && joinsForward(s.charAt(i - 1));
            final int alef = i + 1 < length && c == LAM ? ALEFS.indexOf(s.charAt(i + 1)) : -1;
            if (alef >= 0) {
                // lam and alef are drawn as one ligature, isolated or final
                shaped.append((char) (0xFEF5 + 2 * alef + (joinsPrevious ? 1 : 0)));
                i++;
                continue;
            }
            if (count == 0) {
                shaped.append(c);
                continue;
            }
            int base = 0xFE80;
            for (int k = 0; k < c - 0x621; k++) {
                base += FORMS.charAt(k) - '0';
            }
            final boolean joinsNext = count == 4 && i + 1 < length
                    && (forms(s.charAt(i + 1)) > 0 || s.charAt(i + 1) == TATWEEL);
            int form = 0;
            if (count > 1 && joinsPrevious) {
                form = joinsNext ? 3 : 1;
            } else if (joinsNext) {
                form = 2;
            }
            shaped.append((char) (base + form));
        }
        final StringBuffer visual = new StringBuffer(shaped.length());
        int i = shaped.length() - 1;
        while (i >= 0) {
            if (isLatin(shaped.charAt(i))) {
                int start = i;
                while (start > 0 && (isLatin(shaped.charAt(start - 1))
                        || (start > 1 && ".,:/".indexOf(shaped.charAt(start - 1)) >= 0 && isLatin(shaped.charAt(start - 2))))) {
                    start--;
                }
                visual.append(shaped.toString().substring(start, i + 1));
                i = start - 1;
            } else {
                visual.append(shaped.charAt(i--));
            }
        }
        return visual.toString();
    }
}
