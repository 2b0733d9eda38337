/*
 * Shows a list of Greater records fetched ten at a time through HttpLogic.listGreaters, whose
 * replies come back as messages on the fragment's handler. The first non-null page fills ggList,
 * and only then does initData build the adapter and register the listeners. Later replies either
 * replace ggList after a pull-to-refresh or are appended after a load-more, chosen by the
 * isUpOrDown flag that onRefreshOrMore sets before starting its request thread. pageNum tracks the
 * next page for load-more and goes back to 2 on refresh, because a refresh always fetches page 1.
 * Tapping a row opens GreaterDetailActivity with that record's id, name and url.
 */
package com.android.offering.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.offering.R;
import com.android.offering.bean.Greater;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.CustomProgressDialog;
import com.android.offering.util.DynamicListView;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The expert list, loaded page by page with pull-to-refresh and load-more; no Android version
 * check is done before any API call here.
 */
@SuppressLint("NewApi")
public class GreaterFragment extends Fragment implements
		DynamicListView.DynamicListViewListener {
	private static final String TAG = "GreaterFragment";
	private DynamicListView listView;
	/**
	 * Holds the most recent reply page from the handler; onRefreshOrMore reads it from its worker
	 * thread to decide whether to advance pageNum.
	 */
	private List<Greater> gList;
	/**
	 * The rows on screen and the same list the adapter is built over, so it is changed in place
	 * (cleared, added to) rather than replaced.
	 */
	private List<Greater> ggList;
	private MyAdapter adapter;
	/**
	 * True until the first non-null page arrives; that page builds the adapter instead of updating
	 * it.
	 */
	public boolean isFirst = true;
	/**
	 * Set by onRefreshOrMore: true means the next page replaces the list, false means it is
	 * appended.
	 */
	public boolean isUpOrDown = false;
	private CustomProgressDialog mDialog;
	/**
	 * Next page number for load-more; page 1 comes from onCreateView or a refresh, so this starts
	 * at 2. It is written from the request threads.
	 */
	private volatile int pageNum = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.greater_fragment, null);
		mDialog = new CustomProgressDialog(getActivity(),
				"正在加载中...", R.anim.progress_bar_anim);
		// Dismissed only in the LIST_GREATER_CODE branch of the handler.
		mDialog.show();
		initView(view);
		// Loads page 1 with page size 10; the reply arrives on handler as LIST_GREATER_CODE.
		httpLogic.listGreaters(getActivity(), "10", "1", handler);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private HttpLogic httpLogic = new HttpLogic();
	/**
	 * Replies from every listGreaters call end here, whichever thread started the request, so
	 * ggList and the adapter are only changed in this method.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen has gone is dropped.
			if (getActivity() == null) return;
			// LIST_GREATER_CODE carries a page of Greater items; LIST_GREATER_NULL only stops the
			// refresh and load-more indicators.
			switch (msg.what) {
			case FunctionCode.LIST_GREATER_CODE:
				mDialog.dismiss();
				gList = (List<Greater>) msg.obj;
				// gList is now null, so the next load-more will not advance pageNum.
				if (gList == null) {
					listView.doneMore();
					listView.doneRefresh();
				} else if (isFirst) {
					// The first page is copied into ggList before initData, so the new adapter
					// sees it from the start.
					for (int i = 0; i < gList.size(); i++) {
						ggList.add(gList.get(i));
					}
					initData();
					isFirst = false;
				} else {
					if (isUpOrDown) {
						// Refresh: page 1 replaces everything. For example, 30 rows shown after
						// three pages become the 10 rows of the new page 1.
						ggList.clear();
						synchronized (ggList) {
							ggList.addAll(0, gList);
						}
						adapter.notifyDataSetChanged();
						listView.doneRefresh();
					} else {
						// Load-more: for example, 10 rows plus a page of 10 gives 20, with the new
						// rows at the end.
						synchronized (ggList) {
							ggList.addAll(gList);
						}
						adapter.notifyDataSetChanged();
						listView.doneMore();
					}
				}
				break;
			case FunctionCode.LIST_GREATER_NULL:
				listView.doneRefresh();
				listView.doneMore();
				break;
			}
		}
	};

	/**
	 * Looks up the list view, so that replies before the first page can stop its indicators, and
	 * creates the two lists.
	 */
	public void initView(View view) {
		listView = (DynamicListView) view.findViewById(R.id.greater_listview);
		gList = new ArrayList<Greater>();
		ggList = new ArrayList<Greater>();
	}

	/**
	 * Runs on the first non-null page only. It binds an adapter over ggList, so later in-place
	 * changes need only notifyDataSetChanged. Only after that does it register this fragment as
	 * the refresh and load-more listener.
	 */
	public void initData() {
		// Looked up again through the activity, once the first page has arrived.
		listView = (DynamicListView) getActivity().findViewById(
				R.id.greater_listview);

		adapter = new MyAdapter(getActivity(), ggList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The record at ggList index i is read at click position i + 1, so position 1
				// opens the first record.
				String greaterId = ggList.get(position - 1).getId();
				String greaterName = ggList.get(position - 1).getName();
				String url = ggList.get(position - 1).getUrl();
				Intent intent = new Intent(getActivity(),
						GreaterDetailActivity.class);
				intent.putExtra("id", greaterId);
				intent.putExtra("greaterName", greaterName);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		// Recorded before the thread starts, so the handler knows how to merge the reply.
		isUpOrDown = isRefresh;
		if (isRefresh) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Reset to 2 because this refresh reloads page 1, and the next load-more must
					// ask for page 2.
					pageNum = 2;
					httpLogic
							.listGreaters(getActivity(), "10", "1", handler);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Uses the application context rather than getActivity(); the reply still goes
					// to the same handler.
					httpLogic.listGreaters(MyApplication.getInstance(), "10",
							String.valueOf(pageNum), handler);
					// Checks gList, which still holds the previous reply, so the page number only
					// advances while pages keep coming back non-null and non-empty.
					if (gList != null && gList.size() > 0) {
						pageNum++;
					}
				}
			}).start();
		}
		return false;
	}

	/**
	 * Row views found once per inflated row and kept in its tag, so reused rows skip findViewById.
	 */
	class Holder {
		private CircleImageView mUserImg;
		private TextView mUserName;
		private TextView mUserCo;
		private TextView mUserJob;
		private TextView mUserReply;
	}

	public class MyAdapter extends BaseAdapter {
		private List<Greater> mList;
		private Context mContext;

		public MyAdapter(Context context, List<Greater> list) {
			mContext = context;
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		/**
		 * Returns the position itself, not the Greater record; the click listener reads records
		 * from ggList instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.greater_item, null);
				holder.mUserImg = (CircleImageView) convertView
						.findViewById(R.id.greater_userphoto);
				holder.mUserName = (TextView) convertView
						.findViewById(R.id.greater_username);
				holder.mUserCo = (TextView) convertView
						.findViewById(R.id.greater_co);
				holder.mUserJob = (TextView) convertView
						.findViewById(R.id.greater_job);
				holder.mUserReply = (TextView) convertView
						.findViewById(R.id.greater_reply);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The image address is the fixed server prefix plus the record's url, which is a path
			// relative to that prefix.
			String url = "http://www.app-host.example:8080/app"
					+ mList.get(position).getUrl();
			ImageLoaderUtil.displayImageIcon(url, holder.mUserImg);
			holder.mUserName.setText(mList.get(position).getName());
			holder.mUserCo.setText(mList.get(position).getCompany());
			holder.mUserJob.setText(mList.get(position).getPost());
			holder.mUserReply.setText(mList.get(position).getAnswerTimes());
			return convertView;
		}
	}
}
