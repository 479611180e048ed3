/*
 * Turns touch events into GestureController state: a one-finger drag moves yaw and pitch, and a
 * two-finger pinch changes scale. A change in pointer count resets the controller, so the next
 * move starts the new mode from fresh positions. The position is stored after every event, so each
 * drag step uses the distance since the previous event.
 */
package com.player.listener;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener
{
	final GestureController controller;

	TouchListener(GestureController GestureController)
	{
		this.controller = GestureController;
	}

	// mode values: 0 none, 1 drag, 2 zoom
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int num = event.getPointerCount();
		// 滑动模式切换
		if ((num == 1) && (controller.mode != 1))
		{
			controller.reset();
			controller.lastX = event.getX();
			controller.lastY = event.getY();
		}
		else if ((num > 1) && (controller.mode != 2))
		{
			controller.reset();
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
			controller.reset();
			break;
		case MotionEvent.ACTION_MOVE:
			if (num == 1)
			{
				if (controller.mode == 0)
				{
					controller.mode = 1;
					controller.lastX = event.getX();
					controller.lastY = event.getY();
				}
				else
				{
					float x = event.getX();
					float y = event.getY();
					// At 0.0025 per pixel a 100-pixel drag adds 0.25 to yaw. Both angles are
					// clamped to ±0.8, and pitch stays zero unless scale exceeds 1.3.
					float dx = x - controller.lastX;
					float dy = y - controller.lastY;
					// change yaw and pitch
					controller.yaw += dx * 0.0025;
					if (controller.yaw > 0.8f)
						controller.yaw = 0.8f;
					if (controller.yaw < -0.8f)
						controller.yaw = -0.8f;
					// 缩放较小时 pitch 归零
					if(controller.scale>1.3f)controller.pitch -= dy * 0.0025;
					else controller.pitch = 0.0f;
					if (controller.pitch > 0.8f)
						controller.pitch = 0.8f;
					if (controller.pitch < -0.8f)
						controller.pitch = -0.8f;
				}
			}
			else if (controller.mode == 0)
			{
				controller.mode = 2;
				controller.lastSpacing = controller.spacing(event);
			}
			else
			{
				float newSpacing = controller.spacing(event);
				// Changes of 2 pixels or less do not zoom, but lastSpacing still advances, so such
				// small steps are dropped rather than accumulated.
				if (Math.abs(newSpacing - controller.lastSpacing) > 2)
				{
					controller.zoom(newSpacing, controller.lastSpacing);
				}
				controller.lastSpacing = newSpacing;
			}
			break;
		}
		controller.lastX = event.getX();
		controller.lastY = event.getY();
		// Returning true consumes every event, so the rest of the gesture keeps coming here.
		return true;
	}
}
