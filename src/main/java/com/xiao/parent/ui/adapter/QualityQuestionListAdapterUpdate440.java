/*
 * Feeds an expandable list of quality-assessment questions. Each group is a
 * QualityQuestionListShow440 with a first-level and a second-level category name and a list of
 * child question entries. A group row shows a category header only when that name differs from the
 * previous group's name, so the list must keep groups with equal names next to each other. Each
 * child row shows the question text and its options, which are parsed from a JSON string and
 * marked from the stored result. It also shows either a star rating or a score, depending on the
 * constructor flag, plus an optional remark and an optional picture that opens a preview when
 * tapped.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.QualityQuestionItems440;
import com.xiao.parent.ui.bean.QualityQuestionListShow440;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.StarBarNoTouch;

import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QualityQuestionListAdapterUpdate440 extends BaseExpandableListAdapter{

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes appear after notifyDataSetChanged. Every
	 * group must have a non-null child list, because getChildrenCount and getChild call into it
	 * directly.
	 */
	private List<QualityQuestionListShow440> list;
	/**
	 * Fixed at construction and applied to every child row: true shows the star bar and star text,
	 * false shows the score text.
	 */
	private boolean isStarType;
	private Context context;
	
	public QualityQuestionListAdapterUpdate440(Context context,List<QualityQuestionListShow440> mlist,boolean isStarType) {
		inflater = LayoutInflater.from(context);
		this.list = mlist;
		this.context = context;
		this.isStarType = isStarType;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is the position, so it names a group only within the current order of list.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getChildList().size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart in each group, so the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// xUtils fills the @ViewInject fields of the holder from the inflated row, and the tag
		// lets recycled rows skip both inflation and lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_group_quesiton_list_update440, parent,false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The first group has no predecessor to compare with, so each header shows whenever its
		// name is non-empty.
		if (groupPosition == 0) {
			if (TextUtils.isEmpty(list.get(groupPosition).getFirstName())) {
				holder.lLayoutRootTitle.setVisibility(View.GONE);
			}
			else {
				holder.lLayoutRootTitle.setVisibility(View.VISIBLE);
				holder.tvRootName.setText(list.get(groupPosition).getFirstName());
			}
			if (!TextUtils.isEmpty(list.get(groupPosition).getSecondName())) {
				holder.lLayoutGroupName.setVisibility(View.VISIBLE);
				holder.txtCate.setText(list.get(groupPosition).getSecondName());
			}
			else {
				holder.lLayoutGroupName.setVisibility(View.GONE);
			}
		}
		else {
			// TextUtils.equals treats two nulls as equal. For groups whose first names are A, A,
			// B, the root title shows on groups 0 and 2 only. Visibility is set in every branch
			// because a recycled row keeps whatever it showed before.
			if (TextUtils.equals(list.get(groupPosition-1).getFirstName(), list.get(groupPosition).getFirstName())) {
				holder.lLayoutRootTitle.setVisibility(View.GONE);
			}else {
				if (TextUtils.isEmpty(list.get(groupPosition).getFirstName())) {
					holder.lLayoutRootTitle.setVisibility(View.GONE);
				}
				else {
					holder.lLayoutRootTitle.setVisibility(View.VISIBLE);
					holder.tvRootName.setText(list.get(groupPosition).getFirstName());
				}
			}
			
			// The second name is compared on its own, without regard to the first name. With
			// groups (A, X) then (B, X), the second group shows root title B but hides the X
			// header.
			if (TextUtils.equals(list.get(groupPosition-1).getSecondName(), list.get(groupPosition).getSecondName())) {
				holder.lLayoutGroupName.setVisibility(View.GONE);
			}
			else {
				if (!TextUtils.isEmpty(list.get(groupPosition).getSecondName())) {
					holder.lLayoutGroupName.setVisibility(View.VISIBLE);
					holder.txtCate.setText(list.get(groupPosition).getSecondName());
				}
				else {
					holder.lLayoutGroupName.setVisibility(View.GONE);
				}
				
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder_Child holder = null;
		if (convertView == null) {
			holder = new ViewHolder_Child();
			convertView = inflater.inflate(R.layout.item_child_question_list_update440, parent,false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder_Child) convertView.getTag();
		}
		// When item is null, nothing is rebound and the row is returned as inflated or recycled.
		final QualityQuestionListShowChild440 item = list.get(groupPosition).getChildList().get(childPosition);
		if (item != null) {
			if (!TextUtils.isEmpty(item.getIndex())) {
				// An index "3" and the name "Colour" give "3.Colour".
				holder.tvQuestion.setText(item.getIndex()+"."+item.getName());
			}
			else {
				holder.tvQuestion.setText(item.getName());
			}
			// items is a JSON array of options. Any parse failure is caught, and the option list
			// is then hidden.
			String items = item.getItems();
			if (!TextUtils.isEmpty(items)) {
				//用户选了哪个
				try {
					List<QualityQuestionItems440> itemsList = GsonTool.jsonArray2List(new JSONArray(items), QualityQuestionItems440.class);
					String result = item.getResult();
					for (QualityQuestionItems440 items440 : itemsList) {
						// Matching is by substring, so a result "AC" checks options "A" and "C"
						// and leaves "B" unchecked. The check flags are set on freshly parsed
						// objects, so nothing carries over between binds.
						if (result != null && result.contains(items440.getOption())) {
							items440.setCheck(true);
						}
					}
					holder.listview.setVisibility(View.VISIBLE);
					// A new option adapter is built on every bind of this row.
					CommonQuestionListOptionAdapter440 adapter440 = new CommonQuestionListOptionAdapter440(context, itemsList);
					holder.listview.setAdapter(adapter440);
				} catch (Exception e) {
					e.printStackTrace();
					holder.listview.setVisibility(View.GONE);
				}
			}
			else {
				holder.listview.setVisibility(View.GONE);
			}
			//是否是星级，否则是分数
			if (isStarType) {
				holder.lLayoutStar.setVisibility(View.VISIBLE);
				holder.lLayoutScore.setVisibility(View.GONE);
				// getAllStatsNum must hold an integer string, because parseInt throws
				// NumberFormatException otherwise and nothing in this method catches it.
				holder.StarBar.setStarCount(Integer.parseInt(item.getAllStatsNum()));
				if (!TextUtils.isEmpty(item.getStatsNum())) {
					// The mark may be fractional. "3.5" is passed as the float 3.5 and is also
					// shown as the text "3.5".
					holder.StarBar.setStarMark(Float.parseFloat(item.getStatsNum()));
					holder.tvStarCount.setText(item.getStatsNum());
				}
				else {
					// Reset to 0 and empty text so a recycled row does not keep the previous
					// rating.
					holder.StarBar.setStarMark(0);
					holder.tvStarCount.setText("");
				}
			}
			else {
				holder.lLayoutScore.setVisibility(View.VISIBLE);
				holder.lLayoutStar.setVisibility(View.GONE);
				holder.tvScore.setVisibility(View.VISIBLE);
				CommonUtil.setTvContent(holder.tvScore, item.getRealScore());//实得分数
			}
			if (!TextUtils.isEmpty(item.getEvaluate())) {
				holder.tvRemark.setVisibility(View.VISIBLE);
				holder.tvRemark.setText(item.getEvaluate());
			}
			else {
				holder.tvRemark.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.getUrl())) {
				holder.ivPic.setVisibility(View.VISIBLE);
				// img_default is the placeholder passed to the loader for this image.
				ImageLoaderUtil.newInstance().normalLoadImageForOss(item.getUrl(), holder.ivPic, R.drawable.img_default);
			}
			else {
				holder.ivPic.setVisibility(View.GONE);
			}
			// The listener is set on every bind and captures this row's item. It checks the URL
			// again because the listener is attached even when the picture is hidden.
			holder.ivPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(item.getUrl())) {
						CommonUtil.toPreviewPicActivityForOss(context, new String[]{item.getUrl()}, 0);
					}
				}
			});
			
			// The line is hidden only when the row has neither a picture nor a remark.
			if (TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getEvaluate())) {
				holder.lLayoutLine.setVisibility(View.GONE);
			}
			else {
				holder.lLayoutLine.setVisibility(View.VISIBLE);
			}
			// The middle line is hidden only when there is a picture but no remark. A row with a
			// remark, or with neither, keeps it visible.
			if (!TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getEvaluate())) {
				holder.lLayoutLineMiddle.setVisibility(View.GONE);
			}
			else {
				holder.lLayoutLineMiddle.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Filled by xUtils injection in getGroupView, and reused through the row's tag.
	 */
	private static class ViewHolder{
		@ViewInject(R.id.lLayoutGroupName)
		LinearLayout lLayoutGroupName;
		@ViewInject(R.id.txtCate)
	    TextView txtCate;//类别
		@ViewInject(R.id.lLayoutRootTitle)
	    LinearLayout lLayoutRootTitle;
	    @ViewInject(R.id.tvRootName)
	    TextView tvRootName;//评分类别
	}
	
    private static class ViewHolder_Child{
    	@ViewInject(R.id.tvQuestion)
    	TextView tvQuestion;//第几题
    	@ViewInject(R.id.listview)
    	MyListView listview;
    	@ViewInject(R.id.ivPic)
    	ImageView ivPic;
    	@ViewInject(R.id.lLayoutStar)
    	LinearLayout lLayoutStar;
    	@ViewInject(R.id.StarBar)
    	StarBarNoTouch StarBar;
    	@ViewInject(R.id.tvStarCount)
    	TextView tvStarCount;
    	@ViewInject(R.id.lLayoutScore)
    	LinearLayout lLayoutScore;
    	@ViewInject(R.id.tvScore)
    	TextView tvScore;
    	@ViewInject(R.id.tvRemark)
    	TextView tvRemark;
    	@ViewInject(R.id.lLayoutLine)
    	View lLayoutLine;
    	@ViewInject(R.id.lLayoutLineMiddle)
    	View lLayoutLineMiddle;
    }

}
