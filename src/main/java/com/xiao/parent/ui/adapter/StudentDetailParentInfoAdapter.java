/*
 * Lists a student's parents with their relation, name and phone number, and gives each row a call
 * button and a message button. The message button passes the parent's talk id and name to
 * Utils.hxToChat. The call button builds an action sheet of whichever network phone and mobile
 * number are present. Picking the network phone starts NetPhoneCallActivity with the voip number,
 * talk id and name; picking the mobile number dials it through MesssageUtil.call after dashes are
 * stripped.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.activity.NetPhoneCallActivity;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.Parent;
import com.xiao.parent.ui.bean.SimpleModel;
import com.xiao.parent.utils.MesssageUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudentDetailParentInfoAdapter extends MyBaseAdapter {
    private List<Parent> list;
    /**
     * Rebuilt each time a call sheet opens. The sheet's click handlers read this field when
     * tapped, so it holds the entries of the most recently built sheet.
     */
    private List<SimpleModel> mPhoneListForParent;

    public StudentDetailParentInfoAdapter(Context context, List<Parent> list) {
        super(context, list);
        this.list = list;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvRelation)
        TextView tvRelation;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvNumber)
        TextView tvNumber;
        @ViewInject(R.id.llCallPhone)
        LinearLayout llCallPhone;
        @ViewInject(R.id.llSendMsg)
        LinearLayout llSendMsg;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_student_detail_parent_info, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final Parent parent1 = list.get(position);
        // The relation is wrapped in parentheses when present and cleared otherwise, so a recycled
        // row does not keep an earlier parent's relation.
        if (!TextUtils.isEmpty(parent1.getRelation())) {
            viewHolder.tvRelation.setText("(" + parent1.getRelation() + ")");
        } else {
            viewHolder.tvRelation.setText("");
        }
        viewHolder.tvName.setText(parent1.getParentName());
        viewHolder.tvNumber.setText(parent1.getPhone());
        // Listeners are replaced on every bind, so they capture this row's parent rather than the
        // one the recycled view showed last.
        viewHolder.llCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSheetDialog(parent1);
            }
        });
        viewHolder.llSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // talkId is turned into a string by concatenating it with an empty string.
                Utils.hxToChat(context, parent1.getTalkId()+"", parent1.getParentName());
            }
        });
        return view;
    }

    /**
     * 弹出ActionSheet
     */
    private void actionSheetDialog(final Parent parent) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder();
        actionSheetDialog.setTitle("呼叫" + parent.getParentName());
        // Entries are added network phone first, then mobile, and only when non-empty; with
        // neither number the sheet is shown with no items.
        mPhoneListForParent = new ArrayList<>();
        if (!TextUtils.isEmpty(parent.getVoipPhone())) {
            mPhoneListForParent.add(new SimpleModel("网络电话", parent.getVoipPhone()));
        }
        if (!TextUtils.isEmpty(parent.getPhone())) {
            mPhoneListForParent.add(new SimpleModel("手机号码", parent.getPhone()));
        }
        for (SimpleModel simpleModel : mPhoneListForParent) {
            actionSheetDialog.addSheetItem(simpleModel.getName() + "\t" + simpleModel.getValue(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The handler treats which as one higher than the list index. The sheet items
                    // must therefore be added in the same order as mPhoneListForParent.
                    which = which - 1;
                    // The entry is recognised by its name, not its position. With both numbers
                    // present the list is [网络电话, 手机号码], so which 2 becomes index 1 and dials the
                    // mobile number.
                    if (TextUtils.equals(mPhoneListForParent.get(which).getName(), "网络电话")) {
                        Intent i = new Intent(context, NetPhoneCallActivity.class);
                        i.putExtra("calledPhone", parent.getVoipPhone());
                        i.putExtra("relTalkId", parent.getTalkId());
                        i.putExtra("call_name", parent.getParentName());
                        context.startActivity(i);
                    } else {
                        String phoneNumber = mPhoneListForParent.get(which).getValue();
                        // Dashes are removed, so a number stored as 010-1234-5678 is dialled as
                        // 01012345678.
                        if (phoneNumber.contains("-")) {
                            phoneNumber = phoneNumber.replace("-", "");
                        }
                        MesssageUtil.call(context, phoneNumber);
                    }
                }
            });
        }
        actionSheetDialog.show();
    }


}
