/*
 * Shared constants: a key string, a folder name, a file extension and the drawable ids of five
 * background images.
 */
package com.vallalio.makemeslimbodyshape;

public class Constant {

	public static final String EXTRA_IMAGE_PATH = "path";
	public static final String APP_FOLDER = "Stretch Like Spring";
	public static final String FILE_EXTENSION = "png";

	public static int[] BACKGROUND = {R.drawable.h_t_1,R.drawable.h_t_2,R.drawable.h_t_3,
		R.drawable.h_t_4,R.drawable.h_t_5};
}
