/*
 * Plays a video from a URL into an OpenGL external texture for PanoPlayer by wrapping
 * IjkMediaPlayer. openVideo builds the player with fixed options, URL-specific options and the
 * caller's options, then prepares asynchronously. onPrepared adds a VideoRenderTask to
 * panoPlayer.events and starts playback. On the render side, createSurfaceTexture supplies the
 * texture, and onFrameUpdate or dispatchProgress consume the shared frameAvailable flag. Two
 * fields track the player: the private state code drives isActive, and status is what the listener
 * is told, reported only when it changes. A hardware decoder failure in onError writes
 * hw_decoder=false into options and reopens, and CodecSelectListener reads that value.
 */
package com.player.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.OptionType;
import com.player.panoplayer.OptionValue;
import com.player.panoplayer.PanoPlayer;
import com.player.util.PLMath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.OnCodecSelectListener;

public class IjkVideoPlugin implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {


    /**
     * Texture target used for every bind and parameter call here, because SurfaceTexture output
     * has to be sampled as an external OES texture.
     */
    public static final int TEXTURE_EXTERNAL_OES = 0x8D65;

    private static final String LOG_TAG = "IjkMediaPanoPalyer VideoPlugin";


    /**
     * isActive reports false for ERROR, NONE and LOADING and true for every other code, so READY
     * through STOPPED count as usable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_BUFFERING = 3;
    private static final int STATE_PAUSE_REQUEST = 4;
    private static final int STATE_COMPLETE_REQUEST = 5;
    private static final int STATE_SEEKING = 6;
    private static final int STATE_STOPPED = 8;



    /**
     * These codes are stored in the same state field as the private ones: STATE_PREPARED equals
     * STATE_READY (2) and STATE_PLAYING equals STATE_BUFFERING (3), so a stored value cannot tell
     * the two apart.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;

    /**
     * Internal lifecycle code; it is separate from status, which is the value reported to the
     * listener.
     */
    private int state;

    private Context context;

    /**
     * Stays -1 until createSurfaceTexture runs; releaseResources deletes the texture only when the
     * name is above zero, then resets it to -1.
     */
    private int textureName = -1;

    private PanoPlayer panoPlayer;

    PanoramaData panoramaData;

    /**
     * A new task is created and added to panoPlayer.events on every onPrepared.
     */
    private RenderTask playerEvent;

    private IPanoPlayerVideoPluginListener listener;

    private PanoPlayer.PanoVideoPluginStatus status;

    IjkMediaPlayer mediaPlayer;

    /**
     * Consumed by onFrameUpdate and dispatchProgress under this object's lock, so whichever runs
     * first clears it and the other sees no new frame.
     */
    boolean frameAvailable;

    boolean renderReady = false;

    SurfaceTexture surfaceTexture;

    private float bufferPercent = 0.0f;


    /**
     * Invoked at the end of onPrepared, after playback has been started.
     */
    private PreparedCallback preparedCallback;

    /**
     * The default run does nothing; callers subclass it and override run.
     */
    public static class PreparedCallback {
        public void run(IMediaPlayer mp) {

        }
    }

    int retryCount = 0;
    public boolean statusFlag = false;
    /**
     * Reset by openVideo. It blocks onBufferingUpdate until the first frame is latched and makes
     * sure PLAYING is reported at least once.
     */
    private boolean firstFrameRendered;
    /**
     * Stays at 0 until the first frame is latched, then stops at 1; it only serves to tell the
     * first frame from later ones.
     */
    private int frameCount;
    /**
     * Caller-owned list that openVideo and CodecSelectListener read; onError may append to it or
     * change an entry in it.
     */
    List<OptionValue> options;

    public void setOptions(List<OptionValue> options) {
        this.options = options;
    }

    public IjkVideoPlugin(PanoPlayer panoPlayer, Context context, PanoramaData panoramaData) {
        setup(panoPlayer, context, panoramaData);
    }

    /**
     * Wraps a bare URL in a new PanoramaData with an Image so the rest of the class can always
     * read panoramaData.image.url.
     */
    public IjkVideoPlugin(PanoPlayer panoPlayer, Context context, String text) {
        PanoramaData panoramaData = new PanoramaData();
        panoramaData.image = new Image();
        panoramaData.image.url = text;
        setup(panoPlayer, context, panoramaData);
    }

    /**
     * Only stores references and resets state to NONE; nothing plays until openVideo is called.
     */
    public void setup(PanoPlayer panoPlayer, Context context, PanoramaData panoramaData) {
        state = STATE_NONE;
        this.panoPlayer = panoPlayer;
        this.context = context;
        this.panoramaData = panoramaData;
    }

