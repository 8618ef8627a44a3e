/*
 * Shows how many abstracts, talks and posters are saved, and opens the matching saved list when a
 * row is tapped. onCreate only binds the three rows. The counts are read in onResume, so they are
 * current each time the screen comes back from a list. Each count opens its own helpers and closes
 * them before returning.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.ActivityUtility;

/**
 * My library: how many abstracts, talks and posters are saved; each row opens its list.
 */
public class Favorites extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		// The three rows share this activity as listener, and onClick tells them apart by view id.
		findViewById(R.id.tR_abstracts).setOnClickListener(this);
		findViewById(R.id.tR_talks).setOnClickListener(this);
		findViewById(R.id.tR_ePoster).setOnClickListener(this);
	}

	/**
	 * Counted again on every return, as the lists can remove items.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final AbstractSQL abstractSQL = new AbstractSQL(this);
		final PresentationSQL presentationSQL = new PresentationSQL(this);
		// Each count is the size of the full list a helper loads. The finally closes both helpers
		// even when a read throws.
		try {
			((TextView) findViewById(R.id.tv_abstractscount)).setText(String.valueOf(abstractSQL.getListInLibary().size()));
			((TextView) findViewById(R.id.tv_talkscount)).setText(String.valueOf(presentationSQL.getTalkListInLibrary().size()));
			((TextView) findViewById(R.id.tv_postercount)).setText(String.valueOf(presentationSQL.getPosterListInLibrary().size()));
		} finally {
			CommonSQL.close(abstractSQL);
			CommonSQL.close(presentationSQL);
		}
	}

	@Override
	public void onClick(View view) {
		ActivityUtility.vibration(this);
		if (view.getId() == R.id.tR_abstracts) {
			ActivityUtility.dispMyAbstractListView(this);
		} else if (view.getId() == R.id.tR_talks) {
			ActivityUtility.dispMyTalkListView(this);
		} else {
			// Any view other than the first two is taken as the poster row; only three views are
			// registered in onCreate.
			ActivityUtility.dispMyPosterListView(this);
		}
	}
}
