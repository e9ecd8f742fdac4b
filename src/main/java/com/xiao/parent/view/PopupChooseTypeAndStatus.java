/*
 * Offers two groups of tag chips, types and statuses, in a full-width popup, and hands the picked
 * ids back as comma-joined strings. Each group can be single- or multi-choice, set at
 * construction. setData fills the shared lists the adapters draw from, and chip taps flip isCheck
 * flags in those lists. The confirm button reads the flags, builds the result strings, closes the
 * window and calls the callback. setTitle and setData rely on views that the constructor creates.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.IdMsgModel;
import com.xiao.parent.ui.bean.StatusListModel;
import com.xiao.parent.widget.MyPopUpWindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PopupChooseTypeAndStatus {
    private Context context;
    private MyPopUpWindow popupWindow;
    private TagFlowLayout mFlowLayoutFirst, mFlowLayoutSecond;
    private TagAdapter mAdapterFirst, mAdapterSecond;
    private LayoutInflater mInflater;
    private PopupCommonMultipleChooseCallBack callback;
    private List<IdMsgModel> mListType;
    private List<StatusListModel> mListStatus;
    /**
     * Selected type ids, comma-separated in multi-choice mode; rebuilt on each confirm and empty
     * when nothing is checked.
     */
    private String mChooseType;
    /**
     * Display names of the selected types, in the same order as mChooseType.
     */
    private String mChooseTypeNames;
    /**
     * Selected status codes, built and trimmed the same way as the type ids.
     */
    private String mChooseStatus;
    private boolean isHaveLink = true;
    private boolean isMultiType = true;
    private boolean isMultiStatus = true;
    private TextView btnOk;
    private TextView tvTitleFirst, tvTitleSecond;

    public PopupChooseTypeAndStatus(Context context, boolean isHaveLink, boolean isMultiType, boolean isMultiStatus) {
        this.context = context;
        this.isHaveLink = isHaveLink;
        this.isMultiStatus = isMultiStatus;
        this.isMultiType = isMultiType;
        mListStatus = new ArrayList<>();
        mListType = new ArrayList<>();
        mChooseStatus="";
        mChooseType="";
        // Set before initPopupWindow because both chip adapters inflate their views through it.
        mInflater = LayoutInflater.from(context);
        initPopupWindow();
    }

    public void initPopupWindow() {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.pop_choose_type_and_status, null);
        popupWindow = new MyPopUpWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        btnOk= (TextView) layoutView.findViewById(R.id.tv_sel_ok);

        tvTitleFirst = (TextView) layoutView.findViewById(R.id.tvTitleFirst);
        mFlowLayoutFirst = (TagFlowLayout) layoutView.findViewById(R.id.flowLayoutFirst);
        // Draws a type chip from its isCheck flag: blue with white text when checked, grey with
        // dark text otherwise. Redrawing after a flag change is therefore enough to show the
        // selection.
        mAdapterFirst = new TagAdapter<IdMsgModel>(mListType) {
            @Override
            public View getView(FlowLayout parent, int position, IdMsgModel bean) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_popup_item_choose, mFlowLayoutFirst, false);
                tv.setText(bean.getMsg());
                if (!bean.isCheck()) {
                    tv.setBackgroundResource(R.drawable.bg_shape_f2f2f2_15dp);
                    tv.setTextColor(context.getResources().getColor(R.color.color_thin_black1));
                } else {
                    tv.setBackgroundResource(R.drawable.bg_shape_258df4_15dp);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                }
                return tv;
            }
        };
        mFlowLayoutFirst.setAdapter(mAdapterFirst);
        mFlowLayoutFirst.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // In single-choice mode every flag is cleared first and the tapped one is then
                // flipped. A tap on the already checked chip therefore leaves it checked: it goes
                // to false, then toggles back to true.
                if (!isMultiType) {
                    setOtherIsFalse();
                }
                mListType.get(position).setCheck(!mListType.get(position).isCheck());
                // Chip state lives only in the model flags, so the layout is redrawn from them.
                mAdapterFirst.notifyDataChanged();
                return true;
            }
        });

        tvTitleSecond = (TextView) layoutView.findViewById(R.id.tvTitleSecond);
        mFlowLayoutSecond = (TagFlowLayout) layoutView.findViewById(R.id.flowLayoutSecond);
        mAdapterSecond = new TagAdapter<StatusListModel>(mListStatus) {
            @Override
            public View getView(FlowLayout parent, int position, StatusListModel bean) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_popup_item_choose, mFlowLayoutSecond, false);
                tv.setText(bean.getStatusName());
                if (!bean.isCheck()) {
                    tv.setBackgroundResource(R.drawable.bg_shape_f2f2f2_15dp);
                    tv.setTextColor(context.getResources().getColor(R.color.color_thin_black1));
                } else {
                    tv.setBackgroundResource(R.drawable.bg_shape_258df4_15dp);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                }
                return tv;
            }
        };
        mFlowLayoutSecond.setAdapter(mAdapterSecond);
        mFlowLayoutSecond.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Same single-choice handling as the type group, done inline instead of through a
                // helper.
                if (!isMultiStatus) {
                    for (int i = 0; i < mListStatus.size(); i++) {
                        mListStatus.get(i).setCheck(false);
                    }
                }
                mListStatus.get(position).setCheck(!mListStatus.get(position).isCheck());
                mAdapterSecond.notifyDataChanged();
                return true;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects codes of checked statuses in list order. In multi mode each code is
                // followed by a comma, so codes 2 and 4 give "2,4,", which is trimmed to "2,4"
                // further down.
                StringBuilder status = new StringBuilder();
                for (int i = 0; i < mListStatus.size(); i++) {
                    if (mListStatus.get(i).isCheck()) {
                        if (isMultiStatus) {
                            status.append(mListStatus.get(i).getStatusCode()).append(",");
                        } else {
                            status.append(mListStatus.get(i).getStatusCode());
                        }
                    }
                }
                if (status.length()>0){
                    mChooseStatus=status.toString();
                }else{
                    mChooseStatus="";
                }
                StringBuilder type = new StringBuilder();
                // types collects display names alongside the ids, so both strings list the same
                // items in the same order.
                StringBuilder types = new StringBuilder();
                for (int i = 0; i < mListType.size(); i++) {
                    if (mListType.get(i).isCheck()) {
                        if (isMultiType) {
                            type.append(mListType.get(i).getId()).append(",");
                            types.append(mListType.get(i).getMsg()).append(",");
                        } else {
                            type.append(mListType.get(i).getId());
                            types.append(mListType.get(i).getMsg());
                        }
                    }
                }
                if (type.length()>0){
                    mChooseType=type.toString();
                    mChooseTypeNames=types.toString();
                }else{
                    mChooseType="";
                    mChooseTypeNames="";
                }

                // Both type strings are trimmed together, which holds because ids and names gain
                // their commas in the same branch.
                if (mChooseType.endsWith(",")){
                    mChooseType=mChooseType.substring(0,mChooseType.length()-1);
                    mChooseTypeNames=mChooseTypeNames.substring(0,mChooseTypeNames.length()-1);
                }
                if (mChooseStatus.endsWith(",")){
                    mChooseStatus=mChooseStatus.substring(0,mChooseStatus.length()-1);
                }

                // Without a callback the button does nothing and the popup stays open. With one,
                // the window closes before the callback receives the results.
                if (callback != null) {
                    dismiss();
                    callback.windowCall(mChooseType,mChooseTypeNames,mChooseStatus);
                }
            }
        });

    }

    /**
     * Used for single-choice type taps to clear every type before the tapped one is toggled.
     */
    private void setOtherIsFalse() {
        for (int i = 0; i < mListType.size(); i++) {
            mListType.get(i).setCheck(false);
        }
    }

    /**
     * Only valid after construction, since the title views are found in initPopupWindow.
     */
    public void setTitle(String titleFirst, String titleSecond) {
        tvTitleFirst.setText(titleFirst);
        tvTitleSecond.setText(titleSecond);
    }

    /**
     * Replaces the type chips with the given items and keeps their isCheck flags as the starting
     * selection. A null status list hides the second title and group and leaves the earlier status
     * items in place; otherwise the status items are replaced and shown. Both adapters are then
     * redrawn.
     */
    public void setData(List<IdMsgModel> mListTypes, List<StatusListModel> list) {
        this.mListType.clear();
        this.mListType.addAll(mListTypes);
        if (list != null) {
            tvTitleSecond.setVisibility(View.VISIBLE);
            mFlowLayoutSecond.setVisibility(View.VISIBLE);
            this.mListStatus.clear();
            this.mListStatus.addAll(list);
        } else {
            tvTitleSecond.setVisibility(View.GONE);
            mFlowLayoutSecond.setVisibility(View.GONE);
        }
        mAdapterFirst.notifyDataChanged();
        mAdapterSecond.notifyDataChanged();
    }


    public void dismiss() {
        popupWindow.dismiss();
    }

    public MyPopUpWindow getPopWindow() {
        return popupWindow;
    }

    /**
     * Receives the type ids, the type names and the status codes, each comma-joined in multi mode
     * and empty when nothing was checked.
     */
    public interface PopupCommonMultipleChooseCallBack {
        void windowCall(String chooseType, String chooseTypes,String chooseStatus);
    }

    public void setPopupWindowCallback(PopupCommonMultipleChooseCallBack callback) {
        this.callback = callback;
    }
}
