package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps the Graphics handed to the latest getInstance call, and tracks the font and the summed
 * translation.
 */
public class GfxContext
{
	private static GfxContext 	instance;
	
	private Graphics 			graphics;
	private TextFont 				font;
	private int translateX;
	private int translateY;

	/** Singleton getter */
	
	public static GfxContext getInstance(Graphics graphics)
	{
		// The one instance is bound to the Graphics of the latest call, which changes when the
		// platform reallocates the screen, e.g. after a resize.
		if (instance == null)
		{
			instance = new GfxContext(graphics);
		}
		instance.graphics = graphics;
		
		return instance;
	}

	/** Construction */
	
	private GfxContext(Graphics graphics)
	{
		this.graphics = graphics;
		this.font = TextFont.getDefault();
		this.setFont(font);
	}
	
	
	//////////////////////////////////////////////////////////////////////
	// Accessors
	//////////////////////////////////////////////////////////////////////
	
	public final void drawImage(GameImage img, int x, int y, int anchor)
	{
		if (img == null)
			throw new IllegalArgumentException("img might not be null");

		graphics.drawImage(img.image, x, y, anchor);
	}
	
	/**
	 * Draws the w x h region at (imgX, imgY) of img at (x, y). It narrows the clip to the target
	 * rectangle and offsets the whole image by (imgX, imgY), then restores the caller's clip.
	 */
	public final void drawImageClipped(GameImage img, int imgX, int imgY, int w, int h, int x, int y)
	{
		// look if the target is anyways inside the clip
	  
	  if (x + w < 0 || x > graphics.getClipX() + graphics.getClipWidth() ||
	      y + h < 0 || y > graphics.getClipY() + graphics.getClipHeight())
	     
	     // no -> so return
	     return;
	  
	  // ok, get the current settings
	  int x_old = graphics.getClipX();
	  int y_old = graphics.getClipY();
	  int w_old = graphics.getClipWidth();
	  int h_old = graphics.getClipHeight();
	  
	  boolean do_drawing = false;
	  int new_x = x;
	  int new_y = y;
	  
	  int cl_x = graphics.getClipX();
	  int cl_y = graphics.getClipY();
	  int cl_w = graphics.getClipWidth();
	  int cl_h = graphics.getClipHeight();
	  
	  int new_x1= x<cl_x ? cl_x : x; 
	  int new_y1= y<cl_y ? cl_y : y; 
	  // Cuts the width at the clip's right edge. Example: clip 0..240, x = 230, w = 20 gives 240 -
	  // 230 = 10 visible columns.
	  int new_x2= x+w > cl_x + cl_w ? cl_x + cl_w - x : w; 
	  int new_y2= y+h > cl_y + cl_h ? cl_y + cl_h - y : h; 
	  
	  new_x=new_x1;
	  new_y=new_y1;
	  // Removes the part left of the clip. Example: x = -5, cl_x = 0, w = 20 gives new_x = 0 and a
	  // width of 20 - 5 = 15.
	  new_x2-= (x<cl_x ? cl_x-x : 0);
	  new_y2-= (y<cl_y ? cl_y-y : 0);
	  
	  if (new_x2>0 && new_y2>0) 
	  { 
	  	// at least some part of the image
	  	// is visible -> so set the new clip region and draw it
		graphics.setClip(new_x, new_y, new_x2, new_y2);
		do_drawing = true;
	   }
	  
	  if (do_drawing)
	  {
		// now draw the image
		drawImage(img, x - imgX, y - imgY, Graphics.TOP | Graphics.LEFT);
	  }
	
	  // restore old clip region
	  graphics.setClip(x_old, y_old, w_old, h_old);		
	}

	public final void drawText(String text, int x, int y, int anchor)
	{
		if (text==null) return;
		
		if (font.isBitmap())
			font.bitmapFont.drawText(this, text, x, y, anchor);
		else
		{
			if (LightDetector.isPlatform(32) ||
		    	LightDetector.isPlatform(16))
		    	
		    	text = TextUtil.transform(text);

			graphics.drawString(text, x, y, anchor);
		}
	}

	public final void fillRect(int x, int y, int w, int h)
	{
		graphics.fillRect(x, y, w, h);
	}

	public final void translate(int dx, int dy)
	{
		graphics.translate(dx, dy);
		
		// Running totals mirror the cumulative offset that Graphics.translate applies.
		translateX += dx;
		translateY += dy;
	}
	
	public final void setFont(TextFont font)
	{
		// A null font falls back to the default. Bitmap fonts, or fonts without a platform font,
		// leave the Graphics font unchanged; drawText then renders them through bitmapFont.
		this.font = (font == null) ? TextFont.getDefault() : font;		

		if (this.font == null || this.font.isBitmap() || this.font.font == null)
			return;
		
		try 
		{
			graphics.setFont(this.font.font);
		}
		catch (Exception e) { }
	}
	
	public final void setColor(int color)
	{
		graphics.setColor(color);
	}
	
	public final int getColor()
	{
		return graphics.getColor();
	}
	
	public final int getClipX()
	{
		return graphics.getClipX();
	}
	
	public final int getClipY()
	{
		return graphics.getClipY();
	}
	
	public final int getClipWidth()
	{
		return graphics.getClipWidth();
	}

	public final int getClipHeight()
	{
		return graphics.getClipHeight();
	}
	
	public final void setClip(int x, int y, int w, int h)
	{
		graphics.setClip(x, y, w, h);
	}
	
	public final void clipRect(int x, int y, int w, int h)
	{
		graphics.clipRect(x, y, w, h);
	}

	private GfxContext()
	{
	}
}
