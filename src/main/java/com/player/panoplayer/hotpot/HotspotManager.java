/*
 * Builds, renders and tears down the hotspot overlay views for one panorama, and drives the audio
 * players behind them. Each hotspot gets two views, one per eye, stored in hotspotViewsL and
 * hotspotViewsR under the same PointF position. Render picks which set to draw from the view mode.
 * Only the left views are registered here as play listeners. The handlers look up the matching
 * player through PanoPlayer's MusicManager, change its playback, and in some cases mirror the UI
 * state onto the right-eye views. ClearHot removes every view and resets the music players while
 * keeping the scene-wide one.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.player.listener.MusicPlayerListener;
import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.GLPlayerView.ViewModeType;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.hotpot.view.Impl.HotpotDefaultStyleView;
import com.player.panoplayer.hotpot.view.Impl.HotpotGraphicStyleView;
import com.player.panoplayer.hotpot.view.Impl.HotpotLinkPointStyleView;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.MusicManager;
import com.player.panoplayer.music.MusicPlayerFactory;

import java.util.concurrent.ConcurrentHashMap;

public class HotspotManager implements MusicPlayerListener {

    PanoramaData mdata;

    RelativeLayout layout;

    Context mcontext;

    PanoPlayer panoPlayer;

    /**
     * Maps each left-eye view to its panorama position (ath, atv). ConcurrentHashMap allows
     * ClearHot to remove entries while iterating keySet.
     */
    ConcurrentHashMap<AbsHotspotView, PointF> hotspotViewsL;

    ConcurrentHashMap<AbsHotspotView, PointF> hotspotViewsR;

    String basepath;
    /**
     * new Handler() binds to the looper of the thread that constructs this manager, so posted
     * tasks run on that thread.
     */
    Handler handler = new Handler();

    public HotspotManager(Context context, PanoPlayer panoPlayer) {
        this.mcontext = context;
        this.panoPlayer = panoPlayer;
        hotspotViewsL = new ConcurrentHashMap<>();
        hotspotViewsR = new ConcurrentHashMap<>();
    }


    public MusicManager getMusicmanager() {
        return panoPlayer.getMusicManager();
    }

    public MusicPlayerFactory getMusicPlayerFactory() {
        return getMusicmanager().getMusicPlayerFactory();
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    /**
     * Adds to whatever views already exist; only ClearHot removes them. layout is read again from
     * panoPlayer on every call.
     */
    public void AddPanoData(PanoramaData mdata) {
        this.mdata = mdata;
        layout = panoPlayer.getHotLayout();
        for (int i = 0; i < this.mdata.hotspotList.size(); i++) {
            // 去除不显示的点
            if (mdata.hotspotList.get(i).name.equals("null")) {
                continue;
            }
            addHotspot(this.mdata.hotspotList.get(i));
        }

    }

    private void addHotspot(Hotspot hotspot) {
        AbsHotspotView hotspotView = createHotspotView(hotspot);
        // The same PointF instance becomes the value in both maps, so a change to it affects both
        // eyes' entries.
        PointF vec = new PointF(hotspot.ath, hotspot.atv);
        hotspotView.setVisibility(View.GONE);
        layout.addView(hotspotView);
        // Only the left view gets this manager as its play listener. The right view's state is set
        // by the handlers below.
        hotspotView.setPlayerPlayListener(this);
        hotspotViewsL.put(hotspotView, vec);

        AbsHotspotView hotspotViewR = createHotspotView(hotspot);
        hotspotViewR.setVisibility(View.GONE);
        layout.addView(hotspotViewR);
        hotspotViewsR.put(hotspotViewR, vec);
    }


    /**
     * 根据配置类型创建热点view
     * @param hotspot bean
     * @return AbsHotspotView
     */
    private AbsHotspotView createHotspotView(Hotspot hotspot) {
        // The comparison is exact and case-sensitive; any style other than graphic or linkpoint
        // gets the default view.
        if (hotspot.style.equals("graphic")) {
            return new HotpotGraphicStyleView(panoPlayer, hotspot, this.basepath);
        } else if (hotspot.style.equals("linkpoint")) {
            return new HotpotLinkPointStyleView(panoPlayer, hotspot, this.basepath);
        } else {
            return new HotpotDefaultStyleView(panoPlayer, hotspot, this.basepath);
        }
    }

    public void Render(final ViewModeType mode) {
        // With no left views nothing was added, so there is nothing to render in any mode.
        if (hotspotViewsL == null || hotspotViewsL.size() == 0) return;

        if (mode == ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
            if (hotspotViewsR != null && hotspotViewsR.size() != 0) {
                // 单屏模式下隐藏右眼热点
                for (final AbsHotspotView hotspotView : hotspotViewsR.keySet()) {
                    // Visibility is changed through the handler, so it runs on the handler's
                    // thread rather than the caller's.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hotspotView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            for (AbsHotspotView hotspotView : hotspotViewsL.keySet()) {
                hotspotView.HotRender(mode);
            }
        } else {
            // The left and right modes each render only their own set; any other non-default mode
            // renders nothing.
            if (mode == ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
                for (AbsHotspotView hotspotView : hotspotViewsL.keySet()) {
                    hotspotView.HotRender(mode);
                }
            }
            if (mode == ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
                for (AbsHotspotView hotspotView : hotspotViewsR.keySet()) {
                    hotspotView.HotRender(mode);
                }
            }
        }
    }

    /**
     * 清除所有
     */
    public void ClearHot() {
        if (hotspotViewsL == null) return;
        if (layout == null) return;
        // Right views are only removed from the map and layout; release() is called on left views
        // alone.
        if (hotspotViewsR != null && hotspotViewsR.size() != 0) {
            for (final AbsHotspotView hotspotView : hotspotViewsR.keySet()) {
                hotspotViewsR.remove(hotspotView);
                layout.removeView(hotspotView);
            }
        }

        // Removing keys during keySet iteration is allowed on ConcurrentHashMap because its
        // iterator is weakly consistent and does not throw.
        for (AbsHotspotView hotspotView : hotspotViewsL.keySet()) {
            hotspotView.release();
            hotspotViewsL.remove(hotspotView);
            layout.removeView(hotspotView);
        }
        mdata = null;
        //清除音乐播放器
        // The track shared by all scenes is kept, so it plays on across scene switches.
        AbsMusicPlayer shared = panoPlayer.getScenesMusicPlayer();
        panoPlayer.getMusicManager().release(shared);
        panoPlayer.getMusicManager().releaseAll();
        panoPlayer.getMusicManager().add(shared);
    }


    /**
     * 暂停播放热点多媒体
     */
    public void pauseHotMusic() {
        // Pauses the player of every left-eye hotspot that has one, not only the one playing.
        // Right views get the UI state only.
        for (AbsHotspotView hotspotView : hotspotViewsL.keySet()) {
            String musicPlayerId = getMusicPlayerFactory().getHotMusicPlayerId(hotspotView.hotspot);
            AbsMusicPlayer musicPlayer = getMusicPlayerById(musicPlayerId);
            if (musicPlayer != null){
                musicPlayer.pauseBackgroundMusic();
            }
            hotspotView.onStateChange(AbsHotspotView.UIState.Pause);
        }
        for (AbsHotspotView hotspotView : hotspotViewsR.keySet()) {
            hotspotView.onStateChange(AbsHotspotView.UIState.Pause);
        }
    }

    /**
     * 恢复播放热点多媒体
     */
    public void resumeHotMusic() {
        for (AbsHotspotView hotspotView : hotspotViewsL.keySet()) {
            String musicPlayerId = getMusicPlayerFactory().getHotMusicPlayerId(hotspotView.hotspot);
            AbsMusicPlayer musicPlayer = getMusicPlayerById(musicPlayerId);
            if (musicPlayer != null){
                musicPlayer.resumeBackgroundMusic();
            }
            hotspotView.onStateChange(AbsHotspotView.UIState.Resume);
        }
        for (AbsHotspotView hotspotView : hotspotViewsR.keySet()) {
            hotspotView.onStateChange(AbsHotspotView.UIState.Resume);
        }
    }

    @Override
    public void onPlay(AbsHotspotView hotspotview) {
        // Each left view's factory player id is compared with the name of the view that was
        // played. A match gets Start and its player started; every other view gets Stop and its
        // player stopped. For example, with ids "A" and "B", playing A starts A and stops B.
        for (AbsHotspotView hotspotView : hotspotViewsL.keySet()) {
            String musicPlayerId = getMusicPlayerFactory().getHotMusicPlayerId(hotspotView.hotspot);
            AbsMusicPlayer musicPlayer = getMusicPlayerById(musicPlayerId);
            if (hotspotview.hotspot.name.equals(musicPlayerId)) {
                hotspotView.onStateChange(AbsHotspotView.UIState.Start);
                if (musicPlayer != null) {
                    musicPlayer.startBackgroundMusic();
                }
            } else {
                hotspotView.onStateChange(AbsHotspotView.UIState.Stop);
                if (musicPlayer != null) {
                    musicPlayer.stopBackgroundMusic();
                }
            }
        }
        // Right views are matched by hotspot name rather than by player id.
        for (AbsHotspotView hotspotView : hotspotViewsR.keySet()) {
            if (hotspotview.hotspot.name.equals(hotspotView.hotspot.name)) {
                hotspotView.onStateChange(AbsHotspotView.UIState.Start);
            } else {
                hotspotView.onStateChange(AbsHotspotView.UIState.Stop);
            }
        }
    }

    @Override
    public void onStop(AbsHotspotView hotspotview) {
        // Only the given view, plus the first right view whose name equals the player id, get
        // Stop. Other hotspots are untouched.
        String musicPlayerId = getMusicPlayerFactory().getHotMusicPlayerId(hotspotview.hotspot);
        AbsMusicPlayer musicPlayer = getMusicPlayerById(musicPlayerId);
        if (musicPlayer != null){
            musicPlayer.stopBackgroundMusic();
        }
        hotspotview.onStateChange(AbsHotspotView.UIState.Stop);
        for (AbsHotspotView hotspotView1 : hotspotViewsR.keySet()) {
            if (musicPlayerId.equals(hotspotView1.hotspot.name)) {
                hotspotView1.onStateChange(AbsHotspotView.UIState.Stop);
                break;
            }
        }
    }

    @Override
    public void onPause(AbsHotspotView hotspotview) {
        hotspotview.onStateChange(AbsHotspotView.UIState.Pause);
        // The hotspot name itself is used as the player id, without the factory lookup that onPlay
        // and onStop use. Only the given view changes state.
        String musicPlayerId = hotspotview.hotspot.name;
        AbsMusicPlayer musicPlayer = getMusicPlayerById(musicPlayerId);
        if (musicPlayer != null){
            musicPlayer.pauseBackgroundMusic();
        }
    }

    @Override
    public void onResume(AbsHotspotView hotspotview) {
        hotspotview.onStateChange(AbsHotspotView.UIState.Resume);
        // Same name-as-id lookup as onPause; no right-eye view is updated here.
        String musicPlayerId = hotspotview.hotspot.name;
        AbsMusicPlayer musicPlayer = getMusicPlayerById(musicPlayerId);
        if (musicPlayer != null){
            musicPlayer.resumeBackgroundMusic();
        }
    }


    @Override
    public void onRelease(AbsHotspotView hotspotview) {
        hotspotview.release();
    }


    /**
     * 通过名称获取播放器
     *
     * @param tag 音乐播放器id
     * @return AbsMusicPlayer
     */
    public AbsMusicPlayer getMusicPlayerById(String tag) {
        // Returns whatever the manager holds for tag. Callers here check for null before using the
        // result.
        return getMusicmanager().getMusicPlayerById(tag);
    }


}
