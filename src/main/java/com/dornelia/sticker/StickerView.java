package com.dornelia.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vallalio.makemeslimbodyshape.DisplayUtil;

/**
 * A bitmap placed by a Matrix on a view the size of the photo. In edit it shows a frame, a delete
 * handle on the top-left corner and a scale/rotate handle on the bottom-right one. Touches that
 * miss the bitmap (and the handles) are not taken, so stickers stacked beneath stay reachable.
 */
public class StickerView extends View {
    public static final float MIN_SCALE_SIZE = 0.3f;
    public static final float MAX_SCALE_SIZE = 4f;
    /** Extra px around a handle that still count as a hit, as in BuldgeCircleController. */
    private static final float SLOP = 20;
    /**
     * EditImageTest looks for this exact colour to tell whether the handles are drawn.
     */
    private static final int DELETE_COLOR = Color.parseColor("#ff5a54");
    private static final int ROTATE_COLOR = Color.parseColor("#2196f3");
    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /** Corners (top-left, top-right, bottom-right, bottom-left) and centre of the bitmap. */
    private float[] mOriginPoints;
    /**
     * mOriginPoints mapped through mMatrix. Drawing and the handle hit tests read these, not the
     * matrix.
     */
    private final float[] mPoints = new float[10];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /**
     * Product of every accepted scale step, held within MIN_SCALE_SIZE..MAX_SCALE_SIZE; centre
     * resets it to 1.
     */
    private float mScale = 1f;
    private float mLastPointX, mLastPointY;
    private boolean mInEdit, mInController, mInMove;
    private OperationListener mListener;

    public StickerView(Context context) {
        super(context);
        // Handle radius of 12dp; the frame and marks are drawn a fifth of that wide.
        mRadius = DisplayUtil.dip2px(context, 12);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mRadius / 5);
    }

    public void setStickerBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        mOriginPoints = new float[] { 0, 0, w, 0, w, h, 0, h, w / 2, h / 2 };
        // Before layout the view is 0x0, so this first centring is off-screen; onSizeChanged
        // centres again.
        centre();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    /** Puts the bitmap unscaled in the middle of the view. */
    private void centre() {
        mScale = 1f;
        // For example, a 360px bitmap on a 600px view is moved by 120 and spans 120..480.
        mMatrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
        update();
    }

    private void update() {
        // Must follow every matrix change, or the frame and handle hits lag behind the bitmap.
        mMatrix.mapPoints(mPoints, mOriginPoints);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bitmap is set before the view is laid out, so it is centred again on the first size.
        if (oldw == 0 && oldh == 0 && mBitmap != null) {
            centre();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        if (!mInEdit) {
            return;
        }
        mLinePaint.setColor(Color.WHITE);
        // Joins each corner to the next; % 8 closes the frame from bottom-left back to top-left.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(mPoints[i], mPoints[i + 1], mPoints[(i + 2) % 8], mPoints[(i + 3) % 8], mLinePaint);
        }
        float r = mRadius / 2;
        drawHandle(canvas, 0, DELETE_COLOR);
        canvas.drawLine(mPoints[0] - r, mPoints[1] - r, mPoints[0] + r, mPoints[1] + r, mLinePaint);
        canvas.drawLine(mPoints[0] - r, mPoints[1] + r, mPoints[0] + r, mPoints[1] - r, mLinePaint);
        drawHandle(canvas, 4, ROTATE_COLOR);
        // An open circle with a tick at its end: the rotate mark.
        canvas.drawArc(new RectF(mPoints[4] - r, mPoints[5] - r, mPoints[4] + r, mPoints[5] + r), 0, 270, false, mLinePaint);
        canvas.drawLine(mPoints[4], mPoints[5] - r, mPoints[4] + r / 2, mPoints[5] - r * 1.5f, mLinePaint);
    }

    /** A filled circle at the corner held in mPoints[i], mPoints[i + 1]; leaves the paint white. */
    private void drawHandle(Canvas canvas, int i, int color) {
        // Restores STROKE and white afterwards, because the cross, arc and tick drawn next need
        // them.
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(color);
        canvas.drawCircle(mPoints[i], mPoints[i + 1], mRadius, mLinePaint);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.WHITE);
    }

    private boolean isInHandle(int i, float x, float y) {
        // Handles answer only in edit, so a sticker out of edit can only be picked by its bitmap.
        return mInEdit && Math.hypot(x - mPoints[i], y - mPoints[i + 1]) <= mRadius + SLOP;
    }

    /** Maps the point back onto the untransformed bitmap, so rotation is taken into account. */
    private boolean isInBitmap(float x, float y) {
        float[] p = { x, y };
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (mBitmap == null) {
                return false;
            }
            // Delete is tested before the other handle and the bitmap, and fires on the down
            // alone.
            if (isInHandle(0, x, y)) {
                if (mListener != null) {
                    mListener.onDeleteClick();
                }
                return true;
            }
            if (isInHandle(4, x, y)) {
                mInController = true;
            } else if (isInBitmap(x, y)) {
                mInMove = true;
                if (!mInEdit && mListener != null) {
                    mListener.onEdit(this);
                    ViewGroup parent = (ViewGroup) getParent();
                    // Only a sticker that is not already the parent's last (topmost) child is
                    // raised and reported to onTop.
                    if (parent.getChildAt(parent.getChildCount() - 1) != this) {
                        bringToFront();
                        mListener.onTop(this);
                    }
                }
            } else {
                // Returning false lets the parent offer the touch to the sticker beneath.
                return false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mInController) {
                // Scales by the change of distance from the centre, within the limits, and
                // rotates by the change of angle around it.
                float cx = mPoints[8], cy = mPoints[9];
                // Ratio of the new distance from the centre to the last one. For example, 100px to
                // 150px gives 1.5.
                float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(mLastPointX - cx, mLastPointY - cy));
                float tempScale = mScale * scale;
                // A step that would leave the limits is dropped whole, not clamped. The rotation
                // below still applies.
                if (tempScale >= MIN_SCALE_SIZE && tempScale <= MAX_SCALE_SIZE) {
                    mMatrix.postScale(scale, scale, cx, cy);
                    mScale = tempScale;
                }
                float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastPointY - cy, mLastPointX - cx));
                mMatrix.postRotate(degrees, cx, cy);
                update();
            } else if (mInMove) {
                mMatrix.postTranslate(x - mLastPointX, y - mLastPointY);
                update();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mInController = false;
            mInMove = false;
            break;
        }
        // Every taken event, the down included, becomes the base for the next move.
        mLastPointX = x;
        mLastPointY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
