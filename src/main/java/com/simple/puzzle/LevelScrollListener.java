package com.simple.puzzle;

import android.widget.AbsListView;

/**
 * Memorizza il primo livello visibile durante lo scroll
 */
final class LevelScrollListener implements AbsListView.OnScrollListener {
	/**
	 * L'owner del fragment
	 */
	final LevelListFragment owner;

	/**
	 * @param owner
	 *            L'owner
	 */
	LevelScrollListener(LevelListFragment owner) {
		// Every scroll stores the first visible position in App.listPosition, which
		// LevelListFragment restores when the list is rebuilt.
		this.owner = owner;
	}

	/**
	 * Cambia lo stato dello scroll
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Muovi la view
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // La posizione nella lista
        App.listPosition = firstVisibleItem;
	}
}
