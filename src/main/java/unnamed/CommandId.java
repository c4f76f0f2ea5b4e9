/*
 * Wraps an integer command index together with a display name looked up from a fixed table of nine
 * names. setName can replace that name later, and toString prints the class name with the current
 * name.
 */
package unnamed;

public final class CommandId {

  private static String[] COMMAND_NAMES =
      new java.lang.String[]{"CMD_SELECT", "CMD_BACK", "CMD_EXIT", "CMD_EDIT_START", "CMD_EDIT_SAVE", "CMD_EDIT_CANCEL",
          "CMD_SWITCH_NEXT", "CMD_SWITCH_PREV", "CMD_EDIT_CLEAR"};

  private int id;
  private String commandName;

  public CommandId() {
  }

  public CommandId(final int id) {
    this.id = id;
    // The id must be 0 to 8, or the table lookup throws ArrayIndexOutOfBoundsException.
    this.commandName = COMMAND_NAMES[this.id];
  }

  public final int getId() {
    return this.id;
  }

  public final String getName() {
    return this.commandName;
  }

  public final String toString() {
    return getClass().getName() + "(" + this.commandName + ")";
  }

  public final void setName(String name) {
    this.commandName = name;
  }

}
