/*
 * Builds each row of the activity list from an ActSummary: the promotional image, title, type
 * badge, host name, post, photo and tags, description, time range, join count, and a strip of up
 * to ten guest avatars backed by ActSummaryCompereAdapter. getView inflates a row only when no
 * view is offered for reuse, and otherwise gets the holder back from the tag. Because rows are
 * recycled, the else branches clear text, colour, image and tags, so a reused row does not keep an
 * earlier item's content.
 */
package com.android.offering.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.offering.R;
import com.android.offering.bean.ActSummary;
import com.android.offering.ui.tagview.Tag;
import com.android.offering.ui.tagview.TagView;
import com.android.offering.ui.widget.HorizontalListView;
import com.android.offering.util.DensityUtil;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityAdapter extends BaseAdapter {
	private static final String TAG = "ActivityAdapter";
	Context context;
	List<ActSummary> data;
	/**
	 * Holder of the row most recently handled by getView. It is reassigned on every call and only
	 * has meaning within that call.
	 */
	ViewHolder holder;

	public ActivityAdapter(Context context, List<ActSummary> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_activity, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		ActSummary summary = data.get(position);

		if (summary != null) {
			// 名人光环 label 的高度与嘉宾头像尺寸一致
			int labelHeight = (int)((DensityUtil.getScreenWidth(context)-DensityUtil.dipToPixels(context, 120.0F))/10.0F);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,labelHeight);
			holder.mCompereLabelTv.setLayoutParams(labelParams);

			ImageLoaderUtil.displayImage("http://www.media-host.example:8080/app"
					+ summary.url, holder.mActImageIv);

			//function 活动名称
			holder.mActNameTv.setText(summary.title);

			// function 类型
			// 活动类型：0：求职咨询，1：线上分享会，2：线下分享会，3：分享会精华
			String actType = summary.type;
			// A blank or missing type hides the badge with empty text and a transparent
			// background. Otherwise the text is parsed as an integer, 0 to 3 map to the four
			// labels, and other numbers match no case.
			if (actType != null && !"".equals(actType.trim())) {
				holder.mActTypeTv.setBackgroundColor(Color.parseColor("#F5A623"));
				switch (Integer.valueOf(actType)) {
				case 0:
					holder.mActTypeTv.setText("求职咨询");
					break;
				case 1:
					holder.mActTypeTv.setText("线上分享会");
					break;
				case 2:
					holder.mActTypeTv.setText("线下分享会");
					break;
				case 3:
					holder.mActTypeTv.setText("分享会精华");
					break;
				}
			} else {
				holder.mActTypeTv.setText("");
				holder.mActTypeTv.setBackgroundColor(Color.TRANSPARENT);
			}

			// functin 主持人
			if (summary.speaker != null) {
				// 1.主持人姓名，职位
				holder.mActCompereNameTv.setText(summary.speaker.name);
				holder.mActCompereTitleTv.setText(summary.speaker.post);

				// 2.主持人照片
				ImageLoaderUtil.displayImage("http://www.media-host.example:8080/app"
						+ summary.speaker.url, holder.mActCompereImageIv);

				// 3.主持人tag设置和删除
				LogUtil.d(TAG, "tags ====" + summary.speaker.tags);
				// Tags arrive as one comma-separated string, and split gives one chip per piece,
				// so "a,b" yields two chips. Existing chips are removed first because the TagView
				// may still show a recycled row's tags.
				if (summary.speaker.tags != null
						&& !"".equals(summary.speaker.tags.trim())) {
					String[] tabContents = summary.speaker.tags.split(",");
					holder.mActCompereTagTv.removeAllTags();
					holder.mActCompereTagTv.setClickable(false);
					// Every chip gets the same style: a white, rounded, grey-bordered tag that
					// cannot be deleted.
					for (String tabContent : tabContents) {
						final Tag tag = new Tag(tabContent);
						tag.tagTextColor = Color.parseColor("#c5c5c5");
						tag.layoutColor = Color.WHITE;
						tag.radius = 30f;
						tag.tagTextSize = 9f;
						tag.layoutBorderSize = 1f;
						tag.layoutBorderColor = Color.parseColor("#c5c5c5");
						tag.isDeletable = false;
						holder.mActCompereTagTv.addTag(tag);
					}
				} else {
					holder.mActCompereTagTv.removeAllTags();
				}
			} else {
				// With no speaker, the name and post are blanked, the photo is given a null source
				// and the tags are removed.
				holder.mActCompereNameTv.setText("");
				holder.mActCompereTitleTv.setText("");
				ImageLoaderUtil.displayImageIcon(null, holder.mActCompereImageIv);
				holder.mActCompereTagTv.removeAllTags();
			}

			// function 活动描述
			holder.mActDescTv.setText(summary.remark);

			// function 时间设置:
			if (summary.startTime != null && !"".equals(summary.startTime)
					&& summary.endTime != null && !"".equals(summary.endTime)) {
				SimpleDateFormat daySdf = new SimpleDateFormat("MM-dd",
						Locale.CHINA);
				SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm",
						Locale.CHINA);
				String startDay = daySdf.format(new Date(Long
						.parseLong(summary.startTime)));
				String endDay = daySdf.format(new Date(Long
						.parseLong(summary.endTime)));
				String startTime = timeSdf.format(new Date(Long
						.parseLong(summary.startTime)));
				String endTime = timeSdf.format(new Date(Long
						.parseLong(summary.endTime)));
				
				// The same day shows "MM-dd HH:mm-HH:mm". Different days repeat the date before
				// the end time, as "MM-dd HH:mm-MM-dd HH:mm".
				if (startDay.equals(endDay))
					holder.mActTimeTv.setText(startDay + " " + startTime + "-"
							+ endTime);
				else
					holder.mActTimeTv.setText(startDay + " " + startTime + "-"
							+ endDay + " " + endTime);
			} else {
				holder.mActTimeTv.setText("");
			}

			// function 参加人数
			if (summary.joinMembers != null
					&& !"".equals(summary.joinMembers)) {
				holder.mActJoinTv.setText(summary.joinMembers + "人已参加");
			} else {
				holder.mActJoinTv.setText("暂时没人参加");
			}

			// function 受邀嘉宾列表
			holder.mActCompereList.setAdapter(new ActSummaryCompereAdapter(context, summary.members));
		}
		return convertView;
	}

	/**
	 * Holds the row's views, filled by ButterKnife.bind in the constructor, so each lookup happens
	 * once per inflated row.
	 */
	static class ViewHolder {
		// 主持人职位
		@Bind(R.id.act_compere_title)
		TextView mActCompereTitleTv;

		// 活动详情
		@Bind(R.id.activity_desc)
		TextView mActDescTv;

		// 主持人 tag
		@Bind(R.id.act_compere_tag)
		TagView mActCompereTagTv;

		// 主持人姓名
		@Bind(R.id.act_compere_name)
		TextView mActCompereNameTv;

		// 主持人照片
		@Bind(R.id.act_compere_image)
		ImageView mActCompereImageIv;

		// 活动：分享会精华，求职咨询，线下分享会 标签
		@Bind(R.id.activity_type)
		TextView mActTypeTv;

		// 主持人：关注
		@Bind(R.id.act_compere_attention)
		ImageView mActCompereAttentionIv;

		// 时间
		@Bind(R.id.activity_time)
		TextView mActTimeTv;

		// 主宣传图片
		@Bind(R.id.activity_image)
		ImageView mActImageIv;

		// 嘉宾列表，名人光环
		@Bind(R.id.compere_list)
		HorizontalListView mActCompereList;

		// 参加人数--x人参加，
		@Bind(R.id.activity_join)
		TextView mActJoinTv;

		// 名人光环 label
		@Bind(R.id.compere_label)
		TextView mCompereLabelTv;
		
		@Bind(R.id.activity_name)
		TextView mActNameTv;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
