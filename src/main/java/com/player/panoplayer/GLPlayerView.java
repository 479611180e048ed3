/*
 * Renders a panorama model into a GLSurfaceView and keeps its view angles in sync with touch, gyro
 * and tween input. Other threads queue RenderTask objects on events; onDrawFrame runs them on the
 * GL thread, advances the tween manager, then clampViewAngles limits the angles held by gesture to
 * the ViewData bounds and copies them into model before drawing. setMode must come before
 * setImageViewData, which writes into model, and onSurfaceChanged sets the size and viewport that
 * the projection helpers use. The calWinPoint and calDegByWinPoint helpers use GLU to map between
 * look-at angles and window pixels, for the whole view or for one eye's half.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.player.listener.GestureController;
import com.player.listener.PlayerViewListener;
import com.player.listener.RenderTask;
import com.player.listener.SphereMath;
import com.player.render.BaseRenderer;
import com.player.render.FlatPanoModel;
import com.player.render.PanoModel;
import com.player.render.TextureSphere;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.ImageViewData;
import com.player.renderer.PanoPlayerSurfaceView;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPlayerView
		implements GLSurfaceView.Renderer, TweenCallback, PlayerViewListener, PanoPlayerSurfaceView.GLSurfaceViewEvent {
	private final static String TAG = GLPlayerView.class.getSimpleName();
	protected PanoPlayerSurfaceView panoView;
	protected int width;
	protected int height;
	public PanoModel model;
	/**
	 * Tasks may be added from any thread and are run in FIFO order on the GL thread at the start
	 * of the next onDrawFrame.
	 */
	public List<RenderTask> events = Collections.synchronizedList(new ArrayList<RenderTask>());
	public GradAnimation animation = null;
	public GLGesture gesture;
	protected ViewMode player_viewmodel;
	protected Context context;
	final float fov = 3.0f;
	private static final float M_PI = 3.1415926535897932384626433832795f;

	/**
	 * Half pi, used as the pitch limit in clampViewAngles and as the yaw offset added in
	 * calWinPointByDeg and its per-eye variants.
	 */
	private static float M_PI_2 = M_PI / 2.0f;
	/**
	 * Passed to model.setZoom on every frame by clampViewAngles, so setWideScale takes effect on
	 * the next frame.
	 */
	float modelscale = 1.0f;
	private PlayerClearColor playerClearColor;
	int[] pboIds = new int[1];

	public GLPlayerView(PanoPlayerSurfaceView panoView, Context context) {
		this.panoView = panoView;
		this.context = context;
		initPlayer();
	}

	protected void release() {

	}

	public enum ViewModeType {
				GLPLAYERRENDERMODELTYPE_DEFAULTEYE,

		/**
		 * 左眼
		 */
				GLPLAYERRENDERMODELTYPE_LEFTEYE,

		/**
		 * 右眼
		 */
				GLPLAYERRENDERMODELTYPE_RIGHTEYE,

	}

	/**
	 * Opaque black in ARGB, used when the view's background is not a ColorDrawable.
	 */
	int COLOR_CLEAN_DEF = 0xFF000000;

	protected PlayerClearColor getViewBgColor(View panoView) {
		Drawable background = panoView.getBackground();
		int colorInt = COLOR_CLEAN_DEF;
		if (background != null && background instanceof ColorDrawable) {
			colorInt = ((ColorDrawable) background).getColor();
		}
		return toPlayerClearColor(colorInt);
	}

	public void setPlayerGLClearColor(PlayerClearColor playerClearColor) {
		if (playerClearColor != null) {
			this.playerClearColor = playerClearColor;
		}
	}

	/**
	 * glClearColor takes floats from 0 to 1, so each channel that PlayerClearColor stores is
	 * scaled by 1/255 here.
	 */
	private PlayerClearColor toPlayerClearColor(int color) {
		PlayerClearColor playerClearColor = new PlayerClearColor(color);
		playerClearColor.alpha /= 255.0f;
		playerClearColor.blue /= 255.0f;
		playerClearColor.green /= 255.0f;
		playerClearColor.red /= 255.0f;
		return playerClearColor;
	}

	/**
	 * The clear color is read from the view's background once, at construction. GLGesture becomes
	 * the first touch listener, and flatTouch is made ready for the line-flat mode, which swaps
	 * the listener later.
	 */
	protected void initPlayer() {
		model = null;
		player_viewmodel = null;
		panoView.setGLSurfaceViewEvent(this);
		playerClearColor = getViewBgColor(panoView);
		gesture = new GLGesture(context, this);
		panoView.setOnTouchListener(gesture);
		flatTouch = new GestureController(context);
		animation = new GradAnimation(this);
	}

	public PanoPlayerSurfaceView getPanoView() {
		return panoView;
	}

	public Context getContext() {
		return context;
	}

	public void setAnimationDuration(float duration) {
		if (animation != null) {
			animation.setDuration(duration);
		}
	}

	/**
	 * Only logs a problem and never stops the frame.
	 */
	private void checkGLSurfaceVisible() {
		if (panoView != null) {
			GLSurfaceView glSurfaceView = panoView.getGLSurfaceView();
			if (glSurfaceView != null) {
				if (glSurfaceView.getVisibility() != View.VISIBLE) {
					Log.e(TAG, "GLSurfaceView 不可见或被移除");
				}
			} else {
				Log.e(TAG, "GLSurfaceView is null !!!");
			}
		}
	}

	/**
	 * Each buffer holds one GL object name, and a value of zero means nothing has been created
	 * yet.
	 */
	public IntBuffer movieFramebuffer = IntBuffer.allocate(1);
	public IntBuffer movieRenderbuffer = IntBuffer.allocate(1);

	/**
	 * Must run on the GL thread with the context current, after onSurfaceChanged, because storage
	 * is sized from width and height. It leaves the new framebuffer bound and attaches only an
	 * RGB565 color buffer with no depth. An incomplete status is only logged.
	 */
	public void createDataFBO() {
		GLES20.glGenFramebuffers(1, this.movieFramebuffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.movieFramebuffer.get(0));

		GLES20.glGenRenderbuffers(1, this.movieRenderbuffer);
		GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.movieRenderbuffer.get(0));
		GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGB565, this.width, this.height);
		GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, this.movieRenderbuffer.get(0));

		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Log.e(TAG, "Incomplete filter FBO: " + status);
		}
	}

	/**
	 * Names are reset to zero after deletion, so calling this again or before createDataFBO
	 * deletes nothing.
	 */
	public void destroyDataFBO() {
		if (0 != movieFramebuffer.get(0)) {
			GLES20.glDeleteFramebuffers(1, movieFramebuffer);
			movieFramebuffer.put(0, 0);
		}
		if (0 != movieRenderbuffer.get(0)) {
			GLES20.glDeleteRenderbuffers(1, movieRenderbuffer);
			movieRenderbuffer.put(0, 0);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.e(TAG, "onSurfaceCreated");
		// Depth and stencil tests stay off, so draw order alone decides what ends up on screen.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_STENCIL_TEST);
		GLES20.glClearColor(playerClearColor.red, playerClearColor.green, playerClearColor.blue, playerClearColor.alpha);
	}

	/**
	 * Holds a viewport as {x, y, width, height}, not a matrix. It is set only in onSurfaceChanged
	 * and is passed to calWinPoint by calWinPointByDeg.
	 */
	public int[] viewMatrix;

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		Log.e(TAG, "onSurfaceChanged-->width" + width + ",height" + height);
		viewMatrix = new int[]{0, 0, width, height};
		GLES20.glClearColor(playerClearColor.red, playerClearColor.green, playerClearColor.blue, playerClearColor.alpha);
	}

	/**
	 * Steps run in a fixed order: drain the queued tasks, advance the tweens, clamp and copy the
	 * angles, clear, then draw. A task runs outside the lock, so it can queue more tasks, and the
	 * loop runs those in the same frame until the list is empty.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		checkGLSurfaceVisible();
		while (true) {
			RenderTask task;
			synchronized (events) {
				if (events.isEmpty()) {
					break;
				}
				task = events.remove(0);
			}
			task.run();
		}
		if (this.animation.manager != null) {
			// The tween manager is advanced by a fixed 20 on each frame rather than by elapsed
			// time, so animation speed follows the frame rate.
			animation.manager.update(20);
		}
		clampViewAngles();
		GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// The color set here only affects the next glClear. The first frame uses the color already
		// set in onSurfaceCreated or onSurfaceChanged.
		GLES20.glClearColor(playerClearColor.red, playerClearColor.green, playerClearColor.blue, playerClearColor.alpha);
		draw();
	}

	/**
	 * With no model, nothing is drawn and only the cleared background shows.
	 */
	protected void draw() {
		if (model != null) {
			GLES20.glUseProgram(model.getProgramHandle());
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			model.draw();
		}
	}

	public void setZoomEnable(boolean enable) {
		gesture.setZoomEnable(enable);
	}

	public void setOnClickPanoViewListener(GLGesture.ClickPanoViewListener clickPanoViewListener) {
		gesture.setOnClickPanoViewListener(clickPanoViewListener);
	}

	public void setOnLongClickPanoViewListener(GLGesture.LongClickPanoViewListener longClickPanoViewListener) {
		gesture.setOnLongClickPanoViewListener(longClickPanoViewListener);
	}

	public void setGestureEnable(boolean enable) {
		gesture.setGestureEnable(enable);
	}

	/**
	 * Keeps ViewData's flag in step with the gesture, so both read the same gyro state.
	 */
	public void setGyroEnable(boolean gyroEnable) {
		if (ViewData != null) {
			ViewData.gyroEnable = gyroEnable;
		}
		gesture.setGyroEnable(gyroEnable);
	}

	public boolean getGyroEnable() {
		return gesture.getGyroEnable();
	}

	/**
	 * The screenshot is taken inside a queued task, so it runs on the GL thread at the start of
	 * the next frame, before that frame is cleared. The callback is also called on that thread.
	 * model must be non-null by the time the task runs.
	 */
	public void getScreenShot(final IScreenShot iScreenShot) {
		events.add(new RenderTask() {
			@Override
			public void run() {
				iScreenShot.onSuccess(
						BitmapUtil.createBitmapFromGLSurface(
								width / 2,
								height / 2,
								model.getProgramHandle(),
								width,
								height
						)
				);
			}
		});
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * v must be non-null, because it is given a back reference to this view right away.
	 */
	public void setMode(PanoModel v) {
		this.model = v;
		this.model.setPlayerView(this);
	}

	public ViewMode getViewMode() {
		if (model != null) {
			return model.viewMode;
		} else {
			return null;
		}
	}

	public void setXOffset(float v) {
		if (model != null) {
			model.setPanX(v);
		}
	}

	public void setYOffset(float v) {
		if (model != null) {
			model.setPanY(v);
		}
	}

	/**
	 * Only stored here; clampViewAngles applies it to the model on the next frame.
	 */
	public void setWideScale(float scale) {
		this.modelscale = scale;
	}

	/**
	 * Without a model no animation starts, so these calls have no effect before setMode.
	 */
	public void setAnimaXYOffset(float xoffset, float yoffset, int animaCount) {
		if (model == null) {
			return;
		}
		animation.SetxyAnimation(xoffset, yoffset, animaCount);
	}

	public void setAnimapitch(float pitch) {
		if (model == null) {
			return;
		}
		animation.SetpitchAnimation(pitch);

	}

	public void setAnimayaw(float yaw) {
		if (model == null) {
			return;
		}
		animation.SetyawAnimation(yaw);
	}

	/**
	 * Fisheye zoom for cameras with rz of -90 or -180. While fovy is at most 50 the gesture fov
	 * moves by a tenth of pinchDelta, for example pinchDelta 20 adds 2 degrees, and a shrinking fov is
	 * held at fovmin. Above 50 a tween runs instead. A pinchDelta of zero does nothing.
	 */
	public void setfisheyeAnimationViewMode(float pinchDelta) {
		if (model == null) {
			return;
		}
		if (model.image.rz == -90) {
			if (pinchDelta > 0) {
				if (gesture.getFovy() <= 50) {
					gesture.setFovy(gesture.getFovy() + pinchDelta * 0.1f);
				} else {
					// A zoom-in past 50 degrees starts a tween toward ViewData.fov. Setting
					// animating makes clampViewAngles stop copying gesture angles into the model
					// until onEvent sees the tween's COMPLETE event.
					animation.SetfisheyeAnimation(ViewData.fov, +0.0f, -90.0f, -1);
					model.animating = true;
				}
			} else if (pinchDelta < 0) {
				if (gesture.getFovy() <= 50) {
					gesture.setFovy(gesture.getFovy() + pinchDelta * 0.1f);
					if (gesture.getFovy() < ViewData.fovmin) {
						gesture.setFovy(ViewData.fovmin);
					}
				} else {
					animation.SetfisheyeAnimation(50.0f, 0.0f, -90.0f, -0.2f);
					model.animating = true;
				}
			}
		} else if (model.image.rz == -180) {
			if (pinchDelta > 0) {
				if (gesture.getFovy() <= 50) {
					gesture.setFovy(gesture.getFovy() + pinchDelta * 0.1f);
				} else {
					animation.SetfisheyeAnimation(ViewData.fov, -90, 180, 0.9f);
					model.animating = true;
				}
			} else if (pinchDelta < 0) {
				if (gesture.getFovy() <= 50) {
					gesture.setFovy(gesture.getFovy() + pinchDelta * 0.1f);
					if (gesture.getFovy() < ViewData.fovmin) {
						gesture.setFovy(ViewData.fovmin);
					}
				} else {
					animation.SetfisheyeAnimation(50.0f, -15, 180, 0.9f);
					model.animating = true;
				}
			}
		}
	}

	/**
	 * Works like setViewMode but also starts a tween and sets animating. model.viewMode first gets
	 * v as given, before the substitutions below. clampViewAngles then writes the substituted
	 * player_viewmodel into the model on the next frame. For example, a TextureSphere asked for
	 * VIEWMODE_FISHEYE holds fisheye for one frame, then WIDE_ANGLE.
	 */
	public void setAnimationViewMode(ViewMode v, float fov, float pitch, float yaw, float transition, float depth) {
		if (v == null || model == null) {
			return;
		}
		animation.SetAnimation(v, fov, pitch, yaw, transition, depth);
		this.player_viewmodel = v;
		if (model != null) {
			model.animating = true;
			model.viewMode = player_viewmodel;
		}
		// Flat models never use line-flat, so for them the flatTouch listener below is never
		// installed.
		if (model instanceof FlatPanoModel) {
			if (player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
				player_viewmodel = ViewMode.VIEWMODE_DEF;
			}
		}
		if (model instanceof TextureSphere) {
			if (player_viewmodel != ViewMode.VIEWMODEL_WIDE_ANGLE) {
				player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}
		}
		// Line-flat uses the GestureController's own touch handling; every other mode puts
		// GLGesture back as the listener.
		if (player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
			if (flatTouch == null) {
				flatTouch = new GestureController(context);
			}
			panoView.setOnTouchListener(flatTouch.getOnTouchListener());
		} else {
			panoView.setOnTouchListener(gesture);
		}
	}

	/**
	 * Clearing animating lets the next frame copy the gesture angles into the model immediately.
	 */
	public void setViewMode(ViewMode v) {
		if (v == null || model == null) {
			return;
		}
		this.player_viewmodel = v;
		if (model != null) {
			model.animating = false;
			model.viewMode = player_viewmodel;
		}
		if (model instanceof FlatPanoModel) {
			if (player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
				player_viewmodel = ViewMode.VIEWMODE_DEF;
			}
		}
		if (model instanceof TextureSphere) {
			if (player_viewmodel != ViewMode.VIEWMODEL_WIDE_ANGLE) {
				player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}
		}
		if (player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
			if (flatTouch == null) {
				flatTouch = new GestureController(context);
			}
			panoView.setOnTouchListener(flatTouch.getOnTouchListener());
		} else {
			panoView.setOnTouchListener(gesture);
		}
	}

	/**
	 * Runs on every frame before draw. Without ViewData it returns early, so the model then gets
	 * no angles, size, zoom or fov updates. Yaw is checked with <= against the hlookatmax bound
	 * and >= against the hlookatmin bound, the reverse of the pitch checks. A bound of exactly 180
	 * or -180 turns that side's clamp off.
	 */
	private void clampViewAngles() {
		if (ViewData == null) {
			return;
		}
		// The sum of gyro pitch and gesture pitch is held within plus or minus half pi. For
		// example, gyroEuler[1] = 1.0 and pitch = 0.8 give 1.8, which is over 1.5708, so pitch
		// becomes 0.5708.
		if (gesture.gyroEuler[1] + gesture.pitch > M_PI_2) {
			gesture.pitch = M_PI_2 - gesture.gyroEuler[1];
		}
		if (gesture.gyroEuler[1] + gesture.pitch < -M_PI_2) {
			gesture.pitch = -M_PI_2 - gesture.gyroEuler[1];
		}

		if (gesture.pitch >= SphereMath.pitchFromDegrees(ViewData.vlookatmax)) {
			gesture.pitch = SphereMath.pitchFromDegrees(ViewData.vlookatmax);
		}
		if (gesture.pitch <= SphereMath.pitchFromDegrees(ViewData.vlookatmin)) {
			gesture.pitch = SphereMath.pitchFromDegrees(ViewData.vlookatmin);
		}
		if (gesture.yaw <= SphereMath.yawFromDegrees(ViewData.hlookatmax)) {
			if (ViewData.hlookatmax != 180.0f) {
				gesture.yaw = SphereMath.yawFromDegrees(ViewData.hlookatmax);
			}
		}
		if (gesture.yaw >= SphereMath.yawFromDegrees(ViewData.hlookatmin)) {
			if (ViewData.hlookatmin != -180.0f) {
				gesture.yaw = SphereMath.yawFromDegrees(ViewData.hlookatmin);
			}
		}
		// Java's % keeps the sign, so yaw stays in the open range from -2π to 2π. For example,
		// -7.0 becomes about -0.717.
		gesture.yaw = (float) (gesture.yaw % (2 * Math.PI));
		// Read after the gesture angles are clamped. Index 1 is used as pitch and index 2 as yaw
		// below.
		float[] vec = gesture.getEuler();

		// The defovmax limit applies only in the default mode.
		if (player_viewmodel == ViewMode.VIEWMODE_DEF) {
			if (gesture.getFovy() > ViewData.defovmax) {
				gesture.setFovy(ViewData.defovmax);
			}
		}

		// Captured after the defovmax clamp and written to model.fovy at the end, even while a
		// tween is running.
		float fovy = gesture.getFovy();
		if (model != null) {
			// Flat models are moved from plane and line-flat modes back to the default mode on
			// every frame.
			if (model instanceof FlatPanoModel) {
				if (player_viewmodel == ViewMode.VIEWMODE_PLANE || player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
					player_viewmodel = ViewMode.VIEWMODE_DEF;
				}
			}
			// A 360 device fisheye at the default fov locks the view: pitch goes to 0 for rz of
			// -90 or to -half pi for rz of plus or minus 180, and yaw goes to the initial hlookat.
			// model.image is read before its null check, so it must be set.
			if (player_viewmodel == ViewMode.VIEWMODE_FISHEYE
					&& model.image.device == Image.DEVICE_SPHERE360
					&& model.image != null
					&& (model.image.rz == -90 || Math.abs(model.image.rz) == 180)
					&& model.fovy == ViewData.fov) {
				if (model.image.rz == -90) {
					model.pitch = gesture.pitch = 0.0f;
				} else if (Math.abs(model.image.rz) == 180) {
					model.pitch = gesture.pitch = -M_PI_2;
				}
				model.yaw = gesture.yaw = (float) (SphereMath.yawFromDegrees(ViewData.hlookat) % (2 * Math.PI));
			} else if (!model.animating) {
				model.yaw = vec[2];
				if (model.yaw <= SphereMath.yawFromDegrees(ViewData.hlookatmax)) {
					if (ViewData.hlookatmax != 180.0f) {
						model.yaw = SphereMath.yawFromDegrees(ViewData.hlookatmax);
					}
				}
				if (model.yaw >= SphereMath.yawFromDegrees(ViewData.hlookatmin)) {
					if (ViewData.hlookatmin != -180.0f) {
						model.yaw = SphereMath.yawFromDegrees(ViewData.hlookatmin);
					}
				}
				model.pitch = vec[1];
				if (model.pitch >= SphereMath.pitchFromDegrees(ViewData.vlookatmax)) {
					model.pitch = SphereMath.pitchFromDegrees(ViewData.vlookatmax);
				}
				if (model.pitch <= SphereMath.pitchFromDegrees(ViewData.vlookatmin)) {
					model.pitch = SphereMath.pitchFromDegrees(ViewData.vlookatmin);
				}
				// The flat-view controller's yaw, scale and pitch are passed through unclamped.
				if (flatTouch != null) {
					model.flatYaw = flatTouch.yaw;
					model.flatScale = flatTouch.scale;
					model.flatPitch = flatTouch.pitch;
				}
			}
			// Whenever a model exists, these fields are rewritten on every frame, including during
			// animation.
			model.roll = 0.0f;
			model.viewWidth = width;
			model.viewHeight = height;
			model.setZoom(modelscale);
			model.fovy = fovy;
			model.viewMode = player_viewmodel;
		}
	}

	public ViewMode getPlayer_viewmodel() {
		return player_viewmodel;
	}

	@Override
	public void onGLSurfaceViewPause() {

	}

	@Override
	public void onGLSurfaceViewResume() {

	}

	/**
	 * null until setImageViewData. clampViewAngles and the fisheye zoom both read its bounds and
	 * fov.
	 */
	ImageViewData ViewData;

	/**
	 * A finished tween clears animating, so gesture angles flow into the model again on the next
	 * frame.
	 */
	@Override
	public void onEvent(int eventType, BaseTween<?> baseTween) {
		if (model == null) {
			return;
		}
		if (eventType == TweenCallback.COMPLETE) {
			model.animating = false;
		}
	}

	@Override
	public void renderModeType(ViewModeType viewModeType) {
	}

	/**
	 * model must already be set, because it is written to without a check. vlookat is converted
	 * with Math.toRadians directly, while hlookat goes through yawFromDegrees and the modulo. Mode
	 * names are matched case-insensitively. An empty name picks the default mode only when no mode
	 * is set yet, and an empty or unknown name otherwise keeps the current mode. A TextureSphere
	 * always ends up in WIDE_ANGLE.
	 */
	public void setImageViewData(ImageViewData ViewData) {
		this.ViewData = ViewData;
		gesture.pitch = (float) Math.toRadians(ViewData.vlookat);
		gesture.yaw = (float) (SphereMath.yawFromDegrees(this.ViewData.hlookat) % (2 * Math.PI));
		model.vrFov = this.ViewData.vrfov;
		model.rightEye = this.ViewData.righteye;
		model.defaultFov = this.ViewData.fov;
		gesture.setFovy(this.ViewData.fov);
		gesture.setGyroEnable(ViewData.gyroEnable);
		if (TextUtils.isEmpty(ViewData.viewmode) && player_viewmodel == null) {
			player_viewmodel = ViewMode.VIEWMODE_DEF;
		} else {
			if ("default".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODE_DEF;
			} else if ("fisheye".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODE_FISHEYE;
			} else if ("vr".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODE_VR_HORIZONTAL;
			} else if ("vr_vertical".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODE_VR_VERTICAL;
			} else if ("flat".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODE_PLANE;
			} else if ("littleplanet".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODE_LITTLEPLANET;
			} else if ("sphere".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODEL_SPHERE;
			} else if ("lineflat".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODEL_LINEFLAT;
			} else if ("wideangle".equalsIgnoreCase(ViewData.viewmode)) {
				player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}
		}
		if (model != null) {
			if (model instanceof TextureSphere) {
				player_viewmodel = ViewMode.VIEWMODEL_WIDE_ANGLE;
			}
		}
		this.model.viewMode = player_viewmodel;

		if (player_viewmodel == ViewMode.VIEWMODEL_LINEFLAT) {
			if (flatTouch == null) {
				flatTouch = new GestureController(context);
			}
			panoView.setOnTouchListener(flatTouch.getOnTouchListener());
		} else {
			panoView.setOnTouchListener(gesture);
		}
	}

	/**
	 * hlookat is shifted by +π/2 before projection, so hlookat 0 becomes yaw π/2. Both coordinates
	 * set to Integer.MIN_VALUE mean the point is not on screen. viewMatrix is used as the
	 * viewport, so the full window is the target.
	 */
	public android.graphics.PointF calWinPointByDeg(float hlookatDeg, float vlookatDeg, int edgeX, int edgeY) {
		PanoModel model = this.model;
		if (model == null) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		float[] modelMatrix = model.getDefaultEyeMatrix();
		float[] projectionMatrix = this.model.getProjectionMatrix();
		if (modelMatrix == null || projectionMatrix == null) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		return calWinPoint((float) Math.toRadians(hlookatDeg) + M_PI_2, (float) Math.toRadians(vlookatDeg), modelMatrix, projectionMatrix, viewMatrix, edgeX, edgeY);
	}

	public android.graphics.PointF calWinPointByDegLeftEye(float hlookatDeg, float vlookatDeg, int edgeX, int edgeY) {
		PanoModel model = this.model;
		if (model == null) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		float[] modelMatrix = model.getLeftEyeMatrix();
		float[] projectionMatrix = this.model.getProjectionMatrix();
		if (modelMatrix == null || projectionMatrix == null) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}

		// The left eye's viewport is the left half of the model's view.
		int[] view = new int[]{0, 0, this.model.viewWidth / 2, this.model.viewHeight};

		return calWinPoint((float) Math.toRadians(hlookatDeg) + M_PI_2, (float) Math.toRadians(vlookatDeg), modelMatrix, projectionMatrix, view, edgeX, edgeY);
	}

	public android.graphics.PointF calWinPointByDegRightEye(float hlookatDeg, float vlookatDeg, int edgeX, int edgeY) {
		PanoModel model = this.model;
		if (model == null) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		float[] modelMatrix = model.getRightEyeMatrix();
		float[] projectionMatrix = this.model.getProjectionMatrix();
		if (modelMatrix == null || projectionMatrix == null) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}

		// The right eye's viewport starts at half width, and gluProject adds that offset, so x
		// comes back in full-window pixels.
		int[] view = new int[]{this.model.viewWidth / 2, 0, this.model.viewWidth / 2, this.model.viewHeight};

		float[] ypVec = {(float) Math.toRadians(hlookatDeg) + M_PI_2, (float) Math.toRadians(vlookatDeg)};
		float[] ascVector = SphereMath.toCartesian(ypVec);
		// The direction is scaled to a fixed distance of 3 before projection.
		float ascalar = 3.0f / (float) Math.sqrt(ascVector[0] * ascVector[0] + ascVector[1] * ascVector[1] + ascVector[2] * ascVector[2]);
		ascVector[0] *= ascalar;
		ascVector[1] *= ascalar;
		ascVector[2] *= ascalar;

		float[] winPos = new float[3];
		android.opengl.GLU.gluProject(ascVector[0], ascVector[1], ascVector[2], modelMatrix, 0, projectionMatrix, 0, view, 0, winPos, 0);
		// A depth outside (0, 1] means the point is behind the camera or outside the clip range.
		if (winPos[2] <= 0.0f || winPos[2] > 1.0f) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		// x is checked against the right half in window pixels. For width 2000 and edgeX 100,
		// view[2] is 1000 and x is accepted in [950, 2100). edgeX / 2 uses integer division.
		if (winPos[0] < view[2] - edgeX / 2
				|| winPos[0] >= view[2] * 2 + edgeX
				|| winPos[1] < -edgeY || winPos[1] >= view[3] + edgeY) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		// GL window y starts at the bottom, so it is flipped for Android's top-left origin. For a
		// height of 1000, a GL y of 0 becomes 999.
		return new android.graphics.PointF(winPos[0], view[3] - 1 - winPos[1]);
	}

	public android.graphics.PointF calWinPoint(float hlookatRad,
	                                           float vlookatRad,
	                                           float[] modelMatrix,
	                                           float[] projectionMatrix,
	                                           int[] view,
	                                           int edgeX,
	                                           int edgeY) {
		float[] ypVec = new float[]{hlookatRad, vlookatRad};
		float[] ascVector = SphereMath.toCartesian(ypVec);
		float ascalar = 3.0f / (float) Math.sqrt(ascVector[0] * ascVector[0] + ascVector[1] * ascVector[1] + ascVector[2] * ascVector[2]);
		ascVector[0] *= ascalar;
		ascVector[1] *= ascalar;
		ascVector[2] *= ascalar;
		float[] winPos = new float[3];

		android.opengl.GLU.gluProject(ascVector[0], ascVector[1], ascVector[2], modelMatrix, 0, projectionMatrix, 0, view, 0, winPos, 0);
		if (winPos[2] <= 0.0f || winPos[2] > 1.0f) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		// edgeX and edgeY widen the accepted area, so points slightly off-screen still return
		// coordinates.
		if (winPos[0] < -edgeX || winPos[0] >= view[2] + edgeX
				|| winPos[1] < -edgeY || winPos[1] >= view[3] + edgeY) {
			return new android.graphics.PointF(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		return new android.graphics.PointF(winPos[0], view[3] - 1 - winPos[1]);
	}

	public android.graphics.PointF calDegByWinPointX(float x, float y) {
		PanoModel model = this.model;
		if (model == null) {
			return new android.graphics.PointF(0, 0);
		}
		int[] view = new int[]{0, 0, width, height};
		float[] modelMatrix = model.getDefaultEyeMatrix();
		return calDegByWinPoint(x, y, view, modelMatrix);
	}

	public android.graphics.PointF calDegByWinPointXLeft(float x, float y) {
		PanoModel model = this.model;
		if (model == null) {
			return new android.graphics.PointF(0, 0);
		}
		int[] view = new int[]{0, 0, width / 2, height};
		float[] modelMatrix = model.getLeftEyeMatrix();
		return calDegByWinPoint(x, y, view, modelMatrix);
	}

	public android.graphics.PointF calDegByWinPointXRight(float x, float y) {
		PanoModel model = this.model;
		if (model == null) {
			return new android.graphics.PointF(0, 0);
		}
		int[] view = new int[]{width / 2, 0, width / 2, height};
		float[] modelMatrix = model.getRightEyeMatrix();
		return calDegByWinPoint(x, y, view, modelMatrix);
	}

	/**
	 * Inverse of calWinPoint. The flipped window point is unprojected at depth 0.7 to a point on
	 * the view ray, which SphereMath turns into a yaw and pitch in radians. It reads this.model
	 * directly, so model must be non-null. Missing matrices give (0, 0).
	 */
	public android.graphics.PointF calDegByWinPoint(float x, float y, int[] view, float[] modelMatrix) {
		float[] projectionMatrix = model.getProjectionMatrix();
		if (projectionMatrix == null || modelMatrix == null) {
			return new android.graphics.PointF(0, 0);
		}
		float[] ascVector = new float[4];
		android.opengl.GLU.gluUnProject(x, view[3] - 1 - y, 0.7f,
				modelMatrix, 0,
				projectionMatrix, 0,
				view, 0,
				ascVector, 0);
		float[] ypVec = SphereMath.toYawPitch(ascVector);
		return new android.graphics.PointF(ypVec[0], ypVec[1]);
	}

	/**
	 * The center x is width/2 for the whole view, width/4 for the left eye and 3·width/4 for the
	 * right eye. A null or unknown type returns (-1, -1).
	 */
	public android.graphics.PointF getCenterYawAndPitchPoint(ViewModeType viewModeType, int y) {
		android.graphics.PointF pointF = new android.graphics.PointF(-1, -1);
		if (viewModeType == ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
			pointF = calDegByWinPointX(width / 2, y);
		} else if (viewModeType == ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
			pointF = calDegByWinPointXLeft(width / 4, y);
		} else if (viewModeType == ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
			pointF = calDegByWinPointXRight(width * 3 / 4, y);
		}
		return pointF;
	}

	/**
	 * Converts to degrees and subtracts 90 from yaw, which undoes the +π/2 added in
	 * calWinPointByDeg. For a BaseRenderer model, 180 is subtracted instead. For example, a yaw of
	 * π radians becomes 90 degrees, or 0 for a BaseRenderer.
	 */
	public android.graphics.PointF getYawAndPitchPointF(float x, float y) {
		android.graphics.PointF degPoint = calDegByWinPointX(x, y);
		android.graphics.PointF pointF = new android.graphics.PointF(-1, -1);
		pointF.x = (float) Math.toDegrees(degPoint.x) - 90;
		if (model instanceof BaseRenderer) {
			pointF.x = (float) Math.toDegrees(degPoint.x) - 180;
		}
		pointF.y = (float) Math.toDegrees(degPoint.y);
		return pointF;
	}


	/**
	 * Created in initPlayer, or on demand when line-flat is chosen. It becomes the touch listener
	 * in that mode, and its yaw, scale and pitch are copied to the model on every non-animating
	 * frame.
	 */
	public GestureController flatTouch;
}
