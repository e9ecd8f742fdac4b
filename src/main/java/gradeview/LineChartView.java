/*
 * Draws up to three numeric series as connected polylines with filled dots on top of a chart frame
 * drawn by FramBase, and puts text labels under the first series. setDatas copies the caller's
 * lists into the base-class mTruelyDrawDatas lists, cut to showNum entries, then asks for a
 * redraw. onDraw lets the base draw first, then drawDataLines gives each point its own horizontal
 * slot of width mBorderLandLength/showNum and scales its value by mBorderVerticalLength/maxData.
 * setShowNum must be called before setDatas, because setDatas reads showNum when it trims.
 */
package gradeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.List;

public class LineChartView extends FramBase {

    /**
     * One paint serves all three dot series; its color and FILL style are set again before every
     * circle, so no setting carries over from one series to the next.
     */
    private Paint mPointPaint;

    /**
     * Dot colors for series one to three; only setPointColor changes them, and they are read at
     * draw time.
     */
    private int defaultPointColor = Color.parseColor("#32C74B");
    private int defaultPointColor2 = Color.parseColor("#258DF4");
    private int defaultPointColor3 = Color.parseColor("#FF8400");

    /**
     * These seed the three line paints in initPaint; setLineColor keeps the fields and the paints
     * in step.
     */
    private int defaultDataLineColor = Color.parseColor("#32C74B");
    private int defaultDataLineColor2 = Color.parseColor("#258DF4");
    private int defaultDataLineColor3 = Color.parseColor("#FF8400");

