/*
 * Launches the launcher activity under Robolectric, draws its whole window into a bitmap and
 * writes that as a PNG file, with no assertions. Native graphics mode is set so the drawing
 * produces real pixels.
 */
package com.simple.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import zentavex.jp.boobs.Puzzle;

/**
 * The app's start, not a test: launches the launcher activity on Robolectric and writes the
 * screen to target/screen.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// setup runs the activity through create, start, resume and visible, so the window has
		// been laid out and has a size to copy.
		Puzzle activity = Robolectric.buildActivity(Puzzle.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must exist, or the stream cannot be opened; try-with-resources
		// closes the file even if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
