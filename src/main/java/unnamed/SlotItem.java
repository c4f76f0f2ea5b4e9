/*
 * A menu widget that also carries a position number and a text value; buildMenu fills both from
 * slot item attributes, and toString prints them with target and caption.
 */
package unnamed;

public final class SlotItem extends Widget {

  private int position;
  private String value;

  public SlotItem() {
  }

  public SlotItem(final Container target, final int action, final String caption, final int position, final String value) {
    super(target, action, caption);
    this.position = position;
    this.value = value;
  }

  public final String toString() {
    return getClass().getName() + "[" + "target=" + target + ", " + "caption=" + getCaption() + ", " + "position=" + position + ", "
        + "value=" + value + "]";
  }

}
