/*
 * Launches the app's main activity under Robolectric, as the Android launcher would, with
 * BotServer running locally and the HTTP proxy properties pointing at it. It then prints the app
 * label, the activity class and the view tree. It runs as a JUnit test but asserts nothing.
 */
package solnevel.people.chatter.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import botserver.BotServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: does the Android launcher's part under Robolectric, with the bot server
 * stand-in running and the proxy setting pointing at it, and prints what the screen shows.
 * Run by the README's start command: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// Port 0 lets BotServer take a free port, which getPort reports.
		BotServer bots = BotServer.start(0);
		// The proxy properties send the app's HTTP requests to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(bots.getPort()));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher activity is found through the launch intent rather than a fixed class, so
		// it follows the manifest.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through creation to a resumed, visible state before the view
		// tree is printed.
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println(context.getPackageManager().getApplicationLabel(context.getApplicationInfo())
				+ ": " + main.getName() + " (bot server stand-in on 127.0.0.1:" + bots.getPort() + ")");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		bots.stop();
	}

	/**
	 * Prints one line per view, indented two spaces per level, with the class, the id name, the
	 * text of text views and, for bitmap pictures, the colour of the top-left pixel.
	 */
	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			int colour = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(0, 0);
			// The mask drops the alpha byte, so a pixel of 0xFF336699 prints as #336699.
			line.append(String.format(" picture #%06X", colour & 0xFFFFFF));
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
