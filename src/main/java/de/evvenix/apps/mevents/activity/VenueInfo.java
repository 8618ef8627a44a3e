package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import de.evvenix.apps.mevents.easd2013.R;

public class VenueInfo extends Activity {
	WebView venueWebView;
	TextView tv_title;
	String htmlFileName;
	String exhibitorName;
	String htmlExhibitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.webview);
		venueWebView = (WebView) findViewById(R.id.webview);
		tv_title = (TextView) findViewById(R.id.tvFloor_Number);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			htmlFileName = extra.getString("venue");
            if(htmlFileName != ""){
            	if(htmlFileName.contains("Venue.html")){
            		tv_title.setText("Venue"); 
            	} else if(htmlFileName.contains("Registration.html")){
            		tv_title.setText("Registration"); 
            	}else if(htmlFileName.contains("cme_point.html")){
            		tv_title.setText("CME Point"); 
            	}
				
				venueWebView.loadUrl(htmlFileName);
			}
		}
		super.onCreate(savedInstanceState);
		 
	}		 

}
