/*
 * Activity that runs only the base setup and sets no layout of its own.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.os.Bundle;

public class DisclaimerActivity extends Activity {

	@Override
	protected
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
