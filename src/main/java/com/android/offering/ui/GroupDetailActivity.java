/*
 * Shows one chat group's details: its member grid, creation time, introduction, a share action, a
 * quit action and a do-not-disturb switch. initView reads the group id and title from the
 * launching Intent, starts the member request and sets the click listeners; server replies come
 * back through mHandler, which copies members into mmList, the list the grid adapter renders.
 * Quitting takes two steps: the app server is asked first, and only its "success" reply leads
 * quitGroup to leave the RongIM group and close the screen. The do-not-disturb choice is kept per
 * group in SharedPreferences and sent to RongIM again each time the screen opens.
 */
package com.android.offering.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.offering.R;
import com.android.offering.bean.Member;
import com.android.offering.bean.MemberInfo;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.User;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.CustomProgressDialog;
import com.android.offering.util.FragmentActivityCollector;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.LogUtil;
import com.android.offering.util.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 群详情页
 *
 */
public class GroupDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public final static String TAG = "GroupDetailActivity";
	private String userId;
	private String token;
	private MemberInfo info;
	private MyGridView gridView;
	private myAdapter adapter;
	/**
	 * Holds the latest member reply as received; the expand/collapse click tests its size, not the
	 * adapter's list.
	 */
	private List<Member> mList;
	/**
	 * The list the grid adapter was built on; replies are copied into it rather than assigned,
	 * because the adapter keeps this reference.
	 */
	private List<Member> mmList;
	private RelativeLayout mBack;
	private RelativeLayout mQuit;
	private TextView mGroupName;//群名称
	private TextView mTime;//群建立的时间
	private TextView mInstruction;//群介绍
	private String title;//从圈子跳转过来携带的标题
	private String targetId;//群ID
	private String share_group_image;//分享图片URL
	private String share_url;//分享URL
	private String groupName;//群名称的返回值
	private String groupInfo;//群介绍的返回值
	private RelativeLayout.LayoutParams layoutParams;
	private boolean toShow = false;//当群成员大于8个时默认显示8个成员
	private RelativeLayout mShow;//点击显示全部成员
	private ImageView mShowImg;
	private TextView mText;
	/**
	 * isClick and toShow start opposite and flip together on each expand/collapse click, so
	 * isClick being true means the grid is collapsed.
	 */
	private boolean isClick = true;
	private CustomProgressDialog mDialog;
	private String mTimeFormat = "HH:mm:ss";
	private RelativeLayout mShare;
	private static final int NOTIFICATION_ISCHECKED = 1;
	private static final int NOTIFICATION_NOCHECKED = 2;
	/**
	 * Shows the per-group stored "isCheck" state on open; a click sends its new checked state to
	 * RongIM.
	 */
	private CheckBox mFree;
	/**
	 * Runs on the main thread; message codes come from HttpLogic: QUIT_GROUP_SUCESS is the quit
	 * request reply, LIST_MEMBER the member list, LIST_MEMBER_INFO the group info.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FunctionCode.QUIT_GROUP_SUCESS:
				if (TextUtils.equals((String) msg.obj, "success")) {
					quitGroup();
					
				}
				break;
			
			case FunctionCode.LIST_MEMBER:
				mDialog.dismiss();
				mList = (List<Member>) msg.obj;
				// Clearing first keeps a repeated reply from doubling the members, and copying
				// keeps the adapter's list reference valid.
				mmList.clear();
				for (int i = 0; i < mList.size(); i++) {
					mmList.add(mList.get(i));
				}
				adapter.notifyDataSetChanged();
				break;
			case FunctionCode.LIST_MEMBER_INFO:
				mDialog.dismiss();
				info = (MemberInfo) msg.obj;
				share_group_image = info.getShare_group_image();
				share_url = info.getShare_group_url();
				SharedPreferences sp = getSharedPreferences("GroupActivity", MODE_PRIVATE);
				// The pattern prints the AM/PM marker and then a 24-hour hour, so 1500000000000
				// shows in UTC as "2017-07-14 AM 02:40".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a HH:mm", Locale.US);
				String time = info.getCreatetime();
				// createtime is used as epoch milliseconds; parseLong throws NumberFormatException
				// when it is null or not a number.
				Long times = Long.parseLong(time);
				Date date = new Date(times);
				
				
				
				mTime.setText(sdf.format(date));
				mInstruction.setText(info.getGroupInfo());
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupdetail_layout);
		initView();
	}
	
	public void initView() {
		mList = new ArrayList<Member>();
		mmList = new ArrayList<Member>();
		gridView = (MyGridView) findViewById(R.id.group_detail_members);
		mGroupName = (TextView) findViewById(R.id.group_detail_name);
		mTime = (TextView) findViewById(R.id.group_detail_time);
		mInstruction = (TextView) findViewById(R.id.group_detail_instructions);
		mShare = (RelativeLayout) findViewById(R.id.group_detail_share);
		mQuit = (RelativeLayout) findViewById(R.id.group_detail_quit_layout);
		mBack = (RelativeLayout) findViewById(R.id.group_detail_back);
		mFree = (CheckBox) findViewById(R.id.group_detail_free);
		// The dialog opens before the member request; both the member reply (LIST_MEMBER) and the
		// info reply (LIST_MEMBER_INFO) dismiss it.
		mDialog = new CustomProgressDialog(this, "正在加载中...", R.anim.progress_bar_anim);
		mDialog.show();
		mShow = (RelativeLayout) findViewById(R.id.member_more);
		mShowImg = (ImageView) findViewById(R.id.member_more_img);
		mText = (TextView) findViewById(R.id.member_more_text);
		layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		
		//id与token
		userId = SingletonInner.getInstance().getUserId();
		token = SingletonInner.getInstance().getUserToken();
		
		//获取从圈子跳转过来传递的数据
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		mGroupName.setText(title);
		targetId = intent.getStringExtra("targetId");
		HttpLogic.listMembers(this, userId, token, targetId, mHandler);
		// The preference file is per group ("Message_" plus targetId) and holds the last
		// do-not-disturb state RongIM confirmed; it reads false when never set.
		SharedPreferences sp = getSharedPreferences("Message_" + targetId, MODE_PRIVATE);
		boolean ischeck = sp.getBoolean("isCheck", false);
		// The stored state is sent to RongIM again on every open, and the success callbacks write
		// the same value back.
		if (ischeck) {
			mFree.setChecked(true);
			RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
				
				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					LogUtil.d(TAG, "消息免打扰失败");
				}
				
				@Override
				public void onSuccess(Conversation.ConversationNotificationStatus arg0) {
					LogUtil.d(TAG, "消息免打扰成功");
					SharedPreferences sp = getSharedPreferences("Message_" + targetId, MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isCheck", true);
					editor.commit();
				}
			});
		} else {
			mFree.setChecked(false);
			RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					LogUtil.d(TAG, "取消消息免打扰失败");
				}
				
				@Override
				public void onSuccess(Conversation.ConversationNotificationStatus arg0) {
					LogUtil.d(TAG, "取消消息免打扰成功");
					SharedPreferences sp = getSharedPreferences("Message_" + targetId, MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isCheck", false);
					editor.commit();
				}
			});
		}
		
		
		
		//点击显示所有群成员
		mShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With 8 or fewer members the toggle does nothing, since getCount already shows
				// them all. Example: 12 members go from 8 shown to 12 and back on successive
				// clicks.
				if (mList.size() > 8) {
					if (isClick) {
						toShow = true;
						isClick = false;
						mShowImg.setImageResource(R.drawable.icon_member_less);
						mText.setText("点击收起全部成员");
						adapter.notifyDataSetChanged();
					} else {
						toShow = false;
						isClick = true;
						mShowImg.setImageResource(R.drawable.icon_member_more);
						mText.setText("点击显示全部成员");
						adapter.notifyDataSetChanged();
					}
					
				}
			}
		});
		
		
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupDetailActivity.this.finish();
			}
		});
		
		//消息免打扰
		mFree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CheckBox flips its checked state before calling this listener, so isChecked is
				// the state just picked. The preference is written only on RongIM success, so
				// after a failure the box and the stored value differ until the next open.
				if (mFree.isChecked()) {
					RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
						@Override
						public void onError(RongIMClient.ErrorCode arg0) {
							LogUtil.d(TAG, "消息免打扰失败");
						}
						
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus arg0) {
							LogUtil.d(TAG, "消息免打扰成功");
							SharedPreferences sp = getSharedPreferences("Message_" + targetId, MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("isCheck", true);
							editor.commit();
						}
					});
				} else {
					RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
						@Override
						public void onError(RongIMClient.ErrorCode arg0) {
							LogUtil.d(TAG, "取消消息免打扰失败");
						}
						
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus arg0) {
							LogUtil.d(TAG, "取消消息免打扰成功");
							SharedPreferences sp = getSharedPreferences("Message_" + targetId, MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("isCheck", false);
							editor.commit();
						}
					});
				}
			}
		});
		
		//点击退出群
		mQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This only asks the app server; the chat group is left in quitGroup once
				// QUIT_GROUP_SUCESS returns "success".
				HttpLogic.quitChart(GroupDetailActivity.this, targetId, "0",userId, token, mHandler);
			}
		});
		
		//点击分享群
		mShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		
		initData();
	}
	
	public void initData() {
		List<Member> list = new ArrayList<Member>();
		// The adapter gets mmList itself, so members later copied into mmList appear after
		// notifyDataSetChanged.
		adapter = new myAdapter(this, mmList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	
	/**
	 * share_url and share_group_image are filled by the info reply (LIST_MEMBER_INFO); sharing
	 * before it arrives joins "null" onto the base URL.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle("offering群组:我在" + title + " 你还不加入?");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.host.example:8080/app" + share_url);
		// text是分享文本
		oks.setText(title);
		// imagePath是图片的本地路径
		oks.setImagePath(null);
		// url是分享链接
		oks.setUrl("http://www.host.example:8080/app" + share_url);
		// site是分享此内容的网站名称
		oks.setSite("offering群组:我在" + title + " 你还不加入?");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.host.example:8080/app" + share_url);
		oks.setImageUrl("http://www.host.example:8080/app" + share_group_image);
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		// 启动分享GUI
		oks.show(this);
	}
	
	//退出群
	public void quitGroup() {
		// Runs only after the server's "success" reply. On success it hands a new
		// ConversationActivity instance to FragmentActivityCollector.finishActivity and closes
		// this screen; on error the screen stays and a toast is shown.
		RongIM.getInstance().getRongIMClient().quitGroup(targetId, new RongIMClient.OperationCallback() {
			
			@Override
			public void onSuccess() {
				FragmentActivityCollector.finishActivity(new ConversationActivity());
				GroupDetailActivity.this.finish();
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				Toast.makeText(GroupDetailActivity.this, "退出群组失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	
	/**
	 * Caches a recycled cell's avatar and name views so getView skips findViewById on reuse.
	 */
	class Holder {
		private CircleImageView mImageView;
		private TextView mText;
	}
	
	/**
	 * Grid adapter over the list passed in (mmList); its own mList field hides the activity's
	 * mList.
	 */
	class myAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<Member> mList;
		
		public myAdapter(Context context, List<Member> list) {
			super();
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			// Caps the grid at 8 cells unless expanded. Example: 12 members give 8 cells collapsed
			// and 12 with toShow set; 5 members give 5 either way.
			int i = 8;
			if (mList.size() > 8) {
				if (toShow) {
					i = mList.size();//展开时显示全部成员
				} else {
					i = 8;
				}
				
			} else {
				i = mList.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not a Member; onItemClick indexes mmList itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.night_item, null);
				holder.mImageView = (CircleImageView) convertView.findViewById(R.id.ItemImage);
				holder.mText = (TextView) convertView.findViewById(R.id.ItemText);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
				
			}
			// The avatar URL is the server base plus the member's relative path.
			String imgUrl = "http://www.host.example:8080/app" +  mList.get(position).getUrl();
			ImageLoaderUtil.displayImage(imgUrl, holder.mImageView);//加载图片
			holder.mText.setText(mList.get(position).getNickname());
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position matches mmList because getCount only shortens the list from the end.
		Member member = mmList.get(position);//获取点击的好友
		HttpLogic httpLogic = new HttpLogic();
		String userId = SingletonInner.getInstance().getUserId();
		String token = SingletonInner.getInstance().getUserToken();
		// A fresh Handler per click; only GET_USERINFO is handled and other codes are ignored.
		httpLogic.getMemberInfo(this, member.getMemberId(), userId, token, new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FunctionCode.GET_USERINFO:
					User userInfo = (User) msg.obj;
					// Type "2" opens GreaterDetailActivity with id, name and avatar; every other
					// type opens FriendInfoActivity with only the member id.
					if ("2".equals(userInfo.type)) {
						Intent intent = new Intent(GroupDetailActivity.this, GreaterDetailActivity.class);
						intent.putExtra("id", member.getMemberId());
						intent.putExtra("greaterName", userInfo.getNickName());
						intent.putExtra("url", userInfo.getUrl());
						startActivity(intent);
					} else {
						Intent friendInfoIntent = new Intent(GroupDetailActivity.this, FriendInfoActivity.class);
						friendInfoIntent.putExtra("memeber_id", member.getMemberId());
						startActivity(friendInfoIntent);
					}
					break;
				}
			}
		});
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
