/*
 * Base class for the Robolectric tests that steers the launcher activity the way a user would.
 * start builds and resumes the activity and keeps its controller, which the tests use for pause
 * and configuration changes. Every step that posts work is followed by idle, which runs the main
 * looper's queue before the test looks at views. The list helpers find rows by adapter position,
 * and the board helpers place pieces and send touches in puzzle coordinates, converting them
 * through the view.
 */
package com.simple.puzzle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import zentavex.jp.boobs.Puzzle;

/**
 * Drives the app as a user does: starts the launcher activity, taps list entries and touches the
 * board.
 */
abstract class AppDriver {

	ActivityController<Puzzle> controller;
	Act activity;

	final Act start() {
		controller = Robolectric.buildActivity(Puzzle.class).setup();
		activity = controller.get();
		// Runs the work that layout posted, so the list and its rows exist before the caller
		// queries them.
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		// Moves the looper's clock forward as well as running tasks, so code that measures held
		// time sees the delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	final ListView list() {
		return (ListView) activity.findViewById(ViewIds.levelList);
	}

	/** The list row that shows adapter entry i. */
	final View entry(int i) {
		idle();
		ListView list = list();
		// getChildAt counts only the rows on screen, so the first visible position is subtracted;
		// an entry scrolled out of view gives null.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	final void tapHeader(int i) {
		entry(i).findViewById(ViewIds.headerPanel).performClick();
		idle();
	}

	/** Waits until the background loader has filled the thumbnail at column col of entry i. */
	final ImageView thumbnail(int i, int col) throws InterruptedException {
		// The thumbnail is filled from a background thread, so each try sleeps to let that thread
		// work and idles to deliver its posted result, giving up after 500 tries of 10 ms.
		for (int n = 0; n < 500; n++) {
			ImageView image = (ImageView) ((ViewGroup) entry(i).findViewById(ViewIds.rowItems))
					.getChildAt(col).findViewById(ViewIds.thumbnail);
			if (image.getDrawable() != null) {
				return image;
			}
			Thread.sleep(10);
			idle();
		}
		throw new AssertionError("thumbnail not loaded");
	}

	/** Expands level header entry level and taps the thumbnail in the first row's column col. */
	final PuzzleFragment open(int level, int col) throws InterruptedException {
		// A second tap would collapse an expanded header, so the header is tapped only when it is
		// not already selected.
		if (!((ItemGroup) list().getAdapter().getItem(level)).selected) {
			tapHeader(level);
		}
		// Entry level + 1 is the first thumbnail row, which sits right below its header.
		thumbnail(level + 1, col).performClick();
		idle();
		assertNotNull(activity.page);
		return (PuzzleFragment) activity.page;
	}

	/** Lays every piece out unrotated, three piece widths apart, so that none is near another. */
	static void spread(PuzzleFragment board) {
		for (int i = 0; i < board.rows * board.cols; i++) {
			// With gaps of two piece widths between neighbours, no drop lands near a second piece
			// by accident.
			board.pieces[i].x = (i % board.cols) * board.pieceWidth * 3;
			board.pieces[i].y = (i / board.cols) * board.pieceHeight * 3;
			board.pieces[i].rotation = 0;
		}
	}

	/** Sends a one-finger event at a point in puzzle coordinates. */
	static void touch(PuzzleFragment board, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are converted through the view, so the same puzzle point is hit at any zoom
		// or pan.
		MotionEvent event = MotionEvent.obtain(now, now, action,
				board.view.toScreenX(x), board.view.toScreenY(y), 0);
		board.view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Holds piece n by its centre for longer than a tap and drops its corner at (x, y). */
	static void drag(PuzzleFragment board, int n, float x, float y) {
		// The same half width offsets both axes, which hits the centre for square pieces such as
		// the 90-pixel ones used here.
		float half = board.pieceWidth / 2;
		touch(board, MotionEvent.ACTION_DOWN, board.pieces[n].x + half, board.pieces[n].y + half);
		// The 300 ms pause makes the press a hold, so the gesture moves the piece instead of
		// turning it as a quick tap does.
		wait(300);
		touch(board, MotionEvent.ACTION_MOVE, x + half, y + half);
		touch(board, MotionEvent.ACTION_UP, x + half, y + half);
	}
}
