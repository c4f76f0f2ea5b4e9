/*
 * Text widget that switches between viewing and editing, keeping its text within maxLength and
 * offering a different command set in each state. setEditing changes state and refreshes commands,
 * getCommands places the matching set, and handleCommand trims the last character on command 8
 * before passing every command on to Widget.
 */
package unnamed;

public final class EditableTextItem extends Widget implements Valued
{
    private String text;
    private String previousValue;
    private boolean editing;
    private int mode;
    private int maxLength;
    private CommandId viewCommands;
    private CommandId editCommands;
    
    public EditableTextItem() {
        this.text = null;
        this.previousValue = null;
        this.editing = false;
        this.mode = 1;
        this.maxLength = 12;
        this.viewCommands = new CommandId(3);
        this.editCommands = new CommandId(8);
        new TextModeMap(this);
    }
    
    public EditableTextItem(final Container container, final int id, final String label) {
        super(container, id, label);
        this.text = null;
        this.previousValue = null;
        this.editing = false;
        this.mode = 1;
        this.maxLength = 12;
        this.viewCommands = new CommandId(3);
        this.editCommands = new CommandId(8);
        this.text = "";
        new TextModeMap(this);
    }
    
    public final void setText(final String s) {
        // Longer input is cut, e.g. maxLength 12 and a 15-character string keep the first 12; a
        // null string throws NullPointerException.
        if (s.length() > this.maxLength) {
            this.text = s.substring(0, this.maxLength);
            return;
        }
        this.text = s;
    }
    
    /**
     * Returns the input mode, not the text.
     */
    public final int getValue() {
        return this.mode;
    }
    
    public final void setMode(final int mode) {
        this.mode = mode;
    }
    
    public final void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }
    
    /**
     * Entering edit mode is refused when canEdit is false, and an unchanged state skips the
     * command refresh.
     */
    public final void setEditing(final boolean editing) {
        if (editing == this.editing) {
            return;
        }
        if (editing && !this.canEdit()) {
            return;
        }
        this.editing = editing;
        this.refreshCommands();
    }
    
    public final CommandId[] getCommands(final int count) {
        // The caller's count must exceed the slot used: 3 or more when viewing, 2 or more when
        // editing, or the store throws ArrayIndexOutOfBoundsException. Other slots stay null.
        final CommandId[] array = new CommandId[count];
        if (!this.editing) {
            array[2] = this.viewCommands;
        }
        else {
            array[1] = this.editCommands;
        }
        return array;
    }
    
    public final void handleCommand(final CommandId commandId) {
        switch (commandId.getId()) {
            case 8: {
                // delete the last character while editing
                if (this.editing && this.text.length() != 0) {
                    final StringBuffer sb;
                    (sb = new StringBuffer(this.text)).deleteCharAt(sb.length() - 1);
                    this.setText(sb.toString());
                }
                break;
            }
        }
        super.handleCommand(commandId);
    }
    
    public final String toString() {
        return this.getClass().getName() + "[" + "prevValue=" + this.previousValue + ",value=" + this.text + ",inEdit=" + this.editing + "]";
    }
}
