/*
 * Draws a horizontally scrollable bar chart of single values, with a number above each bar and a
 * label below it. setDatas fills mDatas, mDescription, maxData and the average value.
 * setDataLineWidth then derives the bar stroke width and the scroll limit from the measured width,
 * and onMeasure refreshes them as well. onDraw moves the origin to the baseline and draws bars
 * upward in negative y, multiplied by the inherited scale factor. Touches go through a
 * GestureDetector whose BarGesture scrolls the view between 0 and about mMaxScrollx and reports
 * both ends through DragInerfaces.
 */
package gradeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xiao.parent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:柱状图
 */
public class BarChart extends LBaseView {

    protected Paint mDataLinePaint;
    protected Paint mBorderLinePaint;
    protected Paint mTextPaint;
    protected int defaultLineColor;
    protected int defaultBorderColor;
    protected List<Double> mDatas;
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
     * Largest scroll offset: the total width of all cells minus the view width, which is negative
     * when there are fewer bars than mShowNumber.
     */
    private int mMaxScrollx;
    private LinearGradient mLinearGradient;
    private int mHeight;
    private int mWidth;
    /**
     * Number of cells that fit across the view; each bar gets a cell of mWidth / mShowNumber
     * pixels, 6 unless the visibleCount attribute sets it.
     */
    private int mShowNumber;
    /**
     * Value at which the horizontal average line is drawn; 0 turns the line off.
     */
    private float averageLine = 0;
    private float perBarW;
    private DragInerfaces dragInerfaces;
    private int startX = 0;
    /**
     * Colors for a vertical gradient along each bar; when null or empty the plain line color is
     * used.
     */
    private int[] colorChange;
    /**
     * Value that maps to the full drawable height; it is assigned only in setDatas, so bars can be
     * drawn only after setDatas has supplied it.
     */
    private Double maxData;

