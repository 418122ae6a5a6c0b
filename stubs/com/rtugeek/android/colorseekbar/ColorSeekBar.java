// Stand-in for rtugeek ColorSeekBar (com.rtugeek.android.colorseekbar): a bar painted with a colour
// gradient; dragging along it picks the colour under the thumb and tells the listener.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    /**
     * The gradient's colours are fixed in this stub. The library lets them be set as colour seeds,
     * in XML or in code.
     */
    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    /**
     * The maximum position is fixed at 100 in this stub, while the library lets it be changed.
     */
    private static final int MAX_POSITION = 100;

    public interface OnColorChangeListener {
        /** alphaBarPosition is always 0: this bar has no alpha part. */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();
    private final float mThumbRadius;
    private OnColorChangeListener mListener;
    private int mPosition;
    private int mColor = COLORS[0];

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only plain View attributes take effect in this stub. The library's own XML attributes, such
     * as its colour seeds or alpha bar, are not read.
     */
    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
    }

    public int getColor() {
        return mColor;
    }

    /** Shows the given colour, with the thumb where the gradient comes closest to it. */
    public void setColor(int color) {
        mColor = color;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int p = 0; p <= MAX_POSITION; p++) {
            int c = colorAt(p);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        mPosition = best;
        invalidate();
    }

    private static int colorAt(int position) {
        float f = position / (float) MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(2 * mThumbRadius + 8 * getResources().getDisplayMetrics().density)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = mThumbRadius / 2f;
        mBar.set(getPaddingLeft() + mThumbRadius, cy - half, w - getPaddingRight() - mThumbRadius, cy + half);
        mBarPaint.setShader(new LinearGradient(mBar.left, 0, mBar.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mBar, mBar.height() / 2f, mBar.height() / 2f, mBarPaint);
        float x = mBar.left + mBar.width() * mPosition / MAX_POSITION;
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(mColor);
        canvas.drawCircle(x, mBar.centerY(), mThumbRadius, mThumbPaint);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setStrokeWidth(mThumbRadius / 4f);
        mThumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, mBar.centerY(), mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (mBar.width() <= 0) {
                    return true;
                }
                float fraction = (event.getX() - mBar.left) / mBar.width();
                mPosition = Math.round(Math.max(0f, Math.min(1f, fraction)) * MAX_POSITION);
                mColor = colorAt(mPosition);
                invalidate();
                if (mListener != null) {
                    mListener.onColorChangeListener(mPosition, 0, mColor);
                }
                return true;
            default:
                return true;
        }
    }
}
