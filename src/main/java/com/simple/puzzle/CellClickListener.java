package com.simple.puzzle;

/**
 * Receives the new width and height of a view whose size changed.
 */
public interface CellClickListener {
	void onSizeChanged(int width, int height);
}
