/*
 * Base view for a panorama hotspot. The constructor builds a horizontal scroll view that wraps a
 * content container, picks an event handler from hotspot.eventtype, wires taps, and registers a VR
 * gaze target with the player's trigger detector. Each frame, HotRender posts a task to the view's
 * handler that asks the player for the hotspot's window point and then centres the view there or
 * hides it. In stereo modes, the left and right eye passes also clip the scroll view at the screen
 * midline, and gaze timer callbacks drive the mask and act as a tap when complete.
 */
package com.player.panoplayer.hotpot.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.player.listener.MusicPlayerListener;
import com.player.render.BaseRenderer;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.event.VrEventObject;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.event.Impl.ImgEventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.LinkEventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.Mp3EventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.PopupEventTargImpl;
import com.player.panoplayer.hotpot.event.Impl.UrlEventTargImpl;
import com.player.util.DLog;

/**
 * 热点的抽象类,所有的对应不同 hotspot 的 view 都会继承该 view
 *
 */
public abstract class AbsHotspotView extends RelativeLayout {

    private static final String TAG = AbsHotspotView.class.getSimpleName();

    public static final int TIIMER_COUNT = 1500;
    // 屏幕外的点的标记值
    private static final float OFFSCREEN = (float) Integer.MIN_VALUE;
    int mode = 0;
    boolean gyro;
    int maskW = 0;
    int maskH = 0;
    /**
     * Hotspot width and height in pixels; positioning centres the view on the projected point with
     * them, and stereo clipping measures against them.
     */
    protected int sw;
    protected int sh;
    protected Context mcontext;

    public String basePath;
    protected PanoPlayer mpanoplayer;
    protected ViewMode viewmodel_tmp;
    /**
     * Created with the view, so posted render tasks run on the looper of the thread that built the
     * view.
     */
    protected Handler handler = new Handler();
    public Hotspot hotspot;
    protected AbsEventType eventType;
    protected UIState state;

    /**
     * -------------------进度条的默认尺寸
     */
    public int ProgressBarSize_DEF;
    public int ProgressBarTextSize_DEF;
    protected int ProgressBarRoundWidth_DEF;
    /**
     * Added to the height passed to the eye projections and to the resulting y in RenderLeft and
     * RenderRight.
     */
    public  float yoffset = 0;

    public AbsHotspotView(PanoPlayer panoPlayer, Hotspot hot) {
        this(panoPlayer, hot, null);
    }

    public AbsHotspotView(PanoPlayer panoPlayer, Hotspot hot, String basePath) {
        super(panoPlayer.getContext());
        this.mcontext = panoPlayer.getContext();
        this.mpanoplayer = panoPlayer;
        hotspot = hot;
        this.basePath = basePath;
        this.state = UIState.Stop;
        // The cast truncates the dpToPx result, while sp2px rounds; at density 2.75, 30dp gives
        // 82.5 and stores 82.
        ProgressBarSize_DEF = (int) dpToPx(30f);
        ProgressBarTextSize_DEF = sp2px(10f);
        ProgressBarRoundWidth_DEF = (int) dpToPx(2f);

        // Order matters: initViews creates hotContainer, which setupInteraction attaches the click
        // listener to, and initHotData sets eventType before any listener can be passed on.
        initViews();
        initHotData();
        setupInteraction();
    }

    /**
     * 设置横向滚动视图,作为热点内容的容器
     */

    private RelativeLayout hotContainer;
    HorizontalScrollView horizontalScrollView;

