/*
 * Lets the user toggle three interest images, then submits the profile passed from
 * UserDataActivity along with the chosen interests. Each image tap flips its Boolean flag and
 * swaps its icon. Next joins the chosen flags into a comma-separated code list, reads the intent
 * extras, shows a progress dialog and calls updateUserInfo with mHandler. The handler dismisses
 * the dialog; on success it saves the nickname and icon URL to the "Common" preferences, opens
 * MenuActivity and closes all tracked activities.
 */
package com.android.offering.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.bean.SingletonInner;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.ActivityCollector;
import com.android.offering.util.CustomProgressDialog;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 兴趣爱好
 */
public class UserHobbyActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mNext;
    private ImageView mIntenet,mFinance,mFast;
    /**
     * All start false in initView; each is toggled only by its image's click case.
     */
    private Boolean clickIntenet,clickFinance,clickFast;
    private CustomProgressDialog mDialog;
    private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userhobby_layout);
		initView();
	}
	
	public void initView(){
		mNext=(RelativeLayout) findViewById(R.id.userhobby_next);
		mIntenet=(ImageView) findViewById(R.id.userhobby_intenet);
		mFinance=(ImageView) findViewById(R.id.userhobby_finance);
		mFast=(ImageView) findViewById(R.id.userhobby_fast);
		mDialog=new CustomProgressDialog(this,"正在加载中...\t",R.anim.progress_bar_anim);
		clickIntenet=false;
		clickFinance=false;
		clickFast=false;
		mNext.setOnClickListener(this);
		mIntenet.setOnClickListener(this);
		mFinance.setOnClickListener(this);
		mFast.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userhobby_next:{
			try {			
				if (clickIntenet || clickFinance || clickFast) {
					String userId = SingletonInner.getInstance().getUserId();
					String token= SingletonInner.getInstance().getUserToken();
					// Codes follow a fixed order: internet is 0, finance 1, fast 2, each followed
					// by a comma.
					StringBuffer sb=new StringBuffer();
					if (clickIntenet) {
						sb.append("0,");
					}
					if (clickFinance) {
						sb.append("1,");
					}
					if (clickFast) {
						sb.append("2,");
					}
					if (TextUtils.isEmpty(sb)) {
						Toast.makeText(UserHobbyActivity.this, "请选择自己感兴趣的方向", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent=getIntent();
						String name=intent.getStringExtra("name");
					    String major=intent.getStringExtra("major");
						String mSchoolId=intent.getStringExtra("schoolId");
						String mGradeId=intent.getStringExtra("gradeId");
						String photofile=intent.getStringExtra("file");
						// Drops the trailing comma: choosing internet and fast builds "0,2," and
						// sends "0,2".
						sb.deleteCharAt(sb.length()-1);
						mDialog.show();
						HttpLogic httpLogic=new HttpLogic();
						// The reply comes back to mHandler with what 0 on success or 1 to 3 on
						// failure.
						httpLogic.updateUserInfo(this, userId, token,name ,name, mSchoolId, major, mGradeId, photofile, sb.toString(), mHandler);
					}	
				} else {
					Toast.makeText(UserHobbyActivity.this, "请选择感兴趣的求职行业", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
          break;
		 } case R.id.userhobby_intenet:
			if (clickIntenet) {
				mIntenet.setImageResource(R.drawable.icon_intenet_no);
				clickIntenet=false;
			}else{
				mIntenet.setImageResource(R.drawable.icon_intenet_pre);
				clickIntenet=true;
			}
			break;
		case R.id.userhobby_finance:
			if (clickFinance) {
				mFinance.setImageResource(R.drawable.icon_finance_no);
				clickFinance=false;
			}else{
				mFinance.setImageResource(R.drawable.icon_finance_pre);
				clickFinance=true;
				
			}
			break;
		case R.id.userhobby_fast:
			if (clickFast) {
				mFast.setImageResource(R.drawable.icon_fast_no);
				clickFast=false;
			}else{
				mFast.setImageResource(R.drawable.icon_fast_pre);
				clickFast=true;
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String nickname;
			String iconUrl;
			switch (msg.what) {
			// Reads nickname and url from the "data" object of the reply.
			case 0:
				mDialog.dismiss();
				JSONObject joData = (JSONObject) msg.obj;
				JSONObject jsonObject = joData.optJSONObject("data");
				nickname = jsonObject.optString("nickname");
				iconUrl = jsonObject.optString("url");
				SharedPreferences.Editor editor=getSharedPreferences("Common", MODE_PRIVATE).edit();
				editor.putString("nickname", nickname);
				editor.putString("url", iconUrl);
				editor.commit();
				Intent intent=new Intent(UserHobbyActivity.this,MenuActivity.class);
				startActivity(intent);
				// Runs after MenuActivity is started, closing the tracked activities, this one
				// included.
				ActivityCollector.finishAll();
				break;	
			case 1:
			case 2:
			case 3:
				mDialog.dismiss();
				Toast.makeText(UserHobbyActivity.this, "个人信息设置失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	

}
