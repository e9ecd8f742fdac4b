/*
 * Shows the comments and praise users for one class news item, lets the user comment, reply to a
 * comment, and praise or un-praise the item, and reports the final counts when leaving. Every
 * request goes through the shared mRequestUtil with this activity as its listener. onSuccess finds
 * the request by comparing its URL with the url_ fields and passes a type code to dataDeal. Each
 * list keeps its own page index: it is set to 1 on pull-down and tab switch, raised on pull-up and
 * stepped back when a page request fails. Tapping a comment fills the reply fields that comment()
 * sends and reset() clears, and back() posts the comment count and praise state over EventBus
 * before finishing.
 */
package com.xiao.parent.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.MyApplication;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.CircleCommentListAdapter;
import com.xiao.parent.ui.adapter.ClassDynamicPraiseAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.ui.bean.ClassDynamicPraiseModel;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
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

@ContentView(R.layout.activity_detail_comment)
public class CircleCommentListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, TextWatcher, View.OnLayoutChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Type codes passed to dataDeal; praise, unpraise, praise list and count sync use the bare
     * codes 2 to 5 instead of named constants.
     */
    private static final int TYPE0 = 0;//评论列表显示
    private static final int TYPE1 = 1;//评论发表成功

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvComment)
    private TextView tvComment;
    @ViewInject(R.id.lvDiscuss)
    private PullToRefreshListView mPullToRefreshDiscuss;
    @ViewInject(R.id.lvPraise)
    private PullToRefreshListView mPullToRefreshPraise;
    @ViewInject(R.id.et)
    private EditText et;
    @ViewInject(R.id.btn)
    private Button btn;
    @ViewInject(R.id.root)
    private ScrollView root;
    @ViewInject(R.id.tvPraise)
    private TextView tvPraise;
    @ViewInject(R.id.radiogroup)
    RadioGroup radioGroup;
    @ViewInject(R.id.rbDiscuss)
    RadioButton rbComment;
    @ViewInject(R.id.rbPraise)
    RadioButton rbPraise;
    @ViewInject(R.id.lLayoutPraiseAndCom)
    private LinearLayout lLayoutPraiseAndCom;
    @ViewInject(R.id.lLayoutSend)
    private LinearLayout lLayoutSend;

    private ClassDynamicPraiseAdapter mAdapterPraise;
    private CircleCommentListAdapter mAdapterComment;

    /**
     * Reply target fields: all empty for a top-level comment, filled by onItemClick from the
     * tapped comment and emptied again by reset().
     */
    private String commentTalkId;//此条评论（或回复）的发言人talkid
    private String belongComment;//所属主评论
    private String commentId;//被回复的评论id
    private String commentMsg;//评论内容
    private String schoolId;//学校id
    private String talkId;//用户talkid
    private String newsClassId;//新闻id
    private int pageIndexComment;//评论列表请求页码
    private int pageIndexPraise;//点赞列表请求页码
    private List<CircleDynamicBean._CommentDetail> mListComment;
    private List<ClassDynamicPraiseModel> mListPraise;
    /**
     * List index of the comment being replied to, or -1 when no reply is open; onLayoutChange only
     * reacts to keyboard changes while it is not -1.
     */
    private int currentItem;//点击的item（或回复那条）


    /**
     * Kept as text so refreshPraise can cap the label by digit count; dataDeal parses it to int
     * when adding or subtracting one.
     */
    private String praiseNumber;//点赞个数
    private int commentSumNum;//评论总数
    private String isGiveGreat;//是否点赞
    /**
     * Set only from a non-empty greatId extra or a successful praise response; cancelPraise sends
     * it as text.
     */
    private int greatId;//点赞成功时返回，取消点赞时使用

    /**
     * These paths both build the requests and, in onSuccess and onFailure, tell which request a
     * response belongs to, so each must stay distinct.
     */
    private String url_commentList = "/API/parent/prtClassNewsCommentListV634.do";//评论列表
    private String url_comment = "/API/parent/prtSaveCommentV460.do";
    private String url_praise_list = "/API/resource/greatListV634.do";
    private String url_saveGreat = "/API/resource/saveGreatV460.do";
    private String url_cancelGreat = "/API/resource/cancelGreatV460.do";
    private String url_synNewsNumber = "/API/resource/synNewsNumberV460.do";//评论点赞数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Only the comment list loads at start; the praise list waits until its tab is checked.
        getCommentList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        newsClassId = getIntent().getStringExtra("newsClassId");
        commentTalkId = "";
        belongComment = "";
        commentId = "";
        commentMsg = "";
        talkId = mLoginModel.talkId;
        pageIndexComment = 1;
        pageIndexPraise = 1;
        currentItem = -1;
        // The list must exist before the adapter is built on it, because dataDeal fills this same
        // instance in place.
        mListComment = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_comment_detail));
        mPullToRefreshDiscuss.setOnRefreshListener(this);
        // BOTH allows pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPullToRefreshDiscuss.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshDiscuss.setOnItemClickListener(this);
        mAdapterComment = new CircleCommentListAdapter(this, mListComment);
        mPullToRefreshDiscuss.setAdapter(mAdapterComment);
        et.addTextChangedListener(this);
        root.addOnLayoutChangeListener(this);
        //评价数目显示，传值过来的
        String comNum = getIntent().getStringExtra("commentNum");
        rbComment.setText("评论(" + comNum + ")");
        // The count arrives as a string extra and must be numeric here, because a new comment
        // later increments it as an int.
        commentSumNum = Integer.parseInt(comNum);
        //点赞个数
        praiseNumber = getIntent().getStringExtra("praiseNum");
        //是否点赞
        isGiveGreat = getIntent().getStringExtra("IsGiveGreat");
        //greatId
        String greatIdS = getIntent().getStringExtra("greatId");
        if (!TextUtils.isEmpty(greatIdS)) {
            greatId = Integer.parseInt(greatIdS);
        }
        // Safe to run before the praise list exists because it only updates the counter labels and
        // the top praise icon.
        refreshPraise();
        //点赞列表
        mListPraise = new ArrayList<>();
        mAdapterPraise = new ClassDynamicPraiseAdapter(this, mListPraise);
        mPullToRefreshPraise.setAdapter(mAdapterPraise);
        mPullToRefreshPraise.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshPraise.setOnRefreshListener(this);

        // Registered last, once both lists and adapters are ready, because a check change reloads
        // one of them.
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 点赞个数和点赞状态更新
     */
    private void refreshPraise() {
        //点赞个数
        if (praiseNumber.equals("0")) {
            // A zero count shows the plain label without a number.
            tvPraise.setText("赞");
            rbPraise.setText("赞(0)");
        } else {
            // Any count of three or more characters is shown as 99+, e.g. "120" becomes 99+ while
            // "42" is shown as is.
            if (praiseNumber.length() >= 3) {
                tvPraise.setText("99+");
                rbPraise.setText("赞(99+)");
            } else {
                tvPraise.setText("" + praiseNumber);
                rbPraise.setText("赞(" + praiseNumber + ")");
            }
        }
        // A state other than yes or no leaves the icon unchanged.
        if (isGiveGreat.equals("yes")) {
            Utils.setDrawable(MyApplication.context, R.drawable.icon_praise_yes, tvPraise, 0);
        } else if (isGiveGreat.equals("no")) {
            Utils.setDrawable(MyApplication.context, R.drawable.icon_praise_no, tvPraise, 0);
        }
    }

    /**
     * 点赞列表
     */
    private void getDynamicPraiseList() {
        // Each request re-registers this activity as the listener on the shared request helper
        // before sending.
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.praiseList(url_praise_list, schoolId, newsClassId, pageIndexPraise);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.circleCommentList(url_commentList, schoolId, newsClassId, pageIndexComment);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 点赞
     */
    private void clickPraise(String classNewsId) {
        // Without a request helper the praise tap does nothing and no dialog is shown.
        if (mRequestUtil == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.clickPraise(url_saveGreat, mLoginModel.studentSchoolId, classNewsId, mLoginModel.talkId, "1");
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 取消点赞
     */
    private void cancelPraise(String classNewsId, String greatId) {
        if (mRequestUtil == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.cancelPraise(url_cancelGreat, classNewsId, greatId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 评论
     */
    private void comment() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        // The reply target fields go out with the text; when they are empty the post is a
        // top-level comment.
        RequestParams params = mApiImpl.circleComment(url_comment, schoolId, talkId, newsClassId, commentId, belongComment, commentTalkId, commentMsg);
        mRequestUtil.httpRequest(this, params);
        // Clearing here runs before the response arrives; the params already hold the values, so
        // what is sent is unchanged.
        reset();//评论发表之后，所有变量变为初始值
    }

    /**
     * 从服务器同步最新的评论和赞数
     *
     * @param classNewsId
     *         新闻id
     */
    private void synNewsNumber(String classNewsId) {
        if (mRequestUtil == null) return;
        mRequestUtil.setResponseListener(this);
        // The dialog is closed in onSuccess or onFailure, whichever answers.
        showProgressDialog("");
        RequestParams params = mApiImpl.synNewsNumber(url_synNewsNumber, mLoginModel.studentSchoolId, classNewsId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 变量初始化，评论发表后，调用此方法
     */
    private void reset() {
        commentMsg = "";
        commentTalkId = "";
        belongComment = "";
        commentId = "";
        et.setText("");
        et.setHint(getString(R.string.hint_comment_init));
        // Putting currentItem back to -1 stops onLayoutChange from scrolling or switching bars for
        // a finished reply.
        currentItem = -1;
    }

    @Event(value = {R.id.btn, R.id.tvBack, R.id.tvPraise, R.id.tvComment})
    private void onClick(View view) {
        // Quick repeat taps are ignored for all four buttons.
        if (CommonUtil.isFastDoubleClick()) return;
        switch (view.getId()) {
            //发表评论（点击发表按钮）
            case R.id.btn:
                commentMsg = et.getText().toString().trim();
                // Text with emoji is refused with a toast and nothing is sent; the text stays in
                // the box.
                if (Utils.containsEmoji(commentMsg)) {
                    CommonUtil.StartToast(CircleCommentListActivity.this, getString(R.string.toast_donot_support_emj));
                    return;
                }
                //隐藏键盘
                CommonUtil.hideSoftInput(this, et);
                //评论
                comment();
                break;
            case R.id.tvBack:
                back();
                break;
            //顶部点赞
            case R.id.tvPraise:
                // The current state decides the call: yes cancels the praise named by greatId, no
                // saves a new one.
                if (isGiveGreat.equals("yes")) {
                    cancelPraise(newsClassId, greatId + "");
                } else if (isGiveGreat.equals("no")) {
                    clickPraise(newsClassId);
                }
                break;
            //顶部评论
            case R.id.tvComment:
                // Opens the input bar without setting a reply target, so any target chosen earlier
                // and not reset is still used on send.
                controlPraiseAndComment(false);
                break;

        }
    }

    /**
     * 评论列表点击（点击一条评论回复）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the list is empty.
        if (mListComment == null || mListComment.size() == 0) return;
        if (CommonUtil.isFastDoubleClick()) return;
        //此条评论的发言人是自己时，点击无效，提示
        commentTalkId = mListComment.get((int) id).commentTalkId;
        // Tapping one's own comment clears any reply in progress and refuses with a toast.
        if (commentTalkId.equals(mLoginModel.talkId)) {
            reset();
            CommonUtil.StartToast(CircleCommentListActivity.this, getString(R.string.toast_cannot_reply_self));
            return;
        }
        currentItem = (int) id;
        //commentId
        commentId = mListComment.get((int) id).commentId;
        //belongComment
        belongComment = mListComment.get((int) id).belongComment;
        //显示《回复某某》
        controlPraiseAndComment(false);
        // The hint names the person being answered, e.g. 回复 followed by the comment's name and a
        // colon.
        et.setHint("回复" + mListComment.get((int) id).commentName + ":");
    }

    /**
     * 控制 点赞评论 和 回复 布局的切换
     *
     * @param isShow
     *         true(点赞评论) false（回复）
     */
    private void controlPraiseAndComment(boolean isShow) {
        if (isShow) {
            lLayoutPraiseAndCom.setVisibility(View.VISIBLE);
            lLayoutSend.setVisibility(View.GONE);
        } else {
            lLayoutPraiseAndCom.setVisibility(View.GONE);
            lLayoutSend.setVisibility(View.VISIBLE);
            et.requestFocus();
            // The keyboard is asked to open at once, which shrinks the root and lets
            // onLayoutChange scroll the tapped comment into view.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onSuccess(String url, int id, String resultCode, String message, JSONObject obj) {
        // Both pull-to-refresh views are released on every response, whichever list asked, so
        // neither stays stuck refreshing.
        closeProgressDialog();
        mPullToRefreshDiscuss.onRefreshComplete();
        mPullToRefreshPraise.onRefreshComplete();
        // Only result code "1" counts as success; any other code shows the server's message.
        if (resultCode.equals("1")) {
            // The comment-list test stands alone and the other URLs form one chain; a URL matching
            // none of them is ignored.
            if (url.equals(url_commentList)) dataDeal(TYPE0, obj);
            if (url.equals(url_comment)) dataDeal(TYPE1, obj);
            else if (url.equals(url_saveGreat)) dataDeal(2, obj);
            else if (url.equals(url_cancelGreat)) dataDeal(3, obj);
            else if (url.equals(url_praise_list)) dataDeal(4, obj);
            else if (url.equals(url_synNewsNumber)) dataDeal(5, obj);
        } else {
            CommonUtil.StartToast(CircleCommentListActivity.this, message);
            // A refused page request undoes the pull-up increment without going below 1, e.g. a
            // failed page 3 goes back to 2 so the next pull-up asks for 3 again.
            if (url.equals(url_commentList)) if (pageIndexComment > 1) pageIndexComment--;
            if (url.equals(url_praise_list)) if (pageIndexPraise > 1) pageIndexPraise--;
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String resultCode) {
        closeProgressDialog();
        mPullToRefreshDiscuss.onRefreshComplete();
        mPullToRefreshPraise.onRefreshComplete();
        // Same page rollback as for a refused result.
        if (url.equals(url_commentList)) if (pageIndexComment > 1) pageIndexComment--;
        if (url.equals(url_praise_list)) if (pageIndexPraise > 1) pageIndexPraise--;
    }

    @Override
    public void dataDeal(int type, JSONObject obj) {
        List list;
        JSONArray array;
        switch (type) {
            case TYPE0:
                // Page 1 replaces the list; later pages are appended to it.
                array = obj.optJSONArray("dataList");
                if (mListComment != null) {
                    list = GsonTool.jsonArray2List(array, CircleDynamicBean._CommentDetail.class);
                    if (pageIndexComment == 1) {
                        mListComment.clear();
                    }
                    mListComment.addAll(list);
                    mAdapterComment.notifyDataSetChanged();
                    Utils.noDataPullToRefresh(CircleCommentListActivity.this, mPullToRefreshDiscuss);
                    //从服务器同步最新的评论和赞数
                    synNewsNumber(newsClassId);
                }
                break;
            case TYPE1:
                // The saved comment returned by the server is appended at the end of the list, and
                // the input bar is swapped back for the praise and comment bar.
                CircleDynamicBean._CommentDetail comment = GsonTool.gson2Bean(obj.toString(), CircleDynamicBean._CommentDetail.class);
                mListComment.add(comment);
                controlPraiseAndComment(true);
                mAdapterComment.notifyDataSetChanged();
                // Only commentType "0" raises the count by one; other types are added to the list
                // without changing it.
                if (comment.commentType.equals("0")) {
                    //评论成功，评论数加一
                    commentSumNum++;
                    rbComment.setText("评论(" + commentSumNum + ")");
                }
                CommonUtil.StartToast(CircleCommentListActivity.this, "评论成功！");
                break;
            //点赞
            case 2:
                // The new greatId is kept so a later cancel can name this praise.
                greatId = obj.optInt("greatId");
                isGiveGreat = "yes";
                // The text count is parsed, changed by one and stored back, e.g. "5" becomes "6".
                praiseNumber = (Integer.parseInt(praiseNumber) + 1) + "";
                refreshPraise();
                // The praise list is reloaded from page 1 only while its tab is checked.
                if (rbPraise.isChecked()) refreshPraiseList();
                break;
            //取消点赞
            case 3:
                isGiveGreat = "no";
                praiseNumber = (Integer.parseInt(praiseNumber) - 1) + "";
                refreshPraise();
                if (rbPraise.isChecked()) refreshPraiseList();
                break;
            //获取点赞列表
            case 4:
                array = obj.optJSONArray("dataList");
                if (mListPraise != null) {
                    list = GsonTool.jsonArray2List(array, ClassDynamicPraiseModel.class);
                    if (pageIndexPraise == 1) {
                        mListPraise.clear();
                    }
                    mListPraise.addAll(list);
                    mAdapterPraise.notifyDataSetChanged();
                    Utils.noDataPullToRefresh(CircleCommentListActivity.this, mPullToRefreshPraise);
                    //从服务器同步最新的评论和赞数
                    synNewsNumber(newsClassId);
                }
                break;
            //从服务器同步最新的评论和赞数
            case 5:
                // Blank fields keep the current values; a non-empty commentNum replaces the
                // locally counted total.
                String gNum = obj.optString("greatNum");//赞
                if (!TextUtils.isEmpty(gNum)) {
                    praiseNumber = gNum;
                    refreshPraise();
                }
                String cNum = obj.optString("commentNum");//评论
                if (!TextUtils.isEmpty(cNum)) {
                    commentSumNum = Integer.parseInt(cNum);
                    rbComment.setText("评论(" + commentSumNum + ")");
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both lists share this listener, so the view id picks which list to reload.
        if (refreshView.getId() == R.id.lvDiscuss) {
            refreshCommentList();
        } else if (refreshView.getId() == R.id.lvPraise) {
            refreshPraiseList();
        }
    }

    public void refreshCommentList() {
        pageIndexComment = 1;
        getCommentList();
    }

    private void refreshPraiseList() {
        pageIndexPraise = 1;
        getDynamicPraiseList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getId() == R.id.lvDiscuss) {
            // The index rises before the request; onSuccess and onFailure step it back if the page
            // cannot be loaded.
            pageIndexComment++;
            getCommentList();
        } else if (refreshView.getId() == R.id.lvPraise) {
            pageIndexPraise++;
            getDynamicPraiseList();
        }
    }

    //监听，控制button的可点击性
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button is enabled only while the box holds at least one character, spaces
        // included; trimming only happens on send.
        if (s.length() > 0) btn.setEnabled(true);
        else btn.setEnabled(false);
    }

    /**
     * 键盘监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back() so the counts are posted before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 通过EventBus把评论数和点赞状态发送给动态列表，然后关闭界面
     */
    private void back() {
        // Praise state is sent as 1 for yes and 0 for no, together with greatId as text; with any
        // other value nothing is posted but the activity still finishes.
        if (isGiveGreat.equals("yes")) {
            EventBusUtil.postToDynamic(commentSumNum, 1, greatId + "");
        } else if (isGiveGreat.equals("no")) {
            EventBusUtil.postToDynamic(commentSumNum, 0, greatId + "");
        }
        finish();
    }

    /**
     * 监听软键盘的弹起 or 收起
     * 弹起时把被点击的item滚动到列表顶部，收起时恢复点赞评论布局
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, final int oldBottom) {
        // Only reacts while a reply is open: a smaller bottom than before means the keyboard
        // opened, a larger one that it closed.
        if (v.getId() == R.id.root) {
            if (currentItem != -1) {
                if (bottom != oldBottom) {
                    if (bottom < oldBottom) {
                        final ListView listView = mPullToRefreshDiscuss.getRefreshableView();
                        // Posted so the scroll runs after the list is laid out at its new height;
                        // focus then goes back to the text box so typing continues.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestFocusFromTouch();
                                listView.setSelectionFromTop(currentItem, 0);
                                et.requestFocus();
                            }
                        });
                    } else {
                        // When the keyboard closes, an empty box drops the reply target, while
                        // typed text keeps it for the next send.
                        if (TextUtils.isEmpty(et.getText().toString())) reset();
                        controlPraiseAndComment(true);
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Switching tabs shows one list, hides the other and reloads the shown one from page 1.
        switch (i) {
            case R.id.rbDiscuss:
                mPullToRefreshDiscuss.setVisibility(View.VISIBLE);
                mPullToRefreshPraise.setVisibility(View.GONE);
                refreshCommentList();
                break;
            case R.id.rbPraise:
                mPullToRefreshDiscuss.setVisibility(View.GONE);
                mPullToRefreshPraise.setVisibility(View.VISIBLE);
                refreshPraiseList();
                break;
        }
    }
}
