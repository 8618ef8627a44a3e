/*
 * Lists speakers in alphabetical order and opens a speaker's talks when a row is tapped. customUI
 * reads all speakers through a PersonSQL that it closes even if the query throws. It then wraps
 * each Person as a SearchablePerson, sorts them by name and passes the list with the search views
 * to SearchUtility, along with SpeakerListArrayAdapterResolver for building the adapter. That
 * adapter reports each person's ID as the row id and shows the presentation name, so the click
 * listener hands both to the talk list.
 */
package de.evvenix.apps.mevents.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.base.ProgramBaseActivity;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.PersonSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.SearchUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;
import de.evvenix.apps.mevents.viewmodel.SearchablePerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpeakerListActivity extends ProgramBaseActivity {
	
	/**
	 * Name of the last tapped speaker, as its row shows it.
	 */
	String name;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakerlist);
		initUI();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	
	@Override
	protected void customUI() {
		// Only restyled when the inherited settings button exists.
		if (btnSettings_Program != null){
			btnSettings_Program.setBackgroundResource(R.drawable.settings_blank);
		}
		
		final ListView speakerListView = (ListView) findViewById(R.id.speakerList);
		speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The row text is the presentation name set in getView, and id is the person's ID
				// from getItemId, not the row position.
				TextView text = (TextView)v.findViewById(android.R.id.text1);
				SpeakerListActivity.this.name = (String) text.getText();
				ActivityUtility.dispTalkListView(SpeakerListActivity.this, id, SpeakerListActivity.this.name);
			}
		});
		
		PersonSQL personSQL = new PersonSQL(this);
		
		// The finally closes the helper whether the query and binding succeed or throw.
		try{
			List<Person> personList = personSQL.getListSpeaker();
			this.bindDataToListView(speakerListView, personList);
		}
		finally{
			CommonSQL.close(personSQL);
		}
		
	}
	
	
	private void bindDataToListView(ListView listView, List<Person> personList){
		LinearLayout aToZListView = (LinearLayout) findViewById(R.id.aToZListView);
		TextView searchText = (TextView) findViewById(R.id.searchText);
		View searchPanel = findViewById(R.id.searchPanel);

		ImageButton btnSearchHide = (ImageButton) findViewById(R.id.searchHideButton);
		List<SearchablePerson> searchablePersonList = this.parsePersonForSearching(personList);
		SearchUtility.buildSearchableListView(this, searchablePersonList, listView, aToZListView, searchText, searchPanel, btnSearchHide, new SpeakerListArrayAdapterResolver<SearchablePerson>());
	}
	
	private List<SearchablePerson> parsePersonForSearching(List<Person> personList){
		List<SearchablePerson> result = new ArrayList<SearchablePerson>();
		// Null or empty input gives an empty list rather than null.
		if(personList == null || personList.size() <= 0)
			return result;
		
		for(Person person : personList) {
			SearchablePerson searchablePerson = new SearchablePerson(person);			
			result.add(searchablePerson);
		}
		
		Collections.sort(result, new Comparator(){
			@Override
			public int compare(Object o1, Object o2) {
				String name1 = ((SearchablePerson) o1).getName();
				String name2 = ((SearchablePerson) o2).getName();
				
				// Case is ignored after both names pass through Utility.trim, so "alice" sorts
				// before "Bob".
				return Utility.trim(name1).compareToIgnoreCase(Utility.trim(name2));
			}
		});
		
		return result;
	}


	class SpeakerArrayAdapter<T extends SearchablePerson> extends ArrayAdapter<T> {
		public SpeakerArrayAdapter (final Context context, final int resource, final int textViewResourceId, final List<T> objects) {
			super (context, resource, textViewResourceId, objects);
		}


		@Override
		public long getItemId (final int position) {
			// This person's ID is the id that onItemClick receives.
			final T item = super.getItem (position);
			return item.getID();
		}


		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final View view = super.getView (position, convertView, parent);

			TextView textView = (TextView)view.findViewById(android.R.id.text1);
			T item = getItem(position);

			// Replaces whatever text the base adapter put in text1 with the presentation name,
			// drawn in black.
			textView.setText(item.getNameForPresentation());
			textView.setTextColor(Color.rgb(0, 0, 0));
			
			return view;

		}

	}
	
	class SpeakerListArrayAdapterResolver<T extends SearchablePerson> implements ArrayAdapterResolver<T>{
		@Override
		public ArrayAdapter<T> resolve(Context context, List<T> objects) {
			// Rows use simple_list_item_normal, with the name in its android.R.id.text1 view,
			// which getView overwrites.
			return new SpeakerArrayAdapter<T>(context, R.layout.simple_list_item_normal, android.R.id.text1, objects);
		}
	}
}
