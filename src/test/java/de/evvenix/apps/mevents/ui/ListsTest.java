/*
 * Runs SearchUtility on a bare Robolectric activity with three hand-made items and reads back the
 * adapter it puts on the ListView. Header rows are disabled and show an upper-case letter. Item
 * rows show getName and report getID. Typing into the search field changes what that same adapter
 * reports, until its watchers are cleared.
 */
package de.evvenix.apps.mevents.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.SearchUtility;
import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.view.SimpleListArrayAdapterResolver;
import de.evvenix.apps.mevents.utility.view.TextChangedListenerClearableTextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SearchUtility's A-Z list: sections under headers, ids and names of the items, filtering while typing. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Fixed ids and names let the test check both the row texts and the adapter's ids; matching
	 * ignores case.
	 */
	static class Item implements NameID, Searchable {
		final long id;
		final String name;

		Item(long id, String name) {
			this.id = id;
			this.name = name;
		}

		public long getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isSearchingMatch(String keyword) {
			return name.toLowerCase().contains(keyword.toLowerCase());
		}

		/**
		 * A row showing this text would mean the list used toString instead of getName.
		 */
		@Override
		public String toString() {
			return "not the name";
		}
	}

	/**
	 * Renders a new row for the position and reads the TextView with the given id inside it.
	 */
	private static String text(ListAdapter adapter, ListView list, int position, int id) {
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void sectionedListFiltersAsTheUserTypes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ListView list = new ListView(activity);
		TextChangedListenerClearableTextView search = new TextChangedListenerClearableTextView(activity, null);
		SearchUtility.buildSearchableListView(activity, Arrays.asList(new Item(7, "Apple"), new Item(8, "avocado"), new Item(9, "Banana")),
				list, new LinearLayout(activity), search, null, null, new SimpleListArrayAdapterResolver<Item>());
		ListAdapter adapter = list.getAdapter();
		// A, Apple, avocado, B, Banana
		assertEquals(5, adapter.getCount());
		// Position 3 is the B header, which cannot be selected, unlike Banana just below it.
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(4));
		assertEquals("B", text(adapter, list, 3, R.id.section_header_title));
		assertEquals("Banana", text(adapter, list, 4, android.R.id.text1));
		// Apple and avocado share the A section despite their different case, so avocado is at 2
		// with id 8.
		assertEquals(8, adapter.getItemId(2));

		// Only Banana contains "an" in any case, which leaves its B header and itself: 2 rows,
		// with Banana at 1 and id 9.
		search.setText("AN");
		assertEquals(2, adapter.getCount());
		assertEquals(9, adapter.getItemId(1));

		// Cleared watchers no longer refilter, as the exhibitor and program lists expect.
		search.clearTextChangedListeners();
		search.setText("");
		// Empty text would match all three items, so a count still at 2 shows no refiltering
		// happened.
		assertEquals(2, adapter.getCount());
	}
}
