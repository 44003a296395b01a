package com.simple.puzzle;

/**
 * Layout ids
 */
public final class LayoutIds {
	public static int layoutFirst, layoutSecond, layoutThird, layoutFourth, layoutFifth,
			layoutSixth;

	static {
		// Each field holds one R.layout id, assigned once at class load.
		layoutFirst = R.layout.about;
		layoutSecond = R.layout.description_item;
		layoutThird = R.layout.game_screen;
		layoutFourth = R.layout.list_screen;
		layoutFifth = R.layout.list_item;
		layoutSixth = R.layout.main;
	}
}