    /**
     * Any previous player is released first, so calling this again, as reopen and onError do,
     * replaces the player instead of leaking it.
     */
    public synchronized void openVideo() {
        if (mediaPlayer != null) {
            releasePlayer(false);
        }

        firstFrameRendered = false;
        renderReady = false;
        frameAvailable = false;
        frameCount = 0;
        // The same surfaceCallback instance is added on every open.
        panoPlayer.getPanoView().getHolder().addCallback(surfaceCallback);

        Log.d(LOG_TAG, "openVideo start");

        try {
            status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_UNPREPARED;
            mediaPlayer = new IjkMediaPlayer();
            // The listener is set through the class, not this instance, and it reads this plugin's
            // options when a codec is chosen.
            IjkMediaPlayer.setOnCodecSelectListener(codecSelectListener);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1); // 是否开启软解，0开启，1关闭
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_all_videos", 1); // 是否开启软解，0开启，1关闭
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_avc", 1); // 是否开启软解，0开启，1关闭
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_hevc", 1); // 是否开启软解，0开启，1关闭
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1); // 设置prepared后，自动播放

            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1); // 自动重连

            // Live stream schemes turn packet buffering off; rtsp caps queued packets at 15 and
            // rtmp at 90.
            if(panoramaData.image.url.startsWith("rtsp")) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "limit_packets", 15);
            } else if(panoramaData.image.url.startsWith("rtmp")) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "limit_packets", 90);
            }

            // For one fixed rtsp live address and one rtsp path prefix, rtsp is forced over TCP
            // and only video is accepted.
            if (panoramaData.image.url.equalsIgnoreCase("rtsp://192.168.42.1/live") || panoramaData.image.url.startsWith("rtsp://192.168.42.1/tmp")) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "video");
            }

            // One fixed HTTP source also turns packet buffering off.
            if(panoramaData.image.url.startsWith("http://192.168.1.254:8192")) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
            }

            // Notifies the listener obtained from panoPlayer, not this.listener, before any caller
            // options are applied.
            if (panoPlayer.getVideoPluginListener() != null) {
                panoPlayer.getVideoPluginListener().PluginVideoOnInit();
            }

            // Caller options are applied after the built-in ones. Invalid entries, hw_decoder and
            // option types without a matching category are skipped. Long values go through
            // PLMath.string2Long, and a parse failure is printed and skipped. String values are
            // passed as they are, and any other value type is ignored.
            if (options != null) {
                for (OptionValue optionValue : options) {
                    if (!optionValue.isValidate()) {
                        continue;
                    }
                    if (optionValue.key.equalsIgnoreCase("hw_decoder")) {
                        // hw_decoder is only read by the codec select listener, never passed to the player
                        continue;
                    }
                    int rawOpt = -1;
                    switch (optionValue.optionType) {
                        case OPT_CATEGORY_FORMAT:
                            rawOpt = IjkMediaPlayer.OPT_CATEGORY_FORMAT;
                            break;
                        case OPT_CATEGORY_CODEC:
                            rawOpt = IjkMediaPlayer.OPT_CATEGORY_CODEC;
                            break;
                        case OPT_CATEGORY_SWS:
                            rawOpt = IjkMediaPlayer.OPT_CATEGORY_SWS;
                            break;
                        case OPT_CATEGORY_PLAYER:
                            rawOpt = IjkMediaPlayer.OPT_CATEGORY_PLAYER;
                            break;
                        default:
                            break;
                    }
                    if (rawOpt == -1) {
                        continue;
                    }
                    if (Long.class.isAssignableFrom(optionValue.optionValueType)) {
                        try {
                            long lValue = PLMath.string2Long(optionValue.value);
                            mediaPlayer.setOption(rawOpt, optionValue.key, lValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (String.class.isAssignableFrom(optionValue.optionValueType)) {
                        mediaPlayer.setOption(rawOpt, optionValue.key, optionValue.value);
                    }
                }
            }

            // Every listener is registered before prepareAsync so that no callback can be missed;
            // the state stays LOADING, which counts as inactive, until onPrepared sets READY.
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            Uri uri = Uri.parse(panoramaData.image.url);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            state = STATE_LOADING;
            mediaPlayer.prepareAsync();
            Log.d(LOG_TAG, "openVideo end");
        } catch (RuntimeException ex) {
            state = STATE_ERROR;
            ex.printStackTrace();
        } catch (IOException ex) {
            state = STATE_ERROR;
            ex.printStackTrace();
        }
    }

    public void setLogLevel(int level) {
        IjkMediaPlayer.native_setLogLevel(level);
    }

    public void setStringOption(int category, String name, String value) {
        mediaPlayer.setOption(category, name, value);
    }

    public void setLongOption(int category, String name, long value) {
        mediaPlayer.setOption(category, name, value);
    }

    public void setVideoPluginListener(IPanoPlayerVideoPluginListener listener) {
        this.listener = listener;
    }

    /**
     * Has no effect before onPrepared or after an error or stop, because isActive is false in
     * those states.
     */
    public synchronized void start() {
        if (mediaPlayer == null) {
            return;
        }
        if (isActive()) {
            state = STATE_PLAYING;
            mediaPlayer.start();
            status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
            if (listener != null) {
                listener.PluginVideoOnStatusChanged(status);
            }
        }
    }

    public synchronized void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (isActive()) {
            // Only a player that is actually playing is paused, so a repeated pause sends no
            // duplicate PAUSE notice.
            if (mediaPlayer.isPlaying()) {
                state = STATE_PAUSE_REQUEST;
                mediaPlayer.pause();
                status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PAUSE;
                if (listener != null) {
                    listener.PluginVideoOnStatusChanged(status);
                }
            }
        }
    }

    /**
     * Drops the player but keeps the STOPPED state, so restartIfStopped can reopen the same URL
     * later.
     */
    public void suspend() {
        if (isActive()) {
            releasePlayer(false);
            state = STATE_STOPPED;
        }
    }

    public void restartIfStopped() {
        // A STOPPED state is never SEEKING, so the outer test always passes when the inner one
        // does, and only state == STOPPED decides whether to reopen.
        if (surfaceHolder != null || state != STATE_SEEKING) {
            if (state == STATE_STOPPED) {
                openVideo();
            }
        }
    }

    public boolean isPlaying() {
        return isActive() && mediaPlayer.isPlaying();
    }

    protected boolean isActive() {
        if (mediaPlayer == null || state == STATE_ERROR || state == STATE_NONE || state == STATE_LOADING) {
            return false;
        }
        return true;
    }

    public synchronized IjkMediaMeta getMediaMeta() {
        if (!isActive()) {
            return null;
        }

        Bundle b = mediaPlayer.getMediaMeta();
        if (b == null) {
            return null;
        }

        IjkMediaMeta m = IjkMediaMeta.parse(b);
        if (m == null || m.mStreams == null) {
            return null;
        }
        return m;
    }

    public synchronized void reopen() {
        openVideo();
    }

    /**
     * The player is stopped but not released. Because the state becomes NONE, isActive is false
     * afterwards, and start, seekTo and the getters do nothing until openVideo runs again.
     */
    public synchronized void stopPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
        state = STATE_NONE;
        status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_STOP;
        if (listener != null) {
            listener.PluginVideoOnStatusChanged(status);
        }
    }

    public synchronized void seekTo(int msec) {
        // A target of 0 is ignored, so this cannot seek to the start.
        if (msec == 0) {
            return;
        }
        if (isActive()) {
            mediaPlayer.seekTo(msec);
        }
    }

    public synchronized int getDuration() {
        if (isActive()) {
            return (int) mediaPlayer.getDuration();
        }
        return 0;
    }

    public synchronized int getCurrentPosition() {
        // After completion this returns the duration instead of the player's position; for
        // example, a finished 60000 ms clip reports 60000.
        if (!isActive() || state == STATE_COMPLETE_REQUEST) {
            if (state == STATE_COMPLETE_REQUEST) {
                return (int) mediaPlayer.getDuration();
            }

            return 0;
        }
        return (int) mediaPlayer.getCurrentPosition();
    }

    public synchronized PanoPlayer.PanoVideoPluginStatus getStatus() {
        return status;
    }

    /**
     * The texture is clamped to the edge and filtered linearly. Its name is stored in textureName
     * for onFrameUpdate and releaseResources, and frame callbacks go to FrameAvailableListener.
     * GLES20 calls need a current GL context on the calling thread. The returned SurfaceTexture is
     * not stored in the surfaceTexture field here.
     */
    final SurfaceTexture createSurfaceTexture() {
        synchronized (this) {
            int[] textureNames = new int[1];

            GLES20.glGenTextures(1, textureNames, 0);
            GLES20.glBindTexture(TEXTURE_EXTERNAL_OES, textureNames[0]);

            GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

            textureName = textureNames[0];
            Log.d(LOG_TAG, "createSurfaceTexture textureName:" + textureName);
            SurfaceTexture surface = new SurfaceTexture(textureNames[0]);
            surface.setOnFrameAvailableListener(new FrameAvailableListener(this));

            return surface;
        }

    }

    public boolean isRenderReady() {
        return renderReady;
    }

    /**
     * Returns null when there is no player, when the width is still 0 because no video size is
     * known, or when getCurrentFrame fails; otherwise it returns an ARGB_8888 bitmap of the
     * video's size.
     */
    public Bitmap captureFrame() {
        if (mediaPlayer != null) {
            if (mediaPlayer.getVideoWidth() == 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), Bitmap.Config.ARGB_8888);
            if (mediaPlayer.getCurrentFrame(bitmap)) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Reports progress without touching the texture, and only when a new frame has arrived since
     * the last consumer ran.
     */
    public void dispatchProgress() {
        synchronized (this) {
            if (frameAvailable) {
                frameAvailable = false;

                if (listener != null && isActive()) {
                    listener.PluginVideoOnProgressChanged(getDuration(), getCurrentPosition(), getBufferedPosition());
                }
            }
        }
    }

    /**
     * Latches the newest video frame into the texture, reports progress and binds the texture.
     */
    public void onFrameUpdate() {
        synchronized (this) {
            if (frameAvailable) {
                frameAvailable = false;
                if (surfaceTexture != null) {
                    // updateTexImage has to run on the thread that owns the GL context.
                    surfaceTexture.updateTexImage();
                    if (panoPlayer.model != null) {
                        // pastFirstFrame is false for the first latched frame and true for every
                        // later one.
                        if (frameCount != 0) {
                            panoPlayer.model.pastFirstFrame = true;
                        } else {
                            panoPlayer.model.pastFirstFrame = false;
                            frameCount++;
                        }
                    }
                }

                // The first latched frame forces a PLAYING report, even when no info callback has
                // reported one yet.
                if (!firstFrameRendered) {
                    if (listener != null && status != PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                        status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                        listener.PluginVideoOnStatusChanged(status);
                    }
                    firstFrameRendered = true;
                }

                if (listener != null && isActive()) {
                    listener.PluginVideoOnProgressChanged(getDuration(), getCurrentPosition(), getBufferedPosition());
                }
            }
            // The texture is bound on every call, even without a new frame, so the renderer keeps
            // drawing the last latched image.
            GLES20.glBindTexture(TEXTURE_EXTERNAL_OES, textureName);
        }
    }

    public synchronized int getBufferedPosition() {
        // The cast applies to bufferPercent alone, so the fraction is dropped before multiplying;
        // for example, 42.7 percent of 60000 ms gives 42 * 60000 / 100 = 25200.
        return (int) bufferPercent * getDuration() / 100;
    }

    public synchronized int getBufferPercent() {
        return (int) bufferPercent;
    }

    /**
     * release player, texture and surface texture
     */
    public synchronized void releaseResources() {
        // The player is released before the GL objects are freed. glDeleteTextures needs a current
        // GL context.
        releasePlayer(true);

        // GL never generates texture name 0, and -1 marks that no texture was created, so the test
        // rejects both.
        if (textureName > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureName}, 0);
            textureName = -1;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * Exceptions from release are swallowed, so mediaPlayer is always cleared and the state always
     * becomes NONE.
     */
    public synchronized void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            Log.d(LOG_TAG, "release start");
            try {
                mediaPlayer.resetListeners();
                mediaPlayer.release();
            } catch (Exception e) {

            }
            mediaPlayer = null;
            state = STATE_NONE;
            Log.d(LOG_TAG, "release end");
        }
    }

    /**
     * The player object is kept but loses its listeners, and the state becomes NONE, so isActive
     * is false until it is configured again.
     */
    public synchronized void resetPlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            Log.d(LOG_TAG, "reset start");
            try {
                mediaPlayer.resetListeners();
                mediaPlayer.reset();
            } catch (Exception e) {

            }
            state = STATE_NONE;
            Log.d(LOG_TAG, "reset end");
        }
    }

    public void setPreparedCallback(PreparedCallback preparedCallback) {
        this.preparedCallback = preparedCallback;
    }

    @Override
    public synchronized void onPrepared(IMediaPlayer mp) {
        Log.d(LOG_TAG, "onPrepared");
        // Each prepare adds another render task to panoPlayer.events.
        playerEvent = new VideoRenderTask(this);
        panoPlayer.events.add(playerEvent);
        state = STATE_READY;
        if (mediaPlayer != null) {
            // Playback is started here even though start-on-prepared is set. The status is not
            // changed here; PLAYING is reported when the first frame is latched.
            mediaPlayer.start();
        }
        if (preparedCallback != null) {
            preparedCallback.run(mp);
        }
    }

    /**
     * Set and cleared by SurfaceCallback; restartIfStopped reads it.
     */
    SurfaceHolder surfaceHolder = null;

    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    /**
     * Reads a static flag of IjkMediaPlayer, not a value kept per player instance.
     */
    public boolean isHardwareDecoderUsed() {
        return IjkMediaPlayer.videohardcodecs;
    }

    @Override
    public synchronized void onCompletion(IMediaPlayer mp) {
        Log.d(LOG_TAG, "onCompletion");
        // Once COMPLETE_REQUEST is set, getCurrentPosition returns the duration.
        state = STATE_COMPLETE_REQUEST;

        if (listener != null && status != PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_FINISH) {
            status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_FINISH;
            listener.PluginVideoOnStatusChanged(status);
        }
    }


    @Override
    public synchronized void onBufferingUpdate(IMediaPlayer mp, int percent, int extra) {
        // Ignored before the first frame is latched and after a stop. A percent of 100 moves
        // BUFFER_EMPTY back to PLAYING, and any other percent moves PLAYING to BUFFER_EMPTY.
        // bufferPercent takes the extra argument, not percent.
        if (!firstFrameRendered || status == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_STOP) {
            return;
        }
        bufferPercent = extra;
        if (percent == 100) {
            if (listener != null && status == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
                status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                listener.PluginVideoOnStatusChanged(status);
            }

        } else {
            if (listener != null && status == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
                listener.PluginVideoOnStatusChanged(status);
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int arg1, int arg2) {
        Log.d(LOG_TAG, "mediaplayer error");
        state = STATE_ERROR;
        Log.e("ceshi", "onError,arg1:" + arg1 + ",arg2:" + arg2);

        // The code logs this case as a hardware decoder failure. It forces hw_decoder=false and
        // reopens, so CodecSelectListener parses "false" and returns false for the new player.
        if (arg2 == -1000) {
            if (listener != null) {
                listener.PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_HW_TO_AVCODEC);
            }
            Log.e(LOG_TAG, "hw decoder failure, ready switch to avcodec!");
            mediaPlayer.stop();
            mediaPlayer.release();
            // Creating the list makes options non-null, so CodecSelectListener reads it on the
            // next open instead of defaulting to true.
            if (options == null) {
                options = new ArrayList<>(1);
            }
            OptionValue optionToSet = null;
            // If several entries match, the last one is kept and changed.
            for (OptionValue optionValue : options) {
                if (!optionValue.isValidate()) {
                    continue;
                }
                if (optionValue.optionType == OptionType.OPT_CATEGORY_CODEC
                        && optionValue.key.equalsIgnoreCase("hw_decoder")) {
                    optionToSet = optionValue;
                }
            }
            if (optionToSet == null) {
                optionToSet = new OptionValue(OptionType.OPT_CATEGORY_CODEC, "hw_decoder", String.valueOf(false));
                options.add(optionToSet);
            } else {
                optionToSet.value = String.valueOf(false);
            }
            // openVideo calls releasePlayer on the player it still holds, where a second release
            // is caught, and then assigns a new player, so the released one is not touched again.
            openVideo();

            return true;
        }
        // Every other error is reported as a network error, and returning false leaves any further
        // handling to the player.
        if (listener != null) {
            listener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "视频格式错误，或者网络异常");
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.d(LOG_TAG, "onSeekComplete" + mp.getCurrentPosition());
    }

    /**
     * Callers must make sure a player exists; there is no null check here, unlike captureFrame.
     */
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
        // Info is ignored after a stop, and the method always returns false. The buffering start
        // and end codes toggle PLAYING and BUFFER_EMPTY the same way onBufferingUpdate does. The
        // three negative codes are only forwarded to the listener as errors and do not change the
        // state.
        if (status == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_STOP) {
            return false;
        }

        switch (arg1) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.e(LOG_TAG, "video rendering start");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (listener != null && status == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                    status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
                    listener.PluginVideoOnStatusChanged(status);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (listener != null && status == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
                    status = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                    listener.PluginVideoOnStatusChanged(status);
                }
                break;
            case -1010: {
                if (listener != null) {
                    listener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_FORMAT, "视频格式错误");
                }
                break;
            }
            case -1004: {
                if (listener != null) {
                    listener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "网络异常");
                }
                break;
            }
            case -110: {
                if (listener != null) {
                    listener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "网络异常");
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int i, int i1, int sarNum, int sarDen) {
        Log.d(LOG_TAG, "onVideoSizeChanged");
    }

    /**
     * Built with this plugin so that its onCodecSelect reads panoramaData and options; openVideo
     * registers it.
     */
    private OnCodecSelectListener codecSelectListener = new CodecSelectListener(this);
}
