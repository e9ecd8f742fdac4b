/*
 * Builds a popup with two tappable option rows from an inflated layout and forwards each tap to a
 * single callback. The constructor inflates and wires everything, so the setters work right after
 * construction to change texts, icons and which rows are visible. Showing the popup is done by the
 * caller through getPopwindow. The callback can be set or replaced at any time, because the click
 * handlers read the field only when tapped.
 */
package com.xiao.parent.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;

/**
 * 访问权限选择
 * 
 */
public class PopupTwoOptions {

	private Context context;
	private MyPopUpWindow popupWindow;
	private View layoutView;
	private TextView tvTitleOne, tvTitleTwo;
	private RelativeLayout rl_award_approve;
	private View viewLine;
	private ImageView iv_red;
	private PopupTwoOptionCallback callback;

	public PopupTwoOptions(Context context) {
		this.context = context;
		initPopupWindow();
	}

	public void initPopupWindow() {

		layoutView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_add_accessible, null);
		// Created full width, but the width is reset to wrap content a few lines below, so the
		// popup ends up as wide as its content.
		popupWindow = new MyPopUpWindow(layoutView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);

		// A background drawable is set so that, together with the outside-touchable and focusable
		// flags, a touch outside the popup can close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);

		tvTitleOne = (TextView) layoutView.findViewById(R.id.tvIsPermit);
		tvTitleTwo = (TextView) layoutView.findViewById(R.id.tvNoPermit);
		rl_award_approve = (RelativeLayout) layoutView
				.findViewById(R.id.rl_award_approve);
		iv_red = (ImageView) layoutView.findViewById(R.id.iv_red);
		viewLine = layoutView.findViewById(R.id.viewLine);
		tvTitleOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps made before a callback is set are ignored.
				if (callback != null) {
					callback.optionOne();
				}
			}
		});
		tvTitleTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.optionTwo();
				}
			}
		});
	}

	public void dismiss() {
		this.popupWindow.dismiss();
	}

	public MyPopUpWindow getPopwindow() {
		return this.popupWindow;
	}

	/**
	 * @param isShowTwo
	 *            是否显示第二项,true:显示
	 * @param isShowRed
	 *            第二项是否显示红点,true:显示
	 */
	public void setIsShowTwo(boolean isShowTwo, boolean isShowRed) {
		// Hiding the second row also hides its red dot, so isShowRed only matters when isShowTwo
		// is true; in that case the dot's visibility is left as it was.
		if (isShowTwo) {
			rl_award_approve.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
			if (isShowRed) {
				iv_red.setVisibility(View.VISIBLE);
			} else {
				iv_red.setVisibility(View.GONE);
			}
		} else {
			rl_award_approve.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置选项
	 * 
	 * @param optionOne
	 * @param optionTwo
	 */
	public void setOption(String optionOne, String optionTwo) {
		tvTitleOne.setText(optionOne);
		tvTitleTwo.setText(optionTwo);
	}

	public void setOptionDrawble(Drawable one, Drawable two) {
		// Bounds are set to each drawable's minimum size because setCompoundDrawables draws with
		// the bounds already on the drawable; both arguments must be non-null.
		one.setBounds(0, 0, one.getMinimumWidth(), one.getMinimumHeight());
		tvTitleOne.setCompoundDrawables(one, null, null, null);
		two.setBounds(0, 0, two.getMinimumWidth(), two.getMinimumHeight());
		tvTitleTwo.setCompoundDrawables(two, null, null, null);

	}

	public void setPopupWindowCallback(PopupTwoOptionCallback callback) {
		this.callback = callback;
	}

	public interface PopupTwoOptionCallback {
		public void optionOne();

		public void optionTwo();
	}

	public void setSecondGone() {
		// Hides tvTitleTwo and the divider, not the rl_award_approve container that setIsShowTwo
		// toggles.
		tvTitleTwo.setVisibility(View.GONE);
		viewLine.setVisibility(View.GONE);
	}
}
