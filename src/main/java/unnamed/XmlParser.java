/*
 * Reads the whole stream into one string, then walks it with the cursor pos, which all the private
 * methods share, building a DomNode tree by recursive descent. parse skips leading comments and
 * declarations, and readElement consumes one element with its attributes, text and children,
 * leaving pos just past its closing tag. Malformed or truncated input shows up as runtime
 * exceptions from charAt or substring, which parse catches and turns into null. Each parse call
 * overwrites xml, pos and trim.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads UTF-8 XML into DomNodes: elements, attributes, text, comments, the XML declaration and the
 * five standard entities.
 */
public final class XmlParser {
    private static final String[] ENTITIES = { "lt", "gt", "amp", "quot", "apos" };
    private String xml;
    private int pos;
    private boolean trim;

    /**
     * Returns the root element, or null for a null stream, unreadable input or no element. With
     * trim, text is trimmed and whitespace-only text is dropped.
     */
    public DomNode parse(final InputStream in, final boolean trim) {
        if (in == null) {
            return null;
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding the whole buffer at once keeps multibyte UTF-8 sequences intact even when
            // they straddle two 1024-byte reads.
            xml = new String(out.toByteArray(), "UTF-8");
            pos = 0;
            this.trim = trim;
            while (skipMarkup()) {
            }
            // Anything other than an element after the prolog, such as plain text, yields null.
            return xml.startsWith("<", pos) ? readElement() : null;
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Skips whitespace, then one comment or declaration; true when one was skipped.
     */
    private boolean skipMarkup() {
        while (pos < xml.length() && xml.charAt(pos) <= ' ') {
            pos++;
        }
        if (xml.startsWith("<!--", pos)) {
            pos = xml.indexOf("-->", pos) + 3;
            return true;
        }
        if (xml.startsWith("<?", pos) || xml.startsWith("<!", pos)) {
            pos = xml.indexOf('>', pos) + 1;
            return true;
        }
        return false;
    }

    private DomNode readElement() {
        // Steps over the opening '<'.
        pos++;
        final DomNode node = new DomNode(readName());
        while (true) {
            skipSpaces();
            final char c = xml.charAt(pos);
            // A '/' here marks an empty element such as <a/>, which gets no text or children.
            if (c == '/') {
                pos = xml.indexOf('>', pos) + 1;
                return node;
            }
            if (c == '>') {
                pos++;
                break;
            }
            final String key = readName();
            skipSpaces();
            // The '=' is assumed to be present and is not checked.
            pos++; // '='
            skipSpaces();
            final char quote = xml.charAt(pos);
            // Either quote character may open the value, and the closing quote must be the same
            // one.
            final int end = xml.indexOf(quote, pos + 1);
            node.setAttribute(key, unescape(xml.substring(pos + 1, end)));
            pos = end + 1;
        }
        while (true) {
            final int start = pos;
            pos = xml.indexOf('<', pos);
            // Text is cut at the next '<', so a comment inside an element splits the text, and the
            // pieces are joined again by appendValue.
            addText(node, xml.substring(start, pos));
            // The name in the closing tag is not compared with the element's own name.
            if (xml.startsWith("</", pos)) {
                pos = xml.indexOf('>', pos) + 1;
                return node;
            }
            if (!skipMarkup()) {
                node.addChild(readElement());
            }
        }
    }

    private void addText(final DomNode node, String text) {
        if (trim) {
            text = text.trim();
        }
        if (text.length() > 0) {
            node.appendValue(unescape(text));
        }
    }

    private String readName() {
        final int start = pos;
        // A name runs until '/', '>', '=', a space, a tab or a line break.
        while ("/>= \t\r\n".indexOf(xml.charAt(pos)) < 0) {
            pos++;
        }
        return xml.substring(start, pos);
    }

    private void skipSpaces() {
        while (xml.charAt(pos) <= ' ') {
            pos++;
        }
    }

    private static String unescape(final String text) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            // Only '&' starts an entity search; for any other character k starts past the table.
            // An unknown entity such as &copy; is kept literally.
            int k = text.charAt(i) == '&' ? 0 : ENTITIES.length;
            while (k < ENTITIES.length && !text.startsWith(ENTITIES[k] + ";", i + 1)) {
                k++;
            }
            if (k < ENTITIES.length) {
                sb.append("<>&\"'".charAt(k));
                // For example, in "a&amp;b" the '&' at index 1 matches "amp;" and appends '&'; i
                // then advances by 4 to 5, so the loop resumes at 'b'.
                i += ENTITIES[k].length() + 1;
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }
}
