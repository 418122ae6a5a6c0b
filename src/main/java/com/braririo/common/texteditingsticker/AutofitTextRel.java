/*
 * Builds a text sticker drawn in code from an auto-sizing TextView, a dashed border of the same
 * bounds, and three corner handles added last so they lie on top. Touches on the body go first to
 * a double-tap detector and then to a StickerMultiTouchListener, whose callbacks come back through
 * the TouchCallbackListener methods and are passed on to the TouchEventListener. The rotate and
 * resize handles have their own listeners, which share the base-value fields set at each handle's
 * touch-down. setMainLayoutWH must come before setTextInfo for the editor size to cap the box.
 */
package com.braririo.common.texteditingsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A text sticker: the text fills its box at the largest size that fits, and the box can be moved
 * (drag on the body, StickerMultiTouchListener), resized (bottom-right handle or pinch), turned
 * (bottom-left handle or two fingers) and deleted (top-left handle). The box sits inside a margin
 * of half a handle on every side, so the corner handles centre on the box corners. The handles
 * and the border are drawn in code.
 */
public class AutofitTextRel extends RelativeLayout implements StickerMultiTouchListener.TouchCallbackListener {
    /**
     * Receives the gesture and lifecycle events of this view. Every call site checks for a null
     * listener first.
     */
    public interface TouchEventListener {
        /**
         * These three and onOtherXY are reached only through onCenterPosX, onCenterPosY,
         * onCenterPosXY and onOtherPos, so when each fires is decided by
         * StickerMultiTouchListener.
         */
        void onCenterX(View view);

        void onCenterXY(View view);

        void onCenterY(View view);

        /**
         * Called after the view has already been removed from its parent.
         */
        void onDelete();

        void onDoubleTap();

        void onOtherXY(View view);

