package com.xiao.parent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rating bar of stars drawn in code. A tap or drag sets the mark: whole stars when integer
 * marks are on, else tenths (e.g. 3.5). Every change of the mark is reported to the listener.
 * Five stars by default.
 */
public class StarBar extends View {

    private static final int FILL_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private int starCount = 5;
    private float starMark;
    private boolean integerMark;
    private final float starSize;
    private final float starDistance;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private OnStarChangeListener onStarChangeListener;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 24 * density;
        starDistance = 6 * density;
        fillPaint.setColor(FILL_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(EMPTY_COLOR);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Number of stars; the mark is cut down to it if it was higher.
     */
    public void setStarCount(int starCount) {
        this.starCount = Math.max(0, starCount);
        if (starMark > this.starCount) {
            starMark = this.starCount;
        }
        requestLayout();
        invalidate();
    }

    /**
     * true: marks are whole stars (a value is rounded up, 2.3 gives 3); false: tenths (2.34
     * gives 2.3).
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * Sets the mark, kept between 0 and the star count, redraws and tells the listener.
     */
    public void setStarMark(float mark) {
        starMark = normalize(mark);
        invalidate();
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
    }

    public float getStarMark() {
        return starMark;
    }

    private float normalize(float mark) {
        float value;
        if (integerMark) {
            value = (float) Math.ceil(mark);
        } else {
            value = Math.round(mark * 10) / 10f;
        }
        if (value < 0) {
            value = 0;
        }
        if (value > starCount) {
            value = starCount;
        }
        return value;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.onStarChangeListener = listener;
    }

    /**
     * Removes the listener if it is the one set; a recycled row calls this before binding anew.
     */
    public void removeOnStartChangeListener(OnStarChangeListener listener) {
        if (this.onStarChangeListener == listener) {
            this.onStarChangeListener = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                float mark = x <= 0 ? 0 : x / starsWidth() * starCount;
                if (normalize(mark) != starMark) {
                    setStarMark(mark);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void buildStar(Path path, float left, float top, float size) {
        // Five outer points on a circle with inner points at 0.4 of the radius, first point up.
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    private float starsWidth() {
        return starCount * starSize + (starCount - 1) * starDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(starsWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(starSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starCount <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        starPath.reset();
        for (int i = 0; i < starCount; i++) {
            buildStar(starPath, left + i * (starSize + starDistance), top, starSize);
        }
        canvas.drawPath(starPath, emptyPaint);
        // The filled part covers whole stars plus the fraction of the next one, e.g. 3.5 fills
        // three stars and the left half of the fourth.
        int full = (int) starMark;
        float fillRight = left + full * (starSize + starDistance) + (starMark - full) * starSize;
        if (fillRight > left) {
            int save = canvas.save();
            canvas.clipRect(left, top, fillRight, top + starSize);
            canvas.drawPath(starPath, fillPaint);
            canvas.restoreToCount(save);
        }
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
