/*
 * Shows a list of conference sessions read from a local database, split into sections by day,
 * group, type, category or room, with a text field that filters the list as the user types.
 * onCreate reads the "ProgramFunction" launch extra, sets programListType and fills the list;
 * refresh later repeats that fill from programListType. Each show method queries SessionSQL for
 * the children of the "parentID" extra and wraps every row in a SearchableSession. bindDataToView
 * then cuts the list into sections, each backed by a ProgramArrayAdapter, and hands them to one
 * AlphabetArrayAdapter. A listener registered with a singleton manager calls refresh on the UI
 * thread, and the database helpers are opened in onCreate and closed in onStop.
 */
package de.evvenix.apps.mevents.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PersonSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.AlphabetArrayAdapter;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListener;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListenerManager;
import de.evvenix.apps.mevents.utility.view.TextChangedListenerClearableTextView;
import de.evvenix.apps.mevents.viewmodel.SearchableSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javolution.util.FastMap;

public class ProgramListActivity extends ProgramBaseActivity {
	private AbstractSQL abstractSQL;
	private PersonSQL personSQL;
	private SessionSQL sessionSQL;
	/**
	 * Dialog id passed to showDialog and removeDialog; onCreateDialog builds the settings dialog
	 * only for this value.
	 */
	private static final int SettingDialog = 1;
	/**
	 * Grouping mode read by refresh; the launch extra or a settings-dialog button overwrites it
	 * before each refresh.
	 */
	private int programListType = ProgramListType.GROUP_BY_DAY;

