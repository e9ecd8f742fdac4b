/*
 * Binds attendance rows for entering and leaving school, one per NewAttendInOutSchHomeBean. Each
 * row has a title, an optional photo, a check time, an in/out label and a status badge whose
 * colors follow the status code. A bean with a non-empty check list gets an expand control.
 * Tapping that control only reports the row position to the CommonClickOneViewListener, and
 * whether the detail list shows depends on the bean's isOpen() flag at bind time. An open row
 * fills its nested list with a fresh inner adapter that draws each check as a timeline entry.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.NewAttendInOutSchHomeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.MyListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewAttendInOutSchHomeAdapter extends MyBaseAdapter {

    private List<NewAttendInOutSchHomeBean> mList;
    private Context context;

    /**
     * Receives the row position when an expand area is tapped. The adapter never changes isOpen()
     * itself, so a row only opens or closes when the bean's flag changes and the row is bound
     * again.
     */
    private CommonClickOneViewListener openListener;

    public NewAttendInOutSchHomeAdapter(Context context, List<NewAttendInOutSchHomeBean> list, CommonClickOneViewListener openListener) {
        super(context, list);
        this.mList = list;
        this.context = context;

        this.openListener = openListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_new_attend_in_out_sch_home, parent, false);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final NewAttendInOutSchHomeBean bean = mList.get(position);
        if (bean != null){

            CommonUtil.setTvContent(viewHolder.tvTitle, bean.getTimeTypeName());

            // A URL that is empty or the literal text "null" hides the photo. Any other URL is
            // loaded with rounded corners through the OSS loader, falling back to default_image.
            if (!TextUtils.isEmpty(bean.getUrl()) && !TextUtils.equals(bean.getUrl(), "null")){
                viewHolder.ivImg.setVisibility(View.VISIBLE);
                ImageLoaderUtil.newInstance().normalDisplayCornerForOss(bean.getUrl(), viewHolder.ivImg, R.drawable.default_image);
                viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picture preview with a one-element array built from
                        // getReceiverUrl(), starting at index 0.
                        CommonUtil.toPreviewPicActivityForOss(context, new String[]{bean.getReceiverUrl()}, 0);
                    }
                });
            }else{
                viewHolder.ivImg.setVisibility(View.GONE);
            }

            CommonUtil.setTvContent(viewHolder.tvStatus, bean.getCheckStatusName());

            String status = bean.getCheckStatus();
            // Status "0" shows only the badge, in the 999999 style, and hides the time/type line,
            // the expand control and the detail list.
            if (TextUtils.equals(status, "0")){
                viewHolder.tvStatus.setVisibility(View.VISIBLE);

                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
                viewHolder.tvStatus.setBackgroundResource(R.drawable.bg_shape_999999_3dp_alpha_0_1);
                viewHolder.lLayoutTimeAndType.setVisibility(View.GONE);
                viewHolder.lLayoutOpen.setVisibility(View.GONE);
                viewHolder.lvDetailTime.setVisibility(View.GONE);

            }else{
                // Every other status shows the time/type line. Each text below is set on every
                // branch, even when empty, so a recycled row never keeps an earlier row's time or
                // direction.
                viewHolder.lLayoutTimeAndType.setVisibility(View.VISIBLE);

                // Check type "1" replaces the time with the teacher make-up label, whatever
                // getCheckTime() holds. Otherwise the time gets the "打卡时间：" prefix, or stays empty
                // when it is missing.
                if (TextUtils.equals(bean.getCheckType(), "1")){ // 教师补卡
                    viewHolder.tvTime.setText("教师补卡");
                }else{
                    if (TextUtils.isEmpty(bean.getCheckTime())){
                        viewHolder.tvTime.setText("");
                    }else{
                        CommonUtil.setTvContent(viewHolder.tvTime, "打卡时间：" + bean.getCheckTime());
                    }
                }

                // Direction "0" shows 进校 and "1" shows 出校. Anything else, including null, clears
                // the label.
                if (TextUtils.equals(bean.getEventDirection(), "0")){
                    viewHolder.tvType.setText("进校");
                }else if (TextUtils.equals(bean.getEventDirection(), "1")){
                    viewHolder.tvType.setText("出校");
                }else{
                    viewHolder.tvType.setText("");
                }

                // Statuses "2" and "5" hide the badge. The rest show it: "1", "3", "4" and "6" use
                // the ff9933 pair, "7" uses fc3d39 and "8" uses 4cdf9c.
                if (TextUtils.equals(status, "2") || TextUtils.equals(status, "5")){
                    viewHolder.tvStatus.setVisibility(View.GONE);

                }else{
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);

                    if (TextUtils.equals(status, "1") || TextUtils.equals(status, "3")
                            || TextUtils.equals(status, "6") || TextUtils.equals(status, "4")){
                        viewHolder.tvStatus.setBackgroundResource(R.drawable.bg_shape_ff9933_3dp_alpha_0_1);
                        viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_ff9933));
                    }else if (TextUtils.equals(status, "7")){
                        viewHolder.tvStatus.setBackgroundResource(R.drawable.bg_shape_fc3d39_3dp_alpha_0_1);
                        viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
                    }else if (TextUtils.equals(status, "8")){
                        viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_4cdf9c));
                        viewHolder.tvStatus.setBackgroundResource(R.drawable.bg_shape_4cdf9c_3dp_alpha_0_1);
                    }
                }
            }

            // This runs after the status branch, so for a status "0" bean with a non-empty check
            // list it makes the expand control visible again. In the end, the check list alone
            // decides whether lLayoutOpen shows.
            final List<NewAttendInOutSchHomeBean.NewAttendInOutSchHomeChildBean> checkList = bean.getCheckList();
            if (checkList == null || checkList.size() <= 0){
                viewHolder.lLayoutOpen.setVisibility(View.GONE);
                viewHolder.lvDetailTime.setVisibility(View.GONE);
            }else{
                viewHolder.lLayoutOpen.setVisibility(View.VISIBLE);

                // position is final, so the click reports the row this view was bound for. Each
                // rebind replaces the listener.
                viewHolder.rLayoutOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openListener.clickView(position);
                    }
                });

                // An open row shows the up arrow and attaches a new detail adapter built from this
                // bean's check list on every bind. A closed row shows the down arrow and hides the
                // list.
                if (bean.isOpen()){
                    viewHolder.ivOpen.setBackgroundResource(R.drawable.ic_arrow_up);
                    viewHolder.lvDetailTime.setVisibility(View.VISIBLE);

                    NewAttendInOutSchHomeOpenListAdapter detailTimeListAdapter = new NewAttendInOutSchHomeOpenListAdapter(context, checkList);
                    viewHolder.lvDetailTime.setAdapter(detailTimeListAdapter);
                    detailTimeListAdapter.notifyDataSetChanged();
                }else{
                    viewHolder.ivOpen.setBackgroundResource(R.drawable.ic_arrow_down);
                    viewHolder.lvDetailTime.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    private static class ViewHolder {

        @ViewInject(R.id.tvTitle)
        TextView tvTitle;
        @ViewInject(R.id.lLayoutTimeAndType)
        LinearLayout lLayoutTimeAndType;
        @ViewInject(R.id.ivImg)
        ImageView ivImg;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvType)
        TextView tvType;
        @ViewInject(R.id.tvStatus)
        TextView tvStatus;
        @ViewInject(R.id.lvDetailTime)
        MyListView lvDetailTime;
        @ViewInject(R.id.lLayoutOpen)
        LinearLayout lLayoutOpen;
        @ViewInject(R.id.ivOpen)
        ImageView ivOpen;
        @ViewInject(R.id.rLayoutOpen)
        RelativeLayout rLayoutOpen;

    }


    /**
     * Draws the checks of one expanded row as a vertical timeline. A new instance is made on each
     * bind of an open row, so its only state is the list it was given.
     */
    private class NewAttendInOutSchHomeOpenListAdapter extends MyBaseAdapter {

        private List<NewAttendInOutSchHomeBean.NewAttendInOutSchHomeChildBean> mList;
        private Context context;

        public NewAttendInOutSchHomeOpenListAdapter(Context context, List<NewAttendInOutSchHomeBean.NewAttendInOutSchHomeChildBean> list) {
            super(context, list);
            this.mList = list;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_new_attend_in_out_sch_home_detail_open, parent, false);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final NewAttendInOutSchHomeBean.NewAttendInOutSchHomeChildBean bean = mList.get(position);
            if (bean != null){

                // Same photo rule as the outer row: an empty or literal "null" URL hides the
                // image, and tapping a shown image previews getReceiverUrl().
                if (!TextUtils.isEmpty(bean.getUrl()) && !TextUtils.equals(bean.getUrl(), "null")){
                    viewHolder.ivImg.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.newInstance().normalDisplayCornerForOss(bean.getUrl(), viewHolder.ivImg, R.drawable.default_image);
                    viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtil.toPreviewPicActivityForOss(context, new String[]{bean.getReceiverUrl()}, 0);
                        }
                    });
                }else{
                    viewHolder.ivImg.setVisibility(View.GONE);
                }

                // Unlike the outer row, the time here is shown without the "打卡时间：" prefix.
                if (TextUtils.equals(bean.getCheckType(), "1")){ // 教师补卡
                    viewHolder.tvTime.setText("教师补卡");
                }else{
                    if (TextUtils.isEmpty(bean.getCheckTime())){
                        viewHolder.tvTime.setText("");
                    }else{
                        CommonUtil.setTvContent(viewHolder.tvTime, bean.getCheckTime());
                    }
                }

                CommonUtil.setTvContent(viewHolder.tvStatus, bean.getCheckStatusName());

                if (TextUtils.equals(bean.getEventDirection(), "0")){
                    viewHolder.tvInOrOut.setText("进校");
                }else if (TextUtils.equals(bean.getEventDirection(), "1")){
                    viewHolder.tvInOrOut.setText("出校");
                }else{
                    viewHolder.tvInOrOut.setText("");
                }

                // The connector lines form the timeline: the first entry hides the line above its
                // dot and the last entry hides the line below. INVISIBLE keeps the space, so the
                // dots stay aligned. With three entries, position 0 shows only the bottom line, 1
                // shows both and 2 shows only the top. A single entry shows neither.
                if (position == 0){
                    viewHolder.lineTop.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.lineTop.setVisibility(View.VISIBLE);
                }
                if (position == mList.size() - 1){
                    viewHolder.lineBottom.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.lineBottom.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        private class ViewHolder {

            @ViewInject(R.id.ivImg)
            ImageView ivImg;
            @ViewInject(R.id.tvTime)
            TextView tvTime;
            @ViewInject(R.id.tvStatus)
            TextView tvStatus;
            @ViewInject(R.id.tvInOrOut)
            TextView tvInOrOut;
            @ViewInject(R.id.lineTop)
            View lineTop;
            @ViewInject(R.id.viewPoint)
            View viewPoint;
            @ViewInject(R.id.lineBottom)
            View lineBottom;

        }
    }
}
