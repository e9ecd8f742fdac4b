/*
 * Shows a swipeable series of full-screen guide images, one per drawable id in
 * ConstantTool.c_guide_drawableids, with a row of dots and a cursor image that slides under the
 * current page. Page changes flow from the ViewPager listener into moveCursor, which animates the
 * cursor from the previous index to the new one, using the cursor width measured before drawing as
 * the step. The start button appears only on the last page; tapping it clears the first-run flag,
 * opens the login screen and closes this one. The network callbacks are empty because this
 * screen's code sends no requests.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.ui.adapter.SysGuideAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sys_guide)
public class SysGuideActivity extends BaseActivity {
    @ViewInject(R.id.btn)
    private Button btn; /*点击开始体验*/

    @ViewInject(R.id.llDotContainer)
    private LinearLayout llDotContainer;

    @ViewInject(R.id.ivDotCursor)
    private ImageView ivDotCursor;

    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;

    /**
     * Guide pages handed to SysGuideAdapter, in the same order as ids.
     */
    private List<ImageView> mList;

    // viewpager切换时游标移动需要
    private int offset; // 图片偏移量
    /**
     * Page the cursor currently sits under; moveCursor animates from here and then updates it.
     */
    private int index; // 最后图片索引
    private TranslateAnimation translateAnimation;
    private static final int[] ids = ConstantTool.c_guide_drawableids;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {

        index = 0;
        offset = 0;
        // One dot and one page are created per drawable id, so the dot count equals the page
        // count.
        mList = new ArrayList<ImageView>();
        for (int i = 0; i < ids.length; i++) {
            // 添加小点
            llDotContainer.addView(creatImageView());
            // 添加引导页
            mList.add(creatImageView(ids[i]));
        }
        // Cursor width is read before each draw because it is zero until layout; it is used as the
        // step per page, and returning true lets the draw go ahead.
        ivDotCursor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                offset = ivDotCursor.getWidth();
                return true;
            }
        });

        viewpager.setAdapter(new SysGuideAdapter(mList));
        viewpager.clearAnimation();
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The start button shows only on the last page; with 4 ids it appears at position
                // 3 and hides again on swiping back.
                if (position == ids.length - 1) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }
                moveCursor(position % ids.length);
                super.onPageSelected(position);
            }
        });
    }

    @Override
    public void onSuccess(String requestUrl, int httpCode, String success, String responseMessage, JSONObject jsonObject) {

    }

    @Override
    public void onFailure(String requestUrl, HttpException e, String s) {

    }

    @Override
    public void dataDeal(int requestCode, JSONObject json) {

    }

    @Event({R.id.btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                if (CommonUtil.isFastDoubleClick()){
                    return;
                }
                // Clears the isfirst flag before moving to login; finish() removes the guide from
                // the back stack.
                SharedPreferencesUtil.saveBoolean(this,"isfirst",false);
                startActivity(new Intent(this,SysLoginActivity.class));
                finish();
                break;
            default:
                break;
    }
    }


    private void moveCursor(int toPosition) {
        // Animates from the old dot's x offset to the new one: with a 30 px cursor moving from
        // page 1 to 3, it slides from 30 to 90 px.
        translateAnimation = new TranslateAnimation(offset * index, offset
                * toPosition, 0, 0);
        translateAnimation.setDuration(200);
        // Fill-after keeps the cursor drawn at the end position, since the view itself is never
        // moved.
        translateAnimation.setFillAfter(true);
        ivDotCursor.startAnimation(translateAnimation);
        // Recording the new index makes the next animation start where this one ended.
        index = toPosition;
    }

    /** 创建图片 **/
    private ImageView creatImageView(int d) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(d);
        // Fills the pager page, and FIT_XY stretches the image to it regardless of aspect ratio.
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    /** 创建小点 **/
    private ImageView creatImageView() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.img_guide_dot_unselected);
        // Weight 1 gives each dot an equal share of the container width.
        iv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return iv;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last cursor animation, if one was ever started, when the screen goes away.
        if (translateAnimation != null) {
            translateAnimation.cancel();
            translateAnimation = null;
        }
    }
}
