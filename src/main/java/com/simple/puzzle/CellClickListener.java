package com.simple.puzzle;

/**
 * Receives the x and y of a clicked cell.
 */
public interface CellClickListener {
	void onCellClick(int x, int y);
}
