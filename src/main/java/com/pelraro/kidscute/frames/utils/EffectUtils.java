package com.pelraro.kidscute.frames.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class EffectUtils {
	/**
	 * Turn the hue of every colour by value degrees, keeping grey and brightness:
	 * the colour goes to YUV, turns about its Y (brightness) axis and comes back to RGB.
	 * A positive turn there runs against the colour wheel, hence -value.
	 */
	public static ColorFilter adjustHue(int value) {
		ColorMatrix cm = new ColorMatrix();
		cm.setRGB2YUV();

		ColorMatrix rotate = new ColorMatrix();
		// Axis 0 is the red channel, which holds Y after setRGB2YUV. postConcat applies each step
		// after the earlier ones.
		rotate.setRotate(0, -value);
		cm.postConcat(rotate);

		ColorMatrix yuvToRgb = new ColorMatrix();
		yuvToRgb.setYUV2RGB();
		cm.postConcat(yuvToRgb);

		return new ColorMatrixColorFilter(cm);
	}
}
