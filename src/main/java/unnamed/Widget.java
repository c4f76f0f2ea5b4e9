/*
 * Item that can belong to a Menu and, when linked, adds its link to that same menu.
 */
package unnamed;

public class Widget extends Item
{
    private Menu owner;
    
    public Widget() {
    }
    
    public Widget(final Container container, final int id, final String label) {
        super(container, id, label);
    }
    
    public final void setOwner(final Menu owner) {
        // The new owner is refreshed at once, so a null owner throws NullPointerException.
        this.owner = owner;
        this.owner.refresh();
    }
    
    final Menu getOwner() {
        return this.owner;
    }
    
    public final void linkOwner() {
        super.linkOwner();
        if (this.link != null && this.owner != null) {
            this.owner.add(this.link);
            this.link.setOwner(this.owner);
        }
    }
}
