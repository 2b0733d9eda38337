/*
 * Edits the user's profile (name, major, school, grade and avatar) and sends it to the server.
 * initView fills the fields from the launching Intent, saves the current avatar to external
 * storage in the background, and asks HttpLogic for the school and grade lists, whose replies
 * reach myhaHandler as Messages and build the wheels. Schools are picked on two linked wheels
 * (city, then that city's schools) and grades on a third; the wheel confirm button stores the
 * chosen id in mSchoolId or mGradeId. A new avatar comes from the camera or gallery, passes
 * through a crop activity and is saved as photofile, whose path is sent with the update; on
 * success the new values go to "Common" preferences and back to the caller.
 */
package com.android.offering.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.bean.Grade;
import com.android.offering.bean.School;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.User;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.CustomProgressDialog;
import com.android.offering.util.ImageLoaderUtil;
import com.android.offering.util.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONObject;

/**
 * @ClassName: PersonalDetailActivity
 * @Description: 个人资料完善界面
 */
public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * mLayout0 is the wheel panel; mLayout1 holds the city and school wheels and mLayout2 the
	 * grade wheel, and onClick shows one of the two inside it.
	 */
	private RelativeLayout mCancel, mConfirm, mLayout, mLayout0, mSchoolLayout, mGradeLayout;
	private TextView mSchool, mGrade;
	private Button mClose, mSure;
	private LinearLayout mLayout1, mLayout2;
	/**
	 * Set to true when the panel is opened from the school row and false from the grade row; the
	 * wheel confirm button reads it to decide which selection to apply.
	 */
	private Boolean mShow = false;
	private EditText mName, mMajor;
	private String userId, token;
	private WheelView mView1, mView2, mView3;
	private List<String> cityList = new ArrayList<String>();
	/**
	 * One inner list of schools per city; the city wheel's current index chooses the inner list
	 * shown on the school wheel.
	 */
	private List<List<School>> ssList = new ArrayList<List<School>>();
	private List<Grade> gList = new ArrayList<Grade>();
	private CustomProgressDialog mDialog;
	/**
	 * Set only by the wheel confirm button; while empty, the confirm button falls back on the
	 * schoolId and gradeId passed in the Intent.
	 */
	private String mSchoolId, mGradeId;

	CircleImageView imageView = null;
	/**
	 * Avatar file whose path is uploaded; stays null until the background load of the current
	 * avatar or a crop result saves one, and an empty path is sent while null.
	 */
	private File photofile;

	/*** 使用照相机拍照获取图片 */
	public static final int PHOTOHRAPH = 0;
	/*** 使用相册中的图片 */
	public static final int PHOTOZOOM = 1;
	/*** 剪裁后的图片 */
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Compared with resultCode in onActivityResult; 0 is the value of RESULT_CANCELED, so
	 * cancelled results are skipped.
	 */
	public static final int NONE = 0;
	private File filePath;

	private String photo_url, imgUrl;
	private User user;
	private String gradeId, schoolId, schoolText, gradeText;

	// 用于网络编程的Handler
	Handler myhaHandler = new Handler() {
		// The Handler is built in a field initializer on the activity's thread, so every case here
		// runs on the main thread and may touch views and dialogs.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 个人信息修改成功

				mDialog.dismiss();
				// optString returns an empty string for a missing key, so absent fields reach the
				// caller as "" rather than null.
				JSONObject data = ((JSONObject) msg.obj).optJSONObject("data");
				String nickname = data.optString("nickname");
				String url = data.optString("url");
				String major = data.optString("major");
				String schoolId = data.optString("school");
				String schoolName = data.optString("schoolName");
				String gradeId = data.optString("grade");
				String gradeName = data.optString("gradeName");

				SharedPreferences preferences = PersonalDetailActivity.this.getSharedPreferences("Common",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("nickname", nickname);
				editor.putString("url", url);
				// commit writes synchronously, so the nickname and url are stored before finish()
				// closes the screen.
				editor.commit();

				Intent intent = new Intent();
				intent.putExtra("nickname", nickname);
				intent.putExtra("url", url);
				intent.putExtra("major", major);
				intent.putExtra("schoolId", schoolId);
				intent.putExtra("schoolName", schoolName);
				intent.putExtra("gradeId", gradeId);
				intent.putExtra("gradeName", gradeName);
				// The caller gets these values in its onActivityResult with RESULT_OK; the extra
				// keys must match what it reads.
				PersonalDetailActivity.this.setResult(RESULT_OK, intent);
				finish();
				break;
			case 1:
			case 2:
			case 3:// 个人信息修改失败
				// Codes 1 to 3 are all treated as a failed update; dismissing the dialog lets the
				// user edit and submit again.
				mDialog.dismiss();
				Toast.makeText(PersonalDetailActivity.this, "个人信息设置失败", Toast.LENGTH_SHORT).show();
				break;
			case FunctionCode.LIST_SCHOOL:// 获取学校信息
				// LIST_SCHOOL, LIST_COUNTRY and LIST_GRADE carry lists from the server; they replace
				// the fields that the wheel confirm button reads.
				ssList = (List<List<School>>) msg.obj;
				initSchool(ssList);
				break;
			case FunctionCode.LIST_COUNTRY:// 获取成功
				cityList = (List<String>) msg.obj;
				initCity(cityList);
				break;
			case FunctionCode.LIST_GRADE:// 获取年级列表
				gList = (List<Grade>) msg.obj;
				initGrade(gList);
				break;
			case FunctionCode.LIST_SCHOOL_FAIL: // 获取学校信息
				// LIST_SCHOOL_FAIL and LIST_GRADE_FAIL report a server data error with the
				// string "fail"; confirming sends the same request again.
				if (TextUtils.equals((String) msg.obj, "fail")) {// 服务端数据错误
					// 获取信息失败，请重新获取
					final AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDetailActivity.this);
					builder.setMessage("获取信息失败，请重新获取信息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The repeated request uses the same handler, so its reply comes back
							// through this switch and can show this dialog again.
							HttpLogic.listSchools(PersonalDetailActivity.this, userId, token, myhaHandler);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}).show();
					builder.create();
				}
				break;
			case FunctionCode.LIST_GRADE_FAIL: // 获取年级信息
				if (TextUtils.equals((String) msg.obj, "fail")) {// 服务端数据错误
					// 获取信息失败，请重新获取
					final AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDetailActivity.this);
					builder.setMessage("获取信息失败，请重新获取信息").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same retry as for schools, but for the "grade" code list, whose
							// reply arrives as LIST_GRADE.
							HttpLogic.getComcode(PersonalDetailActivity.this, userId, token, "grade", myhaHandler);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					}).show();
					builder.create();
				}
				break;
			default:
				break;
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.offering.ui.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaldetail_layout);
		initView();
	}

	public void initView() {
		mCancel = (RelativeLayout) findViewById(R.id.personal_detail_cancel);
		mConfirm = (RelativeLayout) findViewById(R.id.personal_detail_confirm);
		mName = (EditText) findViewById(R.id.personal_detail_name);
		mMajor = (EditText) findViewById(R.id.personal_detail_major);
		mSchool = (TextView) findViewById(R.id.personal_detail_school);
		mGrade = (TextView) findViewById(R.id.personal_detail_grade);
		mClose = (Button) findViewById(R.id.person_wheel_close);
		mSure = (Button) findViewById(R.id.person_wheel_confirm);
		mView1 = (WheelView) findViewById(R.id.person_wheel1);
		mView2 = (WheelView) findViewById(R.id.person_wheel2);
		mView3 = (WheelView) findViewById(R.id.person_wheel3);
		mLayout = (RelativeLayout) findViewById(R.id.person_detail_big_layout);
		mLayout0 = (RelativeLayout) findViewById(R.id.person_wheel_layout0);
		mLayout1 = (LinearLayout) findViewById(R.id.person_wheel_layout1);
		mLayout2 = (LinearLayout) findViewById(R.id.person_wheel_layout2);

		mSchoolLayout = (RelativeLayout) findViewById(R.id.personal_detail_school_layout);
		mGradeLayout = (RelativeLayout) findViewById(R.id.personal_detail_grade_layout);

		imageView = (CircleImageView) findViewById(R.id.persondetail_photo);

		mDialog = new CustomProgressDialog(PersonalDetailActivity.this, "正在加载中...", R.anim.progress_bar_anim);

		// The caller must supply "name" and "major", since their lengths are read below to place
		// the cursor.
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String major = intent.getStringExtra("major");
		schoolText = intent.getStringExtra("schoolName");
		gradeText = intent.getStringExtra("gradeName");
		photo_url = intent.getStringExtra("url");
		schoolId = intent.getStringExtra("schoolId");
		gradeId = intent.getStringExtra("gradeId");

		mName.setText(name);
		// Puts the cursor after the existing text so typing appends to it.
		mName.setSelection(name.length());
		mSchool.setText(schoolText);
		mGrade.setText(gradeText);
		mMajor.setText(major);
		mMajor.setSelection(major.length());
		ImageLoaderUtil.displayImageIcon(photo_url, imageView);

		// 手机sd卡读取路径
		String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Offering";
		// 手机sd卡读取文件名称
		String file_name = "portrait";

		// 获取Bitmap对象, off the main thread; a photo cropped meanwhile is kept
		ImageLoader.getInstance().loadImage(photo_url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (photofile == null) {
					// Uses the same directory and file name that onActivityResult uses for a
					// cropped photo.
					photofile = ImageTools.savePhotoToSDCard(bitmap, file_path, file_name, PersonalDetailActivity.this);
				}
			}
		});

		// Every listener is this activity, so all taps are handled in the onClick switch by view
		// id.
		mSchoolLayout.setOnClickListener(this);
		mGradeLayout.setOnClickListener(this);
		imageView.setOnClickListener(this);
		mLayout.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);

		// 获取学校列表
		userId = SingletonInner.getInstance().getUserId();
		token = SingletonInner.getInstance().getUserToken();
		// Both replies arrive through myhaHandler; the wheel confirm button does nothing until
		// both gList and ssList hold items.
		HttpLogic.listSchools(this, userId, token, myhaHandler);
		// 获得年级列表
		HttpLogic.getComcode(this, userId, token, "grade", myhaHandler);

	}

	/**
	 * 显示选择图片方式Dialog
	 * 
	 * @param context
	 */
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("头像来源");
		builder.setNegativeButton("取消", null);
		// The item index is 0 for camera and 1 for album, equal to PHOTOHRAPH and PHOTOZOOM, so it
		// is used directly as the request code.
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 保存在SD卡中
				switch (which) {
				case PHOTOHRAPH:
					// 激活相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full-size picture to temp.jpg at the storage root, and
					// onActivityResult reads that same path because the result Intent may carry no
					// data.
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, PHOTOHRAPH);
					break;
				case PHOTOZOOM: // 打开相册
					// ACTION_PICK over external images returns the chosen image's content Uri in
					// the result data, which goes to the crop step.
					Intent intent1 = new Intent(Intent.ACTION_PICK, null);
					intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent1, PHOTOZOOM);
					break;
				default:
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_detail_cancel:
			finish();
			break;
		case R.id.personal_detail_confirm:
			// 个人信息设置提交
			try {
				String userId = SingletonInner.getInstance().getUserId();
				String token = SingletonInner.getInstance().getUserToken();
				String name = mName.getText().toString();
				String major = mMajor.getText().toString();
				// If no wheel selection was confirmed, the ids received at launch are kept so the
				// server gets the current school and grade.
				if (TextUtils.isEmpty(mSchoolId)) {
					mSchoolId = schoolId;
				}
				if (TextUtils.isEmpty(mGradeId)) {
					mGradeId = gradeId;
				}
				// 判断用户信息是否完整
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(major)) {
					Toast.makeText(this, "请完善用户信息", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog stays up until myhaHandler dismisses it on reply codes 0 to 3.
					mDialog.show();
					HttpLogic httpLogic = new HttpLogic();
					// Sends the saved avatar's path, or an empty string when no avatar file exists
					// yet.
					httpLogic.updateUserInfo(this, userId, token, name, name, mSchoolId, major, mGradeId, photofile != null ? photofile.getPath() : "", "",
							myhaHandler);
				}
			} catch (IOException e) {
				e.printStackTrace();
				mDialog.dismiss();
				Toast.makeText(this, "个人信息设置失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.personal_detail_school_layout:
			hideKeyBoard();
			mShow = true;
			mLayout0.setVisibility(View.VISIBLE);
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.GONE);
			break;
		case R.id.personal_detail_grade_layout:
			hideKeyBoard();
			mShow = false;
			mLayout0.setVisibility(View.VISIBLE);
			mLayout1.setVisibility(View.GONE);
			mLayout2.setVisibility(View.VISIBLE);
			break;
		case R.id.persondetail_photo:
			// 更换头像
			// 显示选择对话框
			hideKeyBoard();
			showPicturePicker(this);
			break;
		case R.id.person_detail_big_layout:
			hideKeyBoard();
			// Tapping the background hides both the keyboard and the wheel panel.
			clearAllWheel();
			break;
		case R.id.person_wheel_close:
			mLayout0.setVisibility(View.GONE);
			mLayout1.setVisibility(View.GONE);
			mLayout2.setVisibility(View.GONE);
			break;
		case R.id.person_wheel_confirm:
			// Requires both lists, even when only one of them is being chosen.
			if (gList.size() > 0 && ssList.size() > 0) {
				if (mShow) {
					// With city item 1 and school item 0, the school is ssList.get(1).get(0); its
					// name goes to the label and its id to mSchoolId.
					String school = ssList.get(mView1.getCurrentItem()).get(mView2.getCurrentItem()).getName();
					mSchoolId = ssList.get(mView1.getCurrentItem()).get(mView2.getCurrentItem()).getId();
					mSchool.setText(school);
					clearAllWheel();
				} else {
					String grade = gList.get(mView3.getCurrentItem()).getName();
					// Grades are identified by getCode, not by an id field.
					mGradeId = gList.get(mView3.getCurrentItem()).getCode();
					mGrade.setText(grade);
					clearAllWheel();
				}
			}
			break;
		default:
			break;
		}

	}

	// 更换头像两种方式处理，读取相册中的图片，相机现在新的图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果返回码是可以用的
		if (resultCode != NONE) {
			// Camera results are handled before the null-data test because the camera may return
			// no Intent when it writes to EXTRA_OUTPUT; the crop then returns here later as
			// PHOTORESOULT.
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径这里放在跟目录下
				File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture)); // 读取相机的图片，裁剪
			}
			if (data == null) {
				return;
			}
			if (requestCode == PHOTOZOOM) { // 读取相册缩放图片
				startPhotoZoom(data.getData());
			}
			if (requestCode == PHOTORESOULT) { // 处理结果
				Bundle extras = data.getExtras();
				if (extras != null) {
					try {
						// The crop returns its bitmap inline under "data" because startPhotoZoom
						// asks for return-data.
						Bitmap photo = extras.getParcelable("data");
						imageView.setImageBitmap(photo);
						String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Offering";
						String name = "portrait";
						// Replaces photofile, so the next submit uploads the cropped picture
						// instead of the old avatar.
						photofile = ImageTools.savePhotoToSDCard(photo, filePath, name, this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only for results whose resultCode is not 0.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 286 by 286 pixels and returned inline as a bitmap
		// under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 286);
		intent.putExtra("outputY", 286);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	private boolean scrolling = false;

	// 更新与城市联动的学校Adapter
	private void updateSchools(WheelView view, List<List<School>> list, int index) {
		// The constructor reads list.get(index), so index must be a valid city position; the
		// school wheel is then reset to its first school.
		schoolAdapter sAdapter = new schoolAdapter(this, list, index);
		mView2.setViewAdapter(sAdapter);
		mView2.setCurrentItem(0);
	}

	// 初始化城市列表的Adapter
	public void initCity(List<String> list) {
		// Sets how many rows the city and school wheels can show at once.
		mView1.setVisibleItems(30);
		mView2.setVisibleItems(50);
		mView1.setViewAdapter(new CountryAdapter(this, list));
		// Starts on the second city when there is one; initSchool then shows that city's schools.
		mView1.setCurrentItem(1);
	}

	public void initGrade(List<Grade> list) {
		mView3.setVisibleItems(30);
		mView3.setViewAdapter(new GradeAdapter(this, list));
		// Starts the grade wheel on the first grade.
		mView3.setCurrentItem(0);

	}

	public void initSchool(final List<List<School>> list) {
		School[][] school = new School[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			school[i] = list.get(i).toArray(new School[list.get(i).size()]);
		}
		// Starts the school wheel on the city wheel's current item, which initCity() sets to item 1
		// when there are two cities or more.
		updateSchools(mView2, list, mView1.getCurrentItem());
		// The changing listener refreshes schools on each index change while scrolling, and the
		// scroll-finished listener refreshes once more for the item the wheel stops on; each call
		// of initSchool adds another pair.
		mView1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateSchools(mView2, list, newValue);
			}
		});

		mView1.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateSchools(mView2, list, mView1.getCurrentItem());

			}
		});

	}

	/**
	 * @Description: 城市列表的适配器
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Keeps a reference to the given list, not a copy, so it reads whatever that list holds.
		 */
		private List<String> mList = new ArrayList<String>();

		protected CountryAdapter(Context context, List<String> list) {
			// All three adapters use the country_layout row and put their text in its country_name
			// view.
			super(context, R.layout.country_layout, NO_RESOURCE);
			mList = list;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Delegates to the base class, which inflates or reuses the row and fills it with
			// getItemText.
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index);
		}

	}

	/**
	 * Shows each Grade's name; the list index matches the grade wheel's current item, which the
	 * confirm button uses to read the code.
	 */
	private class GradeAdapter extends AbstractWheelTextAdapter {

		private List<Grade> mList = new ArrayList<Grade>();

		protected GradeAdapter(Context context, List<Grade> list) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			mList = list;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index).getName();
		}

	}

	/**
	 * Hides the panel and both wheel groups, the same as the close button.
	 */
	public void clearAllWheel() {
		mLayout0.setVisibility(View.GONE);
		mLayout1.setVisibility(View.GONE);
		mLayout2.setVisibility(View.GONE);
	}

	/**
	 * @Description: 处理软键盘 隐藏键盘的事件
	 */
	public void hideKeyBoard() {
		// 隐藏软键盘
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the view that currently has focus.
		im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Bound to one city's school list when built, so a new adapter is created each time the city
	 * changes.
	 */
	public class schoolAdapter extends AbstractWheelTextAdapter {

		List<List<School>> mList = new ArrayList<List<School>>();
		List<School> sList = new ArrayList<School>();

		protected schoolAdapter(Context context, List<List<School>> list, int index) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			mList = list;
			// With index 2, the wheel shows only the schools in list.get(2), and getItemsCount is
			// that inner list's size.
			sList = mList.get(index);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return sList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return sList.get(index).getName();
		}

	}

	/**
	 * 通过二进制流生成图片
	 * 
	 * @param imgUrl
	 * @return 生成的Bitmap
	 * @throws IOException
	 */
	public Bitmap downloadBitmap(String imgUrl) throws IOException {

		URL url = new URL(imgUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(8 * 1000);
		conn.connect();
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// 下面两个字段需要组合使用
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// inDensity of 160 with a target of the screen's dpi scales the decoded bitmap by dpi/160;
		// on a 480 dpi screen a 100-pixel image becomes 300 pixels.
		bitmapOptions.inScreenDensity = metrics.densityDpi;
		bitmapOptions.inTargetDensity = metrics.densityDpi;
		bitmapOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT; // 没有此项，bitmap变大
		try {
			// decodeStream returns null when the stream is not a decodable image, so callers must
			// handle a null result.
			Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, bitmapOptions);

			return bitmap;
		} finally {
			// Disconnects on return and on exception alike.
			conn.disconnect();
		}
	}
}
