package com.simple.puzzle;

final class ActivityCellListener implements CellClickListener {
	final Act activity;

	ActivityCellListener(Act activity) {
		this.activity = activity;
	}

	@Override
	public final void onCellClick(final int x, final int y) {
		// Forwards the click coordinates to the activity's saveScreenSize and does nothing else.
		activity.saveScreenSize(x, y);
	}
}
