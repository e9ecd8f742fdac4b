/*
 * Shows one chat group's members in a grid and its settings, and lets the user mute or unmute its
 * messages, clear its history and, through activity results, add members, leave, dissolve or
 * rename it. onCreate reads groupId from the intent and loads the group from EMGroupManager's
 * local store. initViews fills the title, name and mute icons. setupViews builds the grid and
 * calls updateGroup, which refetches the group from the server on a background thread and then
 * calls refresh on the UI thread. Background work reassigns the shared group field and posts every
 * view change back through runOnUiThread.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.xiao.parent.R;
import com.xiao.parent.data.DBHelper;
import com.xiao.parent.data.entity.ClassGroupMemberEntiity;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DensityUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 群详情
 */
@ContentView(R.layout.activity_em_group_detail)
public class EMGroupDetailActivity extends BaseActivity implements View.OnTouchListener {
    @ViewInject(R.id.tvBack)
    private TextView tvBack;// 返回
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;// 标题
    @ViewInject(R.id.tvGroupname)
    private TextView tvGroupname;//群名字
    @ViewInject(R.id.progressbar)
    private ProgressBar progressbar;//进度条
    @ViewInject(R.id.gridview)
    private MyGridView gridview;//gridview
    @ViewInject(R.id.ivOpen)
    private ImageView ivOpen;//开启免打扰模式
    @ViewInject(R.id.ivClose)
    private ImageView ivClose;//关闭免打扰模式
    @ViewInject(R.id.rlGroupname)
    private RelativeLayout rlGroupname;
    @ViewInject(R.id.rlClear)
    private RelativeLayout rlClear;//清空聊天记录
    @ViewInject(R.id.btnDelChatExit)
    private Button btnDelChatExit;
    /**
     * Set to false in initViews and not set true anywhere in this class, so the rename row is
     * disabled whenever initViews runs.
     */
    private boolean auth;
    /**
     * Grid adapter; onTouch reads and resets its isDeleteMode flag.
     */
    private _HxGroupDetailAdapter mAdapter;

    /**
     * Replaced by the server copy on background threads, then read on the UI thread inside the
     * posted runnables.
     */
    private EMGroup group;
    private String groupId;
    /**
     * Points at the live screen from a successful onCreate until onDestroy; it stays null when the
     * group lookup fails, because that path returns before the assignment.
     */
    public static EMGroupDetailActivity instance;
    /**
     * Created lazily in onActivityResult and reused for every request code, with its message
     * replaced each time.
     */
    private ProgressDialog progressdialog;

