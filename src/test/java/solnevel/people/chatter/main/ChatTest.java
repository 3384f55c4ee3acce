/*
 * Tests the Chat activity end to end against a BotServer on a free local port, reached through the
 * HTTP proxy properties. Chat reads the bot's name, id and picture number from its intent and
 * sends messages through childHandler. The tests idle the main looper while they poll, so work
 * posted there runs and shows the replies. The tests also cover blank input, no network, an answer
 * without a reply, and XML that names an external DTD.
 */
package solnevel.people.chatter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import botserver.BotServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import org.w3c.dom.Document;

import solnevel.people.chattter.R;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private BotServer bots;

	@Before
	public void startBotServer() throws Exception {
		bots = BotServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(bots.getPort()));
	}

	@After
	public void stopBotServer() {
		// Clearing the proxy after each test keeps the settings out of other tests in the same
		// JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		bots.stop();
	}

	private static ActivityController<Chat> openChat(String botId, int picNumber) {
		Intent intent = new Intent().putExtra("botName", "Zoe").putExtra("botId", botId).putExtra("picNumber", picNumber);
		ActivityController<Chat> controller = Robolectric.buildActivity(Chat.class, intent).setup();
		// childHandler is not yet set when setup returns, so the test waits for it before anything
		// is sent.
		waitFor(() -> controller.get().childHandler != null);
		return controller;
	}

	private static void waitFor(BooleanSupplier condition) {
		// Polls for up to 15 seconds and runs the queued main-looper work on each turn, so results
		// posted from other threads get shown.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void send(Chat chat, String text) {
		chat.messageInput.setText(text);
		chat.findViewById(R.id.send).performClick();
	}

	private static void assertMessage(LinearLayout messages, int index, String text, int background, int textColor) {
		TextView message = (TextView) messages.getChildAt(index);
		assertEquals(text, message.getText().toString());
		// Backgrounds are checked as plain ColorDrawable colours.
		assertEquals(background, ((ColorDrawable) message.getBackground()).getColor());
		assertEquals(textColor, message.getCurrentTextColor());
	}

	@Test
	public void messagesAndBotRepliesAreShownInOneSession() throws Exception {
		ActivityController<Chat> controller = openChat("f0a3", 2);
		Chat chat = controller.get();
		ImageView picture = (ImageView) chat.findViewById(R.id.imageViewBotPic);
		// Picture number 2 selects item 2 of the entries array, and the test compares the top-left
		// pixels of the two bitmaps.
		BitmapDrawable expected = (BitmapDrawable) chat.getResources().obtainTypedArray(R.array.entries).getDrawable(2);
		assertEquals(expected.getBitmap().getPixel(0, 0), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));

		LinearLayout messages = (LinearLayout) chat.findViewById(R.id.chat);
		send(chat, "hi");
		// The input field is cleared at once when the message is sent.
		assertEquals("", chat.messageInput.getText().toString());
		waitFor(() -> messages.getChildCount() == 2);
		send(chat, "yo");
		waitFor(() -> messages.getChildCount() == 4);
		// The user's messages are blue on white, and the bot's replies are white on gray.
		assertMessage(messages, 0, "hi", Color.WHITE, Color.BLUE);
		// The count in each reply rises from 1 to 2, which shows that both messages reached the
		// server in one session.
		assertMessage(messages, 1, "You said hi (1)", Color.GRAY, Color.WHITE);
		assertMessage(messages, 2, "yo", Color.WHITE, Color.BLUE);
		assertMessage(messages, 3, "You said yo (2)", Color.GRAY, Color.WHITE);

		Thread child = chat.childHandler.getLooper().getThread();
		// Destroying the activity must end the child thread within 5 seconds.
		controller.pause().stop().destroy();
		child.join(5000);
		assertFalse(child.isAlive());
	}

	@Test
	public void blankInputAndNoNetworkSendNothing() {
		Chat chat = openChat("f0a3", 0).get();
		LinearLayout messages = (LinearLayout) chat.findViewById(R.id.chat);
		// Input made only of spaces adds no message.
		send(chat, "   ");
		assertEquals(0, messages.getChildCount());

		// A null active network means there is no connection. Sending then shows the noInternetMsg
		// dialog, which closes on its positive button, and adds no message.
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(chat, "hello");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chat.getString(R.string.noInternetMsg), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, messages.getChildCount());
	}

	@Test
	public void serverAnswerWithoutReplyShowsServerError() {
		// With an empty bot id the server answers without a reply, so the reply slot shows the
		// serverError text in red on light gray.
		Chat chat = openChat("", 0).get();
		LinearLayout messages = (LinearLayout) chat.findViewById(R.id.chat);
		send(chat, "hello");
		waitFor(() -> messages.getChildCount() == 2);
		assertMessage(messages, 1, chat.getString(R.string.serverError), Color.LTGRAY, Color.RED);
	}

	@Test
	public void replyNamingAnExternalDtdIsReadWithoutIt() {
		// The DTD path does not exist, and parsing must still succeed without reading it.
		String xml = "<!DOCTYPE result SYSTEM \"file:///nonexistent/result.dtd\"><result><that>Hi</that></result>";
		Document reply = Chat.parseXml(new ByteArrayInputStream(xml.getBytes()));
		assertEquals("Hi", reply.getElementsByTagName("that").item(0).getTextContent());
	}
}
