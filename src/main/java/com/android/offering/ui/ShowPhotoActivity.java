/*
 * Shows one image full screen with no title bar and closes when the image is tapped.
 */
package com.android.offering.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.offering.R;
import com.android.offering.util.ImageLoaderUtil;

/**
 * 全屏查看头像，点击关闭。"photo_url"为完整的图片地址
 */
public class ShowPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_photo_show);

        ImageView mPhoto = (ImageView) findViewById(R.id.photo_show);
        // The photo_url extra is read as it is; nothing checks whether it was supplied before it
        // goes to ImageLoaderUtil.
        ImageLoaderUtil.displayImage(getIntent().getStringExtra("photo_url"), mPhoto);
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
