/*
 * Exposes view resource ids through static fields, which the static block sets when the class
 * initializes, so views are referenced by these field names.
 */
package com.simple.puzzle;

public final class ViewIds {
	public static int headerText, rowFrame, headerPanel,
			pageContainer, button, sizeCover, progressLabel,
			thumbnail, rowItems, levelList, puzzleView, headerTitle;

	static {
		// The pairing of field to resource exists only here; each field holds whichever id its
		// line assigns.
		headerText = R.id.header_text;
		rowFrame = R.id.layoutId;
		headerPanel = R.id.header_panel;
		pageContainer = R.id.sudoku_view;
		button = R.id.button1;
		sizeCover = R.id.textView1;
		progressLabel = R.id.radioGroup1;
		thumbnail = R.id.viewAnimator1;
		rowItems = R.id.brush_view;
		levelList = R.id.gridView1;
		puzzleView = R.id.scrollView1;
		headerTitle = R.id.layout_main;
	}
}
