/*
 * setList copies at most nine addresses, rebuilds the children from cached ImageViews and starts
 * each picture loading. onMeasure then picks columns and cellSize from the count, and onLayout
 * places children using those two fields, so layout depends on the measure pass run before it. The
 * width is split into thirds: one picture spans two thirds plus a gap, four use two columns of
 * thirds, and other counts fill rows of three.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiao.parent.R;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of up to nine square pictures of a dynamic: one picture large, four in 2x2, otherwise three per row.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int GAP_DP = 4;

    /**
     * The pictures being shown; its size, not the child count, drives measurement.
     */
    private final List<String> list = new ArrayList<>();
    /**
     * Cache of cells by index that only grows, so the cell for index i keeps its click listener
     * reporting position i.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int gap;
    private int columns;
    private int cellSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp rounded to whole pixels; for example, at density 2.0 the gap is 8 px.
        gap = (int) (GAP_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows these pictures (only the first nine). Each entry is a local file path, a server path
     * or a full address.
     */
    public void setList(List<String> urls) {
        list.clear();
        if (urls != null) {
            // Entries past the ninth are dropped, and a null list leaves the grid empty with zero
            // height.
            for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
                list.add(urls.get(i));
            }
        }
        // Children are removed before re-adding, so the first list.size() cached views become the
        // children in order.
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = getImageView(i);
            addView(imageView);
            loadImage(list.get(i), imageView);
        }
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Cells are kept and reused between setList calls, as rows of a list are recycled.
     */
    private ImageView getImageView(final int position) {
        if (position < imageViews.size()) {
            return imageViews.get(position);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFEEEEEE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        imageViews.add(imageView);
        return imageView;
    }

    /**
     * A path to a file on this device is loaded from the file; anything else from the picture
     * server.
     */
    private void loadImage(String url, ImageView imageView) {
        // A string with no scheme that names an existing file counts as local. An empty or null
        // string goes to the server loader.
        if (!TextUtils.isEmpty(url) && !url.contains("://") && new File(url).isFile()) {
            ImageLoaderUtil.newInstance().loadFile(url, imageView, R.drawable.img_default);
        } else {
            ImageLoaderUtil.newInstance().normalLoadImageForOss(url, imageView, R.drawable.img_default);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the parent gives no usable width, such as an UNSPECIFIED spec, the screen width is
        // assumed.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int count = list.size();
        int height = 0;
        if (count > 0) {
            int available = width - getPaddingLeft() - getPaddingRight();
            // Example: 320 px available and an 8 px gap give third = (320-16)/3 = 101, so a single
            // picture is 101*2+8 = 210 px square.
            int third = (available - 2 * gap) / 3;
            int rows;
            if (count == 1) {
                columns = 1;
                cellSize = third * 2 + gap;
                rows = 1;
            } else if (count == 4) {
                columns = 2;
                cellSize = third;
                rows = 2;
            } else {
                columns = 3;
                cellSize = third;
                // Rounds up: 5 pictures give (5+2)/3 = 2 rows, and 7 give 3.
                rows = (count + 2) / 3;
            }
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // Two rows of 101 px with an 8 px gap give 2*101+8 = 210 px, plus padding.
            height = rows * cellSize + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cellSize + gap);
            int top = getPaddingTop() + row * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    /**
     * Tap on a picture; position is its index in the list given to setList.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
