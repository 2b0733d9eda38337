/*
 * Shows one activity, chosen by the intent's id, and lets the user join its RongIM chat group or
 * share it. Every HttpLogic request posts its reply to the shared handler, which acts on the
 * message code. The activity info builds the views and the join label, the speaker list fills the
 * list view, and a join reply starts the chat-group join. The member list feeds a RongIM user-info
 * provider, and the member info is saved to preferences. Joining is two requests from onClick,
 * listMembers and JoinActivity, and only a "success" join reply leads on to joinGroup, which opens
 * the group chat. The activity also answers RongIM's group-info lookups for its own groupId.
 */
package com.android.offering.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.offering.R;
import com.android.offering.bean.ActivitiesInfo;
import com.android.offering.bean.Member;
import com.android.offering.bean.MemberInfo;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.Speaker;
import com.android.offering.constant.FunctionCode;
import com.android.offering.constant.SharedPreferenceName;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.CustomProgressDialog;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity implements View.OnClickListener,
		RongIM.GroupInfoProvider {
	private RelativeLayout mLayout;
	private RelativeLayout mShare;
	private RelativeLayout mBack;
	private ImageView mTitleBg;
	private TextView mTitle;
	/**
	 * Set from the activity-info reply and null before it; used by join, share and getGroupInfo.
	 */
	private String groupId;
	private String userId;
	private String token;
	private String titleText;
	private String share_url;
	/**
	 * The first speaker's image url, if the speaker list was non-empty; used as the share picture.
	 */
	private String share_activity_image;
	private TextView mJoinText;
	private MyListView mListView;
	private MyAdapter adapter;
	private List<Speaker> sList;
	/**
	 * isJoin and isStatus are server strings that select the join label in the handler.
	 */
	private String isJoin;
	private CustomProgressDialog mDialog;
	private String summary;
	private String isStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_layout);
		mDialog = new CustomProgressDialog(this, "正在加载中...",
				R.anim.progress_bar_anim);
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		titleText = intent.getStringExtra("title");
		// User id and token come from the session singleton; onRestart reads them again.
		userId = SingletonInner.getInstance().getUserId();
		token = SingletonInner.getInstance().getUserToken();
		// The reply arrives as GROUP_ACTIVITY_CODE1 and builds the views, so views must not be
		// touched before it.
		httpLogic.getActitvityInfo(this, id, userId, handler);
		// Makes this activity the group-info provider, so getGroupInfo below answers lookups.
		RongIM.setGroupInfoProvider(this, false);

		SharedPreferences spf = this.getSharedPreferences("Common", MODE_PRIVATE);
		String url = spf.getString("url", "");
		String nickname = spf.getString("nickname", "");
		// Caches the current user's name and avatar from the "Common" preferences. With nothing
		// saved, both are empty and the avatar is only the server prefix.
		RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, nickname, Uri.parse("http://www.app-host.example:8080/app" + url)));
	}

	private HttpLogic httpLogic = new HttpLogic();
	/**
	 * Replaced on each LIST_MEMBER reply; the user-info provider reads whichever list is current
	 * when a lookup happens.
	 */
	private List<Member> memList = new ArrayList<Member>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Views are looked up here, not in onCreate, so every later use of mJoinText, mTitleBg
			// and the click listeners depends on this reply having arrived.
			case FunctionCode.GROUP_ACTIVITY_CODE1:
				initView();
				ActivitiesInfo aInfo = (ActivitiesInfo) msg.obj;
				String url = "http://www.app-host.example:8080/app" + aInfo.getUrl();
				ImageLoader.getInstance().displayImage(url, mTitleBg);
				groupId = aInfo.getGroupId();
				isJoin = aInfo.getIsJoin();
				summary = aInfo.getSummary();
				share_url = aInfo.getShare_url();
				isStatus = aInfo.getStatus();
				// Status "0" or "1" shows the joined label when isJoin is "0" and the join-now
				// label otherwise. Status "2" shows the ended label. Any other status leaves the
				// label as the layout set it.
				if (TextUtils.equals(isStatus, "1") || TextUtils.equals(isStatus, "0")) {
					if (TextUtils.equals(isJoin, "0")) {
						mJoinText.setText("已参加");
					} else {
						mJoinText.setText("现在参加");
					}
				} else if (TextUtils.equals(isStatus, "2")) {
					mJoinText.setText("已结束");
				}
				break;
			case FunctionCode.GROUP_ACTIVITY_CODE2:
				sList = (List<Speaker>) msg.obj;
				// An empty speaker list leaves share_activity_image unset, and showShare then
				// sends no picture.
				if (!sList.isEmpty()) {
					share_activity_image = sList.get(0).getUrl();
				}
				// initData creates a fresh adapter over this new list each time a speaker reply
				// comes.
				initData();
				adapter.notifyDataSetChanged();
				break;
			case FunctionCode.JOIN_GROUP_SUCESS:
				String status = (String) msg.obj;
				// Only the exact string "success" goes on to the chat join; any other value, null
				// included, just closes the dialog.
				if (TextUtils.equals(status, "success")) {
					joinGroup();
				} else {
					mDialog.dismiss();
				}
				break;
			case FunctionCode.LIST_MEMBER:
				memList = (List<Member>) msg.obj;
				// The provider keeps no copy: each lookup scans the memList field linearly, so a
				// later LIST_MEMBER reply takes effect at once. An id not in the list yields null.
				RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
					@Override
					public UserInfo getUserInfo(String userId) {
						UserInfo userinfo = null;
						String id;
						for (int i = 0; i < memList.size(); i++) {
							id = memList.get(i).getMemberId();
							if (TextUtils.equals(userId, id)) {
								userinfo = new UserInfo(id, memList.get(i).getNickname(),
										Uri.parse("http://www.app-host.example:8080/app" + memList.get(i).getUrl()));
								break;
							}
						}
						return userinfo;
					}
				}, false);
				break;
			case FunctionCode.LIST_MEMBER_INFO:
				MemberInfo memInfo = (MemberInfo) msg.obj;
				String share_group_image = memInfo.getShare_group_image();
				String share_group_url = memInfo.getShare_group_url();
				String times = memInfo.getCreatetime();
				SharedPreferences pf = GroupActivity.this.getSharedPreferences(
						"GroupActivity", MODE_PRIVATE);
				// Group details go into the "GroupActivity" preference file, with titleText taken
				// from the intent rather than the reply; commit writes them before returning.
				SharedPreferences.Editor editor = pf.edit();
				editor.putString("groupTitle", titleText);
				editor.putString("grouptime", times);
				editor.putString("groupInfo", memInfo.getGroupInfo());
				editor.putString("share_group_image", share_group_image);
				editor.putString("share_group_url", share_group_url);
				editor.commit();
				break;
			}
		};
	};

	/**
	 * Looks up the header views and sends their clicks to onClick. It runs on every activity-info
	 * reply, including after onRestart. Each run gives sList a new empty list, while an existing
	 * adapter keeps the list it was built with.
	 */
	public void initView() {
		mLayout = (RelativeLayout) this.findViewById(R.id.group_join);
		mShare = (RelativeLayout) this.findViewById(R.id.group_share);
		mBack = (RelativeLayout) this.findViewById(R.id.group_back);
		mTitleBg = (ImageView) this.findViewById(R.id.group_bg);
		mTitle = (TextView) this.findViewById(R.id.group_title);
		// Creates sList here, so the speaker reply (GROUP_ACTIVITY_CODE2) replaces it with a new list.
		sList = new ArrayList<Speaker>();
		mJoinText = (TextView) this.findViewById(R.id.group_join_text);
		mTitle.setText(titleText);

		mLayout.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * Binds a new adapter to the current sList and makes the list view non-focusable.
	 */
	public void initData() {
		mListView = (MyListView) this.findViewById(R.id.group_listview);
		mListView.setFocusable(false);
		adapter = new MyAdapter(this, sList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_join:
			// The LIST_MEMBER reply installs the RongIM user-info provider for member names and
			// avatars.
			this.httpLogic.listMembers(this, userId, token, groupId, handler);
			// 保存groupId
			SharedPreferences pf = this.getSharedPreferences(SharedPreferenceName.JOIN_ACTIVITY,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = pf.edit();
			editor.putString("groupId", groupId);
			editor.commit();
			// The dialog is dismissed by a refused join reply, or in the chat join callbacks, which
			// run after a "success" reply.
			mDialog.show();
			this.httpLogic.JoinActivity(this, groupId, userId, token, handler);
			break;
		case R.id.group_share:
			showShare();
			break;
		case R.id.group_back:
			this.finish();
			break;
		}
	}

	/**
	 * 加入群组
	 */
	public void joinGroup() {
		// Runs after a "success" join reply. Either callback closes the dialog shown in onClick;
		// on success the label changes to joined and the group chat opens with groupId and
		// titleText.
		RongIM.getInstance().getRongIMClient()
				.joinGroup(groupId, titleText, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						mDialog.dismiss();
						mJoinText.setText("已参加");
						RongIM.getInstance().startGroupChat(GroupActivity.this, groupId, titleText);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						mDialog.dismiss();

					}
				});
	}

	/**
	 * 退出群组
	 */
	public void quitGroup() {
		// Asks the chat client to leave the group whose id is written here, not groupId, and
		// ignores the outcome.
		RongIM.getInstance().getRongIMClient()
				.quitGroup("1110", new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});
	}

	/**
	 * 同步所属群组
	 */
	public void syncGroup() {
		// Passes an empty group list to the chat client's sync and ignores the outcome.
		ArrayList<Group> groups = new ArrayList<Group>();
		RongIM.getInstance().getRongIMClient()
				.syncGroup(groups, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});
	}

	/**
	 * 设置群组属性提供者
	 */
	public void setGroupProvider() {
		// Registers a provider that answers null for every group id.
		RongIM.getInstance().setGroupInfoProvider(new RongIM.GroupInfoProvider() {
			@Override
			public Group getGroupInfo(String groupId) {
				return null;
			}
		}, false);
	}

	/**
	 * 刷新群组缓存
	 */
	public void refreshGroup() {
		// Puts a group with the fixed id, name and image written here into RongIM's group cache.
		RongIM.getInstance().refreshGroupInfoCache(
				new Group("groupId", "groupName", Uri
						.parse("http://rongcloud-web.qiniudn.com/docs_demo_rongcloud_logo.png")));
	}

	/**
	 * Speaker rows showing photo, name and remark, with row views reused through the row tag.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<Speaker> mList;
		private Context mContext;

		public MyAdapter(Context context, List<Speaker> list) {
			mList = list;
			mContext = context;
		}

		public int getCount() {
			return mList.size();
		}

		/**
		 * Returns the position itself, not the Speaker.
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.group_item, null);
				holder = new Holder();
				holder.mPhoto = (CircleImageView) convertView
						.findViewById(R.id.group_photo);
				holder.mName = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.mSummary = (TextView) convertView
						.findViewById(R.id.group_summary);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The photo address is the server prefix plus the speaker's relative url.
			String url = "http://www.app-host.example:8080/app" + mList.get(position).getUrl();
			ImageLoaderUtil.displayImage(url, holder.mPhoto);
			holder.mName.setText(mList.get(position).getName());
			holder.mSummary.setText(mList.get(position).getRemark());
			return convertView;
		}
	}

	public class Holder {
		private CircleImageView mPhoto;
		private TextView mName;
		private TextView mSummary;
	}

	/**
	 * Built from fields the replies set: titleText for the title and text, share_url for every
	 * link, and share_activity_image for the picture when there is one.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("我在Offering报名" + titleText);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.app-host.example:8080/app" + share_url);
		// text是分享文本
		oks.setText(titleText);
		// 不使用本地图片
		oks.setImagePath(null);
		// url是分享链接
		oks.setUrl("http://www.app-host.example:8080/app" + share_url);
		// site是分享此内容的网站名称
		oks.setSite("我在Offering报名" + titleText);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.app-host.example:8080/app" + share_url);
		// imageUrl是分享图片的网络地址
		if (share_activity_image != null) {
			oks.setImageUrl("http://www.app-host.example:8080/app" + share_activity_image);
		}
		// 隐藏新浪微博和QQ平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.show(this);
	}

	@Override
	public Group getGroupInfo(String Id) {
		Group group = null;
		// Answers only for this activity's groupId, naming it titleText without a portrait; any
		// other id gets null.
		if (TextUtils.equals(groupId, Id)) {
			group = new Group(groupId, titleText, null);
		}
		return group;
	}

	/**
	 * The user id and token are read again because the join and member requests in onClick use
	 * these fields.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		userId = SingletonInner.getInstance().getUserId();
		token = SingletonInner.getInstance().getUserToken();
		// Reloads with the intent's activity id, after refreshing the user id and token.
		httpLogic.getActitvityInfo(this, getIntent().getStringExtra("id"), userId, handler);
	}

}
