/*
 * Collects a user's name, major, school, grade and a cropped portrait, then hands them to
 * UserHobbyActivity. On creation it asks HttpLogic for the school and grade lists. Replies arrive
 * on mHandler, which stores them and fills three wheels: cities, the schools of the selected city,
 * and grades. Tapping the school or grade row opens the matching wheel panel and sets mShow, which
 * confirm reads to decide whose selection to copy into the text field and id. The portrait goes
 * from a source dialog through the camera or gallery into a crop activity, whose returned bitmap
 * is saved to a file; next requires all four fields and that file.
 */
package com.android.offering.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.ActivityCollector;
import com.android.offering.util.CircleImageView;
import com.android.offering.util.ImageTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserDataActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mSchoolLayout,mGradeLayout,mNext;
	private EditText mName,mMajor;
	private TextView mSchool,mGrade;
	private Button mColse,mConfirm;
	private WheelView mView1,mView2,mView3;
	private RelativeLayout mLayout;
	private RelativeLayout mLayout0;
	private LinearLayout mLayout1,mLayout2;
	/**
	 * True after the school row was tapped and false after the grade row; confirm uses it to
	 * choose between ssList and gList.
	 */
	private Boolean mShow=false;
	private boolean scrolling = false;
	private CircleImageView imageView=null;
	private String schoolText;
	/**
	 * Set only by confirm, together with the matching text field, so they stay null until the user
	 * confirms a wheel selection.
	 */
	private String mSchoolId,mGradeId;
	private String userId,token;
	private String imgUrl;
	/**
	 * Set by onActivityResult once the cropped bitmap is saved; next refuses to continue while it
	 * is null.
	 */
	private File photofile,filePath;
	/**
	 * Each handler message replaces these lists wholesale. Confirm indexes into them, and reads
	 * nothing while the matching one is still empty.
	 */
	private List<String> cityList=new ArrayList<String>();
	private List<List<School>> ssList=new ArrayList<List<School>>();
	private List<Grade> gList=new ArrayList<Grade>();
 	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Compared with resultCode: 0 equals Activity.RESULT_CANCELED, so a cancelled camera, gallery
	 * or crop stops result handling.
	 */
	public static final int NONE = 0;
	/**
	 * PHOTOHRAPH and PHOTOZOOM serve both as request codes and as the item indexes of the picker
	 * dialog, where the camera is item 0 and the gallery item 1.
	 */
	public static final int PHOTOHRAPH = 0;// 拍照
	public static final int PHOTOZOOM = 1; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdata_layout);
		initView();
	}
	/**
	 * Must run before any handler message arrives, because the init methods called from mHandler
	 * use the wheels bound here; userId and token are also reused by the retry dialogs.
	 */
	public void initView(){
		mName=(EditText) findViewById(R.id.userdata_name);
		mMajor=(EditText) findViewById(R.id.userdata_major);
		mSchool=(TextView) findViewById(R.id.userdata_school);
		mGrade=(TextView) findViewById(R.id.userdata_grade);
		mColse=(Button) findViewById(R.id.userdata_close);
		mConfirm=(Button) findViewById(R.id.userdata_confirm);
		mView1=(WheelView) findViewById(R.id.wheel1);
		mView2=(WheelView) findViewById(R.id.wheel2);
		mView3=(WheelView) findViewById(R.id.wheel3);
		mLayout=(RelativeLayout) findViewById(R.id.userdata_big_layout);
		mLayout0=(RelativeLayout) findViewById(R.id.wheel_layout0);
		mLayout1=(LinearLayout) findViewById(R.id.wheel_layout1);
		mLayout2=(LinearLayout) findViewById(R.id.wheel_layout2);
		mLayout.setOnClickListener(this);
		mColse.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mSchoolLayout=(RelativeLayout) findViewById(R.id.userdata_school_layout);
		mGradeLayout=(RelativeLayout) findViewById(R.id.userdata_grade_layout);
		mSchoolLayout.setOnClickListener(this);
		mGradeLayout.setOnClickListener(this);
		mNext=(RelativeLayout) findViewById(R.id.userdata_next);
		imageView=(CircleImageView) findViewById(R.id.userdata_photo);
		mNext.setOnClickListener(this);
		imageView.setOnClickListener(this);
		userId = SingletonInner.getInstance().getUserId();
    	token= SingletonInner.getInstance().getUserToken();
    	// Both requests answer through mHandler. Schools arrive as LIST_SCHOOL, grades as
    	// LIST_GRADE, and failures as LIST_SCHOOL_FAIL or LIST_GRADE_FAIL, which offer a retry.
    	HttpLogic.listSchools(this, userId, token, mHandler);
    	HttpLogic.getComcode(this, userId, token, "grade", mHandler);
	}
	
	 /*** 设置城市列表 */
	public void initCity(List <String> list){
		mView1.setVisibleItems(30);
		mView2.setVisibleItems(50);
		// The adapter keeps the list it is given rather than a copy.
		mView1.setViewAdapter(new CountryAdapter(this,list));
		// Starts on the second city when there is one. initSchool then begins with the schools
		// of the city the wheel is on.
		mView1.setCurrentItem(1);
	}
	
	/**
	 * 设置年级
	 * @param list
	 */
	public void initGrade(List<Grade> list){
		mView3.setVisibleItems(30);
		mView3.setViewAdapter(new GradeAdapter(this,list));
		mView3.setCurrentItem(0);
	}
	
	
	public void initSchool(final List<List<School>> list){
		final School[][] school=new School[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			school[i]=list.get(i).toArray(new School[list.get(i).size()]);
		}
		// Starts with the schools of the city wheel's current item, which confirm also reads.
		updateSchools(mView2,list, mView1.getCurrentItem());
		// Listeners are added on each call rather than replaced, so after a second LIST_SCHOOL
		// message the listeners from both calls fire, each rebuilding the school wheel from the
		// list it captured.
		mView1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateSchools(mView2,list, newValue);
			}
		});
		mView1.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Rebuilding again once scrolling stops makes the school wheel match the city the
				// wheel finally rests on, and resets it to that city's first school.
				scrolling = false;
				updateSchools(mView2,list, mView1.getCurrentItem());
			}
		});		
	}
	
	@Override
	public void onClick(View v) {
		// Hides every panel before the switch runs; the school and grade cases then reopen the one
		// they need, so only one panel shows at a time.
		clearAllWheel();
		switch (v.getId()) {
		case R.id.userdata_big_layout:{
			hideKeyBoard();
			clearAllWheel();
			break;
		}
		case R.id.userdata_confirm:{
			hideKeyBoard();
			// Indexes by city first, then school: with the city wheel on item 1 and the school
			// wheel on item 2, both name and id come from ssList.get(1).get(2). The size check
			// keeps confirm from reading before LIST_SCHOOL has arrived.
			if (mShow && ssList.size() > 0) {
				String school=ssList.get(mView1.getCurrentItem()).get(mView2.getCurrentItem()).getName();
				mSchoolId=ssList.get(mView1.getCurrentItem()).get(mView2.getCurrentItem()).getId();
				mSchool.setText(school);
				clearAllWheel();
			}else if (!mShow && gList.size() > 0) {
				// The grade's code, not its name, is kept as the id passed on to the next screen.
				String grade=gList.get(mView3.getCurrentItem()).getName();
				mGradeId=gList.get(mView3.getCurrentItem()).getCode();
				mGrade.setText(grade);
				clearAllWheel();
			}
			break;
		}
		case R.id.userdata_close:
			hideKeyBoard();
			mLayout0.setVisibility(View.GONE);
			mLayout1.setVisibility(View.GONE);
			mLayout2.setVisibility(View.GONE);
			break;
		case R.id.userdata_school_layout:
			hideKeyBoard();
			mShow=true;
			mLayout0.setVisibility(View.VISIBLE);
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.GONE);
			break;
		case R.id.userdata_grade_layout:
			hideKeyBoard();
			mShow=false;
			mLayout0.setVisibility(View.VISIBLE);
			mLayout1.setVisibility(View.GONE);
			mLayout2.setVisibility(View.VISIBLE);
			break;
		// School and grade are TextViews, so they are only non-empty after a confirm, which also
		// sets their ids.
		case R.id.userdata_next:{
			SingletonInner.getInstance().getUserId();
			SingletonInner.getInstance().getUserToken();
			String name=mName.getText().toString();
			String major=mMajor.getText().toString();
		    String schoolText=mSchool.getText().toString();
			String gradeText=mGrade.getText().toString();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(major) || TextUtils.isEmpty(schoolText) || TextUtils.isEmpty(gradeText)) {
				Toast.makeText(UserDataActivity.this, "请完善个人信息", Toast.LENGTH_SHORT).show();
			}else {
				if (photofile!=null) {
					Intent intent=new Intent(UserDataActivity.this,UserHobbyActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("major", major);
					intent.putExtra("school", schoolText);
					intent.putExtra("grade", gradeText);
					intent.putExtra("schoolId", mSchoolId);
					intent.putExtra("gradeId", mGradeId);
					// Only the path string is passed; UserHobbyActivity reads it back as the
					// "file" extra.
					intent.putExtra("file", photofile.getPath());
					startActivity(intent);
				}else {
					Toast.makeText(UserDataActivity.this, "上传个人头像", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}	
		case R.id.userdata_photo:
			showPicturePicker(this);
			hideKeyBoard();
			clearAllWheel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a new adapter over the schools of list.get(index) and puts the school wheel back on
	 * its first item. index must be a valid position in list, or the adapter constructor throws.
	 */
	private void updateSchools(WheelView view,List<List<School>> list, int index) {
		schoolAdapter sAdapter=new schoolAdapter(UserDataActivity.this,list, index);
		mView2.setViewAdapter(sAdapter);
		mView2.setCurrentItem(0);
	}

	/**
	 * 根据当前的市，更新县WheelView信息
	 */
	private void updateCities(WheelView city, String provinces[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, provinces[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(provinces[index].length / 2);
	}
	
	/**
	 * Hides the overlay and both wheel panels; the same three views the close button hides.
	 */
	public void clearAllWheel(){
		mLayout0.setVisibility(View.GONE);
		mLayout1.setVisibility(View.GONE);
		mLayout2.setVisibility(View.GONE);	
	}
	
	/**
	 * Uses the window token of the currently focused view to dismiss the soft keyboard.
	 */
	public void hideKeyBoard(){
		InputMethodManager im = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));  
        // 获取当前焦点所在的view
	    im.hideSoftInputFromWindow(getCurrentFocus()  
	      .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	}
	
	public void showPicturePicker(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("头像来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case PHOTOHRAPH:
								// 拍照
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full image to temp.jpg in the external
								// storage root; onActivityResult reads the same path, so the two
								// must stay in step.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"temp.jpg")));
								startActivityForResult(intent, PHOTOHRAPH);
								break;
							case PHOTOZOOM:
								// 相册
								Intent intent1 = new Intent(Intent.ACTION_PICK, null);
								intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
								startActivityForResult(intent1, PHOTOZOOM);
								break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * The camera branch comes before the null check on data because it reads temp.jpg, not the
	 * returned intent, which a camera may leave null when EXTRA_OUTPUT is set. Gallery and crop
	 * results both need data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null)
			return;
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				try {
					Bitmap photo = extras.getParcelable("data");
					imageView.setImageBitmap(photo);
					String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Offering";
					String filename="portrait";
					photofile=ImageTools.savePhotoToSDCard(photo,filePath, filename,this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}		

	
	// 裁剪头像
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 286);
		intent.putExtra("outputY", 286);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Makes the crop activity return the bitmap inline, which onActivityResult reads from the
		// extras under "data".
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	/** 
	 * Adapter for countries
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List <String> mList=new ArrayList<String>();
		
		protected CountryAdapter(Context context,List<String> list) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			mList=list;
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
			return mList.get(index);
		}
	}
	
	/** 
	 * Adapter for grade
	 */
	private class GradeAdapter extends AbstractWheelTextAdapter {
		private List <Grade> mList=new ArrayList<Grade>();
		
		protected GradeAdapter(Context context,List<Grade> list) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			mList=list;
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
	 * Adapter for schools
	 */
	public class schoolAdapter extends AbstractWheelTextAdapter {
		List<List<School>> mList=new ArrayList<List<School>>();
		List<School> sList=new ArrayList<School>();
		
		protected schoolAdapter(Context context,List<List<School>> list,int index) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			mList=list;
			sList=mList.get(index);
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
	  * Returning true consumes the back key, so the screen is not closed by default; the positive
	  * button closes every tracked activity through ActivityCollector, the negative one only
	  * dismisses the dialog.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setMessage("请完善个人信息再退出本程序")
	    		       .setPositiveButton("不，我要退出", new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int id) {
	    		               ActivityCollector.finishAll();
	    		           }
	    		       })
	    		       .setNegativeButton("继续完善个人信息", new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int id) {
	    		                dialog.cancel();
	    		           }
	    		       }).show();
	    		builder.create(); 
	    		return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}
	 
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can touch
	 * the views directly.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FunctionCode.LIST_COUNTRY:
				// LIST_COUNTRY carries the city names, which listSchools sends before the schools.
				cityList=(List <String>) msg.obj;
				initCity(cityList);
				break;
			case FunctionCode.LIST_SCHOOL:
				ssList=(List<List<School>>) msg.obj;
				initSchool(ssList);
				break;
			// Messages with what 0 show a success toast; 1, 2 and 3 all share the same failure
			// toast.
			case 0:
				JSONObject joData = (JSONObject) msg.obj;
				Toast.makeText(UserDataActivity.this, "上传信息成功", Toast.LENGTH_SHORT).show();
				break;	
			case 1:
			case 2:
			case 3:
				Toast.makeText(UserDataActivity.this, "个人信息设置失败", Toast.LENGTH_SHORT).show();
				break;	
			case FunctionCode.LIST_SCHOOL_FAIL:{
				// The retry dialog appears only when the payload is the string "fail"; the retry
				// sends listSchools again to this handler, so a success later arrives as
				// LIST_SCHOOL.
				if (TextUtils.equals((String)msg.obj,"fail")) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(UserDataActivity.this);
			    		builder.setMessage("获取信息失败，请重新获取信息")
			    		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    		           public void onClick(DialogInterface dialog, int id) {
			    		        	 HttpLogic.listSchools(UserDataActivity.this, userId, token, mHandler);   
			    		           }
			    		       })
			    		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    		           public void onClick(DialogInterface dialog, int id) {
			    		           }
			    		       }).show();
			    		builder.create(); 
				}
				break;
			}case FunctionCode.LIST_GRADE_FAIL:{
				// Same retry pattern for grades: getComcode is sent again with "grade", and a
				// success arrives as LIST_GRADE.
				if (TextUtils.equals((String)msg.obj,"fail")) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(UserDataActivity.this);
			    		builder.setMessage("获取信息失败，请重新获取信息")
			    		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    		           public void onClick(DialogInterface dialog, int id) {
			    		        	 HttpLogic.getComcode(UserDataActivity.this, userId, token,"grade", mHandler);   
			    		           }
			    		       })
			    		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    		           public void onClick(DialogInterface dialog, int id) {
			    		           }
			    		       }).show();
			    		builder.create(); 
				}
				break;
			}case FunctionCode.LIST_GRADE:
				gList=(List<Grade>) msg.obj;
				initGrade(gList);
				break;
			default:
				break;
			}
		};
	};
}
