/*
 * Lets a tween engine animate a GLPlayerView by exchanging camera and model values through a float
 * array, with the tween type choosing which values. getValues and setValues delegate to
 * getViewValues and setViewValues, which use the same slot order per type against view.gesture and
 * view.model. getViewValues returns how many slots it filled. A null view or model gives zero
 * values and no change. A type without a case, such as TYPE_RESERVED_5, does the same.
 */
package com.player.listener;

import aurelienribon.tweenengine.TweenAccessor;

import com.player.panoplayer.GLPlayerView;

public class GLPlayerTweenAccessor implements TweenAccessor<GLPlayerView>
{

	public static final int	TYPE_FOVY				= 1;
	public static final int	TYPE_FOVY_MODEL			= 2;
	public static final int	TYPE_PITCH_MODEL		= 3;
	public static final int	TYPE_VIEW_MODEL			= 4;
	public static final int	TYPE_RESERVED_5			= 5;
	public static final int	TYPE_VIEW_MODEL_D		= 6;
	public static final int	TYPE_POSITION			= 7;
	public static final int	TYPE_PITCH				= 8;
	public static final int	TYPE_YAW				= 9;

	public GLPlayerTweenAccessor()
	{

	}

	@Override
	public int getValues(GLPlayerView target, int tweenType, float[] returnValues)
	{
		return this.getViewValues(target, tweenType, returnValues);
	}

	@Override
	public void setValues(GLPlayerView target, int tweenType, float[] newValues)
	{
		this.setViewValues(target, tweenType, newValues);
	}

	/**
	 * The array must hold at least the returned count, up to five slots for TYPE_VIEW_MODEL_D.
	 * Pitch is read as Euler component 1 but written back through setPitch.
	 */
	public int getViewValues(GLPlayerView view, int tweenType, float[] returnValues)
	{
		if (view == null || view.model == null)
		{
			return 0;
		}

		switch (tweenType)
		{
			case TYPE_FOVY:
			{
				returnValues[0] = view.gesture.getFovy();
				return 1;
			}
			case TYPE_FOVY_MODEL:
			{
				returnValues[0] = view.gesture.getFovy();
				returnValues[1] = view.model.viewTransition;
				return 2;
			}
			case TYPE_PITCH_MODEL:
			{
				returnValues[0] = view.gesture.getEuler()[1];
				returnValues[1] = view.model.viewTransition;
				return 2;
			}
			case TYPE_VIEW_MODEL:
			{
				returnValues[0] = view.gesture.getFovy();
				returnValues[1] = view.gesture.getEuler()[1];
				returnValues[2] = view.gesture.getEuler()[2];
				returnValues[3] = view.model.viewTransition;
				return 4;
			}
			case TYPE_VIEW_MODEL_D:
			{
				returnValues[0] = view.gesture.getFovy();
				returnValues[1] = view.gesture.getEuler()[1];
				returnValues[2] = view.gesture.getEuler()[2];
				returnValues[3] = view.model.viewTransition;
				returnValues[4] = view.model.viewDepth;
				return 5;
			}
			case TYPE_POSITION:
			{
				returnValues[0] = view.model.positionX;
				returnValues[1] = view.model.positionY;
				return 2;
			}
			case TYPE_PITCH:
			{
				returnValues[0] = view.gesture.pitch;
				return 1;
			}
			case TYPE_YAW:
			{
				returnValues[0] = view.gesture.yaw;
				return 1;
			}
		}

		return 0;
	}

	public void setViewValues(GLPlayerView view, int tweenType, float[] newValues)
	{
		if (view == null || view.model == null)
		{
			return;
		}

		switch (tweenType)
		{
			case TYPE_FOVY:
			{
				view.gesture.setFovy(newValues[0]);
				break;
			}
			case TYPE_FOVY_MODEL:
			{
				view.gesture.setFovy(newValues[0]);
				view.model.viewTransition = newValues[1];
				break;
			}
			case TYPE_PITCH_MODEL:
			{
				view.gesture.setPitch(newValues[0]);
				view.model.viewTransition = newValues[1];
				break;
			}
			// Pitch and yaw are written to both the gesture controller and the model, so the two
			// stay equal after each tween step.
			case TYPE_VIEW_MODEL:
			{
				view.gesture.setFovy(newValues[0]);
				view.gesture.setPitch(newValues[1]);
				view.model.pitch = newValues[1];
				view.gesture.yaw = newValues[2];
				view.model.yaw = newValues[2];
				view.model.viewTransition = newValues[3];
				break;
			}
			case TYPE_VIEW_MODEL_D:
			{
				view.gesture.setFovy(newValues[0]);
				view.gesture.setPitch(newValues[1]);
				view.model.pitch = newValues[1];
				view.gesture.yaw = newValues[2];
				view.model.yaw = newValues[2];
				view.model.viewTransition = newValues[3];
				view.model.viewDepth = newValues[4];
				break;
			}
			case TYPE_POSITION:
			{
				view.model.positionX = newValues[0];
				view.model.positionY = newValues[1];
				break;
			}
			// TYPE_PITCH and TYPE_YAW change only the gesture fields, leaving the model's pitch
			// and yaw as they were.
			case TYPE_PITCH:
			{
				view.gesture.pitch = newValues[0];
				break;
			}
			case TYPE_YAW:
			{
				view.gesture.yaw = newValues[0];
				break;
			}
		}
		return;
	}

}
