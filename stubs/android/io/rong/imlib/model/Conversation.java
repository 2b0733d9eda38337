// Stand-in for the IM library's conversation: its type, target id and the title it was started with.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
	private final ConversationType type;
	private final String targetId, title;

	public Conversation(ConversationType type, String targetId, String title) {
		this.type = type;
		this.targetId = targetId;
		this.title = title;
	}

	public ConversationType getConversationType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return title;
	}

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, SYSTEM, CUSTOMER_SERVICE, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

		/** The lower-case name used as the path segment of rong:// conversation URIs. */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB, NOTIFY
	}
}
