/*
 * Holds one typed option as a key and a string value, recording whether it came from a long or a
 * string. isValidate requires the type, a non-empty key and a non-empty value. A value built from
 * a long is never empty, so for those options only the type and key can fail the check.
 */
package com.player.panoplayer;

import android.text.TextUtils;

public class OptionValue {

    public OptionValue(OptionType optionType, String key, long value) {
        this.optionType = optionType;
        this.key = key;
        this.value = String.valueOf(value);
        this.optionValueType = Long.class;
    }

    public OptionValue(OptionType optionType, String key, String value) {
        this.optionType = optionType;
        this.key = key;
        this.value = value;
        this.optionValueType = String.class;
    }

    public Class optionValueType;

    public OptionType optionType;

    public String key;

    public String value;

    public boolean isValidate() {
        if(optionType == null) {
            return false;
        }
        if(TextUtils.isEmpty(key)) {
            return false;
        }
        if(optionValueType == null){
            return false;
        }
        if(TextUtils.isEmpty(value)) {
            return false;
        }
        return true;
    }

}
