/*
 * Renders a daily health questionnaire, one row per question, numbered from 1. A qsType of "2" is
 * a free-text answer; any other type shows its options in a nested list built with
 * DailyHealthQuestionOptionAdapter. The canInput flag set through setBoolean decides whether
 * answers are editable or only shown. Typed text and option taps are not stored here: they go to
 * the two listeners passed in, and the caller updates the beans. It must call notifyDataSetChanged
 * after setBoolean for visible rows to change.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewAndStringListener;
import com.xiao.parent.api.CommonClickOneViewTwoPosListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.DailyHealthListQuestionBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.view.MyListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DailyHealthListAddAdapter extends MyBaseAdapter {
    private Context context;
    private List<DailyHealthListQuestionBean> mList;
    private CommonClickOneViewAndStringListener editRemarkListener;
    private CommonClickOneViewTwoPosListener clickOptionsListener;
    /**
     * Starts false, so until setBoolean(true) text answers render read-only and option rows render
     * greyed.
     */
    private boolean canInput=false;//默认不能输入

    public DailyHealthListAddAdapter(Context context, List<DailyHealthListQuestionBean> mList,CommonClickOneViewAndStringListener editRemarkListener,CommonClickOneViewTwoPosListener clickOptionsListener) {
        super(context, mList);
        this.mList = mList;
        this.context = context;
        this.editRemarkListener=editRemarkListener;
        this.clickOptionsListener=clickOptionsListener;
    }

    public void setBoolean(boolean flag){
        canInput=flag;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view =layoutInflater.inflate(R.layout.item_daily_health_list_add, viewGroup,false);
            x.view().inject(vh, view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        DailyHealthListQuestionBean questionBean=mList.get(i);
        if(questionBean!=null){
            // Prefixes the 1-based index, e.g. position 0 with name "Fever" shows "1.Fever".
            CommonUtil.setTvContent(vh.tvQuestion,(i+1)+"."+questionBean.getName());

            //0  单选 1  多选  2  问答
            String qsType=questionBean.getQsType();
            if(TextUtils.equals(qsType,"2")){
                vh.tvType.setText("问答");
                vh.listview.setVisibility(View.GONE);
                if(canInput){//能输入
                    vh.etInputContent.setVisibility(View.VISIBLE);
                    vh.tvContent.setVisibility(View.GONE);
                    // A recycled EditText still holds the watcher from the row it showed before,
                    // stored in its tag. Removing it first stops edits from reporting to an old
                    // position, and it stops the setText below from firing that old callback.
                    if(vh.etInputContent.getTag() instanceof TextWatcher){//先避免重复
                        vh.etInputContent.removeTextChangedListener((TextWatcher)vh.etInputContent.getTag());
                    }
                    if(!TextUtils.isEmpty(questionBean.getResult())){
                        vh.etInputContent.setText(questionBean.getResult());
                    }else{
                        // Clearing the text explicitly keeps a recycled row from showing another
                        // question's answer.
                        vh.etInputContent.setText("");
                    }
                    TextWatcher mWatcher=new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every edit reports the whole current text for this question's
                            // position, not the change alone.
                            editRemarkListener.clickView(i,s.toString());
                        }
                    };
                    // The watcher is added only after setText, so filling in the stored answer
                    // does not echo back to the listener.
                    vh.etInputContent.addTextChangedListener(mWatcher);
                    vh.etInputContent.setTag(mWatcher);//记录监听，用于移除

                }else{
                    vh.etInputContent.setVisibility(View.GONE);
                    vh.tvContent.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(questionBean.getResult())){
                        vh.tvContent.setText(questionBean.getResult());
                    }else{
                        vh.tvContent.setText("");
                    }
                }
            }else{
                vh.listview.setVisibility(View.VISIBLE);
                vh.etInputContent.setVisibility(View.GONE);
                vh.tvContent.setVisibility(View.GONE);

                // A new option adapter is built on every bind, carrying the current canInput and
                // qsType, so changing either takes effect on the next bind.
                final DailyHealthQuestionOptionAdapter mAdapter=new DailyHealthQuestionOptionAdapter(context,questionBean.getOptionList(),canInput,qsType);
                vh.listview.setAdapter(mAdapter);
                vh.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The nested list is refreshed only when a listener exists. The listener
                        // is expected to have flipped the check flags by then, because this
                        // adapter only redraws them.
                        if(clickOptionsListener!=null){
                            clickOptionsListener.clickStuFloat(i,position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Any type other than "0" (and not "2", handled above) is labelled multiple
                // choice.
                if(TextUtils.equals(qsType,"0")){//单选
                    vh.tvType.setText("单选");
                }else{
                    vh.tvType.setText("多选");
                }
            }
        }


        return view;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvQuestion)
        private TextView tvQuestion;
        @ViewInject(R.id.listview)
        private MyListView listview;
        @ViewInject(R.id.tvType)
        private TextView tvType;
        @ViewInject(R.id.etInputContent)
        private EditText etInputContent;
        @ViewInject(R.id.tvContent)
        private TextView tvContent;
    }
}
