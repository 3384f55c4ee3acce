package solnevel.people.chatter.main;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import solnevel.people.chattter.R;

final class UiHandler extends Handler{

	private Chat chat;
	
	UiHandler(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Process incoming messages from the child thread here 
		Log.i("ThreadMessaging", "Got an incoming message from the child thread - " + msg.obj);
		String botReply = (String) msg.obj;  // The bot's reply
		if (botReply == null) {
			// There was a server error. Notify the user
			chat.addMessage(chat.getString(R.string.serverError), Color.LTGRAY, Color.RED);
		} else {
			chat.addMessage(botReply, Color.GRAY, Color.WHITE);  // Add the reply to the UI			
		}		
	}
	
}
