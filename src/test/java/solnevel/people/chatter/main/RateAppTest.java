/*
 * Robolectric tests of the rating flow: the main screen's rate row opens RateAppActivity, and the
 * rate helper submits a star count so each test can check what follows. Four or five stars show an
 * AlertDialog whose buttons either open the store page or just close it. Three stars show a toast
 * instead, and every path finishes the activity.
 */
package solnevel.people.chatter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solnevel.people.chattter.R;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

	/**
	 * Sets the stars before tapping rate so the tap sees them, then drains the main looper so any
	 * dialog or toast the tap posts exists before the caller inspects it.
	 */
	private static RateAppActivity rate(float stars) {
		RateAppActivity activity = Robolectric.setupActivity(RateAppActivity.class);
		((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(stars);
		activity.findViewById(R.id.rate).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Idling after the click lets the dismissal and any activity start take effect before the
	 * assertions run.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rateRowOpensRateScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.linearLayoutRate).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RateAppActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void fiveStarsThenGoOpensStorePage() {
		RateAppActivity activity = rate(5);
		// Robolectric keeps the most recently shown dialog, and reading it after rate() makes it
		// the one the tap produced.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.thankYou), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.weWouldReally), shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The expected store URI is built from the app's own package name, so the test holds for
		// whatever application id the build uses.
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fourStarsThenNoThanksOnlyFinishes() {
		RateAppActivity activity = rate(4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Null means the negative button started no activity, unlike the positive path above.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threeStarsThanksWithToastAndFinishes() {
		RateAppActivity activity = rate(3);
		// Null here means no dialog was shown at all for three stars.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.thankYouForYourRating), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
