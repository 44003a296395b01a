/*
 * Holds an attribute array for reading styled attributes, plus each attribute's position within
 * that array.
 */
package com.simple.puzzle;

/**
 * R.styleable workaround.
 */
public final class GradientStyleable {

	public static final int[] shadowAttrs =
			{android.R.attr.shadowDy,
					android.R.attr.shadowRadius,
					android.R.attr.startColor,
					android.R.attr.endColor,
					android.R.attr.angle};

	/**
	 * Each index must equal its attribute's position in shadowAttrs; reordering the array requires
	 * changing these values.
	 */
	public static int angleIndex = 4,
			endColorIndex = 3,
			shadowDyIndex = 0,
			shadowRadiusIndex = 1,
			startColorIndex = 2;
}
