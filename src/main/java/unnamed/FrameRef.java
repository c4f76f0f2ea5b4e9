package unnamed;

/**
 * One piece of a frame: the rect it shows and where it goes, relative to the draw point.
 */
final class FrameRef {
    public int index;
    public int x;
    public int y;
}
