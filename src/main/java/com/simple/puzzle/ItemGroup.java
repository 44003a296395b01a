/*
 * Base for expandable gallery sections. A header view toggles the group through
 * GroupClickListener, and subclasses fill children in loadChildren. buildRows then splits the
 * children into ItemRow entries sized to the screen. Groups are top-level nodes, so they have no
 * parent.
 */
package com.simple.puzzle;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class ItemGroup implements TreeNode {
	ArrayList children;
	WeakReference adapterRef;
	boolean selected = false;
	String title;

	final ArrayList buildRows() {
		// Closed, unloaded or empty groups yield null rather than an empty list.
		if (!selected || children == null || children.size() == 0) {
			return null;
		}
		ArrayList rows = new ArrayList();
		int cols = App.landscape ? 5 : 2;
		if (App.tablet) {
			cols = App.landscape ? 8 : 4;
		}
		// The division rounds up. For example, 7 children in 2 columns give 4 rows: [0,1], [2,3],
		// [4,5], [6]. Only the last row is flagged as last.
		int rowCount = children.size() / cols;
		if (rowCount * cols < children.size()) {
			rowCount++;
		}
		for (int i = 0; i < rowCount; i++) {
			ItemRow row = 
				new ItemRow(this, cols, i == rowCount - 1);
			for (int j = i * cols; j < (i + 1) * cols && j < children.size(); j++) {
				PuzzleItem item = (PuzzleItem) children.get(j);
				row.items.add(item);
			}
			rows.add(row);
		}
		return rows;
	}

	public final View getView(View cachedView, LayoutInflater inflater, ViewGroup parent, ListScreen callback) {
		// A recycled view is reused only if it was built for a group header. Row views are
		// inflated again.
		if (cachedView != null && (cachedView.getTag() instanceof ItemGroup)) {
		} else {
			cachedView = inflater.inflate(LayoutIds.levelHeader, parent, false);
		}
		cachedView.setTag(this);
		TextView label = (TextView) cachedView.findViewById(ViewIds.headerTitle);
		label.setText(title);
		int padding = App.screenSize.getLargeUnit();
		// The text is three fifths of the large unit, in pixels.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.screenSize.getLargeUnit() * 3 / 5);
		RandomUtil.setSize(label, ViewGroup.LayoutParams.WRAP_CONTENT, padding);
		FrameLayout container = (FrameLayout) cachedView.findViewById(ViewIds.headerPanel);
		// A fresh listener is attached on every bind, so it always refers to the group now shown.
		container.setOnClickListener(new GroupClickListener(this, callback));
		container.setBackgroundResource(selected ? DrawableResources.levelHeaderOpen : DrawableResources.levelHeader);
		int adjusted = App.screenSize.getSmallUnit();
		cachedView.setPadding(adjusted, adjusted, adjusted, 0);
		return cachedView;
	}

	public final TreeNode getParent() {
		return null;
	}

	abstract boolean loadChildren();
}
