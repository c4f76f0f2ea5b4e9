package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads a font resource: a short font count, then per font one ignored byte, a UTF name and a font
 * read by readFont.
 */
public final class StateLoader
{
	private final Hashtable fonts;
	private final Hashtable states;
	private DataInputStream input;
	
	StateLoader()
	{
		states = new Hashtable();
		fonts = new Hashtable();
	}

	public static void load(String name) throws IOException
	{
		StateLoader loader = new StateLoader();
		
		ImageCache.init();
		
		final ResourceStream resourceIn = ResourceStream.open(name);
		loader.reset();
		
		loader.input = new DataInputStream(resourceIn);
		
		short fontCount = loader.input.readShort();
		
		for (int i = 0; i < fontCount; i++)
		{
			loader.input.readByte();
			final String fontName = loader.input.readUTF();
			final TextFont font = loader.readFont(fontName);
			
			final byte state = (byte) -10;
			
			if (font == null)
			{
				loader.fonts.remove(fontName);
				loader.states.remove(fontName);
			}
			else
			{
				loader.fonts.put(fontName, font);
				loader.states.put(fontName, new Byte(state));
			}
		}

		resourceIn.close();
		// Clears the tables again, so nothing loaded is kept by the loader itself.
		loader.reset();
	}

	private void reset()
	{
		states.clear();
		fonts.clear();
		input = null;
	}
	
	/**
	 * Font layout: int length, image bytes, short glyph count, then per glyph a short offset in the
	 * strip and a byte advance, followed by UTF chars, int baseline, booleans bold and italic and
	 * int size. The read order must match the resource.
	 */
	private TextFont readFont(String name) throws IOException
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
			offsets[i] = input.readShort();
			// readByte is signed, so advances lie in -128..127.
			advances[i] = input.readByte();
		}
		
		final String glyphChars = input.readUTF();
		final int baseline = input.readInt();
		final boolean bold = input.readBoolean();
		final boolean italic = input.readBoolean();
		final int size = input.readInt();
		
		final TextFont font = TextFont.register(name, image, offsets, advances, 
			glyphChars, baseline, bold, italic, size);
		
		return font;
	}
}
