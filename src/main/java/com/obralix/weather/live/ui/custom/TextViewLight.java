/*
 * Sets the light sans-serif typeface after the superclass constructor runs, so it replaces any
 * typeface from XML attributes; a later setTypeface call replaces it again.
 */
package com.obralix.weather.live.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the system's light sans-serif typeface.
 */
public class TextViewLight extends TextView {

    public TextViewLight(Context context) {
        this(context, null);
    }

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