    protected void initViews() {
        hotContainer = new RelativeLayout(getContext());
        horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.addView(hotContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // super.addView is needed here because the overridden addView would put the scroll view
        // into hotContainer, its own child.
        super.addView(horizontalScrollView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Children added from outside go into the scrolled container, so the eye passes can clip and
     * shift them together.
     */
    @Override
    public void addView(View child) {
        hotContainer.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        hotContainer.addView(child, params);
    }

    public void setPlayerPlayListener(MusicPlayerListener musicPlayerListener) {
        if (null != eventType) {
            eventType.setPlayerPlayListener(musicPlayerListener);
        }
    }

    protected View getHotClickedView() {
        return hotContainer;
    }

    public Hotspot getHotspot() {
        return hotspot;
    }

    /**
     * 1、View的点击触发事件的处理
     * 2、vr模式下，陀螺仪事件的处理
     */
    private void setupInteraction() {
        View hotClickedView = getHotClickedView();
        if (null != hotClickedView) {
            hotClickedView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHotView();
                }
            });
        }
        // Only hotspots with an event type become gaze targets. The yaw is ath plus 90, plus
        // another 90 for a BaseRenderer, wrapped into 0 to 360: ath 300 gives 390 and then 30
        // degrees, or 120 degrees with a BaseRenderer. Adding 360 before the modulo keeps sums
        // down to -360 non-negative.
        if (!hotspot.eventtype.equals("")) {
            float ath = hotspot.ath + 90f;
            if (mpanoplayer.model instanceof BaseRenderer) {
                ath += 90f;
            }
            ath = ((ath) + 360) % 360;
            float hyaw = (float) Math.toRadians(ath);
            float hpitch = (float) Math.toRadians(hotspot.atv);

            VrEventObject vreventObj = new VrEventObject(this);
            vreventObj.yaw = hyaw;
            vreventObj.pitch = hpitch;
            mpanoplayer.getTriggerDetector().addVrEvent(vreventObj);
        }
    }


    protected void initHotData() {
        // Any other type, including empty, leaves eventType null, so listener setup and release
        // then do nothing.
        switch (hotspot.eventtype) {
            case "link":
                eventType = new LinkEventTargImpl();
                break;
            case "img":
                eventType = new ImgEventTargImpl();
                break;
            case "url":
                eventType = new UrlEventTargImpl();
                break;
            case "popup":
                eventType = new PopupEventTargImpl();
                break;
            //  播放后台音乐
            case "mp3":
                eventType = new Mp3EventTargImpl();
                break;
        }
        if (null != eventType) {
            eventType.setPanoPlayerData(mpanoplayer, hotspot, this);
            eventType.parseEventTargJson(hotspot.eventarg);
        }
    }

    public void clickHotView() {
        DLog.i(TAG, "dispatchHotpotEvent()");
        // Only notifies the player's hotspot listener before the tap; with no listener, a tap has
        // no effect here.
        if (null != mpanoplayer.getHotpotListener()) {
            mpanoplayer.getHotpotListener().PanoPlayOnTapBeforeHotPot(hotspot);
        }

    }

    public void HotRender(GLPlayerView.ViewModeType modeType) {
        // Any mode other than these three draws nothing.
        if (modeType == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
            Render();
        } else if (modeType == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
            RenderLeft();
        } else if (modeType == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
            RenderRight();
        }
    }

