package com.vallalio.makemeslimbodyshape;

import android.graphics.Bitmap;

public class ScalingUtilities {

	public enum ScalingLogic {
		/** Keeps the aspect; the largest size that fits within the destination. */
		FIT
	}

	/**
	 * src scaled, keeping its aspect, to the largest size that fits within dstWidth x dstHeight,
	 * the other side rounded. For example, 400x200 into 300x300 gives 300x150. FIT is the only
	 * logic, so scalingLogic does not change the result.
	 */
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		// The smaller ratio wins so both sides fit. A src smaller than the box is enlarged.
		float scale = Math.min((float) dstWidth / src.getWidth(),
				(float) dstHeight / src.getHeight());
		return Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scale),
				Math.round(src.getHeight() * scale), true);
	}
}
