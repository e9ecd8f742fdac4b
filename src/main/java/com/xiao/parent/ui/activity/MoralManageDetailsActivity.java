/*
 * Shows the detail rows of one category from data passed in by the caller, and lets the user
 * switch category from a drop-down under the title bar. initViews reads the full category list and
 * the selected key and name from the Intent extras. It builds one checkable title entry per
 * category with initTopTitleData and fills the list through refreshCurrentShowData. Choosing a
 * popup entry updates topTitleId, the title text and the check marks, then calls
 * refreshCurrentShowData again. No network request is made, and the request and confirm callbacks
 * are empty.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.OnClickBlueCheckListener;
import com.xiao.parent.ui.adapter.MoralManageDetailsAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ClassModelBlueCheck;
import com.xiao.parent.ui.bean.MoralHomeAddOrDelData;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.DialogCommonOneBtnForHint;
import com.xiao.parent.view.PopupBlueTvClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_moral_manage_details)
public class MoralManageDetailsActivity extends BaseActivity implements DialogCommonOneBtnForHint.DialogCommonOneBtnForHintConfirmCallback {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    /**
     * lastTopTitleId and lastTopTitlePosition record which entry in mListTopTitle has its check
     * mark, so the next selection can clear it.
     */
    private String lastTopTitleId;//上一次选中的项所在的id
    private int lastTopTitlePosition;//上一次点击的position
    private String topTitleId;//现在点击那一项的id
    private String topTitleName;//现在点击那一项的名称

    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.lvData)
    private ListView lvData;

    //左边标题的弹框
    private PopupBlueTvClass popupBlueCheckTopTitle;
    private List<ClassModelBlueCheck> mListTopTitle;
    /**
     * Full data passed in under "allData"; each element has a typeKey, a name and its detail rows.
     */
    private List<MoralHomeAddOrDelData> mListAllData;

    private MoralManageDetailsAdapter mAdapterShowData;
    /**
     * Rows shown now; the adapter keeps this list instance, which refreshCurrentShowData clears
     * and refills.
     */
    private List<MoralHomeAddOrDelData.DetailsList> mListShowData;

    @ViewInject(R.id.tvText)
    private TextView tvText;//计算规则的文本

    //计算规则的弹框
    private DialogCommonOneBtnForHint dialogRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        lastTopTitlePosition = 0;
        lastTopTitleId = "";
        topTitleName = "";
        topTitleId = "";
        // These extras must be present: initTopTitleData and refreshCurrentShowData iterate over
        // this list, and topTitleId comes from "currentTitleKey".
        mListAllData = (List<MoralHomeAddOrDelData>) getIntent().getSerializableExtra("allData");
        topTitleId = getIntent().getStringExtra("currentTitleKey");
        lastTopTitleId = topTitleId;
        topTitleName = getIntent().getStringExtra("currentTitleName");
        tvTitle.setText(topTitleName);

        mListShowData = new ArrayList<>();
        // Called after topTitleId is read, since it marks the matching entry as checked and
        // records its index.
        mListTopTitle = initTopTitleData();
        mAdapterShowData = new MoralManageDetailsAdapter(this, mListShowData);
        lvData.setAdapter(mAdapterShowData);

        refreshCurrentShowData();
    }

    @Override
    public void dataDeal(int taskId, JSONObject response) {

    }

    //初始化顶部的标题
    private List<ClassModelBlueCheck> initTopTitleData() {
        List<ClassModelBlueCheck> list = new ArrayList<>();
        for (int i = 0; i < mListAllData.size(); i++) {
            ClassModelBlueCheck classModelBlueCheck = new ClassModelBlueCheck();
            classModelBlueCheck.setId(mListAllData.get(i).getTypeKey());
            classModelBlueCheck.setName(mListAllData.get(i).getName());
            // If no key matches, nothing is checked and lastTopTitlePosition stays 0.
            if (TextUtils.equals(mListAllData.get(i).getTypeKey(), topTitleId)) {
                lastTopTitlePosition = i;
                classModelBlueCheck.setCheck(true);
            }
            list.add(classModelBlueCheck);
        }
        return list;
    }

    //刷新当前的数据 根据id进行刷新
    private void refreshCurrentShowData() {
        // Finds the category whose typeKey equals topTitleId and copies its rows; if none matches,
        // the shown rows and the no-data view are left as they were.
        for (int i = 0; i < mListAllData.size(); i++) {
            if (TextUtils.equals(topTitleId, mListAllData.get(i).getTypeKey())) {
                mListShowData.clear();
                mListShowData.addAll(mListAllData.get(i).getDetailsList());
                mAdapterShowData.notifyDataSetChanged();
                // Switches between the list and llNoData depending on whether the category has
                // rows.
                Utils.noDataListViewPerfect(mListShowData, lvData, llNoData);
                return;
            }
        }
    }

    //顶部标题的弹框
    private void iniPopupTopTitle() {
        // The popup is created once and reused; refreshData passes the list each time so changed
        // check marks are shown.
        if (popupBlueCheckTopTitle == null)
            popupBlueCheckTopTitle = new PopupBlueTvClass(this, mListTopTitle,
                    new OnClickBlueCheckListener() {
                        @Override
                        public void clickItem(int position) {
                            topTitleId = mListTopTitle.get(position).getId();
                            topTitleName = mListTopTitle.get(position).getName();
                            //设置标题
                            tvTitle.setText(topTitleName);
                            //更新选中的项
                            if (!lastTopTitleId.equals(topTitleId) && lastTopTitlePosition != -1)
                                mListTopTitle.get(lastTopTitlePosition).setCheck(false);
                            mListTopTitle.get(position).setCheck(true);
                            lastTopTitlePosition = position;
                            lastTopTitleId = topTitleId;

                            //刷新当前的数据
                            refreshCurrentShowData();
                        }

                        @Override
                        public void popupOnDismiss() {
                            // Restores the full opacity that was lowered to 0.7 when the popup
                            // opened.
                            ScreenTools.backgroundAlpha(MoralManageDetailsActivity.this, 1f);
                        }
                    });
        popupBlueCheckTopTitle.refreshData(mListTopTitle);
        popupBlueCheckTopTitle.getPopwindow().showAsDropDown(rl_title);
    }

    /*************************************************** 控件点击事件 ***************************************************/

    @Event({R.id.tvBack, R.id.tvTitle, R.id.tvText})
    private void onClick(View v) {
        // Ignores rapid repeated taps so the popup or dialog is not opened twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvTitle: {
                // The popup opens only when at least one category exists, and the background is
                // dimmed after it is shown.
                if (null != mListTopTitle && mListTopTitle.size() > 0) {
                    iniPopupTopTitle();
                    ScreenTools.backgroundAlpha(MoralManageDetailsActivity.this, 0.7f);
                }
                break;
            }
            case R.id.tvText: {//计算规则
                // The rule dialog is built once with fixed explanatory text and reused on later
                // taps.
                if (dialogRule == null) {
                    dialogRule = new DialogCommonOneBtnForHint(this);
                    dialogRule.setOneBtnConfirmCallback(this);
                    dialogRule.setDialogTitle(Gravity.LEFT,
                            "如果您孩子的实际所得分值和汇总分值不同 可能原因有：\n\n① 学校设置了基础分\n② 学校设置了分值比例\n③ 学校统计方式为得分率模式\n\n具体规则可咨询班主任或学校管理员");
                    dialogRule.setDialogBtn("我知道了");
                }
                dialogRule.getDialog().show();
                break;
            }
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int taskId, String status, String msg, JSONObject response) {

    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {

    }

    @Override
    public void confirm() {

    }
}
