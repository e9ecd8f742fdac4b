/*
 * Lists CommonTypeBean entries as single text rows showing each entry's name.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CommonTypeBean;

import java.util.List;

public class CommonTypeAdapter extends MyBaseAdapter {
    private List<CommonTypeBean> list;

    public CommonTypeAdapter(Context context, List<CommonTypeBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.item_text_class, null);
        TextView tvClass = (TextView) v.findViewById(R.id.tvClass);
        tvClass.setText(list.get(i).name);
        return v;
    }
}
