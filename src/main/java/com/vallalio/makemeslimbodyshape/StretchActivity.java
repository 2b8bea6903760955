/*
 * Lets the user stretch a photo vertically or squeeze it horizontally in a StretchView, then save
 * the result as an image file and open it in Edit_Image. onCreate reads the screen size first, and
 * initViews then sizes every control from it, decodes the photo named in the intent and wires both
 * seek bars to this activity. Clicks in onClick move the screen between an idle bottom bar, a top
 * command bar with markers, and a seek bar whose progress becomes a stretch factor on the view.
 * Cancel or back while the top bar is shown discards the edit, the check button commits it, and
 * back from the idle state returns to the gallery.
 */
package com.vallalio.makemeslimbodyshape;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the global layout listener of the custom view and as the listener of both seek bars, so
 * onGlobalLayout and onProgressChanged are called by the framework, not by this class.
 */
public class StretchActivity extends Activity implements
		ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Bitmap handed to the custom view: first the decoded photo, then the cached original on each
	 * later layout; recycled in onDestroy.
	 */
	private Bitmap mBitmap;
	private StretchView customView;
	private LinearLayout mLayoutTopBar, mLayoutBottomBar,
			mLayoutVerticleStretchBar, mLayoutstretchBar;

	private RelativeLayout mLayoutActionBar;
	private TextView textviewCommand;
	private ImageView mImageViewHelp, imageViewCommand, cancelCommandView,
			doneCommandView;
	private SeekBar stretchBar;
	private VerticalSeekBar mVerticleSeekBar;
	private String imagePath;
	private ImageView shareImage, img_done, img_help, img_squeeze,
			img_stretch;

	/**
	 * Set by saveImage to the last file it wrote, and read there for the gallery refresh and the
	 * Edit_Image path.
	 */
	public static File file;
	/**
	 * Lets the first layout pass use the photo decoded in initViews instead of the cache.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Created when the activity object is built, so it posts to the main thread's looper;
	 * SetBitmap relies on this to run resize where views may be touched.
	 */
	Handler h = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strech);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The screen size must be known before initViews, which divides it into every control
		// size.
		metrics = getResources().getDisplayMetrics();
		screenheight = metrics.heightPixels;
		screenwidth = metrics.widthPixels;

		initViews();
		// A photo that can't be decoded leaves for the gallery, as back does.
		if (mBitmap == null) {
			onBackPressed();
			return;
		}

		// While the top command bar is up, this button acts as cancel and keeps the activity open;
		// only from the idle state does it leave for the gallery.
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLayoutTopBar.getVisibility() == View.VISIBLE) {
					cancelCommandView.performClick();

					img_help.setVisibility(View.VISIBLE);
				} else {
					Intent intent = new Intent(StretchActivity.this,
							GalleryActivity.class);
					// CLEAR_TOP brings an existing gallery instance to the front instead of
					// stacking a new one, and finish removes this screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});

		img_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(StretchActivity.this,
						HelpActivity.class);
				startActivity(intent);
			}
		});
	}

	ImageView img_back;
	int screenwidth, screenheight;
	DisplayMetrics metrics;

	public void initViews() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_done = (ImageView) findViewById(R.id.img_done);
		img_help = (ImageView) findViewById(R.id.img_help);
		img_squeeze = (ImageView) findViewById(R.id.img_squeeze);
		img_stretch = (ImageView) findViewById(R.id.img_stretch);

		mLayoutTopBar = (LinearLayout) findViewById(R.id.topbar);
		imageViewCommand = (ImageView) findViewById(R.id.imageView_command);
		textviewCommand = (TextView) findViewById(R.id.textView_command);
		cancelCommandView = (ImageView) findViewById(R.id.imageView_cancel);
		doneCommandView = (ImageView) findViewById(R.id.imageView_done);
		mLayoutVerticleStretchBar = (LinearLayout) findViewById(R.id.layout_vericle_scalerange);
		mVerticleSeekBar = (VerticalSeekBar) findViewById(R.id.scale_verticle_range_bar);

		mLayoutstretchBar = (LinearLayout) findViewById(R.id.layout_scalerange);
		mLayoutBottomBar = (LinearLayout) findViewById(R.id.bottombar);

		mLayoutActionBar = (RelativeLayout) findViewById(R.id.layout_action);
		customView = (StretchView) findViewById(R.id.custom_view);
		mImageViewHelp = (ImageView) findViewById(R.id.help_view);

		// Sizes are scaled from a 1080x1920 reference layout
		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) imageViewCommand
				.getLayoutParams();
		// Multiplying before dividing keeps integer precision; on a 720x1280 screen this gives
		// 360*720/1080 = 240 wide and 200*1280/1920 = 133 high, since 256000/1920 truncates from
		// 133.33.
		buttonParams.width = 360 * screenwidth / 1080;
		buttonParams.height = 200 * screenheight / 1920;
		buttonParams.gravity = Gravity.CENTER;
		imageViewCommand.setLayoutParams(buttonParams);

		LinearLayout.LayoutParams buttonParams2 = (LinearLayout.LayoutParams) img_back
				.getLayoutParams();
		buttonParams2.width = 65 * screenwidth / 1080;
		buttonParams2.height = 65 * screenheight / 1920;
		buttonParams2.gravity = Gravity.CENTER;
		img_back.setLayoutParams(buttonParams2);
		// img_back and img_done share one LayoutParams instance, so a later change to it resizes
		// both buttons.
		img_done.setLayoutParams(buttonParams2);

		LinearLayout.LayoutParams buttonParams3 = (LinearLayout.LayoutParams) img_help
				.getLayoutParams();
		buttonParams3.width = 360 * screenwidth / 1080;
		buttonParams3.height = 200 * screenheight / 1920;
		buttonParams3.gravity = Gravity.CENTER;
		img_help.setLayoutParams(buttonParams3);
		// The same instance sizes the help, squeeze and stretch buttons alike.
		img_squeeze.setLayoutParams(buttonParams3);
		img_stretch.setLayoutParams(buttonParams3);

		RelativeLayout.LayoutParams buttonParams4 = (RelativeLayout.LayoutParams) mLayoutstretchBar
				.getLayoutParams();
		// Full screen width and 120/1920 of the height, centred in the parent.
		buttonParams4.width = 1080 * screenwidth / 1080;
		buttonParams4.height = 120 * screenheight / 1920;
		buttonParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayoutstretchBar.setLayoutParams(buttonParams4);

		RelativeLayout.LayoutParams buttonParams5 = (RelativeLayout.LayoutParams) mLayoutVerticleStretchBar
				.getLayoutParams();
		buttonParams5.width = 120 * screenwidth / 1080;
		// The vertical bar mirrors the horizontal one: 120/1080 of the width and the full height.
		buttonParams5.height = 1920 * screenheight / 1920;
		buttonParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayoutVerticleStretchBar.setLayoutParams(buttonParams5);

		RelativeLayout.LayoutParams buttonParams6 = (RelativeLayout.LayoutParams) cancelCommandView
				.getLayoutParams();
		buttonParams6.width = 100 * screenwidth / 1080;
		buttonParams6.height = 100 * screenheight / 1920;
		buttonParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The left margin equals the button width, so cancel sits one button-width in from the
		// left edge; the done button below mirrors it on the right.
		buttonParams6.setMargins(100 * screenwidth / 1080, 0, 0, 0);
		cancelCommandView.setLayoutParams(buttonParams6);

		RelativeLayout.LayoutParams buttonParams7 = (RelativeLayout.LayoutParams) doneCommandView
				.getLayoutParams();
		buttonParams7.width = 100 * screenwidth / 1080;
		buttonParams7.height = 100 * screenheight / 1920;
		buttonParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams7.setMargins(0, 0, 100 * screenwidth / 1080, 0);
		doneCommandView.setLayoutParams(buttonParams7);

		// The listener is not removed anywhere in this class, so onGlobalLayout runs on every
		// layout pass of the view, not only the first.
		customView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		getMetrics(getResources());

		imagePath = getIntent().getStringExtra(Constant.EXTRA_IMAGE_PATH);

		// A path that can't be decoded leaves mBitmap null, which onCreate checks as soon as
		// initViews returns.
		mBitmap = BitmapUtil.getBitmapFromUri(this, screenwidth, screenheight,
				true, null, imagePath);

		// SeekBar for Horizontal resize
		stretchBar = (SeekBar) findViewById(R.id.scale_range_bar);
		// Range 0 to 50 with the thumb at 25; onProgressChanged maps this midpoint to a factor of
		// 1.0.
		stretchBar.setMax(50);
		stretchBar.setProgress(25);
		stretchBar.setOnSeekBarChangeListener(this);

		// SeekBar for Vertical Resize
		mVerticleSeekBar.setMax(50);
		mVerticleSeekBar.setProgress(25);
		mVerticleSeekBar.setOnSeekBarChangeListener(this);

		// Image Done
		img_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Kept in DisplayUtil.saveImage, the same field saveImage reads on the other save
				// path.
				DisplayUtil.saveImage = customView.getResultBitmap();
				// The name is Img, then the time as yyyyMMdd_HHmmss, then .png; two saves within
				// the same second get the same name.
				store(DisplayUtil.saveImage,
						"Img"
								+ new SimpleDateFormat("yyyyMMdd_HHmmss")
										.format(new Date()) + ".png");
			}
		});

	}

	// Editing Save Image
	private void store(Bitmap bm, String fileName) {
		// Files go to a folder named after the app at the root of external storage, created with
		// its parents if absent.
		final String dirPath = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name);
		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dirPath, fileName);
		// An earlier file with the same name is deleted before the new one is written.
		if (file.exists())
			file.delete();
		try {
			// A missing or unwritable directory surfaces here as FileNotFoundException; the error
			// is logged and a toast tells the user.
			FileOutputStream fOut = new FileOutputStream(file);

			// PNG is lossless, so the quality value 100 does not change the output; b reports
			// whether encoding succeeded.
			boolean b = bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			// The media scan request is sent before b is checked, so it goes out whether or not
			// compress succeeded.
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(new File(file.getAbsolutePath()))));

			// Only a successful compress opens the editor, passing the path under the key
			// ImagePath, and shows the confirmation toast.
			if (b) {
				Intent intent = new Intent(StretchActivity.this,
						Edit_Image.class);
				intent.putExtra("ImagePath", file.getAbsolutePath());
				startActivity(intent);

				Toast.makeText(
						getApplicationContext(),
						"Image Saved in "
								+ getResources().getString(R.string.app_name),
						Toast.LENGTH_SHORT).show();
			}
			// The stream is flushed and closed after the editor has been started; an IOException
			// here is only printed.
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image not saved",
					Toast.LENGTH_SHORT).show();
		}

	}

	// SetBitmap on layout; later layouts reload the original from the cache
	@Override
	public void onGlobalLayout() {
		if (isFirstLoad) {
			// Cleared on the first call, so the decoded photo is used exactly once.
			isFirstLoad = false;
		} else {
			mBitmap = CacheManager.getInstance().getBitmapFromMemCache(
					StretchView.ORIGINAL_IMG);
		}
		// Called on every pass, including the first, so each layout of the view hands it a bitmap
		// again.
		customView.setBitmap(mBitmap);
	}

	/**
	 * Shows a Please Wait dialog while a resize is scheduled; the background step only posts a
	 * resize to the main-thread handler.
	 */
	public class SetBitmap extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(StretchActivity.this);
			pd.setMessage("Please Wait");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// doInBackground returns right after posting with a 500 ms delay, so onPostExecute can
			// dismiss the dialog before the resize has run.
			h.postDelayed(new resize(), 500);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}

	}

	/**
	 * Runs on the main thread through h; fits mBitmap to the custom view's current size, then
	 * sizes and centres the view to match.
	 */
	public class resize implements Runnable {
		@Override
		public void run() {
			Bitmap resizeBitmap = bitmapResize(mBitmap);
			// copy with true yields a mutable bitmap of the same config as the scaled one.
			mBitmap = resizeBitmap.copy(resizeBitmap.getConfig(), true);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customView
					.getLayoutParams();
			// The view takes the exact pixel size of the fitted bitmap, so the image fills it with
			// no empty border.
			params.width = mBitmap.getWidth();
			params.height = mBitmap.getHeight();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			customView.setLayoutParams(params);
			customView.setBitmap(mBitmap);
		}

	}

	/**
	 * Scales the bitmap to fit inside the custom view while keeping its aspect ratio, using the
	 * view's measured size; it has to run after the view is laid out, since a zero width or height
	 * gives a zero target size.
	 */
	public Bitmap bitmapResize(Bitmap bitmap) {
		int bWidth, bHeight;
		int deviceWidth = customView.getWidth();
		int deviceHeight = customView.getHeight();
		// Landscape or square: fit the width first. Example, 1200x1000 in a 1080x800 view: height
		// 1000*1080/1200 = 900 exceeds 800, so width becomes 1080*800/900 = 960 and height 800.
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bWidth = deviceWidth;
			bHeight = bitmap.getHeight() * deviceWidth / bitmap.getWidth();
			if (bHeight > deviceHeight) {
				bWidth = bWidth * deviceHeight / bHeight;
				bHeight = deviceHeight;
			}
		} else {
			// Portrait: fit the height first. Example, 1000x3000 in a 1080x1500 view: width
			// 1000*1500/3000 = 500 fits, so the result is 500x1500.
			bHeight = deviceHeight;
			bWidth = bitmap.getWidth() * bHeight / bitmap.getHeight();
			if (bWidth > deviceWidth) {
				bHeight = bHeight * deviceWidth / bWidth;
				bWidth = deviceWidth;
			}
		}
		// The true flag asks for filtered scaling, which smooths the result.
		return Bitmap.createScaledBitmap(bitmap, bWidth, bHeight, true);
	}

	/**
	 * Fills the deviceWidth and deviceHeight fields from the display; bitmapResize declares locals
	 * of the same names from the view's size and does not read these fields.
	 */
	private void getMetrics(Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		this.deviceWidth = metrics.widthPixels;
		this.deviceHeight = metrics.heightPixels;
	}

	private int deviceWidth;
	private int deviceHeight;
	private int compareCount;
	/**
	 * Set by the command button and cleared by the stretch and squeeze buttons; tells the help
	 * overlay's click which step to continue with.
	 */
	private boolean isCommandClicked;

	public void onClick(View v) {
		// Each branch sets which bars are visible, whether markers are drawn, and the view's
		// stretch mode.
		switch (v.getId()) {

		case R.id.imageView_back:
			// Back inside the command state behaves like cancel.
			cancelCommandView.performClick();
			break;
		case R.id.imageView_cancel:
			img_help.setVisibility(View.VISIBLE);
			mLayoutTopBar.setVisibility(View.GONE);
			mLayoutVerticleStretchBar.setVisibility(View.GONE);
			mLayoutstretchBar.setVisibility(View.GONE);
			mLayoutBottomBar.setVisibility(View.VISIBLE);
			mLayoutActionBar.setVisibility(View.GONE);
			customView.drawMarkers(false);
			customView.resetOriginal();
			// NONE is the idle mode; STRETCH_VERTICAL and STRETCH_HORIZONTAL are the modes entered by
			// the stretch and squeeze buttons.
			customView.setStretchType(StretchView.NONE);
			compareCount = 0;
			break;
		case R.id.help_view:
			// Dismissing a help image resumes the step it was shown in place of: after the command
			// button, the seek bar for the current mode appears; otherwise the top bar for the
			// mode chosen by stretch or squeeze is set up.
			mImageViewHelp.setVisibility(View.GONE);
			if (isCommandClicked) {
				customView.drawMarkers(false);
				imageViewCommand.setVisibility(View.INVISIBLE);
				// The mode was set before the help image was shown, which is why it can pick the
				// bar here.
				switch (customView.getStretchType()) {
				case StretchView.STRETCH_VERTICAL:
					mLayoutVerticleStretchBar.setVisibility(View.VISIBLE);
					mLayoutActionBar.setVisibility(View.VISIBLE);
					break;
				case StretchView.STRETCH_HORIZONTAL:
					mLayoutVerticleStretchBar.setVisibility(View.GONE);
					mLayoutActionBar.setVisibility(View.VISIBLE);
					mLayoutstretchBar.setVisibility(View.VISIBLE);

					break;

				}
			} else {
				switch (customView.getStretchType()) {
				case StretchView.STRETCH_VERTICAL:
					mLayoutTopBar.setVisibility(View.VISIBLE);
					imageViewCommand.setVisibility(View.VISIBLE);
					mLayoutBottomBar.setVisibility(View.GONE);
					customView.drawMarkers(true);
					imageViewCommand.setImageResource(R.drawable.tight_on);
					textviewCommand.setText("Stretch");
					// Resetting the bar puts it back to the 25 midpoint without notifying
					// onProgressChanged.
					resetProgressBar(mVerticleSeekBar);
					customView.setStretchType(StretchView.STRETCH_VERTICAL);
					customView.resetOriginal();
					break;

				case StretchView.STRETCH_HORIZONTAL:
					mLayoutTopBar.setVisibility(View.VISIBLE);
					imageViewCommand.setVisibility(View.VISIBLE);
					mLayoutBottomBar.setVisibility(View.GONE);
					customView.drawMarkers(true);
					imageViewCommand.setImageResource(R.drawable.sqeeze_on);
					textviewCommand.setText("Squeeze");
					resetProgressBar(stretchBar);
					customView.setStretchType(StretchView.STRETCH_HORIZONTAL);
					customView.resetOriginal();

					break;

				}
			}

			break;
		case R.id.layout_stretch:
			isCommandClicked = false;
			img_help.setVisibility(View.INVISIBLE);

			// Each help image is shown once, as the preference key is cleared right after. Setting
			// the vertical mode first lets the help_view branch know what to resume.
			if (PreferenceUtil.getFirstTime(StretchActivity.this, "stretch")) {
				mImageViewHelp.setVisibility(View.VISIBLE);
				mImageViewHelp.setImageResource(R.drawable.h_t_4);

				customView.setStretchType(StretchView.STRETCH_VERTICAL);
				PreferenceUtil.setFirstTime(StretchActivity.this, "stretch",
						false);
			}
			// Unlike squeeze, this setup runs even when the help image was just shown.
			mLayoutTopBar.setVisibility(View.VISIBLE);
			imageViewCommand.setVisibility(View.VISIBLE);
			mLayoutBottomBar.setVisibility(View.GONE);
			customView.drawMarkers(true);
			imageViewCommand.setImageResource(R.drawable.tight_on);
			textviewCommand.setText("Stretch");
			resetProgressBar(mVerticleSeekBar);
			customView.setStretchType(StretchView.STRETCH_VERTICAL);
			customView.resetOriginal();

			break;
		case R.id.layout_squeeze:
			isCommandClicked = false;
			img_help.setVisibility(View.INVISIBLE);

			// On first use only the help image is shown; the top bar waits until help_view is
			// tapped.
			if (PreferenceUtil.getFirstTime(StretchActivity.this, "squeeze")) {
				mImageViewHelp.setVisibility(View.VISIBLE);
				mImageViewHelp.setImageResource(R.drawable.h_t_2);
				customView.setStretchType(StretchView.STRETCH_HORIZONTAL);
				PreferenceUtil.setFirstTime(StretchActivity.this, "squeeze",
						false);
			} else {
				mLayoutTopBar.setVisibility(View.VISIBLE);
				imageViewCommand.setVisibility(View.VISIBLE);
				mLayoutBottomBar.setVisibility(View.GONE);
				customView.drawMarkers(true);
				imageViewCommand.setImageResource(R.drawable.sqeeze_on);
				textviewCommand.setText("Squeeze");
				resetProgressBar(stretchBar);
				customView.setStretchType(StretchView.STRETCH_HORIZONTAL);
				customView.resetOriginal();

			}
			break;
		case R.id.img_done:
			// This path saves through saveImage as JPEG, while the done listener in initViews
			// saves through store as PNG.
			DisplayUtil.saveImage = customView.getResultBitmap();
			saveImageToExternalStorage();
			break;
		case R.id.imageView_done:
			img_help.setVisibility(View.VISIBLE);
			mLayoutTopBar.setVisibility(View.GONE);
			customView.drawMarkers(false);
			mLayoutVerticleStretchBar.setVisibility(View.GONE);
			mLayoutActionBar.setVisibility(View.GONE);
			mLayoutstretchBar.setVisibility(View.GONE);
			mLayoutBottomBar.setVisibility(View.VISIBLE);
			mLayoutActionBar.setVisibility(View.GONE);

			// The edit is committed while the stretch mode is still set; the mode then returns to
			// NONE.
			customView.saveChanges();
			customView.setStretchType(StretchView.NONE);

			break;

		case R.id.imageView_command:
			// Marks that the seek bar step was reached, so a help_view tap now shows the bar
			// instead of the top bar.
			isCommandClicked = true;
			customView.drawMarkers(false);
			imageViewCommand.setVisibility(View.INVISIBLE);
			switch (customView.getStretchType()) {
			case StretchView.STRETCH_VERTICAL:
				// The first use of each seek bar shows its help image once; after that, the bar
				// and action layout appear directly.
				if (PreferenceUtil.getFirstTime(StretchActivity.this,
						"verticle_seeekar")) {
					mImageViewHelp.setVisibility(View.VISIBLE);
					mImageViewHelp.setImageResource(R.drawable.h_t_5);

					PreferenceUtil.setFirstTime(StretchActivity.this,
							"verticle_seeekar", false);
				} else {
					mLayoutVerticleStretchBar.setVisibility(View.VISIBLE);
					mLayoutActionBar.setVisibility(View.VISIBLE);

				}
				break;
			case StretchView.STRETCH_HORIZONTAL:
				if (PreferenceUtil.getFirstTime(StretchActivity.this,
						"horizontal_seeekar")) {
					mImageViewHelp.setVisibility(View.VISIBLE);
					mImageViewHelp.setImageResource(R.drawable.h_t_3);
					PreferenceUtil.setFirstTime(StretchActivity.this,
							"horizontal_seeekar", false);
				} else {

					mLayoutVerticleStretchBar.setVisibility(View.GONE);
					mLayoutActionBar.setVisibility(View.VISIBLE);
					mLayoutstretchBar.setVisibility(View.VISIBLE);

				}
				break;

			}

			break;

		}
	}

	private void saveImageToExternalStorage() {

		saveImage("Img"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
				+ ".png");

	}

	private void saveImage(String fileName) {
		fileName = fileName.concat(".jpeg");
		String extStorageState = Environment.getExternalStorageState();

		// Writes only when storage is mounted read-write; the read-only and other states only show
		// a toast.
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			Bitmap bitmap = DisplayUtil.saveImage;
			File myDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath().toString()
					+ File.separator
					+ getResources().getString(R.string.app_name));
			myDir.mkdirs();
			// Also stored in the static file field, replacing any earlier value.
			file = new File(myDir, fileName);

			OutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// The toast follows compress without checking its result; exceptions from opening
				// or closing the stream are only printed.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				
				makeToast("Image saved");
				fos.flush();
				fos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The gallery refresh and the Edit_Image launch follow the try block, so they run even
			// if writing threw.
			refreshGallery(file);
			
			Intent intent = new Intent(StretchActivity.this, Edit_Image.class);
			// This path uses the key EXTRA_IMAGE_PATH, while store() uses "ImagePath"; the
			// receiving screen has to read the matching key.
			intent.putExtra(Constant.EXTRA_IMAGE_PATH, file.getAbsolutePath());
			startActivity(intent);

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			makeToast("Oops, the media card is not available for writing.");
		} else {
			makeToast("Problem! The media card is not available. Is it in the phone and mounted?");
		}
	}

	private void refreshGallery(File file) {
		// Asks the media scanner to index the new file so gallery apps list it.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);

	}

	public void makeToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Empties the memory cache before recycling mBitmap; the null check covers the early exit
		// from onCreate when decoding failed.
		CacheManager.getInstance().clearMemoryCache();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	// BackPressed Call

	@Override
	public void onBackPressed() {
		// Back while the top bar is shown cancels the edit and keeps the screen open.
		if (mLayoutTopBar.getVisibility() == View.VISIBLE) {

			cancelCommandView.performClick();
			img_help.setVisibility(View.VISIBLE);

		} else {
			// super.onBackPressed finishes the activity; the gallery is then started with
			// CLEAR_TOP so it comes to the front.
			super.onBackPressed();

			Intent intent = new Intent(StretchActivity.this,
					GalleryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	// SeekBar Change

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps progress 0..50 to 75..125, so the factor runs from 0.75 to 1.25; the starting
		// progress 25 gives 100 and a factor of 1.0, and progress 40 gives 1.15.
		int newProgress = 75 + progress;
		switch (seekBar.getId()) {
		case R.id.scale_range_bar:
			final float horizontalScale = newProgress / 100.0f;

			// Both bars call the same setStretchFactor; which axis changes is not passed here.
			if (horizontalScale > 0 && horizontalScale < 2) {
				customView.setStretchFactor(horizontalScale);
			}
			Log.e("P", String.valueOf(horizontalScale));
			break;

		case R.id.scale_verticle_range_bar:
			final float verticalScale = newProgress / 100.0f;
			if (verticalScale > 0 && verticalScale < 2) {

				customView.setStretchFactor(verticalScale);

			}
			Log.e("P", String.valueOf(verticalScale));
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void resetProgressBar(SeekBar view) {
		// The listener is detached while the progress is reset, so setProgress(25) does not reach
		// onProgressChanged and push a factor to the view; it is attached again afterwards.
		view.setOnSeekBarChangeListener(null);
		switch (view.getId()) {
		case R.id.scale_range_bar:
			view.setMax(50);
			view.setProgress(25);
			break;
		case R.id.scale_verticle_range_bar:
			// In this branch mVerticleSeekBar is the same view as the argument, since it was
			// matched by its id.
			mVerticleSeekBar.setMax(50);
			view.setProgress(25);
			break;

		}
		view.setOnSeekBarChangeListener(this);
	}

}
