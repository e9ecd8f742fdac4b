/*
 * Lists every app module, opens the one tapped, and edits the personal set of modules. The mode is
 * read back from the tvText label by getType: the manage label means browse (0) and the finish
 * label means edit (1). reset switches to browse and change switches to edit; each rebuilds both
 * grid adapters and attaches item clicks only in browse mode. While editing, the adapters call del
 * and add, and dragging reorders mListMy. onResume refetches the new-item data each time the
 * screen shows.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.OnModuleManagerListener;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.adapter.ModuleAllAdapter;
import com.xiao.parent.ui.adapter.ModuleMyAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.CustomScrollView;
import com.xiao.parent.view.DragGridView;
import com.xiao.parent.view.MyGridView;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_all_app)
public class HomeWholeActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnModuleManagerListener
{
    private static final int TYPE0 = 0;

    /**
     * Label texts whose presence in tvText doubles as the mode flag read by getType.
     */
    private static final int resManage = R.string.module_btn_manage;
    private static final int resFinish = R.string.module_btn_finish;

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.gridMy)
    DragGridView gridMy;
    /**
     * The user's own modules, loaded from ModuleControl and changed in place by dragging, del and
     * add. This is the list that gets saved.
     */
    private List<ModuleBean> mListMy;
    private ModuleMyAdapter mAdapterMy;

    @ViewInject(R.id.gridAll)
    MyGridView gridAll;
    private List<ModuleBean> mListAll;
    private ModuleAllAdapter mAdapterAll;


    @ViewInject(R.id.scrollview)
    private CustomScrollView mScrollView;

    //接口
    private String url_index = "/API/parent/parentNewPointV634.do";

    /**
     * Taken from the index reply and passed to ModuleControl.startActivity when a module is
     * opened; null until the first reply arrives.
     */
    private String nopay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Requested on every resume, not only on create, so the new-item markers refresh whenever
        // the screen shows again.
        getIndex();
    }

    @Override
    public void initViews()
    {
        tvTitle.setText(getString(R.string.title_all_app));

        mListMy = ModuleControl.getMy(1, this);
        mListAll = ModuleControl.getAll(this);

        reset();
        setDragChange();
        setScrollViewEvent();
    }

    private void setScrollViewEvent()
    {
        mScrollView.setEventInterceptInterface(new CustomScrollView.EventInterceptInterface()
        {
            @Override
            public boolean isScrollViewDealEvent()
            {
                // While editing with a drag in progress, the scroll view declines the event so the
                // drag grid keeps receiving the touch. In every other case the scroll view handles
                // it.
                if (getType() == 1)
                {
                    if (gridMy.isDrag())
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
                else
                {
                    return true;
                }
            }
        });
    }


    private void getIndex()
    {
        mRequestUtil.setResponseListener(this);
        // Falls back to an empty string when no newsClassId has been stored.
        String newsClassId = SharedPreferencesUtil.getString(this, "newsClassId", "");
        RequestParams params = mApiImpl.indexV300(url_index, mLoginModel.studentSchoolId,
                mLoginModel.studentClassId, mLoginModel.studentId, newsClassId,
                mLoginModel.parentId);
        mRequestUtil.httpRequest(this, params);
    }

    //点击事件
    @Event({R.id.tvBack,R.id.tvText})
    private void onClick(View v)
    {
        if (CommonUtil.isFastDoubleClick())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.tvText:
                // The mode cannot be switched while a drag is in progress.
                if (gridMy.isDrag())
                {
                    return;
                }
                // Going from browse to edit, the finish label is set first, because change and
                // later getType calls read the mode from it.
                if (getType() == 0)
                {
                    tvText.setText(resFinish);
                    gridMy.setDragMode(true);
                    change();
                }
                else if (getType() == 1)
                {
                    // Saving requires exactly 11 modules; with 10 or 12 the screen stays in edit
                    // mode and shows a toast. After a save, EventBusUtil.resetIndexModule is
                    // called and reset returns to browse mode.
                    if (mListMy != null && mListMy.size() == 11)
                    {
                        ModuleControl.save(this, mListMy);
                        EventBusUtil.resetIndexModule();
                        reset();
                    }
                    else
                    {
                        CommonUtil.StartToast(this, getString(R.string.toast_my_app_module_must11));
                    }
                }
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }


    //列表点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
    {
        if (CommonUtil.isFastDoubleClick())
        {
            return;
        }
        String flag = "";
        // The flag comes from whichever grid was tapped. An empty flag, including a click from any
        // other view, opens nothing.
        switch (parent.getId())
        {
            case R.id.gridMy:
                flag = mListMy.get(position).flag;
                break;
            case R.id.gridAll:
                flag = mListAll.get(position).flag;
                break;
        }

        if (!TextUtils.isEmpty(flag))
        {
            ModuleControl.startActivity(this, flag, nopay);
        }
    }


    @Override
    public void onSuccess(String url, int responseCode, String code, String message, JSONObject response)
    {
        if (code.equals("1"))
        {
            if (url.equals(url_index))
            {
                dataDeal(TYPE0, response);
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message)
    {
    }

    @Override
    public void dataDeal(int position, JSONObject response)
    {
        switch (position)
        {
            case TYPE0:
                indexDeal(response);
                break;
        }
    }


    private void setDragChange()
    {
        gridMy.setOnChangeListener(new DragGridView.OnChanageListener()
        {
            @Override
            public void onChange(int from, int to)
            {
                // Moves the dragged item from 'from' to 'to' by adjacent swaps. From 1 to 4 swaps
                // (1,2), (2,3) and (3,4), so the item ends at index 4 and the items between shift
                // left by one; the backward case mirrors this. The adapter then hides the item at
                // 'to', where the dragged one now sits.
                if (from < to)
                {
                    for (int i = from; i < to; i++)
                    {
                        if (i + 1 < mListMy.size())
                        {
                            Collections.swap(mListMy, i, i + 1);
                        }
                    }
                }
                else if (from > to)
                {
                    for (int i = from; i > to; i--)
                    {
                        Collections.swap(mListMy, i, i - 1);
                    }
                }

                mAdapterMy.setHideItemPosition(to);
                mAdapterMy.notifyDataSetChanged();
            }

            @Override
            public void onStopDrag()
            {
                // -1 clears the hidden position so every item is drawn again.
                mAdapterMy.setHideItemPosition(-1);
                mAdapterMy.notifyDataSetChanged();
            }
        });
    }


    private void indexDeal(JSONObject response)
    {
        // An empty reply, or a missing bean or module part, leaves the grids as they are.
        if (response == null || response.length() <= 0)
        {
            return;
        }
        ModuleBean.NewPoint newPoint = GsonTool.gson2Bean(response.toString(),
                ModuleBean.NewPoint.class);
        if (newPoint == null)
        {
            return;
        }
        // nopay is stored before the module check, so it updates even when the reply has no module
        // part.
        nopay = newPoint.nopay;
        ModuleBean.Module module = newPoint.module;
        if (module == null)
        {
            return;
        }

        // The adapters are rebuilt in the current mode, so a refresh during editing does not drop
        // back to browse mode.
        int type = getType() == TYPE0 ? 0 : 1;

        // Both lists are replaced by the ModuleControl.setNewPoint results, which carry the
        // reply's module data.
        mListMy = ModuleControl.setNewPoint(mListMy, module);
        mAdapterMy = new ModuleMyAdapter(this, mListMy, type);
        if (type == 0)
        {
            gridMy.setOnItemClickListener(this);
        }
        else
        {
            gridMy.setOnItemClickListener(null);
        }
        mAdapterMy.setOnModuleControlListener(this);
        gridMy.setAdapter(mAdapterMy);


        mListAll = ModuleControl.setNewPoint(mListAll, module);
        mAdapterAll = new ModuleAllAdapter(this, mListAll, type, mListMy);
        if (type == 0)
        {
            gridAll.setOnItemClickListener(this);
        }
        else
        {
            gridAll.setOnItemClickListener(null);
        }
        mAdapterAll.setOnModuleControlListener(this);
        gridAll.setAdapter(mAdapterAll);
    }

    private int getType()
    {
        String str = tvText.getText().toString();
        if (str.equals(getString(resManage)))
        {
            return 0;
        }
        else if (str.equals(getString(resFinish)))
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    private void backDeal()
    {
        if (getType() == 0)
        {
            finish();
        }
        else
        {
            reset();
        }
    }

    @Override
    public void del(int position)
    {
        // Called back by the adapters in edit mode. The grids are rebuilt through change so both
        // reflect the new mListMy.
        mListMy.remove(position);
        change();
    }

    @Override
    public void add(ModuleBean bean)
    {
        mListMy.add(bean);
        change();
    }

    private void reset()
    {
        // Restoring the manage label is what makes getType report browse mode afterwards.
        tvText.setText(resManage);
        mAdapterMy = new ModuleMyAdapter(this, mListMy, 0);
        gridMy.setOnItemClickListener(this);
        mAdapterMy.setOnModuleControlListener(this);
        gridMy.setAdapter(mAdapterMy);

        mAdapterAll = new ModuleAllAdapter(this, mListAll, 0, mListMy);
        gridAll.setOnItemClickListener(this);
        mAdapterAll.setOnModuleControlListener(this);
        gridAll.setAdapter(mAdapterAll);

        // Dragging is turned off last, after both adapters are back in browse mode.
        gridMy.setDragMode(false);
    }

    public void change()
    {
        mAdapterMy = new ModuleMyAdapter(this, mListMy, 1);
        gridMy.setOnItemClickListener(null);
        mAdapterMy.setOnModuleControlListener(this);
        gridMy.setAdapter(mAdapterMy);

        mAdapterAll = new ModuleAllAdapter(this, mListAll, 1, mListMy);
        gridAll.setOnItemClickListener(null);
        mAdapterAll.setOnModuleControlListener(this);
        gridAll.setAdapter(mAdapterAll);
    }
}
