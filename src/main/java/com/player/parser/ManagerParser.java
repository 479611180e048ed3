/*
 * Builds a ManagerData from a DetuVr XML string in one pass of a pull parser. Each start tag is
 * handled by its name alone, at any depth. Settings, scene and music are handled anywhere;
 * preview, image, view and hotspot are handled only while a scene is open, from its start tag to
 * its end tag. The text, number and bool helpers each read one attribute and fall back to a
 * default, so missing or bad attributes never stop the parse. Only malformed XML does, and it
 * discards everything read so far.
 */
package com.player.parser;

import android.text.TextUtils;
import android.util.Xml;

import com.player.data.ManagerData;
import com.player.data.panoramas.BackMusic;
import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.LenParam;
import com.player.data.panoramas.PanoramaData;
import com.player.util.DLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads a DetuVr description:
 * {@code <DetuVr><settings init=".."/><music url=".."/><scenes><scene name=".."><preview url=".."/>
 * <image type=".." url=".."/><view hlookat=".."/><music url=".."/><hotspots><hotspot ../></hotspots>
 * </scene></scenes></DetuVr>}. A music element directly under DetuVr plays for all scenes, one in
 * a scene for that scene. A wide-angle image's or video's a, b, c and d go into one lens. Any text
 * that is not such XML gives null.
 */
public class ManagerParser {
    private static final String TAG = ManagerParser.class.getSimpleName();

    public ManagerData parse(String xml, String basePath) {
        // Null or empty text gives null, the same as text that fails to parse.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        ManagerData data = new ManagerData();
        data.basePath = basePath;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Trimmed because whitespace before an XML declaration makes the pull parser fail.
            parser.setInput(new StringReader(xml.trim()));
            // The scene whose child elements are being read; null outside any scene element.
            PanoramaData scene = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("settings".equals(tag)) {
                        // A second settings element replaces the first.
                        data.settings = new ManagerData.Settings();
                        data.settings.panoinit = text(parser, "init", "");
                    } else if ("scene".equals(tag)) {
                        scene = new PanoramaData();
                        scene.name = text(parser, "name", "");
                        // Added at once, so its later children fill the object already in the
                        // list.
                        data.scenes.panoramalist.add(scene);
                    } else if (scene != null && "preview".equals(tag)) {
                        scene.preview.url = text(parser, "url", null);
                    } else if (scene != null && "image".equals(tag)) {
                        parseImage(parser, scene);
                    } else if (scene != null && "view".equals(tag)) {
                        parseView(parser, scene);
                    } else if (scene != null && "hotspot".equals(tag)) {
                        // The hotspots wrapper has no case of its own; each hotspot element is
                        // matched directly.
                        scene.hotspotList.add(parseHotspot(parser));
                    } else if ("music".equals(tag)) {
                        BackMusic music = new BackMusic();
                        music.url = text(parser, "url", null);
                        music.volume = number(parser, "volume", 1.0f);
                        music.isautoplay = bool(parser, "isautoplay", true);
                        // For example, a music element after </scene> plays for all scenes,
                        // because the end tag below cleared scene.
                        if (scene != null) {
                            scene.backmp3 = music;
                        } else {
                            data.backmp3 = music;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && "scene".equals(parser.getName())) {
                    scene = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            DLog.e(TAG, "not a DetuVr description: " + e.getMessage());
            return null;
        }
        return data;
    }

    private void parseImage(XmlPullParser parser, PanoramaData scene) {
        scene.image.type = text(parser, "type", "");
        scene.image.url = text(parser, "url", null);
        // Read as a float and cut toward zero, so device="2.7" gives 2.
        scene.image.device = (int) number(parser, "device", 0);
        scene.image.biaoding = text(parser, "biaoding", null);
        scene.image.rectdata = text(parser, "rectdata", null);
        scene.image.degree = number(parser, "degree", 0);
        scene.image.rx = number(parser, "rx", 0);
        scene.image.ry = number(parser, "ry", 0);
        scene.image.rz = number(parser, "rz", 0);
        // A second image element in the same scene overwrites the fields above but adds another
        // lens.
        if ("wangle".equals(scene.image.type) || "wvideo".equals(scene.image.type)) {
            LenParam lens = new LenParam();
            lens.a = number(parser, "a", 0);
            lens.b = number(parser, "b", 0);
            lens.c = number(parser, "c", 0);
            lens.d = number(parser, "d", 0);
            scene.image.lenParam.add(lens);
        }
    }

    private void parseView(XmlPullParser parser, PanoramaData scene) {
        com.player.data.panoramas.ImageViewData view = scene.imageViewData;
        // Each default is the field's current value, so a missing or unparsable attribute leaves
        // the field unchanged.
        view.hlookat = number(parser, "hlookat", view.hlookat);
        view.hlookatmin = number(parser, "hlookatmin", view.hlookatmin);
        view.hlookatmax = number(parser, "hlookatmax", view.hlookatmax);
        view.vlookat = number(parser, "vlookat", view.vlookat);
        view.vlookatmin = number(parser, "vlookatmin", view.vlookatmin);
        view.vlookatmax = number(parser, "vlookatmax", view.vlookatmax);
        view.fov = number(parser, "fov", view.fov);
        view.fovmin = number(parser, "fovmin", view.fovmin);
        view.fovmax = number(parser, "fovmax", view.fovmax);
        view.defovmax = number(parser, "defovmax", view.defovmax);
        view.vrfov = number(parser, "vrfov", view.vrfov);
        view.righteye = number(parser, "righteye", view.righteye);
        view.gyroEnable = bool(parser, "gyroEnable", view.gyroEnable);
        view.viewmode = text(parser, "viewmode", view.viewmode);
    }

    private Hotspot parseHotspot(XmlPullParser parser) {
        Hotspot hotspot = new Hotspot();
        hotspot.name = text(parser, "name", "");
        hotspot.style = text(parser, "style", "");
        hotspot.stylearg = text(parser, "stylearg", "");
        hotspot.eventtype = text(parser, "eventtype", "");
        hotspot.eventarg = text(parser, "eventarg", "");
        hotspot.locdata = text(parser, "locdata", "");
        hotspot.ath = number(parser, "ath", 0);
        hotspot.atv = number(parser, "atv", 0);
        hotspot.scale = number(parser, "scale", 1.0f);
        hotspot.alpha = number(parser, "alpha", 1.0f);
        hotspot.yoffset = number(parser, "yoffset", 0);
        hotspot.hidden = bool(parser, "hidden", false);
        hotspot.checkrange = bool(parser, "checkrange", false);
        hotspot.isvrtiles = bool(parser, "isvrtiles", false);
        return hotspot;
    }

    /**
     * Unlike number and bool, this returns an empty attribute as it is; only a missing one gives
     * the default.
     */
    private static String text(XmlPullParser parser, String name, String def) {
        String v = parser.getAttributeValue(null, name);
        return v == null ? def : v;
    }

    private static float number(XmlPullParser parser, String name, float def) {
        String v = parser.getAttributeValue(null, name);
        // For example "" or "abc" gives def, and " 1.5 " gives 1.5.
        if (TextUtils.isEmpty(v)) {
            return def;
        }
        try {
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean bool(XmlPullParser parser, String name, boolean def) {
        String v = parser.getAttributeValue(null, name);
        // Boolean.parseBoolean is true only for "true" in any case, so "1" or "yes" gives false.
        return TextUtils.isEmpty(v) ? def : Boolean.parseBoolean(v.trim());
    }
}
