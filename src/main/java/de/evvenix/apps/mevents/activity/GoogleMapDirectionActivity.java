/*
 * Shows one of two direction texts followed by a shared closing text, plus the venue address,
 * which starts a map search when tapped.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.evvenix.apps.mevents.easd2013.R;

/**
 * Directions to the venue: int extra "DIRECTION" 2 shows the second way, any other value the
 * first. The address opens in a map app.
 */
public class GoogleMapDirectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_direction);
		// A missing extra falls back to 1, which shows the first text. For example, 2 gives
		// direction_2, while 1, 3 or 0 give direction_1.
		final int direction = getIntent().getIntExtra("DIRECTION", 1) == 2 ? R.string.direction_2 : R.string.direction_1;
		((TextView) findViewById(R.id.tvDirection)).setText(getString(direction) + "\n" + getString(R.string.direction_1_2));
		final String address = getString(R.string.adress1) + ", " + getString(R.string.adress2);
		final TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress.setText(address);
		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 0,0 point with a q query asks the map app to search for the address.
				// Uri.encode escapes its comma and spaces.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
			}
		});
	}
}
