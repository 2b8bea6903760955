package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Decodes the picture from uri when one is given, else from path, sampled down by the
	 * smallest power of two that makes it fit within width x height. For example, a 4000x3000
	 * picture and a 1080x1920 screen give a sample of 4, so 1000x750. Returns null when the
	 * picture cannot be read.
	 *
	 * @param unusedFlag not used by the decoding; StretchActivity passes true
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height,
			boolean unusedFlag, Uri uri, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass: the size only, to choose the sample.
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds, only outWidth and outHeight are filled in and no bitmap is
		// returned.
		decode(context, uri, path, options);
		options.inSampleSize = 1;
		// Doubles until both sides fit, so a picture already within the bounds keeps a sample of
		// 1.
		while (options.outWidth / options.inSampleSize > width
				|| options.outHeight / options.inSampleSize > height)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return decode(context, uri, path, options);
	}

	private static Bitmap decode(Context context, Uri uri, String path,
			BitmapFactory.Options options) {
		// A null uri reads path as a file. A given uri goes through the content resolver, and the
		// stream is closed after decoding.
		if (uri == null)
			return BitmapFactory.decodeFile(path, options);
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
