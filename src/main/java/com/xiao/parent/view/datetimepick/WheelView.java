/*
 * Position is a float measured in rows; drawing, dragging and settling all read and write it,
 * while currentItem is the index it rounds to. A drag moves position under the finger. On release,
 * the fling speed picks a target row and a ValueAnimator slides position there; afterwards
 * currentItem is set, and the listener is told if that row differs from the one held when the
 * gesture began. setCurrentItem and a new touch cancel a running settle, and a cancelled settle
 * neither commits its target nor reports.
 */
package com.xiao.parent.view.datetimepick;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Scroll wheel of numbers drawn in code: five rows, the middle one between two lines is the
 * selection. Drag or fling it; it settles on a whole row and then reports the row's index.
 * Indexes count from the adapter's first value: with (1, 12), index 2 is 3.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFFAAAAAA;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private NumericWheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Kept within 0..count-1 by clamp, or 0 when there is no adapter or it is empty.
     */
    private int currentItem;
    /** Scroll position in rows; equals currentItem whenever the wheel is at rest. */
    private float position;
    /**
     * The index held when a gesture began, compared with the settled target to decide whether to
     * report.
     */
    private int itemAtTouchDown;
    private float lastY;

    private final float itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    /**
     * Shows the adapter's values. The current index is kept, cut down to the last index when the
     * new range is shorter.
     */
    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // Reclamps against the new count, e.g. index 11 becomes 5 when the new range has six
        // values.
        setCurrentItem(currentItem);
    }

    /**
     * Moves the wheel to the index at once, without telling the listener.
     */
    public void setCurrentItem(int index) {
        // Cancels any settle first so its end cannot overwrite the index set here.
        stopSettling();
        currentItem = clamp(index);
        position = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = count();
        // An empty wheel and negative indexes both map to 0.
        if (count == 0 || index < 0) {
            return 0;
        }
        return Math.min(index, count - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        // The width allows about four characters at the text size.
        int width = (int) (textPaint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2, getWidth() - getPaddingRight(),
                centerY - itemHeight / 2, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2, getWidth() - getPaddingRight(),
                centerY + itemHeight / 2, linePaint);
        int count = count();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text is centred vertically on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // One extra row past each visible edge covers rows that are partly scrolled in; e.g.
        // position 3.4 draws indexes 0 to 7, cut to the adapter's range.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
        for (int i = Math.max(0, first); i <= Math.min(count - 1, last); i++) {
            float y = centerY + (i - position) * itemHeight;
            float distance = Math.abs(y - centerY);
            // The row within half a row of the centre line is drawn in the selected colour.
            textPaint.setColor(distance < itemHeight / 2 ? SELECTED_COLOR : OTHER_COLOR);
            // Rows fade out towards the top and bottom edges.
            float alpha = 1f - Math.min(1f, distance / (itemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
            // The fade reaches zero three rows from the centre: a row two rows away gets about 255
            // × (1 − 2/3) = 85, and no row drops below 0.15 × 255 = 38.
            textPaint.setAlpha((int) (255 * Math.max(0.15f, alpha)));
            canvas.drawText(String.valueOf(adapter.getItem(i)), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that interrupts a settle keeps the index from before the earlier
                // gesture, since the interrupted settle will not report.
                if (settleAnimator == null || !settleAnimator.isRunning()) {
                    itemAtTouchDown = currentItem;
                }
                stopSettling();
                lastY = event.getY();
                // Stops the parent from intercepting the drag until release or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // Dragging down shows earlier rows; half a row of pull is allowed past each end.
                position -= dy / itemHeight;
                // Clamps position to -0.5 .. count - 0.5; e.g. with 12 rows it stays within
                // -0.5..11.5.
                position = Math.max(-0.5f, Math.min(count() - 0.5f, position));
                // During the drag, currentItem follows the row nearest the centre without
                // notifying the listener.
                currentItem = clamp(Math.round(position));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; the tracker is recycled here and obtained
                // again on the next event.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                // A fling carries on for about a fifth of a second's travel.
                int target = clamp(Math.round(position - velocityY * 0.2f / itemHeight));
                settleTo(target);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settleTo(final int target) {
        settleAnimator = ValueAnimator.ofFloat(position, target);
        // 120 ms plus 60 ms per row of travel, capped at 600 ms; moving 5 rows takes 420 ms.
        settleAnimator.setDuration((long) Math.min(600, 120 + Math.abs(target - position) * 60));
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel() also calls onAnimationEnd, so this flag keeps a cancelled settle from
                // committing its target.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                position = target;
                currentItem = target;
                invalidate();
                // Reports only a change from the index held at touch-down; settling back onto the
                // same row is silent.
                if (target != itemAtTouchDown && onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(target);
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            // Nulling the animator lets onTouchEvent tell that no settle is running.
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }
}
