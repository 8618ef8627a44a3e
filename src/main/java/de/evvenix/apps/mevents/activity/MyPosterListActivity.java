/*
 * Shows the user's saved posters as a sorted, searchable list and opens a poster's abstract PDF
 * when a row is tapped. onCreate opens a PresentationSQL, wires three navigation buttons, and
 * loads the posters. It then wraps and sorts them, hands them to SearchUtility, and closes the
 * PresentationSQL. A tap looks up the abstract through a new AbstractSQL and passes the abstract's
 * PDF path to Utility.readAbstract. onStop closes whichever database helpers are held.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.SearchUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.view.SimpleListArrayAdapterResolver;
import de.evvenix.apps.mevents.viewmodel.SearchablePresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyPosterListActivity extends Activity {

	private Button btnMyAbstract;
	private Button btnMyPoster;
	private Button btnMyTalks;
	private PresentationSQL presentationSQL;
	private AbstractSQL abstractSQL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myposterlist);
		initDB();
		initUI();
		showPosterList();
	}

	@Override
	protected void onStop() {
		if (presentationSQL != null) {
			presentationSQL.close();
		}

		// abstractSQL stays null until the first row tap, hence the check.
		if (abstractSQL != null) {
			abstractSQL.close();
		}
		super.onStop();
	}

	/**
	 * Only the presentation helper is opened here; displayMyPosterDetail creates the abstract
	 * helper on each tap.
	 */
	private void initDB() {
		presentationSQL = new PresentationSQL(this);
	}

	protected void initUI() {
		
		btnMyAbstract = (Button) findViewById(R.id.btnMyAbstract);
		btnMyTalks = (Button) findViewById(R.id.btnMyTalks);
		btnMyPoster = (Button) findViewById(R.id.btnMyPoster);

		// The three buttons switch between the user's abstract, poster and talk lists through
		// ActivityUtility.
		btnMyAbstract.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.dispMyAbstractListView(MyPosterListActivity.this);
			}
		});

		btnMyPoster.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.dispMyPosterListView(MyPosterListActivity.this);
			}
		});

		btnMyTalks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.dispMyTalkListView(MyPosterListActivity.this);
			}
		});
	}

	private void showPosterList() {

		// The posters saved in the library, as Favorites counts them.
		List<Presentation> presentationList = presentationSQL.getPosterListInLibrary();

		ListView lvmyposter = (ListView) findViewById(R.id.lvmyposter);
		lvmyposter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// The row id that the adapter reports is used as the presentation ID when looking
				// up the abstract.
				displayMyPosterDetail(id);

			}
		});

		bindDataToListView(lvmyposter, presentationList);
		// The posters are already bound to the list by this point, so the helper is closed right
		// away.
		presentationSQL.close();
	}

	private void bindDataToListView(final ListView listView,
			List<Presentation> presentationList) {
		SearchUtility.buildSearchableListView(this,
				parsePosterSearching(presentationList), listView,
				(LinearLayout) findViewById(R.id.aToZListView),
				(TextView) findViewById(R.id.searchText),
				findViewById(R.id.searchPanel),
				(ImageButton) findViewById(R.id.searchHideButton),
				new SimpleListArrayAdapterResolver());

	}

	private List<SearchablePresentation> parsePosterSearching(
			List<Presentation> presentationList) {
		List<SearchablePresentation> searchablePresentationList = new ArrayList<SearchablePresentation>();
		// A null or empty poster list yields an empty list, which is still sorted and bound.
		if (presentationList != null && presentationList.size() > 0) {
			for (Presentation presentation : presentationList) {
				searchablePresentationList.add(new SearchablePresentation(
						presentation));
			}
		}

		// Sorts by the names after Utility.trim, ignoring case, so "Beta" and "alpha" come out as
		// alpha, then Beta.
		Collections.sort(searchablePresentationList, new Comparator() {

			@Override
			public int compare(Object object1, Object object2) {
				String name1 = ((SearchablePresentation) object1).getName();
				String name2 = ((SearchablePresentation) object2).getName();

				return Utility.trim(name1).compareToIgnoreCase(
						Utility.trim(name2));
			}
		});

		return searchablePresentationList;
	}

	/**
	 * Opens the tapped poster's abstract PDF; nothing happens when no abstract matches the
	 * presentation.
	 */
	protected void displayMyPosterDetail(long id) {
		// Only the returned directory path is used, as the base of the PDF path.
		String abstractDirectory = FileUtility.createAbstractDirectory(this);

		abstractSQL = new AbstractSQL(this);
		// The long row id is narrowed to int before the lookup.
		Abstract abstractObject = abstractSQL.getByPresentationID((int) id);
		if (abstractObject != null) {
			// The file the detail screens and the search save, for example ".../abstract_42.pdf".
			String abstractPath = abstractDirectory + "/abstract_"
					+ abstractObject.getId() + ".pdf";

			Utility.readAbstract(this, abstractPath);
		}
	}
}
