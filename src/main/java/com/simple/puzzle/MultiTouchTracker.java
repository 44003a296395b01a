package com.simple.puzzle;

import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Detects drag, pinch and rotate gestures from motion events and applies
 * them to the listener's target.
 *
 * The multi-touch methods of {@link MotionEvent} are called by reflection
 * when they are available.
 */
public final class MultiTouchTracker {
    // Pointer-up action and pointer index shift, read by reflection when available
    private static int actionPointerUp;
    private static int actionPointerIndexShift;

    // Multi-touch methods of MotionEvent, looked up by reflection
    private static Method getPointerCountMethod;
    private static Method getPointerIdMethod;
    private static Method getPressureMethod;
    private static Method getHistoricalXMethod;
    private static Method getHistoricalYMethod;
    private static Method getHistoricalPressureMethod;
    private static Method getXMethod;
    private static Method getYMethod;

    // Whether all multi-touch methods were found
    public static final boolean reflectionAvailable;

    // Reusable arrays for one sample's worth of touch data
    private static final int TOUCH_LIMIT = 20;
    /**
     * Shared by every tracker and refilled for each sample; values are copied into current before
     * the next sample overwrites them. Size matches the MotionSample arrays.
     */
    private static final float[] xs = new float[TOUCH_LIMIT];
    private static final float[] ys = new float[TOUCH_LIMIT];
    private static final float[] pressures = new float[TOUCH_LIMIT];
    private static final int[] pointerIds = new int[TOUCH_LIMIT];
    static {
        boolean available = true;
        // Fallback values used when the constants cannot be read; isDown masks actions with them.
        actionPointerUp = 6;
        actionPointerIndexShift = 8;
        // If any one method is missing, reflectionAvailable is false and every event is read as a
        // single pointer through the plain getters.
        try {
            getPointerCountMethod = MotionEvent.class.getMethod("getPointerCount", new Class[0]);
            getPointerIdMethod = MotionEvent.class.getMethod("getPointerId", Integer.TYPE);
            getPressureMethod = MotionEvent.class.getMethod("getPressure", Integer.TYPE);
            getHistoricalXMethod = MotionEvent.class.getMethod("getHistoricalX", Integer.TYPE, Integer.TYPE);
            getHistoricalYMethod = MotionEvent.class.getMethod("getHistoricalY", Integer.TYPE, Integer.TYPE);
            getHistoricalPressureMethod = MotionEvent.class.getMethod("getHistoricalPressure", Integer.TYPE, Integer.TYPE);
            getXMethod = MotionEvent.class.getMethod("getX", Integer.TYPE);
            getYMethod = MotionEvent.class.getMethod("getY", Integer.TYPE);
        } catch (Exception e) {
            available = false;
        }
        reflectionAvailable = available;

        // Optional constant lookups
        if (reflectionAvailable) {
            // Tried only when the methods exist; a failure keeps the fallback, possibly after the
            // first constant was already replaced.
            try {
                actionPointerUp = MotionEvent.class.getField("ACTION_POINTER_UP").getInt(null);
                actionPointerIndexShift = MotionEvent.class.getField("ACTION_POINTER_INDEX_SHIFT").getInt(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Target position, scale ratios and rotation offset captured by startGesture relative to the
     * touch baseline; continueGesture maps them back.
     */
    private float sceneX, sceneY, sceneScale, sceneScaleX;
    private float sceneScaleY, sceneAngle;

    // Active target object (any object that the gestures can apply to)
    Object target = null;
    // Gesture listener, provides the target and receives its transforms
    GestureListener listener;
    // Updated transformation description
    Transform transform = new Transform();

    // Current state (starting by STATE_STOPPED)
    int state = 0;
    // Latest touch event sample
    MotionSample current = new MotionSample();
    // Previous touch event sample
    MotionSample previous = new MotionSample();
    // Current gesture start time
    private long startTime;
    // Current gesture deadline
    private long deadline;
    private boolean active = false;

    public MultiTouchTracker(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * Processes a motion event, updating gesture state and detecting
     * pan / scale / rotate operations.
     */
    public final boolean handleEvent(MotionEvent event) {
        try {
            // Determine how many simultaneous touch points are active
            int pointerCount = 1;
            if (reflectionAvailable) {
                pointerCount = ((Integer) getPointerCountMethod.invoke(event)).intValue();
            }

            // While stopped, single-pointer events are returned unconsumed, so a gesture can only
            // begin on a multi-pointer event.
            if (state == 0 && !active && pointerCount == 1) {
                return false;
            }

            // Process the event with any queued _historical_ _samples_
            // (starting with the oldest, finishing with the latest)
            int action = event.getAction();
            int historySize = event.getHistorySize();
            // Runs historySize + 1 times: historical samples oldest first, then the current values
            // when k equals historySize.
            for (int k=0; k<=historySize; k++) {
                boolean historical = k < historySize;

                // Get the touch points values:
                if (reflectionAvailable && pointerCount != 1) {
                    // Pointers beyond TOUCH_LIMIT are not read.
                    int max = Math.min(pointerCount, TOUCH_LIMIT);
                    for (int i=0; i<max; i++) {
                        pointerIds[i] = ((Integer)getPointerIdMethod.invoke(event, i)).intValue();
                        xs[i] = historical ?
                            ((Float) getHistoricalXMethod.invoke(event, i, k)).floatValue() :
                            ((Float) getXMethod.invoke(event, i)).floatValue();
                        ys[i] = historical ?
                            ((Float) getHistoricalYMethod.invoke(event, i, k)).floatValue() :
                            ((Float) getYMethod.invoke(event, i)).floatValue();
                        pressures[i] = historical ?
                            ((Float) getHistoricalPressureMethod.invoke(event, i, k)).floatValue() :
                            ((Float) getPressureMethod.invoke(event, i)).floatValue();
                    }
                } else {
                    xs[0] = historical ? event.getHistoricalX(k) : event.getX();
                    ys[0] = historical ? event.getHistoricalY(k) : event.getY();
                    pressures[0] = historical ? event.getHistoricalPressure(k) : event.getPressure();
                }

                // Get the touch points action:
                // Only the latest sample carries the real action; historical ones count as moves
                // with the pointers down.
                int actionType = historical ? MotionEvent.ACTION_MOVE : action;
                boolean isDown = historical || isDown(action);
                long eventTime = historical ? event.getHistoricalEventTime(k) : event.getEventTime();

                // Swap the samples so that current receives this event
                {
                    // Two sample objects are reused; previous keeps the last sample for the jump
                    // test in state 2.
                    MotionSample sample = previous;
                    previous = current;
                    current = sample;
                }

                current.eventTime = eventTime;
                current.actionType = actionType;
                current.pointerCount = pointerCount;
                for (int i=0; i<pointerCount; i++) {
                    current.xs[i] = xs[i];
                    current.ys[i] = ys[i];
                    current.pressures[i] = pressures[i];
                    current.pointerIds[i] = pointerIds[i];
                }
                current.down = isDown;
                current.multiTouch = pointerCount >= 2;
                // Only the first two pointers define center, pressure and span. Example: (100,200)
                // and (300,260) give center (200,230), spanX 200, spanY 60.
                if (current.multiTouch) {
                    current.centerX = 0.5f * (xs[0] + xs[1]);
                    current.centerY = 0.5f * (ys[0] + ys[1]);
                    current.pressure = 0.5f * (pressures[0] + pressures[1]);
                    current.spanX = Math.abs(xs[1] - xs[0]);
                    current.spanY = Math.abs(ys[1] - ys[0]);
                } else {
                    current.centerX = xs[0];
                    current.centerY = ys[0];
                    current.pressure = pressures[0];
                    current.spanX = current.spanY = 0;
                }

                // Lazy values in MotionSample must be recomputed for the new coordinates.
                current.angleComputed = false;
                current.spanComputed = false;
                current.squaredComputed = false;

                // Detect gestures from multi-touch events

                switch (state) {
                    case 0: // STATE_STOPPED -> wait for down (use SINGLE_TOUCH)
                        if (current.isDown()) {
                            target = listener.getTarget();
                            // A null target keeps the tracker stopped, so the gesture is ignored.
                            if (target != null) {
                                state = 1; // STATE_SINGLE_TOUCH_CANDIDATE
                                startGesture();
                                // The deadline equals the start time, so the next later sample
                                // already continues the gesture.
                                startTime = deadline = current.getEventTime();
                            }
                        }
                        break;

                    case 1: // STATE_SINGLE_TOUCH_CANDIDATE
                        // On additional touch, move to STATE_MULTI_TOUCH_CANDIDATE
                        // On up, move to STATE_STOPPED
                        if (!current.isDown()) {
                            state = 0; // STATE_STOPPED
                            target = null;
                        } else if (current.isMultiTouch()) {
                            state = 2; // STATE_MULTI_TOUCH_CANDIDATE
                            startGesture();
                            startTime = current.getEventTime();
                            // Pointer count changed: re-baseline and keep the target still for the
                            // next 20 ms.
                            deadline = startTime + 20L;
                        } else {
                            // Before the deadline each sample re-baselines, so the target does not
                            // move yet.
                            if (current.getEventTime() < deadline) {
                                startGesture();
                            } else {
                                continueGesture();
                            }
                        }
                        break;

                    case 2: // STATE_MULTI_TOUCH_CANDIDATE
                        // On position changed, restart transform
                        // On up (partial), move to STATE_SINGLE_TOUCH_CANDIDATE
                        // On up (all), move to STATE_STOPPED
                        if (!current.isMultiTouch() || !current.isDown()) {
                            if (!current.isDown()) {
                                state = 0; // STATE_STOPPED
                                target = null;
                            } else {
                                state = 1; // STATE_SINGLE_TOUCH_CANDIDATE
                                startGesture();
                                startTime = current.getEventTime();
                                deadline = startTime + 20L;
                            }
                        } else if (Math.abs(current.centerX - previous.centerX) > 30.0f ||
                                   Math.abs(current.centerY - previous.centerY) > 30.0f ||
                                   0.5f*(Math.abs(current.getSpanX() - previous.getSpanX())) > 40.0f ||
                                   0.5f*(Math.abs(current.getSpanY() - previous.getSpanY())) > 40.0f) {
                            startGesture();
                            startTime = current.getEventTime();
                            deadline = startTime + 20L;
                        } else {
                            if (current.eventTime < deadline) {
                                startGesture();
                            } else {
                                continueGesture();
                            }
                        }
                        break;
                }
            }
            return true;
        } catch (Exception exception) {
        }
        return false;
    }

    // Begins a transform operation on the target, may restart a transform
    // already in progress.
    private void startGesture() {
        if (target == null) {
            return;
        }

        // Read the target's current transform and remember it relative to
        // the touch points center, span and angle
        listener.readTransform(transform);

        // Zero or disabled scale counts as 1, so the division never divides by zero.
        float invScale = 1.0f;
        if (transform.scaleEnabled) {
            invScale = transform.scale == 0.0f ? 1.0f : transform.scale;
        }
        invScale = 1.0f / invScale;

        computeBaseline();

        // Focus point in target coordinates: focus 300, translate 100 and scale 2 give sceneX 100.
        sceneX = (focusX - transform.translateX) * invScale;
        sceneY = (focusY - transform.translateY) * invScale;
        // Scales are stored as ratios to the baseline sizes, so they follow span changes: scale 1
        // over span 100 gives 0.01, and span 150 then yields 1.5.
        sceneScale = transform.scale / span;
        sceneScaleX = transform.scaleX / spanX;
        sceneScaleY = transform.scaleY / spanY;
        // Offset between the target's rotation and the touch angle; adding it back keeps rotation
        // relative to the starting angle.
        sceneAngle = transform.rotation - angle;
    }

    // Continues a transform operation on the target, for position change
    private void continueGesture() {
        if (target == null) {
            return;
        }

        // Uses the scale from before this update to place the captured scene point under the new
        // focus.
        float currentScale = 1.0f;
        if (transform.scaleEnabled && transform.scale != 0.0f)
            currentScale = transform.scale;

        computeBaseline();

        // Update the active transformation given the new position (in the
        // current coordinates system)
        float translateX = focusX - currentScale * sceneX;
        float translateY = focusY - currentScale * sceneY;
        float scale = span * sceneScale;
        float scaleX = spanX * sceneScaleX;
        float scaleY = spanY * sceneScaleY;
        float rotation = angle + sceneAngle;
        transform.update(translateX, translateY, scale, scaleX, scaleY, rotation);

        listener.onTransform(transform, current);
    }

    // A non-historical sample is down unless it is an up, a pointer up or a cancel
    private boolean isDown(int action) {
        // The mask drops the pointer-index bits, so an up of any pointer matches; with shift 8 the
        // mask is 0xFF.
        return action != MotionEvent.ACTION_UP
                && ((1 << actionPointerIndexShift) - 1 & action) != actionPointerUp
                && action != MotionEvent.ACTION_CANCEL;
    }

    // Mutable state used to store the gesture baseline (position, scale...)
    private float focusX;
    private float focusY;
    private float span;
    private float spanX;
    private float spanY;
    private float angle;

    // Computes the center, span and angle of the current sample
    private void computeBaseline() {
        focusX = current.centerX;
        focusY = current.centerY;
        // Floors keep the startGesture ratios finite when the span is zero. A disabled feature
        // gives a constant limit, so that ratio leaves the value unchanged.
        span = Math.max(21.3F,
                !transform.scaleEnabled ? 0.0f : current.getSpan());
        spanX = Math.max(30.0F,
                !transform.rotateEnabled ? 0.0f : current.getSpanX());
        spanY = Math.max(30.0F,
                !transform.rotateEnabled ? 0.0f : current.getSpanY());
        // Rotation follows the touch angle only when moved is set; otherwise the baseline angle
        // stays 0 and rotation is kept.
        angle = transform.moved ? current.getAngle() : 0.0f;
    }
}
