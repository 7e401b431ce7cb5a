package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for HTextView's rainbow text (not served by any registry): a TextView whose text is painted
 * with a horizontal gradient of the given colours.
 */
public class RainbowTextView extends TextView {

    private int[] colors;

    public RainbowTextView(Context context) {
        super(context);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int... colors) {
        this.colors = colors;
        updateShader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private void updateShader() {
        getPaint().setShader(colors == null || colors.length < 2 || getWidth() == 0 ? null
                : new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
        invalidate();
    }
}
