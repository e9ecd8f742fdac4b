/*
 * Draws a scrollable grouped bar chart: each entry of mDatas is a group of values drawn as
 * adjacent bars, with one label under the group. setDatas stores the groups, labels, maxData, the
 * average value and a color list. setDataLineWidth then derives the bar width and the scroll limit
 * from the measured width and the total bar count. onDraw walks groups and bars in order and uses
 * a running bar count to place each group, coloring each bar by its position inside the group. A
 * GestureDetector scrolls the view between 0 and about mMaxScrollx and reports both ends through
 * DragInerfaces.
 */
package gradeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xiao.parent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:份数柱状图.
 */
public class BarChartForMulti extends LBaseView {
    protected Paint mDataLinePaint;
    protected Paint mBorderLinePaint;//底线的画笔.
    protected Paint mTextPaint;
    protected int defaultLineColor;
    protected int defaultBorderColor;
    protected List<List<Double>> mDatas;
    protected List<String> mDescription;
    protected int descriptionTextSize;
    protected int dataTextSize;
    protected int descriptionColor;
    protected int dataColor;
    private int mTopPadding;
    private int mBottomPadding;
    private int mLeftPadding;
    private GestureDetector detector;
    /**
     * Width of all bars and gaps minus the view width; it is negative while everything fits on
     * screen.
     */
    private int mMaxScrollx;
    private LinearGradient mLinearGradient;
    private int mHeight;
    private int mWidth;
    /**
     * Cell count across the view; one bar is a quarter of mWidth / mShowNumber wide.
     */
    private int mShowNumber;
    private float averageLine = 0;
    private float perBarW;
    private DragInerfaces dragInerfaces;
    private int startX = 0;
    private int[] colorChange;
    /**
     * Color strings parsed with Color.parseColor; bar j of every group uses entry j modulo the
     * list size.
     */
    private List<String> colors;//颜色.
    /**
     * Value that maps to the full drawable height; it is assigned only in setDatas.
     */
    private Double maxData;

    public BarChartForMulti(Context context) {
        super(context);
        this.defaultLineColor = Color.argb(0xFF, 0x4A, 0x86, 0xE8);//水平.
        this.defaultBorderColor = Color.argb(0xFF, 0xD9, 0xD9, 0xD9);//竖线
        init(context, null);
    }

