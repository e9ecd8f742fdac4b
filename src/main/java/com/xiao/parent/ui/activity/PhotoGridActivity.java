/*
 * Shows an album's photos as a paged grid and opens a tapped photo in PhotoPagerActivity. onCreate
 * reads the school, album and title extras and requests page 1. onSuccess passes the reply to
 * dataDeal, which installs a new adapter for page 1 or appends later pages to mCurList. Page 1
 * also fills the static mAllList with one placeholder per album photo. A click copies the loaded
 * entries into mAllList, and the pager reads and fills that same list object. When the pager comes
 * back, onActivityResult appends the extra photos it fetched to the grid.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.PhotoGridAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.PhotoBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 相册详情
 */
@ContentView(R.layout.activity_photo_grid)
public class PhotoGridActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * onSuccess and onFailure compare the reply's URL with this string to decide how to handle it.
     */
    private String url_photogrid = "/API/teacher/clsPhotoDetListV634.do";//相册详情
    //flag
    private static final int TYPE_GRID = 0;
    /**
     * Request code used when opening the pager; the pager also sets 61 as its result code, and
     * onActivityResult matches on that.
     */
    private static final int REQUEST_PAGER = 61;//预览大图


    @ViewInject(R.id.llEmptyPhoto)
    private LinearLayout llEmptyPhoto;//空信息提示

    @ViewInject(R.id.gridview)
    private GridView mGridview;

    @ViewInject(R.id.scrollview)
    private PullToRefreshScrollView mPullToRefresh;//下拉刷新组件

    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.tvText)
    private TextView tvManager;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.txtTeacher)
    private TextView txtTeacher;//老师名字

    @ViewInject(R.id.txtDesc)
    private TextView txtDesc;//描述

    @ViewInject(R.id.txtDate)
    private TextView txtDate;//日期

    /**
     * Created again on each page-1 reply, because mCurList is then replaced by a new list object.
     */
    private PhotoGridAdapter mAdapter;//图片详情适配器
    /**
     * Entries shown in the grid, in server order; each successful pull-up adds one page.
     */
    private List<PhotoBean.PhotoGrid> mCurList;
    /**
     * One slot per album photo (photoCount), each a placeholder with empty picUrl until loaded;
     * static so PhotoPagerActivity can use the same list object.
     */
    protected static List<PhotoBean.PhotoGrid> mAllList;
    /**
     * 1-based page to request; pull-up raises it before the request, and a failed or error reply
     * lowers it again.
     */
    private int pageIndex;//当前页码
    /**
     * Album total parsed from picCount of the first entry on page 1; it sets the size of mAllList.
     */
    private int photoCount; //相册总图片数

    private String schoolId;//学校id
    private String photoId;//相册id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        showProgressDialog("");
        getGridList();
    }

    @Override
    public void initViews() {
        pageIndex = 1;
        mCurList = new ArrayList<>();
        mAllList = new ArrayList<>();

        schoolId = getIntent().getStringExtra("schoolId");
        photoId = getIntent().getStringExtra("photoId");
        String barTitle = getIntent().getStringExtra("title");

        //init views
        tvTitle.setText(barTitle);

        // Pulling stays off until page 1 returns photos, when dataDeal switches it to BOTH, so an
        // empty album cannot be pulled.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        mGridview.setOnItemClickListener(this);
    }
    //获取“相册详情列表”
    private void getGridList() {
        // Registers this activity before sending, so the reply comes back through onSuccess or
        // onFailure.
        mRequestUtil.setResponseListener(this);
        // The request is built from the current pageIndex, so callers set pageIndex before calling
        // this.
        RequestParams p = mApiImpl.photoGrid(url_photogrid, schoolId, photoId, pageIndex);
        mRequestUtil.httpRequest(this, p);
    }


    @Event({R.id.tvText, R.id.tvBack})
    private void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            //back
            case R.id.tvBack:
                this.finish();
                break;
            case R.id.tvText:
                // Apart from the double-click guard, this button takes no action here.
                if (CommonUtil.isFastDoubleClick())
                    return;
                break;

            default:
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转到图片详情
        for (int i = 0; i < mCurList.size(); i++) {
            // mAllList has only photoCount slots, so this guard keeps set() in range if the grid
            // holds more entries than the album total.
            if (i < photoCount)
                mAllList.set(i, mCurList.get(i));
        }

        Intent intent = new Intent(PhotoGridActivity.this, PhotoPagerActivity.class);
        // Sent as strings because the pager reads position and pageIndex with Integer.parseInt.
        intent.putExtra("position", "" + position);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("photoId", photoId);
        // Page of the last loaded entry, at 40 photos per page: 80 entries give 79/40+1 = 2, 40
        // give 1, and an empty list gives -1/40+1 = 1 because integer division truncates toward
        // zero.
        pageIndex = (mCurList.size() - 1) / 40 + 1;
        intent.putExtra("pageIndex", "" + pageIndex);
        startActivityForResult(intent, REQUEST_PAGER);
    }
    @Override
    public void onSuccess(String requestUrl, int rCode, String errorCode, String rMsg, JSONObject rt) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Error code "1" marks success; any other code shows the server message.
        if (errorCode.equals("1")) {
            if (requestUrl.equals(url_photogrid))
                dataDeal(TYPE_GRID, rt);

        } else {
            // Undoes a pull-up's increment so the same page is requested again next time; page 1
            // is never lowered.
            if (requestUrl.equals(url_photogrid) && pageIndex > 1)
                pageIndex--;
            CommonUtil.StartToast(this, rMsg);
        }
    }

    @Override
    public void onFailure(String requestUrl, HttpException e, String rMsg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Same rollback as for an error reply, so a failed pull-up can be retried on the same
        // page.
        if (requestUrl.equals(url_photogrid) && pageIndex > 1)
            pageIndex--;
    }
    @Override
    public void dataDeal(int flag, JSONObject rt) {
        //list
        JSONArray tmp_json;//json临时数组
        switch (flag) {
            //"相册详情列表"获取
            case TYPE_GRID:
                tmp_json = rt.optJSONArray("dataList");
                if (null != mCurList) {
                    List<PhotoBean.PhotoGrid> mAddList = GsonTool.jsonArray2List(tmp_json, PhotoBean.PhotoGrid.class);
                    // An empty page leaves the list unchanged; only the empty-hint and count steps
                    // below still run.
                    if (null != mAddList && mAddList.size() > 0) {
                        //是否第一次加载数据
                        if (pageIndex == 1) {//列表首次加载数据，直接赋值当前列表
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);//支持上下滑动状态
                            // The list is replaced by a new object, so a new adapter is built
                            // rather than notifying the old one.
                            mCurList = mAddList;
                            mAdapter = new PhotoGridAdapter(this, mCurList);
                            //添加适配器
                            mGridview.setAdapter(mAdapter);
                            //底部信息栏
                            setBottom(rt);
                        } else //非第一次加载
                        {
                            //数据追加
                            mCurList.addAll(mAddList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    //无数据状态提示
                    if (mCurList.size() == 0 && pageIndex == 1) {
                        llEmptyPhoto.setVisibility(View.VISIBLE);
                    } else {
                        llEmptyPhoto.setVisibility(View.GONE);
                    }
                    //获取相册总图片数
                    if (pageIndex == 1 && mCurList.size() > 0) {
                        // picCount is a string on each entry, and parseInt throws if it is not
                        // numeric. Example: picCount "95" gives photoCount 95 and 95 placeholders.
                        photoCount = Integer.parseInt(mCurList.get(0).picCount);
                        mAllList.clear();
                        for (int i = 0; i < photoCount; i++) {
                            // An inner-class instance needs an outer PhotoBean. An empty picUrl
                            // marks a slot as not loaded, which onActivityResult checks.
                            PhotoBean.PhotoGrid g = new PhotoBean().new PhotoGrid();
                            g.picUrl = "";
                            mAllList.add(g);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    //底部信息栏
    private void setBottom(JSONObject rt) {
        //动态加载保存，再次请求不需加载
        if (!TextUtils.isEmpty(txtTeacher.getText().toString())) {
            return;
        }
        //返回信息栏数据
        JSONObject tmp_obj = rt.optJSONObject("photoInfo");
        String des = tmp_obj.optString("msg");//相册描述
        String teacher = tmp_obj.optString("teacherName");//老师
        String date = tmp_obj.optString("createDate");//日期
        txtDesc.setText(des);
        txtTeacher.setText(teacher);
        txtDate.setText(date);
        // Only the description is hidden when empty; the teacher and date views stay visible even
        // if blank.
        if (TextUtils.isEmpty(des)) {
            txtDesc.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches on the result code. The pager sets 61 only when it fetched extra pages;
        // otherwise the result is RESULT_CANCELED and the grid is left as it is.
        switch (resultCode) {
            case REQUEST_PAGER://进入图片详情界面回调
                pageIndex = Integer.parseInt(data.getStringExtra("pageIndex"));
                List<PhotoBean.PhotoGrid> mWebAdd = (List<PhotoBean.PhotoGrid>) data.getSerializableExtra("pagelist");
                // The returned list is normally mAllList at full length. Only entries past what
                // the grid already shows are appended, stopping at the first placeholder, so only
                // fetched photos are added.
                int addSize = mWebAdd.size() - mCurList.size();
                int orgSize = mCurList.size();
                // Example: the grid holds 40 entries and the returned list has 95 slots, with
                // 40..79 loaded. Slots 40 to 79 are appended, and the loop stops at the empty
                // picUrl in slot 80.
                for (int i = 0; i < addSize; i++) {
                    PhotoBean.PhotoGrid g = mWebAdd.get(orgSize + i);
                    if (TextUtils.isEmpty(g.picUrl))
                        break;
                    mCurList.add(orgSize + i, g);
                }
                // The adapter still holds mCurList, so notifying it is enough to show the appended
                // entries.
                mAdapter.notifyDataSetChanged();
                mPullToRefresh.onRefreshComplete();
                break;

            default:
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //下拉刷新数据列表
        refresh();
    }
    private void refresh() {
        // Restarting at page 1 makes dataDeal rebuild the adapter, the bottom bar check and the
        // placeholder list.
        pageIndex = 1;
        if (null != mCurList && mCurList.size() > 0)
            mCurList.clear();
        //重新获取相册详情列表
        getGridList();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //上拉加载更多
        pageIndex++;
        // The page is advanced before the request; onSuccess and onFailure lower it again if the
        // load does not succeed.
        getGridList();
    }

}
