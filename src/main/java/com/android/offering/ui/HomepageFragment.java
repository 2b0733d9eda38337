/*
 * Shows a paged list of activities with pull-to-refresh and load-more, and opens GroupActivity for
 * a tapped row. onCreateView requests page 1 with a size of 10; myHandler receives each page, and
 * the first reply builds the adapter through initData, which also registers this fragment as the
 * list's refresh and more listener. Later requests come from onRefreshOrMore, whose isUpOrDown
 * flag tells the handler whether to replace aaList or append to it, while pageNum tracks the next
 * page to ask for.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.offering.R;
import com.android.offering.bean.Activities;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.CustomProgressDialog;
import com.android.offering.util.DynamicListView;
import com.android.offering.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 展示活动列表的Fragment
 *
 */
@SuppressLint("NewApi")
public class HomepageFragment extends Fragment implements DynamicListView.DynamicListViewListener {
	
	private String TAG = "HomepageFragment";
	private int mCount;
	private DynamicListView listView;
	private MyAdapter myAdapter;
	private List<Activities> aList;//获取的活动列表
	private List<Activities> aaList;//数据显示在ListView上的数据
	private Activities activities;//单个活动
	public boolean isFirst = true;//是否为第一次加载主页
	public boolean isUpOrDown = false;//判断是上拉加载还是下拉刷新
	private HttpLogic httpLogic = new HttpLogic();
	/**
	 * Next page for load-more; page 1 is fetched on creation and on refresh, so it starts at 2 and
	 * refresh resets it to 2. It is volatile because the request threads write it.
	 */
	private volatile int pageNum = 2;
	private CustomProgressDialog mDialog;//加载提示的dialog
	/**
	 * List_ACTIVITIES_CODE carries a page of activities; LIST_ACTIVITIES_NULL only stops the
	 * refresh and load-more indicators.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen has gone is dropped.
			if (getActivity() == null) return;
			switch (msg.what) {
			case FunctionCode.List_ACTIVITIES_CODE:
				mDialog.dismiss();
				aList = (List<Activities>) msg.obj;
				// initData needs aaList to hold the first page, which is why it runs here and not
				// in onCreateView.
				if (isFirst) {//如果是第一次请求服务器的数据
					for (int i = 0; i < aList.size(); i++) {
						aaList.add(aList.get(i));
					}
					initData();
					isFirst = false;
				} else if (isUpOrDown) {//下拉刷新
					// A refresh replaces the whole list with the newly fetched page 1.
					aaList.clear();
					synchronized (aaList) {
						aaList.addAll(0, aList);
					}
					myAdapter.notifyDataSetChanged();
					listView.doneRefresh();
				} else {
					synchronized (aaList) {
						aaList.addAll(aList);
					}
					myAdapter.notifyDataSetChanged();
					listView.doneMore();
				}
				break;
			case FunctionCode.LIST_ACTIVITIES_NULL:
				// Both indicators are stopped, whichever gesture started the request.
				listView.doneMore();
				listView.doneRefresh();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_fragment, null);
		listView = (DynamicListView) view.findViewById(R.id.newsList);
		
		aList = new ArrayList<Activities>();
		aaList = new ArrayList<Activities>();
		mDialog = new CustomProgressDialog(getActivity(), "正在加载中...", R.anim.progress_bar_anim);
		mDialog.show();
		
		httpLogic.listActivities(getActivity(), "10", "1", myHandler);// 进入应用时加载活动列表
		
		
		
		
		return view;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void initData() {
		// The list view is looked up again through the host activity, as it is the one inflated in
		// onCreateView.
		listView = (DynamicListView) getActivity().findViewById(R.id.newsList);
		mCount = aaList.size();
		
		myAdapter = new MyAdapter(aaList, getActivity());
		// 设置ListView
		listView.setAdapter(myAdapter);
		
		// 列表显示点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(getActivity(), GroupActivity.class);
				// The clicked position is reduced by one before indexing aaList; position 3 opens
				// aaList.get(2).
				intent.putExtra("id", aaList.get(position - 1).getId());
				intent.putExtra("title", aaList.get(position - 1).getTitle());
				getActivity().startActivity(intent);
				
			}
		});
		
		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		listView.setOnMoreListener(this);
	}

	/**
	 * Same request as the load-more branch of onRefreshOrMore but on the calling thread; pageNum
	 * advances only if the aList last stored by the handler is non-empty. Example: after a 10-item
	 * page 1, it asks for page 2 and pageNum becomes 3.
	 */
	private void loadMoreData() {
		httpLogic.listActivities(getActivity(), "10", String.valueOf(pageNum), myHandler);// 上拉时加载更多活动
		if (aList.size() > 0) {
			pageNum++;
		}
		
	}
	
	class Holder {
		private TextView titleText;//活动的标题
		private ImageView personImg;//活动的主人头像
		private TextView timeText;//活动的开始时间
	}
	public class MyAdapter extends BaseAdapter {
		
		private List<Activities> mList;
		private Context mContext;
		
		
		
		public MyAdapter(List<Activities> list, Context context) {
			super();
			mList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_item, null);
				holder = new Holder();
				holder.personImg = (ImageView) convertView.findViewById(R.id.news_person);
				holder.titleText = (TextView) convertView.findViewById(R.id.news_title);
				holder.timeText = (TextView) convertView.findViewById(R.id.news_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// aaList and mList are the same list here, since initData builds the adapter on
			// aaList.
			String imgUrl = "http://www.host.example:8080/app" +  aaList.get(position).getUrl();
			//设置图片，防止图片错乱
			holder.personImg.setTag(imgUrl);
			// The placeholder goes in first so a recycled row does not keep the previous
			// activity's picture while the new one loads.
			holder.personImg.setImageResource(R.drawable.icon_homepage_photo);
			if (holder.personImg != null && holder.personImg.getTag().equals(imgUrl)) {
				ImageLoaderUtil.displayImage(imgUrl, holder.personImg);// 活动列表显示时加载图片
			}
			holder.titleText.setText(mList.get(position).getTitle());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a HH:mm", Locale.US);
			String time = mList.get(position).getStartTime();
			// startTime is used as epoch milliseconds; parseLong throws NumberFormatException if
			// it is null or not numeric.
			Long times = Long.parseLong(time);
			Date date = new Date(times);
			holder.timeText.setText(sdf.format(date));
			return convertView;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping queued messages keeps the handler from touching views after destruction; both
		// ImageLoader caches are emptied as well.
		myHandler.removeCallbacksAndMessages(null);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
		// Set before the request so the reply takes the refresh or the append branch in myHandler.
		isUpOrDown = isRefresh;
		if (isRefresh) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					pageNum = 2;
					httpLogic.listActivities(getActivity(), "10", "1", myHandler);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					httpLogic.listActivities(getActivity(), "10", String.valueOf(pageNum), myHandler);// 上拉时加载更多活动
					// The check reads aList as last stored by the handler; an empty page leaves
					// pageNum unchanged so the same page is asked for next time.
					if (aList.size() > 0) {
						pageNum++;
					}
				}
			}).start();
		}
		return false;
	}

}
