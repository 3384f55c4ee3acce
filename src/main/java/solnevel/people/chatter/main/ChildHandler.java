/*
 * Runs on the worker thread's message loop, which keeps the network call off the UI thread. Each
 * message's text goes to the remote bot service with the chat's bot id and the session customer
 * id. The text of the reply's first "that" element is then posted to Chat's UI handler, which
 * shows a null reply as a server error.
 */
package solnevel.people.chatter.main;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class ChildHandler extends Handler{
	private ChildThread chatThread;

	ChildHandler(ChildThread chatThread) {
		this.chatThread = chatThread;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Process incoming messages here
		Log.i("ChildThread", "Got an incoming message from the main thread - " + msg.obj);
		String input = (String) msg.obj;
		
		if (input != null) {
			// Send message if it has content
			URL pandoraQuery;
			String botReply = null;
			long sleep = 0;
			
			try {
				// Query bot
				Log.d("debug", "encode url " + URLEncoder.encode(input) + " cusid: " + ChatSession.getCustomerId() );
				pandoraQuery = new URL(
					    "http://www.pandorabots.com/pandora/talk-xml?botid="	+ chatThread.chat.botId
					            + "&custid=" + ChatSession.getCustomerId()
					            + "&input=" + URLEncoder.encode(input));
				Log.d("debug", "query url " + pandoraQuery.getQuery());
				InputStream stream = pandoraQuery.openStream();
				// parseXml returns null when parsing fails, so the dereference below throws and
				// the catch block posts a null reply.
				Document response = Chat.parseXml(stream);
				stream.close();
				response.getDocumentElement().normalize();					
				botReply = ((Element) response.getElementsByTagName("that")
						.item(0)).getChildNodes().item(0).getNodeValue();
				if (botReply != null) {
					// The delay is 60 ms per character: a 10-character reply gives 600 ms, slept
					// once by SystemClock and again by Thread.sleep, so 1200 ms in all.
					sleep = botReply.length() * 60;
					if (sleep > 0) {
						SystemClock.sleep(sleep);
					}
					ChildThread.sleep(sleep);
				}
				
				// send the message to the main thread
				Message replyMessage = chatThread.chat.uiHandler.obtainMessage();
				replyMessage.obj = botReply;
				chatThread.chat.uiHandler.sendMessage(replyMessage);
				Log.i("ChildThread", "Send a message to the main thread - " + replyMessage.obj);

			} catch (Exception e) {
				e.printStackTrace();
				
				// send the reply read so far (null if none) to the main thread
				Message replyMessage = chatThread.chat.uiHandler.obtainMessage();
				replyMessage.obj = botReply;
				chatThread.chat.uiHandler.sendMessage(replyMessage);
			}
			

		} 					
		
	}
}
