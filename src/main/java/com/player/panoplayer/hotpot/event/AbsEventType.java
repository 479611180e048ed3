/*
 * Base for hotspot event handlers. AbsHotspotView picks a subclass by event type, hands it the
 * player, hotspot and view through setPanoPlayerData, then calls parseEventTargJson, and later
 * eventTargChange when the state changes. The player reference set here backs the music manager
 * and factory accessors, so setPanoPlayerData must run before any of them.
 */
package com.player.panoplayer.hotpot.event;

import com.player.listener.MusicPlayerListener;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.music.MusicManager;
import com.player.panoplayer.music.MusicPlayerFactory;
import com.player.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽象的事件的处理,具体的由不同的子event处理
 */
public abstract class AbsEventType {

    protected PanoPlayer mpanoplayer;
    protected boolean gyro;// 是否开启陀螺仪
    protected ViewMode viewmodel_tmp;
    protected AbsHotspotView hotspotView;
    protected MusicPlayerListener musicPlayerListener;
    protected Hotspot hotspot;

    /**
     * Snapshots the player's view mode and gyro flag at this moment; later changes on the player
     * do not reach these fields.
     */
    public void setPanoPlayerData(PanoPlayer panoPlayer, Hotspot hotspot, AbsHotspotView hotSpotView) {
        this.mpanoplayer = panoPlayer;
        this.viewmodel_tmp = mpanoplayer.getViewMode();
        this.gyro = mpanoplayer.getGyroEnable();
        this.hotspot = hotspot;
        this.hotspotView = hotSpotView;
    }

    public MusicManager getMusicManager() {
        return mpanoplayer.getMusicManager();
    }

    public MusicPlayerFactory getMusicFactory() {
        return getMusicManager().getMusicPlayerFactory();
    }

    public void setPlayerPlayListener(MusicPlayerListener musicPlayerListener) {
        this.musicPlayerListener = musicPlayerListener;
    }

    /**
     * The "target" of the hotspot's eventarg JSON, or null when it has none.
     */
    protected String readTarget() {
        // optString with a null fallback yields null when the key is absent; malformed JSON is
        // logged and also yields null.
        try {
            return new JSONObject(hotspot.eventarg).optString("target", null);
        } catch (JSONException e) {
            DLog.w(getClass().getSimpleName(), "eventarg is not JSON: " + hotspot.eventarg);
            return null;
        }
    }

    /*the string will be hotspot.eventarg parse**/
    public abstract void parseEventTargJson(String arg);

    /*热点状态变化时的处理*/
    public abstract void eventTargChange(AbsHotspotView.UIState state);

    public void release() {
    }

}
