package com.simple.puzzle;

/**
 * Receives the gestures detected by {@link MultiTouchTracker}.
 */
public interface GestureListener {
    // Fills the given transform with the target's current position and scale
    void readTransform(Transform transform);

    // Applies the transform computed from the given sample to the target
    boolean onTransform(Transform transform, MotionSample sample);

    // Returns the object the gesture applies to, or null to ignore the gesture
    Object getTarget();
}
