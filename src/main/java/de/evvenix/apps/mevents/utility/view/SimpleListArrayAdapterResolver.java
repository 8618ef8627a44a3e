/*
 * Resolver that wraps a list of items in a new NameIDArrayAdapter using the app's simple list item
 * layout, one adapter per call.
 */
package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.NameIDArrayAdapter;

import java.util.List;

/**
 * This {@link ArrayAdapterResolver} resolves a list view item layout.
 * @param <T>
 * 
 *
 */
public class SimpleListArrayAdapterResolver<T extends NameID> implements ArrayAdapterResolver<T> {

	/*
	 * @see de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver#resolve(android.content.Context, java.util.List)
	 */
	@Override
	public ArrayAdapter<T> resolve(Context context, List<T> resultSet) {
		// Passes the platform text1 id as the text view inside simple_list_item_normal, so that
		// layout needs a view with that id.
		return new NameIDArrayAdapter<T>(context, R.layout.simple_list_item_normal, android.R.id.text1, resultSet);
	}
}
