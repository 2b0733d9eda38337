package com.android.offering.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.offering.R;

/**
 * Shows the conversation list layout and does nothing else.
 */
public class ConversationListActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
	}
}
