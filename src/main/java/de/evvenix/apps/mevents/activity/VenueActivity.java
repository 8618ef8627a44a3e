package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.ActivityUtility;

public class VenueActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.venuelayout); 
		LinearLayout venue = (LinearLayout) findViewById(R.id.venue_layout);
		LinearLayout registration = (LinearLayout) findViewById(R.id.registration_layout);
		LinearLayout cme = (LinearLayout) findViewById(R.id.cme_layout);

		venue.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				ActivityUtility.showVenueInfo(VenueActivity.this,"Venue.html");
			}
		});

		registration.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				ActivityUtility.showVenueInfo(VenueActivity.this,"Registration.html");
			}
		});
		
		cme.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				ActivityUtility.showVenueInfo(VenueActivity.this,"cme_point.html");
			}
		});
		findViewById(R.id.tvGoogleDirection).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.dispGoolgeDirectionView(VenueActivity.this, 1);
			}
		});
		
		super.onCreate(savedInstanceState);
	}

}
