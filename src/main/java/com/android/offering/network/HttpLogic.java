/*
 * Client for the app's JSON-over-POST backend. Each public method packs its arguments into a form
 * map and sends it through one static Volley queue shared by every instance and static method.
 * Replies come back to the caller through Handler messages keyed by FunctionCode constants,
 * through Toasts, or through SharedPreferences and the SingletonInner session. Most instance
 * methods check connectivity first and, when offline, only show an alert. Register, Login and
 * third_Login chain into getRongToken, which calls ConnectRongIM; a successful connection installs
 * the chat input extensions and may open the next screen. Static helpers read raw or asset text,
 * flatten the school JSON into Handler messages, and post multipart uploads over
 * HttpURLConnection.
 */
package com.android.offering.network;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.bean.ActCompere;
import com.android.offering.bean.ActDetail;
import com.android.offering.bean.ActParticipator;
import com.android.offering.bean.ActSummary;
import com.android.offering.bean.Activities;
import com.android.offering.bean.ActivitiesInfo;
import com.android.offering.bean.ConversationGreater;
import com.android.offering.bean.ConversationGroup;
import com.android.offering.bean.Grade;
import com.android.offering.bean.Greater;
import com.android.offering.bean.GreaterInfo;
import com.android.offering.bean.Member;
import com.android.offering.bean.MemberInfo;
import com.android.offering.bean.School;
import com.android.offering.bean.SingletonInner;
import com.android.offering.bean.Speaker;
import com.android.offering.bean.UpdateVersionInfo;
import com.android.offering.bean.User;
import com.android.offering.constant.FunctionCode;
import com.android.offering.constant.SharedPreferenceName;
import com.android.offering.photo.NewCameraInputProviders;
import com.android.offering.ui.MenuActivity;
import com.android.offering.ui.UserDataActivity;
import com.android.offering.util.ActivityCollector;
import com.android.offering.util.CustomProgressDialog;
import com.android.offering.util.JsonObjectPostRequest;
import com.android.offering.util.LogUtil;
import com.android.offering.util.MyApplication;
import com.android.offering.util.UploadUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpLogic {
	private static String TAG = "HttpLogic";
	/**
	 * Created when the class loads, so MyApplication.getInstance() must already return the
	 * application by then. Volley.newRequestQueue starts the queue itself, so requests added
	 * without a later start() are still dispatched.
	 */
	private static RequestQueue mQueue = Volley.newRequestQueue(MyApplication.getInstance());
	/**
	 * Shared by every method on this instance that shows a progress dialog. Each such call
	 * overwrites it, and the callbacks read the field only when the response arrives. Overlapping
	 * calls on one instance therefore dismiss whichever dialog was stored last.
	 */
	private CustomProgressDialog mDialog;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;

	/**
	 * 获取验证码
	 * 
	 * @param mContext
	 * @param userPhone
	 * @param type
	 */
	public void getCode(final Context mContext, String userPhone, String type, final Handler mHandler) {
		// 在这里首先判断网络状态，以下方法封装在NetworkUtil类中
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			// Offline path. The alert's OK button does nothing, no request is sent, and mHandler
			// gets no message, so a screen waiting for GET_CODE hears nothing back.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			final String URL = "http://api.campus.example:8080/offering/app/getCode";
			Map<String, String> map = new HashMap<String, String>();
			// Both values go out as plain form fields; the phone is sent exactly as typed.
			map.put("phone", userPhone);
			map.put("type", type);
			// JsonObjectPostRequest posts the map and hands the parsed JSON body to the listener;
			// Volley delivers both listeners on the main thread, which is why the Toasts and
			// SharedPreferences writes here can run directly.
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							// optInt returns 0 when "code" is missing or not numeric, so a body
							// without a code falls into the success branch.
							int code = jsonObject.optInt("code");
							if (code == 0) {
								// 成功获取验证码 成功后返回code码
								String realCode = jsonObject.optString("code");
								// The "type" echoed by the server is the only value kept; it lands
								// in the REGISTER_CODE preferences for the registration step to
								// read.
								String type = jsonObject.optString("type");
								SharedPreferences mSharedPreferences = mContext
										.getSharedPreferences(SharedPreferenceName.REGISTER_CODE, Context.MODE_PRIVATE);
								SharedPreferences.Editor mEditor = mSharedPreferences.edit();
								mEditor.putString("type", type);
								// commit() writes synchronously, so the stored type is visible
								// before the handler message below is processed.
								mEditor.commit();
								// 通知界面验证码已发送
								Message msg = Message.obtain();
								// The caller's handler tells GET_CODE apart from other messages;
								// obj is the literal "SUCCESS" in upper case, unlike the
								// lower-case "success" used elsewhere here.
								msg.what = FunctionCode.GET_CODE;
								msg.obj = "SUCCESS";
								mHandler.sendMessage(msg);
							} else if (code == 1) {
								Toast.makeText(mContext, "手机号输入错误", Toast.LENGTH_SHORT).show();
							} else if (code == 2) {
								String error = jsonObject.optString("msg");
								Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport failures are only logged; the caller is not told through
							// mHandler.
							LogUtil.d(TAG, "getCode:" + error.toString());
						}
					}, map);
			// Initial timeout 5000 ms, one retry, backoff multiplier 1.0. The retry therefore also
			// waits 5000 ms, and a server that never answers costs about 10 seconds before the
			// error listener runs. Every request in this class uses the same policy.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			// 将请求加入请求序列中
			mQueue.add(jsonObjectRequest);
			// RequestQueue.start() stops the running dispatchers and starts fresh ones, so calling
			// it after add() is harmless but not required.
			mQueue.start();
		}
	}

	/**
	 * 注册
	 * 
	 * @param mContext
	 * @param userPhone
	 * @param getCode
	 * @param password
	 */
	public void Register(final Context mContext, final String userPhone, String getCode, final String password) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			// When offline, no progress dialog is created, so mDialog keeps whatever value an
			// earlier call left in it.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// Created and shown before the request is queued; both the success and the error
			// listener dismiss it, so it never outlives the response.
			mDialog = new CustomProgressDialog(mContext, "正在加载中...", R.anim.progress_bar_anim);
			mDialog.show();
			final String URL = "http://api.campus.example:8080/offering/app/register";
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", userPhone);
			map.put("code", getCode);
			map.put("password", password);
			// Fields are phone, the verification code typed by the user, and the chosen password.
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							mDialog.dismiss();
							int code = response.optInt("code");
							LogUtil.d(TAG, "register code = " + code);
							if (code == 0) {
								// 注册成功返回userId和token值
								JSONObject obj = response.optJSONObject("data");
								String userId = obj.optString("userId");
								String type = obj.optString("type");
								String token = obj.optString("token");
								// The "Register" preferences keep the whole new account record,
								// including the password as entered and an isRegister flag set to
								// true.
								SharedPreferences sharedPreferences = mContext.getSharedPreferences(
										"Register", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putInt("code", code);
								editor.putString("userToken", token);
								editor.putString("userId", userId);
								editor.putString("userType", type);
								editor.putString("userPhone", userPhone);
								editor.putString("userPwd", password);
								editor.putBoolean("isRegister", true);
								editor.commit();
								// 同时为登录信息做好准备
								SharedPreferences LogSharef = mContext.getSharedPreferences("Login", Context.MODE_PRIVATE);
								SharedPreferences.Editor LogEdit = LogSharef.edit();
								LogEdit.putString("userPhone", userPhone);
								LogEdit.putString("userPwd", password);
								LogEdit.commit();
								// The session kept in SingletonInner is what later calls read
								// their userId and token from.
								SingletonInner.getInstance().saveUserInfo(token, userId, type);
								// The nickname passed here is always empty, so once the chat
								// connection succeeds ConnectRongIM opens UserDataActivity instead
								// of MenuActivity.
								getRongToken(mContext, userId, token, "Register", "");
							} else {
								// Any non-zero code shows the server's msg text; the dialog has
								// already been dismissed above.
								String msg = response.optString("msg");
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "Register :" + error.toString());
							mDialog.dismiss();
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 找回密码
	 * 
	 * @param mContext
	 * @param phone
	 * @param getCode
	 * @param password
	 * @param mHandler
	 */
	public void findPwd(final Context mContext, String phone, String getCode, final String password, final Handler mHandler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// Same dialog handling as Register: shown here, dismissed by whichever listener fires.
			mDialog = new CustomProgressDialog(mContext, "正在加载中...", R.anim.progress_bar_anim);
			mDialog.show();
			final String URL = "http://api.campus.example:8080/offering/app/findPassword";
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("code", getCode);
			map.put("password", password);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							mDialog.dismiss();
							int code = jsonObject.optInt("code");
							if (code == 0) {
								// 返回找回密码之后的token和userId
								JSONObject object = jsonObject.optJSONObject("data");
								String userId = object.optString("userId");
								String type = object.optString("type");
								String token = object.optString("token");
								SingletonInner.getInstance().saveUserInfo(token, userId, type);
								// 寻回密码之后，保存密码
								SharedPreferences LogSharef = mContext.getSharedPreferences("Login", Context.MODE_PRIVATE);
								SharedPreferences.Editor LogEdit = LogSharef.edit();
								LogEdit.putString("userPwd", password);
								LogEdit.commit();
								Message msg = Message.obtain();
								// FIND_PWD_SUCCESS is sent only on code 0. Failures show a Toast
								// and transport errors only log, so the handler sees no failure
								// message.
								msg.what = FunctionCode.FIND_PWD_SUCCESS;
								msg.obj = "success";
								mHandler.sendMessage(msg);
							} else {
								Toast.makeText(mContext, "找回密码失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mDialog.dismiss();
							LogUtil.d(TAG, "findPwd :" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}

	}

	/**
	 * 登录
	 * 
	 * @param mContext
	 * @param userPhone
	 * @param userPwd
	 */
	public void Login(final Context mContext, final String userPhone, final String userPwd, final Handler mHandler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// The returned token is kept only in memory (SingletonInner) and is then traded for a
			// chat token.
			final String URL = "http://api.campus.example:8080/offering/app/login";
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", userPhone);
			map.put("password", userPwd);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							// 登录成功后，需要往融云接口请求融云token
							int resultCode = jsonObject.optInt("code");
							// Logs only the numeric result code, not the credentials.
							Log.d(TAG, "123===" + resultCode);
							if (resultCode == 0) {
								JSONObject obj = jsonObject.optJSONObject("data");
								String userId = obj.optString("userId");
								String userToken = obj.optString("token");
								String userType = obj.optString("type");
								String nickname = obj.optString("nickname");
								String url = obj.optString("url");
								// Credentials are saved to "Login" only after the server accepts
								// them, so a failed attempt never overwrites good saved values.
								// The failure branch clears this file instead.
								SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Login",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor mEditor = mSharedPreferences.edit();
								mEditor.putString("userPhone", userPhone);
								mEditor.putString("userPwd", userPwd);
								mEditor.commit();
								SingletonInner.getInstance().saveUserInfo(userToken, userId, userType);
								// An empty nickname takes the profile-completion path:
								// getRongToken gets an empty nickname, ConnectRongIM then opens
								// UserDataActivity, and the handler receives no LOGIN_SUCCESS. A
								// non-empty nickname caches nickname and url in "Common", sends
								// LOGIN_SUCCESS, and later leads to MenuActivity.
								if (TextUtils.isEmpty(nickname)) {
									getRongToken(mContext, userId, userToken, "Login", "");
								} else {
									getRongToken(mContext, userId, userToken, "Login", nickname);
									// getRongToken has already been called at this point, but its
									// request runs asynchronously, so the nickname cache and the
									// LOGIN_SUCCESS message are normally in place before the chat
									// connection finishes.
									SharedPreferences mshareF = mContext.getSharedPreferences("Common", Context.MODE_PRIVATE);
									SharedPreferences.Editor meditor = mshareF.edit();
									meditor.putString("nickname", nickname);
									meditor.putString("url", url);
									meditor.commit();
									Message msg = Message.obtain();
									msg.what = FunctionCode.LOGIN_SUCCESS;
									msg.obj = "success";
									mHandler.sendMessage(msg);
								}
							} else {
								// Server rejection shows the msg, then clears the whole "Login"
								// file, saved phone included, and sends LOGIN_FAIL. The caller can
								// then fall back to the manual login screen.
								String msg = jsonObject.optString("msg");
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								// 在这里将登陆信息清空，使重新恢复登陆界面
								SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Login",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor mEditor = mSharedPreferences.edit();
								mEditor.clear();
								mEditor.commit();
								Message msg1 = Message.obtain();
								msg1.what = FunctionCode.LOGIN_FAIL;
								msg1.obj = "fail";
								mHandler.sendMessage(msg1);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A transport error also sends LOGIN_FAIL, but unlike a server
							// rejection it leaves the saved credentials in place, so a later retry
							// can reuse them.
							LogUtil.d(TAG, "Login :" + error.toString());
							Message msg = Message.obtain();
							msg.what = FunctionCode.LOGIN_FAIL;
							msg.obj = "fail";
							mHandler.sendMessage(msg);
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * Logs in through an external account identified by login_type and openId. On code 0 it stores
	 * the session, remembers the account in the "Third_Login" preferences, and sends LOGIN_SUCCESS
	 * before the chat token is requested. Every failure, whether server-side or transport, sends
	 * LOGIN_FAIL; a server rejection also clears "Third_Login".
	 */
	public void third_Login(final Context mContext, final String login_type, final String openId, final Handler mHandler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			final String URL = "http://api.campus.example:8080/offering/app/third_platform_login";
			Map<String, String> map = new HashMap<String, String>();
			map.put("login_type", login_type);
			map.put("openId", openId);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							int code = jsonObject.optInt("code");
							if (code == 0) {
								JSONObject object = jsonObject.optJSONObject("data");
								String isExists = object.optString("isExists");
								String userId = object.optString("userId");
								String token = object.optString("token");
								String type = object.optString("type");
								String nickname = object.optString("nickname");
								String url = object.optString("url");
								// The session and the login type are both kept in SingletonInner,
								// so later code can tell how the user signed in.
								SingletonInner.getInstance().saveUserInfo(token, userId, type);
								SingletonInner.getInstance().setLogin_type(login_type);
								SharedPreferences mSharedPreferences = mContext.getSharedPreferences("Third_Login",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor mEditor = mSharedPreferences.edit();
								mEditor.putString("login_type", login_type);
								mEditor.putString("openId", openId);
								mEditor.commit();
								// Unlike Login, LOGIN_SUCCESS is sent here whatever the nickname,
								// and before getRongToken runs.
								Message msg = Message.obtain();
								msg.what = FunctionCode.LOGIN_SUCCESS;
								msg.obj = "success";
								mHandler.sendMessage(msg);
								// An empty nickname still leads to UserDataActivity through
								// ConnectRongIM, so the caller may get LOGIN_SUCCESS and then see
								// the profile screen open.
								if (TextUtils.isEmpty(nickname)) {
									getRongToken(mContext, userId, token, "Login", "");
								} else {
									getRongToken(mContext, userId, token, "Login", nickname);
								}
							} else {
								String msg = jsonObject.optString("msg");
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
								// Clearing "Third_Login" removes the stored login_type and openId,
								// so no stale external account is offered next time.
								SharedPreferences sharedPreferences = mContext.getSharedPreferences("Third_Login",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.clear();
								editor.commit();
								Message message = Message.obtain();
								message.obj = "fail";
								message.what = FunctionCode.LOGIN_FAIL;
								mHandler.sendMessage(message);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "third_login :" + error.toString());
							Message msg = Message.obtain();
							msg.what = FunctionCode.LOGIN_FAIL;
							msg.obj = "fail";
							mHandler.sendMessage(msg);
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param mContext
	 * @param userId
	 * @param oldPw
	 * @param newPw
	 */
	public void restPwd(final Context mContext, String userId, String oldPw, final String newPw, final Handler mHandler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// The old and new passwords are both sent as form fields along with userId.
			final String URL = "http://api.campus.example:8080/offering/app/resetPassword";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("oldPw", oldPw);
			map.put("newPw", newPw);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							int code = jsonObject.optInt("code");
							if (code == 0) {
								// 更改密码后的userId和token值
								JSONObject obj = jsonObject.optJSONObject("data");
								String userId = obj.optString("userId");
								String token = obj.optString("token");
								SharedPreferences sharedPreferences = mContext.getSharedPreferences("Login",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								// The saved password must match the server after the change, or an
								// automatic login using the "Login" preferences would be rejected.
								editor.putString("userPwd", newPw);
								editor.commit();
								LogUtil.d(TAG, "修改密码成功  userId =" + userId);
								Message msg = Message.obtain();
								msg.what = FunctionCode.RESET_PWD_SUCCESS;
								msg.obj = "success";
								mHandler.sendMessage(msg);
							} else {
								// A rejected change shows the server's msg; the handler gets
								// RESET_PWD_SUCCESS only on code 0.
								String msg = jsonObject.optString("msg");
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// This method never creates a dialog, so mDialog may be null. If not
							// null, it is whatever an earlier call on this instance stored, and it
							// gets dismissed here.
							if (mDialog != null) {
								mDialog.dismiss();
							}
							LogUtil.d(TAG, "resetPwd" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 * @param mHandler
	 */
	public void getUserInfo(Context mContext, String userId, String token, final Handler mHandler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			List<School> sList = new ArrayList<School>();
			final String URL = "http://api.campus.example:8080/offering/app/getUserInfo";
			Map<String, String> map = new HashMap<String, String>();
			// Both userId and token go to the server, which uses them to identify the caller.
			map.put("userId", userId);
			map.put("token", token);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							// The whole response is logged before parsing.
							LogUtil.d(TAG, "getUserInfo" + jsonObject);
							int code = jsonObject.optInt("code");
							if (code == 0) {
								// 获取用户信息之后，发送消息给handler
								JSONObject obj = jsonObject.optJSONObject("data");
								String nickName = obj.optString("nickname");
								String school = obj.optString("school");
								String schoolName = obj.optString("schoolName");
								String major = obj.optString("major");
								String gradeName = obj.optString("gradeName");
								String grade = obj.optString("grade");
								String url = obj.optString("url");
								String industry = obj.optString("industry");
								User user = new User();
								user.setNickName(nickName);
								user.setMajor(major);
								user.setGrade(grade);
								user.setGradeName(gradeName);
								user.setSchool(school);
								user.setSchoolName(schoolName);
								user.setUrl(url);
								user.background_url = obj.optString("background_url");
								user.type = obj.optString("type");
								user.joinActivityNum = obj.optString("joinActivityNum");
								user.askGreaterNum = obj.optString("askGreaterNum");
								Message msg = Message.obtain();
								// The handler receives the User as msg.obj under GET_USERINFO.
								msg.what = FunctionCode.GET_USERINFO;
								msg.obj = user;
								mHandler.sendMessage(msg);
							} else {
								// On a non-zero code only a Toast appears, and transport errors
								// only log, so the handler hears of success alone.
								Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "getUserInfo :" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 获取群成员信息
	 * 
	 * @param mContext
	 * @param memberId：需要获取信息的群成员ID
	 * @param userId
	 * @param token
	 */
	public void getMemberInfo(final Context mContext, String memberId, String userId, String token, final Handler mHandler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// Unlike getUserInfo, this variant shows a progress dialog, which the listeners
			// dismiss.
			mDialog = new CustomProgressDialog(mContext, "正在加载中...", R.anim.progress_bar_anim);
			mDialog.show();
			List<School> sList = new ArrayList<School>();
			final String URL = "http://api.campus.example:8080/offering/app/getMemberInfo";
			Map<String, String> map = new HashMap<String, String>();
			// memberId names the group member being looked up; userId and token identify the
			// caller.
			map.put("memberId", memberId);
			map.put("userId", userId);
			map.put("token", token);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							LogUtil.d(TAG, "getUserInfo" + jsonObject);
							mDialog.dismiss();
							int code = jsonObject.optInt("code");
							if (code == 0) {
								// 获取用户信息之后，发送消息给handler
								JSONObject obj = jsonObject.optJSONObject("data");
								String nickName = obj.optString("nickname");
								String school = obj.optString("school");
								String schoolName = obj.optString("schoolName");
								String major = obj.optString("major");
								String gradeName = obj.optString("gradeName");
								String grade = obj.optString("grade");
								String url = obj.optString("url");
								String industry = obj.optString("industry");
								User user = new User();
								user.setNickName(nickName);
								user.setMajor(major);
								user.setGrade(grade);
								user.setGradeName(gradeName);
								user.setSchool(school);
								user.setSchoolName(schoolName);
								user.setUrl(url);
								user.background_url = obj.optString("background_url");
								user.type = obj.optString("type");
								user.joinActivityNum = obj.optString("joinActivityNum");
								user.askGreaterNum = obj.optString("askGreaterNum");
								Message msg = Message.obtain();
								// GET_USERINFO is reused, so a handler that serves both methods
								// cannot tell whether the User is the caller or another member.
								msg.what = FunctionCode.GET_USERINFO;
								msg.obj = user;
								mHandler.sendMessage(msg);
							} else {
								Toast.makeText(mContext, "获取用户信息失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "getUserInfo :" + error.toString());
							mDialog.dismiss();
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			// No start() call; the queue was already started when it was created.
			mQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 * @param nickName
	 * @param name
	 * @param schoolId
	 * @param major
	 * @param grade
	 * @param image
	 * @param industry
	 * @param myhaHandler
	 * @throws IOException
	 */
	public void updateUserInfo(final Context mContext, final String userId, final String token, String nickName, String name, String schoolId,
			String major, String grade, String image, String industry, final Handler myhaHandler) throws IOException {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// This upload does not use Volley: the form fields and the image go through UploadUtil
			// as a multipart request.
			String URL = "http://api.campus.example:8080/offering/app/updateUserInfo";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("token", token);
			// The profile fields are passed as given, even when the caller leaves some unchanged.
			map.put("nickname", nickName);
			map.put("name", name);
			map.put("schoolId", schoolId);
			map.put("major", major);
			map.put("grade", grade);
			map.put("industry", industry);
			// The image travels under the form field name "image"; image is the path or source
			// that uploadFile reads.
			String fileKey = "image";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			Map<String, String> headers = new HashMap<String, String>();
			// The handler is passed along so that UploadUtil can report the upload outcome; this
			// method sends no message of its own.
			uploadUtil.uploadFile(image, fileKey, URL, map, myhaHandler);
		}
	}

	/**
	 * 上传背景图片
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 * @param image
	 * @param myhaHandler
	 * @throws IOException
	 */
	public void uploadBackgroundImg(final Context mContext, String userId, String token, String image, final Handler myhaHandler) throws IOException {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// Same upload route as updateUserInfo, carrying only userId and token besides the
			// image.
			String URL = "http://api.campus.example:8080/offering/app/uploadBackgroundImage";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("token", token);
			String fileKey = "image";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			Map<String, String> headers = new HashMap<String, String>();
			// The outcome reaches myhaHandler only through UploadUtil.
			uploadUtil.uploadFile(image, fileKey, URL, map, myhaHandler);
		}
	}

	/**
	 * 意见反馈并提交
	 * 
	 * @param mContext
	 * @param suggest
	 * @param contact
	 * @param mHandler
	 */
	public void suggest(Context mContext, String suggest, String contact, final Handler mHandler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// This feedback call needs no userId or token; only the text and the contact string
			// are posted.
			mDialog = new CustomProgressDialog(mContext, "正在加载中...", R.anim.progress_bar_anim);
			mDialog.show();
			final String URL = "http://api.campus.example:8080/offering/app/suggest";
			Map<String, String> map = new HashMap<String, String>();
			map.put("suggest", suggest);
			map.put("contact", contact);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							// The dialog is dismissed before the code is checked, so it closes on
							// both outcomes.
							mDialog.dismiss();
							int code = jsonObject.optInt("code");
							if (code == 0) {
								Message msg = Message.obtain();
								// SUGGEST_SUCCESS is the only handler message; failure shows a
								// Toast and transport errors only log.
								msg.what = FunctionCode.SUGGEST_SUCCESS;
								msg.obj = "success";
								mHandler.sendMessage(msg);
							} else {
								Toast.makeText(mContext, "提交信息失败", Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, error.toString());
							mDialog.dismiss();
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 
	 * 列出所有大学长
	 * 
	 * @param mContext
	 * @param pageSize
	 * @param currentPage
	 * @param handler
	 * 
	 */
	public void listGreaters(final Context mContext, String pageSize, String currentPage, final Handler handler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// 需要事先构造Greater的集合
			final List<Greater> gList = new ArrayList<Greater>();
			String URL = "http://api.campus.example:8080/offering/app/listGreaters";
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageSize", pageSize);
			// Paging values are strings chosen by the caller; this code does no range checking.
			map.put("currentPage", currentPage);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							LogUtil.d(TAG, "listGreaters = " + jsonObject);
							int code = jsonObject.optInt("code");
							if (code == 0) {
								JSONObject object = jsonObject.optJSONObject("data");
								// A data object with no keys at all is reported as
								// LIST_GREATER_NULL. A data object whose greaters array is empty
								// instead sends LIST_GREATER_CODE with an empty list.
								if (object.length() <= 0) {
									Message msg = Message.obtain();
									msg.what = FunctionCode.LIST_GREATER_NULL;
									msg.obj = "null";
									handler.sendMessage(msg);
								} else {
									JSONArray array = object.optJSONArray("greaters");
									JSONObject obj;
									try {
										for (int i = 0; i < array.length(); i++) {
											obj = array.optJSONObject(i);
											// getString throws when "id" is missing, while every
											// other field falls back to "" through optString.
											String id = obj.getString("id");
											String name = obj.optString("nickname");
											String company = obj.optString("company");
											String post = obj.optString("post");
											String url = obj.optString("url");
											String answerTime = obj.optString("answerTimes");
											Greater greater = new Greater();
											greater.setId(id);
											greater.setName(name);
											greater.setCompany(company);
											greater.setPost(post);
											greater.setUrl(url);
											greater.setAnswerTimes(answerTime);
											gList.add(greater);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message msg = Message.obtain();
									msg.what = FunctionCode.LIST_GREATER_CODE;
									msg.obj = gList;
									handler.sendMessage(msg);
								}
							} else if (code == 1) {
								LogUtil.d(TAG, "listGreaters:code =1 ,参数没给全");
							} else {
								LogUtil.d(TAG, "listGreaters:code =2 , 请求失败");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "listGreaters :" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 
	 * 获取大学长详细信息
	 * 
	 * 
	 * @param mContext
	 * @param id
	 * @param handler
	 */
	public void getGreaterInfo(final Context mContext, String id, final Handler handler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// The dialog is shown before the request and dismissed in both listeners.
			mDialog = new CustomProgressDialog(mContext, "正在加载中...", R.anim.progress_bar_anim);
			mDialog.show();
			String URL = "http://api.campus.example:8080/offering/app/getGreaterInfo";
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							LogUtil.d(TAG, "getGreaterInfo : " + jsonObject);
							mDialog.dismiss();
							int code = jsonObject.optInt("code");
							if (code == 0) {
								// The profile fields are copied into a GreaterInfo. "tags" stays
								// one string as sent, with no splitting.
								JSONObject obj = jsonObject.optJSONObject("data");
								String name = obj.optString("nickname");
								String company = obj.optString("company");
								String post = obj.optString("post");
								String tags = obj.optString("tags");
								String url = obj.optString("url");
								String experience = obj.optString("experience");
								String specialty = obj.optString("specialty");
								String job = obj.optString("job");
								String background_url = obj.optString("backgroud_url");
								GreaterInfo greaterInfo = new GreaterInfo();
								greaterInfo.setName(name);
								greaterInfo.setCompany(company);
								greaterInfo.setPost(post);
								greaterInfo.setTags(tags);
								greaterInfo.setUrl(url);
								greaterInfo.setExperience(experience);
								greaterInfo.setSpecialty(specialty);
								greaterInfo.setJob(job);
								Message msg = Message.obtain();
								msg.what = FunctionCode.GET_GREATER_INFO;
								// GET_GREATER_INFO carries the GreaterInfo; codes 1 and 2 are only
								// logged.
								msg.obj = greaterInfo;
								handler.sendMessage(msg);
							} else if (code == 1) {
								LogUtil.d(TAG, "getGreaterInfo : 缺少参数");
							} else {
								LogUtil.d(TAG, "getGreaterInfo : 获取信息失败");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mDialog.dismiss();
							LogUtil.d(TAG, "getGreaterInfo :" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			// Queued without start(), which is enough because the queue is already running.
			mQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * Sends the ask request for one greater and gives the caller no feedback. A reply whose code
	 * is not 0 is logged in full, and transport errors are logged too.
	 */
	public void askGreater(final Context mContext, String greaterId, String userId, String token) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			final String URL = "http://api.campus.example:8080/offering/app/askGreater";
			Map<String, String> map = new HashMap<String, String>();
			map.put("greaterId", greaterId);
			map.put("userId", userId);
			map.put("token", token);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							int code = jsonObject.optInt("code");
							if (code != 0) {
								LogUtil.d(TAG, "ask Greater == " + jsonObject.toString());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "ask Greater == " + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 获取所有活动
	 * 
	 * @param mContext
	 * @param pageSize
	 * @param currentPage
	 * @param handler
	 */
	public void listActivities(final Context mContext, String pageSize, String currentPage, final Handler handler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// A fresh list per call, filled only from this response.
			final List<Activities> aList = new ArrayList<Activities>();
			String URL = "http://api.campus.example:8080/offering/app/listActivities";
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageSize", pageSize);
			map.put("currentPage", currentPage);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							int code = jsonObject.optInt("code");
							if (code == 0) {
								JSONObject object = jsonObject.optJSONObject("data");
								// The activities array is read before its length is checked; an
								// empty array sends LIST_ACTIVITIES_NULL.
								JSONArray array = object.optJSONArray("activities");
								if (array.length() <= 0) {
									Message msg = Message.obtain();
									msg.what = FunctionCode.LIST_ACTIVITIES_NULL;
									msg.obj = "null";
									handler.sendMessage(msg);
								} else {
									JSONObject obj;
									try {
										for (int i = 0; i < array.length(); i++) {
											obj = array.optJSONObject(i);
											String id = obj.optString("id");
											// Every field except id uses getString, so a single
											// activity missing title, times, type, status or url
											// throws.
											String title = obj.getString("title");
											String startTime = obj.getString("startTime");
											String endTime = obj.getString("endTime");
											String type = obj.getString("type");
											String status = obj.getString("status");
											String url = obj.getString("url");
											Activities activities = new Activities();
											activities.setId(id);
											activities.setTitle(title);
											activities.setStartTime(startTime);
											activities.setEndTime(endTime);
											activities.setType(type);
											activities.setStatus(status);
											activities.setUrl(url);
											aList.add(activities);
										}
										// The message is built inside the try block, so a parse
										// error anywhere drops the whole response: no list and no
										// null message reach the handler.
										Message msg = Message.obtain();
										// List_ACTIVITIES_CODE is also the code obtainActList
										// uses, but there msg.obj holds ActSummary objects instead
										// of Activities.
										msg.what = FunctionCode.List_ACTIVITIES_CODE;
										msg.obj = aList;
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport errors and non-zero codes both end without a handler
							// message.
							LogUtil.d(TAG, "listActivities :" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 获取活动详情
	 * 
	 * @param mContext
	 * @param id
	 * @param userId
	 * @param handler
	 */
	public void getActitvityInfo(final Context mContext, String id, String userId, final Handler handler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// The speaker list is created before the request and filled only inside the success
			// branch.
			final List<Speaker> sList = new ArrayList<Speaker>();
			mDialog = new CustomProgressDialog(mContext, "正在加载中...", R.anim.progress_bar_anim);
			mDialog.show();
			String URL = "http://api.campus.example:8080/offering/app/getActivityInfo";
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			// userId is sent so the server can set isJoin for this user.
			map.put("userId", userId);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							LogUtil.d(TAG, "getActivityInfo ==" + jsonObject);
							mDialog.dismiss();
							int code = jsonObject.optInt("code");
							if (code == 0) {
								JSONObject object = jsonObject.optJSONObject("data");
								String status = object.optString("status");
								String isJoin = object.optString("isJoin");
								String summary = object.optString("summary");
								String url = object.optString("url");
								String groupId = object.optString("groupId");
								String groupName = object.optString("groupName");
								String share_activity_image = object.optString("share_activity_image");
								String share_url = object.optString("share_url");
								ActivitiesInfo info = new ActivitiesInfo();
								info.setStatus(status);
								info.setSummary(summary);
								info.setGroupId(groupId);
								info.setGroupName(groupName);
								info.setUrl(url);
								info.setShare_activity_image(share_activity_image);
								info.setShare_url(share_url);
								info.setIsJoin(isJoin);
								Message msg = Message.obtain();
								// The handler always receives the ActivitiesInfo first, then the
								// speaker list under GROUP_ACTIVITY_CODE2, because both are posted
								// from this one callback in that order.
								msg.what = FunctionCode.GROUP_ACTIVITY_CODE1;
								msg.obj = info;
								handler.sendMessage(msg);
								JSONObject js;
								try {
									// A missing speakers array is not an error; the second message
									// then carries an empty list.
									if (object.optJSONArray("speakers") != null) {
										JSONArray array = object.optJSONArray("speakers");
										for (int i = 0; i < array.length(); i++) {
											// getJSONObject and getString throw on a missing
											// element or field, which ends the loop. The speakers
											// added before that point are still sent.
											js = array.getJSONObject(i);
											String name = js.getString("name");
											String remark = js.getString("remark");
											String speakerUrl = js.getString("url");
											Speaker speaker = new Speaker();
											speaker.setName(name);
											speaker.setRemark(remark);
											speaker.setUrl(speakerUrl);
											sList.add(speaker);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Message msg1 = Message.obtain();
								msg1.what = FunctionCode.GROUP_ACTIVITY_CODE2;
								msg1.obj = sList;
								handler.sendMessage(msg1);
							} else if (code == 1) {
								// Codes 1 and 2 only log, so the dialog closes and the screen
								// receives neither message.
								LogUtil.d(TAG, "getActivityInfo :信息不完整");
							} else {
								LogUtil.d(TAG, "getActivityInfo :信息获取失败");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "getActivityInfo :" + error.toString());
							mDialog.dismiss();
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 获取融云token
	 * 
	 * @param mContext
	 * @param userId
	 * @param userToken
	 * @param type
	 * @param nickName
	 */
	public void getRongToken(final Context mContext, String userId, final String userToken, final String type, final String nickName) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// Exchanges the backend's userId and token for a token used by the chat client.
			String URL = "http://api.campus.example:8080/offering/app/getRCToken";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("token", userToken);
			// Logs the userId before the request goes out.
			LogUtil.d(TAG, "rong id==" + userId);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							int code = jsonObject.optInt("code");
							LogUtil.d(TAG, "RONG --- code " + code);
							if (code == 0) {
								JSONObject object = jsonObject.optJSONObject("data");
								// The chat token is written to the "RongIM" preferences under
								// "token", where it can be read back for ReConnectRongIM.
								String rc_token = object.optString("rc_token");
								SharedPreferences sharedPreferences = mContext.getSharedPreferences("RongIM",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("token", rc_token);
								editor.commit();
								// The connect call is asynchronous, so saving the token in
								// SingletonInner on the next line does not wait for the
								// connection.
								ConnectRongIM(mContext, rc_token, type, nickName);
								SingletonInner.getInstance().saveRongToken(rc_token);
							} else {
								// A non-zero code only logs the reply. The caller of Login or
								// Register then gets no navigation from ConnectRongIM.
								LogUtil.d(TAG, "rongToken == " + jsonObject.toString());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
			mQueue.start();
		}
	}

	/**
	 * 加入活动
	 * 
	 * @param mContext
	 * @param groupId
	 * @param userId
	 * @param token
	 * @param mHandler
	 */
	public static void JoinActivity(final Context mContext, final String groupId, String userId, String token, final Handler mHandler) {
		// Static and without a connectivity check: an offline call goes straight to the error
		// listener, which sends the "fail" message.
		String URL = "http://api.campus.example:8080/offering/app/joinActivity";
		Map<String, String> map = new HashMap<String, String>();
		// The group id is sent under the field name "id".
		map.put("id", groupId);
		map.put("userId", userId);
		map.put("token", token);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						int code = jsonObject.optInt("code");
						if (code == 0) {
							Message msg = Message.obtain();
							// Success and failure share the JOIN_GROUP_SUCESS code, so the handler
							// must read msg.obj, "success" or "fail", to tell them apart.
							msg.what = FunctionCode.JOIN_GROUP_SUCESS;
							msg.obj = "success";
							mHandler.sendMessage(msg);
							JSONObject obj = jsonObject.optJSONObject("data");
							String status = obj.optString("status");
							String joinStatus = obj.optString("joinStatus");
							// The joined groupId is saved to the JOIN_ACTIVITY preferences after
							// the success message is posted. The handler normally runs after this
							// callback returns, so the saved value is in place by then.
							SharedPreferences sharedPreferences = mContext.getSharedPreferences(SharedPreferenceName.JOIN_ACTIVITY,
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("groupId", groupId);
							editor.commit();
						} else {
							Message msg = Message.obtain();
							msg.what = FunctionCode.JOIN_GROUP_SUCESS;
							msg.obj = "fail";
							mHandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport errors also report "fail" under the same code.
						LogUtil.d(TAG, "joinActivity == " + error.toString());
						Message msg = Message.obtain();
						msg.what = FunctionCode.JOIN_GROUP_SUCESS;
						msg.obj = "fail";
						mHandler.sendMessage(msg);
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		mQueue.add(jsonObjectRequest);
		mQueue.start();
	}

	/**
	 * 列出所有的会话
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 */
	public static void listMessages(final Context mContext, String userId, String token, final Handler mHandler) {
		// The two lists split the conversations by kind and are captured by the listener.
		List<ConversationGreater> greaterList = new ArrayList<ConversationGreater>();
		List<ConversationGroup> groupList = new ArrayList<ConversationGroup>();
		String URL = "http://api.campus.example:8080/offering/app/listMessages";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						int code = jsonObject.optInt("code");
						if (code == 0) {
							JSONObject object = jsonObject.optJSONObject("data");
							// When the messages array is missing, neither handler message is sent.
							if(object.optJSONArray("messages") != null){
								JSONArray array = object.optJSONArray("messages");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									String id = obj.optString("id");
									String name = obj.optString("name");
									String type = obj.optString("type");
									String url = obj.optString("url");
									// Only type "0" counts as an activity group; any other value,
									// including an empty string, becomes a greater conversation.
									// With types "0", "1", "0" the group list gets two entries and
									// the greater list one.
									if (TextUtils.equals(type, "0")) {
										// 活动
										ConversationGroup group = new ConversationGroup();
										group.setId(id);
										group.setName(name);
										group.setUrl(url);
										groupList.add(group);
									} else {
										// 大学长
										ConversationGreater greater = new ConversationGreater();
										greater.setId(id);
										greater.setName(name);
										greater.setUrl(url);
										greaterList.add(greater);
									}
								}
								// Groups are always posted before greaters, so a handler that
								// rebuilds its view on the second message sees both lists by then.
								Message msg = Message.obtain();
								msg.what = FunctionCode.LIST_MESSAGE_GROUP;
								msg.obj = groupList;
								mHandler.sendMessage(msg);
								Message msg1 = Message.obtain();
								msg1.what = FunctionCode.LIST_MESSAGE_GREATER;
								msg1.obj = greaterList;
								mHandler.sendMessage(msg1);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, error.toString());
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		mQueue.add(jsonObjectRequest);
		mQueue.start();
	}

	/**
	 * 刷新融云用户信息
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 */
	public static void refreshRCInfo(final Context mContext, String userId, String token) {
		// Asks the server to refresh the user's chat profile; the reply body is ignored.
		String URL = "http://api.campus.example:8080/offering/app/refreshRCInfo";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					// The caller learns nothing of success; only transport errors are logged.
					@Override
					public void onResponse(JSONObject jsonObject) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "refresh rong :" + error.toString());
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		mQueue.add(jsonObjectRequest);
		mQueue.start();
	}

	/**
	 * 获取群信息及群成员列表
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 * @param groupId
	 * @param mHandler
	 */
	public static void listMembers(final Context mContext, String userId, String token, String groupId, final Handler mHandler) {
		LogUtil.d(TAG, "list member start ===========");
		// The member list is filled only when the reply contains a members array.
		final List<Member> mList = new ArrayList<Member>();
		String URL = "http://api.campus.example:8080/offering/app/listMembers";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("groupId", groupId);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// The whole reply is logged.
						LogUtil.d(TAG, "list member result ===========" + jsonObject.toString());
						int code = jsonObject.optInt("code");
						if (code == 0) {
							JSONObject object = jsonObject.optJSONObject("data");
							String createTime = object.optString("createTime");
							String groupInfo = object.optString("groupInfo");
							String share_group_image = object.optString("share_group_image");
							String share_url = object.optString("share_url");
							MemberInfo info = new MemberInfo();
							info.setCreatetime(createTime);
							info.setGroupInfo(groupInfo);
							info.setShare_group_image(share_group_image);
							info.setShare_group_url(share_url);
							// Group info is posted as LIST_MEMBER_INFO before the members, and it
							// is posted even when the members array is missing.
							Message msg1 = Message.obtain();
							msg1.what = FunctionCode.LIST_MEMBER_INFO;
							msg1.obj = info;
							mHandler.sendMessage(msg1);
							if (object.optJSONArray("members") != null) {
								JSONArray array = object.optJSONArray("members");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									String memberId = obj.optString("memberId");
									String nickname = obj.optString("nickname");
									String url = obj.optString("url");
									Member member = new Member();
									member.setMemberId(memberId);
									member.setNickname(nickname);
									member.setUrl(url);
									mList.add(member);
								}
								// LIST_MEMBER carries the Member list; each entry holds only
								// memberId, nickname and url.
								Message msg = Message.obtain();
								msg.what = FunctionCode.LIST_MEMBER;
								msg.obj = mList;
								mHandler.sendMessage(msg);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "list member  " + error.toString());
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		// The tag is the exact string removeListMember passes to cancelAll, so the two literals
		// must stay identical or cancelling stops matching.
		jsonObjectRequest.setTag("http://api.campus.example:8080/offering/app/listMembers");
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 解除List集合请求
	 */
	public static void removeListMember() {
		// Volley skips delivery for cancelled requests, so after this call a pending listMembers
		// reply reaches neither listener and no handler message.
		mQueue.cancelAll("http://api.campus.example:8080/offering/app/listMembers");
	}

	/**
	 * 
	 * 查询当前最新的版本信息
	 * 
	 * @param mContext
	 * @param deviceType
	 */
	public static void updateVersion(final Context mContext, String deviceType) {
		List<Greater> gList = new ArrayList<Greater>();
		String URL = "http://api.campus.example:8080/offering/app/getCurrentVersion";
		Map<String, String> map = new HashMap<String, String>();
		// The server picks the newest version for the given deviceType.
		map.put("deviceType", deviceType);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						int code = jsonObject.optInt("code");
						if (code == 0) {
							JSONObject object = jsonObject.optJSONObject("data");
							// The parsed version info goes to MyApplication.mUpdateVerInfo for
							// other code to compare against. Storing it casts mContext to Service,
							// so this method must be called with a Service as its context.
							UpdateVersionInfo info = new UpdateVersionInfo();
							info.versionCode = object.optString("versionCode");
							info.versionName = object.optString("versionName");
							info.updateDesc = object.optString("updateDesc");
							info.appUrl=object.optString("appUrl");
							// Logs the versionCode and appUrl as received.
							LogUtil.d(TAG,"info **********"+info.versionCode);
							LogUtil.d(TAG,"info **********"+info.appUrl);
							((MyApplication)((Service) mContext).getApplication()).mUpdateVerInfo=info;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport errors are only logged; mUpdateVerInfo keeps its previous
						// value.
						LogUtil.d(TAG, "listMembers : " + error.toString());
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 获取群成员信息
	 * 
	 * @param mContext
	 * @param memberId：需要获取信息的群成员ID
	 * @param userId
	 * @param token
	 */
	public void getMemberInfo(Context mContext, String memberId, String userId, String token) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// Same request as the handler overload of getMemberInfo, but without a dialog or
			// handler.
			final String URL = "http://api.campus.example:8080/offering/app/getMemberInfo";
			Map<String, String> map = new HashMap<String, String>();
			map.put("memberId", memberId);
			map.put("userId", userId);
			map.put("token", token);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						// The reply is dropped unread, so this call only reaches the server.
						@Override
						public void onResponse(JSONObject jsonObject) {
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "getMemberInfo :" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * 
	 * 退出会话(离开群或者删除会话时)
	 * 
	 * @param mContext
	 * @param id
	 * @param type
	 * @param userId
	 * @param token
	 * @param mHandler
	 */
	public static void quitChart(final Context mContext, String id, String type, String userId, String token, final Handler mHandler) {
		String URL = "http://api.campus.example:8080/offering/app/quitChart";
		Map<String, String> map = new HashMap<String, String>();
		// Both values are sent exactly as the caller passes them.
		map.put("id", id); // 会话Id
		map.put("type", type); // 会话类型
		map.put("userId", userId);
		map.put("token", token);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// Only code 0 posts QUIT_GROUP_SUCESS; non-zero codes are ignored and
						// transport errors only log.
						if (jsonObject.optInt("code") == 0) {
							Message msg = Message.obtain();
							msg.what = FunctionCode.QUIT_GROUP_SUCESS;
							msg.obj = "success";
							mHandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "quitChart :" + error.toString());
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		mQueue.add(jsonObjectRequest);
		mQueue.start();
	}

	/**
	 * 
	 * 获取所有学校信息
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 * @param mHandler
	 */
	public static void listSchools(final Context mContext, String userId, String token, final Handler mHandler) {
		List<Grade> gList = new ArrayList<Grade>();
		String URL = "http://api.campus.example:8080/offering/app/listSchools";
		Map<String, String> map = new HashMap<String, String>();
		// Lists every school; userId and token authorize the call.
		map.put("userId", userId);
		map.put("token", token);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						int code = jsonObject.optInt("code");
						if (code == 0) {
							LogUtil.d(TAG, "school :" + jsonObject);
							JSONObject object = jsonObject.optJSONObject("data");
							// An empty data object and, below, an empty schools object both send
							// LIST_SCHOOL_FAIL, the same code a non-zero reply gets.
							if (object.length() <= 0) {
								Message msg = Message.obtain();
								msg.what = FunctionCode.LIST_SCHOOL_FAIL;
								msg.obj = "fail";
								mHandler.sendMessage(msg);
							} else {
								// "schools" is an object keyed by group name, with each value
								// presumably an array of schools. JsonToHashMap turns it into two
								// handler messages.
								JSONObject obj = object.optJSONObject("schools");
								if (obj.length() <= 0) {
									Message msg = Message.obtain();
									msg.what = FunctionCode.LIST_SCHOOL_FAIL;
									msg.obj = "fail";
									mHandler.sendMessage(msg);
								} else {
									Map<String, Object> rstList = new HashMap<String, Object>();
									String[] params = null;
									// The rstList filled here is local to this callback and is not
									// read again in this method.
									JsonToHashMap(obj, rstList, params, mHandler);
								}
							}
						} else {
							LogUtil.d(TAG, "getScholl :" + jsonObject);
							Message msg = Message.obtain();
							msg.what = FunctionCode.LIST_SCHOOL_FAIL;
							msg.obj = "fail";
							mHandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport error only logs, so a waiting screen gets no
						// LIST_SCHOOL_FAIL.
						LogUtil.d(TAG, "getSchool: " + error.toString());
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		mQueue.add(jsonObjectRequest);
		mQueue.start();
	}

	/**
	 * 获取各个专业大类
	 * 
	 * @param mContext
	 * @param userId
	 * @param token
	 * @param group
	 * @param mHandler
	 */
	public static void getComcode(final Context mContext, String userId, String token, String group, final Handler mHandler) {
		List<Grade> gList = new ArrayList<Grade>();
		String URL = "http://api.campus.example:8080/offering/app/getComcodeByGroup";
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("token", token);
		// group selects which code table the server returns.
		map.put("group", group);
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						int code = jsonObject.optInt("code");
						if (code == 0) {
							JSONObject object = jsonObject.optJSONObject("data");
							if (object.length() <= 0) {
								Message msg = Message.obtain();
								msg.what = FunctionCode.LIST_GRADE_FAIL;
								msg.obj = "fail";
								mHandler.sendMessage(msg);
							} else {
								// The codes array is read without a null check, and an empty array
								// sends LIST_GRADE_FAIL.
								JSONArray array = object.optJSONArray("codes");
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.optJSONObject(i);
										// Each entry becomes a Grade holding the code and display
										// name from the server.
										String inCode = obj.optString("code");
										String name = obj.optString("name");
										Grade grade = new Grade();
										grade.setCode(inCode);
										grade.setName(name);
										gList.add(grade);
										LogUtil.d(TAG, "commamd ==" + name);
									}
									Message msg = Message.obtain();
									// LIST_GRADE carries the Grade list in server order.
									msg.what = FunctionCode.LIST_GRADE;
									msg.obj = gList;
									mHandler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = FunctionCode.LIST_GRADE_FAIL;
									msg.obj = "fail";
									mHandler.sendMessage(msg);
								}
							}
						} else {
							// A non-zero code logs the reply and sends LIST_GRADE_FAIL; transport
							// errors only log.
							LogUtil.d(TAG, "comcode :" + jsonObject);
							Message msg = Message.obtain();
							msg.what = FunctionCode.LIST_GRADE_FAIL;
							msg.obj = "fail";
							mHandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.d(TAG, "comcode :" + error.toString());
					}
				}, map);
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		mQueue.add(jsonObjectRequest);
		mQueue.start();
	}

	/**
	 * 连接融云imserver
	 * 
	 * @param mContext
	 * @param token
	 * @param type
	 * @param nickName
	 */
	public void ConnectRongIM(final Context mContext, String token, final String type, final String nickName) {
		// RongIM.connect reports through the callback later. Navigation happens only on success;
		// onTokenIncorrect and onError are empty, so a failed connect leaves the current screen
		// showing.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String arg0) {
				// Input extensions are installed on every successful connect, before any screen is
				// opened.
				setOtherListener();
				// The nickname decides the next screen. Register always passes "", so it goes to
				// UserDataActivity. Login with nickname "Ann" and type "Login" goes to
				// MenuActivity. Any other type with a non-empty nickname opens nothing.
				if (TextUtils.equals(nickName, "")) {
					mContext.startActivity(new Intent(mContext, UserDataActivity.class));
					// finishAll runs after startActivity, so the activities already open are
					// closed and the new screen stays.
					ActivityCollector.finishAll();
				} else {
					if (TextUtils.equals(type, "Login")) {
						Intent intent = new Intent(mContext, MenuActivity.class);
						mContext.startActivity(intent);
						ActivityCollector.finishAll();
					}
				}
			}

			@Override
			public void onTokenIncorrect() {

			}

			@Override
			public void onError(RongIMClient.ErrorCode arg0) {

			}
		});
	}

	/**
	 * 重新连接融云
	 * 
	 * @param mContext
	 * @param token
	 *            融云token
	 * @param handler
	 */
	public void ReConnectRongIM(final Context mContext, final String token, final Handler handler) {
		// Reconnects with a stored chat token without navigating; the outcome goes to handler
		// only.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String arg0) {
				// Extensions are reinstalled on every successful reconnect, as in ConnectRongIM.
				setOtherListener();
				Message msg = Message.obtain();
				msg.what = FunctionCode.CONNECT_RONGIM_SUCCESS;
				msg.obj = "success";
				handler.sendMessage(msg);
			}

			@Override
			public void onTokenIncorrect() {
				// A rejected token and any other error both send CONNECT_RONGIM_FAIL; the handler
				// cannot tell them apart.
				Message msg = Message.obtain();
				msg.what = FunctionCode.CONNECT_RONGIM_FAIL;
				msg.obj = "fail";
				handler.sendMessage(msg);
			}

			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				Message msg = Message.obtain();
				msg.what = FunctionCode.CONNECT_RONGIM_FAIL;
				msg.obj = "fail";
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * JSON解析到HashMap，并把学校分组及列表发送给handler
	 * 
	 * @param jsonData
	 * @param rstList
	 * @param params
	 * @param mHandler
	 */
	public static void JsonToHashMap(JSONObject jsonData, Map<String, Object> rstList, String[] params, Handler mHandler) {
		// keyList gets every key in iteration order; schoolList gets one school list per key whose
		// value is an array. The two line up by index only when every value is an array.
		List<String> keyList = new ArrayList<String>();
		Map<String, String> valueList = new HashMap<String, String>();
		List<Integer> iList = new ArrayList<Integer>();
		List<List<School>> schoolList = new ArrayList<List<School>>();
		try {
			Iterator<String> keyStr = jsonData.keys(); // 获得JSONObject中的key的迭代器
			while (keyStr.hasNext()) {
				// Keys are trimmed before being looked up again, so a key with surrounding spaces
				// makes get throw. The catch then ends the method without posting any message.
				String keyName = keyStr.next().trim();
				keyList.add(keyName);
				// For the input with "A" mapped to an array with one school and "B" to an array
				// with two, keyList becomes A, B and schoolList holds lists of one and two
				// schools.
				if (jsonData.get(keyName) instanceof JSONArray) {
					List<School> sList = new ArrayList<School>();
					JSONArray array = jsonData.optJSONArray(keyName);
					for (int i = 0; i < array.length(); i++) {
						JSONObject js = array.optJSONObject(i);
						String id = js.optString("id");
						String name = js.optString("name");
						School school = new School();
						school.setId(id);
						school.setName(name);
						sList.add(school);
					}
					schoolList.add(sList);
				}
				// Each key and its raw value also go to the overload, which keeps only non-string
				// values in rstList.
				JsonToHashMap(keyName, jsonData.get(keyName), rstList);
			}
			// LIST_COUNTRY carries the key names, which the caller uses as group labels. An empty
			// object sends LIST_SCHOOL_FAIL instead.
			if (keyList.size() > 0) {
				Message msg = Message.obtain();
				msg.what = FunctionCode.LIST_COUNTRY;
				msg.obj = keyList;
				mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = FunctionCode.LIST_SCHOOL_FAIL;
				msg.obj = "fail";
				mHandler.sendMessage(msg);
			}
			// The school lists follow as a second message. When no value was an array,
			// LIST_GRADE_FAIL is sent instead of a school failure code.
			if (schoolList.size() > 0) {
				Message msg = Message.obtain();
				msg.what = FunctionCode.LIST_SCHOOL;
				msg.obj = schoolList;
				mHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = FunctionCode.LIST_GRADE_FAIL;
				msg.obj = "fail";
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Records one key in rstList unless its value is a String. An array or nested object is
	 * stored, while "x" mapped to "y" is only logged.
	 */
	public static void JsonToHashMap(String key, Object value, Map<String, Object> rstList) {
		LogUtil.d(TAG, "key ==" + key + "value ==" + value);
		if (value instanceof String) {
		} else {
			rstList.put(key, value);
		}
	}

	/**
	 * Reads a raw resource as text and returns null on an IOException.
	 */
	public static String getRaw(Context context, int RawId) {
		try (InputStream input = context.getResources().openRawResource(RawId);
				BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine drops line breaks and the lines are joined with nothing between them, so a
			// resource with lines "a" and "b" returns "ab".
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException; try-with-resources has already closed the reader and
		// stream.
		return null;
	}

	/**
	 * Same reading as getRaw, but from the assets folder by file name; line breaks are dropped the
	 * same way and null means an IOException.
	 */
	public static String getAsset(Context context, String fileName) {
		try (InputStream input = context.getResources().getAssets().open(fileName);
				BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param params
	 *            参数
	 * @param fileFormName
	 *            表格名
	 * @param uploadFile
	 *            上传文件
	 * @param newFileName
	 *            更改后的文件名
	 * @param urlStr
	 *            地址
	 * @throws IOException
	 */
	public static void uploadForm(Map<String, String> params, String fileFormName, File uploadFile, String newFileName, String urlStr,
			Context mContext) throws IOException {
		LogUtil.d(TAG, "running in uploadForm");
		// The same boundary string is used in the header and in every part separator, so changing
		// it here changes both consistently.
		String BOUNDARY = "---------------------------"; // 定义数据分隔线
		// A null or blank newFileName falls back to the file's own name, so the filename in the
		// part is never empty.
		if (newFileName == null || newFileName.trim().equals("")) {
			newFileName = uploadFile.getName();
		}
		StringBuilder sb = new StringBuilder();
		/**
		 * 上传的表单参数部分
		 */
		if (params != null) {
			// Each form field becomes a part: a separator line, a Content-Disposition line naming
			// the key, a blank line, then the value followed by CRLF.
			for (String key : params.keySet()) {
				sb.append("--" + BOUNDARY + "\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n");
				sb.append("\r\n");
				sb.append(params.get(key) + "\r\n");
			}
		}

		// 普通参数和文件部分的间隔线
		sb.append("--" + BOUNDARY + "\r\n");
		// The file part follows the fields. fileFormName is the server-side field name, and the
		// Content-Type is always image/jpeg whatever the file holds.
		sb.append("Content-Disposition: form-data; name=\"" + fileFormName + "\"; filename=\"" + newFileName + "\"" + "\r\n");
		sb.append("Content-Type: image/jpeg\r\n");
		sb.append("\r\n");
		/**
		 * 这里重点注意：
		 * name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
		 * filename是文件的名字，包含后缀名的 比如:abc.png
		 */
		byte[] headerInfo = sb.toString().getBytes("UTF-8");
		// 封装结束数据
		String endInfo = "\r\n--" + BOUNDARY + "--\r\n";
		// The closing marker is CRLF, two dashes, the boundary, two more dashes and CRLF, that is
		// the boundary length plus 8 bytes. Content-Length below adds header bytes, file bytes and
		// this marker; a 300-byte header with a 10,000-byte file gives 10,300 plus the marker.
		byte[] endInfoBytes = endInfo.getBytes("UTF-8");
		// Prints the text part of the body, the file bytes excluded, to standard output.
		System.out.println(sb.toString());
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The request is multipart/form-data with the boundary declared in the Content-Type
		// header.
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		/**
		 * 设置Content-Length的长度
		 */
		conn.setRequestProperty("Content-Length", String.valueOf(headerInfo.length + uploadFile.length() + endInfoBytes.length));
		// 默认情况下是false,当向远程服务器传送数据/写数据时，需要设置为true
		conn.setDoOutput(true);
		// getOutputStream performs network I/O, so this method blocks and must run off the main
		// thread; the Toasts at the end then need a thread with a Looper.
		OutputStream out = conn.getOutputStream();
		InputStream in = new FileInputStream(uploadFile);
		// The body is written in a fixed order: header bytes, then the file in 1024-byte chunks,
		// then the closing marker. The total must equal the Content-Length set above.
		out.write(headerInfo);
		// 设置每次从文件InputStream中读取的字节数
		byte[] buf = new byte[1024];
		int len;
		int curLen = 0;
		/**
		 * 每次从文件中读取字节数到out里，再由out输出
		 * 
		 */
		while ((len = in.read(buf)) != -1) {
			// Only the bytes actually read are written, so a final short chunk of, say, 200 bytes
			// writes 200 and not 1024.
			out.write(buf, 0, len);
			curLen += len;
		}
		// The closing marker ends the multipart body and must come after the last file byte.
		out.write(endInfoBytes);
		// Both streams are closed before getResponseCode; an IOException earlier in the method
		// skips these closes.
		in.close();
		out.close();
		String result = "";
		// 获取返回状态码，如果是200，表示上传成功
		int code = conn.getResponseCode();
		// Only HTTP 200 is read as success; any other status leaves result empty.
		if (code == 200) {
			System.out.println("上传成功");
			InputStream input = conn.getInputStream();
			StringBuffer resultBuffer = new StringBuffer();
			int ch;
			// The body is read one byte at a time, and each byte becomes one char.
			while ((ch = input.read()) != -1) {
				resultBuffer.append((char) ch);
			}
			result = resultBuffer.toString();
			input.close();
			// On success the raw reply is shown in a long Toast, then shown again with a prefix
			// after disconnecting.
			Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
		}
		conn.disconnect();
		Toast.makeText(mContext, "上传后返回的结果：" + result, 100).show();
	}


	/**
	 * Installs the same two input extensions, the image picker and the camera provider, for
	 * private, discussion, group and customer-service conversations. It must run after the chat
	 * client has connected, which is why both connect callbacks call it.
	 */
	public void setOtherListener() {
		InputProvider.ExtendProvider[] provider1 = { new ImageInputProvider(RongContext.getInstance()), // 图片
				new NewCameraInputProviders(RongContext.getInstance()),				// 系统相机

		};

		InputProvider.ExtendProvider[] provider2 = { new ImageInputProvider(RongContext.getInstance()), // 图片
				new NewCameraInputProviders(RongContext.getInstance()),// 系统相机

		};
		// provider1 serves only private chats; the other three types share provider2, which holds
		// the same two providers.
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider1);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider2);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider2);
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider2);
	}

	/**
	 * 加载所有的活动
	 * 
	 * @param mContext
	 * @param type
	 * @param time
	 * @param handler
	 */
	public void obtainActList(final Context mContext, String type, String time, final Handler handler) {
		// Newer activity listing, filtered by type and time instead of paged.
		LogUtil.d(TAG, "Activity list =======start");
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			// This request goes to the v1 listing, and it is queued without start() since the
			// queue already runs.
			String URL = "http://api.campus.example:8080/offering/app/v1/listActivities";
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", type);
			map.put("time", time);
			LogUtil.d(TAG, "Activity list request =======" + map.toString());
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							LogUtil.d(TAG, "Activity list =======" + jsonObject.toString());
							int code = jsonObject.optInt("code");
							if (code == 0) {
								JSONObject object = jsonObject.optJSONObject("data");
								JSONArray array = object.optJSONArray("activities");
								// An empty activities array sends LIST_ACTIVITIES_NULL, the same
								// code the older listActivities uses.
								if (array.length() <= 0) {
									Message msg = Message.obtain();
									msg.what = FunctionCode.LIST_ACTIVITIES_NULL;
									msg.obj = "null";
									handler.sendMessage(msg);
								} else {
									JSONObject obj;
									try {
										ArrayList<ActSummary> actSummaries = new ArrayList<>();
										for (int i = 0; i < array.length(); i++) {
											obj = array.optJSONObject(i);
											ActSummary actSummary = new ActSummary();
											// id is the only field read with getString. A missing
											// id throws, and since the message is built inside the
											// try, the whole list is dropped and nothing is sent.
											actSummary.id = obj.getString("id");
											actSummary.title = obj.optString("title");
											actSummary.startTime = obj.optString("startTime");
											actSummary.endTime = obj.optString("endTime");
											actSummary.type = obj.optString("type");
											actSummary.status = obj.optString("status");
											actSummary.url = obj.optString("url");
											actSummary.remark = obj.optString("remark");
											actSummary.joinMembers = obj.optString("joinMembers");
											// speaker is optional; without it actSummary.speaker
											// is left unassigned.
											JSONObject speaker = obj.optJSONObject("speaker");
											if (speaker != null) {
												ActCompere actCompere = new ActCompere();
												actCompere.name = speaker.optString("name");
												actCompere.url = speaker.optString("url");
												actCompere.company = speaker.optString("company");
												actCompere.post = speaker.optString("post");
												actCompere.tags = speaker.optString("tags");
												actSummary.speaker = actCompere;
											}
											// A missing or empty members array leaves
											// actSummary.members unassigned; each participant
											// keeps only its avatar url.
											JSONArray members = obj.optJSONArray("members");
											if (members != null && members.length() > 0) {
												ArrayList<ActParticipator> persons = new ArrayList<>();
												for (int j = 0; j < members.length(); j++) {
													JSONObject person = members.optJSONObject(j);
													ActParticipator actParticipator = new ActParticipator();
													actParticipator.url = person.optString("url");
													persons.add(actParticipator);
												}
												actSummary.members = persons;
											}

											actSummaries.add(actSummary);
										}
										// List_ACTIVITIES_CODE here carries ActSummary objects, so
										// the handler must expect this type when it uses
										// obtainActList.
										Message msg = Message.obtain();
										msg.what = FunctionCode.List_ACTIVITIES_CODE;
										msg.obj = actSummaries;
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport errors and non-zero codes both end without a handler
							// message.
							LogUtil.d(TAG, "listActivities :" + error.toString());
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * Loads one activity's details from the v1 endpoint and posts an ActDetail under ACT_DETAIL.
	 * It shows no dialog of its own. Any exception during parsing is swallowed, so the handler
	 * then receives nothing.
	 */
	public void getActDetail(final Context mContext, String id, String userId, final Handler handler) {
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前网络不可用,请重新连接网络")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			builder.create();
		} else {
			String URL = "http://api.campus.example:8080/offering/app/v1/getActivityInfo";
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			// userId lets the server fill isJoin for the current user.
			map.put("userId", userId);
			JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(URL,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							LogUtil.d(TAG, "getActivityInfo ==" + jsonObject);
							int code = jsonObject.optInt("code");
							if (code == 0) {
								try {
									// Everything from here to the message is inside a catch-all,
									// so a missing data object ends the callback silently.
									JSONObject object = jsonObject.optJSONObject("data");
									ActDetail actDetail = new ActDetail();
									actDetail.status = object.optString("status");
									actDetail.isJoin = object.optString("isJoin");
									actDetail.summary = object.optString("summary");
									actDetail.url = object.optString("url");
									actDetail.groupId = object.optString("groupId");
									actDetail.share_url = object.optString("share_url");
									actDetail.share_activity_image = object.optString("share_activity_image");
									actDetail.type = object.optString("type");
									actDetail.address = object.optString("address");
									actDetail.joinMembers = object.optString("joinMembers");
									// The speaker's id comes from the "speakerId" key, and a
									// remark is read as well, unlike the summary list.
									JSONObject speaker = object.optJSONObject("speaker");
									if (speaker != null) {
										ActCompere actCompere = new ActCompere();
										actCompere.id = speaker.optString("speakerId");
										actCompere.name = speaker.optString("name");
										actCompere.url = speaker.optString("url");
										actCompere.company = speaker.optString("company");
										actCompere.post = speaker.optString("post");
										actCompere.tags = speaker.optString("tags");
										actCompere.remark = speaker.optString("remark");
										actDetail.speaker = actCompere;
									}
									// Participants are read as in obtainActList, avatar url only;
									// no array or an empty one leaves actDetail.members
									// unassigned.
									JSONArray members = object.optJSONArray("members");
									if (members != null && members.length() > 0) {
										ArrayList<ActParticipator> persons = new ArrayList<>();
										for (int j = 0; j < members.length(); j++) {
											JSONObject person = members.optJSONObject(j);
											ActParticipator actParticipator = new ActParticipator();
											actParticipator.url = person.optString("url");
											persons.add(actParticipator);
										}
										actDetail.members = persons;
									}
									// ACT_DETAIL is sent once per successful parse; codes 1 and 2
									// are only logged.
									Message msg1 = Message.obtain();
									msg1.what = FunctionCode.ACT_DETAIL;
									msg1.obj = actDetail;
									handler.sendMessage(msg1);
								} catch (Exception e) {
								}
							} else if (code == 1) {
								LogUtil.d(TAG, "getActivityInfo :信息不完整");
							} else {
								LogUtil.d(TAG, "getActivityInfo :信息获取失败");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.d(TAG, "getActivityInfo :" + error.toString());
							// No dialog is created here, so this dismisses only a dialog an
							// earlier call on the same instance left in mDialog, and only when one
							// exists.
							if (mDialog != null) {
								mDialog.dismiss();
							}
						}
					}, map);
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
			mQueue.add(jsonObjectRequest);
		}
	}
}
