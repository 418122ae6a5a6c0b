/*
 * Turns raw touch events on one view into changes of its translation, scale and rotation. Two sets
 * of fields carry state between events: the drag set follows one chosen pointer and decides
 * whether the gesture was a tap, and the pinch set holds the span, angle, scale and rotation
 * captured when a second finger lands. Scale and rotation are set from that baseline on each move,
 * while translation is added up move by move. ACTION_DOWN resets both sets, so no state leaks from
 * one gesture into the next.
 */
package com.braririo.common.imagescale;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves a view with one finger; with two fingers it also zooms it (scale about its centre, 0.5x to
 * 10x) by the ratio of the finger spans, turns it by the angle the fingers turn, and moves it with
 * the fingers' midpoint. Finger positions are taken in the parent's coordinates, so the view's own
 * transform does not disturb them. A tap (no movement, one finger) is passed on as a click.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    /**
     * The pointer that drives a one-finger drag is kept by id, because pointer indices shift when
     * another finger lifts.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean isTap;

    private boolean pinching = false;
    private float baseSpan;
    private double baseAngle;
    private float baseScale;
    private float baseRotation;
    private float lastMidX;
    private float lastMidY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] point = pointInParent(view, event, 0);
                activePointerId = event.getPointerId(0);
                lastX = point[0];
                lastY = point[1];
                downX = point[0];
                downY = point[1];
                isTap = true;
                pinching = false;
                // Keeps scrolling parents from taking over the gesture once the view is touched.
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                isTap = false;
                // Only the second finger starts a pinch; a third finger only cancels the tap, and
                // the pinch keeps using pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    float[] first = pointInParent(view, event, 0);
                    float[] second = pointInParent(view, event, 1);
                    baseSpan = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
                    baseAngle = Math.atan2(second[1] - first[1], second[0] - first[0]);
                    baseScale = view.getScaleX();
                    baseRotation = view.getRotation();
                    lastMidX = (first[0] + second[0]) / 2f;
                    lastMidY = (first[1] + second[1]) / 2f;
                    // Two fingers on the same spot give a zero span; no pinch is started then, so
                    // the division by baseSpan below never sees zero.
                    pinching = baseSpan > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float[] first = pointInParent(view, event, 0);
                    float[] second = pointInParent(view, event, 1);
                    float span = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
                    // Worked: base scale 1, base span 200 px and a span of 300 px now give 1.5; a
                    // span of 2500 px gives 12.5, which is held to 10.
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, baseScale * span / baseSpan));
                    double angle = Math.atan2(second[1] - first[1], second[0] - first[0]);
                    float midX = (first[0] + second[0]) / 2f;
                    float midY = (first[1] + second[1]) / 2f;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Fingers that turn from a horizontal line (angle 0) to a vertical one (π/2)
                    // add 90 degrees to the rotation the pinch began with.
                    view.setRotation((float) (baseRotation + Math.toDegrees(angle - baseAngle)));
                    view.setTranslationX(view.getTranslationX() + midX - lastMidX);
                    view.setTranslationY(view.getTranslationY() + midY - lastMidY);
                    lastMidX = midX;
                    lastMidY = midY;
                } else {
                    // Negative when the tracked pointer is no longer in the event; the move is
                    // then ignored.
                    int index = event.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float[] point = pointInParent(view, event, index);
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Math.hypot(point[0] - downX, point[1] - downY) > slop) {
                        isTap = false;
                    }
                    // The points are in parent coordinates, so moving the view does not shift
                    // them, and the difference is the finger's true movement.
                    view.setTranslationX(view.getTranslationX() + point[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + point[1] - lastY);
                    lastX = point[0];
                    lastY = point[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Back to moving with a finger that stays down.
                pinching = false;
                // The lifted pointer is still in this event, so index 0 is taken unless it is the
                // one leaving, in which case index 1 is; with three fingers, lifting the third
                // keeps the first.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                float[] point = pointInParent(view, event, remaining);
                activePointerId = event.getPointerId(remaining);
                // Resetting the last position to the remaining finger stops the view from jumping
                // by the distance between the two fingers.
                lastX = point[0];
                lastY = point[1];
                break;
            }
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                pinching = false;
                if (isTap) {
                    view.performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                pinching = false;
                break;
            default:
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * The pointer's position in the parent's coordinates: the view's transform applied to the
     * local point, then its layout position added.
     */
    private static float[] pointInParent(View view, MotionEvent event, int pointerIndex) {
        float[] point = new float[]{event.getX(pointerIndex), event.getY(pointerIndex)};
        // getMatrix holds the view's translation, scale and rotation, which map a local point into
        // the parent's space less the layout offset added next.
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }
}
