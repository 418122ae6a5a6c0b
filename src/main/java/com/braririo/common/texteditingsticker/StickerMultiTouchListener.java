package com.braririo.common.texteditingsticker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves a sticker with one finger. With two fingers it also resizes the sticker's box (pinch)
 * around its centre and, when rotation is enabled, turns it by the angle the fingers turn.
 * Finger positions are taken in the parent's coordinates, so moving or turning the view during the
 * gesture does not disturb them.
 */
public class StickerMultiTouchListener implements View.OnTouchListener {

    /**
     * Reports the gesture to the sticker. During a move the sticker's centre is compared with the
     * parent's centre: onCenterPosXY when both match, onCenterPosX or onCenterPosY when one does,
     * onOtherPos otherwise.
     */
    public interface TouchCallbackListener {
        void onTouchCallback(View view);

        void onTouchUpCallback(View view);

        void onTouchMoveCallback(View view);

        void onCenterPosX(View view);

        void onCenterPosY(View view);

        void onCenterPosXY(View view);

        void onOtherPos(View view);
    }

    private final int minSize;
    private final int centreSlop;
    private boolean rotationEnabled = false;
    private TouchCallbackListener touchCallbackListener;

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX;
    private float lastY;

    private boolean pinching = false;
    private float baseSpan;
    private double baseAngle;
    private float baseRotation;
    private float baseWidth;
    private float baseHeight;
    private int appliedWidth;
    private int appliedHeight;

    public StickerMultiTouchListener(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        minSize = Math.round(48 * density);
        centreSlop = Math.round(4 * density);
    }

    public StickerMultiTouchListener enableRotation(boolean enable) {
        rotationEnabled = enable;
        return this;
    }

    public StickerMultiTouchListener setOnTouchCallbackListener(TouchCallbackListener listener) {
        touchCallbackListener = listener;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] point = pointInParent(view, event, 0);
                activePointerId = event.getPointerId(0);
                lastX = point[0];
                lastY = point[1];
                pinching = false;
                if (view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchCallback(view);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startPinch(view, event);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (pinching && event.getPointerCount() >= 2) {
                    pinch(view, event);
                } else {
                    int index = event.findPointerIndex(activePointerId);
                    if (index < 0) {
                        break;
                    }
                    float[] point = pointInParent(view, event, index);
                    view.setX(view.getX() + point[0] - lastX);
                    view.setY(view.getY() + point[1] - lastY);
                    // The view has moved with the finger, so the finger's parent position is the
                    // base for the next step.
                    lastX = point[0];
                    lastY = point[1];
                }
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchMoveCallback(view);
                    reportCentre(view);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Back to dragging with a finger that stays down.
                pinching = false;
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                float[] point = pointInParent(view, event, remaining);
                activePointerId = event.getPointerId(remaining);
                lastX = point[0];
                lastY = point[1];
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                pinching = false;
                if (touchCallbackListener != null) {
                    touchCallbackListener.onTouchUpCallback(view);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startPinch(View view, MotionEvent event) {
        float[] first = pointInParent(view, event, 0);
        float[] second = pointInParent(view, event, 1);
        baseSpan = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
        baseAngle = Math.atan2(second[1] - first[1], second[0] - first[0]);
        baseRotation = view.getRotation();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        appliedWidth = params != null && params.width > 0 ? params.width : view.getWidth();
        appliedHeight = params != null && params.height > 0 ? params.height : view.getHeight();
        baseWidth = appliedWidth;
        baseHeight = appliedHeight;
        pinching = baseSpan > 0;
    }

    /**
     * The box grows or shrinks by the ratio of the finger spans and keeps its centre. It is not
     * shrunk below 48 dp on its shorter side, unless it started smaller.
     */
    private void pinch(View view, MotionEvent event) {
        float[] first = pointInParent(view, event, 0);
        float[] second = pointInParent(view, event, 1);
        float span = (float) Math.hypot(second[0] - first[0], second[1] - first[1]);
        float scale = span / baseSpan;
        float shorter = Math.min(baseWidth, baseHeight);
        if (shorter > 0) {
            scale = Math.max(scale, Math.min(1f, minSize / shorter));
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && baseWidth > 0 && baseHeight > 0) {
            int width = Math.round(baseWidth * scale);
            int height = Math.round(baseHeight * scale);
            view.setX(view.getX() - (width - appliedWidth) / 2f);
            view.setY(view.getY() - (height - appliedHeight) / 2f);
            params.width = width;
            params.height = height;
            appliedWidth = width;
            appliedHeight = height;
            view.setLayoutParams(params);
        }
        if (rotationEnabled) {
            double angle = Math.atan2(second[1] - first[1], second[0] - first[0]);
            view.setRotation((float) (baseRotation + Math.toDegrees(angle - baseAngle)));
        }
    }

    private void reportCentre(View view) {
        if (!(view.getParent() instanceof View)) {
            touchCallbackListener.onOtherPos(view);
            return;
        }
        View parent = (View) view.getParent();
        float centreX = view.getX() + view.getWidth() / 2f;
        float centreY = view.getY() + view.getHeight() / 2f;
        boolean onX = Math.abs(centreX - parent.getWidth() / 2f) <= centreSlop;
        boolean onY = Math.abs(centreY - parent.getHeight() / 2f) <= centreSlop;
        if (onX && onY) {
            touchCallbackListener.onCenterPosXY(view);
        } else if (onX) {
            touchCallbackListener.onCenterPosX(view);
        } else if (onY) {
            touchCallbackListener.onCenterPosY(view);
        } else {
            touchCallbackListener.onOtherPos(view);
        }
    }

    /**
     * The pointer's position in the parent's coordinates: the view's own transform (translation,
     * rotation, scale) applied to the local point, then its layout position added.
     */
    static float[] pointInParent(View view, MotionEvent event, int pointerIndex) {
        float[] point = new float[]{event.getX(pointerIndex), event.getY(pointerIndex)};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }
}
