/*
 * Shows the settings screen: a cancel button that closes it, a row that opens ChangePwdActivity,
 * and a feedback form. The form requires content, treats the contact field as optional, and sends
 * both through HttpLogic.suggest. The handler reacts only to SUGGEST_SUCCESS.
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

/**
 * 设置：修改密码、意见反馈
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent;
    private EditText mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initView();
    }

    public void initView() {
        mContent = (EditText) findViewById(R.id.suggest_content);
        // The contact field is never checked, so an empty string is sent when the user leaves it
        // blank.
        mContact = (EditText) findViewById(R.id.suggest_phone);

        findViewById(R.id.setting_cancel).setOnClickListener(this);
        findViewById(R.id.setting_changepwd_layout).setOnClickListener(this);
        findViewById(R.id.suggest_sumbit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_cancel:
                finish();
                break;
            case R.id.setting_changepwd_layout:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.suggest_sumbit:
                String content = mContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // A new HttpLogic is made on each submit, and mHandler is passed so the
                    // success message comes back here.
                    new HttpLogic().suggest(this, content, mContact.getText().toString(), mHandler);
                }
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FunctionCode.SUGGEST_SUCCESS:
                    Toast.makeText(SettingActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                    // Only the content is cleared after success; the contact stays filled for the
                    // next feedback.
                    mContent.setText("");
                    break;
            }
        }
    };
}