    public BarChart(Context context) {
        super(context);
        this.defaultLineColor = Color.argb(0xFF, 0x4A, 0x86, 0xE8);//水平.
        this.defaultBorderColor = Color.argb(0xFF, 0xD9, 0xD9, 0xD9);//竖线
        init(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.defaultLineColor = Color.argb(0xFF, 0x4A, 0x86, 0xE8);//水平.
        this.defaultBorderColor = Color.argb(0xFF, 0xD9, 0xD9, 0xD9);//竖线
        init(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.defaultLineColor = Color.argb(0xFF, 0x4A, 0x86, 0xE8);//水平.
        this.defaultBorderColor = Color.argb(0xFF, 0xD9, 0xD9, 0xD9);//竖线
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attribute values override the defaults passed as second arguments, and recycle must come
        // after the last read.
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
        mDatas = new ArrayList<Double>();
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
        // The size can change with each measure pass, so the stroke width and scroll limit are
        // recomputed from the new size.
        setDataLineWidth();
    }

    /**
     * 如果有数据，则进行画数据 平均分配
     */
    private void setDataLineWidth() {
        if (mDatas.size() > 0) {
            // Integer arithmetic: with mWidth 720 and mShowNumber 6 each cell is 120 px and a bar
            // is 30 px wide, and ten bars give mMaxScrollx 120 * 10 - 720 = 480. With no data this
            // is skipped and the previous values stay.
            mDataLinePaint.setStrokeWidth(mWidth / mShowNumber / 4); //柱宽为每格宽度的四分之一.
            mMaxScrollx = mWidth / mShowNumber * mDatas.size() - mWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        perBarW = mWidth / mShowNumber;
        //画底线
        canvas.translate(0, mHeight - mBottomPadding);
        canvas.drawLine(0, 0, mMaxScrollx + mWidth, 0, mBorderLinePaint);
        for (int i = 0; i < mDatas.size(); i++) {
            String dataText = String.valueOf(mDatas.get(i));
            if (!TextUtils.isEmpty(dataText)) {
                // Double.toString gives "85.0" for a whole value; trimming the ".0" prints "85".
                if (dataText.endsWith(".0")) {
                    dataText = dataText.substring(0, dataText.length() - 2);
                }
            }

            // Each bar sits at the center of its cell: with 120 px cells bar 0 is at x 60 and bar
            // 1 at x 180.
            float lineX = (i + 0.5f) * perBarW;

            //(绘制高度/最大值)*实际数值.
            float lineY = (float) ((mHeight - mTopPadding - mBottomPadding) / maxData * mDatas.get(i));

            if (colorChange != null && colorChange.length > 0) {
                // The gradient runs from the baseline to this bar's top, so it is rebuilt for each
                // bar; once set, the shader stays on the paint.
                mLinearGradient = new LinearGradient(lineX, 0, lineX, -lineY * scale, colorChange, null, Shader.TileMode.REPEAT);
                mDataLinePaint.setShader(mLinearGradient);
            }

            canvas.drawLine(lineX, 0, lineX, -lineY * scale, mDataLinePaint);

            mTextPaint.setTextSize(dataTextSize);
            mTextPaint.setColor(dataColor);
            // The number is centered on the bar and placed half a text size above its top.
            canvas.drawText(dataText, lineX - mTextPaint.measureText(dataText) / 2, -lineY * scale - dataTextSize / 2, mTextPaint);

            mTextPaint.setTextSize(descriptionTextSize);
            mTextPaint.setColor(descriptionColor);
            // The label is centered under the bar, so mDescription needs at least as many entries
            // as mDatas.
            canvas.drawText(mDescription.get(i), lineX - mTextPaint.measureText(mDescription.get(i)) / 2, descriptionTextSize + 10, mTextPaint);
        }
        if (averageLine != 0) {
            //画平均线
            drawAverageLine(canvas);
        }
    }

    /**
     * Uses the same height mapping and scale as the bars so the line matches them, and it spans
     * the whole scrollable width.
     */
    public void drawAverageLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFBB01"));
        paint.setStrokeWidth(4f);

        float averageLineY = (float) ((mHeight - mTopPadding - mBottomPadding) / maxData * averageLine);
        canvas.drawLine(0, -averageLineY * scale, mMaxScrollx + mWidth, -averageLineY * scale, paint);
    }

    //执行动画
    public void startCliclkAnimation() {
        if (canClickAnimation) {
            // The tap animation runs only when the withClickAnimation attribute was set.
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
        // onDown returns true, so the detector claims the gesture from the down event onward and
        // receives the later scroll and tap events.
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
            // distanceX is positive when the finger moves left, and scrollBy with a positive value
            // increases scrollX.
            int scrollX = BarChart.this.getScrollX();
            int minDistanceX = -scrollX;
            // Right end: once scrollX has passed mMaxScrollx, further leftward drags are ignored.
            // onEnd fires only if scrollX grew since the previous scroll event.
            if (scrollX > mMaxScrollx && distanceX > 0) {
                //滑动到最右边
                if (dragInerfaces != null) {
                    if (scrollX - preScrollX > 0) {
                        dragInerfaces.onEnd();
                    }
                }
                BarChart.this.scrollBy(0, 0);
            } else {
                //进行滑动.
                if (distanceX < minDistanceX) {
                    if (dragInerfaces != null && minDistanceX != 0) {
                        dragInerfaces.onStart();
                    }
                    distanceX = minDistanceX;
                }
                BarChart.this.scrollBy((int) distanceX, 0);
            }
            // Remembered so the next event can tell whether the view moved right since this one.
            preScrollX = scrollX;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            startCliclkAnimation();
            return super.onSingleTapUp(e);
        }
    }

    /**
     * 设置数据.
     */
    public void setDatas(List<Double> datas, List<String> descriptions, boolean isAnimation, float average, double maxData) {
        // mDatas gets a copy of the values, while mDescription keeps the caller's list itself, so
        // later changes to that list show up in the labels.
        mDatas.clear();
        mDatas.addAll(datas);
        mDescription = descriptions;
        averageLine = average;
        this.maxData = maxData;
        setDataLineWidth();
        if (isAnimation) {
            //通过属性来动画完成.
            animator.start();
        } else {
            // Without animation the bars are shown at full height at once.
            scale = 1f;
            postInvalidate();
        }
    }

    public void setChangeColors(int[] colors) {
        colorChange = colors;
    }


    @SuppressWarnings("unused")
    public void addEndMoreData(List<Double> datas, List<String> descriptions) {
        // Appends bars and labels and recomputes the scroll range; maxData must already have been
        // set by setDatas.
        mDatas.addAll(datas);
        mDescription.addAll(descriptions);
        setDataLineWidth();
        scale = 1f;
        postInvalidate();
    }

    @SuppressWarnings("unused")
    public void addStartMoreData(List<Double> datas, List<String> descriptions) {
        // Prepends by appending the current items to the caller's lists, which are changed in
        // place, and then copying those lists back in.
        datas.addAll(mDatas);
        descriptions.addAll(mDescription);
        mDatas.clear();
        mDatas.addAll(datas);
        mDescription.clear();
        mDescription.addAll(descriptions);
        // datas now holds both old and new items, so startX is the width of all cells combined.
        startX = mWidth / mShowNumber * datas.size();
        setDataLineWidth();
        postInvalidate();
    }
}
