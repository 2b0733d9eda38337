/*
 * Shows a bundled HTML page from the app's assets in a WebView with JavaScript turned on, and
 * closes the screen when the back bar is tapped.
 */
package com.android.offering.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.offering.R;

public class UserProtocol extends BaseActivity {
	private RelativeLayout mBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userprotocol_layout);
		WebView mWebView = (WebView)this.findViewById(R.id.user_protocol);
		// 设置js可用
		mWebView.getSettings().setJavaScriptEnabled(true);

		 // loading with assets
		 mWebView.loadUrl("file:///android_asset/user_protocol.html"); 	
		 mBack = (RelativeLayout)this.findViewById(R.id.user_protocol_back);
		 mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the activity returns the user to whichever screen started it.
				finish();
				
			}
		});
	}
}
