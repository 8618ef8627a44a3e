package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import de.evvenix.apps.mevents.utility.NameID;

import java.util.List;

/**
 * This interface resolves the given resultSet to an Array adapter.
 * @param <T>
 * 
 *
 */
public interface ArrayAdapterResolver<T extends NameID> {

	/**
	 * SearchUtility calls this once per section and again on every search change, each time with a
	 * different list.
	 */
	public ArrayAdapter<T> resolve(Context context, List<T> resultSet);
}
