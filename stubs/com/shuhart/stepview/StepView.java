// Stand-in for shuhart StepView (com.shuhart.stepview): numbered circles joined by a line with a
// label under each; steps before the current one are done (ticked), the current one is highlighted.
package com.shuhart.stepview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StepView extends View {
    private static final int DONE_TEXT_COLOR = Color.WHITE;
    private static final int TODO_COLOR = Color.LTGRAY;

    private final List<String> mSteps = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final int mAccent;
    private int mCurrentStep;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mAccent = a.getColor(0, 0xFF3F51B5);
        a.recycle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSteps(List<String> steps) {
        mSteps.clear();
        mSteps.addAll(steps);
        mCurrentStep = 0;
        requestLayout();
        invalidate();
    }

    /** Moves to the given step (shown at once; there is no animation here). */
    public void go(int step, boolean animate) {
        // The animate flag is ignored in this stub, unlike the library's StepView, which animates
        // the move to the new step when it is true.
        mCurrentStep = step;
        invalidate();
    }

    private float radius() {
        return 14 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(getPaddingTop() + 2 * radius() + 8 * mDensity
                + mTextPaint.getFontSpacing() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mSteps.size();
        if (count == 0) {
            return;
        }
        float r = radius();
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float cy = getPaddingTop() + r;
        float labelY = cy + r + 8 * mDensity - mTextPaint.ascent();
        mPaint.setStrokeWidth(2 * mDensity);
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            if (i < count - 1) {
                mPaint.setColor(i < mCurrentStep ? mAccent : TODO_COLOR);
                canvas.drawLine(cx + r, cy, cx + cellWidth - r, cy, mPaint);
            }
            boolean reached = i <= mCurrentStep;
            mPaint.setStyle(reached ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(reached ? mAccent : TODO_COLOR);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setStyle(Paint.Style.FILL);

            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setColor(reached ? DONE_TEXT_COLOR : Color.GRAY);
            String mark = i < mCurrentStep ? "\u2713" : String.valueOf(i + 1);
            canvas.drawText(mark, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);

            mTextPaint.setTypeface(i == mCurrentStep ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mTextPaint.setColor(i == mCurrentStep ? Color.BLACK : Color.GRAY);
            canvas.drawText(mSteps.get(i), cx, labelY, mTextPaint);
        }
    }
}
