/*
 * Keeps the music players in a map keyed by player id, in insertion order, and owns the factory
 * that builds them. Every player the factory creates is added here, so lookup by id, removal and
 * shutdown of all players go through this one map.
 */
package com.player.panoplayer.music;

import java.util.LinkedHashMap;

public class MusicManager
{
	private LinkedHashMap<String, AbsMusicPlayer> players = new LinkedHashMap<String, AbsMusicPlayer>();
	
	private MusicPlayerFactory musicPlayerFactory;
	
	public MusicPlayerFactory getMusicPlayerFactory() {
		if(musicPlayerFactory == null){
			musicPlayerFactory = new MusicPlayerFactory();
			musicPlayerFactory.setMusicManager(this);
		}
		return musicPlayerFactory;
	}
	
	public MusicManager(){
		musicPlayerFactory = new MusicPlayerFactory();
		musicPlayerFactory.setMusicManager(this);
	}

	/* 
	 * 设置是否使用sys mediaplayer
	 */
	public void setUseSystem(boolean useSystem){
		getMusicPlayerFactory().setUseSystem(useSystem);
	}
	
	public void add(AbsMusicPlayer player){
		if(player != null){
			// A player whose id is already present replaces the earlier entry, and releaseAll then
			// no longer reaches the replaced player.
			players.put(player.getId(), player);
		}
	}
	
	private void removePlayerById(String id){
		if(players.containsKey(id)){
			players.remove(id);
		}
	}
	
	public AbsMusicPlayer getMusicPlayerById(String id){
		if(players.containsKey(id)){
			return players.get(id);
		}else{
			return null;
		}
	}
	
	public void releaseAll(){
		for(AbsMusicPlayer player : players.values()){
			player.stopBackgroundMusic();
			player.release();
		}
		players.clear();
	}
	
	/**
	 * Only drops the map entry; the player itself is neither stopped nor released here.
	 */
	public void release(AbsMusicPlayer player){
		if(player != null){
			removePlayerById(player.getId());
		}
	}
	
}
