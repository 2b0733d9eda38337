/*
 * Feeds at most ten guest avatars to the horizontal strip in each activity row and sizes each
 * round image so that ten fit across the screen. getView reuses a row view when one is passed in
 * and gets its holder back from the view tag. It only sets a size and loads an image when the
 * participant at that position is not null.
 */
package com.android.offering.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.offering.R;
import com.android.offering.bean.ActParticipator;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.DensityUtil;
import com.android.offering.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ActSummaryCompereAdapter extends BaseAdapter {
	List<ActParticipator> data = new ArrayList<ActParticipator>();
	ViewHolder holder;
	Context context;

	public ActSummaryCompereAdapter(Context context, List<ActParticipator> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and longer lists are cut to their first ten entries, so
		// later guests are never shown.
		int size = 0;
		if (data == null)
			size = 0;
		else if (data.size() <= 10)
			size = data.size();
		else
			size = 10;
		return size;// 最多显示10个；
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
					R.layout.list_item_compere, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		ActParticipator participator = data.get(position);
		if(participator !=null){
			// Screen width less the value returned for 120 dp, split ten ways and truncated: a
			// width of 1080 and 360 returned gives (1080 - 360) / 10 = 72 pixels square.
			// ActivityAdapter reuses this formula for its label height.
			int avatarSize = (int)((DensityUtil.getScreenWidth(context)-DensityUtil.dipToPixels(context, 120.0F))/10.0F);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(avatarSize,avatarSize);
			holder.mCompereImgCiv.setLayoutParams(imageParams);
			ImageLoaderUtil.displayImage("http://www.media-host.example:8080/app" + participator.url, holder.mCompereImgCiv);
		}
		return convertView;
	}

	static class ViewHolder {
		@Bind(R.id.compere_img)
		CircleImageView mCompereImgCiv;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
