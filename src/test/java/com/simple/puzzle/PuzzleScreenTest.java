/*
 * Robolectric checks of the puzzle screen: opening a picture builds a grid sized by the level
 * table and fitted to the view, pieces snap and group on drop, a quick tap turns a group, dragging
 * the background pans and two fingers zoom, and solving, pausing and Back save progress and switch
 * screens. Each test opens a board through AppDriver and sets piece fields directly before sending
 * touches, so the results do not depend on where the pieces first lay.
 */
package com.simple.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PuzzleScreenTest extends AppDriver {

	@Test
	public void tappingAThumbnailOpensAFittedBoardSizedByTheLevelTable() throws Exception {
		start();
		// 480x360 is nearest to 5 by 4 in the default table, cut in 90 pixel squares.
		PuzzleFragment board = open(0, 0);
		assertEquals(5, board.cols);
		assertEquals(4, board.rows);
		assertEquals(90f, board.pieceWidth, 0f);
		float minX = board.pieces[0].x, maxX = minX, minY = board.pieces[0].y, maxY = minY;
		for (PuzzlePiece piece : board.pieces) {
			// Each piece bitmap is 120 pixels wide, 30 more than its 90-pixel cell.
			assertEquals(120, piece.bitmap.getWidth());
			minX = Math.min(minX, piece.x);
			maxX = Math.max(maxX, piece.x);
			minY = Math.min(minY, piece.y);
			maxY = Math.max(maxY, piece.y);
		}
		// Fitted: the pieces' box fills the view along one side and stays inside it.
		PuzzleView view = board.view;
		float zoom = view.getZoom();
		// The larger of the two box-to-view ratios is 1, so the zoom is set by whichever side is
		// the tighter fit.
		assertEquals(1f, Math.max((maxX + 90 - minX) * zoom / view.width, (maxY + 90 - minY) * zoom / view.height), 0.01f);
		// Half a pixel of slack allows for float rounding at the view's edges.
		assertTrue(view.toScreenX(minX) >= -0.5f && view.toScreenX(maxX + 90) <= view.width + 0.5f);
		assertTrue(view.toScreenY(minY) >= -0.5f && view.toScreenY(maxY + 90) <= view.height + 0.5f);

		// Level 3, below level 1 and its row, takes its own table: 360x480 is 9 by 12.
		activity.onBackPressed();
		board = open(3, 0);
		assertEquals(9, board.cols);
		assertEquals(12, board.rows);
	}

	@Test
	public void aPictureThatCannotBeLoadedShowsTheErrorAndKeepsTheList() {
		start();
		// The board for this item is expected to fail to load, and the error is reported in a
		// toast while the list stays the current page.
		activity.openPuzzle(new AssetPuzzleItem("stage1", "0404.png", 0));
		assertEquals("Can't open puzzle. Error.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.page instanceof LevelListFragment);
	}

	@Test
	public void aPieceSnapsOnlyAtTheSameRotationAndItsGroupMovesTogether() throws Exception {
		start();
		PuzzleFragment board = open(0, 0);
		spread(board);
		board.pieces[1].rotation = 1;
		// Piece 0 lies at (0, 0), so its right-hand neighbour belongs at (90, 0); the drop at (93,
		// 4) is close, but the quarter turn blocks the join and the group stays 0.
		drag(board, 1, 93, 4);
		assertEquals(0, board.pieces[1].group);

		board.pieces[1].rotation = 0;
		// At the same rotation a drop 5 pixels off on each axis joins, and the piece is pulled to
		// exactly (90, 0) beside piece 0.
		drag(board, 1, 95, -5);
		assertNotEquals(0, board.pieces[1].group);
		assertEquals(board.pieces[0].group, board.pieces[1].group);
		assertEquals(90f, board.pieces[1].x - board.pieces[0].x, 0.01f);
		assertEquals(0f, board.pieces[1].y - board.pieces[0].y, 0.01f);

		// Only piece 0 is dragged, and piece 1 follows it, ending at 500 + 90 = 590.
		drag(board, 0, 500, 400);
		assertEquals(500f, board.pieces[0].x, 0.5f);
		assertEquals(590f, board.pieces[1].x, 0.5f);
		assertEquals(400f, board.pieces[1].y, 0.5f);
	}

	@Test
	public void aQuickTapTurnsAPieceAndItsGroupAQuarter() throws Exception {
		PuzzleFragment board = openWithFirstPairJoined();
		float x = board.pieces[0].x + 45, y = board.pieces[0].y + 45;
		// No wait comes between down and up, so the press is shorter than a hold and counts as a
		// tap.
		touch(board, MotionEvent.ACTION_DOWN, x, y);
		touch(board, MotionEvent.ACTION_UP, x, y);
		assertEquals(1, board.pieces[0].rotation);
		assertEquals(1, board.pieces[1].rotation);
		// Turned a quarter, the right-hand neighbour lies below.
		assertEquals(board.pieces[0].x, board.pieces[1].x, 0.01f);
		assertEquals(board.pieces[0].y + 90, board.pieces[1].y, 0.01f);
		// Piece 2 is not in the group, so it does not turn.
		assertEquals(0, board.pieces[2].rotation);
	}

	@Test
	public void draggingTheBackgroundPansAndAPinchZooms() throws Exception {
		start();
		PuzzleFragment board = open(0, 0);
		spread(board);
		PuzzleView view = board.view;
		float zoom = view.getZoom(), offsetX = view.getOffsetX();
		// Between the spread pieces nothing is hit.
		touch(board, MotionEvent.ACTION_DOWN, 200, 200);
		touch(board, MotionEvent.ACTION_MOVE, 200 + 40 / zoom, 200);
		// A 40-pixel screen move equals 40 / zoom puzzle units, and the expected offset falls by
		// that amount.
		assertEquals(offsetX - 40 / zoom, view.getOffsetX(), 0.01f);
		touch(board, MotionEvent.ACTION_UP, 200, 200);

		float cx = view.width / 2f, cy = view.height / 2f;
		pinch(view, MotionEvent.ACTION_DOWN, cx, cy, 0);
		// The second finger's pointer index is shifted into the action bits, as the platform
		// encodes POINTER_DOWN for index 1.
		pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 50);
		// The span grows from 50 to 150 in steps of 20, with 30 ms between moves so each sample
		// arrives later than the one before.
		for (int span = 50; span <= 150; span += 20) {
			wait(30);
			pinch(view, MotionEvent.ACTION_MOVE, cx, cy, span);
		}
		pinch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 150);
		// The span tripled from 50 to 150, so the zoom more than doubled; the pinch must also have
		// left panning off.
		assertTrue(view.getZoom() > zoom * 2);
		assertFalse(board.panning);
		// One finger is still down after POINTER_UP, so a final up ends the gesture.
		touch(board, MotionEvent.ACTION_UP, 200, 200);

		// A move that batches several samples is followed through every one of them.
		zoom = view.getZoom();
		pinch(view, MotionEvent.ACTION_DOWN, cx, cy, 0);
		pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, 150);
		pinch(view, MotionEvent.ACTION_MOVE, cx, cy, 150);
		wait(30);
		// Four samples arrive in one event; only the last, 310, would give the same result as
		// following every sample, because zoom follows the span ratio, 310 / 150.
		pinch(view, MotionEvent.ACTION_MOVE, cx, cy, 190, 230, 270, 310);
		assertEquals(zoom * 310 / 150, view.getZoom(), zoom * 0.01f);
	}

	/** Starts the app, opens level 1's first picture and joins its first two pieces. */
	private PuzzleFragment openWithFirstPairJoined() throws InterruptedException {
		start();
		PuzzleFragment board = open(0, 0);
		spread(board);
		drag(board, 1, 90, 0);
		return board;
	}

	/**
	 * Sends an event with one finger at (x, y), or two fingers span apart around it; each further
	 * span is batched into the same event 10 ms after the one before.
	 */
	private static void pinch(View view, int action, float x, float y, float... spans) {
		// A first span of 0 means a single finger, and later spans then only move that finger.
		int count = spans[0] == 0 ? 1 : 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].y = y;
			coords[i].pressure = 1;
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = null;
		for (int k = 0; k < spans.length; k++) {
			for (int i = 0; i < count; i++) {
				// Pointer 0 sits half a span to the left and pointer 1 half a span to the right,
				// so the two are exactly span apart.
				coords[i].x = x + (i == 0 ? -spans[k] : spans[k]) / 2;
			}
			if (k == 0) {
				// The arguments after the coordinates are meta state, button state, x and y
				// precision of 1, device id, edge flags, source and flags.
				event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			} else {
				// Each added sample becomes the event's current one and the earlier ones become
				// history, stamped 10 ms apart.
				event.addBatch(now + 10 * k, coords, 0);
			}
		}
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void solvingCountsForTheLevelAndTheThirdSolveOffersTheFullVersion() throws Exception {
		start();
		// Level 1 is already marked as solved twice, so this solve is the third.
		App.instance.getSharedPreferences("achiv", 0).edit().putInt("difficulty1", 2).commit();
		PuzzleFragment board = open(0, 0);
		// The pieces are laid edge to edge in their home cells, unrotated, which is the solved
		// picture.
		for (int i = 0; i < board.rows * board.cols; i++) {
			board.pieces[i].x = (i % board.cols) * board.pieceWidth;
			board.pieces[i].y = (i / board.cols) * board.pieceHeight;
			board.pieces[i].rotation = 0;
		}
		touch(board, MotionEvent.ACTION_DOWN, 45, 45);
		wait(300);
		for (int i = 0; i < 8; i++) {
			touch(board, MotionEvent.ACTION_MOVE, 45, 45);
		}
		// Releasing the held piece is what makes the board check for a solution.
		touch(board, MotionEvent.ACTION_UP, 45, 45);
		assertTrue(board.solved);
		assertEquals(1, AchievementStore.getDifficulty(0));
		// After the third solve the level list gains a fourth entry, checked below as the
		// full-version offer.
		assertEquals(4, App.levels.size());

		// Back saves the board; at 100 the list hides its progress.
		activity.onBackPressed();
		// Level 1 is still expanded, so entry 1 is its first row and its item now hides the label.
		assertEquals(View.GONE, ((View) thumbnail(1, 0).getParent()).findViewById(ViewIds.progressLabel).getVisibility());
		ItemGroup last = (ItemGroup) list().getAdapter().getItem(list().getCount() - 1);
		assertEquals("Get Full Version", last.title);

		tapHeader(list().getCount() - 1);
		// Tapping that header starts an activity for the web address and finishes this one.
		Intent web = shadowOf(App.instance).getNextStartedActivity();
		assertEquals("http://games.example/pg.htm", web.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseSavesTheBoardTheListShowsItsProgressAndOpeningRestoresIt() throws Exception {
		PuzzleFragment board = openWithFirstPairJoined();
		float x = board.pieces[7].x, y = board.pieces[7].y;
		int[] order = board.order.clone();

		controller.pause().resume();
		// The saved Percent is 5 with one pair joined on the 5 by 4 board, written under a name
		// built from the level and picture.
		assertEquals(5, App.instance.getSharedPreferences("savebase0p0001.png", 0).getInt("Percent", 0));

		activity.onBackPressed();
		TextView progress = (TextView) ((View) thumbnail(1, 0).getParent()).findViewById(ViewIds.progressLabel);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("5%", progress.getText().toString());

		board = open(0, 0);
		// Positions are restored exactly, so the saved board is expected to keep full float
		// values.
		assertEquals(x, board.pieces[7].x, 0f);
		assertEquals(y, board.pieces[7].y, 0f);
		// The dragged piece is still drawn on top.
		assertArrayEquals(order, board.order);
		assertNotEquals(0, board.pieces[0].group);
		assertEquals(board.pieces[0].group, board.pieces[1].group);
		assertEquals(5, board.getProgress());
	}

	@Test
	public void backLeavesAPuzzleForTheListAndTheListForTheAdWall() throws Exception {
		start();
		open(0, 0);
		activity.onBackPressed();
		assertTrue(activity.page instanceof LevelListFragment);
		assertFalse(activity.isFinishing());

		// A second Back from the list opens the app wall address and finishes the activity.
		activity.onBackPressed();
		Intent wall = shadowOf(App.instance).getNextStartedActivity();
		assertTrue(wall.getDataString().contains("show_app_wall"));
		assertTrue(activity.isFinishing());
	}
}
