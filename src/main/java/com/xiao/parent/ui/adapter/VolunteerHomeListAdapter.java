/*
 * Binds each VolunteerHomeBean to a reusable row that shows a title, content, a date range, a
 * sign-up count, a coloured status label and up to three thumbnails. The constructor computes one
 * square image size and two LayoutParams from the screen width, and getView reuses them for every
 * row. getView inflates a row only when no recycled view is given and stores its ViewHolder as the
 * tag. Otherwise it rebinds the stored holder's views. The fromPage string given at construction
 * selects which of three status code tables turns the bean's status into text and colour.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.VolunteerHomeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VolunteerHomeListAdapter extends MyBaseAdapter{
	private List<VolunteerHomeBean> mList;
	private Context context;
	private String fromPage="";
	/**
	 * These are shared by every row: paramsleft carries a 10dp right margin as the gap after the
	 * first and second images, and paramsRight has no margin, for the last image.
	 */
	private LinearLayout.LayoutParams paramsleft,paramsRight;
	private static class ViewHolder {
		@ViewInject(R.id.tvTitle) TextView tvTitle;
		@ViewInject(R.id.tvStatus) TextView tvStatus;
		@ViewInject(R.id.tvContent) TextView tvContent;
		@ViewInject(R.id.tvLabelType) TextView tvLabelType;
		@ViewInject(R.id.tvTime) TextView tvTime;
		@ViewInject(R.id.tvCount) TextView tvCount;		
		@ViewInject(R.id.lLayoutImg) LinearLayout lLayoutImg;
		@ViewInject(R.id.ivOne) ImageView ivOne;
		@ViewInject(R.id.ivTwo) ImageView ivTwo;
		@ViewInject(R.id.ivThree) ImageView ivThree;
	}
	
		public VolunteerHomeListAdapter(Context context, List<VolunteerHomeBean> listData,String fromPage){
			super(context, listData);	
			this.mList=listData;
			this.context=context;
			this.fromPage=fromPage;
			// Three equal squares share the width left after 80dp is taken for padding and gaps;
			// for example, a 1080 px screen where dip2px gives 240 yields (1080 - 240) / 3 = 280
			// px per side.
			int w= (Utils.getScreenWidth(context)-ScreenTools.dip2px(context, 80))/3;
			paramsleft = new LinearLayout.LayoutParams(w, w);
			paramsleft.setMargins(0, 0, ScreenTools.dip2px(context, 10),0);
			paramsRight = new LinearLayout.LayoutParams(w, w);
			paramsRight.setMargins(0, 0, 0,0);
			
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View v = null;		
			ViewHolder holder;  
			// 判断view是否为空的  
			if (view == null) {  
				holder = new ViewHolder();         
			    // Passing the parent with attachToRoot false lets the row's root layout attributes
			    // be resolved against the list, while the list itself attaches the view.
			    v =layoutInflater.inflate(R.layout.item_volunteer_home, parent, false);  
			    x.view().inject(holder, v);
			    v.setTag(holder);  
			} else {  
				v = view;  
			    holder = (ViewHolder) v.getTag();  
			} 
			// The item comes from the list object passed in at construction, so later changes to
			// that same list are seen here.
			VolunteerHomeBean item=mList.get(position);
			if(item!=null){
				//标题
				CommonUtil.setTvContent(holder.tvTitle,item.getName());
				//内容
				CommonUtil.setTvContent(holder.tvContent,item.getContent());
				//时间
				CommonUtil.setTvContent(holder.tvTime,item.getStartDate()+"-"+item.getEndDate());
				//已报名/报名总人数
				if(TextUtils.isEmpty(item.getNumber())&&!TextUtils.isEmpty(item.getMaxNum())){
					CommonUtil.setTvContent(holder.tvCount,"0/"+item.getMaxNum());
				}else if(!TextUtils.isEmpty(item.getNumber())&&TextUtils.isEmpty(item.getMaxNum())){
					CommonUtil.setTvContent(holder.tvCount,item.getNumber()+"/"+"不限");
				}else if(TextUtils.isEmpty(item.getNumber())&&TextUtils.isEmpty(item.getMaxNum())){
					CommonUtil.setTvContent(holder.tvCount,"0"+"/"+"不限");
				}else{
					CommonUtil.setTvContent(holder.tvCount,item.getNumber()+"/"+item.getMaxNum());
				}
				//"0"待报名     "1"报名中   "2"已报名    "3"已报满     "4"进行中    "5"已结束	"6"待开始
				String status=item.getStatus();
				// An empty status hides the label; otherwise the label is made visible, and its
				// text and colour are set only when fromPage and the code match one of the cases
				// below.
				if(!TextUtils.isEmpty(status)){
					holder.tvStatus.setVisibility(View.VISIBLE);
					// The same code means different things on each page: "4" shows 进行中 for
					// "first", 已报名 for "second" and 待审批 for "third".
					if(TextUtils.equals(fromPage, "first")){
						if(status.equals("0")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_ff9933));
							holder.tvStatus.setText("待报名");
						}else if(status.equals("1")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_ff9933));
							holder.tvStatus.setText("报名中");
						}else if(status.equals("2")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_258df4));
							holder.tvStatus.setText("已报名");
						}else if(status.equals("3")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
							holder.tvStatus.setText("已报满");
						}else if(status.equals("4")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_4cdf9c));
							holder.tvStatus.setText("进行中");
						}else if(status.equals("5")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
							holder.tvStatus.setText("已结束");
						}else if(status.equals("6")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_258df4));
							holder.tvStatus.setText("待开始");
						}
					}else if(TextUtils.equals(fromPage, "second")){
						//"1"进行中 "2"已结束 "3"已取消  "4"已报名  "5"待开始
						if(status.equals("1")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_4cdf9c));
							holder.tvStatus.setText("进行中");
						}else if(status.equals("2")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
							holder.tvStatus.setText("已结束");
						}else if(status.equals("3")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
							holder.tvStatus.setText("已取消");
						}else if(status.equals("4")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_258df4));
							holder.tvStatus.setText("已报名");
						}else if(status.equals("5")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_258df4));
							holder.tvStatus.setText("待开始");
						}
						
					}else if(TextUtils.equals(fromPage, "third")){
						//"0"待报名     "1"报名中   "2"进行中    "3"已结束   "4"待审批    "5"已拒绝 "6"已取消  "7"已过期  "8"待开始
						if(status.equals("0")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_ff9933));
							holder.tvStatus.setText("待报名");
						}else if(status.equals("1")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_ff9933));
							holder.tvStatus.setText("报名中");
						}else if(status.equals("2")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_4cdf9c));
							holder.tvStatus.setText("进行中");
						}else if(status.equals("3")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
							holder.tvStatus.setText("已结束");
						}else if(status.equals("4")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_ff9933));
							holder.tvStatus.setText("待审批");
						}else if(status.equals("5")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
							holder.tvStatus.setText("已拒绝");
						}else if(status.equals("6")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
							holder.tvStatus.setText("已取消");
						}else if(status.equals("7")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_999999));
							holder.tvStatus.setText("已过期");
						}else if(status.equals("8")){
							holder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_258df4));
							holder.tvStatus.setText("待开始");
						}
					}
				}else{
					holder.tvStatus.setVisibility(View.GONE);
				}
				//图片
				if(item.getUrlList()!=null&&item.getUrlList().size()>0){
					holder.lLayoutImg.setVisibility(View.VISIBLE);
					// Layout params are set on every bind so recycled rows get them too, and the
					// third image takes the marginless params so the row ends flush.
					holder.ivOne.setLayoutParams(paramsleft);
					holder.ivTwo.setLayoutParams(paramsleft);
					holder.ivThree.setLayoutParams(paramsRight);
					holder.ivOne.setVisibility(View.VISIBLE);
					if(item.getUrlList().size()==1){
						// INVISIBLE rather than GONE leaves the unused slots in the layout but
						// blank, so the strip keeps its three-slot spacing.
						holder.ivTwo.setVisibility(View.INVISIBLE);
						holder.ivThree.setVisibility(View.INVISIBLE);
						Picasso.with(context).load(item.getUrlList().get(0).getUrl()).into(holder.ivOne);
					}else if(item.getUrlList().size()==2){
						holder.ivTwo.setVisibility(View.VISIBLE);
						holder.ivThree.setVisibility(View.INVISIBLE);
						Picasso.with(context).load(item.getUrlList().get(0).getUrl()).into(holder.ivOne);
						Picasso.with(context).load(item.getUrlList().get(1).getUrl()).into(holder.ivTwo);
					}else{
						holder.ivTwo.setVisibility(View.VISIBLE);
						holder.ivThree.setVisibility(View.VISIBLE);
						Picasso.with(context).load(item.getUrlList().get(0).getUrl()).into(holder.ivOne);
						Picasso.with(context).load(item.getUrlList().get(1).getUrl()).into(holder.ivTwo);
						Picasso.with(context).load(item.getUrlList().get(2).getUrl()).into(holder.ivThree);
					}
				}else{
					holder.lLayoutImg.setVisibility(View.GONE);
				}
			
				
			}
			return v;
		}

		
	
}
