/*
 * Wraps one image URL for the preview library, writing it to a Parcel and rebuilding it from one.
 */
package com.dorrobex.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.IThumbViewInfo;

/**
 * One image of the preview gallery; Parcelable because the gallery gets its list in an Intent.
 */
public class PreviewImageInfo implements IThumbViewInfo {

    private String url;

    public PreviewImageInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Zero, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field; createFromParcel must read back exactly what is written here, in the
        // same order.
        dest.writeString(url);
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels the list.
     */
    public static final Creator<PreviewImageInfo> CREATOR = new Creator<PreviewImageInfo>() {
        @Override
        public PreviewImageInfo createFromParcel(Parcel source) {
            return new PreviewImageInfo(source.readString());
        }

        @Override
        public PreviewImageInfo[] newArray(int size) {
            return new PreviewImageInfo[size];
        }
    };
}
