package com.obralix.seolib.custom;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

/**
 * The easing of seolib's animations.
 */
public class AnimationInterpolators {

    /** A cubic bezier (0.4, 0, 0.2, 1) easing from 0 to 1. */
    public static Interpolator create() {
        return new FastOutSlowInInterpolator();
    }
}
