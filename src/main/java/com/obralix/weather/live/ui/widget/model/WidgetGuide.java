/*
 * Holds one widget-guide page, a text and an image resource id, and flattens it to a Parcel so it
 * can be passed in a Bundle or Intent and rebuilt through CREATOR.
 */
package com.obralix.weather.live.ui.widget.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the widget guide: its text and its image.
 */
public class WidgetGuide implements Parcelable {
    public String text;
    public int imageResId;

    public WidgetGuide(String text, int imageResId) {
        this.text = text;
        this.imageResId = imageResId;
    }

    /**
     * Reads in the same order writeToParcel writes, string then int; changing one order without
     * the other misreads the data.
     */
    protected WidgetGuide(Parcel in) {
        text = in.readString();
        imageResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(imageResId);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags.
        return 0;
    }

    public static final Creator<WidgetGuide> CREATOR = new Creator<WidgetGuide>() {
        @Override
        public WidgetGuide createFromParcel(Parcel in) {
            return new WidgetGuide(in);
        }

        @Override
        public WidgetGuide[] newArray(int size) {
            return new WidgetGuide[size];
        }
    };
}
