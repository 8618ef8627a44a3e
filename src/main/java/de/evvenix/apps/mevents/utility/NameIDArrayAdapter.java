/*
 * Adapts a list of NameID objects for list views. Each row's text is the item's name, and each
 * item's id is its getID value.
 */
package de.evvenix.apps.mevents.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ArrayAdapter whose rows show the items' names and whose item ids are the items' IDs.
 */
public class NameIDArrayAdapter<T extends NameID> extends ArrayAdapter<T> {

	private final int textViewResourceId;

	public NameIDArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.textViewResourceId = textViewResourceId;
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from NameID.getID. For NewsItem that is the hash of its string id, so the
		// ids are not guaranteed unique.
		return getItem(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and writes toString() into the text view. The
		// next line then replaces that text with the name.
		final View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getName());
		return view;
	}
}
