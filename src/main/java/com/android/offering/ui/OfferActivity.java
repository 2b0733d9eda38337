/*
 * Splash screen that clears the exit flag and, if the network is up, starts the version-info
 * service and then logs in again 3 s later with whatever credentials were saved, or opens the
 * login/register screen when none exist. Login replies come back to mHandler; only a LOGIN_FAIL
 * carrying "fail" routes to LoginRegActivity. Without a network it shows a notice and goes no
 * further.
 */
package com.android.offering.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.android.offering.R;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.network.NetworkUtil;
import com.android.offering.util.GetVersionInfoService;

/**
 * 欢迎界面，延时后自动登录
 *
 */
public class OfferActivity extends BaseActivity {
	
	//判断用户是否登录过
	private String userPhone;
	private String userPwd;
	private String login_type; //登录类型 
	private String openId; //第三方登录的openid
	/**
	 * Every reply code other than LOGIN_FAIL is ignored here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case FunctionCode.LOGIN_FAIL:
				String json = (String) msg.obj;
				if (TextUtils.equals(json, "fail")) {
					startActivity(new Intent(OfferActivity.this,LoginRegActivity.class));
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offer);
		
		// Resets the flag that MenuActivity's exit confirmation sets to true.
		SharedPreferences spf = getSharedPreferences("Exit", MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("isExits",false);
		editor.commit();
		
		ShareSDK.initSDK(this);
		
		//判断网络是否连接
		if (NetworkUtil.isNetworkConnected(this)) {
			initData();
			
			Intent mServiceIntent = new Intent(this, GetVersionInfoService.class);
			startService(mServiceIntent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
			builder.create();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	public void initData(){
		// Posted on mHandler, so the removeCallbacksAndMessages call in onDestroy cancels it if
		// the screen closes within the 3 s.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				toLogin();
			}
		}, 3000);
	}
	
	public void toLogin(){
		// Choice: all four values empty opens the login screen; an empty login_type means a phone
		// and password login; otherwise it is a third-party login with openId, even when openId is
		// empty.
		SharedPreferences spf1 = getSharedPreferences("Login", MODE_PRIVATE);
		userPhone = spf1.getString("userPhone", "");
		userPwd = spf1.getString("userPwd", "");
		
		SharedPreferences spf2 = getSharedPreferences("Third_Login", MODE_PRIVATE);
		login_type = spf2.getString("login_type", "");
		openId = spf2.getString("openId", "");
		
		//判断是否登录过
		if(TextUtils.isEmpty(userPhone) && TextUtils.isEmpty(userPwd) && TextUtils.isEmpty(login_type) && TextUtils.isEmpty(openId)) {
			startActivity(new Intent(this,LoginRegActivity.class));
		}else if(TextUtils.isEmpty(login_type)){
			HttpLogic httpLogic = new HttpLogic();
			httpLogic.Login(this, userPhone, userPwd, mHandler);
		}else{
			HttpLogic httpLogic = new HttpLogic();
			httpLogic.third_Login(this, login_type, openId, mHandler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The splash's pending login must not run for a screen that is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	
}