    public void Render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mpanoplayer == null) {
                    return;
                }
                PointF locationInView;
                // A BaseRenderer gets ath shifted by the same extra 90 degrees that
                // setupInteraction adds for it.
                if (mpanoplayer.model instanceof BaseRenderer) {
                    locationInView = mpanoplayer.calWinPointByDeg(hotspot.ath + 90f, hotspot.atv, sw, sh);
                } else {
                    locationInView = mpanoplayer.calWinPointByDeg(hotspot.ath, hotspot.atv, sw, sh);
                }
                updateViewPosition(locationInView);
            }
        });
    }

    public void RenderLeft() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mpanoplayer == null) {
                    return;
                }
                PointF locationInView;

                if (mpanoplayer.model instanceof BaseRenderer) {
                    locationInView = mpanoplayer.calWinPointByDegLeftEye(hotspot.ath + 90f, hotspot.atv, sw, (sh + (int) yoffset));
                } else {
                    locationInView = mpanoplayer.calWinPointByDegLeftEye(hotspot.ath, hotspot.atv, sw, (sh + (int) yoffset));
                }
                // updateViewPosition runs first and resets the scroll view to full size, so the
                // clipping below overrides it for this frame.
                locationInView.y += yoffset;
                updateViewPosition(locationInView);

                // Left eye: when the view reaches the midline, its width is cut to the part left
                // of it. With viewWidth 1000, sw 100 and x 480, the width is 500 + 50 - 480 = 70;
                // at x 560 the result is negative and the view is hidden.
                if (locationInView.x != OFFSCREEN
                        && locationInView.x + sw >= mpanoplayer.model.viewWidth / 2) {
                    int left = mpanoplayer.model.viewWidth / 2 + sw / 2 - (int) locationInView.x;
                    if (left < 0) {
                        setVisibility(View.GONE);
                    } else {
                        LayoutParams params = new LayoutParams(left, sh);
                        horizontalScrollView.setLayoutParams(params);
                    }
                } else {
                    LayoutParams params = new LayoutParams(sw, sh);
                    horizontalScrollView.setLayoutParams(params);
                }
            }
        });

    }

    public void RenderRight() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mpanoplayer == null) {
                    return;
                }
                PointF locationInView;

                if (mpanoplayer.model instanceof BaseRenderer) {
                    locationInView = mpanoplayer.calWinPointByDegRightEye(hotspot.ath + 90f, hotspot.atv, sw, (sh + (int) yoffset));
                } else {
                    locationInView = mpanoplayer.calWinPointByDegRightEye(hotspot.ath, hotspot.atv, sw, (sh + (int) yoffset));
                }
                locationInView.y += yoffset;
                updateViewPosition(locationInView);

                // Right eye keeps only the part right of the midline, and left is how far the
                // view's right edge passes it. With viewWidth 1000, sw 100 and x 520, left is 70,
                // so the scroll view is 70 wide and is scrolled and moved by 30 to show the
                // rightmost 70 pixels. At 100 or more the view is shown whole, and a view ending
                // left of the midline is hidden.
                if (locationInView.x != OFFSCREEN
                        && locationInView.x + sw / 2 >= mpanoplayer.model.viewWidth / 2) {
                    int left = (int) (locationInView.x + sw / 2 - mpanoplayer.model.viewWidth / 2);
                    if (left >= sw) {
                        LayoutParams params = new LayoutParams(
                                sw, sh);
                        horizontalScrollView.setLayoutParams(params);
                        horizontalScrollView.scrollTo(0, 0);
                        horizontalScrollView.setX(0);
                    } else {
                        LayoutParams params = new LayoutParams(
                                left, sh);
                        horizontalScrollView.setLayoutParams(params);
                        horizontalScrollView.scrollTo(sw - left, 0);
                        horizontalScrollView.setX(sw - left);
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateViewPosition(PointF loc) {
        // Checks run in order: copyhidden, then VR tiles outside both VR view modes, then the
        // off-screen sentinel on both axes. Only a point that passes all of them is shown, centred
        // on loc at full sw by sh.
        ViewMode viewmodel = mpanoplayer.getViewMode();
        if (hotspot.copyhidden == true) {
            setVisibility(View.GONE);
        } else if (hotspot.isvrtiles
                && (viewmodel != ViewMode.VIEWMODE_VR_HORIZONTAL
                && viewmodel != ViewMode.VIEWMODE_VR_VERTICAL)) {
            setVisibility(View.GONE);
        } else if (loc.x == OFFSCREEN
                && loc.y == OFFSCREEN) {
            setVisibility(View.GONE);
        } else {
            LayoutParams params = new LayoutParams(sw, sh);
            horizontalScrollView.setLayoutParams(params);
            setY(loc.y - sh / 2);
            setX(loc.x - sw / 2);
            setVisibility(View.VISIBLE);
        }

    }

    public abstract void onStateChange(UIState newState);

    public abstract void SetMaskProcess(int process);

    /**
     * Time of the first gaze tick in milliseconds; 0 means no gaze is in progress.
     */
    private long gazeStart = 0;

    /**
     * VR gaze on this hotspot: the mask shows how long it has lasted; when the gaze is long
     * enough the hotspot acts as if tapped, and when it leaves the mask is cleared.
     */
    public void vrEventTimerCallHandler() {
        // The first call after a reset starts the clock, so the mask gets 0 and then grows by the
        // elapsed milliseconds, for example 400 at 400 ms.
        long now = System.currentTimeMillis();
        if (gazeStart == 0) {
            gazeStart = now;
        }
        SetMaskProcess((int) (now - gazeStart));
    }

    /**
     * Resets before clickHotView so that a later gaze starts a new count.
     */
    public void vrEventTimerCompleteHandler() {
        gazeStart = 0;
        SetMaskProcess(0);
        clickHotView();
    }

    public void vrEventTimerCancelHandler() {
        gazeStart = 0;
        SetMaskProcess(0);
    }

    public enum UIState {
        Stop, Start, Pause, Resume;
    }

    /**
     * Passes release on to the event handler, which for mp3 hands its music player to the music
     * manager.
     */
    public void release() {
        if (null != eventType) {
            eventType.release();
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    protected float dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    protected int sp2px(float sp) {
        // Adding 0.5 rounds to the nearest pixel: 10sp at scaledDensity 2.75 is 27.5 and becomes
        // 28.
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }


}
