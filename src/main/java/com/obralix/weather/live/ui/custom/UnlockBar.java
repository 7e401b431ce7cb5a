package com.obralix.weather.live.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slide-to-unlock bar: the handle dragged to the end calls onUnlock; let go earlier, it slides
 * back to the start.
 */
public class UnlockBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private OnUnlockListener onUnlockListener;

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setOnUnlockListener(OnUnlockListener onUnlockListener) {
        this.onUnlockListener = onUnlockListener;
    }

    /**
     * Returns the handle to the start.
     */
    public void reset() {
        setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getProgress() == getMax() && onUnlockListener != null) {
            onUnlockListener.onUnlock();
        } else {
            reset();
        }
    }

    public interface OnUnlockListener {
        void onUnlock();
    }
}
