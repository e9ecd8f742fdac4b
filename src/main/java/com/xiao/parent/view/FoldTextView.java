package com.xiao.parent.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that folds a long text to its first lines; switchLen unfolds or folds it again.
 */
public class FoldTextView extends TextView {

    public interface FoldTextViewInterface {
        void isHalfBakedTv(boolean isHalfBaked);
    }

    private static final int FOLD_LINES = 3;
    private FoldTextViewInterface foldTextViewInterface;
    private boolean folded = true;
    /** The current text still has to be measured against the fold. */
    private boolean measurePending;

    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLD_LINES);
    }

    public void setFoldTextViewInterface(FoldTextViewInterface foldTextViewInterface) {
        this.foldTextViewInterface = foldTextViewInterface;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // a new text starts folded and is measured at the next layout
        folded = true;
        setMaxLines(FOLD_LINES);
        measurePending = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!measurePending || width <= 0) {
            return;
        }
        measurePending = false;
        int lines = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false).getLineCount();
        if (lines > FOLD_LINES && foldTextViewInterface != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    foldTextViewInterface.isHalfBakedTv(true);
                }
            });
        }
    }

    /** Unfolds a folded text, or folds an unfolded one. */
    public void switchLen() {
        folded = !folded;
        setMaxLines(folded ? FOLD_LINES : Integer.MAX_VALUE);
    }
}
