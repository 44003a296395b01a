package com.simple.puzzle;

/**
 * Screen size that the list and the puzzle are laid out for.
 */
public final class CellSize {
	int width, height;

	/**
	 * Small border width.
	 *
	 * @return small int
	 */
	final int getSmallUnit() {
		// One fortieth of the shorter side; for example, 400 by 600 gives 10.
		return (width < height ? width : height) / 40;
	}

	/**
	 * Large border width.
	 *
	 * @return large int
	 */
	final int getLargeUnit() {
		return (width > height ? width : height) / (App.tablet ? 30 : 15);
	}
}
