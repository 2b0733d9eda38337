// Stand-in for the IM library's client: keeps this process's conversations, joined groups and
// notification settings (there is no server); every callback answers on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
	/** Known conversations by "type/targetId": the joined groups and the chats that were started. */
	private final Map<String, Conversation> conversations = new LinkedHashMap<>();
	private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onTokenIncorrect();

		void onError(ErrorCode errorCode);
	}

	public interface OperationCallback {
		void onSuccess();

		void onError(ErrorCode errorCode);
	}

	public interface ResultCallback<T> {
		void onSuccess(T result);

		void onError(ErrorCode errorCode);
	}

	/** No operation of the stand-in fails, so there are no codes. */
	public enum ErrorCode {
	}

	public interface ConnectionStatusListener {
		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.getName() + "/" + targetId;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public List<Conversation> getConversationList() {
		return new ArrayList<>(conversations.values());
	}

	public void addConversation(Conversation.ConversationType type, String targetId, String title) {
		conversations.put(key(type, targetId), new Conversation(type, targetId, title));
	}

	public void joinGroup(String groupId, String groupName, final OperationCallback callback) {
		addConversation(Conversation.ConversationType.GROUP, groupId, groupName);
		post(() -> callback.onSuccess());
	}

	public void quitGroup(String groupId, final OperationCallback callback) {
		conversations.remove(key(Conversation.ConversationType.GROUP, groupId));
		post(() -> callback.onSuccess());
	}

	/** The given groups become the joined groups. */
	public void syncGroup(List<Group> groups, final OperationCallback callback) {
		conversations.values().removeIf(c -> c.getConversationType() == Conversation.ConversationType.GROUP);
		for (Group g : groups) {
			addConversation(Conversation.ConversationType.GROUP, g.getId(), g.getName());
		}
		post(() -> callback.onSuccess());
	}

	public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
			final Conversation.ConversationNotificationStatus status,
			final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		notificationStatus.put(key(type, targetId), status);
		post(() -> callback.onSuccess(status));
	}
}