    public BarChartForMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultLineColor = Color.argb(0xFF, 0x4A, 0x86, 0xE8);//水平.
        this.defaultBorderColor = Color.argb(0xFF, 0xD9, 0xD9, 0xD9);//竖线
        init(context, attrs);
    }

    public BarChartForMulti(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.defaultLineColor = Color.argb(0xFF, 0x4A, 0x86, 0xE8);//水平.
        this.defaultBorderColor = Color.argb(0xFF, 0xD9, 0xD9, 0xD9);//竖线
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.barCharts);
        defaultBorderColor = a.getColor(R.styleable.barCharts_borderColor, defaultBorderColor);
        descriptionTextSize = (int) a.getDimension(R.styleable.barCharts_labelSize, 20);
        dataTextSize = (int) a.getDimension(R.styleable.barCharts_numberSize, 20);
        descriptionColor = a.getColor(R.styleable.barCharts_nameColor, Color.GRAY);
        dataColor = a.getColor(R.styleable.barCharts_numberTextColor, Color.GRAY);
        mShowNumber = a.getInteger(R.styleable.barCharts_visibleCount, 6);
        canClickAnimation = a.getBoolean(R.styleable.barCharts_withClickAnimation, false);//默认不支持
        a.recycle();

        detector = new GestureDetector(context, new BarGesture());
        mDatas = new ArrayList<List<Double>>();
        mDescription = new ArrayList<String>();

        mDataLinePaint = new Paint();
        mDataLinePaint.setAntiAlias(true);
        mDataLinePaint.setColor(defaultLineColor);
        mDataLinePaint.setStyle(Paint.Style.STROKE);

        mBorderLinePaint = new Paint();
        mBorderLinePaint.setColor(defaultBorderColor);
        mBorderLinePaint.setStyle(Paint.Style.STROKE);
        mBorderLinePaint.setStrokeWidth(dp2px(1));
        mBorderLinePaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(descriptionTextSize);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The bar width and scroll limit are recomputed whenever a new size is measured.
        setDataLineWidth();
    }

    /**
     * 如果有数据，则进行画数据 平均分配
     */
    private void setDataLineWidth() {
        if (mDatas.size() > 0) {
            // With mWidth 720 and mShowNumber 6 this is 720 / 6 / 4 = 30 px, the same value onDraw
            // uses as the step between bars.
            int lineWidth = mWidth / mShowNumber / 4;
            mDataLinePaint.setStrokeWidth(lineWidth); //柱宽为每格宽度的四分之一
            int barCount = 0;
            // Scroll range counts one bar width per bar plus a two-bar gap per group: groups of 3
            // and 3 give (6 + 4) * 30 - 720. With an empty list the previous values stay.
            for (int i = 0; i < mDatas.size(); i++) {
                barCount += mDatas.get(i).size();
            }
            mMaxScrollx = lineWidth * (barCount + 2 * mDatas.size()) - mWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the baseline, so bars go up in negative y and labels sit below in
        // positive y.
        canvas.translate(0, mHeight - mBottomPadding);
        //画底线
        canvas.drawLine(0, 0, mMaxScrollx + mWidth, 0, mBorderLinePaint);
        int x = 0;
        int colorLength = 0;
        if (colors != null && colors.size() > 0) {
            colorLength = colors.size();
        }

        //偏移的一格.
        float lineOffSet = mWidth / mShowNumber / 4;
        // Counts bars already drawn in earlier groups; it decides where the next group starts.
        int cur = 0; //当前显示的个数(点).
        for (int i = 0; i < mDatas.size(); i++) {
            float rootX = 0f;
            for (int j = 0; j < mDatas.get(i).size(); j++) {
                // The label is a whole number. While scale is below 1 it shows the scaled value,
                // so 80 at scale 0.5 reads 40; at full scale it shows the value itself, rounded.
                String dataText = String.valueOf(Math.round(scale < 1f ? Math.round(mDatas.get(i).get(j) * scale) : mDatas.get(i).get(j)));
                if (!TextUtils.isEmpty(dataText)) {
                    if (dataText.endsWith(".0")) {
                        dataText = dataText.substring(0, dataText.length() - 2);
                    }
                }
                // First bar of a group: with a step of 30, group 0 starts at 2 * 30 = 60. After a
                // group of 3 bars, group 1 starts at (1 * 2 + 3 + 1) * 30 = 180, which leaves one
                // empty 30 px slot after the bar at 120.
                if (j == 0) {
                    int deta = 0;
                    if (i == 0) {
                        deta = 2;
                    }
                    x = (i * 2 + cur + 1) * (int) lineOffSet;
                    if (deta != 0) {
                        x = deta * (int) lineOffSet;
                    }
                    rootX = x;
                } else {
                    // Later bars in a group follow one bar width apart, so the first group uses
                    // 60, 90 and 120.
                    x += lineOffSet; //进行平移..
                }
                // The height is the drawable height divided by maxData, times the value, which
                // matches the average line's mapping.
                float lineY = (float) ((mHeight - mBottomPadding - mTopPadding) / maxData * mDatas.get(i).get(j));
                if (colorLength > 0) {
                    // Colors cycle by index within a group, so the first bar of every group shares
                    // a color. An empty string keeps whatever color the paint already had.
                    String color = colors.get(j % colorLength);
                    if (!TextUtils.isEmpty(color)) {
                        mDataLinePaint.setColor(Color.parseColor(color));
                    }
                }
                //绘制线.
                canvas.drawLine(x, 0, x, -lineY * scale, mDataLinePaint);
                mTextPaint.setTextSize(dataTextSize);
                mTextPaint.setColor(dataColor);
                canvas.drawText(dataText, x - mTextPaint.measureText(dataText) / 2, -lineY * scale - dataTextSize / 2, mTextPaint);
                cur += 1;
            }
            mTextPaint.setTextSize(descriptionTextSize);
            mTextPaint.setColor(descriptionColor);
            // The label's x is rootX plus half the group's width in bar steps, minus half the text
            // width. For a group of 3 starting at 60 that is 60 + 45 minus half the text width.
            canvas.drawText(mDescription.get(i), rootX + lineOffSet * mDatas.get(i).size() / 2 - mTextPaint.measureText(mDescription.get(i)) / 2, descriptionTextSize + 10, mTextPaint);
        }
        if (averageLine != 0) {
            //画平均线
            drawAverageLine(canvas);
        }
    }

    /**
     * Uses the bar height mapping and scale so the line lines up with the bars, and it spans the
     * full scrollable width.
     */
    public void drawAverageLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFBB01"));
        paint.setStrokeWidth(4f);

        float averageLineY = (float) ((mHeight - mBottomPadding - mTopPadding) / maxData * averageLine);
        canvas.drawLine(0, -averageLineY * scale, mMaxScrollx + mWidth, -averageLineY * scale, paint);
    }

    //执行动画
    public void startCliclkAnimation() {
        if (canClickAnimation) {
            animator.start();
        }
    }

    public void setDragInerfaces(DragInerfaces dragInerfaces) {
        this.dragInerfaces = dragInerfaces;
    }

    public void setBootomDrawPadding(int mBottomPadding) {
        this.mBottomPadding = mBottomPadding;
    }

    public void setLeftDrawPadding(int mLeftPadding) {
        this.mLeftPadding = mLeftPadding;
    }

    public void setTopDrawPadding(int mTopPadding) {
        this.mTopPadding = mTopPadding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the detector takes the gesture from its first event and
        // receives the scroll and tap events that follow.
        if (detector.onTouchEvent(event)) {
            return detector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture(event);
                break;
            default:
                break;
        }

        return false;
    }

    private void endGesture(MotionEvent event) {
    }

    /**
     * 滚动.
     */
    private class BarGesture extends GestureDetector.SimpleOnGestureListener {

        private int preScrollX = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            int scrollX = BarChartForMulti.this.getScrollX();
            // The negative of the current offset, which is the smallest step that keeps scrollX at
            // or above 0.
            int minDistanceX = -scrollX;
            // Once scrollX is past mMaxScrollx, leftward drags (positive distanceX) are dropped.
            // onEnd is reported only when scrollX increased since the previous event.
            if (scrollX > mMaxScrollx && distanceX > 0) {
                //滑动到最右边
                if (dragInerfaces != null) {
                    if (scrollX - preScrollX > 0) {
                        dragInerfaces.onEnd();
                    }
                }
                BarChartForMulti.this.scrollBy(0, 0);
            } else {
                //进行滑动.
                if (distanceX < minDistanceX) {
                    if (dragInerfaces != null && minDistanceX != 0) {
                        dragInerfaces.onStart();
                    }
                    distanceX = minDistanceX;
                }
                BarChartForMulti.this.scrollBy((int) distanceX, 0);
            }
            // Kept so the next event can detect whether the view moved right since this one.
            preScrollX = scrollX;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap starts the inherited animator only when the withClickAnimation attribute
            // enabled it.
            startCliclkAnimation();
            return super.onSingleTapUp(e);
        }
    }

    /**
     * 设置数据.
     */
    public void setDatas(List<List<Double>> datas, List<String> descriptions, boolean isAnimation, float average, double maxData, List<String> colors) {
        mDatas.clear();
        // The group list is copied into mDatas, but the inner value lists, the labels and the
        // colors remain the caller's own objects.
        mDatas.addAll(datas);
        mDescription = descriptions;
        averageLine = average;
        this.maxData = maxData;
        this.colors = colors;
        setDataLineWidth();
        if (isAnimation) {
            //通过属性来动画完成.
            animator.start();
        } else {
            // Without animation the bars show at full height at once.
            scale = 1f;
            postInvalidate();
        }
    }

    public void setChangeColors(int[] colors) {
        colorChange = colors;
    }


    @SuppressWarnings("unused")
    public void addEndMoreData(List<List<Double>> datas, List<String> descriptions) {
        // Appends groups and labels and recomputes the scroll range; maxData must already have
        // been set by setDatas.
        mDatas.addAll(datas);
        mDescription.addAll(descriptions);
        setDataLineWidth();
        scale = 1f;
        postInvalidate();
    }

    @SuppressWarnings("unused")
    public void addStartMoreData(List<List<Double>> datas, List<String> descriptions) {
        // The caller's lists get the current groups added after the new ones and are then copied
        // back, so the new groups come first.
        datas.addAll(mDatas);
        descriptions.addAll(mDescription);
        mDatas.clear();
        mDatas.addAll(datas);
        mDescription.clear();
        mDescription.addAll(descriptions);
        // datas now holds all groups, so startX is mWidth / mShowNumber times the total group
        // count.
        startX = mWidth / mShowNumber * datas.size();
        setDataLineWidth();
        postInvalidate();
    }
}
