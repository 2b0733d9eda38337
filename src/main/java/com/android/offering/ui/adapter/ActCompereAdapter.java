/*
 * Feeds at most eight participant avatars to a list view and sizes each round image so that eight
 * fit across the screen. getView reuses a row view when one is passed in and gets its holder back
 * from the view tag. It only sets a size and loads an image when the participant at that position
 * is not null.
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

public class ActCompereAdapter extends BaseAdapter {
	List<ActParticipator> data = new ArrayList<ActParticipator>();
	ViewHolder holder;
	Context context;

	public ActCompereAdapter(Context context, List<ActParticipator> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and longer lists are cut to their first eight entries, so
		// later participants are never shown.
		int size = 0;
		if (data == null)
			size = 0;
		else if (data.size() <= 8)
			size = data.size();
		else
			size = 8;
		return size;// 最多显示8个；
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
			// Screen width less the value returned for 78 dp, split eight ways and truncated: a
			// width of 1080 and 234 returned gives (1080 - 234) / 8 = 105.75, so the avatar is 105
			// pixels square.
			int avatarSize = (int)((DensityUtil.getScreenWidth(context)-DensityUtil.dipToPixels(context, 78.0F))/8.0F);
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
