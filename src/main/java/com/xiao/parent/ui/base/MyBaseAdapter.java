package com.xiao.parent.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list and grid adapters: keeps the context, an inflater and the data list, and
 * counts and returns rows from that list. Subclasses write getView.
 *
 * @param <T> row type of the list
 * @param <Q> the view the adapter fills, e.g. MyGridView; only named by subclasses
 */
public abstract class MyBaseAdapter<T, Q> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * The caller's list itself, not a copy: changes to it show after notifyDataSetChanged().
     */
    protected List<T> list;

    public MyBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