    /**
     * Request codes matched in onActivityResult; of these, this class itself starts only the
     * clear-history request.
     */
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_EXIT = 1;
    private static final int REQUEST_CODE_EXIT_DELETE = 2;
    private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
    private static final int REQUEST_CODE_EDIT_GROUPNAME = 5;
    /**
     * Locally stored member records, loaded in setupViews; refresh uses them to filter the grid
     * and normal uses them for display names and avatars.
     */
    private List<ClassGroupMemberEntiity> groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        // Local lookup only; the server copy is fetched later by updateGroup.
        group = EMGroupManager.getInstance().getGroup(groupId);
        // 没有获取到group
        if (group == null) {
            // Finishing and returning before initViews keeps every later method from running with
            // a null group.
            finish();
            return;
        }
        instance = this;
        initViews();
        setupViews();
    }

    @Override
    public void initViews() {
        auth = false;
        // Affiliation count minus one, e.g. 5 affiliations give "(4)"; refresh later overwrites
        // this with the size of its filtered list.
        int count = group.getAffiliationsCount() - 1;
        tvTitle.setText(getString(R.string.title_hx_groupdetail) + "(" + count + ")");
        tvGroupname.setText(group.getName());

        // Because auth is false at this point, this condition is always true here.
        if (TextUtils.isEmpty(group.getOwner()) || !auth) {
            rlGroupname.setEnabled(false);
        }
        // 开启或者关闭免打扰
        if (group.isMsgBlocked()) {
            ivOpen.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            ivOpen.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置相关信息
     */
    private void setupViews() {

        // 间隙,左右间隙相等
        int padding = DensityUtil.getScreenWidth(this) / 13;
        gridview.setHorizontalSpacing(padding);
        gridview.setVerticalSpacing(padding * 3 / 5);
        gridview.setPadding(padding, padding / 2, padding, padding / 2);
        // Loaded before the adapter is built so that normal can resolve names during the first
        // bind.
        groupList = DBHelper.getClassGroupList(this);
        // A copy, so removing the owner does not alter the group's own member list.
        List<String> members = new ArrayList<>();
        members.addAll(group.getMembers());
        // Any exception from removing the owner is swallowed and the list is used as is.
        try {
            members.remove(group.getOwner());
        } catch (Exception e) {
        }
        // The first list is not yet filtered against groupList; refresh applies that filter once
        // the server copy arrives.
        mAdapter = new _HxGroupDetailAdapter(this, R.layout.item_hx_groupdetail_grid, members);
        gridview.setAdapter(mAdapter);
        // Lets a touch on the grid leave delete mode.
        gridview.setOnTouchListener(this);
        updateGroup();
    }

    @SuppressWarnings("unused")
    @Event({R.id.tvBack, R.id.ivOpen, R.id.ivClose, R.id.rlClear})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.ivOpen://解除群消息屏蔽
                //防止重复点击
                if (CommonUtil.isFastDoubleClick()) return;
                try {
                    // The icons are swapped only if the call returns; on failure a toast is shown
                    // and the icons stay as they were.
                    EMGroupManager.getInstance().unblockGroupMessage(groupId);
                    ivOpen.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                } catch (EaseMobException e) {
                    CommonUtil.StartToast(this, this.getResources().getString(R.string.remove_group_of));
                }

                break;
            case R.id.ivClose://屏蔽群消息
                //防止重复点击
                if (CommonUtil.isFastDoubleClick()) return;
                try {
                    EMGroupManager.getInstance().blockGroupMessage(groupId);
                    ivOpen.setVisibility(View.VISIBLE);
                    ivClose.setVisibility(View.GONE);
                } catch (EaseMobException e) {
                    CommonUtil.StartToast(this, this.getResources().getString(R.string.group_of_shielding));
                }
                break;
            case R.id.rlClear://清空聊天记录
                //防止重复点击
                if (CommonUtil.isFastDoubleClick()) return;
                // Asks for confirmation first; the clearing itself happens in onActivityResult
                // when this request returns RESULT_OK.
                Intent intent = new Intent(this, AlertDialog.class);
                intent.putExtra("cancel", true);
                intent.putExtra("titleIsCancel", true);
                intent.putExtra("msg", this.getResources().getString(R.string.sure_to_empty_this));
                startActivityForResult(intent, REQUEST_CODE_CLEAR_ALL_HISTORY);
                break;

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // A press while in delete mode only ends delete mode and returns true to consume the
        // event, so that touch does not reach an item; any other touch returns false and the grid
        // handles it normally.
        switch (arg1.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAdapter.isDeleteMode) {
                    mAdapter.isDeleteMode = false;
                    mAdapter.notifyDataSetChanged();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Must run on the UI thread because it changes the adapter and the title. It rebuilds the list
     * from the current group field, drops the owner, then keeps only the names that
     * DBHelper.isContainsGroupMember accepts against groupList.
     */
    private void refresh() {
        mAdapter.clear();
        List<String> members = new ArrayList<>();
        members.addAll(group.getMembers());
        try {
            members.remove(group.getOwner());
        } catch (Exception e) {
        }
        LogUtil.e("移除前：members:size" + members.size());

        // Removal goes through the iterator, which is what allows deleting entries while looping
        // over the list.
        for (Iterator<String> iterator = members.iterator(); iterator.hasNext(); ) {
            String name = iterator.next();
            if (!DBHelper.isContainsGroupMember(groupList, name)) {
                iterator.remove();
            }
        }
        LogUtil.e("移除后：members:size:" + members.size());
        // The title count becomes the filtered list size, e.g. 10 members, minus the owner gives
        // 9, minus 2 not found in groupList gives "(7)".
        int count = members.size();
        tvTitle.setText(getString(R.string.title_hx_groupdetail) + "(" + count + ")");
        mAdapter.addAll(members);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * These callbacks are left empty, so any result delivered to them is ignored.
     */
    @Override
    public void onSuccess(String action, int request, String msg, String result, JSONObject data) {

    }

    @Override
    public void onFailure(String action, HttpException ex, String msg) {

    }

    @Override
    public void dataDeal(int type, JSONObject arg) {
    }


    /**
     * 刷新群成员
     */
    private void updateGroup() {
        // The server fetch runs on its own thread; each view change is posted back with
        // runOnUiThread.
        new Thread() {

            @Override
            public void run() {
                try {
                    group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    // Stores the fresh copy locally, so later local lookups see it.
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setVisibility(View.INVISIBLE);
                            // Set here, then replaced inside refresh by the filtered count.
                            int count = group.getAffiliationsCount() - 1;
                            tvTitle.setText(getString(R.string.title_hx_groupdetail) + "(" + count + ")");
                            refresh();
                        }
                    });

                } catch (EaseMobException e) {
                    // On failure only the progress bar is hidden, and the grid keeps the
                    // unfiltered list built in setupViews.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setVisibility(View.INVISIBLE);
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * 群组成员gridadapter
     */
    public class _HxGroupDetailAdapter extends ArrayAdapter<String> {

        /**
         * Layout used to inflate each cell.
         */
        private int resId;
        /**
         * When true, every cell shows its delete icon and a tap removes that member. It is cleared
         * by onTouch and after a successful removal.
         */
        public boolean isDeleteMode;
        private LayoutInflater inflater;
        private Context context;

        @SuppressWarnings("ResourceType")
        public _HxGroupDetailAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
            this.context = context;
            isDeleteMode = false;
            resId = resource;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is inflated, its views are injected into the holder, and the avatar is
            // sized to two spacing units, e.g. 1080 / 13 * 2 = 166, to match the grid padding.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(resId, null);
                x.view().inject(holder, convertView);
                ViewGroup.LayoutParams para = holder.ivImg.getLayoutParams();
                para.width = para.height = DensityUtil.getScreenWidth(context) / 13 * 2;
                holder.ivImg.setLayoutParams(para);
                convertView.setTag(holder);
            } else {
                // A recycled cell reuses its holder, so every field is rebound in normal.
                holder = (ViewHolder) convertView.getTag();
            }
            setViews(position, convertView, holder);

            return convertView;
        }

        private void setViews(int position, View convertView, ViewHolder holder) {
            normal(position, convertView, holder);
        }

        /**
         * 正常显示
         *
         * @param position
         * @param convertView
         * @param holder
         */
        private void normal(final int position, View convertView, ViewHolder holder) {
            // Recycled cells are made visible again before being rebound.
            convertView.setVisibility(View.VISIBLE);
            holder.llItem.setVisibility(View.VISIBLE);
            // The item is the member's chat user name.
            final String username = getItem(position);
            String item = null;
            String imgUrl = null;
            if (groupList != null && groupList.size() > 0) {

                // item and imgUrl are not reset between iterations, and the name and image are
                // rewritten on every pass. Once one record matches, later non-matching records
                // keep showing the same values. If none matches, the raw user name and the default
                // icon are shown.
                for (ClassGroupMemberEntiity groupMember : groupList) {
                    // The numeric talkId is turned into a string by concatenation before it is
                    // compared.
                    if (username.equals("" + groupMember.getTalkId())) {//群成员
                        item = groupMember.getName();
                        imgUrl = groupMember.getHeadUrl();
                    } else if (username.equals(mLoginModel.talkId)) {//家长自己
                        item = mLoginModel.parentName;
                        imgUrl = mLoginModel.parentHeadUrl;
                    }
                    if (!TextUtils.isEmpty(item)) {
                        holder.tvName.setText(item);
                    } else {
                        holder.tvName.setText(getItem(position));
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageLoaderUtil.newInstance().normalDisplayCornerForOss(imgUrl, holder.ivImg, R.drawable.img_hx_icon_single);
                    } else {
                        holder.ivImg.setImageResource(R.drawable.img_hx_icon_single);
                    }
                }
            } else {
                // With no stored records, every cell falls back to the default icon and the raw
                // user name.
                holder.ivImg.setImageResource(R.drawable.img_hx_icon_single);
                holder.tvName.setText(getItem(position));
            }

            if (isDeleteMode) {
                holder.ivDel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so cells do not shift in size
                // between modes.
                holder.ivDel.setVisibility(View.INVISIBLE);
            }

            // A new listener replaces the old one on every bind, so it always holds the user name
            // of the current position.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isDeleteMode) {//删除模式
                        // 如果是自己，提示不能删除自己
                        if (EMChatManager.getInstance().getCurrentUser().equals(username)) {
                            context.startActivity(new Intent(context, AlertDialog.class)
                                    .putExtra("msg", context.getResources().getString(R.string.not_delete_myself)));
                            return;
                        }
                        // The network is checked before starting the removal thread, so an offline
                        // tap only shows a toast.
                        if (!NetUtils.hasNetwork(context)) {
                            CommonUtil.StartToast(context, context.getString(R.string.network_unavailable));
                            return;
                        }
                        // 删除被选中的成员
                        deleteMembersFromGroup(username);
                    }
                }

            });
        }

        /**
         * Fields are filled by x.view().inject in getView.
         */
        class ViewHolder {
            @ViewInject(R.id.item_llItem)
            LinearLayout llItem;

            @ViewInject(R.id.item_ivImg)
            ImageView ivImg;
            @ViewInject(R.id.item_ivDel)
            ImageView ivDel;
            @ViewInject(R.id.item_tvName)
            TextView tvName;
        }


        /**
         * 删除群成员
         */
        protected void deleteMembersFromGroup(final String username) {
            // A dialog local to this removal, separate from the activity's progressdialog field.
            final ProgressDialog deleteDialog = new ProgressDialog(context);
            deleteDialog.setMessage(context.getResources().getString(R.string.Are_removed));
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMGroupManager.getInstance().removeUserFromGroup(groupId, username);
                        // Delete mode is cleared before the refetch, so the refresh that follows
                        // redraws the cells without delete icons.
                        isDeleteMode = false;
                        // 更新本地数据
                        group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                deleteDialog.dismiss();
                                int count = group.getAffiliationsCount() - 1;
                                tvTitle.setText(getString(R.string.title_hx_groupdetail) + "(" + count + ")");
                                refresh();

                            }
                        });
                    } catch (Exception e) {
                        // An exception from the removal or from the refetch ends here; the grid is
                        // left unchanged and a failure toast is posted to the UI thread.
                        deleteDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CommonUtil.StartToast(context, EMGroupDetailActivity.this.getResources().getString(R.string.Delete_failed));
                            }
                        });
                    }

                }
            }).start();

        }
    }

    /**
     * Does nothing unless resultCode is RESULT_OK. All messages are loaded up front, and each case
     * sets its own message before showing the shared dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String addingMessage = getResources().getString(R.string.being_added);
        String exitingMessage = getResources().getString(R.string.is_quit_the_group_chat);
        String dissolvingMessage = getResources().getString(R.string.chatting_is_dissolution);
        String deleatAll = getResources().getString(R.string.are_empty_group_of_news);
        String editGroupName = getResources().getString(R.string.is_modify_the_group_name);
        if (resultCode == RESULT_OK) {
            if (progressdialog == null) {
                progressdialog = new ProgressDialog(this);
                progressdialog.setMessage(addingMessage);
                progressdialog.setCanceledOnTouchOutside(false);
            }
            switch (requestCode) {
                case REQUEST_CODE_ADD_USER:// 添加群成员
                    // The chosen user names arrive as a string array under "newmembers".
                    final String[] newmembers = data.getStringArrayExtra("newmembers");
                    progressdialog.setMessage(addingMessage);
                    progressdialog.show();
                    addMembersToGroup(newmembers);
                    break;
                case REQUEST_CODE_EXIT: // 退出群
                    progressdialog.setMessage(exitingMessage);
                    progressdialog.show();
                    // exitGrop and deleteGrop run directly on this thread, whereas the add and
                    // rename paths start their own threads.
                    exitGrop();
                    break;
                case REQUEST_CODE_EXIT_DELETE: // 解散群
                    progressdialog.setMessage(dissolvingMessage);
                    progressdialog.show();
                    deleteGrop();
                    break;
                case REQUEST_CODE_CLEAR_ALL_HISTORY:
                    // 清空此群聊的聊天记录
                    progressdialog.setMessage(deleatAll);
                    progressdialog.show();
                    clearGroupHistory();
                    break;
                case REQUEST_CODE_EDIT_GROUPNAME: //修改群名称

                    // An empty or missing name does nothing: no dialog is shown and no request is
                    // made.
                    final String returnData = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(returnData)) {
                        progressdialog.setMessage(editGroupName);
                        progressdialog.show();

                        new Thread(new Runnable() {
                            public void run() {

                                try {
                                    // Renames the group, then refetches and stores it locally. The
                                    // label shows the submitted name, not the name read back from
                                    // the server.
                                    EMGroupManager.getInstance().changeGroupName(groupId, returnData);
                                    group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                                    EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            progressdialog.dismiss();
                                            int count = group.getAffiliationsCount() - 1;
                                            tvTitle.setText(getString(R.string.title_hx_groupdetail) + "(" + count + ")");
                                            tvGroupname.setText(returnData);
                                            CommonUtil.StartToast(EMGroupDetailActivity.this, getResources().getString(R.string.Modify_the_group_name_successful));
                                        }
                                    });
                                } catch (EaseMobException e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            progressdialog.dismiss();
                                            CommonUtil.StartToast(EMGroupDetailActivity.this, getResources().getString(R.string.change_the_group_name_failed_please));
                                        }
                                    });

                                }

                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    /**
     * 清空群聊天记录
     */
    private void clearGroupHistory() {
        // Clears only the local conversation for this group ID, then closes the dialog right away.
        EMChatManager.getInstance().clearConversation(group.getGroupId());
        progressdialog.dismiss();
    }

    /**
     * 解散群
     */
    private void deleteGrop() {
        try {
            // On success it returns RESULT_OK, closes this screen and, through its static
            // instance, the open chat screen if there is one; on failure it shows a toast and the
            // screen stays open.
            EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
            progressdialog.dismiss();
            setResult(RESULT_OK);
            finish();
            if (EMChatActivity.instance != null)
                EMChatActivity.instance.finish();
        } catch (EaseMobException e) {
            progressdialog.dismiss();
            CommonUtil.StartToast(this, getString(R.string.Dissolve_group_chat_tofail));
        }
    }

    /**
     * 退出群组
     */
    private void exitGrop() {
        try {
            // Follows the same success path as dissolving, and uses the same failure message.
            EMGroupManager.getInstance().exitFromGroup(groupId);
            progressdialog.dismiss();
            setResult(RESULT_OK);
            finish();
            if (EMChatActivity.instance != null) EMChatActivity.instance.finish();
        } catch (EaseMobException e) {
            progressdialog.dismiss();
            CommonUtil.StartToast(this, getString(R.string.Dissolve_group_chat_tofail));
        }
    }

    /**
     * 增加群成员
     *
     * @param newmembers
     */
    private void addMembersToGroup(final String[] newmembers) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The group owner adds users directly; any other user sends invitations with a
                    // null reason.
                    if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
                        EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);
                    } else {
                        EMGroupManager.getInstance().inviteUser(groupId, newmembers, null);
                    }
                    group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressdialog.dismiss();
                            // Unlike the other paths, refresh runs before the title is set here,
                            // so the title ends with the affiliation-based count rather than the
                            // filtered list size.
                            refresh();
                            int count = group.getAffiliationsCount() - 1;
                            tvTitle.setText(getString(R.string.title_hx_groupdetail) + "(" + count + ")");
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressdialog.dismiss();
                            CommonUtil.StartToast(EMGroupDetailActivity.this, getString(R.string.Add_group_members_fail));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it pointing at a destroyed screen.
        instance = null;
    }


}
