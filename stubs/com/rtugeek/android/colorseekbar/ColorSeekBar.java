package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the colour seek bar library, which no reachable registry serves: a bar drawn as a
 * spectrum whose position picks the hue it shows and reports that colour to its listener.
 */
public class ColorSeekBar extends SeekBar {
    private static final int[] SPECTRUM = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, SPECTRUM));
    }

    public void setOnColorChangeListener(final OnColorChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChangeListener(progress, 0,
                        Color.HSVToColor(new float[]{progress % 360, 1f, 1f}));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
