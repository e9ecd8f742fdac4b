/*
 * Pages through a fixed list of image views, with getCount equal to the list size. instantiateItem
 * adds the view at index 0 of the pager and returns the view itself as the page key, which is why
 * isViewFromObject checks identity. No pager state is saved or restored.
 */
package com.xiao.parent.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class SysGuideAdapter extends PagerAdapter {
    private List<ImageView> mList ;
    public SysGuideAdapter(List<ImageView> list){
        mList = list;
    }
    /**
     * Removes the view that instantiateItem added. Positions stay below the list size, so the
     * modulo leaves them unchanged; for example, position 2 of 4 stays 2.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mList.get(position % mList.size()));
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mList.get(position % mList.size()), 0);
        return mList.get(position % mList.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
