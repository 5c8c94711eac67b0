/*
 * Checks adjustHue by applying its colour matrix by hand to single colours and reading the
 * resulting hue.
 */
package com.pelraro.kidscute.frames.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectUtilsTest {

    /** The colour that adjustHue(value) makes of rgb, as its matrix computes it. */
    static int hued(int value, int rgb) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) EffectUtils.adjustHue(value)).getColorMatrix(matrix);
        float[] m = matrix.getArray();
        int[] out = new int[3];
        for (int row = 0; row < 3; row++) {
            // Each channel is the row's first three coefficients times red, green and blue plus
            // the row's fifth entry as an offset. The alpha column and alpha row are skipped, and
            // the result is rounded and clamped to 0..255.
            float v = m[row * 5] * Color.red(rgb) + m[row * 5 + 1] * Color.green(rgb)
                    + m[row * 5 + 2] * Color.blue(rgb) + m[row * 5 + 4];
            out[row] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return Color.rgb(out[0], out[1], out[2]);
    }

    static float hue(int rgb) {
        float[] hsv = new float[3];
        Color.colorToHSV(rgb, hsv);
        return hsv[0];
    }

    @Test
    public void turnsHueButKeepsGrey() {
        int color = Color.rgb(51, 102, 153);
        assertEquals(color, hued(0, color));

        int grey = Color.rgb(128, 128, 128);
        // Grey has no hue to turn, so any value, even -255, must leave it unchanged.
        assertEquals(grey, hued(120, grey));
        assertEquals(grey, hued(-255, grey));

        // the two ends of the bar turn red opposite ways, by about the value
        assertEquals(60, hue(hued(60, Color.RED)), 10);
        assertEquals(300, hue(hued(-60, Color.RED)), 10);
    }
}
