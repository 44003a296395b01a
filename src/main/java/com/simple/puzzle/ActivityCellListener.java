package com.simple.puzzle;

final class ActivityCellListener implements CellClickListener {
	final Act activity;

	ActivityCellListener(Act activity) {
		this.activity = activity;
	}

	@Override
	public final void onSizeChanged(final int width, final int height) {
		// Forwards the size to the activity's saveScreenSize and does nothing else.
		activity.saveScreenSize(width, height);
	}
}
