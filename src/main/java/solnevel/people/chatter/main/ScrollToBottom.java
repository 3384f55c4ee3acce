/*
 * Scrolls the chat to its end; addMessage posts it to run after each message view is added.
 */
package solnevel.people.chatter.main;

import android.widget.ScrollView;

final class ScrollToBottom implements Runnable {

	private Chat chat;
	
	ScrollToBottom(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void run() {
		chat.chatScroll.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
