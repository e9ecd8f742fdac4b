/*
 * Draws a radar chart centred in the view, in back-to-front order: the web of rings, then a spoke,
 * icon and label per axis, then the data polygons on top. The vertex texts decide how many axes
 * there are. The icon, colour and maximum lists may be shorter than the texts, and each lookup
 * checks the index first. Every setter replaces its list and redraws.
 */
package gradeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart: one axis per vertex text, a web of rings drawn in the layer colours, an icon and
 * a text at each vertex, and each RadarData as a filled polygon whose point on axis i lies at
 * value / maxValues[i] of the radius.
 */
public class RadarView extends View {

    /**
     * Ring k is drawn at k/RINGS of the radius, so with 4 rings they sit at 25, 50, 75 and 100
     * percent.
     */
    private static final int RINGS = 4;

    private final List<RadarData> mDataList = new ArrayList<RadarData>();
    private List<Integer> mLayerColor = new ArrayList<Integer>();
    private List<String> mVertexText = new ArrayList<String>();
    private List<Integer> mVertexIconResid = new ArrayList<Integer>();
    /**
     * A missing entry, or one at zero or below, makes maxValue fall back to the data.
     */
    private List<Float> mMaxValues = new ArrayList<Float>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp2px(1));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mDataPaint.setStrokeWidth(dp2px(2));
    }

    public void setLayerColor(List<Integer> layerColor) {
        mLayerColor = layerColor;
        invalidate();
    }

    public void setVertexText(List<String> vertexText) {
        mVertexText = vertexText;
        invalidate();
    }

    public void setVertexIconResid(List<Integer> vertexIconResid) {
        mVertexIconResid = vertexIconResid;
        invalidate();
    }

    public void setMaxValues(List<Float> maxValues) {
        mMaxValues = maxValues;
        invalidate();
    }

    public void addData(RadarData data) {
        mDataList.add(data);
        invalidate();
    }

    public void clearRadarData() {
        mDataList.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mVertexText.size();
        // A polygon needs at least three axes; with fewer the view stays blank, data included.
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float icon = dp2px(16);
        // Leaves room outside the web for the icon and the text. For a 300 x 400 px view at
        // density 1 with 11 px text: min(150, 200) - 24 - 22 = 104.
        float radius = Math.min(cx, cy) - icon * 1.5f - mTextPaint.getTextSize() * 2;
        for (int ring = 1; ring <= RINGS; ring++) {
            // Colours repeat when there are fewer colours than rings: with two colours, ring 3
            // takes the first again.
            mLinePaint.setColor(mLayerColor.isEmpty() ? Color.LTGRAY : mLayerColor.get((ring - 1) % mLayerColor.size()));
            canvas.drawPath(polygon(cx, cy, radius * ring / RINGS, null, count), mLinePaint);
        }
        for (int i = 0; i < count; i++) {
            float x = pointX(cx, radius, i, count);
            float y = pointY(cy, radius, i, count);
            canvas.drawLine(cx, cy, x, y, mLinePaint);
            // the icon just outside the vertex, the text centred further out on the same axis
            float ix = pointX(cx, radius + icon * 0.75f, i, count);
            float iy = pointY(cy, radius + icon * 0.75f, i, count);
            // A shorter icon list leaves the later vertices without an icon.
            if (i < mVertexIconResid.size()) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mVertexIconResid.get(i));
                // decodeResource gives null for a resource it cannot decode, and nothing is drawn
                // in that case.
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, new RectF(ix - icon / 2, iy - icon / 2, ix + icon / 2, iy + icon / 2), null);
                }
            }
            String text = mVertexText.get(i);
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), bounds);
            // The text's centre lies further out by its own height; the baseline is moved down by
            // half the height so the text centres on that point.
            float tx = pointX(cx, radius + icon * 1.5f + bounds.height(), i, count);
            float ty = pointY(cy, radius + icon * 1.5f + bounds.height(), i, count);
            canvas.drawText(text, tx - bounds.width() / 2f, ty + bounds.height() / 2f, mTextPaint);
        }
        for (RadarData data : mDataList) {
            // A data set with fewer values than axes draws over its first values only and closes
            // back to the first point; extra values are ignored.
            Path path = polygon(cx, cy, radius, data.getValues(), Math.min(count, data.getValues().size()));
            mDataPaint.setColor(data.getColor());
            mDataPaint.setStyle(Paint.Style.FILL);
            // setAlpha after setColor overrides the colour's own alpha: a quarter-opaque fill,
            // then an opaque outline in the same hue.
            mDataPaint.setAlpha(0x40);
            canvas.drawPath(path, mDataPaint);
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setAlpha(0xFF);
            canvas.drawPath(path, mDataPaint);
        }
    }

    /** The closed polygon over the first points of the axes; values null means the full radius. */
    private Path polygon(float cx, float cy, float radius, List<Float> values, int points) {
        Path path = new Path();
        // Angles always divide by the axis count rather than by points, so a short data set keeps
        // each point on its own axis.
        int count = mVertexText.size();
        for (int i = 0; i < points; i++) {
            // Values above the maximum are capped at the rim: with max 100, a value of 150 lands
            // on the rim and 50 lands halfway.
            float r = values == null ? radius : radius * Math.min(1f, values.get(i) / maxValue(i));
            float x = pointX(cx, r, i, count);
            float y = pointY(cy, r, i, count);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    /** The axis' full value; without one, the largest value drawn on it. */
    private float maxValue(int i) {
        if (i < mMaxValues.size() && mMaxValues.get(i) > 0) {
            return mMaxValues.get(i);
        }
        // Starts at 1, so an axis with no values, or only values of 1 or less, is divided by 1 and
        // never by 0.
        float max = 1f;
        for (RadarData data : mDataList) {
            if (i < data.getValues().size()) {
                max = Math.max(max, data.getValues().get(i));
            }
        }
        return max;
    }

    private static float pointX(float cx, float r, int i, int count) {
        // Axis 0 points straight up and the others follow clockwise; with four axes, axis 1 has
        // sin 90° = 1 and lies to the right.
        return (float) (cx + r * Math.sin(2 * Math.PI * i / count));
    }

    private static float pointY(float cy, float r, int i, int count) {
        // Minus because screen y grows downwards.
        return (float) (cy - r * Math.cos(2 * Math.PI * i / count));
    }

    private float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
