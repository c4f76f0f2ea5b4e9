/*
 * Plain mutable holder for one frame's offset and size, all starting at zero.
 */
package unnamed;

final class FrameRect
{
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    
    FrameRect(final FrameTable frameTable) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.width = 0;
        this.height = 0;
    }
}
