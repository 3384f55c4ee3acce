/*
 * Opens the chat screen for the bot tapped in the carousel, passing its name, id and carousel
 * position to Chat as intent extras.
 */
package solnevel.people.chatter.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import solnevel.people.chatter.controls.CarouselListener;
import solnevel.people.chattter.R;

final class BotSelectListener implements CarouselListener {
	
	private MainActivity activity;
	
	BotSelectListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(int position) {
		
		String[] bots = activity.getResources().getStringArray(R.array.bots);
		Log.d(activity.getPackageName(), "button click on " + bots[position]);

		// Start chat activity
		Intent intent = new Intent(activity, Chat.class);
		Bundle bundle = new Bundle();
		// Each bots entry is split at underscores: "Ann_x1" gives name "Ann" and id "x1", and an
		// entry with no underscore throws at index 1.
		bundle.putString("botName", bots[position].split("_")[0]);
		bundle.putString("botId", bots[position].split("_")[1]);
		bundle.putInt("picNumber", position);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
