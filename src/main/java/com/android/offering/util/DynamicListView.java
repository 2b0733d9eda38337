/*
 * Extends ListView with a pull-down header and a load-more footer. onTouchEvent grows the header
 * while the list is at its top. On release it either starts a refresh through refreshListener, if
 * pulled past threshold, or collapses the header. The footer starts a load on click, or at the
 * bottom of a scroll when doMoreWhenBottom is set. When a listener returns false, the owner must
 * call doneRefresh or doneMore later, since refreshing and loadingMore block new requests until
 * then.
 */
package com.android.offering.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.offering.R;

/**
 * A ListView with a pull-to-refresh header row (row 0, so item positions are one higher than the
 * data indexes) and a load-more footer row.
 */
public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

	/** Called to refresh (isRefresh true) or load more; returning true means it is already done. */
	public interface DynamicListViewListener {
		boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh);
	}

	/**
	 * Only headerContent changes height; the header and footer rows themselves stay in the list.
	 */
	private View headerContent, headerBar, footerBar;
	private TextView headerText, footerText;
	private DynamicListViewListener refreshListener, moreListener;
	/**
	 * refreshing and loadingMore stay true from the start of a request until doneRefresh or
	 * doneMore clears them.
	 */
	private boolean doMoreWhenBottom, refreshing, loadingMore;
	/**
	 * pull is the header content's current height in pixels, and threshold is 60dp; at density 2
	 * that is 120px.
	 */
	private int pull, threshold;
	/**
	 * -1 means no earlier touch position is known.
	 */
	private float lastY = -1;

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerText = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerBar = header.findViewById(R.id.xlistview_header_progressbar);
		// Added as not selectable, so the header row takes no item clicks.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerText = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		// Tapping the footer loads more at any time, whether or not doMoreWhenBottom is set.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(DynamicListViewListener listener) {
		refreshListener = listener;
	}

	public void setOnMoreListener(DynamicListViewListener listener) {
		moreListener = listener;
	}

	public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
		this.doMoreWhenBottom = doMoreWhenBottom;
	}

	/**
	 * Collapses the header and resets its text and progress bar. It must be called to end a
	 * refresh when the listener returned false.
	 */
	public void doneRefresh() {
		refreshing = false;
		setPull(0);
		headerText.setText("下拉刷新");
		headerBar.setVisibility(GONE);
	}

	public void doneMore() {
		loadingMore = false;
		footerText.setText("点击加载更多");
		footerBar.setVisibility(GONE);
	}

	/**
	 * Negative heights are clamped to 0, so an upward move cannot shrink the header below nothing.
	 */
	private void setPull(int height) {
		pull = Math.max(height, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = pull;
		headerContent.setLayoutParams(lp);
	}

	private void startMore() {
		// A request already running, or no listener set, makes the call do nothing.
		if (loadingMore || moreListener == null)
			return;
		loadingMore = true;
		footerText.setText("正在加载...");
		footerBar.setVisibility(VISIBLE);
		// A true return means the load already finished, so the footer resets at once.
		if (moreListener.onRefreshOrMore(this, false))
			doneMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Without a prior DOWN, the first MOVE gives a delta of 0 and only records the
			// position.
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling applies only at the top of the list, not during a refresh, and when the
			// header is already open or the finger moves down.
			if (!refreshing && getFirstVisiblePosition() == 0 && (pull > 0 || dy > 0)) {
				// The header follows half the finger's travel.
				setPull(pull + (int) (dy / 2));
				// Example at threshold 120px: a finger travel of 260px gives a pull of 130, which
				// shows the release hint.
				headerText.setText(pull > threshold ? "松开刷新" : "下拉刷新");
				if (pull > 0)
					return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && pull > 0) {
				if (pull > threshold && refreshListener != null) {
					refreshing = true;
					// During the refresh, the header stays open at exactly the threshold height.
					setPull(threshold);
					headerText.setText("正在刷新...");
					headerBar.setVisibility(VISIBLE);
					if (refreshListener.onRefreshOrMore(this, true))
						doneRefresh();
				} else {
					setPull(0);
				}
				// A pull is no tap: the row under the finger must not be clicked.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so this fires only when the footer is the
		// last visible row and scrolling has stopped.
		if (doMoreWhenBottom && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
