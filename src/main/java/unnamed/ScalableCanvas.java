/*
 * Canvas base that keeps a logical screen size in static fields shared by every instance.
 * getWidth, getHeight and their static counterparts return that size instead of the device size.
 * The size comes from the canvas itself or from fixed constructor values, can be swapped, and is
 * re-measured when a canvas without a fixed size enters full-screen mode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class ScalableCanvas extends Canvas {
    private static final TextFont black = TextFont.create(0, 0, 0);
    protected static int screenWidth;
    protected static int screenHeight;
    private boolean fixedSize = false;


    /** Creates new ScalableCanvas that takes the canvas's own size. */
    ScalableCanvas() {
        // super getters are needed here because the overridden getWidth and getHeight return the
        // stored static size.
        setScreenSize(super.getWidth(), super.getHeight());

        fixedSize = false;
    }


    /** Creates new ScalableCanvas with a fixed size. */
    ScalableCanvas(int width, int height) {
        setScreenSize(width, height);
        fixedSize = true;
    }

    protected static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * For example, 240x320 becomes 320x240.
     */
    protected final void swapSize() {
        setScreenSize(screenHeight, screenWidth);
    }

    public void setFullScreenMode(boolean mode) {
        // Remember the original height ...

        int origHeight = super.getHeight();

        // ... set the fullscreen mode ...

        super.setFullScreenMode(mode);

        // Leaving full-screen mode, or a fixed size, keeps the stored size.
        if (!mode || fixedSize) {
            return;
        }

        if (origHeight != super.getHeight()) {
            setScreenSize(super.getWidth(), super.getHeight());
            return;
        }

        // The height did not change: use the known full-screen height.

        switch (origHeight) {
            // For example, a canvas reporting 144 both before and after the switch gets a height
            // of 208; unlisted heights keep the stored size.
            case 144:
                setScreenSize(super.getWidth(), 208);
                break;

            case 182:
                setScreenSize(super.getWidth(), 204);
                break;

            case 198:
                setScreenSize(super.getWidth(), 240);
                break;

            case 273:
            case 278:
                setScreenSize(super.getWidth(), 320);
                break;

            default:
                break;
        }
    }


    public static int getScreenWidth() {
        return screenWidth;
    }


    public static int getScreenHeight() {
        return screenHeight;
    }


    public int getWidth() {
        return screenWidth;
    }


    public int getHeight() {
        return screenHeight;
    }

}
