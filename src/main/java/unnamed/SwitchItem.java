/*
 * Stores an options array and a selected index on a Widget item; neither setter checks the index
 * against the array.
 */
package unnamed;

/**
 * An item that holds one of several options.
 */
public final class SwitchItem extends Widget {
    private String[] options;
    private int selected;

    public SwitchItem(final Container target, final int id, final String caption) {
        super(target, id, caption);
    }

    public final void setOptions(final String[] options) {
        this.options = options;
    }

    public final void setSelected(final int selected) {
        this.selected = selected;
    }
}
