// Stand-in for the IM kit's conversation list: the conversations the client knows, by title; a tap
// opens one.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
	private Uri uri;
	private List<Conversation> conversations = new ArrayList<>();
	private ArrayAdapter<String> titles;

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		titles = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(titles);
		list.setOnItemClickListener((parent, view, position, id) -> {
			Conversation c = conversations.get(position);
			RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), titles.getItem(position));
		});
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			refresh();
		}
	}

	private void refresh() {
		RongIMClient client = RongIM.getInstance().getRongIMClient();
		conversations = client == null ? new ArrayList<Conversation>() : client.getConversationList();
		titles.clear();
		for (Conversation c : conversations) {
			titles.add(RongIM.getInstance().getConversationTitle(c));
		}
	}
}
