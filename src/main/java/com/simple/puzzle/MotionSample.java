package com.simple.puzzle;

/**
 * Reused touch sample; lazily computed span and angle stay valid only until the tracker clears the
 * flags after refilling it.
 */
public final class MotionSample {

	// Time when the sample was received
	long eventTime;
	// Event type (motion, etc...)
	int actionType;
	public float centerX;
	public float centerY;
	public float pressure;
	float spanX;
	float spanY;
	// Indicates that the points are down (down, move) or up (up, pointer up, cancel)
	boolean down;
	// Indicates that there are two or more touch points
	boolean multiTouch;
	// Touches count
	int pointerCount;
	// Touches coordinates
	float[] xs = new float[20];
	float[] ys = new float[20];
	float[] pressures = new float[20];
	int[] pointerIds = new int[20];
	// Lazy computations flags
	boolean spanComputed;
	boolean squaredComputed;
	boolean angleComputed;
	// Lazy computed values
	private float cachedSpan;
	private float squaredSpan;
	private float angle;

	// Indicates that there is more than one point
	public final boolean isMultiTouch() {
		return multiTouch;
	}

	public final float getSpanX() {
		return multiTouch ? spanX : 0.0f;
	}

	public final float getSpanY() {
		return multiTouch ? this.spanY : 0.0f;
	}

	// Distance between the first two points, using an integer square root.
	public final float getSpan() {
		if (!spanComputed) {
			if (!multiTouch) {
				cachedSpan = 0.0f;
			} else {
				if (!squaredComputed) {
					squaredSpan = multiTouch ? spanX * spanX + spanY * spanY
							: 0.0f;
					squaredComputed = true;
				}
				float span = 0f;
				if (squaredSpan != 0) {
					int shift = 15;
					int bit = 0x8000;
					// The integer square root of value*256 equals sqrt(value)*16, hence the
					// division by 16. Example: spans 30 and 40 give 2500, n 640000, root 800, span
					// 50.
					int n = (int) (256.0F * squaredSpan); // Fixed point 24.8 operand
					int result = 0;
					do {
						int current = (result << 1) + bit;
						int shifted = current << shift--; // With possible wrap
						if (n >= shifted) {
							n -= shifted;
							result += bit;
						}
					} while ((bit = bit >> 1) > 0);

					span = result / 16.0f; // Fixed point 28.4 result
				}
				cachedSpan = span;
				// The result is never less than either span component.
				if (cachedSpan < spanX) {
					cachedSpan = spanX;
				}
				if (cachedSpan < spanY) {
					cachedSpan = spanY;
				}
			}
			spanComputed = true;
		}
		return cachedSpan;
	}

	public final float getAngle() {
		if (!angleComputed) {
			if (!multiTouch) {
				angle = 0;
			} else {
				// Angle in radians, from -π to π, of the vector from the first pointer to the
				// second.
				angle = (float) Math.atan2(ys[1] - ys[0], xs[1]
						- xs[0]);
			}
			angleComputed = true;
		}
		return angle;
	}

	public final boolean isDown() {
		return down;
	}

	public final long getEventTime() {
		return eventTime;
	}
}
