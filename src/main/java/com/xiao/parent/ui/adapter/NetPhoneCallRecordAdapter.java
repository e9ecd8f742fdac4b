/*
 * Binds one row per call record: avatar, name, call time, a bracketed call kind from voipType, and
 * an icon and colours for the call. The icon and colours come from the pair callType and
 * callRelation; if either value is missing the icon is hidden and the gray defaults stay. Views
 * are recycled through an xUtils-injected holder, so the name colour is reset on every bind. The
 * detail icon passes the row position to the OnClickCallDetail callback given to the constructor,
 * which must be non-null by the time a row is tapped.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.NetPhoneCallRecordBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机通话记录列表adapter
 */
public class NetPhoneCallRecordAdapter extends MyBaseAdapter {
    private List<NetPhoneCallRecordBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Called with the row position when a row's detail icon is tapped.
     */
    private OnClickCallDetail onClickCallDetail;

    public NetPhoneCallRecordAdapter(Context context, List<NetPhoneCallRecordBean> list, OnClickCallDetail onClickCallDetail) {
        super(context, list);
        this.context = context;
        this.list = list;
        this.onClickCallDetail = onClickCallDetail;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_net_phone_call_recourd, parent, false);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NetPhoneCallRecordBean bean = list.get(position);
        if(bean!=null) {
            // Without a head URL the default single-contact image is set directly, so a recycled
            // row does not keep another person's avatar.
            if (!TextUtils.isEmpty(bean.getHeadUrl())) {
                ImageLoaderUtil.newInstance().normalDisplayCorner(bean.getHeadUrl(), holder.ivIcon, R.drawable.img_hx_icon_single);
            } else {
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.img_hx_icon_single));
            }
            CommonUtil.setTvContent(holder.tvName,bean.getName());
            CommonUtil.setTvContent(holder.tvCallTime,bean.getCallTime());
            // voipType "0" labels the call "[网络电话]" and "1" labels it "[普通电话]"; an empty value
            // clears the label.
            if(!TextUtils.isEmpty(bean.getVoipType())){
                String voipType=bean.getVoipType();
                if(voipType.equals("0")) {

                    holder.tvCallType.setText("[网络电话]");
                }
                else if(voipType.equals("1")){
                    holder.tvCallType.setText("[普通电话]");
                }
            }else{
                holder.tvCallType.setText("");
            }




            // Gray unless a failed call below turns it red.
            int stateColor=Color.parseColor("#999999");
            String callType=bean.getCallType();
            String callRelation=bean.getCallRelation();
            Drawable flagDrawable = null;
            // Reset to dark gray on every bind, because failed calls below turn the name red and
            // rows are recycled.
            holder.tvName.setTextColor(Color.parseColor("#333333"));
            // With either value empty the flag is INVISIBLE rather than GONE, so it still takes
            // its space and the row layout does not shift.
            if(TextUtils.isEmpty(callType)||TextUtils.isEmpty(callRelation)){
                holder.ivFlag.setVisibility(View.INVISIBLE);
            }else {//0:主动呼叫；1：来电。0：失败；1:成功
                holder.ivFlag.setVisibility(View.VISIBLE);
                // In the code, callType "0" gives the red failed styling for both callRelation
                // values, with an outgoing or incoming failure icon; callType "1" with
                // callRelation "0" or "1" stays gray with the plain outgoing or incoming icon. Any
                // other pair leaves flagDrawable null.
                if("0".equals(callType)&&"0".equals(callRelation)){ //0暗红未接通
                    stateColor=Color.parseColor("#fc3e39");
                    holder.tvName.setTextColor(Color.parseColor("#fc3e39"));
                    flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_out_failure);
                }else if("0".equals(callType)&&"1".equals(callRelation)){//来电未接通
                    stateColor=Color.parseColor("#fc3e39");
                    holder.tvName.setTextColor(Color.parseColor("#fc3e39"));
                    flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_in_failure);
                }else if("1".equals(callType)&&"0".equals(callRelation)){
                    flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_out);
                }else if("1".equals(callType)){
                    if("1".equals(callRelation)) {//正常显示来电
                        flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_in);
                    }
                }
            }
            // Time and kind text always share stateColor, so they are red exactly when the name is
            // red.
            holder.tvCallTime.setTextColor(stateColor);
            holder.tvCallType.setTextColor(stateColor);

            // Replaced only when a known pair matched; otherwise the image view keeps its current
            // drawable.
            if(flagDrawable!=null)
                holder.ivFlag.setImageDrawable(flagDrawable);

            // A fresh listener per bind captures this row's position.
            holder.ivDetailInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallDetail.clickDetail(position);
                }
            });
        }


        return view;
    }

    private static class ViewHolder{
        @ViewInject(R.id.ivIcon)
        ImageView ivIcon;
        @ViewInject(R.id.ivFlag)
        ImageView ivFlag;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvCallTime)
        TextView tvCallTime;
        @ViewInject(R.id.ivDetailInfo)
        ImageView ivDetailInfo;
        @ViewInject(R.id.tvCallType)
        TextView tvCallType;
    }

    /**
     * Implemented by the owner of the list to react to a tap on a row's detail icon; the argument
     * is the row's position in list.
     */
    public interface OnClickCallDetail{
        void clickDetail(int position);
    }
}
