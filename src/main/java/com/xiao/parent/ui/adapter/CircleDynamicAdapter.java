/*
 * Binds class-circle posts to rows that show the author, time, expandable text, an image grid, and
 * comment, praise and delete controls. Praise and delete clicks are passed to an
 * OnItemClickListener set by the caller. A comment click opens CircleCommentListActivity with the
 * post's data and then notifies the listener as well. The comment control appears only when
 * canEdit is true; refreshCanComment changes that flag and each later getView reads it. Rows are
 * reused through a holder in the view tag, so every click listener is attached again on each bind
 * to capture the row's current position.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.activity.CircleCommentListActivity;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ExpandTextView;
import com.xiao.parent.view.NineGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CircleDynamicAdapter extends MyBaseAdapter {

    private Context context;
    private List<CircleDynamicBean> mList;

    /**
     * Starts false in the constructor, which hides the comment control until
     * refreshCanComment(true) is called. The change shows only in rows bound after the call.
     */
    private boolean canEdit;

    public CircleDynamicAdapter(Context context, List<CircleDynamicBean> list) {
        super(context, list);
        this.mList = list;
        this.context = context;
        this.canEdit = false;
    }

    public void refreshCanComment(boolean canEdit) {
        this.canEdit = canEdit;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_circle_dynamic, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CircleDynamicBean bean = mList.get(position);
        ImageLoaderUtil.newInstance().normalDisplayCornerForOss(bean.headUrl, holder.item_icAvatar, R.drawable.img_default);
        holder.item_txtName.setText(bean.newsTeacherName);
        holder.item_txtTime.setText(bean.createDate);
        holder.item_txtField.setText(bean.msg);

        // The grid shows each image's url, while realList keeps the matching realUrl at the same
        // index. Tapping grid cell i opens the preview at realList[i]; for example, with three
        // images, tapping the second passes index 1.
        if (null != bean.urlList && bean.urlList.size() > 0) {
            List<String> list = new ArrayList<>();
            final String[] realList = new String[bean.urlList.size()];
            for (int i = 0; i < bean.urlList.size(); i++) {
                CircleDynamicBean._DynamicImages urlBean = bean.urlList.get(i);
                list.add(urlBean.url);
                realList[i] = urlBean.realUrl;
            }
            holder.item_nineGrid.setVisibility(View.VISIBLE);
            holder.item_nineGrid.setList(list);
            holder.item_nineGrid.setOnItemClickListener(new NineGridView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    CommonUtil.toPreviewPicActivityForOss(context, realList, position);
                }
            });
        } else {
            // Hiding the grid for a post without images stops a recycled row from showing another
            // post's pictures.
            holder.item_nineGrid.setVisibility(View.GONE);
        }

        Utils.setCommentNum(context, holder.item_txtComment, bean.commentNum);
        Utils.setPraiseNum(context, holder.item_txtPraise, bean.greatNum);

        // "yes" picks the praised icon and "no" the unpraised one; any other value leaves the icon
        // unchanged.
        if (bean.isGiveGreat.equals("yes")) {
            Utils.setDrawable(context, R.drawable.icon_praise_yes, holder.item_txtPraise, 0);
        } else if (bean.isGiveGreat.equals("no")) {
            Utils.setDrawable(context, R.drawable.icon_praise_no, holder.item_txtPraise, 0);
        }

        if (canEdit) {
            holder.item_txtComment.setVisibility(View.VISIBLE);
            holder.item_txtComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleCommentListActivity.class);
                    // The post fields are read from mList at click time, not from the bean bound
                    // here. newsClassId is passed as a string by concatenating it with "".
                    intent.putExtra("newsClassId", "" + mList.get(position).newsClassId);
                    intent.putExtra("commentNum", mList.get(position).commentNum);
                    intent.putExtra("IsGiveGreat", mList.get(position).isGiveGreat);
                    intent.putExtra("praiseNum", mList.get(position).greatNum);
                    intent.putExtra("greatId", mList.get(position).greatId);
                    context.startActivity(intent);
                    // The listener is told only after the activity has started; if no listener is
                    // set, this step is skipped.
                    if (null != itemClickListener) {
                        itemClickListener.onClickComment(position);
                    }
                }
            });
        } else {
            holder.item_txtComment.setVisibility(View.GONE);
        }
        // Praise only reports the position. The adapter itself changes neither the praise count
        // nor the icon here.
        holder.item_txtPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onClickPraise(position);
                }
            }
        });

        // Only the exact value "yes" shows the delete control. The click listener is attached
        // either way, but a GONE view receives no taps.
        if (bean.isCanDel.equals("yes")) {
            holder.itemDel.setVisibility(View.VISIBLE);
        } else {
            holder.itemDel.setVisibility(View.GONE);
        }

        holder.itemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onClickDelete(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Stays null until setItemClickListener is called. Each handler checks for null, so clicks
     * before then do nothing apart from the comment-screen launch.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each callback receives the position of the tapped row, which indexes the list passed to the
     * constructor.
     */
    public interface OnItemClickListener {
        void onClickPraise(int position);

        void onClickComment(int position);

        void onClickDelete(int position);
    }

    private static class ViewHolder {
        @ViewInject(R.id.itemDel)
        TextView itemDel;
        @ViewInject(R.id.item_txtField)
        ExpandTextView item_txtField;
        @ViewInject(R.id.item_icAvatar)
        ImageView item_icAvatar;
        @ViewInject(R.id.item_icFlag)
        ImageView item_icFlag;
        @ViewInject(R.id.item_txtName)
        TextView item_txtName;
        @ViewInject(R.id.item_txtTime)
        TextView item_txtTime;
        @ViewInject(R.id.item_nineGrid)
        NineGridView item_nineGrid;
        @ViewInject(R.id.item_txtPraise)
        TextView item_txtPraise;
        @ViewInject(R.id.item_txtComment)
        TextView item_txtComment;
        @ViewInject(R.id.item_txtShare)
        TextView item_txtShare;
    }
}
