/*
 * Holds packed 0xRRGGBB color constants.
 */
package unnamed;

public final class Colors
{
    public static final int WHITE;
    public static final int BLACK;
    
    private Colors() {
    }
    
    /**
     * Masks each channel to 8 bits, so rgb(255,255,255) gives 0xFFFFFF.
     */
    private static int rgb(final int r, final int g, final int b) {
        return (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }
    
    static {
        WHITE = rgb(255, 255, 255);
        BLACK = rgb(0, 0, 0);
    }
}
