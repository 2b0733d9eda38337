package com.android.offering.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.offering.R;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

@SuppressLint("NewApi")
public class ConversationActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView mTitle;
	private RelativeLayout mBack;
	private RelativeLayout mMember;
	private TextView mTextView;
	private String titleName;
	private String targetId;
	private Conversation.ConversationType mConversationType;
	private String groupName;
	/**
	 * CONNECT_RONGIM_SUCCESS means the RongIM reconnect finished, so the views can be set up now.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FunctionCode.CONNECT_RONGIM_SUCCESS:
				initView();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conversation);

		// If the IM client is not ready, initView is held back until the reconnect reports
		// CONNECT_RONGIM_SUCCESS to mHandler. Calling it earlier would run against a missing client.
		if (RongIM.getInstance() == null
				|| RongIM.getInstance().getRongIMClient() == null) {
			reconnectRongIM();
		} else {
			initView();
		}

	}

	public void initView() {
		Intent intent = getIntent();

		// The conversation type comes from the last path segment of the intent data, upper-cased
		// in English whatever the device language, so ".../group" gives GROUP. valueOf throws on
		// any segment that is not a ConversationType name.
		mConversationType = Conversation.ConversationType.valueOf(intent
				.getData().getLastPathSegment().toUpperCase(Locale.US));
		titleName = intent.getData().getQueryParameter("title");

		targetId = intent.getData().getQueryParameter("targetId");

		mTitle = (TextView) findViewById(R.id.conversation_title);
		mBack = (RelativeLayout) findViewById(R.id.conversation_back);
		mMember = (RelativeLayout) findViewById(R.id.conversation_member);

		mMember.setOnClickListener(this);
		mBack.setOnClickListener(this);

		mTitle.setText(titleName);

		// The member entry is shown only for group conversations.
		if (TextUtils.equals(mConversationType.toString(), "GROUP")) {
			mMember.setVisibility(View.VISIBLE);
		} else {
			mMember.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conversation_back:
			ConversationActivity.this.finish();
			break;
		case R.id.conversation_member:
			Intent intent = new Intent(this, GroupDetailActivity.class);
			// GroupDetailActivity is given the same targetId and title that were read from the
			// intent data.
			intent.putExtra("targetId", targetId);
			intent.putExtra("title", titleName);
			startActivity(intent);
			break;
		}
	}

	public void reconnectRongIM() {
		Intent intent = getIntent();
		String token = getSharedPreferences("RongIM",
				MODE_PRIVATE).getString("token", "");
		// With no stored token, no reconnect is attempted, CONNECT_RONGIM_SUCCESS never arrives,
		// and initView never runs.
		if (!TextUtils.isEmpty(token)) {
			HttpLogic httpLogic = new HttpLogic();
			httpLogic.ReConnectRongIM(this, token, mHandler);
		}
	}

}
