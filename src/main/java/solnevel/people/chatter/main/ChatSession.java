package solnevel.people.chatter.main;

import java.util.UUID;

/**
 * The bot server's customer id of the chat: a new one for each chat, sent with every message.
 */
final class ChatSession {

	private static String customerId;

	ChatSession(Chat chat) {
		customerId = UUID.randomUUID().toString();
	}

	static String getCustomerId() {
		return customerId;
	}
}
