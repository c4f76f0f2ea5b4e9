/*
 * Wraps an LCDUI Image and builds it from the shared ImageCache, from encoded bytes or from an
 * ARGB int array. Each factory tries once; on OutOfMemoryError it calls System.gc() and tries
 * exactly once more, letting a second failure propagate. Every factory goes through the private
 * constructor, which rejects a null image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameImage {
    public Image image;

    /**
     * A cache miss is reported as an IOException naming the path, on the first try and on the
     * retry alike.
     */
    public static GameImage loadImage(String path) throws IOException {
        try {
            Image img;
            if ((img = ImageCache.getInstance().getImage(path)) == null) {
                throw new IOException(path + " image is not exist");
            }
            return (new GameImage(img));
        } catch (OutOfMemoryError e) {
            System.gc();
            Image img;
            if ((img = ImageCache.getInstance().getImage(path)) == null) {
                throw new IOException(path + " image is not exist");
            }
            return (new GameImage(img));
        }
    }


    /**
     * Rejects null or empty data and lengths larger than the array, then decodes from imageoffset
     * with the same single retry after System.gc().
     */
    public static GameImage createImage(byte[] imagedata, int imageoffset,
            int imagelength) {
        if (imagedata == null || imagedata.length <= 0) {
            throw new IllegalArgumentException("There is no data");
        }
        if (imagelength > imagedata.length) {
            throw new IllegalArgumentException(
                    "length can not be greater than buffer size");
        }
        try {
            return (new GameImage(Image.createImage(imagedata, imageoffset, imagelength)));
        } catch (OutOfMemoryError e) {
            System.gc();
            return (new GameImage(Image.createImage(imagedata, imageoffset, imagelength)));
        }
    }


    public static GameImage createRgbImage(int[] rgb, int width, int height,
            boolean processAlpha) {
        try {
            Image rgbImage = Image.createRGBImage(rgb, width, height, processAlpha);

            return (new GameImage(rgbImage));
        } catch (OutOfMemoryError e) {
            System.gc();
            Image rgbImage = Image.createRGBImage(rgb, width, height, processAlpha);

            return (new GameImage(rgbImage));
        }
    }


    /**
     * Keeps instances made by the factories from ever starting with a null image.
     */
    private GameImage(Image image) {
        if (image == null) {
            throw new IllegalArgumentException("src can not be null");
        }
        this.image = image;
    }


    /**
     * Leaves image null.
     */
    private GameImage() {
    }


    /**
     * Copies pixels straight from the wrapped image using the Image.getRGB argument order.
     */
    public final void getRgb(int[] rgbData, int offset, int scanlength, int x,
            int y, int width, int height) {
        image.getRGB(rgbData, offset, scanlength, x, y, width, height);
    }


    /**
     * Reports width and height; the transform is always written as 0.
     */
    public final String toString() {
        String str = "[widht=" + image.getWidth() + ",height="
                + image.getHeight() + ",transform=" + 0 + "]";

        return (getClass().getName() + str);
    }

}
