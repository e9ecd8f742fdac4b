/*
 * Binds circle information items to rows that show a type badge, a title, a message and a flag
 * icon. Type "0" or "1" picks a label string and a matching background shape. Status "0" hides the
 * flag and status "1" shows it. Rows are reused through a holder kept in the view tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CircleDynamicBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CircleInfoAdapter extends MyBaseAdapter {

    private Context context;
    private List<CircleDynamicBean._CircleInformation> mList;

    public CircleInfoAdapter(Context context, List<CircleDynamicBean._CircleInformation> list) {
        super(context, list);
        this.mList = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_circle_information, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CircleDynamicBean._CircleInformation bean = mList.get(position);
        String type = bean.type;
        if (!TextUtils.isEmpty(type)) {
            // -1 means no known type matched. Both ids are set together, so the badge is updated
            // only when one of the two types is found; for example, type "1" gives the safe label
            // on the safe background.
            int textId = -1;
            int bgId = -1;
            if (type.equals("0")) {
                textId = R.string.lable_information_type_edu;
                bgId = R.drawable.shape_circle_infotype_edu;
            } else if (type.equals("1")) {
                textId = R.string.lable_information_type_safe;
                bgId = R.drawable.shape_circle_infotype_safe;
            }
            if (textId != -1) {
                holder.item_txtType.setText(context.getString(textId));
                holder.item_txtType.setBackgroundResource(bgId);
            }
        }

        holder.item_txtTitle.setText(bean.title);
        holder.item_txtContent.setText(bean.msg);

        // Only the two listed status values change the flag; a null, empty or other status leaves
        // its visibility as it was.
        String status = bean.status;
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("0")) {
                holder.item_icFlag.setVisibility(View.GONE);
            } else if (status.equals("1")) {
                holder.item_icFlag.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_txtType)
        TextView item_txtType;
        @ViewInject(R.id.item_icFlag)
        ImageView item_icFlag;
        @ViewInject(R.id.item_txtTitle)
        TextView item_txtTitle;
        @ViewInject(R.id.item_txtContent)
        TextView item_txtContent;
    }
}
