/*
 * Robolectric tests of the main screen: each test builds a fully started MainActivity, then either
 * inspects the carousel's bot pictures, the rate row and the ad slot, or taps a bot and checks the
 * Intent the activity tried to launch.
 */
package solnevel.people.chatter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solnevel.people.chatter.controls.Carousel;
import solnevel.people.chattter.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsCarouselRateRowAndAdSlot() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The carousel's first child is taken as the row holding the bot items; the cast fails if
		// the layout puts anything else first.
		ViewGroup items = (ViewGroup) ((Carousel) activity.findViewById(R.id.carousel)).getChildAt(0);
		assertEquals(3, items.getChildCount());
		int[] colours = new int[3];
		for (int i = 0; i < 3; i++) {
			BitmapDrawable picture = (BitmapDrawable) ((ImageView) items.getChildAt(i)).getDrawable();
			// Only the top-left pixel of each picture is sampled, so the check below proves three
			// different pictures only where they differ at that pixel.
			colours[i] = picture.getBitmap().getPixel(0, 0);
		}
		assertTrue(colours[0] != colours[1] && colours[1] != colours[2] && colours[0] != colours[2]);
		assertTrue(activity.findViewById(R.id.linearLayoutRate).hasOnClickListeners());
		ViewGroup adSlot = (ViewGroup) activity.findViewById(R.id.LinrLyt);
		assertTrue(adSlot.getChildAt(0) instanceof AdView);
	}

	@Test
	public void tappingABotStartsItsChat() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup items = (ViewGroup) ((Carousel) activity.findViewById(R.id.carousel)).getChildAt(0);
		// Index 1 is the second bot, and the assertions below expect picNumber 1, so the extra
		// must follow the tapped position.
		items.getChildAt(1).performClick();
		// Robolectric records started intents instead of running them, so the chat screen is never
		// created here.
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertNotNull(chat);
		assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
		assertEquals("Max", chat.getStringExtra("botName"));
		assertEquals("f0a2", chat.getStringExtra("botId"));
		assertEquals(1, chat.getIntExtra("picNumber", -1));
	}
}
