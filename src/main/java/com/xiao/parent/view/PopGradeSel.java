/*
 * Builds a full-width popup with two wrapping tag grids: one shows HomeAchievementSelTypeBean
 * items by their message, the other shows HomeAchievementSelSubjectBean items by their name.
 * Tapping a tag flips that bean's selected flag and redraws its grid. Because the constructor
 * keeps the caller's list references, the flags change on the caller's own beans. The OK button
 * passes both lists to the registered AddGradeCallBack and closes the popup. The constructor
 * builds everything, and the caller shows the window through getPopWindow.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.HomeAchievementSelSubjectBean;
import com.xiao.parent.ui.bean.HomeAchievementSelTypeBean;
import com.xiao.parent.widget.MyPopUpWindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PopGradeSel {

    private Context context;
    private MyPopUpWindow popupWindow;
    private View layoutView;
    private AddGradeCallBack callback;
    private TextView btnOk;
    private TagAdapter mAdapterType,mAdapterCourse;
    private TagFlowLayout mFlowLayoutType,mFlowLayoutCourse;
    /**
     * This empty list is replaced by the constructor argument before any adapter reads it.
     */
    private List<HomeAchievementSelTypeBean> mListType = new ArrayList<>();
    private LayoutInflater mInflaterType;
    private LayoutInflater mInflaterCourse;
    private List<HomeAchievementSelSubjectBean> mListCourse = new ArrayList<>();


    /**
     * Stores the lists before calling initDialog, because the adapters and click listeners built
     * there read these fields.
     */
    public PopGradeSel(final Context context ,List<HomeAchievementSelTypeBean> mListType,List<HomeAchievementSelSubjectBean> mListCourse) {
        this.context = context;
        this.mListType=mListType;
        mInflaterType=LayoutInflater.from(context);
        this.mListCourse=mListCourse;
        mInflaterCourse=LayoutInflater.from(context);
        initDialog();
    }

    /**
     * Inflates the popup layout and binds each grid to its list. Both grids keep the list's order,
     * so a tag's position is its index in the list.
     */
    public void initDialog() {
        layoutView = LayoutInflater.from(context).inflate(R.layout.pop_grade_sel, null);
        popupWindow = new MyPopUpWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        mFlowLayoutType=(TagFlowLayout)layoutView.findViewById(R.id.flowLayout_text_type);
        mFlowLayoutCourse=(TagFlowLayout)layoutView.findViewById(R.id.flowLayout_text_course);
        btnOk= (TextView)layoutView.findViewById(R.id.tv_sel_bottom_ok);

        mAdapterType=new TagAdapter<HomeAchievementSelTypeBean>(mListType)
        {
            @Override
            public View getView(FlowLayout parent, int position, HomeAchievementSelTypeBean s)
            {
                // Inflating with the grid as parent but not attached gives the tag the grid's
                // layout params; the flow layout adds the returned view itself.
                TextView tv = (TextView) mInflaterType.inflate(R.layout.item_dialog_add_grade,
                        mFlowLayoutType, false);
                tv.setText(s.getMsg());
                // Unselected tags get the "nosel" background with dark text, and selected tags get
                // the "sel" background with white text. Both grids use the same scheme.
                if(!s.isTypeSel()){
                    tv.setBackgroundResource(R.drawable.bg_stu_leave_nosel);
                    tv.setTextColor(context.getResources().getColor(R.color.color_thin_black1));
                }else {
                    tv.setBackgroundResource(R.drawable.bg_stu_leave_sel);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                }
                return tv;
            }
        };
        mFlowLayoutType.setAdapter(mAdapterType);
        mFlowLayoutType.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Toggles the tapped bean's flag in place. For example, tapping position 2 while
                // its flag is false sets it to true.
                if(mListType.get(position).isTypeSel()){
                    mListType.get(position).setTypeSel(false);
                }else {
                    mListType.get(position).setTypeSel(true);
                }
                // Redraws the tags, so getView runs again and the tapped tag picks up its new
                // colors.
                mAdapterType.notifyDataChanged();
                // Returning true marks the tap as handled.
                return true;
            }
        });
        mAdapterCourse=new TagAdapter<HomeAchievementSelSubjectBean>(mListCourse)
        {
            @Override
            public View getView(FlowLayout parent, int position, HomeAchievementSelSubjectBean s)
            {
                // The course grid uses a different item layout from the type grid, but the same
                // color rules.
                TextView tv = (TextView) mInflaterCourse.inflate(R.layout.item_stu_leave_type,
                        mFlowLayoutCourse, false);
                tv.setText(s.getName());
                if(!s.isCourseSel()){
                    tv.setBackgroundResource(R.drawable.bg_stu_leave_nosel);
                    tv.setTextColor(context.getResources().getColor(R.color.color_thin_black1));
                }else {
                    tv.setBackgroundResource(R.drawable.bg_stu_leave_sel);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                }
                return tv;
            }
        };
        mFlowLayoutCourse.setAdapter(mAdapterCourse);
        mFlowLayoutCourse.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Same toggle as the type grid, applied to the course bean at the tapped index.
                if(mListCourse.get(position).isCourseSel()){
                    mListCourse.get(position).setCourseSel(false);
                }else {
                    mListCourse.get(position).setCourseSel(true);
                }
                mAdapterCourse.notifyDataChanged();
                return true;
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends back the same list objects, now holding every toggle made since the popup
                // was built. setPopupWindowCallback must be called before OK is tapped, because
                // this line calls the callback field directly.
                callback.windowCall(mListType,mListCourse);
                dismiss();
            }
        });
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    /**
     * Callers show the popup through this window, since the class has no show method of its own.
     */
    public MyPopUpWindow getPopWindow(){
        return popupWindow;
    }

    public void setPopupWindowCallback(AddGradeCallBack callBack){
        this.callback = callBack;
    }

    /**
     * Receives both lists when OK is tapped. The caller reads each bean's flag to find the chosen
     * entries.
     */
    public interface AddGradeCallBack {
        void windowCall(List<HomeAchievementSelTypeBean> mListType,List<HomeAchievementSelSubjectBean> mListCourse);
    }
}
