/*
 * Stand-in for the ijkplayer video library (its forked API): asked whether the hardware decoder
 * may be used for a stream.
 */
package tv.danmaku.ijk.media.player;

public interface OnCodecSelectListener {
    boolean onCodecSelect(String name, int profile, int level, String ffVideoCodecName);
}
