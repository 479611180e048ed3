/*
 * Stand-in for the ijkplayer video library (its forked API): the stream metadata of an opened
 * media, read from the Bundle the player gives.
 */
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

import java.util.ArrayList;

public class IjkMediaMeta {
    public Bundle mMediaMeta;
    public ArrayList<Bundle> mStreams = new ArrayList<Bundle>();

    public static IjkMediaMeta parse(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        IjkMediaMeta meta = new IjkMediaMeta();
        meta.mMediaMeta = bundle;
        ArrayList<Bundle> streams = bundle.getParcelableArrayList("streams");
        if (streams != null) {
            meta.mStreams = streams;
        }
        return meta;
    }

    public String getString(String key) {
        return mMediaMeta == null ? null : mMediaMeta.getString(key);
    }
}
