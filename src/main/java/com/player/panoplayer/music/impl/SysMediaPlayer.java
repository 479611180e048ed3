/*
 * Plays one track through Android's MediaPlayer, which the constructor creates and begins
 * preparing at once. Until preparation finishes, start, stop and pause change only the recorded
 * state and the pending-start flag. onPrepared then applies the volume and starts playback if
 * autoplay is on or a start is still pending. Errors are logged and reported as handled, and the
 * end of a non-looping track marks the player stopped.
 */
package com.player.panoplayer.music.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.player.data.panoramas.BackMusic;
import com.player.panoplayer.music.AbsMusicPlayer;
import com.player.panoplayer.music.Type;
import com.player.util.DLog;

public class SysMediaPlayer extends AbsMusicPlayer implements 
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

	private static final String TAG = "SysMediaPlayer";
	public MediaPlayer mediaPlayer;
	private float mLeftVolume;
	private float mRightVolume;
	public Context mContext;
	public boolean isLoop;
	public String name;
	public Type musicType;
	private BackMusic music;
	private boolean startRequested = false;
	private boolean isPrepared = false;
	
	public SysMediaPlayer(Context context, BackMusic music, String id, boolean isLoop, Type type){
		mContext = context;
		this.music = music;
		this.musicType = type;
		this.name = id;
		mLeftVolume = music.volume;
		mRightVolume = music.volume;
		this.state = PlayerState.Stop;
		this.isLoop = isLoop;
		initPlayer();
	}

	@Override
	public String getId() {
		return name;
	}
	
	public void initPlayer() {
		try {
			// Reset so that a rebuilt player is not treated as ready before its own onPrepared
			// arrives.
			isPrepared = false;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(music.url);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setLooping(isLoop);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Setup failures are only logged, and such a player may never reach onPrepared.
			DLog.e(TAG, e);
		}
	}
	
	@Override
	public boolean startBackgroundMusic() {
		startRequested = true;
		// Before preparation the state becomes Playing without any sound, so isPlaying already
		// reports true; the pending flag makes onPrepared start the real player.
		if (null != mediaPlayer && isPlaying() == false) {
			if (isPrepared) {
				mediaPlayer.start();
			}
			state = PlayerState.Playing;
			DLog.i(TAG, "startBackgroundMusic");
			return true;
		}
		return false;
	}
	
	public boolean stopBackgroundMusic() {
		if (null != mediaPlayer && isPlaying()) {
			if (isPrepared) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
			}
			// Clearing the request keeps onPrepared from starting a track that was stopped before
			// it finished preparing.
			startRequested = false;
			state = PlayerState.Stop;
			DLog.i(TAG, "stopBackgroundMusic");
			return true;
		}
		return false;
	}
	
	public boolean pauseBackgroundMusic() {
		if (null != mediaPlayer && isPlaying()) {
			if (isPrepared) {
				mediaPlayer.pause();
			}
			startRequested = false;
			state = PlayerState.Pause;
			return true;
		}
		return false;
	}

	public boolean resumeBackgroundMusic() {
		if (isPlaying() == false) {
			return startBackgroundMusic();
		}
		return false;
	}
	
	public synchronized boolean isPlaying() {
		return state == PlayerState.Playing ;
	}
	
	public void release() {
		if(mediaPlayer != null) {
			// Nothing recreates the player afterwards, so later start calls return false because
			// mediaPlayer is null.
			mediaPlayer.stop();
			mediaPlayer.release();
			this.state = PlayerState.None;
			mediaPlayer = null;
		}
	}
	
	public void setBackgroundVolume(float volume) {
		mRightVolume = mLeftVolume = volume;
		if(mediaPlayer != null){
			mediaPlayer.setVolume(mLeftVolume, mRightVolume);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(mediaPlayer != null) {
			isPrepared = true;
			setBackgroundVolume(music.volume);
			if(music.isautoplay || startRequested) {
				mp.start();
				startRequested = false;
				state = PlayerState.Playing;
			}else{
				// The player stays prepared, so a later start plays it.
				state = PlayerState.Stop;
			}
		}
	}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		DLog.e(TAG, "onError() :what-->" + what + "\textra-->" + extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// With looping on, MediaPlayer reports no completion, so this fires only when a
		// non-looping track ends.
		state = PlayerState.Stop;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
}
