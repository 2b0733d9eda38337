/*
 * Runs the main screen's four tabs and keeps the IM library's user and group info caches filled
 * from the app server. If the IM client already exists, onCreate inflates the layout and calls
 * initView at once. Otherwise it reconnects with a saved token, and mHandler inflates the layout
 * and runs initView when CONNECT_RONGIM_SUCCESS arrives. initView requests the message lists;
 * mHandler pushes each reply into the IM caches, and every group also triggers a member request
 * whose reply is cached the same way. Tab clicks go through SelectTab, which hides every created
 * fragment and then shows or adds the chosen one in a single transaction.
 */
package com.android.offering.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.offering.R;
import com.android.offering.bean.ConversationGreater;
import com.android.offering.bean.ConversationGroup;
import com.android.offering.bean.Member;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.UpdateVersionInfo;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.ActivityCollector;
import com.android.offering.util.CommonUtil;
import com.android.offering.util.CustomProgressDialog;
import com.android.offering.util.FragmentActivityCollector;
import com.android.offering.util.LogUtil;
import com.android.offering.util.MyApplication;
import com.android.offering.util.UpdateNewVersion;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
@SuppressLint("NewApi")
public class MenuActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static String TAG = "MenuActivity";
	private ImageView homepageTab, messageTab, personalTab, userTab;
	private TextView title;
	// Fragment上面的标题布局
	private LinearLayout mTitleLl;
	//消息数量条数
	private TextView mMessageNum;

	/**
	 * Built in onCreate with a loading text and the progress animation.
	 */
	private CustomProgressDialog mDialog;

	/**
	 * Set in initView, so SelectTab must not be called before initView has run.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Replaced on every SelectTab call; a transaction is only used for the one switch that created
	 * it.
	 */
	private FragmentTransaction fmt;
	// 四个Fragment
	private ActivityListFragment activityListFragment;
	/**
	 * Each fragment stays null until its tab is first selected, which is why HideFragments and
	 * SelectTab test for null.
	 */
	private ConversationListFragment conversationListFragment;
	private PersonalFragmentV2 personalFragment;
	private GreaterFragment greaterFragment;
	
	
	/**
	 * Each of these lists holds only the most recent reply of its kind, since every message
	 * replaces the whole list.
	 */
	private List<ConversationGroup> groupList = new ArrayList<ConversationGroup>();
	private List<ConversationGreater> greaterList = new ArrayList<ConversationGreater>();
	private List<Member> memList = new ArrayList<Member>();
	private boolean isLoading = false;
	/**
	 * Created on the thread that builds the activity, so the view work in the connect case runs on
	 * the main thread. msg.obj is cast without a check to the list type that belongs to each what
	 * code.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Read for every message, but only the group case uses them, for its member requests.
			String userId = SingletonInner.getInstance().getUserId();
			String token = SingletonInner.getInstance().getUserToken();
			switch (msg.what) {
			case FunctionCode.CONNECT_RONGIM_SUCCESS:
				// Finishes the startup that onCreate put off when the IM client was missing; the
				// same layout and initView sequence as the direct path.
				setContentView(R.layout.menu_layout);
				initView();
				break;

			case FunctionCode.LIST_MESSAGE_GREATER:
				greaterList = (List<ConversationGreater>) msg.obj;
				
				// Each entry's relative image path is appended to a fixed server prefix, so a url
				// of "/a.png" becomes prefix + "/a.png". An entry whose id repeats simply
				// refreshes the cache again.
				for(int j = 0; j < greaterList.size(); j++){
					String id = greaterList.get(j).getId();
					String name = greaterList.get(j).getName();
					String url = greaterList.get(j).getUrl();
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, name, Uri.parse("http://www.app-server.example:8080/app" + url)));
				}
				
				break;
				
			case FunctionCode.LIST_MESSAGE_GROUP:
				groupList = (List<ConversationGroup>) msg.obj;
				
				for(int i = 0; i < groupList.size(); i++){
					String id = groupList.get(i).getId();
					String name = groupList.get(i).getName();
					String url = groupList.get(i).getUrl();
					// Sends one member request per group, all answered through this handler.
					// LIST_MEMBER replies arrive one by one and each replaces memList, but each
					// reply is cached as soon as it arrives, so no group's members are dropped.
					HttpLogic.listMembers(MenuActivity.this, userId, token, id, mHandler);
					RongIM.getInstance().refreshGroupInfoCache(new Group(id, name, Uri.parse("http://www.app-server.example:8080/app" + url)));
				}

				break;
				
			case FunctionCode.LIST_MEMBER:
				memList = (List<Member>) msg.obj;
				
				// Caches every member under its member id with nickname and avatar, using the same
				// path prefix as above.
				for(int k = 0; k < memList.size(); k++){
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(memList.get(k).getMemberId(), memList.get(k).getNickname(), Uri.parse("http://www.app-server.example:8080/app" + memList.get(k).getUrl())));
				}
				
				break;

			default:
				break;
			}
		};
	};

	//接收消息数目记录和显示回调
	public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
		// Badge rule: 0 hides the badge, 1 to 99 shows the number (42 shows "42"), and anything
		// else, including 100 or more, shows "...".
		@Override
		public void onMessageIncreased(int count) {
			// 有新消息时把未读数目显示出来
			if (count == 0) {
				mMessageNum.setVisibility(View.GONE);
			}else if (count > 0 && count < 100) {
				mMessageNum.setVisibility(View.VISIBLE);
				mMessageNum.setText(count + "");
			}else {
				mMessageNum.setVisibility(View.VISIBLE);
				mMessageNum.setText("...");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView, whether that happens here or later in mHandler.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		updateVersionHint();
		
		mDialog = new CustomProgressDialog(this, "正在加载中...",R.anim.progress_bar_anim);
		
		// Decides whether the view is built now or only after the reconnect succeeds.
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
			setContentView(R.layout.menu_layout);
			
			initView();
		} else {
			reconnectRongIM();
		}
		
		// Answers only for the logged-in user, reading nickname and avatar path from the "Common"
		// preferences; any other id gets null.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {
				String id = SingletonInner.getInstance().getUserId();
				SharedPreferences spf = getSharedPreferences("Common", MODE_PRIVATE);
				String url = spf.getString("url", "");
				String nickname = spf.getString("nickname", "");
				if(!TextUtils.equals(userId, id)){
					return null;
				}else{
					return new UserInfo(id, nickname, Uri.parse("http://www.app-server.example:8080/app" + url));
				}
			}
		}, false);

	}
	/**
	 * Shows the update dialog only when the installed version code is lower than the one the
	 * application object holds and isShowUpdate is false. For example, installed 5 against "7"
	 * shows it, and 7 against "7" does not. A versionCode that is not numeric makes
	 * Integer.valueOf throw.
	 */
	private void updateVersionHint() {
		// 版本升级提醒
		MyApplication app = (MyApplication) getApplication();
		if (app != null) {
			UpdateVersionInfo newVerInfo = app.mUpdateVerInfo;
			if(newVerInfo != null){
				int _currentVersion = UpdateNewVersion.getVersionCode(this);
				if(!CommonUtil.isNull(newVerInfo.versionCode)) {
					int _latestVersion = Integer.valueOf(newVerInfo.versionCode);
					if (_currentVersion < _latestVersion) {
						if (!app.isShowUpdate) {
							UpdateNewVersion updateNewVersion = new UpdateNewVersion(this);
							updateNewVersion.showUpdataDialog(newVerInfo.appUrl, newVerInfo.updateDesc);
						}
					}
				}
			} else {
				LogUtil.d(TAG, "new version info is null*******");
			}
		}
	}

	/**
	 * Needs the menu layout to be set already, because every findViewById here depends on it. It
	 * starts the message list request, binds the four tabs, registers the unread listener after a
	 * delay, and opens tab 0.
	 */
	public void initView() {
		String userId = SingletonInner.getInstance().getUserId();
		String token = SingletonInner.getInstance().getUserToken();
		HttpLogic.listMessages(this, userId, token, mHandler);
		title = (TextView) findViewById(R.id.title);
		fragmentManager = getSupportFragmentManager();
		mTitleLl = (LinearLayout) findViewById(R.id.tab_title_layout);
		homepageTab = (ImageView) findViewById(R.id.homepage_image);
		messageTab = (ImageView) findViewById(R.id.message_image);
		userTab = (ImageView) findViewById(R.id.user_image);
		personalTab = (ImageView) findViewById(R.id.personal_image);
		mMessageNum = (TextView) findViewById(R.id.rc_unread_message);

		homepageTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
		personalTab.setOnClickListener(this);

		
		//设置消息回调
		final Conversation.ConversationType[] conversationTypes = {
				Conversation.ConversationType.PRIVATE,
				Conversation.ConversationType.DISCUSSION,
				Conversation.ConversationType.GROUP,
				Conversation.ConversationType.SYSTEM , Conversation.ConversationType.APP_PUBLIC_SERVICE,Conversation.ConversationType.PUBLIC_SERVICE};
		// The listener is registered 500 ms later on the main thread, after mMessageNum has been
		// bound above.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener , conversationTypes);
			}
		} , 500);
		SelectTab(0);
	}

	@Override
	public void onClick(View v) {
		// The view-to-index mapping does not follow layout order: user_image opens index 1, the
		// greater tab, and message_image opens index 2.
		switch (v.getId()) {
		case R.id.homepage_image:
			LogUtil.d(TAG, "hompage 1");
			SelectTab(0);
			break;
		case R.id.user_image:
			LogUtil.d(TAG,"greater 1");
			SelectTab(1);
			break;
		case R.id.message_image:
			LogUtil.d(TAG, "message 1");
			SelectTab(2);
			break;

		case R.id.personal_image:
			LogUtil.d(TAG, "personal 1");
			SelectTab(3);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            (0:首页 1:问大拿 2:消息 3:个人)
	 */
	public void SelectTab(int index) {
		LogUtil.d(TAG, "select...");
		// Clearing all icons and hiding all fragments before the switch leaves exactly one icon
		// highlighted and one fragment visible after the commit. An index outside 0 to 3 commits
		// with everything hidden and no icon selected.
		fmt = fragmentManager.beginTransaction();
		// 将四个ImageView置为未选中状态
		ClearSelection();
		// 当前所有Fragment都为Hide
		HideFragments(fmt);
		switch (index) {
		case 0:
			LogUtil.d(TAG, "homepage 2");
			mTitleLl.setVisibility(View.VISIBLE);
			title.setText("Offering");
			homepageTab.setImageResource(R.drawable.icon_homepage_pre);
			// Added on the first visit and only shown afterwards, so the fragment instance and its
			// state survive tab switches.
			if (activityListFragment == null) {
				LogUtil.d(TAG, "homepage 3");
				// 如果activityListFragment为null的话，则初始化并add它
				activityListFragment = new ActivityListFragment();
				fmt.add(R.id.content_fragment, activityListFragment);
			} else {
				LogUtil.d(TAG, "homepage 4");
				fmt.show(activityListFragment);
			}
			break;

		case 1:
			LogUtil.d(TAG, "greater 2");
			mTitleLl.setVisibility(View.VISIBLE);
			title.setText("问大拿");
			userTab.setImageResource(R.drawable.icon_greater_pre);
			if (greaterFragment == null) {
				LogUtil.d(TAG, "greater 3");
				greaterFragment = new GreaterFragment();
				fmt.add(R.id.content_fragment, greaterFragment);
			} else {
				LogUtil.d(TAG, "greater 4");
				fmt.show(greaterFragment);
			}
			
			break;

		case 2:
			mTitleLl.setVisibility(View.VISIBLE);
			title.setText("消息");

			messageTab.setImageResource(R.drawable.icon_new_pre);
			if (conversationListFragment == null) {
				LogUtil.d(TAG, "message 3");

				conversationListFragment = new ConversationListFragment();
				// Builds the conversation list URI from the package name, with the private, group,
				// discussion and system types each given the query value "false".
				Uri uri = Uri
						.parse("rong://"
								+ getApplicationInfo().packageName)
						.buildUpon()
						.appendPath("conversationlist")
						.appendQueryParameter(
								Conversation.ConversationType.PRIVATE
										.getName(), "false")
						.appendQueryParameter(
								Conversation.ConversationType.GROUP
										.getName(), "false")
						.appendQueryParameter(
								Conversation.ConversationType.DISCUSSION
										.getName(), "false")
						.appendQueryParameter(
								Conversation.ConversationType.SYSTEM
										.getName(), "false").build();

				conversationListFragment.setUri(uri);

				fmt.add(R.id.content_fragment,
						conversationListFragment);
			} else {
				LogUtil.d(TAG, "message 4");
				fmt.show(conversationListFragment);

			}
			break;

		case 3:
			LogUtil.d(TAG, "personal 2");
			// The personal tab is the only one that hides the shared title bar.
			mTitleLl.setVisibility(View.GONE);
			personalTab.setImageResource(R.drawable.icon_personal_pre);
			if (personalFragment == null) {
				LogUtil.d(TAG, "personal 3");
				personalFragment = new PersonalFragmentV2();

				fmt.add(R.id.content_fragment, personalFragment);
			} else {
				LogUtil.d(TAG, "personal 4");
				fmt.show(personalFragment);
			}
			
			break;
		}
		// Each tab switch is pushed onto the back stack with no name.
		fmt.addToBackStack(null);
		fmt.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	public void ClearSelection() {
		homepageTab.setImageResource(R.drawable.icon_homepage_no);
		messageTab.setImageResource(R.drawable.icon_new_no);
		userTab.setImageResource(R.drawable.icon_greater_no);
		personalTab.setImageResource(R.drawable.icon_personal_no);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	public void HideFragments(FragmentTransaction transaction) {
		// Fragments that were never created are skipped, because hide needs an added fragment.
		LogUtil.d(TAG, "hide ...");
		if (activityListFragment != null) {
			transaction.hide(activityListFragment);
		}
	
		if (conversationListFragment != null) {
			transaction.hide(conversationListFragment);
		}
		if (personalFragment != null) {
			transaction.hide(personalFragment);
		}
		if (greaterFragment != null) {
			transaction.hide(greaterFragment);
		}
	}

	/**
	 * 融云默认的会话列表Uri
	 */
	public void RongIMConversationList() {
		// Same URI form as in SelectTab, except that the system type gets "true" instead of
		// "false".
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon().appendPath("conversationlist")
				.appendQueryParameter(//设置 私聊会话 非聚合显示
						Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(//设置 群组会话 非聚合显示
						Conversation.ConversationType.GROUP.getName(), "false")
				.appendQueryParameter(//设置 讨论组 非聚合显示
						Conversation.ConversationType.DISCUSSION.getName(), "false")
				.appendQueryParameter(//设置 系统会话 聚合显示
						Conversation.ConversationType.SYSTEM.getName(), "true")
				.build();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	// 不保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	//监听网络变化的监听器
	public void listener() {
		// Only logs status changes, with an extra log when the account is taken offline by another
		// client.
		RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
				if(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT == connectionStatus){
					Log.e(TAG, "被顶号");
				}
				Log.e(TAG, "网络状态已经变化");
			}
		});
	}
	//在按下返回键之后，选择是否要退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirm dialog. Confirming stores isExits as true in
		// the "Exit" preferences (OfferActivity resets it to false on launch), then finishes this
		// activity and every collected activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定退出程序吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences spf = getSharedPreferences("Exit", MODE_PRIVATE);
									SharedPreferences.Editor editor = spf.edit();
									editor.putBoolean("isExits",true);
									// commit writes the preference synchronously, so the flag is
									// stored before the activities start finishing.
									editor.commit();
									
									finish();
									ActivityCollector.finishAll();
									FragmentActivityCollector.finishAll();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();

			builder.create();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		
		finish();
	}
	public void reconnectRongIM(){
		// With no saved token nothing is requested, and the screen keeps no content view.
		SharedPreferences spf = getSharedPreferences("RongIM", MODE_PRIVATE);
		
		String token = spf.getString("token", "");
		
		if(!TextUtils.isEmpty(token)){
			HttpLogic httpLogic = new HttpLogic();
			httpLogic.ReConnectRongIM(this, token, mHandler);
		}
	}
}
