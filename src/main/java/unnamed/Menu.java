package unnamed;

import java.util.Vector;

/**
 * A list of items with one selected. A Widget that owns a menu opens it as a submenu; the soft
 * keys follow the selected item of the menu shown.
 */
public final class Menu {
    /**
     * Slot 0 left, 1 right, 2 centre.
     */
    public static CommandId[] softKeys = new CommandId[3];
    private static final CommandId BACK = new CommandId(1);

    private final SizeHandler handler;
    private final Vector items = new Vector();
    private String id;
    private String caption;
    private int selected;
    private boolean active;
    private Menu parent;
    private Menu open;

    public Menu(final SizeHandler handler) {
        this.handler = handler;
    }

    public final void setId(final String id) {
        this.id = id;
    }

    public final String getName() {
        return id;
    }

    public final void setCaption(final String caption) {
        this.caption = caption;
    }

    public final void add(final Item item) {
        items.addElement(item);
    }

    public final int itemCount() {
        return items.size();
    }

    public final Item getItem(final int index) {
        return (Item) items.elementAt(index);
    }

    public final void setSelected(final int index) {
        selected = index;
        refresh();
    }

    public final int selectedIndex() {
        return selected;
    }

    public final void moveUp() {
        setSelected(selected > 0 ? selected - 1 : items.size() - 1);
    }

    public final void moveDown() {
        setSelected(selected < items.size() - 1 ? selected + 1 : 0);
    }

    public final void setActive(final boolean active) {
        this.active = active;
        refresh();
    }

    /**
     * The deepest open submenu, else this menu.
     */
    public final Menu getCurrent() {
        return open == null ? this : open.getCurrent();
    }

    /**
     * Recomputes the soft keys when this menu belongs to the active menu tree.
     */
    public final void refresh() {
        Menu root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        if (!root.active) {
            return;
        }
        final Menu current = root.getCurrent();
        for (int i = 0; i < softKeys.length; i++) {
            softKeys[i] = null;
        }
        if (current.selected < current.itemCount()) {
            current.getItem(current.selected).refreshCommands();
        }
        if (current != root) {
            softKeys[1] = BACK;
        }
    }

    /**
     * Runs the command of a soft key slot: back closes the open submenu, a submenu item opens its
     * menu, anything else goes to the selected item.
     */
    public final void pressSoftKey(final int slot) {
        final CommandId command = softKeys[slot];
        final Menu current = getCurrent();
        if (command == null || current.selected >= current.itemCount()) {
            return;
        }
        if (command.getId() == 1 && current.parent != null) {
            final Menu shown = current.parent;
            shown.open = null;
            current.parent = null;
            changed(shown);
            return;
        }
        final Item item = current.getItem(current.selected);
        if (item instanceof Widget && ((Widget) item).getOwner() != null && item.canEdit()) {
            final Menu submenu = ((Widget) item).getOwner();
            submenu.parent = current;
            current.open = submenu;
            changed(submenu);
            return;
        }
        item.handleCommand(command);
    }

    private void changed(final Menu shown) {
        if (handler != null) {
            handler.loadOptionState(shown);
        }
        shown.refresh();
    }
}
