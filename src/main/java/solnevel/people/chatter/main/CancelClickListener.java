/*
 * Closes the no-network alert that Chat.sendMessage shows by cancelling the dialog when its button
 * is pressed.
 */
package solnevel.people.chatter.main;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	private Chat chat;
	
	CancelClickListener(Chat chat) {	
		this.chat = chat;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
    }
}
