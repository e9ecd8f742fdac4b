/*
 * Shows one assessment question as a page, reading it from the static list
 * MoralityQuestionActivity.mList at the index passed in the arguments. Answers go back into that
 * list and, for stars and options, also into the matching child of
 * MoralityQuestionActivity.mListSubmit, found by the question's group and child positions. Option
 * taps toggle checks and rebuild the result string, the star bar writes the star count, and the
 * text box writes the remark. An image pick is started through the host activity with the page
 * index as request code, and the chosen path arrives as an EventBus message carrying that index.
 * The fragment registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.activity.MoralityQuestionActivity;
import com.xiao.parent.ui.adapter.MoralityQuestionOptionAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.CustomMoralityQuestion;
import com.xiao.parent.ui.bean.CustomMoralitySubmitChild;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.bean.MoralityQuestionListDefault;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.StarBar;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_morality_question)
public class MoralityQuestionFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextWatcher{

    @ViewInject(R.id.txtCate)
    private TextView txtCate;
    @ViewInject(R.id.txtIndex)
    private TextView txtIndex;
    @ViewInject(R.id.txtAllCount)
    private TextView txtAllCount;
    @ViewInject(R.id.txtAsk)
    private TextView txtAsk;
    @ViewInject(R.id.StarBar)
    private StarBar starBar;
    @ViewInject(R.id.tvStarCount)
    private TextView tvStarCount;
    @ViewInject(R.id.listview)
    private MyListView listview;
    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    @ViewInject(R.id.ivPic)
    private ImageView ivPic;
    @ViewInject(R.id.ivDel)
    private ImageView ivDel;

    private int currentPage;
    private MoralityQuestionOptionAdapter mAdapter;

    private ArrayList<String> mSelectPath;
    private int groupPosition = 0,childPosition = 0;

    /**
     * Keeps the page index in the arguments Bundle, which the framework restores with the
     * fragment; onCreate reads it back into currentPage.
     */
    public static MoralityQuestionFragment getInstance(int index) {
        MoralityQuestionFragment fragment = new MoralityQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life so control() can receive image paths; onDestroy
        // undoes this.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // Without arguments currentPage stays 0 and the first question is shown.
            currentPage = getArguments().getInt("index");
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
        etContent.addTextChangedListener(this);
        mSelectPath  = new ArrayList<>();
        // mList must already hold an entry at currentPage, or get throws
        // IndexOutOfBoundsException.
        CustomMoralityQuestion cmb = MoralityQuestionActivity.mList.get(currentPage);
        // These two positions address the CustomMoralitySubmitChild in mListSubmit that the star
        // and option handlers keep in step with mList.
        groupPosition = MoralityQuestionActivity.mList.get(currentPage).getGroupPosition();
        childPosition = MoralityQuestionActivity.mList.get(currentPage).getChildPosition();
        if (cmb != null) {
            txtCate.setText(cmb.getGroupName());
            txtIndex.setText(cmb.getIndex() + "");
            txtAllCount.setText("/" + cmb.getAllCount());
            txtAsk.setText(cmb.getChildQuestionName());
            mAdapter = new MoralityQuestionOptionAdapter(getActivity(),cmb.getOptionList());
            listview.setAdapter(mAdapter);
            starBar.setIntegerMark(true);
            // The total star count comes as a string, so a non-numeric value throws
            // NumberFormatException here.
            starBar.setStarCount(Integer.parseInt(cmb.getAllStatsNum()));
            starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
                @Override
                public void onStarChange(float mark) {
                    // The mark is truncated to int, so 3.0 is stored as "3". Zero stores an empty
                    // string, which MoralitySubmitFragment.checkIsCanSubmit treats as unanswered.
                    if ((int)mark==0){
                        tvStarCount.setText("");
                        MoralityQuestionActivity.mList.get(currentPage).setStatsNum("");
                        MoralityQuestionActivity.mListSubmit.get(groupPosition).getSubmitChild().get(childPosition).setStatsNum("");
                    }else{
                        tvStarCount.setText((int) mark + "");
                        MoralityQuestionActivity.mList.get(currentPage).setStatsNum((int) mark + "");
                        MoralityQuestionActivity.mListSubmit.get(groupPosition).getSubmitChild().get(childPosition).setStatsNum((int) mark + "");
                    }
                }
            });

            // Restores an image chosen earlier. It shows the image, keeps the path as the picker's
            // default selection, shows the delete button and disables ivPic so no second image can
            // be picked until this one is deleted.
            if (!TextUtils.isEmpty(MoralityQuestionActivity.mList.get(currentPage).getUrl())) {
              ImageLoaderUtil.newInstance().loadFile(MoralityQuestionActivity.mList.get(currentPage).getUrl(), ivPic, R.drawable.img_assign_add);
              mSelectPath.add(MoralityQuestionActivity.mList.get(currentPage).getUrl());
              ivDel.setVisibility(View.VISIBLE);
                ivPic.setEnabled(false);
            }
        }


    }

    @Event({R.id.ivPic,R.id.ivDel})
    private void onClick(View view){
        // Rapid repeated taps are ignored.
        if (CommonUtil.isFastDoubleClick()){
            return;
        }
        Intent intent = new Intent();
        switch (view.getId()){
        case R.id.ivPic:
            intent.setClass(getActivity(), MultiImageSelectorActivity.class);
            // whether show camera
            intent.putExtra("show_camera", true);
            // max select image amount
            intent.putExtra("max_select_count", 1);
            // single select mode
            intent.putExtra("select_count_mode", 0);
            // default select images (support array list)
            if (mSelectPath!=null&&mSelectPath.size() > 0) {
                intent.putExtra("default_list", mSelectPath);
            }

            // The activity starts the picker with currentPage as request code, so the index it
            // later reports can be matched against event.index in control().
            getActivity().startActivityForResult(intent, currentPage);
            break;
        case R.id.ivDel:
            if (mSelectPath!=null&&mSelectPath.size()>0){
                mSelectPath.clear();
            }
            // Clearing the url marks the question as having no image, and loading an empty path
            // leaves the placeholder drawable.
            MoralityQuestionActivity.mList.get(currentPage).setUrl("");
            ImageLoaderUtil.newInstance().loadFile("",ivPic,R.drawable.img_assign_add);
            ivDel.setVisibility(View.GONE);
            ivPic.setEnabled(true);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped option's check flag in the shared list. Several options can be checked
        // at once.
        MoralityQuestionActivity.mList.get(currentPage).getOptionList().get(position).setCheck(!MoralityQuestionActivity.mList.get(currentPage).getOptionList().get(position).isCheck());
        StringBuffer buffer = new StringBuffer();
        // Concatenates the option text of every checked option in list order with no separator.
        // For example, checking the third option "C" and then the first option "A" yields "AC". If
        // nothing is checked, the result is the empty string.
        for (MoralityQuestionListDefault.QuestionItems items:MoralityQuestionActivity.mList.get(currentPage).getOptionList()){
            if (items.isCheck()){
                buffer.append(items.getOption());
            }
        }
        // Redraws the rows so the new check state shows.
        mAdapter.notifyDataSetChanged();
        MoralityQuestionActivity.mList.get(currentPage).setResult(buffer.toString());
        MoralityQuestionActivity.mListSubmit.get(groupPosition).getSubmitChild().get(childPosition).setResult(buffer.toString());
    }

    @Override
    public void onSuccess(String url, int requestCode, String resultCode, String message, JSONObject object) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String ex_msg) {

    }

    @Override
    public void dataDeal(int type, JSONObject object) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text with emoji is not saved and the counter is not updated. Only a toast is shown.
        if (CommonUtil.containsEmoji(s.toString().trim())){
            CommonUtil.StartToast(getActivity(), "备注不能含有特殊字符哦");
            return;
        }
        if (MoralityQuestionActivity.mList.get(currentPage)!=null){
            // The remark is written only to mList, untrimmed, which is where the submit page reads
            // it from.
            MoralityQuestionActivity.mList.get(currentPage).setEvaluate(s.toString());
        }
        // The counter shows the raw length, including spaces.
        tvWatcherNum.setText(s.length()+"");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void control(EventMessageBean event) {
        try {
            switch (event.flag) {
            //图片
            case EventBusUtil.FLAG_QUESTION_IMG_URL:
                // Every registered question page receives each event, so only the page whose index
                // matches acts on it.
                if (event.index==currentPage) {
                    ImageLoaderUtil.newInstance().loadFile(event.msg, ivPic, R.drawable.img_assign_add);
                    // The path is appended so that a later pick passes it to the picker as the
                    // default selection.
                    mSelectPath.add(event.msg);
                    ivDel.setVisibility(View.VISIBLE);
                    ivPic.setEnabled(false);
                }
                break;
            default:
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
