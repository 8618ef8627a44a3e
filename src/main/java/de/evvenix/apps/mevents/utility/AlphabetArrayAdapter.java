/*
 * Merges several adapters into one list, putting a header row above each section. Every row
 * position is mapped back to a section and an index within it by walking the sections in order.
 * Header rows are built and recycled here. Item rows are delegated to the section's adapter, which
 * also supplies their ids and enabled state.
 */
package de.evvenix.apps.mevents.utility;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.evvenix.apps.mevents.easd2013.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter that shows sections one after another, each under a header row with its label. The
 * rows of a section come from that section's adapter.
 */
public class AlphabetArrayAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	/**
	 * Section adapters by label, in the order given. SearchUtility reads the section sizes from
	 * here; a repeated label keeps only its last section.
	 */
	final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	/** All sections in order, repeated labels included; these make up the rows. */
	private final List<Pair<String, Adapter>> sectionList = new ArrayList<Pair<String, Adapter>>();

	private final Context context;

	public AlphabetArrayAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces all sections. Pair.first is the header text, Pair.second the section's adapter.
	 */
	public void setSections(List<Pair<String, Adapter>> sectionAdapterPairList) {
		sectionList.clear();
		sectionList.addAll(sectionAdapterPairList);
		sections.clear();
		for (Pair<String, Adapter> section : sectionAdapterPairList) {
			sections.put(section.first, section.second);
		}
	}

	/**
	 * Every section takes one header row plus its items.
	 */
	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, Adapter> section : sectionList) {
			// Example: sections A with 2 items and B with 3 items give 3 + 4 = 7 rows. An empty
			// section still adds its header row.
			count += 1 + section.second.getCount();
		}
		return count;
	}

	/**
	 * Gives the section of the row and turns position into the row's index inside that section,
	 * -1 for its header.
	 */
	private Pair<String, Adapter> sectionAt(int[] position) {
		// The position is passed in a one-element array so the walk can hand back both the section
		// and the index within it.
		for (Pair<String, Adapter> section : sectionList) {
			final int size = 1 + section.second.getCount();
			// Example with A (2 items) and B (3 items): position 4 is not below A's size 3, so it
			// drops to 1. It is below B's size 4, so it becomes 0, the first item of B. Position 3
			// instead becomes -1, B's header.
			if (position[0] < size) {
				position[0]--;
				return section;
			}
			position[0] -= size;
		}
		// Reached only when the position is at or past getCount().
		return null;
	}

	@Override
	public Object getItem(int position) {
		final int[] index = { position };
		final Pair<String, Adapter> section = sectionAt(index);
		// A header row's item is its label string.
		return index[0] < 0 ? section.first : section.second.getItem(index[0]);
	}

	/**
	 * The id of an item comes from its section's adapter; headers have none.
	 */
	@Override
	public long getItemId(int position) {
		final int[] index = { position };
		final Pair<String, Adapter> section = sectionAt(index);
		return index[0] < 0 ? Constants.INVALID_ID : section.second.getItemId(index[0]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		final int[] index = { position };
		final Pair<String, Adapter> section = sectionAt(index);
		// Headers are never enabled. An item is enabled unless its section adapter is a
		// ListAdapter that disables it.
		return index[0] >= 0 && (!(section.second instanceof ListAdapter) || ((ListAdapter) section.second).isEnabled(index[0]));
	}

	/**
	 * Only header rows are recycled. Sections may use different row layouts, and their number
	 * changes with every setSections while the list asks for the type count only once, so item
	 * rows get no recycled view and each section adapter builds its own.
	 */
	@Override
	public int getItemViewType(int position) {
		final int[] index = { position };
		sectionAt(index);
		// IGNORE_ITEM_VIEW_TYPE keeps item rows out of the recycler, so getView never receives a
		// recycled item view.
		return index[0] < 0 ? TYPE_HEADER : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int[] index = { position };
		final Pair<String, Adapter> section = sectionAt(index);
		if (index[0] >= 0) {
			// null is passed instead of convertView, so the section adapter always builds a fresh
			// row.
			return section.second.getView(index[0], null, parent);
		}
		View header = convertView;
		if (header == null) {
			// The header is inflated without attaching it, so the ListView adds it itself while
			// its layout params come from the parent.
			header = LayoutInflater.from(context).inflate(R.layout.section_header, parent, false);
		}
		((TextView) header.findViewById(R.id.section_header_title)).setText(section.first);
		return header;
	}
}
