/*
 * Changes the signed-in user's password. On save it reads both fields, refuses empty input with a
 * toast, hashes both with Md5Utils and sends them through HttpLogic.restPwd. The reply arrives on
 * mHandler, which closes the screen only when a RESET_PWD_SUCCESS message carries the string
 * "success".
 */
package com.android.offering.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.bean.SingletonInner;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.Md5Utils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mCancel;
    private RelativeLayout mSave;
    private EditText mPwd;
    private EditText mConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd_layout);
        initView();
    }

    public void initView() {
        mCancel = (RelativeLayout) findViewById(R.id.setting_pwd_cancel);
        mSave = (RelativeLayout) findViewById(R.id.setting_pwd_save);
        mPwd = (EditText) findViewById(R.id.setting_pwd);
        mConfirmPwd = (EditText) findViewById(R.id.setting_pwd_confirm);

        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {

            switch (v.getId()) {
                case R.id.setting_pwd_cancel:
                    finish();
                    break;
                case R.id.setting_pwd_save:
                    String userId = SingletonInner.getInstance().getUserId();
                    // The setting_pwd field is sent as the old password and setting_pwd_confirm as
                    // the new one.
                    String oldPw = mPwd.getText().toString();
                    String newPw = mConfirmPwd.getText().toString();
                    // Either field empty shows a toast and sends nothing; no other check is made
                    // on the values.
                    if (TextUtils.isEmpty(oldPw) || TextUtils.isEmpty(newPw)) {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the MD5 hashes of both passwords are sent, never the typed text.
                        String oldPassword = Md5Utils.md5(oldPw);
                        String newPassword = Md5Utils.md5(newPw);
                        HttpLogic httpLogic = new HttpLogic();
                        httpLogic.restPwd(this, userId, oldPassword, newPassword, mHandler);
                    }
                    break;

            }
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FunctionCode.RESET_PWD_SUCCESS:
                    String obj = (String) msg.obj;
                    // TextUtils.equals accepts null, so a null payload leaves the screen open; any
                    // other string or message code is ignored with no feedback.
                    if(TextUtils.equals(obj, "success")) {
                        Toast.makeText(ChangePwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    };
}
