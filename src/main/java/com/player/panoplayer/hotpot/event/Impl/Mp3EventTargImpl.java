/*
 * Handles hotspots whose event is mp3. Parsing the hotspot's eventarg creates one hot-music player
 * through the player's factory, and UI state changes are forwarded with the hotspot view to an
 * optional MusicPlayerListener. release hands the player back to the music manager.
 */
package com.player.panoplayer.hotpot.event.Impl;

import android.text.TextUtils;

import com.player.data.panoramas.BackMusic;
import com.player.panoplayer.hotpot.event.AbsEventType;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 相对应 hotspot 为 mp3 的事件event,创建 musicPlayer
 */
public class Mp3EventTargImpl extends AbsEventType {
    private static final String TAG = Mp3EventTargImpl.class.getSimpleName();
    //热点对应的音乐播放器
    protected AbsMusicPlayer musicPlayer;


    /**
     * Kept across calls, so a later parse without a target reuses the earlier one.
     */
    String target = null;

    public Mp3EventTargImpl() {
    }


    @Override
    public void parseEventTargJson(String arg) {
        // Reads hotspot.eventarg rather than arg. Clearing copyhidden keeps updateViewPosition
        // from hiding the view. Volume stays 30 when the key is absent or the JSON fails to parse.
        hotspot.copyhidden = false;
        int volume = 30;
        try {
            JSONObject obj = new JSONObject(hotspot.eventarg);
            if (obj.has("target")) {
                target = obj.getString("target");
            }

            if (obj.has("volume")) {
                volume = obj.getInt("volume");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or missing target ends here, so no player is created.
        if (TextUtils.isEmpty(target)) {
            DLog.w(TAG, " playMusic() .target is null,  return !!! ");
            return;
        }
        // Only the first successful parse builds a player, and that player is not set to autoplay.
        if (musicPlayer == null) {
            BackMusic backMusic = new BackMusic();
            backMusic.url = target;
            backMusic.isautoplay = false;
            backMusic.volume = volume;
            musicPlayer = getMusicFactory().createHotMusicPlayer(mpanoplayer.getContext(),backMusic, hotspot);
        }
    }

    @Override
    public void eventTargChange(AbsHotspotView.UIState state) {
        switch (state) {
            case Start:
                startPlayMusic();
                break;
            case Resume:
                resumePlayMusic();
                break;
            // Stop falls through, so the listener gets onStop and then onPause. With no listener
            // set, none of these calls do anything.
            case Stop:
                stopPlayMusic();
                /*case  stop and also pause**/
            case Pause:
                pausePlayMusic();
                break;
        }
    }


    public void stopPlayMusic() {
        if (null != musicPlayerListener) {
            musicPlayerListener.onStop(hotspotView);
        }
    }

    public void startPlayMusic() {
        if (null != musicPlayerListener) {
            musicPlayerListener.onPlay(hotspotView);
        }
    }

    public void pausePlayMusic() {
        if (null != musicPlayerListener) {
            musicPlayerListener.onPause(hotspotView);
        }
    }

    public void resumePlayMusic() {
        if (null != musicPlayerListener) {
            musicPlayerListener.onResume(hotspotView);
        }
    }

    @Override
    public void release() {
        super.release();
        getMusicManager().release(musicPlayer);
    }
}
