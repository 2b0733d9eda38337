/*
 * Shows an expert's profile from the server and lets the user start a private chat with them.
 * onCreate reads the id, name and photo path from the intent, registers the activity as the chat
 * library's user info provider, seeds the cache with the signed-in user's own details, builds the
 * views and requests the expert's info. mHandler stores the reply in greaterInfo, and loadData
 * fills the views from it, which also replaces greaterName. onDestroy unregisters the provider.
 */
package com.android.offering.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.bean.GreaterInfo;
import com.android.offering.bean.SingletonInner;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class GreaterDetailActivity extends BaseActivity implements View.OnClickListener, RongIM.UserInfoProvider{

	private RelativeLayout mBack,mTagLayout1,mTagLayout2,mTagLayout3,mTagLayout4,mTagLayout5;
	private TextView mShare,mTag1,mTag2,mTag3,mTag4,mTag5;
	private TextView mName, mCompany, mPost, mWork, mSchool;
	/**
	 * greaterName starts as the intent extra and is replaced by the server's name in loadData.
	 * greaterUrl keeps the intent's photo path, which getUserInfo prefixes.
	 */
	private String greaterId,greaterName,greaterUrl,tags;
	private CircleImageView mPhoto;
	private ImageView mMessage, mPhone;
	private GreaterInfo greaterInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.greaterdetail_layout);

		Intent intent = getIntent();
		if (intent != null) {
			greaterId = intent.getStringExtra("id");
			greaterName = intent.getStringExtra("greaterName");
			greaterUrl = intent.getStringExtra("url");
		}
		
		LogUtil.d("user info", "Greater id ========" + greaterId);
		
		RongIM.setUserInfoProvider(this, true);
		String id = SingletonInner.getInstance().getUserId();
		SharedPreferences spf = GreaterDetailActivity.this.getSharedPreferences(
				"Common", Context.MODE_PRIVATE);
		if (spf != null) {
			String nickname = spf.getString("nickname", "");
			String url = spf.getString("url", "");
			// Seeds the chat cache with the signed-in user's stored nickname and photo path;
			// missing keys give empty strings.
			RongIM.getInstance().refreshUserInfoCache(
					new UserInfo(id, nickname, Uri.parse("http://www.sample-host.example:8080/service" + url)));
		}

		initView();
		// Only a null or empty id skips the request. The id is not trimmed, so an all-space id
		// still sends it.
		if (greaterId != null && !"".equals(greaterId)) {
			HttpLogic httpLogic = new HttpLogic();
			httpLogic.getGreaterInfo(this, greaterId, mHandler);

		}
	}

	public void initView() {
		mBack = (RelativeLayout) findViewById(R.id.greater_detail_back);
		mPhoto = (CircleImageView) findViewById(R.id.greater_detail_photo);
		mName = (TextView) findViewById(R.id.greater_detail_name);
		mCompany = (TextView) findViewById(R.id.greater_detail_company);
		mPost = (TextView) findViewById(R.id.greater_detail_job);
		mWork = (TextView) findViewById(R.id.greater_detail_work);
		mSchool = (TextView) findViewById(R.id.greater_detail_school);
		mShare = (TextView) findViewById(R.id.greater_detail_share);
		mMessage = (ImageView) findViewById(R.id.greater_detail_message);
		mPhone = (ImageView) findViewById(R.id.greater_detail_phone);

		mBack.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		mPhone.setOnClickListener(this);

		mTagLayout1 = (RelativeLayout) findViewById(R.id.greater_tabs_1_layout); // 标签1布局
		mTag1 = (TextView) findViewById(R.id.greater_detail_tab1); // 标签1

		mTagLayout2 = (RelativeLayout) findViewById(R.id.greater_tabs_2_layout); // 标签2布局
		mTag2 = (TextView) findViewById(R.id.greater_detail_tab2); // 标签2

		mTagLayout3 = (RelativeLayout) findViewById(R.id.greater_tabs_3_layout); // 标签3布局
		mTag3 = (TextView) findViewById(R.id.greater_detail_tab3); // 标签3

		mTagLayout4 = (RelativeLayout) findViewById(R.id.greater_tabs_4_layout); // 标签4布局
		mTag4 = (TextView) findViewById(R.id.greater_detail_tab4); // 标签4

		mTagLayout5 = (RelativeLayout) findViewById(R.id.greater_tabs_5_layout); // 标签5布局
		mTag5 = (TextView) findViewById(R.id.greater_detail_tab5); // 标签5
	}

	/**
	 * Runs only after mHandler has stored a non-null greaterInfo. Experience, specialty and job
	 * must be non-null here, since each is dereferenced.
	 */
	private void loadData() {
		ImageLoaderUtil.loadImage(this, "http://www.sample-host.example:8080/service"+greaterInfo.getUrl(), mPhoto,
				R.drawable.icon_photo_small);
		greaterName = greaterInfo.getName();
		mName.setText(greaterName);
		mCompany.setText(greaterInfo.getCompany());
		mPost.setText(greaterInfo.getPost());
		// Turns each literal backslash-and-n pair from the server into a real line break, so text
		// sent as A\nB shows A and B on two lines.
		String work = greaterInfo.getExperience().replace("\\n", "\n");
		mWork.setText(work);
		String school = greaterInfo.getSpecialty().replace("\\n", "\n");
		mSchool.setText(school);
		mShare.setText(greaterInfo.getJob().toString());
		tags = greaterInfo.getTags();
		if (tags != null && !"".equals(tags)) {
			// Tags are comma-separated and fill the five slots in order: "a,b,c" makes layouts 1
			// to 3 visible with those texts. Tags past the fifth are dropped, and slots with no
			// tag keep their layout's visibility. split drops trailing empty strings, so "a,b,"
			// gives two tags.
			String tag[] = tags.split(",");
			if (tag.length > 0) {
				String tagName = null;
				for (int i = 0; i < tag.length; i++) {
					tagName = tag[i];
					switch (i) {
					case 0:
						mTagLayout1.setVisibility(View.VISIBLE);
						mTag1.setText(tagName);
						break;
					case 1:
						mTagLayout2.setVisibility(View.VISIBLE);
						mTag2.setText(tagName);
						break;
					case 2:
						mTagLayout3.setVisibility(View.VISIBLE);
						mTag3.setText(tagName);
						break;
					case 3:
						mTagLayout4.setVisibility(View.VISIBLE);
						mTag4.setText(tagName);
						break;
					case 4:
						mTagLayout5.setVisibility(View.VISIBLE);
						mTag5.setText(tagName);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.greater_detail_back:
			GreaterDetailActivity.this.finish();
			break;

		case R.id.greater_detail_message:
			String userId = SingletonInner.getInstance().getUserId();
			String token = SingletonInner.getInstance().getUserToken();
			// 默认向大咖提一个问题
			HttpLogic httpLogic = new HttpLogic();
			// The chat opens right after the question request, without waiting for its outcome.
			// The name shown is the server's once info has loaded, and the intent extra before
			// that.
			httpLogic.askGreater(this, greaterId, userId, token);
			RongIM.getInstance().startPrivateChat(this, greaterId, greaterName);
			break;
		case R.id.greater_detail_phone:
			// Calling is not offered; the button only shows a notice.
			Toast.makeText(this, "功能暂未开放", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// GET_GREATER_INFO carries the GreaterInfo. A null payload leaves the screen unchanged.
			case FunctionCode.GET_GREATER_INFO:
				greaterInfo = (GreaterInfo) msg.obj;
				if (greaterInfo != null) {
					loadData();
				}
				break;
			}
		}
	};

	@Override
	public UserInfo getUserInfo(String arg0) {
		UserInfo info = null;
		String userId = SingletonInner.getInstance().getUserId();
		if (greaterId != null && greaterId.equals(arg0)) {
			String url = "http://www.sample-host.example:8080/service" + greaterUrl;
			info = new UserInfo(greaterId, greaterName, Uri.parse(url));
		}
		return info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This screen no longer answers for the chat library.
		RongIM.setUserInfoProvider(null, false);
	}
	
	

}
