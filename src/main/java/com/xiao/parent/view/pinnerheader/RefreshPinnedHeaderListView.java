/*
 * Extends ListView with three features that share its touch and scroll callbacks: a pull-down
 * refresh header, a load-more footer, and a section header painted over the rows. A drag from
 * ACTION_DOWN shows 下拉刷新 or 松开刷新. Releasing past 60dp at the top sets refreshing and calls
 * onRefresh, and refreshing stays set until the caller runs stopRefresh. startLoadMore runs from a
 * footer tap or when scrolling stops on the last row, and it stays blocked until stopLoadMore.
 * dispatchDraw takes the adapter out of the header wrapper and asks that SectionedBaseAdapter for
 * the header of the first visible row's section.
 */
package com.xiao.parent.view.pinnerheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 分组列表：当前组的组头钉在顶部；下拉到顶松开刷新，滑到底（或点底部）加载更多
 */
public class RefreshPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL_TO_REFRESH_DP = 60;

	private final TextView headerView;
	private final TextView footerView;
	private final float density;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no drag is being tracked. It is reset on every up or cancel.
	 */
	private float downY = -1;
	/** 钉在顶部的组头及其所属的组 */
	private View pinnedHeader;
	/**
	 * Records which section pinnedHeader was built for, so the adapter gets it back as convertView
	 * only while the section is unchanged.
	 */
	private int pinnedSection = -1;

	public RefreshPinnedHeaderListView(Context context) {
		this(context, null);
	}

	public RefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		headerView = newStateView(context);
		// Stays hidden until a pull starts. The wrapping layout is what sits in the list as row 0.
		headerView.setVisibility(View.GONE);
		// 包一层，收起时不占高度
		LinearLayout header = new LinearLayout(context);
		header.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Not selectable, and counted by getHeaderViewsCount, which dispatchDraw subtracts from
		// the first position.
		addHeaderView(header, null, false);
		footerView = newStateView(context);
		footerView.setText("加载更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	private TextView newStateView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFF999999);
		int padding = (int) (12 * density);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 是否允许加载更多（显示底部）
	 */
	public void setPullLoadEnable(boolean enable) {
		// The footer is added or removed only when the value changes, so repeated calls with true
		// never add it twice.
		if (enable && !pullLoadEnable) {
			addFooterView(footerView);
		} else if (!enable && pullLoadEnable) {
			removeFooterView(footerView);
		}
		pullLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("加载更多");
	}

	private void startLoadMore() {
		// Allows one request at a time and none during a refresh. The loading flag stays set until
		// stopLoadMore.
		if (!pullLoadEnable || loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footerView.setText("正在加载…");
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a downward drag counts, and only while row 0, the refresh header, is the
				// first visible row. The text changes once the drag passes 60dp, which is 180px at
				// density 3.
				if (downY >= 0 && !refreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > 0) {
					headerView.setVisibility(View.VISIBLE);
					headerView.setText(ev.getY() - downY > PULL_TO_REFRESH_DP * density ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel is handled like release, so an interrupted drag past the threshold still
				// starts a refresh. Without a listener the header is hidden instead.
				if (downY >= 0 && !refreshing && getFirstVisiblePosition() == 0
						&& ev.getY() - downY > PULL_TO_REFRESH_DP * density && listener != null) {
					refreshing = true;
					headerView.setText("正在刷新…");
					listener.onRefresh();
				} else if (!refreshing) {
					headerView.setVisibility(View.GONE);
				}
				downY = -1;
				break;
		}
		// The list still gets every event, so pulling down also scrolls normally.
		return super.onTouchEvent(ev);
	}

	/**
	 * getCount includes the header and footer rows, so when the footer is shown it is the row
	 * checked here. startLoadMore filters out the case where loading is disabled.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最底部（底部可见）时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private SectionedBaseAdapter sectionedAdapter() {
		ListAdapter adapter = getAdapter();
		// addHeaderView makes the list wrap its adapter, so the sectioned adapter is looked for
		// inside the wrapper.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = sectionedAdapter();
		// Adapter positions exclude the refresh header. While that header is the first visible row
		// this value is negative and nothing is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		if (section < 0) {
			return;
		}
		View header = adapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
		pinnedHeader = header;
		pinnedSection = section;
		// The header view is never added to the list, so it is measured to the content width and
		// laid out at 0,0 by hand before drawing.
		header.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		// 下一组的组头顶上来时把钉住的组头往上推
		float offset = 0;
		// When the second visible row is the next section's header and its top is above the pinned
		// header's bottom, the pinned header moves up by the overlap. Example: a 40px header with
		// the next top at 25 is drawn at -15.
		if (first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1) && getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < header.getMeasuredHeight()) {
				offset = nextTop - header.getMeasuredHeight();
			}
		}
		// Drawing after super.dispatchDraw puts the header above the rows. save and restore undo
		// the translate.
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		header.draw(canvas);
		canvas.restore();
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
