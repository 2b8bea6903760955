package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * The two notch lines of the stretch editor, in view coordinates. For STRETCH_VERTICAL they run
 * across picRect horizontally and cut it into three bands of rows; for any other type they run
 * vertically and cut it into bands of columns. They start at a third and two thirds of the
 * picture and the user drags the nearer one, which snaps to whole pixels and stays at least one
 * pixel from the other line and from the picture's edges, so no band is ever empty.
 */
public class NotchController {

	private final RectF picRect;
	private final boolean horizontalLines;
	/** Along the axis the lines cut: picture start, first line, second line, picture end. */
	private float[] edges;
	/** The index in edges of the line being dragged, or 0 when none is. */
	private int dragged;
	private final float touchSlop;
	private final float handleRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** A picRect of null (no picture yet) gives a controller that draws and drags nothing. */
	public NotchController(Context context, RectF picRect, int stretchType) {
		this.picRect = picRect;
		// Every type other than STRETCH_VERTICAL cuts the picture into columns.
		horizontalLines = stretchType == StretchView.STRETCH_VERTICAL;
		touchSlop = DisplayUtil.dip2px(context, 24);
		handleRadius = DisplayUtil.dip2px(context, 10);
		paint.setColor(Color.parseColor("#ff5a54"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(4);
		if (picRect != null) {
			float start = horizontalLines ? picRect.top : picRect.left;
			float end = horizontalLines ? picRect.bottom : picRect.right;
			// For a picture spanning 0..600, the lines start at 200 and 400.
			edges = new float[] { start, start + Math.round((end - start) / 3),
					start + Math.round((end - start) * 2 / 3), end };
		}
	}

	/** Down near a line picks it (the nearer one), move drags it, up or cancel lets it go. */
	public void onTouch(MotionEvent event) {
		if (edges == null)
			return;
		float pos = horizontalLines ? event.getY() : event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch exactly halfway between the lines goes to the first one.
			int nearer = Math.abs(pos - edges[1]) <= Math.abs(pos - edges[2]) ? 1 : 2;
			// A down farther than touchSlop from the nearer line drags nothing until the next
			// down.
			dragged = Math.abs(pos - edges[nearer]) <= touchSlop ? nearer : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Held between the neighbouring edges with a pixel to spare, so the lines never meet
			// or cross. For example, with edges 0, 200, 400, 600, dragging the first line to 450
			// stops it at 399.
			if (dragged != 0)
				edges[dragged] = Math.max(edges[dragged - 1] + 1,
						Math.min(Math.round(pos), edges[dragged + 1] - 1));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragged = 0;
			break;
		}
	}

	/** Draws each line across the picture with a round handle at its middle. */
	public void drawHandler(Canvas canvas) {
		if (edges == null)
			return;
		for (int i = 1; i <= 2; i++) {
			if (horizontalLines) {
				canvas.drawLine(picRect.left, edges[i], picRect.right, edges[i], paint);
				canvas.drawCircle(picRect.centerX(), edges[i], handleRadius, paint);
			} else {
				canvas.drawLine(edges[i], picRect.top, edges[i], picRect.bottom, paint);
				canvas.drawCircle(edges[i], picRect.centerY(), handleRadius, paint);
			}
		}
	}

	/**
	 * The bands before, between and after the lines, in that order, together covering picRect.
	 * Needs the controller to have been made with a picRect.
	 */
	public RectF[] getImageParts() {
		RectF[] parts = new RectF[3];
		// Neighbouring bands share an edge, so each line is both the end of one band and the start
		// of the next.
		for (int i = 0; i < 3; i++)
			parts[i] = horizontalLines
					? new RectF(picRect.left, edges[i], picRect.right, edges[i + 1])
					: new RectF(edges[i], picRect.top, edges[i + 1], picRect.bottom);
		return parts;
	}
}
