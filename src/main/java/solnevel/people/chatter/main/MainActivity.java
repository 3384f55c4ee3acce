/*
 * Home screen with a carousel of bots, whose taps open a chat through BotSelectListener, and a
 * rate row that opens RateAppActivity. An offer-wall SDK and a banner ad are set up in separate
 * try blocks, so a failure in either is logged and the screen still works. onDestroy releases the
 * ad view.
 */
package solnevel.people.chatter.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import solnevel.people.chatter.controls.Carousel;
import solnevel.people.chattter.R;

public class MainActivity extends Activity {
	
	private AdView adView;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		Carousel carousel = (Carousel) findViewById(R.id.carousel);
		
		carousel.setCarouselListener(new BotSelectListener(this));
		
		// Taps on the rate row go to RateAppClickListener, which only starts RateAppActivity.
		findViewById(R.id.linearLayoutRate).setOnClickListener(new RateAppClickListener(this));
		
		// init belmetix
		try {
			com.belmetix.mobile.webview.sdk.c offerWall;
			offerWall = com.belmetix.mobile.webview.sdk.b.b(getApplication());
	
			if(offerWall.e()) {
				offerWall.g(); 
			} else {
				offerWall.f();
			}
		} catch (Exception e) {
			Log.d("menu", "cant load Belmetix");
			e.printStackTrace();
		}
		
		// init ads mob ad
		try {
			// create ads mob ad
			LinearLayout layout = (LinearLayout) findViewById(R.id.LinrLyt);
			// construct the AdView
			adView = new AdView(this, AdSize.a, "YOUR_ADMOB_PUBLISHER_ID");
			// create a generic request
			AdRequest request = new AdRequest();
			request.a();  
			// load the ad
			adView.loadAd(request);       
			layout.addView(adView); 
		} catch (Exception e) {
			Log.d("menu", "cant load ads mob");
			e.printStackTrace();
	}
		
	}
	
	
	@Override
	protected void onDestroy() {
		// adView stays null if creating the ad threw before it was assigned, so it is released
		// only when it exists.
		if (adView != null) {
			adView.a();
		}
		super.onDestroy();
	}
	
}
