package gradeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Base of the bar charts: the grow animation, which runs scale from 0 to 1 and redraws on every
 * step, and the dp conversion the charts size their strokes with.
 */
public class LBaseView extends View {

    /** Height factor of the bars: 0 draws them flat, 1 at full height. */
    protected float scale = 1f;
    /** Whether a tap replays the grow animation. */
    protected boolean canClickAnimation;
    protected ValueAnimator animator;

    public LBaseView(Context context) {
        this(context, null);
    }

    public LBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    protected float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
