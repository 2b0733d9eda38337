/*
 * Shows the signed-in user's profile. When the view is created it reads the user type, id and
 * token from SingletonInner and asks HttpLogic for the user info. mHandler receives the User and
 * fills the text fields and the round photo. The profile strings it caches are passed as extras to
 * PersonalDetailActivity. What that screen returns replaces both the cached strings and the
 * displayed values.
 */
package com.android.offering.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.offering.R;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.User;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息界面
 * 
 */
@SuppressLint("NewApi")
public class PersonalFragment extends Fragment implements View.OnClickListener {

	private HttpLogic httpLogic = new HttpLogic();
	private CircleImageView mPhoto;

	private String userId, token;
	private TextView mName, mSchool, mMajor;
	private RelativeLayout mPersonalDetail, mPersonalSetting;
	/**
	 * Cached profile values, filled either by the GET_USERINFO reply or by the result from
	 * PersonalDetailActivity; url always holds the full address with the server prefix already
	 * applied.
	 */
	private String name, major, schoolName, gradeName, url, schoolId, gradeId,
			user_type;

	private User user;
	/**
	 * -1 is the same value as Activity.RESULT_OK; REQUEST tags the detail-screen launch so
	 * onActivityResult can recognise its reply.
	 */
	public static final int RESULT_OK = -1;
	public static final int REQUEST = 1;
	private boolean isChange = false;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_fragment, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		mPersonalDetail = (RelativeLayout) view
				.findViewById(R.id.personal_detail);
		mPersonalSetting = (RelativeLayout) view
				.findViewById(R.id.personal_setting);
		// The user type must be known before listeners are wired, because it decides whether the
		// detail row becomes clickable.
		user_type = SingletonInner.getInstance().getUserType();
		mName = (TextView) view.findViewById(R.id.personal_name);
		mSchool = (TextView) view.findViewById(R.id.personal_school);
		mMajor = (TextView) view.findViewById(R.id.personal_major);
		mPhoto = (CircleImageView) view.findViewById(R.id.personal_photo);

		// 普通用户才可以设置个人信息设置，学校用户只可以修改密码
		mPersonalSetting.setOnClickListener(this);

		// Only type "1" gets a listener on the detail row, so for any other type tapping it does
		// nothing.
		if (TextUtils.equals(user_type, "1")) {
			mPersonalDetail.setOnClickListener(this);
		}
		userId = SingletonInner.getInstance().getUserId();
		token = SingletonInner.getInstance().getUserToken();
		// The reply comes back through mHandler with GET_USERINFO. Until it arrives, the text fields
		// and the cached profile strings stay null.
		httpLogic.getUserInfo(getActivity(), userId, token, mHandler);
	}

	/**
	 * A Handler built without a Looper argument is bound to the thread that constructs the
	 * fragment, so handleMessage runs there and can touch the views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FunctionCode.GET_USERINFO:
				user = (User) msg.obj;
				// The server returns a relative photo path, which is appended to the fixed server
				// prefix to give the address the image loader fetches.
				url = "http://www.server.example:8080/app"+user.getUrl();
				// For type "2" the nickname goes into the school field, in bold at 14 sp; the name
				// and major fields are left unset and no profile strings are cached.
				if (TextUtils.equals(user_type, "2")) {
					mSchool.setText(user.getNickName());
					ImageLoaderUtil.displayImageIcon(url,
							mPhoto);
					mSchool.getPaint().setFakeBoldText(true);
					mSchool.setTextSize(14);
				} else {
					// Every other type caches the full profile so onClick can forward it to the
					// detail screen.
					name = user.getNickName();
					schoolId = user.getSchool();
					gradeId = user.getGrade();
					major = user.getMajor();
					schoolName = user.getSchoolName();
					gradeName = user.getGradeName();
					mName.setText(name);
					mSchool.setText(schoolName);
					mMajor.setText(major);
					ImageLoaderUtil.displayImageIcon(url,
							mPhoto);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_detail:
			Intent intent = new Intent(getActivity(), PersonalDetailActivity.class);
			// These extras are null if the row is tapped before the GET_USERINFO reply has
			// arrived.
			intent.putExtra("name", name);
			intent.putExtra("major", major);
			intent.putExtra("url", url);
			intent.putExtra("gradeName", gradeName);
			intent.putExtra("schoolName", schoolName);
			intent.putExtra("gradeId", gradeId);
			intent.putExtra("schoolId", schoolId);
			startActivityForResult(intent, REQUEST);
			break;
		case R.id.personal_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed edit leaves the cached values and the views unchanged.
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			// The edited name comes back under "nickname", not "name", and "url" comes back
			// relative, so the server prefix is added again.
			name = data.getStringExtra("nickname");
			schoolName = data.getStringExtra("schoolName");
			major = data.getStringExtra("major");
			url = "http://www.server.example:8080/app"+data.getStringExtra("url");
			schoolId = data.getStringExtra("schoolId");
			gradeId = data.getStringExtra("gradeId");
			gradeName = data.getStringExtra("gradeName");

			mName.setText(name);
			mSchool.setText(schoolName);
			mMajor.setText(major);
			ImageLoaderUtil.displayImageIcon(url,
					mPhoto);
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both image-loader caches are emptied when the fragment is destroyed, so the photo is
		// downloaded again on the next visit.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

}
