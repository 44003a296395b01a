/*
 * A gallery section that lists the image files found in asset folders.
 */
package com.simple.puzzle;

import java.io.IOException;
import java.util.ArrayList;

public final class StageGroup extends ItemGroup {

	int stage;

	StageGroup(int stage, String title) {
		this.stage = stage;
		this.title = title;
	}

	final boolean loadChildren() {
		children = new ArrayList();
		try {
			// Stages 0, 1 and 2 load "stage1" to "stage3" with levels 0 to 2, and -1 loads all
			// three in order. Other values leave the list empty. An I/O error returns false and
			// keeps whatever items were already added.
			if (stage == 0 || stage == -1) {
				loadStage("stage1", 0);
			}
			if (stage == 1 || stage == -1) {
				loadStage("stage2", 1);
			}
			if (stage == 2 || stage == -1) {
				loadStage("stage3", 2);
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	private boolean loadStage(String folder, int level) throws IOException {
		String[] files = App.instance.getAssets().list(folder);
		for (String name : files) {
			AssetPuzzleItem item = 
				new AssetPuzzleItem(folder, name, level);
			children.add(item);
		}
		return true;
	}
}
