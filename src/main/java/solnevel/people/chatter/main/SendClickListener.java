/*
 * Forwards a send tap to Chat.sendMessage unless the input is blank after trimming; sendMessage
 * then reads the untrimmed text.
 */
package solnevel.people.chatter.main;

import android.view.View;

final class SendClickListener implements View.OnClickListener {

	private Chat chat;

	SendClickListener(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(View view) {
		String message = chat.messageInput.getText().toString().trim();

		// Do not process blank input
		if (!message.equals("")) {
			chat.sendMessage();
		}
	}
}
