/*
 * Holds a piece's bitmap, board position, group ids and quarter-turn rotation; draw maps these
 * through a PuzzleView's zoom and offset onto a canvas.
 */
package com.simple.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public final class PuzzlePiece {

	int group; 
	int previousGroup; 
	
	Bitmap bitmap; 
	
	float x;
	float y;
	
	boolean rightTabOut;
	boolean bottomTabOut;

	private Matrix matrix = new Matrix();

	/**
	 * Counts quarter turns; draw rotates the bitmap by 90 degrees per step about its center.
	 */
	int rotation = 0;

	public final void draw(final Canvas canvas, PuzzleView board) {
		
		if(bitmap != null) {
		
			if(rotation == 2) { 
				// 180.1 rather than exactly 180 degrees
				matrix.setRotate(180.1f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			} else {
				matrix.setRotate(90 * rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			}
			
			// The scale is applied after the rotation and before the translation, so the rotation
			// is about the unscaled center and the translation is in screen pixels.
			matrix.postScale(board.getZoom(), board.getZoom());
			
			// The bitmap is shifted up and left by an eighth of its size, so x and y name a point
			// inside its margin rather than its corner.
			float dx = x - bitmap.getWidth() / 8;
			float dy = y - bitmap.getHeight() / 8;

			float leftX = board.toScreenX(dx);
			float topY =  board.toScreenY(dy); 
			
			matrix.postTranslate(leftX, topY);
			
			try {
				canvas.drawBitmap(bitmap, matrix, null);
			} catch(Exception e) {}
		}
	}
}
