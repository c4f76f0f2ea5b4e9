/*
 * Finds the smallest rectangle covering placed frames, each at its FrameRef position with the size
 * of the FrameRect its index selects. It is computed on the first getBounds call and cached, so
 * frames must be set before then.
 */
package unnamed;

final class BoundsCalculator
{
    public FrameRef[] frames;
    private Bounds bounds;
    private int[] xs;
    private int[] ys;
    private final FrameTable frameTable;
    
    BoundsCalculator(final FrameTable frameTable) {
        this.frameTable = frameTable;
    }
    
    // Lazily computes the rectangle enclosing all frames
    public final Bounds getBounds() {
        if (this.bounds == null) {
            this.xs = new int[this.frames.length << 1];
            this.ys = new int[this.frames.length << 1];
            // Each frame fills two slots, its start edge then its end edge, so i steps by 2 and
            // frame i/2 is read; e.g. frames at (0,0) 10x5 and (20,3) 4x4 give xs 0,10,20,24, ys
            // 0,5,3,7 and bounds (0,0,24,7).
            for (int i = 0; i < this.frames.length << 1; i += 2) {
                final FrameRef frameRef = this.frames[i / 2];
                final FrameRect frameRect = FrameTable.getRects(this.frameTable)[frameRef.index];
                this.xs[i] = frameRef.x;
                this.xs[i + 1] = frameRef.x + frameRect.width;
                this.ys[i] = frameRef.y;
                this.ys[i + 1] = frameRef.y + frameRect.height;
            }
            int min = Integer.MAX_VALUE;
            int min2 = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            int max2 = Integer.MIN_VALUE;
            int[] array;
            for (int j = 0, length = (array = this.xs).length; j < length; ++j) {
                final int n = array[j];
                min = Math.min(min, n);
                max = Math.max(max, n);
            }
            for (int k = 0, length2 = (array = this.ys).length; k < length2; ++k) {
                final int n2 = array[k];
                min2 = Math.min(min2, n2);
                max2 = Math.max(max2, n2);
            }
            this.bounds = new Bounds(min, min2, max - min, max2 - min2);
        }
        return this.bounds;
    }
}
