/*
 * Loads each image once and then returns the same Image for that path; a lazily created single
 * instance holds the table.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Keeps every image read through ResourceStream by its path.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final Hashtable images = new Hashtable();

    public static void init() {
        // getInstance calls this too, so an explicit init call is not required.
        if (instance == null) {
            instance = new ImageCache();
        }
    }

    public static ImageCache getInstance() {
        init();
        return instance;
    }

    /**
     * Returns null when the resource is missing.
     */
    public Image getImage(final String path) throws IOException {
        Image image = (Image) images.get(path);
        if (image == null) {
            final ResourceStream in = ResourceStream.open(path);
            // A missing resource is not cached, so each later call looks it up again.
            if (in == null) {
                return null;
            }
            try {
                image = Image.createImage(in);
            } finally {
                // The stream is closed even when createImage throws; the exception then propagates
                // and nothing is cached.
                in.close();
            }
            images.put(path, image);
        }
        return image;
    }
}
