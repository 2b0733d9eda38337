/*
 * Runs login, registration and password reset on one layout, switching between them only by view
 * visibility. Each click goes through onClick, which reads the fields for that form and rejects
 * empty input with a toast. Otherwise it hashes the password with Md5Utils.md5 and hands the
 * request to the one shared HttpLogic. Login, code requests and reset pass mHandler, which shows
 * toasts and, after a reset, carries the phone number back to the login form. initView must run
 * after setContentView, because it finds every view by id.
 */
package com.android.offering.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.offering.R;
import com.android.offering.constant.FunctionCode;
import com.android.offering.network.HttpLogic;
import com.android.offering.util.Md5Utils;

/**
 * 登录、注册、找回密码。登录或注册成功后的跳转由HttpLogic完成
 */
public class LoginRegActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login and register layouts are shown one at a time; the reset layout is toggled on its own,
     * on top of whichever of them is current.
     */
    private View mLoginLayout;
    private View mRegisterLayout;
    private View mResetLayout;
    private EditText mLoginPhone;
    private EditText mLoginPwd;
    private EditText mRegPhone;
    private EditText mRegCode;
    private EditText mRegPwd;
    private EditText mResetPhone;
    private EditText mResetCode;
    private EditText mResetPwd;
    /**
     * One HttpLogic instance serves every request sent from this screen.
     */
    private HttpLogic httpLogic = new HttpLogic();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_rg_layout);
        initView();
    }

    public void initView() {
        mLoginLayout = findViewById(R.id.login_layout);
        mRegisterLayout = findViewById(R.id.loginre_fragment);
        mResetLayout = findViewById(R.id.resetpwd_big_layout);
        mLoginPhone = (EditText) findViewById(R.id.login_username);
        mLoginPwd = (EditText) findViewById(R.id.login_userpwd);
        mRegPhone = (EditText) findViewById(R.id.register_phone);
        mRegCode = (EditText) findViewById(R.id.register_getcode);
        mRegPwd = (EditText) findViewById(R.id.register_pwd);
        mResetPhone = (EditText) findViewById(R.id.resetpwd_phone);
        mResetCode = (EditText) findViewById(R.id.resetpwd_getcode);
        mResetPwd = (EditText) findViewById(R.id.resetpwd_pwd);

        // Every clickable id goes to onClick. An id missing from the layout makes findViewById
        // return null, and the loop then throws.
        int[] ids = {R.id.login_choose_text, R.id.register_choose_text, R.id.login_btn, R.id.login_forgetpwd,
                R.id.register_getcode_text, R.id.register_btn, R.id.register_protocol,
                R.id.resetpwd_getcode_text, R.id.resetpwd_btn, R.id.resetpwd_back};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Only swaps the login and register layouts. The reset layout's visibility is left as it is.
     */
    private void showLogin(boolean login) {
        mLoginLayout.setVisibility(login ? View.VISIBLE : View.GONE);
        mRegisterLayout.setVisibility(login ? View.GONE : View.VISIBLE);
    }

    /**
     * Shared by the register and reset forms, which differ only in the phone field and the type
     * string. The type value goes to HttpLogic unchanged.
     */
    private void getCode(EditText phoneEt, String type) {
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            httpLogic.getCode(this, phone, type, mHandler);
        }
    }

    @Override
    public void onClick(View v) {
        String phone;
        String code;
        String pwd;
        switch (v.getId()) {
            case R.id.login_choose_text:
                showLogin(true);
                break;
            case R.id.register_choose_text:
                showLogin(false);
                break;
            case R.id.login_forgetpwd:
                mResetLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.resetpwd_back:
                mResetLayout.setVisibility(View.GONE);
                break;
            case R.id.register_protocol:
                startActivity(new Intent(this, UserProtocol.class));
                break;
            case R.id.login_btn:
                phone = mLoginPhone.getText().toString();
                pwd = mLoginPwd.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the MD5 hash of the password is sent, never the typed text.
                    httpLogic.Login(this, phone, Md5Utils.md5(pwd), mHandler);
                }
                break;
            case R.id.register_getcode_text:
                // Register asks for a code with type "0" and reset with type "1". The value is
                // passed through to HttpLogic unread.
                getCode(mRegPhone, "0");
                break;
            case R.id.resetpwd_getcode_text:
                getCode(mResetPhone, "1");
                break;
            case R.id.register_btn:
                phone = mRegPhone.getText().toString();
                code = mRegCode.getText().toString();
                pwd = mRegPwd.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请填写手机号、验证码和密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike login and reset, Register is given no handler, so mHandler receives
                    // nothing from it.
                    httpLogic.Register(this, phone, code, Md5Utils.md5(pwd));
                }
                break;
            case R.id.resetpwd_btn:
                phone = mResetPhone.getText().toString();
                code = mResetCode.getText().toString();
                pwd = mResetPwd.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请填写手机号、验证码和新密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The new password is hashed the same way as at login, so the reset value
                    // matches what a later login sends.
                    httpLogic.findPwd(this, phone, code, Md5Utils.md5(pwd), mHandler);
                }
                break;
        }
    }

    /**
     * Only GET_CODE and FIND_PWD_SUCCESS are handled here; any other message code is ignored
     * without a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FunctionCode.GET_CODE:
                    Toast.makeText(LoginRegActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    break;
                case FunctionCode.FIND_PWD_SUCCESS:
                    Toast.makeText(LoginRegActivity.this, "密码已重置，请重新登录", Toast.LENGTH_SHORT).show();
                    // Copies the reset phone number into the login form, then hides the reset
                    // layout and shows login, so the user can sign in without retyping.
                    mLoginPhone.setText(mResetPhone.getText());
                    mResetLayout.setVisibility(View.GONE);
                    showLogin(true);
                    break;
            }
        }
    };
}
