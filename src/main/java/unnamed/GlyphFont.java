/*
 * Bitmap font built from one glyph strip image, where each glyph is a horizontal slice found
 * through its character's index in chars. The constructor turns the strip's red channel into
 * alpha, and measureText sums glyph advances. drawText tints the strip to the context's current
 * colour. When the display is not modal, it keeps two earlier tinted strips in slotKeys/slotImages
 * so switching between recent colours avoids rebuilding. When the display is modal, it drops the
 * pixel buffer and rereads it from the image at each recolour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class GlyphFont
{
	private final int[] offsets;
	private final int[] advances;
	private final int width;
	private final int height;
	private GameImage glyphImage;
	private final String chars;
	protected int baseline;
	private int[] slotKeys;
	private GameImage[] slotImages;
	private int[] pixels;
	private int activeColor;

	GlyphFont(final GameImage image, final int[] offsets, final int[] advances, final String chars, final int baseline)
	{
		this.offsets = offsets;
		this.advances = advances;
		this.chars = chars;
		this.baseline = baseline;
		this.width = image.image.getWidth();
		this.height = image.image.getHeight();
		this.pixels = new int[this.width * this.height];
		image.getRgb(pixels, 0, this.width, 0, 0, this.width, this.height);
		
		for (int i = 0; i < this.pixels.length; i++)
		{
			// Moves the red byte into the alpha byte and clears the colour bits, so red intensity
			// becomes opacity; for example, 0xFFFF8040 becomes 0xFF000000.
			pixels[i] = (pixels[i] & 0x00FF0000) << 8;
		}
		
		this.glyphImage = GameImage.createRgbImage(this.pixels, this.width, this.height, true);
		
		
		// In modal state no slot cache exists and the buffer is released; drawText rebuilds it
		// from glyphImage when it needs to recolour.
		if (DisplayManager.getCurrent().isModal()) 
		{
			this.pixels = null;
		}
		else
		{
			this.slotKeys = new int[2];
			this.slotImages = new GameImage[2];
			
			for (int i = 0; i < slotKeys.length; i++)
			{
				// Both slots start keyed to activeColor's initial 0 and hold the untinted strip,
				// which is already black.
				this.slotKeys[i] = this.activeColor;
				this.slotImages[i] = this.glyphImage;
			}
		}
	}
	
	protected final int measureText(final String text)
	{
		if (text == null || text.length() == 0)
			return 0;
		else
		{
			int textWidth = 0;
			
			for (int i = 0; i < text.length(); i++)
			{
				final char c = text.charAt(i);
				final int index = chars.indexOf(c);
				// Characters missing from chars add nothing; for example, with advances 5 for 'a'
				// and 6 for 'b', "ab?" measures 11.
				textWidth += (index < 0) ? 0 : advances[index];
			}
			
			return textWidth;
		}
	}

	protected final int getHeight()
	{
		return height;
	}

	protected final void drawText(GfxContext ctx, String text, final int x, final int y, final int anchor)
	{
		if (text == null || text.length() == 0)
		{
			return;
		}

		if (TextUtil.needsTransform(text)) {
			text = TextUtil.transform(text);
		}
		
		int textWidth = measureText(text);	
		int tx = x;
		int ty = y;
		
		// HCENTER shifts left by half the width and RIGHT by the whole width; BASELINE raises by
		// baseline and BOTTOM by the strip height; other anchors treat x, y as the top-left
		// corner.
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
		{
			tx = x - (textWidth / 2);
		}
		else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
		{
			tx = x - textWidth;
		}
		
		if ((anchor & Graphics.BASELINE) == Graphics.BASELINE)
		{
			ty = y - baseline;
		}
		else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
		{
			ty = y - height;
		}
			
		final int textLength = text.length();
		int property, slot, glyphY = ty, glyphX = tx, textIndex = 0, textOffset = 0;

		property = ctx.getColor();
		
		// Recolours only when the context colour differs from the tint that glyphImage currently
		// carries.
		if (property != activeColor)
		{
			slot = property;
			boolean reused = false;
	
			if (!DisplayManager.getCurrent().isModal()) 
			{
				// On a slot hit, the cached image for that colour is swapped with the current one,
				// so the old tint keeps a slot and nothing is rebuilt.
				for (int i = 0; i < slotKeys.length; i++)
				{
					if (slotKeys[i] == slot)
					{
						slotKeys[i] = activeColor;
						GameImage temp = slotImages[i];
						activeColor = slot;
						slotImages[i] = glyphImage;
						glyphImage = temp;
						reused = true;
						break;
					}
				}

				// On a miss, slots shift down and the last one is dropped, then the current tint
				// goes into slot 0 before a new image is built.
				if (!reused)
				{
					// keep the current coloured image in the first slot
					for (int i = slotKeys.length - 1; i > 0; i--)
					{
						slotKeys[i] = slotKeys[i - 1];
						slotImages[i] = slotImages[i - 1];
					}
					
					slotKeys[0] = activeColor;
					slotImages[0] = glyphImage;
				}
			}

			if (!reused)
			{
				this.activeColor = property & 0x00ffffff;

				// pixels is null only in modal state; reading glyphImage back gives the earlier
				// tint but the same alpha, which is all the loop below keeps.
				if (this.pixels == null)
				{
					GameImage i = glyphImage;
					final int iw = i.image.getWidth(), ih = i.image.getHeight(), s = iw * ih;
					int[] p = new int[s];
					i.getRgb(p, 0, iw, 0, 0, iw, ih);
					this.pixels = p;
				}
				
				for (int i = 0; i < pixels.length; i++)
				{
					// Keeps each pixel's alpha and replaces its RGB with the new colour.
					pixels[i] = activeColor | (pixels[i] & ~0x00ffffff);
				}
				
				int[] p = this.pixels;
				int iw = this.width;
				int ih = this.height;
				
				this.glyphImage = GameImage.createRgbImage(p, iw, ih, true);
	
				if (DisplayManager.getCurrent().isModal())
				{
					this.pixels = null;
				}
			}
		}

		int clipX = ctx.getClipX();
		int clipY = ctx.getClipY();
		int clipW = ctx.getClipWidth();
		int clipH = ctx.getClipHeight();

		// text lies completely outside the vertical clip range
		if (clipY > glyphY + height || clipY + clipH < glyphY)
		{
			return;
		}

		
		for (int i = 0; i < textLength; i++)
		{
			char theChar = text.charAt(textIndex + i);
			property = chars.indexOf(theChar) + textOffset;
			
			if (property >= 0)
			{
				// Clips to this glyph's advance-wide cell and draws the whole strip shifted left
				// by offsets[index], so only that glyph shows; the saved clip is restored
				// afterwards.
				ctx.clipRect(glyphX, glyphY, advances[property], height);

				// An empty intersection means the cell lies outside the clip, so drawing is
				// skipped while the pen still advances.
				if (ctx.getClipWidth() > 0 && ctx.getClipHeight() > 0)
				{
					ctx.drawImage(glyphImage, glyphX - offsets[property], glyphY, Graphics.TOP | Graphics.LEFT);
				}
				
				glyphX += advances[property];
				ctx.setClip(clipX, clipY, clipW, clipH);
			}
		}
	}

	public final String toString()
	{
		return this.getClass().getName();
	}

	public final boolean equals(final Object object)
	{
		if (object == null)
		{
			return false;
		}
		
		if (this.getClass() != object.getClass())
		{
			return false;
		}

		// object must be GlyphFont at this point
		final GlyphFont test = (GlyphFont)object;

		// The array fields inherit identity equals, so they match only when both fonts hold the
		// very same array object.
		if ((this.slotImages != test.slotImages) && (this.slotImages == null || !this.slotImages.equals(test.slotImages)))
		{
			return false;
		}
		
		if ((this.chars != test.chars) && (this.chars == null || !this.chars.equals(test.chars)))
		{
			return false;
		}
		
		if (this.glyphImage != test.glyphImage)
		{
			// Glyph images are compared through the platform images they wrap.
			if (this.glyphImage == null || !this.glyphImage.image.equals(test.glyphImage.image))
			{
				return false;
			}
		}
		
		if ((this.offsets != test.offsets) && (this.offsets == null || !this.offsets.equals(test.offsets)))
		{
			return false;
		}
		
		if ((this.advances != test.advances) && (this.advances == null || !this.advances.equals(test.advances)))
		{
			return false;
		}
		
		if (this.width != test.width)
		{
			return false;
		}
		
		if (this.baseline != test.baseline)
		{
			return false;
		}
		
		if (this.height != test.height)
		{
			return false;
		}
		
		if ((this.pixels != test.pixels) && (this.pixels == null || !this.pixels.equals(test.pixels)))
		{
			return false;
		}
		
		return true;
	}
	
	public final int hashCode()
	{
		int hash = 5;

		// Mixes the same fields that equals checks, using 53 as the multiplier.
		hash = hash * 53 + (this.slotImages != null ? this.slotImages.hashCode() : 0);
		hash = hash * 53 + (this.chars != null ? this.chars.hashCode() : 0);
		hash = hash * 53 + (this.glyphImage != null ? this.glyphImage.hashCode() : 0);
		hash = hash * 53 + (this.offsets != null ? this.offsets.hashCode() : 0);
		hash = hash * 53 + (this.advances != null ? this.advances.hashCode() : 0);
		hash = hash * 53 + this.width;
		hash = hash * 53 + this.baseline;
		hash = hash * 53 + this.height;
		hash = hash * 53 + (this.pixels != null ? this.pixels.hashCode() : 0);
		
		return hash;
	}
}
