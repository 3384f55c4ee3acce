/*
 * Handles a dialog button by opening this app's page in the store through a view intent. It then
 * dismisses the dialog and finishes the activity held by the given RateClickListener, so the
 * rating screen closes once the store page is launched.
 */
package solnevel.people.chatter.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class GoClickListener implements DialogInterface.OnClickListener {

	private RateClickListener rateListener;

	GoClickListener(RateClickListener rateListener) {
		this.rateListener = rateListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Open this app's page in the store
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + rateListener.activity.getPackageName()));
		rateListener.activity.startActivity(intent);
		dialog.dismiss();
		rateListener.activity.finish();
	}
}
