package unnamed;

/**
 * A menu row. Running it hands the item to its target, when enabled.
 */
public class Item {
    protected Container target;
    protected Widget link;
    private int id;
    private String caption;
    private boolean enabled = true;
    private final CommandId command = new CommandId(0);

    public Item() {
    }

    public Item(final Container target, final int id, final String caption) {
        this.target = target;
        this.id = id;
        this.caption = caption;
    }

    public final int getCommandId() {
        return id;
    }

    public final String getCaption() {
        return caption;
    }

    /**
     * Looked up at each call, so labels follow a language switch at once.
     */
    public final String getLabel() {
        return Localizer.localize(caption);
    }

    public final CommandId getCommand() {
        return command;
    }

    /**
     * count slots with this item's command in slot 0.
     */
    public CommandId[] getCommands(final int count) {
        final CommandId[] commands = new CommandId[count];
        commands[0] = command;
        return commands;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean canEdit() {
        return enabled;
    }

    public final void refreshCommands() {
        final CommandId[] commands = getCommands(Menu.softKeys.length);
        for (int i = 0; i < commands.length; i++) {
            Menu.softKeys[i] = commands[i];
        }
    }

    public void handleCommand(final CommandId commandId) {
        if (enabled && target != null) {
            target.handleCommand(this);
        }
    }

    public void linkOwner() {
    }
}
