/*
 * Searches sessions, talks, speaker-linked items and abstracts for a typed keyword and shows one
 * of those four result groups at a time in a single ListView. search() queries the SQL helpers,
 * stores each result list and its size in fields, resets searchMode to 0 and calls showResult(),
 * which dispatches on searchMode to a list builder. The session, talk and people builders split
 * the results into day sections of an AlphabetArrayAdapter, while abstracts get a flat adapter
 * whose rows call displayAbstract() to store and open the abstract PDF. personCache holds chair
 * persons by session id for the session and talk rows and is cleared on every search; finish()
 * closes the session, person and abstract helpers.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PersonSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.AlphabetArrayAdapter;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;
import de.evvenix.apps.mevents.viewmodel.SearchableAbstract;
import de.evvenix.apps.mevents.viewmodel.SearchablePresentation;
import de.evvenix.apps.mevents.viewmodel.SearchableSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javolution.util.FastMap;

public class SearchActivity extends Activity {

	/**
	 * Database helpers created in onCreate and used by search() and the row click handlers.
	 */
	private SessionSQL sessionSQL;
	private PresentationSQL presentationSQL;
	private PersonSQL personSQL;
	private AbstractSQL abstractSQL;
	private ListView listView;
	private EditText editText;
	/**
	 * Result sizes from the last search with a nonempty keyword; they stay 0 until then and are
	 * shown on the category buttons.
	 */
	private int sessionCount;
	private int talksCount;
	private int peopleCount;
	private int abstractsCount;
	/**
	 * Result lists stay null until the first search with a nonempty keyword; switching tabs before
	 * that makes the builders throw on the null list, and the tab handlers swallow that exception.
	 */
	private List<SearchableAbstract> abstracts;
	private List<SearchableSession> sessions;
	private List<SearchablePresentation> presentations;
	/**
	 * Items matched by speaker; the people adapter and resolver accept both SearchableSession and
	 * SearchablePresentation entries here.
	 */
	private List<Object> personPresentableItems;

	/**
	 * Selected result group: 0 sessions, 1 talks, 2 people, 3 abstracts; showResult() dispatches
	 * on it.
	 */
	int searchMode;

	// cache of the chair person objects by session id
	private FastMap<Integer, Person> personCache = new FastMap<Integer, Person>();

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout must contain every view id looked up below, or the casts and listener calls
		// fail at startup.
		setContentView(R.layout.searchresult_layout);

		// Each helper is bound to this activity; closeSQL() releases the session, person and
		// abstract helpers in finish().
		sessionSQL = new SessionSQL(this);
		presentationSQL = new PresentationSQL(this);
		personSQL = new PersonSQL(this);
		abstractSQL = new AbstractSQL(this);

		final Button btn_Session = (Button) findViewById(R.id.btn_sessionsearch);
		final Button btn_Talks = (Button) findViewById(R.id.btn_talkssearch);
		final Button btn_People = (Button) findViewById(R.id.btn_peoplesearch);
		final Button btn_Abstract = (Button) findViewById(R.id.btn_abstractssearch);
		final TextView tvButtonIndicator = (TextView) findViewById(R.id.tVButtonIndicator);
		// Kept for hiding or showing the soft keyboard after an Enter-key search.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		listView = (ListView) findViewById(R.id.searchList);
		editText = (EditText) findViewById(R.id.eTSearch);

		// handle click events
		findViewById(R.id.btn_sessionsearch).setOnClickListener(
				new View.OnClickListener() {
					// showSessionResult() rebuilds the list only when the mode changes, but the
					// indicator text is set on every click.
					public void onClick(View v) {
						showSessionResult();
						tvButtonIndicator.setText("Sessions");
					}
				});

		findViewById(R.id.btn_talkssearch).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showTalkResult();
						tvButtonIndicator.setText("Talks");
					}
				});

		findViewById(R.id.btn_peoplesearch).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showPeopleResult();
						tvButtonIndicator.setText("People");
					}
				});

		findViewById(R.id.btn_abstractssearch).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showAbstractResult();
						tvButtonIndicator.setText("Abstracts");
					}
				});

		findViewById(R.id.btnSearch).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// search() always leaves searchMode at 0, so the indicator is reset to
						// "Sessions" to match what is shown.
						SearchActivity.this.search();

						tvButtonIndicator.setText("Sessions");

						// show the result counts on the buttons
						if (sessionCount >= 0)
							btn_Session.setText("Sessions" + "\n" + sessionCount);
						// Each button shows its label and count on two lines, e.g. 12 talks gives
						// "Talks\n12"; with a blank keyword search() changes nothing, so the
						// previous counts are shown again.
						if (talksCount >= 0)
						btn_Talks.setText("Talks" + "\n" + talksCount);
						if (peopleCount >= 0)
						btn_People.setText("People" + "\n" + peopleCount);
						if (abstractsCount >= 0)
						btn_Abstract.setText("Abstracts" + "\n" + abstractsCount);
					}
				});

		editText = (EditText) findViewById(R.id.eTSearch);

		// Enter or D-pad center runs the same search as the search button, so typing a keyword and
		// confirming skips the button.
		editText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Only key-down events are handled, so one press does not run the search a
					// second time on key-up.
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// Perform action on key press
						SearchActivity.this.search();

						tvButtonIndicator.setText("Sessions");
						// show the result counts on the buttons
						if (sessionCount >= 0)
							btn_Session.setText("Sessions" + "\n" + sessionCount);
						if (talksCount >= 0)
							btn_Talks.setText("Talks" + "\n" + talksCount);
						if (peopleCount >= 0)
							btn_People.setText("People" + "\n" + peopleCount);
						if (abstractsCount >= 0)
							btn_Abstract.setText("Abstracts" + "\n" + abstractsCount);
						// toggleSoftInput flips the keyboard's visibility rather than only hiding
						// it.
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						// Returning true consumes the key so the EditText does not insert a
						// newline.
						return true;
					default:
						break;
					}
				}
				// Unhandled keys return false so the EditText still receives normal typing.
				return false;
			}

		});
	}

	/**
	 * Runs all four queries for the keyword in the EditText, normalizes null results to empty
	 * lists, records the counts and shows the sessions group; the callers read the counts
	 * afterward to label the buttons.
	 */
	protected void search() {
		String searchKeyword = editText.getText().toString();

		// clear the cache of the person objects
		this.personCache.clear();

		try {
			// A null or empty keyword skips everything, so the lists, counts and displayed list
			// keep their previous values.
			if (!Utility.isNullOrEmpty(searchKeyword)) {

				// search in Sessions db and get at the end the count
				sessions = sessionSQL.getSearchItem(searchKeyword);
				// set to empty array list if the sessions are null
				if (sessions == null)
					sessions = new ArrayList<SearchableSession>();
				// Each count is taken right after its list is made non-null, so it is never
				// negative.
				sessionCount = sessions.size();

				// search in Presentations db
				presentations = presentationSQL.getSearchItem(searchKeyword);
				// set to empty array list if the presentation items are null
				if (presentations == null)
					presentations = new ArrayList<SearchablePresentation>();
				talksCount = presentations.size();

				// search the presentations by speaker
				personPresentableItems = presentationSQL
						.getListBySpeaker(searchKeyword);
				// set to empty array list if the items are null
				if (personPresentableItems == null)
					personPresentableItems = new ArrayList<Object>();
				peopleCount = personPresentableItems.size();

				// search in abstract db
				abstracts = abstractSQL.search(searchKeyword);
				// set to empty array list if the abstracts are null
				if (abstracts == null)
					abstracts = new ArrayList<SearchableAbstract>();
				abstractsCount = abstracts.size();

				// after the result is found, show it on the sessions tab the indicator names
				searchMode = 0;
				// Mode 0 is set first so showResult() builds the session list.
				showResult();
			}
		} catch (NullPointerException e) {
			// A NullPointerException stops the remaining queries, so fields filled before it are
			// updated and later ones keep their old values.
			e.printStackTrace();
		}
	}

	protected void showAbstractResult() {
		// The mode check avoids rebuilding the adapter when this tab is already shown; any
		// exception while building, such as a null list before the first search, is ignored.
		if (searchMode != 3) {
			searchMode = 3;
			try {
				showResult();
			} catch (Exception e) {
			}
		}
	}

	protected void showPeopleResult() {
		if (searchMode != 2) {
			searchMode = 2;
			try {
				showResult();
			} catch (Exception e) {
			}
		}
	}

	protected void showTalkResult() {
		if (searchMode != 1) {
			searchMode = 1;
			try {
				showResult();
			} catch (Exception e) {
			}
		}
	}

	protected void showSessionResult() {
		if (searchMode != 0) {
			searchMode = 0;
			try {
				showResult();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Values outside 0 to 3 leave the current adapter in place.
	 */
	protected void showResult() {
		switch (searchMode) {
		case 0:
			buildSearchableListView(sessions, listView,
					new ListViewDaySectionResolver());
			break;
		case 1:
			buildSearchablePresentaionListView(presentations, listView,
					new ListViewDayPresentationSectionResolver());
			break;
		case 2:
			buildSearchablePersonListView(personPresentableItems, listView,
					new ListViewDayPersonSectionResolver());
			break;
		case 3:
			buildSearchableAbstractListView(abstracts, listView);
			break;
		}
	}

	/**
	 * The adapter comes from abstractArrayAdapterResolver; its getItem reads the abstracts field,
	 * which is the same list passed here.
	 */
	private void buildSearchableAbstractListView(
			List<SearchableAbstract> abstractsItems, ListView listView) {
		
		listView.setAdapter(abstractArrayAdapterResolver.resolve(this,abstractsItems));
	}

	/**
	 * Copies the items into a fresh list before grouping them into day sections with the person
	 * resolver and SpeakerArrayAdapter.
	 */
	private void buildSearchablePersonListView(
			List<Object> presentableItems, ListView listView,
			ListViewDayPersonSectionResolver listViewDayPersonSectionResolver) {
		List<Object> searchItems = new ArrayList<Object>();
		List<Object> sectionItems = new ArrayList<Object>();

		searchItems.clear();
		searchItems.addAll(presentableItems);

		// The AlphabetArrayAdapter receives the section list from bindDataToPersonView before it
		// is attached to the ListView.
		AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(this);
		this.bindDataToPersonView(listView, searchItems, sectionItems,
				allItemsAdapter, listViewDayPersonSectionResolver);

		listView.setAdapter(allItemsAdapter);
	}

	private void buildSearchablePresentaionListView(
			List<SearchablePresentation> allItems, ListView listView,
			ListViewSectionResolver sectionResolver) {
		List<SearchablePresentation> searchItems = new ArrayList<SearchablePresentation>();
		List<SearchablePresentation> sectionItems = new ArrayList<SearchablePresentation>();

		searchItems.clear();
		searchItems.addAll(allItems);

		AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(this);
		this.bindDataToPresentationView(listView, searchItems, sectionItems,
				allItemsAdapter, sectionResolver);

		listView.setAdapter(allItemsAdapter);
	}

	/**
	 * Groups consecutive items with the same section value into one SpeakerArrayAdapter per
	 * section. For values A, A, B this gives two sections of 2 and 1 items, while A, B, A gives
	 * three, so the grouping depends on the query's sort order. With no items the loop is skipped
	 * and a single section with an empty label and an empty list is still added.
	 */
	private void bindDataToPersonView(ListView listView, List<Object> searchItems,
			List<Object> sectionItems, AlphabetArrayAdapter allItemsAdapter,
			ListViewSectionResolver sectionResolver) {
		List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
		sectionItems.clear();
		String tempSectionKey = "";
		String tempSectionDisplay = "";
		for (int i = 0; i < searchItems.size(); i++) {

			final String sessionSectionValue = sectionResolver
					.resolveSectionValue(searchItems.get(i));
			final String sessionSectionLabel = sectionResolver
					.resolveSectionLabel(searchItems.get(i));
			// init the key and display
			if (i == 0) {
				tempSectionKey = sessionSectionValue;
				tempSectionDisplay = sessionSectionLabel;
			}

			// if the key broke then
			if (!tempSectionKey.equalsIgnoreCase(sessionSectionValue)) {
				// inner list and add new pair to adapter
				sectionAdapterPairList.add(new Pair<String, Adapter>(
						tempSectionDisplay, new SpeakerArrayAdapter(this,
								R.layout.program_row, R.id.programNameTextView,
								sectionItems)));
				// A new list is started so the adapter just created keeps only the closed
				// section's items; the caller's list ends up backing the first section.
				sectionItems = new ArrayList<Object>();
				// add the current record to new list and set the key-value
				sectionItems.add(searchItems.get(i));
				tempSectionKey = sessionSectionValue;
				tempSectionDisplay = sessionSectionLabel;
			} else {
				// if the key matched then add the current record to section
				// list
				sectionItems.add(searchItems.get(i));
			}
		}

		// The last section is added after the loop, since a section is only closed when the next
		// item's key differs.
		sectionAdapterPairList.add(new Pair<String, Adapter>(
				tempSectionDisplay, new SpeakerArrayAdapter(this,
						R.layout.program_row, R.id.programNameTextView,
						sectionItems)));
		allItemsAdapter.setSections(sectionAdapterPairList);
	}

	/**
	 * Same control-break grouping as bindDataToPersonView, building a PresentationArrayAdapter for
	 * each run of talks that share a from-date.
	 */
	private void bindDataToPresentationView(ListView listView,
			List<SearchablePresentation> searchItems,
			List<SearchablePresentation> sectionItems,
			AlphabetArrayAdapter allItemsAdapter,
			ListViewSectionResolver sectionResolver) {
		List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
		sectionItems.clear();
		String tempSectionKey = "";
		String tempSectionDisplay = "";
		for (int i = 0; i < searchItems.size(); i++) {
			// convert the current record
			SearchablePresentation item = searchItems.get(i);

			final String sessionSectionValue = sectionResolver
					.resolveSectionValue(item);
			final String sessionSectionLabel = sectionResolver
					.resolveSectionLabel(item);
			// init the key and display
			if (i == 0) {
				tempSectionKey = sessionSectionValue;
				tempSectionDisplay = sessionSectionLabel;
			}

			// if the key broke then
			if (!tempSectionKey.equalsIgnoreCase(sessionSectionValue)) {
				// inner list and add new pair to adapter
				sectionAdapterPairList.add(new Pair<String, Adapter>(
						tempSectionDisplay, new PresentationArrayAdapter(this,
								R.layout.program_row, R.id.programNameTextView,
								sectionItems)));
				sectionItems = new ArrayList<SearchablePresentation>();
				// add the current record to new list and set the key-value
				sectionItems.add(item);
				tempSectionKey = sessionSectionValue;
				tempSectionDisplay = sessionSectionLabel;
			} else {
				// if the key matched then add the current record to section
				// list
				sectionItems.add(item);
			}
		}

		sectionAdapterPairList.add(new Pair<String, Adapter>(
				tempSectionDisplay, new PresentationArrayAdapter(this,
						R.layout.program_row, R.id.programNameTextView,
						sectionItems)));
		allItemsAdapter.setSections(sectionAdapterPairList);
	}

	/**
	 * Copies the sessions into a fresh list and groups them by day into ProgramArrayAdapter
	 * sections.
	 */
	private void buildSearchableListView(List<SearchableSession> allItems,
			ListView listView, ListViewSectionResolver sectionResolver) {
		List<SearchableSession> searchItems = new ArrayList<SearchableSession>();
		List<SearchableSession> sectionItems = new ArrayList<SearchableSession>();

		searchItems.clear();
		searchItems.addAll(allItems);

		AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(this);
		this.bindDataToView(listView, searchItems, sectionItems,
				allItemsAdapter, sectionResolver);

		listView.setAdapter(allItemsAdapter);
	}

	/**
	 * Same control-break grouping as bindDataToPersonView, using each session's day as the key and
	 * the formatted header date as the section label.
	 */
	private void bindDataToView(ListView listView,
			List<SearchableSession> searchItems,
			List<SearchableSession> sectionItems,
			AlphabetArrayAdapter allItemsAdapter,
			ListViewSectionResolver sectionResolver) {
		List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
		sectionItems.clear();
		String tempSectionKey = "";
		String tempSectionDisplay = "";
		for (int i = 0; i < searchItems.size(); i++) {

			SearchableSession item = searchItems.get(i);
			final String sessionSectionValue = sectionResolver
					.resolveSectionValue(item);
			final String sessionSectionLabel = sectionResolver
					.resolveSectionLabel(item);
			// init the key and display
			if (i == 0) {
				tempSectionKey = sessionSectionValue;
				tempSectionDisplay = sessionSectionLabel;
			}

			// if the key broke then
			if (!tempSectionKey.equalsIgnoreCase(sessionSectionValue)) {
				// inner list and add new pair to adapter
				sectionAdapterPairList.add(new Pair<String, Adapter>(
						tempSectionDisplay, new ProgramArrayAdapter(this,
								R.layout.program_row, R.id.programNameTextView,
								sectionItems)));
				sectionItems = new ArrayList<SearchableSession>();
				// add the current record to new list and set the key-value
				sectionItems.add(item);
				tempSectionKey = sessionSectionValue;
				tempSectionDisplay = sessionSectionLabel;
			} else {
				// if the key matched then add the current record to section
				// list
				sectionItems.add(item);
			}
		}

		sectionAdapterPairList.add(new Pair<String, Adapter>(
				tempSectionDisplay, new ProgramArrayAdapter(this,
						R.layout.program_row, R.id.programNameTextView,
						sectionItems)));
		allItemsAdapter.setSections(sectionAdapterPairList);
	}

	/**
	 * Supplies, for one list item, the key that decides section breaks and the label shown as the
	 * section heading.
	 */
	interface ListViewSectionResolver {

		String resolveSectionValue(Object object);

		String resolveSectionLabel(Object object);

	}

	/**
	 * Session rows: shows the name, the first chair of the session and a bookmark icon, and opens
	 * a child list or a detail view on click.
	 */
	class ProgramArrayAdapter extends ArrayAdapter<SearchableSession> {

		public ProgramArrayAdapter(Context context, int resource,
				int textViewResourceId, List<SearchableSession> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public long getItemId(int position) {

			SearchableSession item = getItem(position);
			// Uses the session id as the row id.
			return item.getID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The base adapter inflates program_row and fills programNameTextView; the name is set
			// again below with getName().
			View view = super.getView(position, convertView, parent);

			TextView sessionNameTextView = (TextView) view
					.findViewById(R.id.programNameTextView);
			ImageView isPersonalProgramIcon = (ImageView) view
					.findViewById(R.id.isPersonalProgramIcon);
			View programRow = view
					.findViewById(R.id.program_text_row);
			final TextView programChairTextView = (TextView)view.findViewById(R.id.tvProgramChair);

			final SearchableSession item = getItem(position);
			programRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					int id = (int) item.getID();
					// Child sessions are counted at click time: a session with children opens the
					// program list, one without opens the detail view.
					int childCount = sessionSQL.getChildCount(id);
					if (childCount > 0) {
						ActivityUtility.dispProgramListView(SearchActivity.this, id);
					}
					else {
						ActivityUtility.dispProgramDetailView(SearchActivity.this, id);
					}
				}
			});

			sessionNameTextView.setText(item.getName());

			// search for the person objects based on the session id
			Person p = personCache.get((int)item.getID());
			if (p == null) {
				try {
					// get the person list data
					List<Person> personList = personSQL.getListChairsOfSession((int)item.getID());
					if (!Utility.isNullOrEmpty(personList)) {
						p = personList.get(0);
						personCache.put((int)item.getID(), p);
					}
				} catch (Exception e) {
				}
			}

			if (p != null && !Utility.isNullOrEmpty(p.getText())) {
				programChairTextView.setText("Chair: " + p.getText());
			} else {
				programChairTextView.setText("");
			}

			// The bookmark is filled only for a logged-in user when the session is a favorite or
			// auto-marked; otherwise it is gray.
			if (ApplicationContext.getInstance().isUserLoggedIn())
				isPersonalProgramIcon
						.setImageResource(item.isFavorite() || item.isAutoMark() ? R.drawable.bookmark
								: R.drawable.bookmark_gray);
			else
				isPersonalProgramIcon.setImageResource(R.drawable.bookmark_gray);

			return view;
		}

	}

	/**
	 * Talk rows: shows the name and the chair of the talk's session, and opens the talk detail on
	 * click.
	 */
	class PresentationArrayAdapter extends ArrayAdapter<SearchablePresentation> {

		public PresentationArrayAdapter(Context context, int resource,
				int textViewResourceId, List<SearchablePresentation> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public long getItemId(int position) {

			SearchablePresentation item = getItem(position);
			return item.getID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);

			TextView sessionNameTextView = (TextView) view
					.findViewById(R.id.programNameTextView);
			View programRow = view
					.findViewById(R.id.program_text_row);
			final TextView programChairTextView = (TextView)view.findViewById(R.id.tvProgramChair);

			final SearchablePresentation item = getItem(position);
			programRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					int id = (int)item.getID();
					
					ActivityUtility.dispTalkDetailView(SearchActivity.this, id);
				}
			});

			sessionNameTextView.setText(item.getName());

			// search for the person objects based on the talk's session id
			Person p = personCache.get(item.getSessionID());
			if (p == null) {
				try {
					// get the person list data
					List<Person> personList = personSQL.getListChairsOfSession(item.getSessionID());
					if (!Utility.isNullOrEmpty(personList)) {
						p = personList.get(0);
						personCache.put(item.getSessionID(), p);
					}
				} catch (Exception e) {
				}
			}

			if (p != null && !Utility.isNullOrEmpty(p.getText())) {
				programChairTextView.setText("Chair: " + p.getText());
			} else {
				programChairTextView.setText("");
			}

			return view;
		}

	}
	
	/**
	 * Rows of the people result, which may hold sessions or talks; each row's name and click
	 * target depend on the item's runtime type.
	 */
	class SpeakerArrayAdapter extends ArrayAdapter<Object> {

		public SpeakerArrayAdapter(Context context, int resource,
				int textViewResourceId, List<Object> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public long getItemId(int position) {

			Object item = super.getItem(position);
            // Items of any other type report -1 as their id.
            long id = -1;
            
            if (item instanceof SearchableSession) {
            	SearchableSession session = (SearchableSession)item;
            	id = session.getID();
            }
            else if (item instanceof SearchablePresentation)  {
            	SearchablePresentation presentation = (SearchablePresentation)item;
            	id = presentation.getID();
            }
            return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);

			TextView sessionNameTextView = (TextView) view
					.findViewById(R.id.programNameTextView);
			ImageView isPersonalProgramIcon = (ImageView) view
					.findViewById(R.id.isPersonalProgramIcon);
			View programRow = view
					.findViewById(R.id.program_text_row);
			final TextView programChairTextView = (TextView)view.findViewById(R.id.tvProgramChair);

			final Object item = super.getItem(position);
			programRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sessions follow the same child-count rule as ProgramArrayAdapter, while
					// talks open the talk detail view.
					if (item instanceof SearchableSession) {
						SearchableSession session = (SearchableSession)item;
						int id = (int) session.getID();
						int childCount = sessionSQL.getChildCount(id);
						if (childCount > 0) {
							ActivityUtility.dispProgramListView(SearchActivity.this, id);
						}
						else {
							ActivityUtility.dispProgramDetailView(SearchActivity.this, id);
						}
					}
					else if (item instanceof SearchablePresentation) {
						SearchablePresentation presentation = (SearchablePresentation)item;
						int id = (int)presentation.getID();
						ActivityUtility.dispTalkDetailView(SearchActivity.this, id);
					}
				}
			});

			if (item instanceof SearchableSession) {
				SearchableSession session = (SearchableSession)item;
				sessionNameTextView.setText(session.getName());
			}
			else if (item instanceof SearchablePresentation) {
				SearchablePresentation presentation = (SearchablePresentation)item;
				sessionNameTextView.setText(presentation.getName());
			}
			
			return view;
		}

	}

	/**
	 * Groups sessions by their formatted day and labels each section with the header form of that
	 * day.
	 */
	class ListViewDaySectionResolver implements ListViewSectionResolver {

		@Override
		public String resolveSectionValue(Object object) {
			SearchableSession session = (SearchableSession) object;
			return DateTimeUtility.formatDate(session.getDay());
		}

		@Override
		public String resolveSectionLabel(Object object) {
			SearchableSession session = (SearchableSession) object;
			return DateTimeUtility.formatHeaderDate(session.getDay());
		}

	}

	/**
	 * The section key comes from the talk's from-date, but the heading is formatted from its
	 * to-date.
	 */
	class ListViewDayPresentationSectionResolver implements
			ListViewSectionResolver {

		@Override
		public String resolveSectionValue(Object object) {
			SearchablePresentation presentation = (SearchablePresentation) object;
			return DateTimeUtility.formatDate(presentation.getFromDate());
		}

		@Override
		public String resolveSectionLabel(Object object) {
			SearchablePresentation presentation = (SearchablePresentation) object;
			return DateTimeUtility
					.formatHeaderDate(presentation.getToDate());
		}

	}

	/**
	 * Both key and label use formatDate, without the header format; items of other types yield
	 * null, which fails the key comparison in the grouping loop.
	 */
	class ListViewDayPersonSectionResolver implements ListViewSectionResolver {

		@Override
		public String resolveSectionValue(Object object) {
			String sectionValue = null;
			if (object instanceof SearchableSession) {
				SearchableSession session = (SearchableSession)object;
				sectionValue = DateTimeUtility.formatDate(session.getDay());
			}
			else if (object instanceof SearchablePresentation) {
				SearchablePresentation presentation = (SearchablePresentation) object;
				sectionValue = DateTimeUtility.formatDate(presentation.getFromDate());
			}
			return sectionValue;
		}

		@Override
		public String resolveSectionLabel(Object object) {
			String sectionLabel = null;
			if (object instanceof SearchableSession) {
				SearchableSession session = (SearchableSession)object;
				sectionLabel = DateTimeUtility.formatDate(session.getDay());
			}
			else if (object instanceof SearchablePresentation) {
				SearchablePresentation presentation = (SearchablePresentation) object;
				sectionLabel = DateTimeUtility
						.formatDate(presentation.getToDate());
			}
			return sectionLabel;
		}

	}

	/**
	 * Display the abstract to the user
	 */
	protected void displayAbstract() {
		// get the abstract directory path
		String abstractDirectory = FileUtility.createAbstractDirectory(this);
		try {
			// prepare the abstract file path
			final String abstractFilePath = abstractDirectory + "/"
					+ "abstract_" + abstractObject.getId() + ".pdf";

			// check for an already stored abstract file
			final File file = new File(abstractFilePath);
			FileOutputStream fos = null;
			try {
				// An existing file counts as cached, so the service is only called for abstracts
				// not stored before.
				if (!file.exists()) {
					// get the abstract
					final ServiceFacade.FileInformation abstractFileInfo = BusinessFacade
							.getInstance().getAbstract(this,
									abstractObject.getId());

					// create the file
					file.createNewFile(); // create new
					// copy it to the storage
					fos = new FileOutputStream(abstractFilePath);
					// The whole PDF is written in one call from the byte array the service
					// returned.
					fos.write(abstractFileInfo.getFileData());
				}
			} catch (Exception e) {
				// A failed download or write leaves no file behind, so no later
				// open takes it as cached.
				file.delete();
				// Rethrowing sends the failure to the outer catch, which shows the error dialog.
				throw e;
			} finally {
				// Runs whether or not the stream was opened, so fos may still be null here.
				Utility.closeStream(fos);
			}

			// Opens the stored PDF through Utility once the file is in place.
			Utility.readAbstract(this, abstractFilePath);
		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so only the OK button closes it.
			builder.setMessage(R.string.getAbstractFailed).setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.dismiss();
						}
					});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void finish() {
		// The helpers are closed before the activity finishes, while their fields are still set.
		this.closeSQL();
		super.finish();
	}

	/**
	 * Close the database
	 */
	private void closeSQL() {
		// close the databases
		CommonSQL.close(this.sessionSQL);
		CommonSQL.close(this.personSQL);
		CommonSQL.close(this.abstractSQL);
	}

	/**
	 * Builds the flat abstract adapter with the abstract_row layout and its textView as the text
	 * field.
	 */
	class AbstractArrayAdapterResolver<T extends SearchableAbstract> implements ArrayAdapterResolver<T>{
		   public AbstractArrayAdapterResolver() {
		   }
		   
		   @Override
		   public ArrayAdapter<T> resolve(final Context context, final List<T> items) {
		      return new AbstractArrayAdapter<T>(context, R.layout.abstract_row, R.id.textView, items);
		   }
	}
	
	/**
	 * Abstract rows: shows each abstract's name and, on click, stores and opens its PDF.
	 */
	class AbstractArrayAdapter<T extends SearchableAbstract> extends ArrayAdapter<T> {

		public AbstractArrayAdapter(Context context, int resource,
				int textViewResourceId, List<T> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public T getItem(int position) {

			// Reads the abstracts field instead of the list given to the constructor, so the two
			// must stay the same list; the cast to T is unchecked.
			return (T) abstracts.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);

			final SearchableAbstract item = getItem(position);
			TextView nameTextView = (TextView)view.findViewById(R.id.textView);
			nameTextView.setText(item.getName());
			
			View v = view.findViewById(R.id.text_row);
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// abstractObject must be set before displayAbstract(), which reads it to build
					// the file path and fetch the PDF.
					abstractObject = item.getAbstract();
					displayAbstract();
				}
			});
			
			return view;
		}

	}

	/**
	 * Created together with the activity, so it exists before showResult() can reach the abstract
	 * tab.
	 */
	private AbstractArrayAdapterResolver<SearchableAbstract> abstractArrayAdapterResolver = new AbstractArrayAdapterResolver<SearchableAbstract>();
	/**
	 * Stays null until an abstract row is clicked; only displayAbstract() reads it.
	 */
	private Abstract abstractObject;
}
