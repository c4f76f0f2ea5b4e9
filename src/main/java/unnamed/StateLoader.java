package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads a font resource: a short font count, then per font one ignored byte, a UTF name and a page
 * read by readPage.
 */
public final class StateLoader
{
	private final Hashtable sizes;
	private final Hashtable glyphs;
	private DataInputStream input;
	
	StateLoader()
	{
		glyphs = new Hashtable();
		sizes = new Hashtable();
	}

	public static void load(String name) throws IOException
	{
		StateLoader loader = new StateLoader();
		
		ImageCache.init();
		
		final String resourceName = name;
		final ResourceStream resourceIn = ResourceStream.open(resourceName);
		loader.reset();
		
		loader.input = new DataInputStream(resourceIn);
		
		short fontCount = loader.input.readShort();
		
		for (int i = 0; i < fontCount; i++)
		{
			loader.input.readByte();
			final String fontName = loader.input.readUTF();
			final TextFont font = loader.readPage(fontName);
			
			final byte state = (byte) -10;
			
			if (font == null)
			{
				loader.sizes.remove(fontName);
				loader.glyphs.remove(fontName);
			}
			else
			{
				loader.sizes.put(fontName, font);
				loader.glyphs.put(fontName, new Byte(state));
			}
		}

		resourceIn.close();
		// Clears the tables again, so nothing loaded is kept by the loader itself.
		loader.reset();
	}

	private void reset()
	{
		glyphs.clear();
		sizes.clear();
		input = null;
	}
	
	/**
	 * Page layout: int length, image bytes, short glyph count, then per glyph a short advance and
	 * a byte offset, followed by UTF chars, int border, two booleans and int interpolate. The read
	 * order must match the resource.
	 */
	private TextFont readPage(String name) throws IOException
	{
		final int length = input.readInt();
		final byte[] imageBytes = new byte[length];
		input.readFully(imageBytes);
		
		final GameImage image = GameImage.createImage(imageBytes, 0, imageBytes.length);
		int number = input.readShort();
		int[] offsets = new int[number];
		int[] advances = new int[number];
		
		for (int i = 0; i < number; i++)
		{
			advances[i] = input.readShort();
			// readByte is signed, so offsets lie in -128..127.
			offsets[i] = input.readByte();
		}
		
		final String glyphChars = input.readUTF();
		final int borderWidth = input.readInt();
		final boolean isHorzWiden = input.readBoolean();
		final boolean isVertWiden = input.readBoolean();
		final int interpolate = input.readInt();
		
		final TextFont font = TextFont.register(name, image, advances, offsets, 
			glyphChars, borderWidth, isHorzWiden, isVertWiden, interpolate);
		
		return font;
	}
}
