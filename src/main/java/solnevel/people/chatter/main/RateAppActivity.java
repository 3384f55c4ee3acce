/*
 * Screen that shows the rate layout and gives its rating bar to a RateClickListener, which runs
 * when the rate button is tapped.
 */
package solnevel.people.chatter.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RatingBar;

import solnevel.people.chattter.R;

public class RateAppActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		findViewById(R.id.rate).setOnClickListener(new RateClickListener(this, ratingBar));
	}
}
