package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.graphics.Bitmap;

public class DisplayUtil {

	/** The editor's result, kept here when the user saves it. */
	public static Bitmap saveImage;

	/** dipValue density-independent pixels in pixels, rounded. */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the cast rounds to nearest: 12dp at density 2.625 is 31.5, giving 32.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDisplayWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
