/*
 * Helpers for simple animation: an easing step that covers about a third of the gap on each call,
 * a sleep that reports interruption instead of throwing, and four lazily loaded frame images drawn
 * by index.
 */
package unnamed;

public final class AnimUtil
{
	private static GameImage[]		frames;

	static 
	{
		frames = null;
	}

	public static final int approach(final int current, final int target, int stepWidth)
	{
		if (target == current)
		{
			return current;
		}
		
		final int divisor = 3;
		// The step is (gap + 3) / 3 toward target; for example, current 0 and target 10 give step
		// 4 and a result of 4.
		int step = (target > current) ? (target - current + divisor) / divisor : -1 * ((current - target + divisor) / divisor);

		if (step == 0 && target != current)
		{
			step = (current > target) ? -1 : 1;
		}

		return current + step;
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public static void loadFrames()
	{
		frames = new GameImage[4];

		for (int i = 0; i < frames.length; i++)
		{
			try
			{
				frames[i] = GameImage.loadImage("/f" + i + ".png");
			}
			catch (Exception e)
			{
			}
		}
	}

	public static void drawFrame(GfxContext ctx, int index)
	{
		if (frames == null)
		{
			loadFrames();
		}

		// Index 5 and up blanks the screen black, 1 to 4 draws frames[index - 1] at the origin,
		// and 0 or below draws nothing.
		if (index >= 5)
		{
			ctx.setColor(Colors.BLACK);
			ctx.fillRect(0, 0, GameCanvas.screenWidth(), GameCanvas.screenHeight());
		}
		else
		{
			if (index > 0)
			{
				final GameImage image = frames[index - 1];
				ctx.drawImage(image, 0, 0, 0);
			}
		}
	}
}
