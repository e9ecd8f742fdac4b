/*
 * Shows one evaluation question taken from the serializable "bean" argument and writes the user's
 * answer back into that same bean. getInstance packs the question into the arguments, onCreate
 * reads it back, and initViews, run from onActivityCreated, shows an option list for qsType "0" or
 * "1" and a text field for "2". Each answer change, whether an option tap or an edit, stores
 * bean.result and posts it with the bean's group and child positions through EventBusUtil, so the
 * host can hold the answer outside the fragment. The network callbacks and loadData do nothing
 * here.
 */
package com.xiao.parent.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.TeachEvaQuestionOptionAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 教学评估题目
 */
@ContentView(R.layout.fragment_assess_question)
public class AssessQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher {
    @ViewInject(R.id.txtCate)
    private TextView txtCate;
    @ViewInject(R.id.txtIndex)
    private TextView txtIndex;
    @ViewInject(R.id.txtAsk)
    private TextView txtAsk;
    @ViewInject(R.id.edt)
    private EditText edt;
    @ViewInject(R.id.listview)
    private ListView listview;
    private TeachEvaQuestionOptionAdapter mAdapter;
    private List<TeachEvaluationBean.QuestionOptionBean> mList;
    private TeachEvaluationBean.CustomAssessQuestionBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from null so that a missing arguments bundle leaves no question, and initViews
        // then fills in nothing.
        bean = null;
        if (getArguments() != null) {
            bean = (TeachEvaluationBean.CustomAssessQuestionBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {
        listview.setOnItemClickListener(this);
        edt.addTextChangedListener(this);
        // Both listeners are attached above even when this guard fails; without a bean or a
        // qsType, no text, list or field is set up.
        if (null != bean && !TextUtils.isEmpty(bean.qsType)) {
            txtCate.setText(bean.cate);
            // The split point passed on is the first '/' in index, for example 1 for "3/10"; an
            // index without '/' passes -1.
            Utils.setSpannableString(getActivity(), bean.index, txtIndex, bean.index.indexOf("/"), R.color.color_thin_black1);
            txtAsk.setText(bean.ask);
            String type = bean.qsType;
            if (type.equals("0") || type.equals("1")) {
                edt.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // mList and bean.optionList are the same list object, so the isCheked flags
                // changed in onItemClick also change in the bean.
                mList = bean.optionList;
                mAdapter = new TeachEvaQuestionOptionAdapter(getActivity(), mList);
                listview.setAdapter(mAdapter);
            } else if (type.equals("2")) {
                edt.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                // The text watcher is already attached, so this setText triggers afterTextChanged
                // and posts the stored result once; the next line needs result to be non-null and
                // puts the cursor at its end.
                edt.setText(bean.result);
                edt.setSelection(bean.result.length());
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TeachEvaluationBean.QuestionOptionBean optionBean = mList.get(position);
        String type = bean.qsType;
        // Single choice clears every flag, checks only the tapped option, and makes the result
        // that option's text.
        if (type.equals("0")) {//单选
            for (TeachEvaluationBean.QuestionOptionBean option : mList) {
                option.isCheked = false;
            }
            mList.get(position).isCheked = true;
            bean.result = optionBean.option;
            EventBusUtil.postToAssessQuestionToUpdateResult(bean.groupPosition, bean.childPosition, bean.result);
        } else if (type.equals("1")) {//多选
            // Multiple choice toggles the tapped option, then joins the texts of all checked
            // options in list order with no separator; with options "A", "B", "C" and A and C
            // checked, the result is "AC".
            mList.get(position).isCheked = !optionBean.isCheked;
            StringBuffer sb = new StringBuffer();
            for (TeachEvaluationBean.QuestionOptionBean option : mList) {
                if (option.isCheked) {
                    sb.append(option.option);
                }
            }
            bean.result = sb.toString();
            EventBusUtil.postToAssessQuestionToUpdateResult(bean.groupPosition, bean.childPosition, bean.result);
        }
        // Redraws the list so the check marks follow the flags changed above.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only open questions of type "2" forward typed text, and each edit posts the whole
        // current text, not the change.
        if (null != bean && !TextUtils.isEmpty(bean.qsType)) {
            String type = bean.qsType;
            if (type.equals("2")) {
                bean.result = s.toString();
                EventBusUtil.postToAssessQuestionToUpdateResult(bean.groupPosition, bean.childPosition, bean.result);
            }
        }
    }

    /**
     * Stores the question under the "bean" key that onCreate reads back.
     */
    public static AssessQuestionFragment getInstance(TeachEvaluationBean.CustomAssessQuestionBean bean) {
        AssessQuestionFragment fragment = new AssessQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onSuccess(String url, int op, String msgCode, String message, JSONObject resultObject) {

    }


    @Override
    public void onFailure(String apiCode, HttpException arg0, String arg1) {

    }


    @Override
    public void dataDeal(int op, JSONObject result) {

    }


}
