/*
 * Plays one track through IjkMediaPlayer, building the native player lazily on the first start. A
 * start that arrives while the player is still preparing only records the request. onPrepared then
 * applies the track volume and either starts playback, for autoplay or a pending request, or
 * leaves the player stopped. The inherited state field, not the native player, decides whether
 * stop, pause and resume act.
 */
package com.player.panoplayer.music.impl;

import android.content.Context;
import android.net.Uri;

import com.player.data.panoramas.BackMusic;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.Type;
import com.player.util.DLog;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkMusicPlayerImpl extends AbsMusicPlayer implements IMediaPlayer.OnPreparedListener {

	private static final String TAG = IjkMusicPlayerImpl.class.getSimpleName();
	private IjkMediaPlayer mBgMusic;
	private float mLeftVolume;
	private float mRightVolume;
	public Context mContext;
	public boolean isLoop;
	public String name;
	public Type musicType;
	private BackMusic music;
	private boolean startRequested = false;
	private boolean isPrepared = false;
	
	public IjkMusicPlayerImpl(Context context, BackMusic music, String id, boolean isLoop, Type type){
		mContext = context;
		this.music = music;
		this.musicType = type;
		this.name = id;
		mLeftVolume = music.volume;
		mRightVolume = music.volume;
		this.state = PlayerState.Stop;
		this.isLoop = isLoop;
	}
	
	public BackMusic getMusic() {
		return music;
	}

	@Override
	public String getId() {
		return name;
	}
	
	public void initPlayer() {
		try {
			// Only the first call builds and prepares the native player, so repeated starts never
			// reopen the source.
			if(null == mBgMusic){
				mBgMusic = new IjkMediaPlayer();
				mBgMusic.setLooping(this.isLoop);
				
				Uri dataSource = Uri.parse(music.url);
				mBgMusic.setDataSource(mContext, dataSource);
				mBgMusic.setOnPreparedListener(this);
				mBgMusic.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean startBackgroundMusic() {
		startRequested = true;
		initPlayer();
		// Right after the first initPlayer the player is still preparing; start then waits, and
		// onPrepared calls this again once the player is ready.
		if (null != mBgMusic && isPrepared && isPlaying() == false) {
			mBgMusic.start();
			state = PlayerState.Playing;
			DLog.i(TAG, "startBackgroundMusic");
			return true;
		}
		return false;
	}
	
	public boolean stopBackgroundMusic() {
		if (null != mBgMusic && isPlaying()) {
			mBgMusic.pause();
			// Rewinding after the pause is what separates stop from pause: a later start plays
			// from zero.
			mBgMusic.seekTo(0);
			state = PlayerState.Stop;
			DLog.i(TAG, "stopBackgroundMusic");
			return true;
		}
		return false;
	}
	
	public boolean pauseBackgroundMusic() {
		if (null != mBgMusic && isPlaying()) {
			mBgMusic.pause();
			state = PlayerState.Pause;
			return true;
		}
		return false;
	}

	public boolean resumeBackgroundMusic() {
		// Resume is a plain start, so a paused track continues where it paused while a stopped one
		// restarts from the beginning.
		if (isPlaying() == false) {
			return startBackgroundMusic();
		}
		return false;
	}
	
	public synchronized boolean isPlaying() {
		return state == PlayerState.Playing ;
	}
	
	public void release() {
		if(mBgMusic != null) {
			mBgMusic.resetListeners();
			mBgMusic.release();
			// Clearing both the flag and the field lets a later start build and prepare a fresh
			// player.
			isPrepared = false;
			this.state = PlayerState.None;
			mBgMusic = null;
		}
	}
	
	public void setBackgroundVolume(float volume) {
		mRightVolume = mLeftVolume = volume;
		if(mBgMusic != null){
			mBgMusic.setVolume(mLeftVolume, mRightVolume);
		}
	}

	@Override
	public synchronized void onPrepared(IMediaPlayer player) {
		if(mBgMusic != null) {
			isPrepared = true;
			setBackgroundVolume(music.volume);
			if(music.isautoplay || startRequested) {
				startBackgroundMusic();
				// startBackgroundMusic sets startRequested back to true before this line runs, so
				// the flag has to be cleared after the call.
				startRequested = false;
			}else{
				stopBackgroundMusic();
			}
		}
	}
}
