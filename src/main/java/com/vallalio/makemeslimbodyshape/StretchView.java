/*
 * A custom View that shows a picture centred in the view and lets the user stretch slices of it
 * horizontally or vertically, using handles from a NotchController. setBitmap scales the picture
 * to fit within 75% of the view and stores it in CacheManager under ORIGINAL_IMG. Each stretch is
 * rebuilt from that cached original, so repeated factors do not compound, and saveChanges makes
 * the current result the new original. setBitmap must run after layout and before setStretchType
 * and setStretchFactor, because those use picRect, mapMat and the notch handler.
 */
package com.vallalio.makemeslimbodyshape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StretchView extends View{

	/**
	 * Mode codes passed to setStretchType; only the two stretch modes change the picture in
	 * setStretchFactor.
	 */
	public static final int NONE	= 300;
	public static final int STRETCH_VERTICAL	= 301;
	public static final int STRETCH_HORIZONTAL	= 302;
	public static final int BULDGE	= 303;
	
	/**
	 * Cache keys shared with CacheManager for the unedited picture and the picture-sized scratch
	 * bitmap.
	 */
	public static final String ORIGINAL_IMG		= "original";
	public static final String TEMP_IMAGE		= "temp";
	
	private Bitmap mBitmap;
	private Paint paintRect;
	private RectF picRect;
	private Matrix mapMat;
	
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Last accepted factor, always within 0.75 to 1.25.
	 */
	private float	stretchFactor;
	private int		stretchType;
	
	private NotchController mNotchHandler;
	/**
	 * Last slices from the notch handler, in view coordinates.
	 */
	private RectF[] parts;
	private BuldgeCircleController circleController;
	/**
	 * Side length of the square that first bounds the bulge circle.
	 */
	private int radius = 200;
	
	/**
	 * Hides or shows both the picture frame and the notch handles.
	 */
	private boolean markerAllowed;
	
	private CacheManager cache;
	
	public StretchView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		init(context);
	}
	
	public StretchView(Context context, AttributeSet attri) {
		super(context, attri);
		init(context);
	}

	public StretchView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth	= getMeasuredWidth();
		viewHeight	= getMeasuredHeight();
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	private void init(Context context) {		
		// Placeholder image shown until setBitmap runs; picRect stays null until then, so no frame
		// is drawn.
		mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_face);
		paintRect = new Paint();
		paintRect.setColor(getResources().getColor(R.color.colorAccent));
		paintRect.setStrokeWidth(5);
		paintRect.setStyle(Style.STROKE);
		
		cache = CacheManager.getInstance();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Layer order is picture, frame, bulge circle, then handles, so the handles stay above the
		// image.
		if(mBitmap != null)
			canvas.drawBitmap(
						mBitmap, 
						(viewWidth/2) - (mBitmap.getWidth()/2), 
						(viewHeight/2) - (mBitmap.getHeight()/2), 
						null
					 );
		
		if(picRect != null && markerAllowed)
			canvas.drawRect(picRect, paintRect);
		
		if(stretchType== BULDGE) {
			if(circleController != null)
				circleController.draw(canvas);
		}
		
		if(mNotchHandler != null && markerAllowed)
			mNotchHandler.drawHandler(canvas);
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth	= w;
		viewHeight	= h;
	}
	
	public int getViewWidth() {
		return viewWidth;
	}
	
	public int getViewHeight() {
		return viewHeight;
	}
	
	public void setBitmap(Bitmap bmp) {
		// Uses the measured size, so calling this before layout gives a zero target size.
		mBitmap = ScalingUtilities.createScaledBitmap(bmp, (int)(viewWidth*0.75f), (int)(viewHeight*0.75f), ScalingUtilities.ScalingLogic.FIT);
		
		// Blank scratch bitmap the size of the picture, cached as TEMP_IMAGE and returned by the
		// Stretch task.
		Bitmap temp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Config.ARGB_8888);
		
		// For example, a 600x450 picture in an 800x1200 view gives l=100 and t=375, so picRect is
		// (100,375,700,825).
		int l = (getWidth()/2)-(mBitmap.getWidth()/2);
		int t = (getHeight()/2)-(mBitmap.getHeight()/2);
		
		picRect = new RectF(l, t, l+mBitmap.getWidth(), t+mBitmap.getHeight());
		
		cache.addBitmapToMemoryCache(ORIGINAL_IMG, mBitmap);
		cache.addBitmapToMemoryCache(TEMP_IMAGE, temp);
		
		// maps view coordinates into the picture's own coordinates
		mapMat = new Matrix();
		// With that picRect, view point (150,400) maps to picture point (50,25).
		mapMat.setTranslate(-picRect.left, -picRect.top);
	}
	
	public Bitmap getHorizontalStretchedPicture(Bitmap imgInRet, RectF[] targetRects, float stretchValue) {
		int destHeight = imgInRet.getHeight();
		
		Matrix mat = new Matrix();		
		RectF[] morphedRects = new RectF[targetRects.length];

		// Only the first and last slices keep scale 1. With widths 100, 200, 100 and factor 1.2,
		// the middle slice becomes 240. With two or fewer slices, nothing is stretched.
		for(int i=0; i< targetRects.length; i++) {
			if(i == 0 || i >= targetRects.length-1)
				mat.setScale(1.0f, 1.0f);
			else
				mat.setScale(stretchValue, 1.0f);
			
			RectF rect = targetRects[i];
			RectF morphed = new RectF();
			mat.mapRect(morphed, rect);
			morphedRects[i] = morphed;
		}
		
		float destWidth = 0;
		for(RectF rect : morphedRects) {
			destWidth += rect.width();
		}
		
		// The result width is the sum of the scaled slice widths (440 in that example), so the
		// picture gets wider or narrower.
		Bitmap destImage = Bitmap.createBitmap((int)destWidth, destHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(destImage);
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		
		Bitmap bitCache = null;
		
		int newPosx = 0;
		for(int i=0; i<morphedRects.length; i++ ) {
			
			if(i == 0 || i >= morphedRects.length-1)
				mat.setScale(1.0f, 1.0f);
			else
				mat.setScale(stretchValue, 1.0f);
			
			RectF r = targetRects[i];
			// Crops slice i from the source and scales it in one step. Slices are placed left to
			// right with no gaps.
			bitCache = Bitmap.createBitmap(imgInRet, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(bitCache, newPosx, 0f, null);
			
			newPosx += bitCache.getWidth();
		}
		
		// Only the final slice bitmap is released here; destImage already holds its pixels.
		if(bitCache != null && !bitCache.isRecycled())
			bitCache.recycle();
		System.gc();
		
		return destImage;
	}
	
	public Bitmap getVerticalStretchedPicture(Bitmap originalBitmap, RectF[] targetRects, float stretchValue) {
		int destWidth = originalBitmap.getWidth();
		
		Matrix mat = new Matrix();		
		RectF[] morphedRects = new RectF[targetRects.length];
		mat.setScale(1.0f, stretchValue);
		Bitmap bitCache = null;
		
		// Same slicing rule as the horizontal case, applied to height: only the inner slices scale
		// vertically.
		for(int i=0; i< targetRects.length; i++) {
			if(i == 0 || i >= targetRects.length-1)
				mat.setScale(1.0f, 1.0f);
			else
				mat.setScale(1.0f, stretchValue);
			
			RectF rect = targetRects[i];
			RectF morphed = new RectF();
			mat.mapRect(morphed, rect);
			morphedRects[i] = morphed;
		}
		
		int destHeight = 0;
		for(RectF rect : morphedRects) {
			destHeight += rect.height();
		}
		
		Bitmap destImage = Bitmap.createBitmap(destWidth, destHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(destImage);
		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		
		int nextPosy = 0;
		
		for(int i=0; i<morphedRects.length; i++ ) {
			
			if(i == 0 || i >= morphedRects.length-1)
				mat.setScale(1.0f, 1.0f);
			else
				mat.setScale(1.0f, stretchValue);
			
			RectF r = targetRects[i];
			bitCache = Bitmap.createBitmap(originalBitmap, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(bitCache, 0f, nextPosy, null);
			
			// Advances by the real height of the scaled slice, so rounding never leaves gaps
			// between rows.
			nextPosy += bitCache.getHeight();
		}
		
		if(bitCache != null && !bitCache.isRecycled())
			bitCache.recycle();
		System.gc();
		
		return destImage;
	}
	
	/**
	 * Follows the vertical stretch path, but positions rows by the computed slice heights instead
	 * of the bitmap heights.
	 */
	public Bitmap getPageFoldPicture(Bitmap originalBitmap, RectF[] targetRects, float fillFactor) {
		int destWidth = originalBitmap.getWidth();
		
		Matrix mat = new Matrix();		
		RectF[] morphedRects = new RectF[targetRects.length];
		mat.setScale(1.0f, fillFactor);
		Bitmap bitCache = null;
		
		for(int i=0; i< targetRects.length; i++) {
			if(i == 0 || i >= targetRects.length-1)
				mat.setScale(1.0f, 1.0f);
			else
				mat.setScale(1.0f, fillFactor);
			
			RectF rect = targetRects[i];
			RectF morphed = new RectF();
			mat.mapRect(morphed, rect);
			morphedRects[i] = morphed;
		}
		
		int destHeight = 0;
		for(RectF rect : morphedRects) {
			destHeight += rect.height();
		}
		
		Bitmap destImage = Bitmap.createBitmap(destWidth, destHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(destImage);
		
		int nextPosy = 0;
		
		for(int i=0; i<morphedRects.length; i++ ) {
			
			if(i == 0 || i >= morphedRects.length-1)
				mat.setScale(1.0f, 1.0f);
			else
				mat.setScale(1.0f, fillFactor);
			
			RectF r = targetRects[i];
			bitCache = Bitmap.createBitmap(originalBitmap, (int)r.left, (int)r.top, (int)r.width(), (int)r.height(), mat, true);
			canvas.drawBitmap(bitCache, 0f, nextPosy, null);
			
			RectF morphRect = morphedRects[i];
			// The float height is added to an int, so the fraction is dropped at each row.
			nextPosy += morphRect.height();
		}
		
		if(bitCache != null && !bitCache.isRecycled())
			bitCache.recycle();
		System.gc();
		
		return destImage;
	}
	
	public void setStretchFactor(float stretchValue) {
		// A factor outside 0.75 to 1.25 changes nothing; the view is still redrawn.
		if(stretchValue <= 1.25f && stretchValue >= 0.75f) {
			stretchFactor = stretchValue;
			
			// Each call restarts from the cached original, so setting 1.1 then 1.2 gives 1.2, not
			// 1.32.
			Bitmap originalImg = cache.getBitmapFromMemCache(ORIGINAL_IMG);
			
			switch(stretchType) {
			case STRETCH_HORIZONTAL:
				// The notch slices are in view coordinates; mapMat moves them into picture
				// coordinates before cropping.
				parts	= mNotchHandler.getImageParts();
				
				RectF[] newRects = new RectF[parts.length];
				for(int i=0; i<parts.length; i++) {
					RectF newRect = new RectF();
					mapMat.mapRect(newRect, parts[i]);
					newRects[i] = newRect;
				}
				
				mBitmap = getHorizontalStretchedPicture(originalImg, newRects, stretchFactor);
				break;
				
			case STRETCH_VERTICAL:
				parts	= mNotchHandler.getImageParts();
				
				newRects = new RectF[parts.length];
				for(int i=0; i<parts.length; i++) {
					RectF newRect = new RectF();
					mapMat.mapRect(newRect, parts[i]);
					newRects[i] = newRect;
				}
				
				mBitmap = getVerticalStretchedPicture(originalImg, newRects, stretchFactor);
				break;
				
			// BULDGE has no case here; it is handled through setBuldgeFactor instead.
			case NONE:
				break;
			}
		}
		
		invalidate();
	}
		
	public void setStretchType(int type) {
		stretchType	= type;
		
		// Builds new controllers on every call, so earlier handle positions are lost; picRect must
		// already be set.
		mNotchHandler = new NotchController(getContext(), picRect, stretchType);
		// Centres a radius-sized square in the view; in an 800x1200 view this gives
		// (300,500,500,700).
		circleController = new BuldgeCircleController(getContext(), new Rect((getWidth()/2) - (radius/2), (getHeight()/2)-(radius/2), (getWidth()/2)+(radius/2), (getHeight()/2)+(radius/2)), picRect);
		
		invalidate();
	}
	
	public int getStretchType() {
		return stretchType;
	}
	
	public RectF getPicRect() {
		return picRect;
	}
	
	public void setBuldgeFactor(float value) {
		Bitmap originalImg = cache.getBitmapFromMemCache(ORIGINAL_IMG);
		
		// The value argument is not passed on; the task works only from the cached original and
		// the circle position.
		new Stretch().execute(originalImg);
	}
	
	public Bitmap getResultBitmap() {
		return cache.getBitmapFromMemCache(ORIGINAL_IMG);
	}
		
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches go to both controllers. Returning true claims the gesture, so move and up events
		// keep arriving.
		if(stretchType == BULDGE && circleController != null)
			circleController.dispatchTouchEvent(me);
		
		if(mNotchHandler != null) {
			mNotchHandler.onTouch(me);
		}
		
		invalidate();
		return true;
	}
	
	public void resetOriginal() {
		// Drops the current stretch result and shows the cached original again.
		mBitmap = cache.getBitmapFromMemCache(ORIGINAL_IMG);
		invalidate();
	}
	
	public void saveChanges() {
		// Rescales the current result, recomputes picRect and mapMat, and overwrites both cache
		// entries, so later stretches build on it.
		setBitmap(mBitmap);
	}
	
	public void drawMarkers(boolean state) {
		markerAllowed	= state;
		invalidate();
	}
	
	/**
	 * Runs off the UI thread; onPostExecute swaps in the result on the UI thread.
	 */
	class Stretch extends AsyncTask<Bitmap, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Bitmap... bitmaps) {
			Matrix mat = new Matrix();
			// Same translation as mapMat, which moves the circle centre into picture coordinates.
			mat.setTranslate(-picRect.left, -picRect.top);
			
			RectF r = circleController.getRect();
			float[] points = new float[] { r.centerX(), r.centerY() };
			mat.mapPoints(points);
			
			// Returns the scratch bitmap that setBitmap created.
			return cache.getBitmapFromMemCache(TEMP_IMAGE);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			mBitmap	= result;
			invalidate();
			
			super.onPostExecute(result);
		}
		
	}
	
}
