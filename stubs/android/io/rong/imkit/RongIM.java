// Stand-in for the IM kit: user and group info caches and providers, the client made by connect
// (there is no server), and rong:// intents that open the app's conversation screen.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
	private static RongIM instance;

	private UserInfoProvider userInfoProvider;
	private GroupInfoProvider groupInfoProvider;
	private boolean cacheUserInfo, cacheGroupInfo;
	private final Map<String, UserInfo> users = new HashMap<>();
	private final Map<String, Group> groups = new HashMap<>();
	private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
	private RongIMClient client;

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public static void init(Context context) {
		RongContext.instance = new RongContext(context.getApplicationContext());
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** A non-empty token gives a new client (the token stands for the user id: no server maps it). */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (TextUtils.isEmpty(token)) {
				callback.onTokenIncorrect();
			} else {
				instance.client = new RongIMClient();
				callback.onSuccess(token);
			}
		});
	}

	/** Null until connect has succeeded. */
	public RongIMClient getRongIMClient() {
		return client;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		instance.userInfoProvider = provider;
		instance.cacheUserInfo = isCacheUserInfo;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		instance.groupInfoProvider = provider;
		instance.cacheGroupInfo = isCacheGroupInfo;
	}

	public void refreshUserInfoCache(UserInfo info) {
		users.put(info.getUserId(), info);
	}

	public void refreshGroupInfoCache(Group group) {
		groups.put(group.getId(), group);
	}

	/** Messages only come from a server, which the stand-in lacks, so the unread count is 0. */
	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		listener.onMessageIncreased(0);
	}

	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		extendProviders.put(type, providers);
	}

	public void startGroupChat(Context context, String targetId, String title) {
		startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
	}

	/** Remembers the conversation and opens rong://<package>/conversation/<type>?targetId=…&title=… */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		if (client != null) {
			client.addConversation(type, targetId, title);
		}
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** The cached or provided user/group name of a conversation, else the title it was started with. */
	public String getConversationTitle(Conversation conversation) {
		String id = conversation.getTargetId();
		if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
			Group g = groups.get(id);
			if (g == null && groupInfoProvider != null && (g = groupInfoProvider.getGroupInfo(id)) != null && cacheGroupInfo) {
				groups.put(id, g);
			}
			if (g != null) {
				return g.getName();
			}
		} else {
			UserInfo u = users.get(id);
			if (u == null && userInfoProvider != null && (u = userInfoProvider.getUserInfo(id)) != null && cacheUserInfo) {
				users.put(id, u);
			}
			if (u != null) {
				return u.getName();
			}
		}
		return conversation.getConversationTitle();
	}
}
