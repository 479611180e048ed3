/*
 * Builds players for the tour-wide background track, for each scene and for each hotspot, choosing
 * the Android MediaPlayer or the Ijk implementation by a flag. Every new player is registered with
 * the manager. The id getters rebuild the same ids the create methods use, so a caller can find a
 * player through the manager without keeping a reference to it.
 */
package com.player.panoplayer.music;

import android.content.Context;

import com.player.data.panoramas.BackMusic;
import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.music.impl.IjkMusicPlayerImpl;
import com.player.panoplayer.music.impl.SysMediaPlayer;

public class MusicPlayerFactory {

	/** 全景背景音乐Id **/
	private static final String ID_MAIN_BACKGROUNDMUSIC = "backgroundmusic_main";
	/** Scene背景音乐前缀 **/
	private static final String ID_Scene_BACKGROUNDMUSIC = "backgroundmusic_";
	
	private MusicManager musicManager;
	/**
	 * Defaults to the system player, and a change affects only players created afterwards.
	 */
	private boolean useSystem = true;
	
	public void setUseSystem(boolean useSystem) {
		this.useSystem = useSystem;
	}
	public MusicManager getMusicManager() {
		return musicManager;
	}
	public void setMusicManager(MusicManager musicManager) {
		this.musicManager = musicManager;
	}

	public AbsMusicPlayer createScenesBgPlayer(Context context, BackMusic music) {
		return createMusicPlayer(context, music, ID_MAIN_BACKGROUNDMUSIC, true);
	}

	public AbsMusicPlayer createSceneMusicPlayer(Context context, PanoramaData panoramaData) {
		// The scene id is the prefix plus the scene name, so a scene named "hall" gets
		// "backgroundmusic_hall", the same value getSceneBgPlayerId returns.
		return createMusicPlayer(context, panoramaData.backmp3, ID_Scene_BACKGROUNDMUSIC + panoramaData.name, true);
	}

	/**
	 * 创建热点音乐
	 */
	public AbsMusicPlayer createHotMusicPlayer(Context context, BackMusic hotMusic, Hotspot hot) {
		// Hotspot players use the bare hotspot name as their id.
		return createMusicPlayer(context, hotMusic, hot.name, true);
	}
	
	/**
	 * 创建URL地址音乐
	 */
	public AbsMusicPlayer createMusicPlayer(Context context, BackMusic music, String id, boolean isLoop){
		AbsMusicPlayer player = null;
		if(useSystem){
			player = new SysMediaPlayer(context, music, id, isLoop, Type.HotMusic);
		}else {
			player = new IjkMusicPlayerImpl(context, music, id, isLoop, Type.HotMusic);
		}
		// Needs setMusicManager to have run first, since getMusicManager does not create a
		// manager.
		getMusicManager().add(player);
		return player;
	}

	public String getSceneBgPlayerId(PanoramaData data) {
		if(data != null)
			return ID_Scene_BACKGROUNDMUSIC + data.name;
		else
			return null;
	}
	
	public String getHotMusicPlayerId(Hotspot hot) {
		if(hot != null)
			return hot.name;
		else
			return null;
	}
	
	public String getScenesBgPlayerId() {
		return ID_MAIN_BACKGROUNDMUSIC;
	}
	
}
