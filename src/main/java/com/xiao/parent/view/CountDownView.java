/*
 * Shows a number of seconds as three two-digit boxes for hours, minutes and seconds, split by
 * colon labels in one horizontal row. A Runnable on a main-thread Handler reposts itself every
 * second, lowering the count and redrawing it until it reaches zero, and then calls the listener
 * once. Callers set the time with setCountTime and then call startCountDown; destoryCountDownView
 * cancels the pending tick. The styling setters return the view for chaining.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Counts seconds down as hours : minutes : seconds boxes and tells its listener at zero.
 */
public class CountDownView extends LinearLayout {

    public interface CountDownEndListener {
        void onCountDownEnd();
    }

    public enum CountDownViewGravity {
        /**
         * The only gravity offered; the setters below pass its value to TextView.setGravity.
         */
        GRAVITY_CENTER(Gravity.CENTER);

        private final int gravity;

        CountDownViewGravity(int gravity) {
            this.gravity = gravity;
        }
    }

    private final TextView tvHour;
    private final TextView tvMinute;
    private final TextView tvSecond;
    /**
     * The handler is tied to the main looper, so every tick runs on the UI thread and can touch
     * the text views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left; never negative, because setCountTime clamps it and the tick only lowers it
     * while it is positive.
     */
    private long timeLeft;
    private CountDownEndListener countDownEndListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A count of 2 ticks to 1 and reposts, then ticks to 0 and calls the listener without
            // reposting. A count already at 0 shows 00:00:00 and calls the listener at the first
            // tick.
            if (timeLeft > 0) {
                timeLeft--;
            }
            showTime();
            if (timeLeft > 0) {
                handler.postDelayed(this, 1000);
            } else if (countDownEndListener != null) {
                countDownEndListener.onCountDownEnd();
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvHour = addBox();
        addColon();
        tvMinute = addBox();
        addColon();
        tvSecond = addBox();
        showTime();
    }

    private TextView addBox() {
        TextView tv = new TextView(getContext());
        tv.setBackgroundColor(Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        addView(tv);
        return tv;
    }

    private void addColon() {
        TextView tv = new TextView(getContext());
        tv.setText(":");
        tv.setPadding(4, 0, 4, 0);
        addView(tv);
    }

    private void showTime() {
        // 3725 seconds shows 01, 02 and 05; hours are not capped, so 360000 seconds shows 100.
        tvHour.setText(String.format("%02d", timeLeft / 3600));
        tvMinute.setText(String.format("%02d", timeLeft % 3600 / 60));
        tvSecond.setText(String.format("%02d", timeLeft % 60));
    }

    /** Seconds left; shown at once, counted down after startCountDown. */
    public CountDownView setCountTime(long seconds) {
        timeLeft = Math.max(seconds, 0);
        showTime();
        return this;
    }

    public CountDownView setHourTvSize(int width, int height) {
        return setSize(tvHour, width, height);
    }

    public CountDownView setMinuteTvSize(int width, int height) {
        return setSize(tvMinute, width, height);
    }

    public CountDownView setSecondTvSize(int width, int height) {
        return setSize(tvSecond, width, height);
    }

    private CountDownView setSize(TextView tv, int width, int height) {
        // Sizes are in pixels and replace the box's earlier layout params.
        tv.setLayoutParams(new LayoutParams(width, height));
        return this;
    }

    public CountDownView setHourTvTextColorHex(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        tvHour.setTextColor(Color.parseColor(color));
        return this;
    }

    public CountDownView setMinuteTvTextColorHex(String color) {
        tvMinute.setTextColor(Color.parseColor(color));
        return this;
    }

    public CountDownView setSecondTvTextColorHex(String color) {
        tvSecond.setTextColor(Color.parseColor(color));
        return this;
    }

    public CountDownView setHourTvGravity(CountDownViewGravity gravity) {
        tvHour.setGravity(gravity.gravity);
        return this;
    }

    public CountDownView setMinuteTvGravity(CountDownViewGravity gravity) {
        tvMinute.setGravity(gravity.gravity);
        return this;
    }

    public CountDownView setSecondTvGravity(CountDownViewGravity gravity) {
        tvSecond.setGravity(gravity.gravity);
        return this;
    }

    public CountDownView setHourTvTextSize(float sp) {
        tvHour.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public CountDownView setMinuteTvTextSize(float sp) {
        tvMinute.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public CountDownView setSecondTvTextSize(float sp) {
        tvSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /** Starts (or restarts) the ticking; the first tick comes a second later. */
    public CountDownView startCountDown() {
        // Removing any pending tick first keeps a restart from running two chains at once;
        // timeLeft is not reset.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        return this;
    }

    public void setCountDownEndListener(CountDownEndListener listener) {
        this.countDownEndListener = listener;
    }

    /** Stops the ticking for good; the listener is dropped. */
    public void destoryCountDownView() {
        handler.removeCallbacks(tick);
        // timeLeft keeps its value, so a later startCountDown resumes from it, but with no
        // listener.
        countDownEndListener = null;
    }
}
