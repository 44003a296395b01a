package com.simple.puzzle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The base for classes that provide data for list
 */
public abstract class ListScreen {

	/**
	 * Creates a view for list item.
	 *
	 * @param inflater from parent
	 * @param parent   from parent
	 * @return the view to be added to list
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup parent);

	/**
	 * Called when the activity pauses; the puzzle screen saves its board here.
	 */
	void onPause() {
	}

	/**
	 * Start settings loading.
	 */
	void loadSettings() {

		// Fills App.screenSize from the current activity.
		App.currentActivity().loadScreenSize(App.screenSize);

		// Orientation is read from a boolean resource, which can vary with configuration
		// qualifiers.
		App.landscape = App.currentActivity().getResources()
				.getBoolean(R.bool.landscape);
	}

	/**
	 * @return true if the page handled the back key
	 */
	boolean onBackPressed() {
		// Not handled by default; subclasses override this.
		return false;
	}
}
