/*
 * Decides whether IjkMediaPlayer uses hardware decoding, based on the plugin's options.
 * onCodecSelect returns true unless the first valid codec-category hw_decoder option holds a value
 * that Boolean.parseBoolean reads as false, such as "false" or "no".
 */
package com.player.listener;

import com.player.panoplayer.OptionType;
import com.player.panoplayer.OptionValue;

import java.util.Iterator;

import tv.danmaku.ijk.media.player.OnCodecSelectListener;

class CodecSelectListener implements OnCodecSelectListener {
    final IjkVideoPlugin player;

    CodecSelectListener(IjkVideoPlugin plugin) {
        player = plugin;
    }

    public boolean onCodecSelect(String name, int profile, int level, String ffVideoCodecName) {
        if (this.player.panoramaData == null || this.player.options == null) {
            return true;
        }

        Iterator<OptionValue> iterator = this.player.options.iterator();

        OptionValue optionValue;
        // Skips entries until one matches; running out of entries without a match returns true.
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            optionValue = iterator.next();
        } while(!optionValue.isValidate() || !optionValue.key.equalsIgnoreCase("hw_decoder") || optionValue.optionType != OptionType.OPT_CATEGORY_CODEC);

        return Boolean.parseBoolean(optionValue.value);
    }
}
