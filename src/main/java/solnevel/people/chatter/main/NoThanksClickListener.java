/*
 * Handles the negative button of the rating dialog: it closes the dialog and finishes the rating
 * activity, reached through the RateClickListener that built it.
 */
package solnevel.people.chatter.main;

import android.content.DialogInterface;

final class NoThanksClickListener implements DialogInterface.OnClickListener {

	private RateClickListener rateListener;
	
	NoThanksClickListener(RateClickListener rateListener) {	
		this.rateListener = rateListener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		rateListener.activity.finish();
    }
}