        /**
         * Each handle gesture gives one down, any number of moves and one up; the up call is also
         * made on a cancel.
         */
        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);
    }

    private final float density;
    /**
     * A handle is 24 dp and the margin is half of it; at density 3 that is 72 px and 36 px.
     */
    private final int handleSize;
    private final int margin;
    private final TextView textView;
    private final View border;
    private final ImageView deleteHandle;
    private final ImageView rotateHandle;
    private final ImageView scaleHandle;
    private TouchEventListener listener = null;
    private String textGravity = "C";
    private int shadowColor = Color.BLACK;
    private int shadowProg = 0;
    /**
     * Zero means the editor size is not known, and setTextInfo then leaves the box size as given.
     */
    private int mainWidth = 0;
    private int mainHeight = 0;

    // Base values of a handle gesture, taken at its touch-down in the parent's coordinates.
    private float centreX;
    private float centreY;
    private double baseAngle;
    private float baseRotation;
    private float baseLocalX;
    private float baseLocalY;
    private int baseWidth;
    private int baseHeight;
    /**
     * The size set by the last resize move, so each move shifts the position only by the change
     * since then.
     */
    private int appliedWidth;
    private int appliedHeight;

    public AutofitTextRel(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        handleSize = Math.round(24 * density);
        margin = handleSize / 2;

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        // Without font padding or view padding, the text can grow to fill the whole box the
        // autosize range allows.
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, 0, 0, 0);
        // Uniform autosize picks the largest size from 4 to 400 sp, in 1 sp steps, at which the
        // text fits; it needs a fixed box, which MATCH_PARENT inside a sized sticker gives.
        textView.setAutoSizeTextTypeUniformWithConfiguration(4, 400, 1, TypedValue.COMPLEX_UNIT_SP);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The half-handle margin on each side is the room the corner handles overhang the text box
        // into.
        textParams.setMargins(margin, margin, margin, margin);
        addView(textView, textParams);
        // Applies the default "C" gravity to the new TextView.
        setTextGravity(textGravity);

        border = new View(context);
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.TRANSPARENT);
        // The stroke is at least 1 px, with dashes 4 dp long and 3 dp gaps; at density 2 that is a
        // 2 px line of 8 px dashes.
        borderDrawable.setStroke(Math.max(1, Math.round(density)), Color.parseColor("#1E88E5"),
                4 * density, 3 * density);
        border.setBackground(borderDrawable);
        // The copied params give the border the same size and margins as the text, so it outlines
        // exactly the text box.
        addView(border, new LayoutParams(textParams));

        // Handles added after the text and border are drawn above them and are offered touches
        // before them.
        deleteHandle = addHandle(new HandleDrawable(HandleDrawable.DELETE), ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotateHandle = addHandle(new HandleDrawable(HandleDrawable.ROTATE), ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM);
        scaleHandle = addHandle(new HandleDrawable(HandleDrawable.SCALE), ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        deleteHandle.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The sticker removes itself from its parent before telling the listener.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(AutofitTextRel.this);
                }
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        rotateHandle.setOnTouchListener(rotateTouchListener);
        scaleHandle.setOnTouchListener(scaleTouchListener);

        // The detector sees every body event first; its result is ignored, so the events of a
        // double tap still reach the drag listener.
        final GestureDetector doubleTapDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (listener != null) {
                            listener.onDoubleTap();
                        }
                        return true;
                    }
                });
        final StickerMultiTouchListener dragListener =
                new StickerMultiTouchListener(context).enableRotation(true).setOnTouchCallbackListener(this);
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                doubleTapDetector.onTouchEvent(event);
                return dragListener.onTouch(view, event);
            }
        });
        // A new sticker starts with its border and handles hidden.
        setBorderVisibility(false);
    }

    private ImageView addHandle(Drawable drawable, int horizontalRule, int verticalRule) {
        ImageView handle = new ImageView(getContext());
        handle.setImageDrawable(drawable);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontalRule);
        params.addRule(verticalRule);
        addView(handle, params);
        return handle;
    }

    public AutofitTextRel setOnTouchCallbackListener(TouchEventListener touchEventListener) {
        this.listener = touchEventListener;
        return this;
    }

    /**
     * The size of the editor layout the sticker is placed in; a text box is never made larger.
     */
    public void setMainLayoutWH(int layoutWidth, int layoutHeight) {
        mainWidth = layoutWidth;
        mainHeight = layoutHeight;
    }

    /**
     * Applies the text and its colour. Unless keepBounds is true, the box also takes the info's
     * size and its top-left corner is put at POS_X, POS_Y of the editor layout.
     */
    public void setTextInfo(TextInfo textInfo, boolean keepBounds) {
        setText(textInfo.TEXT);
        setTextColor(textInfo.TEXT_COLOR);
        // Worked: WIDTH 500, HEIGHT 200, editor width 400 and margin 36 give a 472 × 272 view.
        // Because the view is placed one margin up and to the left, its text box starts at POS_X,
        // POS_Y.
        if (!keepBounds) {
            int width = textInfo.WIDTH;
            int height = textInfo.HEIGHT;
            if (mainWidth > 0) {
                width = Math.min(width, mainWidth);
            }
            if (mainHeight > 0) {
                height = Math.min(height, mainHeight);
            }
            setLayoutParams(new LayoutParams(width + 2 * margin, height + 2 * margin));
            setX(textInfo.POS_X - margin);
            setY(textInfo.POS_Y - margin);
        }
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setText(String text) {
        // A null text is shown as an empty one.
        textView.setText(text == null ? "" : text);
    }

    /**
     * "L", "C" or "R"; anything else centres the text as "C" does.
     */
    public String getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(String gravity) {
        this.textGravity = gravity;
        int horizontal = Gravity.CENTER_HORIZONTAL;
        if ("L".equals(gravity)) {
            horizontal = Gravity.LEFT;
        } else if ("R".equals(gravity)) {
            horizontal = Gravity.RIGHT;
        }
        // Vertical placement is always centred; only the horizontal part follows the gravity
        // letter.
        textView.setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }

    public int getTextColor() {
        return textView.getCurrentTextColor();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setTextShadowColor(int color) {
        this.shadowColor = color;
        applyShadow();
    }

    /**
     * Shadow strength; 0 removes the shadow. At 10 the blur radius is 3 dp and the offset 1 dp.
     */
    public void setTextShadowProg(int progress) {
        this.shadowProg = progress;
        applyShadow();
    }

    private void applyShadow() {
        if (shadowProg <= 0) {
            // A zero radius removes the shadow layer.
            textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        } else {
            // Worked: progress 5 at density 3 gives an offset of 1.5 px and a blur radius of 4.5
            // px.
            float offset = shadowProg * 0.1f * density;
            textView.setShadowLayer(shadowProg * 0.3f * density, offset, offset, shadowColor);
        }
    }

    public void setDirectTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setBorderVisibility(boolean isBorderVisible) {
        // GONE rather than INVISIBLE, so hidden handles take no touches.
        int visibility = isBorderVisible ? VISIBLE : GONE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        rotateHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    /**
     * Remembers the centre of this view and the finger's position at a handle's touch-down.
     */
    private float[] startHandleGesture(View handle, MotionEvent event) {
        // Keeps the parent from taking over the handle drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // With the pivot at the view's middle, scale and rotation leave this point where it is, so
        // it serves as the fixed centre for both handle gestures.
        centreX = getX() + getWidth() / 2f;
        centreY = getY() + getHeight() / 2f;
        return handlePointInParent(handle, event);
    }

    /**
     * The point is mapped twice: through the handle's transform and position into this view, then
     * through this view's transform and position into the parent. The second step keeps it
     * independent of the rotation and size this view is being given.
     */
    private float[] handlePointInParent(View handle, MotionEvent event) {
        float[] point = new float[]{event.getX(), event.getY()};
        handle.getMatrix().mapPoints(point);
        point[0] += handle.getLeft();
        point[1] += handle.getTop();
        getMatrix().mapPoints(point);
        point[0] += getLeft();
        point[1] += getTop();
        return point;
    }

    /**
     * Turns the view around its centre by the angle the finger turns around it.
     */
    private final OnTouchListener rotateTouchListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                float[] point = startHandleGesture(view, event);
                // The finger's angle around the centre at touch-down, in radians.
                baseAngle = Math.atan2(point[1] - centreY, point[0] - centreX);
                baseRotation = getRotation();
                if (listener != null) {
                    listener.onRotateDown(AutofitTextRel.this);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                float[] point = handlePointInParent(view, event);
                double angle = Math.atan2(point[1] - centreY, point[0] - centreX);
                // Worked: with the centre at (100, 100), a finger moving from (150, 100), angle 0,
                // to (100, 150), angle π/2, adds 90 degrees; with y pointing down that is a
                // clockwise turn, the same direction as View rotation.
                setRotation((float) (baseRotation + Math.toDegrees(angle - baseAngle)));
                if (listener != null) {
                    listener.onRotateMove(AutofitTextRel.this);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onRotateUp(AutofitTextRel.this);
                }
            }
            return true;
        }
    };

    /**
     * Resizes the box around its centre. The finger's offset from the centre is measured along the
     * view's own (turned) axes, so each axis grows by twice the distance the finger moves along it.
     */
    private final OnTouchListener scaleTouchListener = new OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                float[] point = startHandleGesture(view, event);
                float[] local = toLocalAxes(point);
                // Absolute values, so the size grows as the finger moves away from the centre on
                // whichever side it started.
                baseLocalX = Math.abs(local[0]);
                baseLocalY = Math.abs(local[1]);
                baseWidth = getWidth();
                baseHeight = getHeight();
                appliedWidth = baseWidth;
                appliedHeight = baseHeight;
                if (listener != null) {
                    listener.onScaleDown(AutofitTextRel.this);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                float[] local = toLocalAxes(handlePointInParent(view, event));
                // The box never shrinks below two margins plus one handle in width, or two margins
                // plus 12 dp in height.
                int minWidth = 2 * margin + handleSize;
                int minHeight = 2 * margin + Math.round(12 * density);
                // Worked: a base width of 300, with the finger first 150 px from the centre along
                // the view's x axis and now 180 px, gives 300 + 2 × 30 = 360.
                int width = Math.max(minWidth, Math.round(baseWidth + 2 * (Math.abs(local[0]) - baseLocalX)));
                int height = Math.max(minHeight, Math.round(baseHeight + 2 * (Math.abs(local[1]) - baseLocalY)));
                ViewGroup.LayoutParams params = getLayoutParams();
                // Before the view has layout params the size is not changed, but the listener is
                // still told of the move.
                if (params != null) {
                    // Moving left and up by half the growth keeps the centre in place; growing
                    // from 300 to 360 moves X 30 px to the left.
                    setX(getX() - (width - appliedWidth) / 2f);
                    setY(getY() - (height - appliedHeight) / 2f);
                    params.width = width;
                    params.height = height;
                    appliedWidth = width;
                    appliedHeight = height;
                    setLayoutParams(params);
                }
                if (listener != null) {
                    listener.onScaleMove(AutofitTextRel.this);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onScaleUp(AutofitTextRel.this);
                }
            }
            return true;
        }
    };

    private float[] toLocalAxes(float[] point) {
        // Undoes the view's turn so the offset is measured along its own axes. Worked: at rotation
        // 90, a finger 50 px below the centre gives (50, 0), that is 50 px along the view's x
        // axis, which now points down.
        double radians = Math.toRadians(-getRotation());
        float dx = point[0] - centreX;
        float dy = point[1] - centreY;
        return new float[]{
                (float) (dx * Math.cos(radians) - dy * Math.sin(radians)),
                (float) (dx * Math.sin(radians) + dy * Math.cos(radians))
        };
    }

    /**
     * The drag listener's callbacks are passed on with the view it gives; nothing happens without
     * a listener.
     */
    public void onTouchCallback(View view) {
        if (this.listener != null) {
            this.listener.onTouchDown(view);
        }
    }

    public void onTouchUpCallback(View view) {
        if (this.listener != null) {
            this.listener.onTouchUp(view);
        }
    }

    public void onTouchMoveCallback(View view) {
        if (this.listener != null) {
            this.listener.onTouchMove(view);
        }
    }

    public void onCenterPosX(View view) {
        if (this.listener != null) {
            this.listener.onCenterX(view);
        }
    }

    public void onCenterPosY(View view) {
        if (this.listener != null) {
            this.listener.onCenterY(view);
        }
    }

    public void onCenterPosXY(View view) {
        if (this.listener != null) {
            this.listener.onCenterXY(view);
        }
    }

    public void onOtherPos(View view) {
        if (this.listener != null) {
            this.listener.onOtherXY(view);
        }
    }

    /**
     * A round handle in a solid colour with a white sign: a cross (delete), an open circle with an
     * arrow head (rotate) or a diagonal with two arrow heads (resize).
     */
    private static class HandleDrawable extends Drawable {
        static final int DELETE = 0;
        static final int ROTATE = 1;
        static final int SCALE = 2;

        private final int kind;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint sign = new Paint(Paint.ANTI_ALIAS_FLAG);

        HandleDrawable(int kind) {
            this.kind = kind;
            // Red for delete, blue for rotate and green for resize.
            fill.setColor(kind == DELETE ? Color.parseColor("#E53935")
                    : kind == ROTATE ? Color.parseColor("#1E88E5") : Color.parseColor("#43A047"));
            sign.setColor(Color.WHITE);
            sign.setStyle(Paint.Style.STROKE);
            sign.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // The shorter side sets the size, so the circle fits a bounds rectangle that is not
            // square.
            float size = Math.min(getBounds().width(), getBounds().height());
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            float r = size / 2f;
            canvas.drawCircle(cx, cy, r, fill);
            // The line width scales with the handle, at one twelfth of it but at least 1 px; a 72
            // px handle gets 6 px lines.
            sign.setStrokeWidth(Math.max(1f, size / 12f));
            // Every sign stays within 45% of the radius from the centre.
            float s = r * 0.45f;
            if (kind == DELETE) {
                canvas.drawLine(cx - s, cy - s, cx + s, cy + s, sign);
                canvas.drawLine(cx - s, cy + s, cx + s, cy - s, sign);
            } else if (kind == ROTATE) {
                // The arc starts at -60 degrees and sweeps 300 clockwise, leaving a 60-degree gap
                // at the top. The two short lines form an arrow head at the arc's start point,
                // whose offsets from the centre are cos 60° and sin 60° of s.
                canvas.drawArc(new RectF(cx - s, cy - s, cx + s, cy + s), -60, 300, false, sign);
                float ex = cx + s * 0.5f;
                float ey = cy - s * 0.866f;
                canvas.drawLine(ex, ey, ex - s * 0.5f, ey - s * 0.35f, sign);
                canvas.drawLine(ex, ey, ex - s * 0.1f, ey + s * 0.5f, sign);
            } else {
                // The arrow heads are half of s long and sit at both ends of the diagonal.
                float h = s * 0.5f;
                canvas.drawLine(cx - s, cy - s, cx + s, cy + s, sign);
                canvas.drawLine(cx + s, cy + s, cx + s - h, cy + s, sign);
                canvas.drawLine(cx + s, cy + s, cx + s, cy + s - h, sign);
                canvas.drawLine(cx - s, cy - s, cx - s + h, cy - s, sign);
                canvas.drawLine(cx - s, cy - s, cx - s, cy - s + h, sign);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter go to both paints, so the circle and the sign change
            // together.
            fill.setAlpha(alpha);
            sign.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
            sign.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent, since the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
