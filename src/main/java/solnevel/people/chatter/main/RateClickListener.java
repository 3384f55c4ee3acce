/*
 * Acts on the rating chosen in RateAppActivity when its button is pressed: high ratings open a
 * dialog offering Go or No thanks, and lower ones show a thank-you toast and close the activity.
 */
package solnevel.people.chatter.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import solnevel.people.chattter.R;

final class RateClickListener implements View.OnClickListener {

	private final RatingBar ratingBar;
	/**
	 * Package-visible so that NoThanksClickListener can finish this activity.
	 */
	final RateAppActivity activity;
	
	RateClickListener(RateAppActivity rateAppActivity, RatingBar ratingBar) {	
		this.activity = rateAppActivity;
		this.ratingBar = ratingBar;
	}
	
    @Override
    public final void onClick(View v) {
  	  
    	// The threshold is inclusive: 4.0 and 4.5 open the dialog, while 3.5 takes the toast path.
    	if (ratingBar.getRating() >= 4) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(activity );
    		builder.setTitle(activity.getString(R.string.thankYou));
    		builder.setMessage(activity.getString(R.string.weWouldReally));
    		
    		builder.setPositiveButton(activity.getString(R.string.go), new GoClickListener(this));

    		builder.setNegativeButton(activity.getString(R.string.noThanks), new NoThanksClickListener(this));
    		
    		AlertDialog dialog = builder.create();
    		dialog.show();
    		
    	} else {
    		// thank you
            Toast.makeText(activity.getApplicationContext(),  activity.getString(R.string.thankYouForYourRating), Toast.LENGTH_SHORT).show();    		
    		activity.finish();
    	}
    }
}
