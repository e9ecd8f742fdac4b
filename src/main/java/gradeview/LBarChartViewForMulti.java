/*
 * A bar chart frame that wraps a BarChartForMulti child and draws a centred title and a y axis
 * line on top of it. init reads the styled attributes, builds the paints and adds the child with
 * margins that leave room for the title and axis labels. onMeasure caches the view size, which
 * dispatchDraw later uses to place the title and the axis. The data and listener setters pass
 * straight through to the child, and setDatas also keeps the average, which decides how tall the
 * axis is drawn.
 */
package gradeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.xiao.parent.R;
import com.xiao.parent.utils.ScreenTools;

import java.util.List;

/**
 * 带坐标数轴
 */

public class LBarChartViewForMulti extends FrameLayout {

    /**
     * Paints the y axis in the borderColor attribute colour with a 1dp stroke.
     */
    protected Paint mBorderLinePaint;

    /**
     * mWidth and mHeight are refreshed on each measure pass; the three spaces come from attributes
     * in pixels, with defaults of 30, 20 and 50 for left, bottom and top.
     */
    private int mWidth, mHeight, mLeftTextSpace, mBottomTextSpace;

    protected String mTitle;
    protected int defaultBorderColor = Color.argb(0xff, 0xd9, 0xd9, 0xd9);//坐标轴颜色
    protected int titleTextColor = Color.argb(0xff, 0xd9, 0xd9, 0xd9);//标题颜色
    protected int mTitleTextSize = 3 * 14;//标题文字大小
    protected int labelTextColor;//坐标轴刻度标注颜色
    protected int mLabelTextSize = 20;//坐标轴刻度标注大小

    private int mTopTextSpace;//标题上边距，该坐标系顶部，坐标轴上部空留的空间也可以看成是坐标系底部距顶部布局距离
    private Paint mTextPaint;//数轴标签文字画笔
    private Paint mTitleTextPaint;
    private BarChartForMulti barChartView;
    private Double maxData;
    /**
     * A value of exactly 0.0f selects the shorter axis in dispatchDraw.
     */
    private Float averageData = 0.0f;

    public LBarChartViewForMulti(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public LBarChartViewForMulti(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LBarChartViewForMulti(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because dispatchDraw needs the size to centre the title and to size the
        // axis.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray tya = context.obtainStyledAttributes(attributeSet, R.styleable.barCharts);
        defaultBorderColor = tya.getColor(R.styleable.barCharts_borderColor, defaultBorderColor);
        // The fallback is Color.GRAY, so the field's initial value is replaced whenever no
        // headerTextColor is set.
        titleTextColor = tya.getColor(R.styleable.barCharts_headerTextColor, Color.GRAY);
        mTitleTextSize = (int) tya.getDimension(R.styleable.barCharts_headerTextSize, mTitleTextSize);
        mLabelTextSize = (int) tya.getDimension(R.styleable.barCharts_labelSize, mLabelTextSize);
        labelTextColor = tya.getColor(R.styleable.barCharts_labelTextColor, Color.GRAY);
        mLeftTextSpace = (int) tya.getDimension(R.styleable.barCharts_spaceLeft, 30);
        mBottomTextSpace = (int) tya.getDimension(R.styleable.barCharts_spaceUnder, 20);
        mTopTextSpace = (int) tya.getDimension(R.styleable.barCharts_spaceTop, 50);
        mTitle = tya.getString(R.styleable.barCharts_barTitle);
        // Every attribute read must come before this recycle.
        tya.recycle();
        mBorderLinePaint = generatePaint();
        mBorderLinePaint.setColor(defaultBorderColor);
        mBorderLinePaint.setStrokeWidth(ScreenTools.dip2px(context, 1));
        mTextPaint = generatePaint();
        mTextPaint.setColor(labelTextColor);
        mTextPaint.setTextSize(mLabelTextSize);
        mTitleTextPaint = generatePaint();
        mTitleTextPaint.setColor(titleTextColor);
        mTitleTextPaint.setTextSize(mTitleTextSize);
        // The child gets the same attribute set, so it can read its own styling from the same XML.
        barChartView = new BarChartForMulti(context, attributeSet);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bottom margin is 0, so the child reaches the bottom edge and is given
        // mBottomTextSpace as drawing padding instead.
        layoutParams.setMargins(mLeftTextSpace, mTopTextSpace, mLeftTextSpace, 0);
        barChartView.setLayoutParams(layoutParams);
        barChartView.setBootomDrawPadding(mBottomTextSpace);
        barChartView.setLeftDrawPadding(mLeftTextSpace);
        barChartView.setTopDrawPadding(mTopTextSpace);
        addView(barChartView);
    }

    private Paint generatePaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The text paints use STROKE style too, so labels and the title are drawn as outlines.
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the title and axis end up on top of the bars.
        super.dispatchDraw(canvas);
        if (mTitle != null) {
            // Width 600 and a text 100 wide give x = 250; the baseline sits at mTopTextSpace minus
            // the title size, e.g. 50 - 42 = 8.
            canvas.drawText(mTitle, (mWidth / 2) - mTitleTextPaint.measureText(mTitle) / 2, (float) mTopTextSpace - mTitleTextSize, mTitleTextPaint);
        }
        //paddingleft和bottom是为了绘制坐标数轴标注文字
        canvas.translate(mLeftTextSpace, mHeight - mBottomTextSpace);
        //y数轴
        if (averageData == 0.0f) {
            // Height 800 with top 50 and bottom 20 runs the line from y 0 to -730, ending 50px
            // below the top of the view.
            canvas.drawLine(0, 0, 0, -mHeight + mTopTextSpace + mBottomTextSpace, mBorderLinePaint);
        } else {
            // With the same numbers, the line ends at -780, which is the very top of the view.
            canvas.drawLine(0, 0, 0, -mHeight + mBottomTextSpace, mBorderLinePaint);
        }
    }

    /**
     * The average stored here only affects how the axis is drawn; every argument is passed on to
     * the child.
     */
    public void setDatas(List<List<Double>> list,List<String> listData, boolean isAnimation, float average, double max,List<String> colors) {
        this.maxData = max;
        this.averageData = average;
        barChartView.setDatas(list,listData, isAnimation, average, max,colors);
    }

    public void setChangeColor(int[] mProgressColors) {
        // The colour array goes to the child unchanged.
        barChartView.setChangeColors(mProgressColors);
    }

    public void setDragInerfaces(DragInerfaces lIntefrace) {
        // Drag callbacks are handled by the child chart.
        barChartView.setDragInerfaces(lIntefrace);
    }

    public void addEndMoreData(List<List<Double>> listData,List<String> strings) {
        // Extra data is appended in the child; the axis here is unchanged.
        barChartView.addEndMoreData(listData,strings);
    }
}
