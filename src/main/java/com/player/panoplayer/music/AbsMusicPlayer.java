/*
 * Base for one music track: subclasses give its id and the start, stop, pause, resume, release and
 * volume calls, while state holds its play state and starts as None.
 */
package com.player.panoplayer.music;

/**
 * One music track with its own id (scene, all scenes or hotspot) and play state.
 */
public abstract class AbsMusicPlayer {

    public enum PlayerState {
        None, Stop, Playing, Pause
    }

    protected PlayerState state = PlayerState.None;

    public PlayerState getState() {
        return state;
    }

    public abstract String getId();

    public abstract boolean startBackgroundMusic();

    public abstract boolean stopBackgroundMusic();

    public abstract boolean pauseBackgroundMusic();

    public abstract boolean resumeBackgroundMusic();

    public abstract boolean isPlaying();

    public abstract void release();

    public abstract void setBackgroundVolume(float volume);
}
