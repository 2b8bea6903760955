/*
 * Draws a movable, resizable circle over an image and turns touch gestures into changes to one
 * Matrix. init lays out the untransformed square and its centre, and draw maps them through the
 * matrix into mPoints and records where the handle sits. isInController, the scaling and the
 * moving all read those mapped values, so draw must have run for touches to hit current positions.
 * Dragging the handle scales the circle about its centre, keeping the total scale between 0.6 and
 * 3.2. Dragging inside the circle moves it while its centre stays in picRect. getMarkMatrix and
 * getRect expose the result.
 */
package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class BuldgeCircleController {
	public static final float MIN_SCALE_SIZE = 0.6f;
	public static final float MAX_SCALE_SIZE = 3.2f;
	private Rect circleRect;
	private RectF mContentRect;
	private RectF mOriginContentRect;
	private float mControllerWidth;
	private float mControllerHeight;
	private RectF mDragRect;
	private Matrix mMatrix;
	private float[] mPoints;
	private float[] mOriginPoints;
	private float mLastPointX;
	private float mLastPointY;
	private Paint mPaint;
	private Paint mBorderPaint;
	private float px = 0;
	private float py = 0;
	private Bitmap mControllerBitmap;
	private boolean mInController;
	private boolean mInMove;
	private boolean mDrawController = true;
	private Context mContext;
	private float mStickerScaleSize = 1f;
	private RectF picRect;

	public BuldgeCircleController(Context context,Rect mRect,RectF picRect) {
		mContext = context;
		circleRect=mRect;
		this.picRect=picRect;
		init();
	}

	private void init() {
		 mPaint = new Paint();
		 mPaint.setAntiAlias(true);
		 mPaint.setFilterBitmap(true);
		 mPaint.setStyle(Paint.Style.STROKE);
		 mPaint.setStrokeWidth(4);
		 mPaint.setColor(Color.parseColor("#ff5a54"));
		 mBorderPaint = new Paint(mPaint);
		 mBorderPaint.setColor(Color.parseColor("#B2ffffff"));
		 mBorderPaint.setShadowLayer(DisplayUtil.dip2px(mContext,2), 0, 0, Color.parseColor("#33000000"));
		mControllerBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.handle_face);
		mControllerWidth = mControllerBitmap.getWidth();
		mControllerHeight = mControllerBitmap.getHeight();
		mStickerScaleSize = 1f;
		// The circle's square spans the given rect's size, with its centre at half of each side.
		px = circleRect.width();
		py = circleRect.height();

		try {
			// Layout relied on elsewhere: indexes 0–7 are the corners clockwise from top-left, so
			// 0,1 is top-left and 4,5 bottom-right, and 8,9 is the centre.
			mOriginPoints = new float[] { 0, 0, px, 0, px, py, 0, py,
					circleRect.width()/2f, circleRect.height()/2f };
			
			mOriginContentRect = new RectF(0, 0, px, py);
			mPoints = new float[10];
			mContentRect = new RectF();
			mMatrix = new Matrix();
			// Both offsets use the display width; for a 1080-pixel-wide display and a 200×200
			// rect, the square starts at (440, 440).
			mMatrix.postTranslate(
					((float) DisplayUtil.getDisplayWidthPixels(mContext)-circleRect.width())/2f,
					((float) DisplayUtil.getDisplayWidthPixels(mContext)-circleRect.height())/2f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Matrix getMarkMatrix() {
		return mMatrix;
	}

	public void draw(Canvas canvas) {
		if (circleRect == null || mMatrix == null) {
			return;
		}
		mMatrix.mapPoints(mPoints, mOriginPoints);
		mMatrix.mapRect(mContentRect, mOriginContentRect);
		if (mDrawController) {
			// The shown code only scales uniformly and translates, so the mapped corners stay
			// axis-aligned and half the width is the radius.
			mDragRect = new RectF(mPoints[0], mPoints[1], mPoints[4], mPoints[5]);
			canvas.drawCircle(mDragRect.centerX(), mDragRect.centerY(), mDragRect.width()/2, mPaint);
			// The handle's left edge sits half its width before the right edge, so it is
			// horizontally centred on that edge; its top sits at the circle's vertical middle.
			canvas.drawBitmap(mControllerBitmap, mPoints[4] - mControllerWidth
					/ 2,  mDragRect.bottom - mDragRect.height()/2,
					mBorderPaint);
			// Kept for isInController, which centres its hit box vertically on this y.
			dragValue=mDragRect.bottom - mDragRect.height()/2;
		}
	}
    private float  dragValue;
	public void setShowDrawController(boolean show) {
		this.mDrawController = show;
	}

	private boolean isInController(float x, float y) {
		// Hit box is the handle's size padded by 20 px on every side, centred on (mPoints[4],
		// dragValue).
		RectF controllerRect = new RectF(mPoints[4] - mControllerWidth / 2 - 20,
				dragValue - mControllerHeight / 2 - 20,
				mPoints[4] + mControllerWidth / 2 + 20, dragValue
						+ mControllerHeight / 2 + 20);
		if (controllerRect.contains(x, y)) {
			return true;
		} else {
			return false;
		}
	}

	public void dispatchTouchEvent(MotionEvent e) {
		float pointX = e.getX();
		float pointY = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isInController(pointX, pointY)) {
				mInController = true;
				mLastPointX = pointX;
				mLastPointY = pointY;
			} else if (mContentRect.contains(pointX, pointY)) {
				mLastPointX = pointX;
				mLastPointY = pointY;
				mInMove = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInController) {
				// Scale is the finger's distance from the centre over the top-left corner's
				// distance. With the corner 100 px away and the finger 150 px away, scale is 1.5.
				// At a current size of 2.4, that gives 3.6, which is over the maximum, so the step
				// is dropped.
				float olddist = caculateLength(mPoints[0], mPoints[1]);
				float newdist = caculateLength(e.getX(), e.getY());
				// The square root of a square is the absolute difference, so any change in
				// distance passes.
				if (Math.sqrt((olddist - newdist) * (olddist - newdist)) > 0) {
					float scale = newdist / olddist;
					float tempStickerScaleSize = mStickerScaleSize * scale;
					if (tempStickerScaleSize >= MIN_SCALE_SIZE
							&& tempStickerScaleSize <= MAX_SCALE_SIZE) {
						// Scaling about the mapped centre keeps the circle's centre in place.
						mMatrix.postScale(scale, scale, mPoints[8], mPoints[9]);
						mStickerScaleSize = tempStickerScaleSize;
					}

				}
				mLastPointX = pointX;
				mLastPointY = pointY;
			} else if (mInMove) {
				float dx = pointX - mLastPointX;
				float dy = pointY - mLastPointY;
				mInController = false;
				// Moves of 2 px or less are ignored without updating the last point, so small
				// steps add up until they pass the threshold.
				if (Math.sqrt((dx * dx + dy * dy)) > 2
						&& canStickerMove(dx, dy)) {
					mMatrix.postTranslate(dx, dy);
					mLastPointX = pointX;
					mLastPointY = pointY;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastPointX = 0;
			mLastPointY = 0;
			mInController = false;
			mInMove = false;
			break;
		}
	}
	/**
	 * 是否能移动贴图
	 */
	private boolean canStickerMove(float dx, float dy) {
		// Only the moved centre must stay inside picRect, so the circle itself may overlap the
		// picture's edges.
		float x = mPoints[8] + dx;
		float y = mPoints[9] + dy;
		if (picRect.contains(x, y)) {
			return true;
		}
		return false;
	}

	// 计算到中心点的距离
	private float caculateLength(float x, float y) {
		// Uses the mapped centre, so distances are stale until draw has refreshed mPoints.
		float width = x - mPoints[8];
		float height = y - mPoints[9];
		return (float) Math.sqrt(width * width + height * height);
	}

	public RectF getRect(){
		// Null until draw has run with the controller shown.
		return mDragRect;
	}
	public interface OnStickerDeleteListener {
		public void onDelete();
	}
}
