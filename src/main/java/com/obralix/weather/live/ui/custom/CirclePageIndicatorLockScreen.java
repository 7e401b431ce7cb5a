package com.obralix.weather.live.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lock screen's page dots: the same indicator as CirclePageIndicator.
 */
public class CirclePageIndicatorLockScreen extends CirclePageIndicator {

    public CirclePageIndicatorLockScreen(Context context) {
        super(context);
    }

    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
