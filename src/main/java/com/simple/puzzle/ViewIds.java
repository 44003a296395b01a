package com.simple.puzzle;

/**
 * Copies R.id values into static fields when the class is initialized, so other code refers to
 * views through these names.
 */
public final class ViewIds {
	public static int viewIdFirst, viewIdSecond, viewIdThird,
			viewIdFourth, viewIdFifth, viewIdSixth, viewIdSeventh,
			viewIdEighth, viewIdNinth, viewIdTenth, viewIdEleventh, viewIdTwelfth;

	static {
		viewIdFirst = R.id.header_text;
		viewIdSecond = R.id.layoutId;
		viewIdThird = R.id.header_panel;
		viewIdFourth = R.id.sudoku_view;
		viewIdFifth = R.id.button1;
		viewIdSixth = R.id.textView1;
		viewIdSeventh = R.id.radioGroup1;
		viewIdEighth = R.id.viewAnimator1;
		viewIdNinth = R.id.brush_view;
		viewIdTenth = R.id.gridView1;
		viewIdEleventh = R.id.scrollView1;
		viewIdTwelfth = R.id.layout_main;
	}
}
