/*
 * Holds the target's position, scale, per-axis scale and rotation. MultiTouchTracker fills it
 * through the listener, then rewrites it with update while a gesture runs.
 */
package com.simple.puzzle;

public final class Transform {
	boolean moved;
	boolean scaleEnabled;
	boolean rotateEnabled;
	float translateX;
	float translateY;
	float scale;
	float scaleX;
	float scaleY;
	float rotation;

	// Initializes the transform with a position and a scale.
	public final void reset(float translateX, float translateY, float scale) {
		moved = false;
		scaleEnabled = true;
		rotateEnabled = false;
		this.translateX = translateX;
		this.translateY = translateY;
		// A zero scale is stored as 1, so the tracker's division by scale stays finite.
		this.scale = scale == 0.0f ? 1.0f : scale;
		scaleX = 1.0f;
		scaleY = 1.0f;
		rotation = 0.0f;
	}

	// Update the transformation.
	protected final void update(float translateX, float translateY, float scale,
			float scaleX, float scaleY, float rotation) {
		this.translateX = translateX;
		this.translateY = translateY;
		this.scale = scale == 0.0f ? 1.0f : scale;
		this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
		this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
		this.rotation = rotation;
	}
	
	public final float getScale() {
		// With scaling disabled, the stored scale is ignored and 1 is reported.
		return !scaleEnabled ? 1.0f : scale;
	}
}
