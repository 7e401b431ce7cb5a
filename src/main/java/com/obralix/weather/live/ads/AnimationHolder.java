/*
 * A single shared scale animation for button presses: it shrinks to 90% around the centre in 100
 * ms, then plays back once to full size.
 */
package com.obralix.weather.live.ads;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The short press animation of the option buttons.
 */
public class AnimationHolder {

    public static final Animation clickAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    static {
        clickAnimation.setDuration(100);
        // One reverse repeat makes the press last 200 ms in all and end back at scale 1.
        clickAnimation.setRepeatCount(1);
        clickAnimation.setRepeatMode(Animation.REVERSE);
    }
}
