package unnamed;

/**
 * A rectangle, as BoundsCalculator computes it for a frame.
 */
public final class Bounds {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Bounds(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
