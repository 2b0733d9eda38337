package com.android.offering.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.offering.R;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * Shows the conversation list layout with the IM conversation list in it, and does nothing else.
 */
public class ConversationListActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list);
		ConversationListFragment fragment = new ConversationListFragment();
		fragment.setUri(getIntent().getData());
		getSupportFragmentManager().beginTransaction().add(R.id.conversationList, fragment).commit();
	}
}
