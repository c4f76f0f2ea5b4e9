package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Game engine's canvas base class.
 */
public abstract class BaseCanvas extends ScalableCanvas
{
	protected BaseCanvas()
	{
	}
	
	protected BaseCanvas(int width, int height)
	{
		super(width, height);
	}

	public boolean isDoubleBuffered()
	{
		return super.isDoubleBuffered();
	}
	
	public boolean hasPointerEvents()
	{
		return super.hasPointerEvents();
	}
	
	public boolean hasPointerMotionEvents()
	{
		return super.hasPointerMotionEvents();
	}
	
	public boolean hasRepeatEvents()
	{
		return super.hasRepeatEvents();
	}
	
	/**
	 * Soft keys -7, -6 and -5 map to LightDetector codes before the platform lookup.
	 */
	public int getKeyCode(final int code)
	{
		switch (code)
		{
		case -7:
			return LightDetector.softKeyRight;
		
		case -6:
			return LightDetector.softKeyLeft;
			
		case -5:
			return LightDetector.selectKey;
		}
		
		// The platform throws for game actions it does not know; those yield 0 instead.
		try
		{
			return super.getKeyCode(code);
		}
		catch (IllegalArgumentException ex)
		{
			// on error, return null key
			return 0;
		}
	}
	
	public String getKeyName(final int keyCode)
	{
		return super.getKeyName(keyCode);
	}
	
	/**
	 * Reverse mapping of getKeyCode. Both softKeyRight and softKeyRightAlt give -7, and noKey gives
	 * Integer.MIN_VALUE.
	 */
	public int getGameAction(final int keyCode)
	{
		if (keyCode == LightDetector.softKeyLeft)
			return -6;
			
		if (keyCode == LightDetector.softKeyRight)
			return -7;
			
		if (keyCode == LightDetector.softKeyRightAlt)
			return -7;
			
		if (keyCode == LightDetector.clearKey)
			return -8;
			
		if (keyCode == LightDetector.selectKey)
			return -5;
			
		if (keyCode == LightDetector.noKey)
			return Integer.MIN_VALUE;
		
		// digit keys '0'..'9' are passed through
		if (keyCode >= 48 && keyCode <= 57)
			return keyCode;
		
		return super.getGameAction(keyCode);
	}
	
	/**
	 * Event handler for key press events.
	 */
	protected void keyPressed(final int keyCode)
	{
	}

	/**
	 * Event handler for key repeat events.
	 */
	protected void keyRepeated(final int keyCode)
	{
		return;
	}

	/**
	 * Event handler for key release events.
	 */
	protected void keyReleased(final int keyCode)
	{
		return;
	}

	/**
	 * Event handler for pointer press events.
	 */
	protected void pointerPressed(final int x, final int y)
	{
		return;
	}

	/**
	 * Event handler for pointer release events.
	 */
	protected void pointerReleased(final int x, final int y)
	{
		return;
	}
	
	/**
	 * Event handler for pointer drag events.
	 */
	protected void pointerDragged(final int x, final int y)
	{
		return ;
	}
	
	/**
	 * Call-back fired when this canvas becomes visible.
	 */
	protected void showNotify()
	{
		// Re-reads the screen size each time the canvas is shown.
		sizeChanged(ScalableCanvas.getScreenWidth(), ScalableCanvas.getScreenHeight());
	}
	
	/**
	 * Call-back fired when this canvas is hidden.
	 */
	protected void hideNotify()
	{
	}
	
	/**
	 * Draws the canvas content.
	 */
	protected abstract void render(GfxContext ctx);
	
	protected void sizeChanged(final int w, final int h)
	{
		int swidth = screenWidth;
		int sheight = screenHeight;

		// Switching between 240x320 and 800x352 sets the new size explicitly. A 240x320 to 320x240
		// rotation swaps the stored dimensions, and any other size is taken as reported.
		if (w == 800 && swidth == 240 && h == 352 && sheight == 320)
		{
			setScreenSize(800, 352);
		} 
		else if (w == 240 && swidth == 800 && h == 320 && sheight == 352)
		{
			setScreenSize(240, 320);
		} 
		else if (w == 240 && swidth == 320 && h == 320 && sheight == 240)
		{
			swapSize();
		} 
		else if (w == 320 && swidth == 240 && h == 240 && sheight == 320)
		{
			swapSize();
		} 
		else
		{
			setScreenSize(w, h);
		}

		repaint();
	}

	protected final void paint(Graphics g)
	{
		// Each paint reuses the singleton context, bound again to this paint's Graphics.
		final GfxContext ctx = GfxContext.getInstance(g);

		render(ctx);
	}
}
