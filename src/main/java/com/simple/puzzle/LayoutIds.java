/*
 * Exposes layout resource ids through static fields, which the static block fills when the class
 * is first initialized.
 */
package com.simple.puzzle;

/**
 * Layout ids
 */
public final class LayoutIds {
	public static int thumbnailRow, levelHeader, puzzleScreen, levelList, thumbnail,
			main;

	static {
		thumbnailRow = R.layout.about;
		levelHeader = R.layout.description_item;
		puzzleScreen = R.layout.game_screen;
		levelList = R.layout.list_screen;
		thumbnail = R.layout.list_item;
		main = R.layout.main;
	}
}