    /**
     * Every constructor ends here, and the base constructor runs before init, so initPaint can
     * read base-class fields such as mTitleTextSize and mLabelTextSize.
     */
    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        initPaint();
    }

    /**
     * Creates every paint the draw code uses, including the base-class title, border and label
     * paints, so it must run before the first onDraw; each data line is a 1 dp stroke.
     */
    private void initPaint() {
        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setColor(Color.GRAY);
        mTitlePaint.setStyle(Paint.Style.STROKE);
        mTitlePaint.setTextSize(mTitleTextSize);

        mBorderLinePaint = new Paint();
        mBorderLinePaint.setColor(defaultBorderColor);
        mBorderLinePaint.setStyle(Paint.Style.STROKE);
        mBorderLinePaint.setStrokeWidth(dp2px(1));
        mBorderLinePaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(mLabelTextSize);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setTextSize(mLabelTextSize);
        mPointPaint.setStrokeWidth(dp2px(2));

        mDataLinePaint = new Paint();
        mDataLinePaint.setAntiAlias(true);
        mDataLinePaint.setColor(defaultDataLineColor);
        mDataLinePaint.setStyle(Paint.Style.STROKE);
        mDataLinePaint.setStrokeWidth(dp2px(1));

        mDataLinePaint2 = new Paint();
        mDataLinePaint2.setAntiAlias(true);
        mDataLinePaint2.setColor(defaultDataLineColor2);
        mDataLinePaint2.setStyle(Paint.Style.STROKE);
        mDataLinePaint2.setStrokeWidth(dp2px(1));

        mDataLinePaint3 = new Paint();
        mDataLinePaint3.setAntiAlias(true);
        mDataLinePaint3.setColor(defaultDataLineColor3);
        mDataLinePaint3.setStyle(Paint.Style.STROKE);
        mDataLinePaint3.setStrokeWidth(dp2px(1));

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The base draws first, so lines and dots land on top of the frame.
        super.onDraw(canvas);
        drawDataLines(canvas);
    }

    /**
     * 画点和数据连接线
     *
     */
    private void drawDataLines(Canvas canvas) {

        // All three polylines are drawn before any dots, so every dot sits above every line. An
        // empty list leaves its path empty and draws nothing.
        Path mPath = new Path();
        Path mPath2 = new Path();
        Path mPath3 = new Path();

        if(mTruelyDrawDatas.size()>0){
            // With mBorderLandLength 700 and showNum 7 each slot is 100 wide, so point i sits at x
            // = 50 + 100*i; with mBorderVerticalLength 400 and maxData 100 a value of 85 maps to y
            // = 340.
            mPath.moveTo(mBorderLandLength*0.5f/showNum, (float)((mBorderVerticalLength/maxData)*mTruelyDrawDatas.get(0)));
        }
        // The bound is min(showNum, size), and the first lineTo goes to the point moveTo already
        // set.
        for(int i=0;i < (showNum > mTruelyDrawDatas.size()?mTruelyDrawDatas.size():showNum);i++){
            float xPosition = (i+0.5f)*mBorderLandLength/showNum;
            double temp = mBorderVerticalLength/maxData;
            mPath.lineTo(xPosition, (float) (mTruelyDrawDatas.get(i) * temp));

            // Labels are drawn only in the first series' loop. Indices past the end of the
            // description list and null entries are skipped.
            if(i < mTruelyDescription.size() && mTruelyDescription.get(i)!= null) {
                // Each label is centred on its point by subtracting half its measured width; every
                // label shares one y, mPadding plus the measured width of "0".
                canvas.drawText(mTruelyDescription.get(i), xPosition - mTextPaint.measureText(mTruelyDescription.get(i)) / 2, mPadding + mTextPaint.measureText("0"), mTextPaint);
            }
        }
        canvas.drawPath(mPath, mDataLinePaint);

        if(mTruelyDrawDatas2.size()>0){
            // Same slot and scale as the first series, so points with the same index share an x
            // position across series.
            mPath2.moveTo(mBorderLandLength*0.5f/showNum, (float)((mBorderVerticalLength/maxData)*mTruelyDrawDatas2.get(0)));
        }
        for(int i=0;i < (showNum > mTruelyDrawDatas2.size()?mTruelyDrawDatas2.size():showNum);i++){
            float xPosition = (i+0.5f)*mBorderLandLength/showNum;
            double temp = mBorderVerticalLength/maxData;
            mPath2.lineTo(xPosition,(float)(temp * mTruelyDrawDatas2.get(i)));

        }
        canvas.drawPath(mPath2, mDataLinePaint2);

        if(mTruelyDrawDatas3.size()>0){
            mPath3.moveTo(mBorderLandLength*0.5f/showNum, (float)((mBorderVerticalLength/maxData)*mTruelyDrawDatas3.get(0)));
        }
        for(int i=0;i < (showNum > mTruelyDrawDatas3.size()?mTruelyDrawDatas3.size():showNum);i++){
            float xPosition = (i+0.5f)*mBorderLandLength/showNum;
            double temp = mBorderVerticalLength/maxData;
            mPath3.lineTo(xPosition,(float)(temp * mTruelyDrawDatas3.get(i)));

        }
        canvas.drawPath(mPath3,mDataLinePaint3);

        // getPoint uses the same arithmetic as the path loop, so each 3 dp dot is centred on its
        // vertex.
        for (int i =0;i<(showNum > mTruelyDrawDatas.size()?mTruelyDrawDatas.size():showNum);i++){
            PointF p = getPoint(i);
            mPointPaint.setColor(defaultPointColor);
            mPointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p.x,p.y,dp2px(3),mPointPaint);
        }

        for (int i =0;i<(showNum>mTruelyDrawDatas2.size()?mTruelyDrawDatas2.size():showNum);i++){
            PointF p2 = getPoint2(i);
            mPointPaint.setColor(defaultPointColor2);
            mPointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p2.x,p2.y,dp2px(3),mPointPaint);
        }

        for (int i=0;i<(showNum>mTruelyDrawDatas3.size()?mTruelyDrawDatas3.size():showNum);i++){
            PointF p3 = getPoint3(i);
            mPointPaint.setColor(defaultPointColor3);
            mPointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(p3.x,p3.y,dp2px(3),mPointPaint);
        }

    }

    /**
     * i must be below the size of mTruelyDrawDatas; getPoint2 and getPoint3 do the same for the
     * second and third lists.
     */
    private PointF getPoint(int i) {
        float xPosition = (i + 0.5f) * mBorderLandLength / showNum;

        double temp = mBorderVerticalLength / maxData;
        return new PointF(xPosition, (float) (temp * mTruelyDrawDatas.get(i)));
    }

    private PointF getPoint2(int i) {
        float xPosition2 = (i + 0.5f) * mBorderLandLength / showNum;

        double temp = mBorderVerticalLength / maxData;
        return new PointF(xPosition2, (float) (temp * mTruelyDrawDatas2.get(i)));
    }

    private PointF getPoint3(int i) {
        float xPosition3 = (i + 0.5f) * mBorderLandLength / showNum;

        double temp = mBorderVerticalLength / maxData;
        return new PointF(xPosition3, (float) (temp * mTruelyDrawDatas3.get(i)));
    }

    /**
     * Only stores the value, so it shows on the next redraw, for example after setDatas; a zero
     * maxData would divide the y scale by zero.
     */
    public void setMaxData(double max){
        maxData = max;
    }

    /**
     * Nothing is invalidated here, so the new dot colors appear on the next redraw.
     */
    public void setPointColor(int color,int color2, int color3){
        this.defaultPointColor = color;
        this.defaultPointColor2 = color2;
        this.defaultPointColor3 = color3;

    }

    /**
     * Updates the live paints as well as the fields, but also leaves the redraw to a later call.
     */
    public void setLineColor(int color,int color2, int color3){
        this.defaultDataLineColor = color;
        mDataLinePaint.setColor(color);
        this.defaultDataLineColor2 = color2;
        mDataLinePaint2.setColor(color2);
        this.defaultDataLineColor3 = color3;
        mDataLinePaint3.setColor(color3);
    }

    /**
     * All four lists must be non-null. The old draw lists are cleared and the elements copied in,
     * so later changes to the caller's lists are not drawn until setDatas runs again.
     */
    public void setDatas(List<Double> datas,List<Double> datas2,List<Double> datas3, List<String> description){
        this.mDatas  = datas;
        this.mDatas2 = datas2;
        this.mDatas3 = datas3;
        this.mDescription = description;

        mTruelyDrawDatas.clear();
        mTruelyDrawDatas2.clear();
        mTruelyDrawDatas3.clear();
        mTruelyDescription.clear();

        // Only the first list's size decides whether to cut. When it is cut, each other list is
        // cut to showNum or to its own size if shorter (the app passes an empty third series).
        if(showNum>datas.size()){
            // Here the other lists are copied whole however long they are; the draw loops still
            // cap each one at showNum.
            mTruelyDrawDatas.addAll(datas);
            mTruelyDrawDatas2.addAll(datas2);
            mTruelyDrawDatas3.addAll(datas3);
            mTruelyDescription.addAll(description);
        }else{
            // Example: showNum 7, ten values, four in datas2 and ten descriptions keep 7, 4 and 7
            // entries; a negative showNum makes subList throw.
            mTruelyDrawDatas.addAll(datas.subList(0, showNum));
            mTruelyDrawDatas2.addAll(datas2.subList(0, Math.min(showNum, datas2.size())));
            mTruelyDrawDatas3.addAll(datas3.subList(0, Math.min(showNum, datas3.size())));
            mTruelyDescription.addAll(description.subList(0, Math.min(showNum, description.size())));
        }

        // postInvalidate schedules onDraw and may be called off the UI thread.
        postInvalidate();

    }


    /**
     * Only stores the count; trimming happens in setDatas.
     */
    @Override
    public void setShowNum(int num){
        this.showNum = num;
    }

}
