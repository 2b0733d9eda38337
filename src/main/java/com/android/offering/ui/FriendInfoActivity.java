/*
 * Shows another member's profile and lets the user open a chat with them. onCreate registers the
 * activity as the chat library's user info provider, seeds the library's cache with the signed-in
 * user's own name and photo, builds the views, then requests the member's info. mHandler fills the
 * views and the fields that getUserInfo and the photo viewer read. A background picked through
 * showPicturePicker reaches onActivityResult, which hands a file path to upload, and upload
 * failures come back to myhaHandler as a toast. onDestroy clears the image caches and unregisters
 * the provider.
 */
package com.android.offering.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.User;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.ui.widget.FixedRatioImageView;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;

public class FriendInfoActivity extends BaseActivity implements
		View.OnClickListener, RongIM.UserInfoProvider {

	public static final int NONE = 0;
	/**
	 * CAPTURE and GALLERY are both the positions of the picker dialog's two items and the request
	 * codes matched in onActivityResult, so they must stay 0 and 1 in item order.
	 */
	public static final int CAPTURE = 0;
	public static final int GALLERY = 1;
	/**
	 * Same value as the platform's success result code, so the check in onActivityResult behaves
	 * as it would with the inherited constant.
	 */
	public static final int RESULT_OK = -1;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private HttpLogic httpLogic = new HttpLogic();

	private TextView mPersonalSchool; // 用户所读学校信息
	private TextView mPersonalName; // 用户名信息栏
	private TextView mPersonalMajor;
	private TextView mJoinActivityNumTv; // 累计参加活动次数
	private TextView mConsultGreaterNumTv; // 累计问过大咖数

	private ImageButton mBackIb; // 返回
	private RelativeLayout mSendMsgRl; // 发送消息（提问）

	private FixedRatioImageView mPersonalBackgroundFriv;
	private CircleImageView mPersonalPhotoCiv; // 用户头像

	/**
	 * Id of the member shown, read from the "memeber_id" extra; null when the extra is missing.
	 */
	private String mFriId;
	private String mFriImgUrl, mFriName, mFriMajor, mFriBkgUrl, mFriSchool;
	private String mFriJoinActivity, mFriConsultGreater;
	/**
	 * Set from SingletonInner in onCreate and read later by upload, so upload relies on onCreate
	 * having run.
	 */
	private String user_type, userId, token;
	private boolean isChange = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_friend_info);

		if (getIntent() != null) {
			mFriId = getIntent().getStringExtra("memeber_id");
		}
		LogUtil.d("user info", "Friend id ========" + mFriId);
		// Registering here lets the chat library ask this screen for mFriId's name and photo
		// through getUserInfo; onDestroy undoes it.
		RongIM.setUserInfoProvider(this, true);
		String id = SingletonInner.getInstance().getUserId();
		SharedPreferences spf = FriendInfoActivity.this.getSharedPreferences(
				"Common", Context.MODE_PRIVATE);
		if (spf != null) {
			String nickname = spf.getString("nickname", "");
			String url = spf.getString("url", "");
			// Puts the signed-in user's own nickname and photo into the chat cache. With nothing
			// stored, both keys fall back to empty strings, so the photo address is just the
			// service base prefix.
			RongIM.getInstance().refreshUserInfoCache(
					new UserInfo(id, nickname, Uri.parse("http://www.sample-host.example:8080/service" + url)));
		}
		initView();
		user_type = SingletonInner.getInstance().getUserType();
		userId = SingletonInner.getInstance().getUserId();
		token = SingletonInner.getInstance().getUserToken();
		// The member request is made only for a non-blank id. Otherwise the views keep their
		// layout defaults and getUserInfo returns null for every id.
		if (mFriId != null && !"".equals(mFriId.trim())) {

			httpLogic.getMemberInfo(this, mFriId, userId, token, mHandler);

		}

	}

	public void initView() {
		mBackIb = (ImageButton) this.findViewById(R.id.bar_back);
		mPersonalBackgroundFriv = (FixedRatioImageView) this
				.findViewById(R.id.personal_background);
		mPersonalPhotoCiv = (CircleImageView) this
				.findViewById(R.id.personal_photo);
		mPersonalName = (TextView) this.findViewById(R.id.personal_name);
		mPersonalSchool = (TextView) this.findViewById(R.id.personal_school);
		mPersonalMajor = (TextView) this.findViewById(R.id.personal_major);
		mJoinActivityNumTv = (TextView) this.findViewById(R.id.join_activity_num);
		mConsultGreaterNumTv = (TextView) this.findViewById(R.id.consult_greater_num);
		mSendMsgRl = (RelativeLayout) this.findViewById(R.id.friend_send_msg);
		
		mBackIb.setOnClickListener(this);
		mPersonalBackgroundFriv.setOnClickListener(this);
		mPersonalPhotoCiv.setOnClickListener(this);
		mSendMsgRl.setOnClickListener(this);
	}

	/**
	 * Answers only for mFriId, and every other id gets null. Before member info arrives, the name
	 * is null and so is the photo, because mFriImgUrl is still unset.
	 */
	public UserInfo getUserInfo(String id) {
		UserInfo info = null;
		if (mFriId != null && mFriId.equals(id)) {
			// mFriImgUrl holds the full address once member info has loaded.
			info = new UserInfo(mFriId, mFriName, mFriImgUrl == null ? null : Uri.parse(mFriImgUrl));
		}
		return info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_back:
			this.finish();
			break;

		case R.id.personal_photo:
			Intent showPhotoIntent = new Intent(FriendInfoActivity.this,
					ShowPhotoActivity.class);
			showPhotoIntent.putExtra("photo_url", mFriImgUrl);
			startActivity(showPhotoIntent);
			break;
		case R.id.friend_send_msg:
			String userId = SingletonInner.getInstance().getUserId();
			String token = SingletonInner.getInstance().getUserToken();
			HttpLogic httpLogic = new HttpLogic();
			//默认向大咖提一个问题
			httpLogic.askGreater(this, mFriId, userId, token);
			// The chat opens at once. askGreater takes no handler, so its outcome is not awaited.
			RongIM.getInstance().startPrivateChat(this, mFriId, mFriName);
			break;
		}
	}

	/**
	 * 修改背景
	 * */
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("头像来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped item's position: the first item maps to CAPTURE and
						// the second to GALLERY. The negative button dismisses the dialog without
						// reaching here.
						switch (which) {
						case CAPTURE:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定调用相机拍照后照片的储存路径
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"temp.jpg")));
							// The camera writes to temp.jpg at the root of external storage, the
							// same path onActivityResult reads back for CAPTURE.
							startActivityForResult(intent, CAPTURE);
							break;
						case GALLERY:
							Intent intent1 = new Intent(Intent.ACTION_PICK, null);
							intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							startActivityForResult(intent1, GALLERY);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick is ignored, with no upload and no message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAPTURE:
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				String path = Uri.fromFile(temp).getPath();

				upload(path);

				break;
			case GALLERY:
				// Looks up the DATA column of the picked content to turn its URI into a file path
				// for upload; only the first row is read.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(data.getData(), proj, null, null,
						null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String pa = cursor.getString(column_index);
				cursor.close();
				upload(pa);
			default:
				break;
			}
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				// GET_USERINFO carries the fetched User. The image URLs get the service base prefix.
				case FunctionCode.GET_USERINFO:
					User user = (User) msg.obj;
					if (user != null) {

						// Concatenating a null background_url yields the prefix followed by
						// "null", so mFriBkgUrl is never null; the check below decides whether it
						// gets loaded.
						mFriImgUrl = "http://www.sample-host.example:8080/service" + user.getUrl();
						mFriBkgUrl = "http://www.sample-host.example:8080/service" + user.background_url;
						mFriName = user.getNickName();
						mFriMajor = user.getMajor();
						mFriSchool = user.getSchoolName();
						
						mPersonalName.setText(mFriName);
						mPersonalSchool.setText(mFriSchool);
						mPersonalMajor.setText(mFriMajor);
						ImageLoaderUtil.displayImageIcon(mFriImgUrl,
								mPersonalPhotoCiv);
						
						if (user.background_url != null
								&& !"".equals(user.background_url.trim())) {
							ImageLoaderUtil.displayImageIcon(mFriBkgUrl,
									mPersonalBackgroundFriv);
						}
						
						mJoinActivityNumTv.setText(user.joinActivityNum);
						mConsultGreaterNumTv.setText(user.askGreaterNum);
						
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Handles the background upload result. Codes 1, 2 and 3 all show the same failure toast, and
	 * any other code is ignored.
	 */
	Handler myhaHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
			case 3:
				Toast.makeText(FriendInfoActivity.this, "背景图片设置失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Sends the chosen image path with the user id and token stored in onCreate. An IOException is
	 * only printed, so the user sees no message for it.
	 */
	private void upload(String pa) {
		try {
			HttpLogic httpLogic = new HttpLogic();
			httpLogic.uploadBackgroundImg(this, userId, token, pa, myhaHandler);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both calls act on the shared ImageLoader instance, so images cached by other screens are
		// dropped too, and later loads must fetch them again.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// This screen no longer answers for the chat library.
		RongIM.setUserInfoProvider(null, false);
	}

}
