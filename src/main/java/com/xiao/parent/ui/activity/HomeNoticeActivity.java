/*
 * Shows the notices received for the logged-in student as a paged pull-to-refresh list and lets
 * the parent delete them, either one at a time through a long-press menu or several at once in
 * edit mode. List loads, single deletes and batch deletes all report back through onSuccess, which
 * matches the URL and passes TYPE0, TYPE1 or TYPE2 to dataDeal. Edit mode, switched by the
 * title-bar button, turns off paging and the long-press menu and makes a tap toggle a notice's
 * delete check instead of opening it. List positions run one ahead of mList indexes, so position 0
 * is skipped and row n maps to mList index n - 1.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.NoticeReceivedAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.NoticeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_notice_home)
public class HomeNoticeActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.layoutAllChoose)
    private LinearLayout layoutAllChoose;
    @ViewInject(R.id.cBoxAllChoose)
    private CheckBox cBoxAllChoose;
    @ViewInject(R.id.tvDel)
    private TextView tvDel;

    private List<NoticeBean> mList;
    private NoticeReceivedAdapter mAdapter;

    /**
     * Id of the notice chosen from the long-press menu for a single delete.
     */
    private String noticeStudentId;

    /**
     * delPosition is the mList index removed after a single delete succeeds; -1 means none chosen.
     */
    private int pageIndex, delPosition;
    private String url_noticereceived = "/API/parent/prtReceivedNoticesV460.do";
    private String url_deleteNotice = "/API/parent/deleteReceivedNoticeV460.do";
    private String url_deleteNotices = "/API/parent/deleteBatchReceivedNoticeV460.do";
    private String schoolId, studentId;
    private String nopay;
    private boolean isEdit = false;
    private boolean isAllChoose = false;
    private String noticeStudentIds = "";// 待删除的通知id集合，逗号分隔
    /**
     * When true, the first notice of the first load is opened automatically, and the flag is
     * cleared after that one use.
     */
    private boolean isHomeNewNotice = false;
    /**
     * Tags passed to dataDeal: TYPE0 for a list load, TYPE1 for a single delete, TYPE2 for a batch
     * delete.
     */
    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
    private final int CONFIRM_OUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        // Without a login model the views are left unset; getList also returns early in that case.
        if (mLoginModel == null) {
            return;
        }
        isHomeNewNotice = getIntent().getBooleanExtra("homeNotice", false);
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        noticeStudentId = "";
        nopay = getIntent().getStringExtra("nopay");
        pageIndex = 1;
        delPosition = -1;
        mList = new ArrayList<NoticeBean>();
        tvTitle.setText(getString(R.string.title_noticeannouncement));
        tvText.setText("编辑");
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new NoticeReceivedAdapter(this, mList);
        mAdapter.setIsEdit(false);
        mPullToRefresh.setOnItemClickListener(this);
        mPullToRefresh.setAdapter(mAdapter);
        Utils.noDataPullToRefresh(this, mPullToRefresh);
        // Long-pressing a row then builds the delete menu in onCreateContextMenu.
        registerForContextMenu(mPullToRefresh.getRefreshableView());

    }

    /**
     * Toggles edit mode. Both directions clear every delete check and the select-all box, so
     * selection always starts empty, and DISABLED mode stops paging while items are being
     * selected.
     */
    public void refreshList() {
        if (isEdit) {// 完成
            isEdit = false;
            mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            layoutAllChoose.setVisibility(View.GONE);
            tvText.setText("编辑");
            mAdapter.setIsEdit(false);
        } else {// 编辑
            isEdit = true;
            mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            layoutAllChoose.setVisibility(View.VISIBLE);
            tvText.setText("完成");
            mAdapter.setIsEdit(true);
        }
        isAllChoose = false;
        cBoxAllChoose.setChecked(false);
        setAllChooseFalse();
        mAdapter.notifyDataSetChanged();
    }

    private void getList() {
        if (mLoginModel == null) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams mParams = mApiImpl.noticereceived(url_noticereceived,
                schoolId, studentId, pageIndex, mLoginModel.parentId);
        mRequestUtil.httpRequest(this, mParams);

    }

    private void deleteNotice() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_deleting));
        RequestParams mParams = mApiImpl.deleteNotice(url_deleteNotice,
                noticeStudentId);
        mRequestUtil.httpRequest(this, mParams);

    }

    private void deleteNotices() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_deleting));
        RequestParams mParams = mApiImpl.deleteNotices(url_deleteNotices,
                noticeStudentIds);
        mRequestUtil.httpRequest(this, mParams);

    }

    @Event(value = { R.id.tvText, R.id.tvBack, R.id.cBoxAllChoose,
            R.id.tvDel })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvText:
                refreshList();
                break;
            case R.id.cBoxAllChoose:// 全选
                // isAllChoose mirrors the select-all box; each click flips it and sets every
                // notice's check to match.
                if (isAllChoose) {// 如果是状态是已选中，再次点击取消全选。
                    setAllChooseFalse();
                    isAllChoose = false;
                } else {// 选中全部
                    setAllChoose();
                    isAllChoose = true;
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvDel:
                // getDelIds fills noticeStudentIds and returns false when nothing is checked, in
                // which case a toast is shown and no request is made.
                if (getDelIds()) {
                    deleteNotices();
                } else {
                    CommonUtil.StartToast(HomeNoticeActivity.this, "你还没有选择要删除的内容哦");
                }
                break;

        }
    }

    /**
     * 筛选删除的id
     *
     * @return 是否有选中的条目
     */
    private boolean getDelIds() {
        // Joins the checked notices' ids with a trailing comma, e.g. checked ids 7 and 9 give
        // "7,9,"; with nothing checked the stored string becomes empty.
        boolean flag = false;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isDelChecked()) {
                flag = true;
                sb.append(mList.get(i).noticeStudentId).append(",");
            }
        }
        noticeStudentIds = sb.toString();

        return flag;

    }

    private void setAllChoose() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setDelChecked(true);
        }
    }

    private void setAllChooseFalse() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setDelChecked(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(mList == null || mList.size() == 0){
            return;
        }
        // Position 0 is not a notice row; a tap at position 3 reads mList index 2.
        if (position == 0){
            return;
        }
        if (isEdit) {

            // Unchecking any one notice means not all are checked, so the select-all box is
            // cleared.
            if (mList.get((position - 1)).isDelChecked()) {// 反选
                cBoxAllChoose.setChecked(false);
                isAllChoose = false;
                mList.get((position - 1)).setDelChecked(false);
            } else {// 选中
                mList.get((position - 1)).setDelChecked(true);

                // After checking a notice, all notices are rechecked so the select-all box turns
                // on only when every one is checked.
                checkIsAllChoose();
                if (isAllChoose) {
                    cBoxAllChoose.setChecked(true);
                } else {
                    cBoxAllChoose.setChecked(false);
                }
            }
            mAdapter.notifyDataSetChanged();

        } else {// 查看通知单
            // The unread dot is hidden and isRead set to "1" locally, so the row shows as read
            // without a reload.
            ImageView ivDot = (ImageView) view.findViewById(R.id.item_ivDot);
            ivDot.setVisibility(View.GONE);
            Intent i = new Intent(HomeNoticeActivity.this,
                    DetailForNoticeActivity.class);
            i.putExtra("noticeId", mList.get(position - 1).noticeId);
            i.putExtra("noticeType", mList.get(position - 1).getType());
            String flag = mList.get(position-1).getConfirmFlag();
            // Only a confirmFlag of exactly "0" tells the detail screen that confirmation is
            // needed; empty or any other value sends false.
            if(!TextUtils.isEmpty(flag) && "0".equals(flag)){
                i.putExtra("isNeedConfirm",true);
            }else{
                i.putExtra("isNeedConfirm",false);
            }
            mList.get((position - 1)).isRead = "1";
            mAdapter.notifyDataSetChanged();
            // Request code 1 is matched in onActivityResult, which reloads the list when the
            // detail screen returns RESULT_OK.
            startActivityForResult(i, 1);

        }
    }

    /**
     * Stops at the first unchecked notice; an empty list counts as all chosen.
     */
    private void checkIsAllChoose() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isDelChecked()) {

            } else {
                isAllChoose = false;
                return;
            }

        }
        isAllChoose = true;
    }

    @Override
    public void onSuccess(String url, int tag, String result, String message,
                          JSONObject t) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // A result of "1" means success; otherwise the server message is shown as a toast.
        if (result.equals("1")) {
            if (url.equals(url_noticereceived)) {
                dataDeal(TYPE0, t);
            } else if (url.equals(url_deleteNotice)) {
                dataDeal(TYPE1, t);
            } else if (url.equals(url_deleteNotices)) {
                dataDeal(TYPE2, t);
            }
        } else {
            CommonUtil.StartToast(this, message);
            // Undoes the page increment from a failed list load so the next pull-up retries that
            // page.
            if (url.equals(url_noticereceived)) {
                pageIndex--;
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (url.equals(url_noticereceived)) {
            pageIndex--;
        }
    }

    @Override
    public void dataDeal(int tag, JSONObject data) {
        switch (tag) {
            case TYPE0:
                JSONArray array = data.optJSONArray("dataList");
                if (mList != null) {
                    List<NoticeBean> tempList = GsonTool.jsonArray2List(array,
                            NoticeBean.class);
                    if (tempList != null && tempList.size() > 0) {
                            // Both branches append the new page after the rows already shown.
                            if (mList.size() == 0) {
                                mList.addAll(tempList);
                            } else {
                                int index = mList.size();
                                mList.addAll(index, tempList);
                            }

                    }
                    mAdapter.notifyDataSetChanged();

                    // Opens the newest notice once when arriving from the home-screen notice
                    // entry. It uses startActivity, so returning from it does not trigger the
                    // refresh in onActivityResult.
                    if (isHomeNewNotice && mList.size() > 0){
                        Intent i = new Intent(HomeNoticeActivity.this,
                                DetailForNoticeActivity.class);
                        i.putExtra("noticeId", mList.get(0).noticeId);
                        i.putExtra("noticeType", mList.get(0).getType());
                        String flag = mList.get(0).getConfirmFlag();
                        if(!TextUtils.isEmpty(flag) && "0".equals(flag)){
                            i.putExtra("isNeedConfirm",true);
                        }else{
                            i.putExtra("isNeedConfirm",false);
                        }
                        mList.get(0).isRead = "1";
                        isHomeNewNotice = false;
                        mAdapter.notifyDataSetChanged();
                        startActivity(i);
                        return;

                    }

                }

                break;
            case TYPE1:

                // delPosition was set in onContextItemSelected before the delete request was sent.
                if (delPosition != -1) {
                    mList.remove(delPosition);
                    CommonUtil.StartToast(HomeNoticeActivity.this, "删除成功");
                    mAdapter.notifyDataSetChanged();
                }

                break;
            case TYPE2:
                CommonUtil.StartToast(HomeNoticeActivity.this, "删除成功");
                noticeStudentIds = "";
                isAllChoose = false;
                cBoxAllChoose.setChecked(false);
                // After a batch delete the list is reloaded from page 1 instead of removing rows
                // locally; edit mode stays on.
                refresh();
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging is ignored while in edit mode so the selection is not lost to a reload.
        if (isEdit) {
            return;
        } else {
            refresh();
        }

    }

    public void refresh() {
        pageIndex = 1;
        // Rows are cleared right away so old notices do not stay visible during the reload.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isEdit) {
            return;
        } else {
            pageIndex++;
            getList();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The delete menu is offered only outside edit mode, where batch delete is used instead.
        if (!isEdit) {
            MenuInflater mInflater = getMenuInflater();
            mInflater.inflate(R.menu.menu_del_notice, menu);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        delPosition = menuInfo.position;
        // The menu position counts the same leading row as item clicks, so one is subtracted to
        // get the mList index.
        delPosition -= 1;
        noticeStudentId = mList.get(delPosition).noticeStudentId;
        deleteNotice();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from request code 1, the notice detail screen, reloads the list.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        refresh();
                        break;
                }
        }
    }
}
