package gradeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame of the line chart: the x and y axes with the y scale from 0 to maxData. onDraw leaves the
 * canvas origin on the x axis at the y axis, with mBorderVerticalLength measured upwards (so it
 * is negative in canvas units), so that a subclass scales a value v to the height
 * v * mBorderVerticalLength / maxData and places slot i at (i + 0.5) * mBorderLandLength / showNum.
 * Subclasses create the paints.
 */
public class FramBase extends View {

    private static final int SCALE_STEPS = 5;

    protected Paint mTitlePaint;
    protected Paint mBorderLinePaint;
    protected Paint mTextPaint;
    protected Paint mDataLinePaint;
    protected Paint mDataLinePaint2;
    protected Paint mDataLinePaint3;
    protected int defaultBorderColor = Color.argb(0xff, 0xd9, 0xd9, 0xd9);
    protected float mTitleTextSize;
    protected float mLabelTextSize;
    /** Space between the axes and the view's edges, and above the x-axis labels. */
    protected float mPadding;
    protected float mBorderLandLength;
    protected float mBorderVerticalLength;
    protected double maxData = 100;
    /** Slots across the x axis; data beyond them is not drawn. */
    protected int showNum = 6;
    protected List<Double> mDatas;
    protected List<Double> mDatas2;
    protected List<Double> mDatas3;
    protected List<String> mDescription;
    protected List<Double> mTruelyDrawDatas = new ArrayList<Double>();
    protected List<Double> mTruelyDrawDatas2 = new ArrayList<Double>();
    protected List<Double> mTruelyDrawDatas3 = new ArrayList<Double>();
    protected List<String> mTruelyDescription = new ArrayList<String>();

    public FramBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        mPadding = dp2px(8);
    }

    protected float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setShowNum(int num) {
        showNum = num;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = mPadding + mTextPaint.measureText(String.valueOf((int) maxData)) + mPadding;
        // room under the x axis for the labels: mPadding, a line of text and mPadding again
        float bottom = mPadding * 2 + mLabelTextSize;
        mBorderLandLength = getWidth() - left - mPadding;
        mBorderVerticalLength = -(getHeight() - bottom - mPadding);
        canvas.translate(left, getHeight() - bottom);
        canvas.drawLine(0, 0, mBorderLandLength, 0, mBorderLinePaint);
        canvas.drawLine(0, 0, 0, mBorderVerticalLength, mBorderLinePaint);
        for (int i = 1; i <= SCALE_STEPS; i++) {
            float y = mBorderVerticalLength * i / SCALE_STEPS;
            String label = String.valueOf(Math.round(maxData * i / SCALE_STEPS));
            canvas.drawLine(0, y, dp2px(4), y, mBorderLinePaint);
            canvas.drawText(label, -mPadding - mTextPaint.measureText(label), y + mLabelTextSize / 2, mTextPaint);
        }
    }
}
