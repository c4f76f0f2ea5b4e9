/*
 * Holds one parsed XML element: XmlParser builds the tree through the package-private setters, and
 * readers walk it by name, by index or by id attribute. Children keep insertion order, and every
 * lookup is a linear scan over them. Text pieces passed to appendValue are joined in the order
 * they arrive.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element read by XmlParser: its name, attributes, text and child elements.
 */
public final class DomNode {
    private final String name;
    /**
     * Keyed by attribute name; setting the same key twice keeps the last value.
     */
    private final Hashtable attributes = new Hashtable();
    private final Vector children = new Vector();
    /**
     * Stays null until text arrives; pieces join with no separator, so "a" followed by "b" gives
     * "ab", for example text before and after a child element.
     */
    private String value;

    DomNode(final String name) {
        this.name = name;
    }

    void setAttribute(final String key, final String attribute) {
        attributes.put(key, attribute);
    }

    void addChild(final DomNode child) {
        children.addElement(child);
    }

    void appendValue(final String text) {
        value = value == null ? text : value + text;
    }

    public String getName() {
        return name;
    }

    public String getAttribute(final String key) {
        return (String) attributes.get(key);
    }

    public String getValue() {
        return value;
    }

    /**
     * Child elements of that name, or null when there are none.
     */
    public DomNode[] getChildren(final String childName) {
        final Vector found = new Vector();
        for (int i = 0; i < children.size(); i++) {
            if (getChild(i).name.equals(childName)) {
                found.addElement(children.elementAt(i));
            }
        }
        // An empty match gives null, not a zero-length array, so callers must check for null
        // before iterating.
        if (found.isEmpty()) {
            return null;
        }
        final DomNode[] result = new DomNode[found.size()];
        found.copyInto(result);
        return result;
    }

    public DomNode getChild(final int index) {
        return (DomNode) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean isEmpty() {
        return children.isEmpty();
    }

    /**
     * The first child whose id attribute or name is key.
     */
    public DomNode child(final String key) {
        for (int i = 0; i < children.size(); i++) {
            final DomNode node = getChild(i);
            // The id attribute and the element name are both tested on each child in order, so the
            // earliest child matching either one wins; key must not be null.
            if (key.equals(node.getAttribute("id")) || key.equals(node.name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The first element below this one, depth first, with that id.
     */
    public DomNode findById(final String id) {
        for (int i = 0; i < children.size(); i++) {
            final DomNode node = getChild(i);
            // Each child is tested before its own subtree and before the next sibling. This node
            // itself is never matched, and a null id walks the whole tree and returns null.
            if (id != null && id.equals(node.getAttribute("id"))) {
                return node;
            }
            final DomNode found = node.findById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
