/*
 * Opens RateAppActivity from the home screen's rate row; MainActivity is not finished, so Back
 * returns to it.
 */
package solnevel.people.chatter.main;

import android.content.Intent;
import android.view.View;

final class RateAppClickListener implements View.OnClickListener {

	private MainActivity activity;
	
	RateAppClickListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {

		// Start  activity
		Intent intent = new Intent(activity, RateAppActivity.class);
		activity.startActivity(intent);        

    }

}
