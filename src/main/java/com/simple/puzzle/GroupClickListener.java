/*
 * Toggles a group header on click. Opening loads the children and expands the group in the
 * adapter; closing drops the children and collapses it. The callback must be a LevelListFragment.
 */
package com.simple.puzzle;

import android.view.View;

final class GroupClickListener implements View.OnClickListener {
	final ItemGroup group;
	final ListScreen callback;

	GroupClickListener(ItemGroup itemGroup, ListScreen listScreen) {
		group = itemGroup;
		callback = listScreen;
	}

	@Override
	public final void onClick(View v) {
		group.selected = !group.selected;
		if (!group.selected) {
			group.children = null;
			((LevelListFragment) callback).adapter
					.collapseItem(group);
		} else {
			group.loadChildren();
			((LevelListFragment) callback).adapter
					.expandItem(group);
		}
	}
}
