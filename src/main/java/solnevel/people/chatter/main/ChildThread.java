package solnevel.people.chatter.main;

import android.os.Looper;
import android.util.Log;

/**
 * This is a worker thread with a message loop.
 */
final class ChildThread extends Thread {

	final Chat chat;
	ChildThread(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void run() {
		setName("child");
		Looper.prepare();  // Set up a message loop for this thread
		chat.childHandler = new ChildHandler(this);		
		Log.i("ChildThread", "Child handler is bound to - " + chat.childHandler.getLooper().getThread().getName());
		Looper.loop();  // Loop and wait for incoming messages
	}
}
