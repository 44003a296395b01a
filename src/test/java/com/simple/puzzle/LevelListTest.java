/*
 * Robolectric checks of the level list: the headers shown at start, expanding a header into
 * thumbnail rows and collapsing it again, the number of columns chosen for phone, tablet and
 * landscape screens, and the screen width that is stored once for each orientation. Thumbnails are
 * awaited through AppDriver because they load in the background.
 */
package com.simple.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest extends AppDriver {

	@Test
	public void startShowsTheLevelList() {
		start();
		// At start all three level headers are collapsed, so the list holds only them.
		assertEquals(3, list().getCount());
		for (int i = 0; i < 3; i++) {
			TextView title = (TextView) entry(i).findViewById(ViewIds.headerTitle);
			assertEquals("Level " + (i + 1), title.getText().toString());
		}
	}

	@Test
	public void tappingAHeaderLoadsThumbnailsAndTappingAgainCollapses() throws Exception {
		start();
		tapHeader(1);
		// Expanding level index 1 adds one row entry after its header, giving 3 + 1 = 4 entries
		// with that row at index 2.
		assertEquals(4, list().getCount());
		ItemRow row = (ItemRow) list().getAdapter().getItem(2);
		assertEquals(2, row.columns);
		assertEquals("stage2/0001.png", ((AssetPuzzleItem) row.items.get(0)).path);

		// 400x400 is sampled down by 2 for the thumbnail; nothing saved shows 0%.
		ImageView image = thumbnail(2, 0);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(200, bitmap.getWidth());
		View item = (View) image.getParent();
		assertEquals(item.getWidth(), item.getHeight());
		// A square item at least a third but at most half of the screen width means two items fill
		// a portrait row.
		assertTrue(item.getWidth() * 2 <= App.screenSize.width && item.getWidth() * 3 > App.screenSize.width);
		View label = item.findViewById(ViewIds.progressLabel);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("0%", ((TextView) label).getText().toString());

		tapHeader(1);
		assertEquals(3, list().getCount());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void aTabletShowsFourThumbnailsARow() {
		start();
		tapHeader(0);
		// The sw600dp qualifier doubles the portrait row from 2 to 4 columns.
		assertEquals(4, ((ItemRow) list().getAdapter().getItem(1)).columns);
	}

	@Test
	public void sizeIsSavedOncePerOrientationAndRotationRelaysTheList() {
		start();
		SharedPreferences saved = activity.getSharedPreferences("screenPref", 0);
		View cover = activity.findViewById(ViewIds.sizeCover);
		assertEquals(cover.getWidth(), saved.getInt("Pw", 0));
		assertEquals(cover.getHeight(), App.screenSize.height);
		// Once a width is stored for an orientation, a later call with other numbers leaves the
		// stored value unchanged.
		activity.saveScreenSize(10, 10);
		assertEquals(cover.getWidth(), saved.getInt("Pw", 0));
		tapHeader(0);

		// The level expanded before rotating stays expanded, so entry 1 is still its row, now laid
		// out in 5 columns.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		idle();

		assertTrue(App.landscape);
		assertEquals(cover.getWidth(), saved.getInt("Lw", 0));
		assertEquals(cover.getWidth(), App.screenSize.width);
		assertEquals(5, ((ItemRow) list().getAdapter().getItem(1)).columns);
	}
}