	/**
	 * Maps a session id to the first chair found for it, so getView queries PersonSQL once per
	 * session rather than on every row redraw; refresh empties it.
	 */
	private FastMap<Integer, Person> personCache = new FastMap<Integer, Person>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_list);
		try {
			initDB();
			initUI();
			// The "allprogram" branch never sets this header, so it keeps the text from the
			// layout.
			TextView tv_programlistHeader = (TextView) findViewById(R.id.tv_programlistHeader);
			initPersonalProgramFetchingListener();
			final Bundle extra = getIntent().getExtras();
			if (extra != null) {
				// A launch with only a parentID (a session's children) lists them like "allprogram".
				String function = extra.getString("ProgramFunction", "allprogram");
				// This test stands apart from the else-if chain below, so for "ePoster" the chain
				// also runs but none of its strings match.
				if (function.equals("ePoster")) {
					programListType = ProgramListType.EPOSTER;
					showProgramListGroupByePoster();
					tv_programlistHeader.setText("ePoster");
				}
				// Each branch sets programListType before filling the list, because refresh, which
				// the fetch listener also calls, redraws from that field alone.
				if (function.equals("todaysprogram")) {
					programListType = ProgramListType.TODAY;
					showTodaysProgram();
					tv_programlistHeader.setText("Heutiges Programm");
				} else if (function.equals("myprogram")) {
					// finish() only asks for the activity to close, so the calls that follow still
					// run on this instance.
					finish();
					showMyProgram();
					tv_programlistHeader.setText("Mein Programm");
				} else if (function.equals("speaker")) {
					finish();
					showSpeaker();
					tv_programlistHeader.setText("Sprecher");
				} else if (function.equals("allprogram")) {
					programListType = ProgramListType.GROUP_BY_DAY;
					refresh();
					// show the program list hint
					Toast.makeText(getApplicationContext(), getString(R.string.programlist_hint), Toast.LENGTH_LONG)
							.show();
				} else if (function.equals("category")) {
					// The extra value "category" selects GROUP_BY_TYPE, while "type" further down
					// selects GROUP_BY_CATEGORY.
					programListType = ProgramListType.GROUP_BY_TYPE;
					refresh();
					tv_programlistHeader.setText("Session by Type");
				} else if (function.equals("topic")) {
					programListType = ProgramListType.GROUP_BY_GROUP;
					refresh();
					tv_programlistHeader.setText("Session by Group");
				} else if (function.equals("room")) {
					programListType = ProgramListType.GROUP_BY_ROOM;
					refresh();
					tv_programlistHeader.setText("Session by Room");
				} else if (function.equals("type")) {
					programListType = ProgramListType.GROUP_BY_CATEGORY;
					refresh();
					tv_programlistHeader.setText("Session by Category");
				}
			}
		} catch (Exception ex) {
			// Any exception while setting up, such as a non-numeric parentID from
			// retrieveParentID, ends here and shows the dataNotReady message; a failure while
			// showing that dialog is ignored.
			ex.printStackTrace();
			try {
				new AlertDialog.Builder(this).setMessage(R.string.dataNotReady).setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int id) {
								dialog.dismiss();
							}
						}).show();
			} catch (Exception e1) {
			}
		}
	}

	@Override
	protected void onStop() {
		// The helpers are closed on every stop and reopened only by initDB, which onCreate calls.
		closeSQL();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The listener manager is a singleton: without this it keeps this activity and refreshes it.
		PersonalProgramFetchingListenerManager.getInstance().removePersonalProgramFetchingListener(
				personalProgramFetchingListener);
		super.onDestroy();
	}

	/**
	 * Both helpers that initDB creates are closed here through CommonSQL.
	 */
	private void closeSQL() {
		CommonSQL.close(sessionSQL);
		CommonSQL.close(personSQL);
	}

	/**
     * create the database accessors 
     */
	private void initDB() {
		sessionSQL = new SessionSQL(this);
		personSQL = new PersonSQL(this);
	}

	@Override
	protected void customUI() {

	}

	@Override
	protected void showSetting() {
		// showDialog reaches onCreateDialog with SettingDialog when no managed dialog exists for
		// that id.
		showDialog(SettingDialog);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Switch to timetable view if in landscape mode
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ActivityUtility.dispProgramScheduleView(this);
		}
	}

	/**
	 * Held in a field so that the same instance added in onCreate can be removed from the manager
	 * in onDestroy.
	 */
	private PersonalProgramFetchingListener personalProgramFetchingListener = new PersonalProgramFetchingListener() {

		@Override
		public void onFetched(final Object source) {
			// refresh touches views, so it is posted to the UI thread whatever thread onFetched is
			// called on.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					refresh();
				}
			});
		}
	};

	private void initPersonalProgramFetchingListener() {
		PersonalProgramFetchingListenerManager.getInstance().addPersonalProgramFetchingListener(
				personalProgramFetchingListener);
	}

	private void refresh() {
		// Emptied first so that chair names are read again along with the refreshed sessions.
		personCache.clear();

		// A value with no case here leaves the list as it is.
		switch (programListType) {
		case ProgramListType.GROUP_BY_DAY:
			showProgramListGroupByDay();
			break;
		case ProgramListType.GROUP_BY_GROUP:
			showProgramListGroupByGroup();
			break;
		case ProgramListType.GROUP_BY_ROOM:
			showProgramListSortByRoom();
			break;
		case ProgramListType.GROUP_BY_TYPE:
			showProgramListGroupByType();
			break;
		case ProgramListType.GROUP_BY_CATEGORY:
			showProgramListGroupByCategory();
			break;
		case ProgramListType.EPOSTER:
			showProgramListGroupByePoster();
			break;
		case ProgramListType.TODAY:
			showTodaysProgram();
			break;
		}
	}

	/**
	 * Values for programListType. The settings dialog offers only GROUP_BY_DAY, GROUP_BY_GROUP and
	 * GROUP_BY_TYPE; the others come only from the launch extra.
	 */
	interface ProgramListType {
		public static final int GROUP_BY_DAY = 1;
		public static final int GROUP_BY_GROUP = 2;
		public static final int GROUP_BY_TYPE = 3;
		public static final int GROUP_BY_ROOM = 4;
		public static final int GROUP_BY_CATEGORY = 5;
		public static final int EPOSTER = 6;
		public static final int TODAY = 7;
	}

	/**
     * build the settings dialog for search and grouping options. 
     */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case SettingDialog: {
			// Each button below gets a listener only if the layout contains it.
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.program_setting_dialog);
			final View btnSearch = dialog.findViewById(R.id.btnSearch);
			if (btnSearch != null) {
				btnSearch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Opens SearchActivity without closing the dialog.
						final Intent intent = new Intent(ProgramListActivity.this, SearchActivity.class);
						startActivity(intent);
					}
				});
			}

			final View btnDayGroup = dialog.findViewById(R.id.btnDayGroup);
			if (btnDayGroup != null) {
				btnDayGroup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Each grouping button stores the new mode, redraws with it, then discards
						// the dialog.
						programListType = ProgramListType.GROUP_BY_DAY;
						refresh();
						closeSettingDialog();
					}
				});
			}

			final View btnGroupGroup = dialog.findViewById(R.id.btnGroupGroup);
			if (btnGroupGroup != null) {
				btnGroupGroup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						programListType = ProgramListType.GROUP_BY_GROUP;
						refresh();
						closeSettingDialog();
					}
				});
			}

			final View btnTypeGroup = dialog.findViewById(R.id.btnTypeGroup);
			if (btnTypeGroup != null) {
				btnTypeGroup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						programListType = ProgramListType.GROUP_BY_TYPE;
						refresh();
						closeSettingDialog();
					}
				});
			}

			final View btnClose = dialog.findViewById(R.id.btnClose);
			if (btnClose != null) {
				btnClose.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						closeSettingDialog();
					}
				});
			}
		}
			break;
		}
		return dialog;
	}

	protected void closeSettingDialog() {
		// removeDialog discards the managed dialog, so the next showSetting builds a new one
		// through onCreateDialog.
		removeDialog(SettingDialog);
	}

	private void resetSearch() {
		// Every buildSearchableListView adds a new TextWatcher to this field. The old watchers are
		// cleared before the text is emptied, so neither this reset nor later typing runs a filter
		// bound to an earlier list.
		TextChangedListenerClearableTextView searchText = (TextChangedListenerClearableTextView) findViewById(R.id.searchText);
		searchText.clearTextChangedListeners();
		searchText.setText("");
	}

	private void showProgramListGroupByePoster() {
		resetSearch();
		// Every show method uses the same parentID, so a child list opened from a row stays scoped
		// to that row's session.
		List<Session> sessionList = sessionSQL.getListByePoster(retrieveParentID());
		final ListView sessionListView = (ListView) findViewById(R.id.programList);
		try {
			bindDataToListView(sessionListView, sessionList, new ListViewDaySectionResolver(),
					(TextView) findViewById(R.id.searchText), findViewById(R.id.searchPanel),
					(ImageButton) findViewById(R.id.searchHideButton));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTodaysProgram() {
		// Today's date is formatted in the device's default time zone as year, month and day
		// joined by hyphens, and that string is passed to getListForToday.
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Date date = new Date();
		String dateFormated = dateFormat.format(date);

		resetSearch();
		List<Session> sessionList = sessionSQL.getListForToday(retrieveParentID(), dateFormated);
		final ListView sessionListView = (ListView) findViewById(R.id.programList);
		try {
			bindDataToListView(sessionListView, sessionList, new ListViewDaySectionResolver(),
					(TextView) findViewById(R.id.searchText), findViewById(R.id.searchPanel),
					(ImageButton) findViewById(R.id.searchHideButton));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgramListGroupByDay() {
		resetSearch();
		// Day grouping keeps the query's order and starts a new section whenever the formatted
		// start date changes.
		List<Session> sessionList = sessionSQL.getListByParent(retrieveParentID());
		final ListView sessionListView = (ListView) findViewById(R.id.programList);
		try {
			bindDataToListView(sessionListView, sessionList, new ListViewDaySectionResolver(),
					(TextView) findViewById(R.id.searchText), findViewById(R.id.searchPanel),
					(ImageButton) findViewById(R.id.searchHideButton));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgramListSortByRoom() {
		resetSearch();
		List<Session> sessionList = sessionSQL.getListByParentForRoomGrouping(retrieveParentID());
		final ListView sessionListView = (ListView) findViewById(R.id.programList);
		try {
			// Room grouping is the only mode that sections by room name; the query used is the
			// room-grouping variant.
			bindDataToListView(sessionListView, sessionList, new ListViewRoomSectionResolver(),
					(TextView) findViewById(R.id.searchText), findViewById(R.id.searchPanel),
					(ImageButton) findViewById(R.id.searchHideButton));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgramListGroupByGroup() {
		resetSearch();
		List<Session> sessionList = sessionSQL.getListByParentForGroupGrouping(retrieveParentID());
		final ListView sessionListView = (ListView) findViewById(R.id.programList);
		try {
			bindDataToListView(sessionListView, sessionList, new ListViewGroupSectionResolver(),
					(TextView) findViewById(R.id.searchText), findViewById(R.id.searchPanel),
					(ImageButton) findViewById(R.id.searchHideButton));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgramListGroupByCategory() {
		resetSearch();
		List<Session> sessionList = sessionSQL.getListByParentForCategoryGrouping(retrieveParentID());
		final ListView sessionListView = (ListView) findViewById(R.id.programList);
		try {
			// Category mode loads the category query but sections it with the group resolver, so
			// section headers show group names.
			bindDataToListView(sessionListView, sessionList, new ListViewGroupSectionResolver(),
					(TextView) findViewById(R.id.searchText), findViewById(R.id.searchPanel),
					(ImageButton) findViewById(R.id.searchHideButton));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgramListGroupByType() {
		resetSearch();
		List<Session> sessionList = sessionSQL.getListByParentForTypeGrouping(retrieveParentID());
		final ListView sessionListView = (ListView) findViewById(R.id.programList);
		try {
			bindDataToListView(sessionListView, sessionList, new ListViewTypeSectionResolver(),
					(TextView) findViewById(R.id.searchText), findViewById(R.id.searchPanel),
					(ImageButton) findViewById(R.id.searchHideButton));
		} catch (Exception ex) {

		}
	}

	private void bindDataToListView(final ListView listView, final List<Session> sessionList,
			final ListViewSectionResolver sectionResolver, final TextView searchText, final View searchPanel,
			final ImageButton searchHideButton) {
		// Every Session is wrapped for filtering first; a null or empty list gives an empty list
		// of sections.
		List<SearchableSession> searchableSessionList = parseSessionForSearching(sessionList);
		buildSearchableListView(searchableSessionList, listView, sectionResolver, searchText, searchPanel,
				searchHideButton);
	}

	private List<SearchableSession> parseSessionForSearching(List<Session> sessionList) {
		List<SearchableSession> searchableSessionList = new ArrayList<SearchableSession>();
		// Returns a new list in both branches, never null, so callers can iterate the result
		// without checks.
		if (sessionList != null && sessionList.size() > 0) {
			for (Session session : sessionList) {
				searchableSessionList.add(new SearchableSession(session));
			}
			return searchableSessionList;
		} else {
			return searchableSessionList;
		}
	}

	private int retrieveParentID() {
		final Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// The id is read as a String and parsed. When the extras or the key are absent, or the
			// value is empty by Utility.isNullOrEmpty, 0 is returned; a non-numeric value makes
			// parseInt throw NumberFormatException.
			String id = extra.getString("parentID");
			if (!Utility.isNullOrEmpty(id)) {
				return Integer.parseInt(id);
			}
		}
		return 0;
	}

	private void buildSearchableListView(final List<SearchableSession> allItems, final ListView listView,
			final ListViewSectionResolver sectionResolver, final TextView searchText, final View searchPanel,
			final ImageButton searchHideButton) {
		// searchItems holds the rows currently shown and is refilled on each filter; allItems
		// stays unchanged as the source.
		final List<SearchableSession> searchItems = new ArrayList<SearchableSession>();
		final List<SearchableSession> sectionItems = new ArrayList<SearchableSession>();
		searchItems.clear();
		searchItems.addAll(allItems);
		// One top-level adapter is created per build and reused by every filter pass, which only
		// swaps its sections and notifies it.
		final AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(this);

		bindDataToView(listView, searchItems, sectionItems, allItemsAdapter, sectionResolver);
		listView.setAdapter(allItemsAdapter);

		if (searchText != null) {
			searchText.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(final Editable s) {
				}

				public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				}

				public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
					// Reads the whole field rather than the changed range s, so each keystroke
					// filters allItems from scratch.
					String searchKeyword = searchText.getText().toString();
					searchItems.clear();

					// An empty keyword restores every item instead of matching none.
					if (!Utility.isNullOrEmpty(searchKeyword)) {
						for (SearchableSession item : allItems) {
							if (item.isSearchingMatch(searchKeyword)) {
								searchItems.add(item);
							}
						}
					} else {
						searchItems.addAll(allItems);
					}
					// The sections must be rebuilt before notifyDataSetChanged, or the list would
					// redraw the old sections.
					bindDataToView(listView, searchItems, sectionItems, allItemsAdapter, sectionResolver);
					allItemsAdapter.notifyDataSetChanged();
				}

			});
		}
	}

	private void bindDataToView(final ListView listView, List<SearchableSession> searchItems,
			List<SearchableSession> sectionItems, final AlphabetArrayAdapter allItemsAdapter,
			final ListViewSectionResolver sectionResolver) {
		// Runs of adjacent items with equal keys form one section, compared ignoring case. For
		// example, keys A, A, B, A give three sections, A with two rows, then B, then A, because a
		// key that returns later after a different one starts a new section.
		List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
		// The caller's list is emptied and becomes the first section's backing list; each later
		// section gets a new ArrayList.
		sectionItems.clear();

		String tempSectionKey = "";
		String tempSectionDisplay = "";
		for (int i = 0; i < searchItems.size(); i++) {
			SearchableSession item = searchItems.get(i);
			final String sessionSectionValue = sectionResolver.resolveSectionValue(item);
			final String sessionSectionLabel = sectionResolver.resolveSectionLabel(item);
			// Items whose key or label is null are left out of every section.
			if (sessionSectionValue != null && sessionSectionLabel != null) {
				// The first item seeds the current key and label, so it is added to the first
				// section rather than closing an empty one.
				if (i == 0) {
					tempSectionKey = sessionSectionValue;
					tempSectionDisplay = sessionSectionLabel;
				}
				if (!tempSectionKey.equalsIgnoreCase(sessionSectionValue)) {
					// When the key changes, the section built so far is closed under its label and
					// a new one starts with this item.
					sectionAdapterPairList.add(new Pair<String, Adapter>(tempSectionDisplay, new ProgramArrayAdapter(
							this, R.layout.program_row, R.id.programNameTextView, sectionItems)));
					sectionItems = new ArrayList<SearchableSession>();
					sectionItems.add(item);
					tempSectionKey = sessionSectionValue;
					tempSectionDisplay = sessionSectionLabel;
				} else {
					sectionItems.add(item);
				}
			}
		}
		// The last open section is added after the loop. With no items, this adds one section with
		// an empty label and no rows.
		sectionAdapterPairList.add(new Pair<String, Adapter>(tempSectionDisplay, new ProgramArrayAdapter(this,
				R.layout.program_row, R.id.programNameTextView, sectionItems)));
		allItemsAdapter.setSections(sectionAdapterPairList);
	}

	class ProgramArrayAdapter extends ArrayAdapter<SearchableSession> {
		public ProgramArrayAdapter(final Context context, final int resource, final int textViewResourceId,
				final List<SearchableSession> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public long getItemId(final int position) {
			// Uses the session's id as the row id.
			SearchableSession item = super.getItem(position);
			return item.getID();
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final View view = super.getView(position, convertView, parent);
			final View sessionColorView = view.findViewById(R.id.view_color);
			final TextView sessionNameTextView = (TextView) view.findViewById(R.id.programNameTextView);
			final ImageView isPersonalProgramIcon = (ImageView) view.findViewById(R.id.isPersonalProgramIcon);
			final View programRow = view.findViewById(R.id.program_text_row);
			final TextView programChairTextView = (TextView) view.findViewById(R.id.tvProgramChair);

			final SearchableSession item = getItem(position);

			// Click handling sits on the text row instead of the ListView item. A session with
			// children opens a new list with its id as parent; one without children opens the
			// detail view.
			programRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final int id = (int) item.getID();
					if (sessionSQL.getChildCount(id) > 0) {
						ActivityUtility.dispProgramListView(ProgramListActivity.this, id);
					} else {
						ActivityUtility.dispProgramDetailView(ProgramListActivity.this, id);
					}
				};
			});

			try {
				// Color.parseColor throws IllegalArgumentException on a string it cannot parse;
				// that is swallowed, so the view keeps whatever background it already had.
				if (!Utility.isNullOrEmpty(item.getColor())) {
					sessionColorView.setBackgroundColor(Color.parseColor(item.getColor()));
				} else {
					sessionColorView.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} catch (Exception e) {
			}

			sessionNameTextView.setText(item.getName());

			// Only sessions with at least one chair are cached, so a session without a chair is
			// queried again on each getView.
			Person p = personCache.get((int) item.getID());
			if (p == null) {
				try {
					// Only the first chair in the returned list is shown.
					List<Person> personList = personSQL.getListChairsOfSession((int) item.getID());
					if (!Utility.isNullOrEmpty(personList)) {
						p = personList.get(0);
						personCache.put((int) item.getID(), p);
					}
				} catch (Exception e) {
				}
			}
			if (p != null && !Utility.isNullOrEmpty(p.getText())) {
				// Prefixes "Chair: " to the person's text; with no chair or empty text the field
				// is cleared, which a recycled row needs.
				programChairTextView.setText("Chair: " + p.getText());
			} else {
				programChairTextView.setText("");
			}

			try {
				// The filled bookmark shows only for a logged-in user whose session is a favorite
				// or auto-marked; otherwise, and on any exception, the gray one shows.
				if (ApplicationContext.getInstance().isUserLoggedIn()) {
					isPersonalProgramIcon.setImageResource(item.isFavorite() || item.isAutoMark() ? R.drawable.bookmark
							: R.drawable.bookmark_gray);
				} else {
					isPersonalProgramIcon.setImageResource(R.drawable.bookmark_gray);
				}
			} catch (Exception e) {
				isPersonalProgramIcon.setImageResource(R.drawable.bookmark_gray);
			}

			return view;
		}
	}

	/**
	 * bindDataToView compares the value to split sections and shows the label of a section's first
	 * item as its header, so the two may differ, as in the day resolver.
	 */
	interface ListViewSectionResolver {
		/**
		 * return a key to group sessions into sections.
		 */
		public String resolveSectionValue(SearchableSession sessionItem);

		/**
		 * return a label to show up in the section header.
		 */
		public String resolveSectionLabel(SearchableSession sessionItem);
	}

	class ListViewDaySectionResolver implements ListViewSectionResolver {

		@Override
		public String resolveSectionValue(SearchableSession sessionItem) {
			// The section key is the start date in DateTimeUtility.formatDate form, while the
			// header uses formatHeaderDate.
			return DateTimeUtility.formatDate(sessionItem.getFromDate());
		}

		@Override
		public String resolveSectionLabel(SearchableSession sessionItem) {
			return DateTimeUtility.formatHeaderDate(sessionItem.getFromDate());
		}
	}

	class ListViewGroupSectionResolver implements ListViewSectionResolver {

		@Override
		public String resolveSectionValue(SearchableSession sessionItem) {
			// The group name serves as both key and header, so two groups that differ only in case
			// fall into one section when they are adjacent.
			return sessionItem.getGroupName();
		}

		@Override
		public String resolveSectionLabel(SearchableSession sessionItem) {
			return sessionItem.getGroupName();
		}
	}

	class ListViewRoomSectionResolver implements ListViewSectionResolver {

		@Override
		public String resolveSectionValue(SearchableSession sessionItem) {
			return sessionItem.getRoomName();
		}

		@Override
		public String resolveSectionLabel(SearchableSession sessionItem) {
			return sessionItem.getRoomName();
		}
	}

	class ListViewTypeSectionResolver implements ListViewSectionResolver {

		@Override
		public String resolveSectionValue(SearchableSession sessionItem) {
			return sessionItem.getTypeName();
		}

		@Override
		public String resolveSectionLabel(SearchableSession sessionItem) {
			return sessionItem.getTypeName();
		}
	}

}
