package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Frames cut from one image. Each frame is a list of pieces, and each piece draws one rect of the
 * image at its own offset from the draw point.
 */
public final class FrameTable {
    private final GameImage image;
    private FrameRect[] rects;
    private BoundsCalculator[] frames;

    /**
     * ebin layout (big-endian): short rect count, per rect short x, y, width, height; short frame
     * count, per frame byte piece count, per piece short rect index, x, y.
     */
    public FrameTable(final GameImage image, final byte[] ebin) throws IOException {
        this.image = image;
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(ebin));
        rects = new FrameRect[in.readShort()];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new FrameRect(this);
            rects[i].offsetX = in.readShort();
            rects[i].offsetY = in.readShort();
            rects[i].width = in.readShort();
            rects[i].height = in.readShort();
        }
        frames = new BoundsCalculator[in.readShort()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new BoundsCalculator(this);
            frames[i].frames = new FrameRef[in.readByte()];
            for (int j = 0; j < frames[i].frames.length; j++) {
                final FrameRef ref = new FrameRef();
                ref.index = in.readShort();
                ref.x = in.readShort();
                ref.y = in.readShort();
                frames[i].frames[j] = ref;
            }
        }
    }

    /**
     * A grid of frameWidth x frameHeight cells, row by row.
     */
    public FrameTable(final GameImage image, final int frameWidth, final int frameHeight) {
        this.image = image;
        grid(image.image.getWidth() / frameWidth, image.image.getHeight() / frameHeight, frameWidth, frameHeight);
    }

    /**
     * A grid of cols x rows cells covering the whole image.
     */
    public FrameTable(final int cols, final int rows, final GameImage image) {
        this.image = image;
        grid(cols, rows, image.image.getWidth() / cols, image.image.getHeight() / rows);
    }

    private void grid(final int cols, final int rows, final int width, final int height) {
        rects = new FrameRect[cols * rows];
        frames = new BoundsCalculator[rects.length];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new FrameRect(this);
            rects[i].offsetX = (i % cols) * width;
            rects[i].offsetY = (i / cols) * height;
            rects[i].width = width;
            rects[i].height = height;
            final FrameRef ref = new FrameRef();
            ref.index = i;
            frames[i] = new BoundsCalculator(this);
            frames[i].frames = new FrameRef[] { ref };
        }
    }

    public static byte[] loadBytes(final String path) throws IOException {
        final ResourceStream in = ResourceStream.open(path);
        if (in == null) {
            throw new IOException(path + " is not exist");
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[512];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static FrameRect[] getRects(final FrameTable table) {
        return table.rects;
    }

    public void draw(final GfxContext g, final int x, final int y, final int frame) {
        final FrameRef[] refs = frames[frame].frames;
        for (int i = 0; i < refs.length; i++) {
            final FrameRect rect = rects[refs[i].index];
            g.drawImageClipped(image, rect.offsetX, rect.offsetY, rect.width, rect.height, x + refs[i].x, y + refs[i].y);
        }
    }

    public int getFrameCount() {
        return frames.length;
    }

    public int getFrameWidth(final int frame) {
        return frames[frame].getBounds().width;
    }

    public int getFrameHeight(final int frame) {
        return frames[frame].getBounds().height;
    }
}
