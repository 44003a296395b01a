/*
 * Static helpers that share one Random for picked numbers, write a view's width and height back
 * through its layout params, and choose a power-of-two decode sample so a picture's larger side
 * fits the 256-pixel thumbnail bound.
 */
package com.simple.puzzle;

import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Shared random numbers, view sizing and thumbnail sampling.
 */
public final class RandomUtil {

	/**
	 * The larger side of a thumbnail, in pixels.
	 */
	static final int thumbnailSize = 256;

	private static final Random random = new Random();

	/**
	 * @return a random int from 0 to n - 1
	 */
	static int nextInt(int n) {
		return random.nextInt(n);
	}

	/**
	 * Sets the view's layout width and height; -2 is wrap_content.
	 */
	static void setSize(View view, int width, int height) {
		// getLayoutParams must already return params here, for instance once the view has been
		// added to a parent, or the next line fails on null.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * The power of two that brings the larger side down to thumbnail size: 600 gives 4, 150 gives 1.
	 */
	static int calcSampleSize(int max) {
		int sample = 1;
		// Stops at the first sample whose quotient is at most 256, so 512 gives 2 and 514 gives 4;
		// zero or a negative max gives 1.
		while (max / sample > thumbnailSize) {
			sample *= 2;
		}
		return sample;
	}
}
