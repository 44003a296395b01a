/*
 * A custom view that hands drawing and touch handling to its PuzzleFragment and converts between
 * puzzle and screen coordinates. The transform is a zoom clamped to 0.1 through 4.0 plus an offset
 * that maps to the view's center: screen = (puzzle - offset) * zoom + half the view size. A scale
 * of zero means no view has been set yet, and the first size change then asks the fragment to fit
 * the view.
 */
package com.simple.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PuzzleView extends View {

	PuzzleFragment board;
	
	int width = 0;
	int height = 0;
	
	private float scale = 0.0f;

	private float offsetX = 0.0f;
	private float offsetY = 0.0f;

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if(board != null) {
			board.drawPieces(canvas);
		}
	}

	final void invalidateView() {

		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;

		if(scale == 0.0f && board != null) {
			board.fitView();
		}

		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// board must be set before touches arrive; the result of handleTouch decides whether the
		// event is consumed.
		return board.handleTouch(event);
	}

	final float toScreenX(final float viewBoxX) {

		// With offset 100, zoom 2 and width 480, puzzle x 150 maps to (150 - 100) * 2 + 240 = 340,
		// and toPuzzleX(340) gives back 150.
		return (viewBoxX - offsetX) * scale + width / 2;
	}

	final float toScreenY(final float viewBoxY) {

		return (viewBoxY - offsetY) * scale + height / 2;
	}
	
	final float toPuzzleX(final float screenX) {

		return (screenX - width / 2) / scale + offsetX;
	}

	final float toPuzzleY(final float screenY) {

		return (screenY - height / 2) / scale + offsetY;
	}

	final void setZoom(float zoom) {
		
		scale = zoom;
		
		if(scale >= 4.0f) {
			scale = 4.0f;
		} 
		
		if(scale <= 0.1f) {
			scale = 0.1f;
		}

		postInvalidate();
	}

	/**
	 * The offset is in puzzle units, so the content moves on screen by the amount times the zoom,
	 * in the opposite direction.
	 */
	final void pan(float byX, float byY) {

		offsetX += byX;
		offsetY += byY;

		postInvalidate();
	}
	
	final void setView(float x, float y, float zoom) {

		// The offset is set before the zoom so the single redraw that setZoom posts uses both
		// values.
		offsetX = x;
		offsetY = y;
		
		setZoom(zoom);
	}

	final float getOffsetX() {
		
		return offsetX;
	}
	
	final float getOffsetY() {
		
		return offsetY;
	}
	
	final float getZoom() {
		
		return scale;
	}
}
