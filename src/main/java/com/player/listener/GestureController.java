/*
 * Holds the touch-driven view state (scale, yaw and pitch) together with the drag or zoom mode and
 * last pointer data that its TouchListener reads and updates between events.
 */
package com.player.listener;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class GestureController
{
	public float			scale			= 1.0f;
	public float			yaw				= 0.0f;
	public float			pitch			= 0f;
	private final int		MODE_NONE		= 0;
	private final int		MODE_DRAG		= 1;
	private final int		MODE_ZOOM		= 2;
	float					lastX;
	float					lastY;
	int						mode			= MODE_NONE;

	float					lastSpacing		= 0;
	private View.OnTouchListener touchListener	= new TouchListener(this);
	Context					context;

	public GestureController(Context context)
	{
		this.context = context;
	}

	final void reset()
	{
		lastSpacing = 0;
		lastX = 0;
		lastY = 0;
		mode = MODE_NONE;
	}

	/**
	 * Uses pointers 0 and 1, so the event must carry at least two.
	 */
	final float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Scale moves by the change in pinch spacing over the screen diagonal, times five, then is
	 * clamped to [0.5, 3]. On 1080x1920 the diagonal is about 2203, so a 100-pixel spread adds
	 * about 0.23.
	 */
	final void zoom(float spacing, float lastSpacing)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float screenWidth = dm.widthPixels;
		float screenHeight = dm.heightPixels;

		float distance = spacing - lastSpacing;
		double diagonal = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
		scale += distance * 2.5f / diagonal * 2.0;
		if (scale > 3.0f)
			scale = 3.0f;
		else if (scale < 0.5)
			scale = 0.5f;
	}

	public View.OnTouchListener getOnTouchListener()
	{
		return touchListener;
	}

}
