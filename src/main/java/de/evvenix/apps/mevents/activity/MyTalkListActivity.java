/*
 * Loads the saved talks once in onCreate and hands them to SearchUtility, which builds a
 * searchable list with an A-to-Z index and a search panel. The three buttons switch between the
 * my-abstracts, my-talks and my-posters screens. The presentation database is used only during the
 * initial load, and each tap opens and closes its own AbstractSQL to find the abstract to show.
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

/**
 * Lists the talks saved in the library, sorted by name. A tap opens the matching abstract file.
 */
public class MyTalkListActivity extends Activity {

	private PresentationSQL presentationSQL;

	private Button btnMyAbstract;
	private Button btnMyTalks;
	private Button btnMyPoster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytalklist);

		initDB();
		initUI();
		showTalkList();
	}

	@Override
	protected void onStop() {
		// showTalkList has already closed this helper once after loading; it is closed again here
		// if it exists.
		if (presentationSQL != null)
			presentationSQL.close();
		super.onStop();

	}

	private void initDB() {
		presentationSQL = new PresentationSQL(this);
	}

	protected void initUI() {

		btnMyAbstract = (Button) findViewById(R.id.btnMyAbstract);
		btnMyTalks = (Button) findViewById(R.id.btnMyTalks);
		btnMyPoster = (Button) findViewById(R.id.btnMyPoster);

		btnMyAbstract.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.dispMyAbstractListView(MyTalkListActivity.this);
			}
		});

		btnMyPoster.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.dispMyPosterListView(MyTalkListActivity.this);
			}
		});

		btnMyTalks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtility.dispMyTalkListView(MyTalkListActivity.this);
			}
		});

	}

	private void showTalkList() {

		// The talks saved in the library, as Favorites counts them.
		List<Presentation> presentationList = presentationSQL
				.getTalkListInLibrary();
		ListView lvmytalk = (ListView) findViewById(R.id.lvmytalk);

		// The id comes from the adapter that SearchUtility installs and is used as a presentation
		// id for the abstract lookup.
		lvmytalk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				displayMyTalkDetail(id);
			}
		});

		bindDataToListView(lvmytalk, presentationList);

		// The helper is not needed after this load, so it is closed straight away.
		presentationSQL.close();
	}

	private void bindDataToListView(ListView listView,
			List<Presentation> talkItemList) {
		LinearLayout aToZListView = (LinearLayout) findViewById(R.id.aToZListView);
		TextView searchTextView = (TextView) findViewById(R.id.searchText);
		View searchPanel = findViewById(R.id.searchPanel);
		ImageButton searchHideButton = (ImageButton) findViewById(R.id.searchHideButton);
		SimpleListArrayAdapterResolver listViewAdapterResolver = new SimpleListArrayAdapterResolver();

		// SearchUtility wires the list, index bar, search text, search panel and hide button
		// together; the resolver supplies the list adapter it uses.
		SearchUtility.buildSearchableListView(this,
				parseTalkSearching(talkItemList), listView, aToZListView,
				searchTextView, searchPanel, searchHideButton,
				listViewAdapterResolver);

	}

	private List<SearchablePresentation> parseTalkSearching(
			List<Presentation> talkItemList) {
		List<SearchablePresentation> searchableTalkItemList = new ArrayList<SearchablePresentation>();
		// Null or empty input gives an empty list, and sorting that list does nothing.
		if (talkItemList != null && talkItemList.size() > 0) {
			for (Presentation TalkItem : talkItemList) {
				searchableTalkItemList.add(new SearchablePresentation(TalkItem));
			}
		}

		// Sorts by trimmed name ignoring case, so " beta" comes after "Alpha"; the order is set
		// here before SearchUtility builds the list.
		Collections.sort(searchableTalkItemList,
				new Comparator<SearchablePresentation>() {
					public int compare(SearchablePresentation item1,
							SearchablePresentation item2) {
						String name1 = item1.getName();
						String name2 = item2.getName();
						return Utility.trim(name1).compareToIgnoreCase(
								Utility.trim(name2));
					}
				});

		return searchableTalkItemList;
	}

	protected void displayMyTalkDetail(long presId) {
		String filePath = "";
		// Ensures the abstract directory exists and returns its path, to which the PDF file name
		// is appended.
		String absDir = FileUtility.createAbstractDirectory(this);
		// Retrieve the abstract details from the data base and get its details
		AbstractSQL absSQL = new AbstractSQL(this);
		Abstract abstraction = absSQL.getByPresentationID((int) presId);
		absSQL.close();
		// A talk with no stored abstract does nothing when tapped. For abstract id 42 the file is
		// the abstract directory plus /abstract_42.pdf.
		if (abstraction != null) {
			filePath = absDir + "/abstract_" + abstraction.getId() + ".pdf";
			Utility.readAbstract(MyTalkListActivity.this, filePath);
		}
	}
}
