package solnevel.people.chatter.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import solnevel.people.chattter.R;

public class Chat extends Activity {
	String botId;
	private String botName;
	EditText messageInput;
	private int picNumber;
	private ChatSession chatSession;
	ScrollView chatScroll;
	
	Handler uiHandler, childHandler;
	
	private AdView adView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chat);
		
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
			e.printStackTrace();
		}
		
		uiHandler = new UiHandler(this);
		ChildThread childThread = new ChildThread(this);
		childThread.start(); // Start the child thread
		
		// Initialize chat session
		chatSession = new ChatSession(this);
		
		messageInput = (EditText) findViewById(R.id.userText);
		Button sendButton = (Button) findViewById(R.id.send);
		chatScroll = (ScrollView) findViewById(R.id.svChat);		
		
		sendButton.setOnClickListener(new SendClickListener(this));

		// Get bot ID and bot name from bundle
		Bundle extras = getIntent().getExtras();
		botName = extras.getString("botName");
		botId = extras.getString("botId");
		picNumber = extras.getInt("picNumber");
		
		TypedArray images = getResources().obtainTypedArray(R.array.entries);		
		ImageView imageViewBotPic = (ImageView) findViewById(R.id.imageViewBotPic);
		imageViewBotPic.setImageDrawable(images.getDrawable(picNumber));
		images.recycle();
	}
	
	
	
	@Override
	/** Do cleaning when destroying the activity */
	protected void onDestroy() {
		Log.i("ThreadMessaging", "Stop looping the child thread's message queue");
		childHandler.getLooper().quit();  // Stop looping the child thread's message queue
		if (adView != null) {
			adView.a();
		}
		super.onDestroy();
	}
	
	/**
	 * If the network is available, add the message typed by the user 
	 * to the UI and send it to the bot; otherwise warn the user. 
	 */
	public final void sendMessage() {
		
		boolean networkOK = false;

	    try {
	        ConnectivityManager connectivity = (ConnectivityManager) this
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable()  && connectivity.getActiveNetworkInfo().isConnected()) {	        	
	        	networkOK = true;
	        } 
	        if (networkOK)
			{
				String outgoingText =  messageInput.getText().toString();
				
				// Add the message to UI
				addMessage(outgoingText, Color.WHITE, Color.BLUE);
				
				// Pass the message to the child thread
				Message msg = childHandler.obtainMessage();
				msg.obj = outgoingText;
				childHandler.sendMessage(msg);
				Log.i("ThreadMessaging", "Send a message to the child thread - " + msg.obj);
				messageInput.setText("");		
			} else {
					// Internet is not connected
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.noInternetMsg))
					       .setCancelable(false)
					       .setPositiveButton(getString(R.string.ok), new CancelClickListener(this));					
					
					builder.show();				
			}   	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	}
	
	/**
	 * Add message and its color to the chat screen. 
	 * @param message the message to add to the UI
	 * @param background the background color
	 * @param textColor the text color
	 */
	public final void addMessage(String message, int background, int textColor) {
		LinearLayout chatLayout = (LinearLayout) findViewById(R.id.chat);
		TextView text = new TextView(getApplicationContext());
		text.setText(message);
		text.setGravity(Gravity.LEFT);
		text.setBackgroundColor(background);
		text.setTextColor(textColor);
		chatLayout.addView(text);
		chatScroll.post(new ScrollToBottom(this));
	}
	
	 public static Document parseXml(InputStream inputStream) {
		Document document = null;
		try {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setValidating(false);			
			domFactory.setNamespaceAware(false);
			// keep entity references as nodes instead of their text
			domFactory.setExpandEntityReferences(false);
	
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			// external DTDs and entities named by the remote document are read as empty
			builder.setEntityResolver(new EmptyEntityResolver());
			document = builder.parse(inputStream);
	
		} catch (Exception ex) {
			Log.e("Error", "unable to load XML: " + ex);
		}
		return document;
	}
	
}
