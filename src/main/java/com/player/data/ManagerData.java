/*
 * Plain mutable holders with public fields. scenes starts with an empty list, while settings and
 * backmp3 stay null until set.
 */
package com.player.data;

import com.player.data.panoramas.BackMusic;
import com.player.data.panoramas.PanoramaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything one DetuVr description holds: the settings, the scenes and the music shared by all
 * scenes.
 */
public class ManagerData {
    public String basePath;
    public Settings settings;
    public Scenes scenes = new Scenes();
    public BackMusic backmp3;

    public static class Settings {
        /**
         * Starts as an empty string rather than null.
         */
        public String panoinit = "";
    }

    public static class Scenes {
        public List<PanoramaData> panoramalist = new ArrayList<PanoramaData>();
    }
}
