/*
 * Turns a list of named, searchable items into list-view adapters, optionally re-filtering them as
 * the user types. The sectioned variant groups consecutive items by the first letter of their name
 * into (letter, adapter) pairs, each adapter made by the supplied resolver, and passes them to one
 * AlphabetArrayAdapter. The plain variant sets a single resolver-made adapter directly. Both keep
 * one filtered list that a TextWatcher empties and refills on every text change before rebuilding.
 * A letter index builder can add one tappable label per section key that scrolls the list to a
 * position computed from section sizes.
 */
package de.evvenix.apps.mevents.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.utility.view.ArrayAdapterResolver;

import java.util.ArrayList;
import java.util.List;

public class SearchUtility  {

	/**
	 * Builds a sectioned list view with search support. 
	 * @param <T>
	 * 
	 * @param context
	 * @param values
	 * @param listView
	 * @param aToZListView
	 * @param searchText
	 * @param searchLayout
	 * @param searchHideButton
	 * @param arrayAdapterResolver
	 */
	public static <T extends NameID & Searchable> void buildSearchableListView(final Context context, final List<T> values, final ListView listView, final ViewGroup aToZListView,
			TextView searchText, View searchLayout, ImageButton searchHideButton,
			final ArrayAdapterResolver<T> arrayAdapterResolver) {
		// Aliases the caller's list rather than copying it, so later changes to values are seen by
		// the next filter pass.
		final List<T> allItems = values;
		// searchItems holds the current filter result and sectionItems the section being filled;
		// both live as long as the text listener and are cleared and refilled on each rebuild.
		final List<T> searchItems = new ArrayList<T>(), sectionItems = new ArrayList<T>();
		searchItems.clear();
		searchItems.addAll(allItems);
		final List<String> alphabetKeys = new ArrayList<String>();
		// data
		final AlphabetArrayAdapter allItemsAdapter = new AlphabetArrayAdapter(context);
		bindDataToView(context, listView, aToZListView, searchItems, sectionItems, alphabetKeys,
				"", allItemsAdapter, arrayAdapterResolver);
		listView.setAdapter(allItemsAdapter);
		// search
		if (searchText != null) {

			searchText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Reads the whole field text rather than the changed span s, so each keystroke
					// filters again from allItems instead of narrowing the previous result.
					final String searchKeyword = searchText.getText().toString();
					searchItems.clear();
					// A null or empty keyword restores every item; otherwise only items whose
					// isSearchingMatch accepts the keyword stay, in their original order.
					if (!Utility.isNullOrEmpty(searchKeyword)) {
						for (final T item : allItems) {
							if (item.isSearchingMatch(searchKeyword)) {
								searchItems.add(item);
							}
						}
					}
					else {
						searchItems.addAll(allItems);
					}
					bindDataToView(context, listView, aToZListView, searchItems, sectionItems, alphabetKeys,
							"", allItemsAdapter, arrayAdapterResolver);
					// The same adapter instance is kept and only its sections are replaced, so the
					// list has to be told its data changed before it redraws.
					allItemsAdapter.notifyDataSetChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * Bind data to the specified view.
	 * 
	 * @param <T>
	 * @param listView
	 * @param searchItems
	 * @param sectionItems
	 * @param alphabetKeys
	 * @param tempAlphabetKey
	 * @param allItemsAdapter
	 * @param arrayAdapterResolver
	 */
	private static <T extends NameID> void bindDataToView(Context context,
			final ListView listView, ViewGroup aToZListView, List<T> searchItems,
			List<T> sectionItems, List<String> alphabetKeys,
			String tempAlphabetKey,
			final AlphabetArrayAdapter allItemsAdapter,
			final ArrayAdapterResolver<T> arrayAdapterResolver) {
		buildAdapter(context, searchItems, sectionItems, alphabetKeys, tempAlphabetKey, allItemsAdapter, arrayAdapterResolver);
	}

	/**
	 * Builds the array adapter, grouping the items into sections by their first letter.
	 * 
	 * @param <T>
	 * @param searchItems
	 * @param sectionItems
	 * @param alphabetKeys
	 * @param tempAlphabetKey
	 * @param allItemsAdapter
	 * @param arrayAdapterResolver
	 */
	private static <T extends NameID> void buildAdapter(Context context,
			List<T> searchItems, List<T> sectionItems,
			List<String> alphabetKeys, String tempAlphabetKey,
			AlphabetArrayAdapter allItemsAdapter,
			final ArrayAdapterResolver<T> arrayAdapterResolver) {
		// Only adjacent items are grouped: a new section starts whenever an item's first character
		// differs, ignoring case, from the current key. Example: apple, Avocado, banana give
		// section a with apple and Avocado, then section b with banana.
		final List<Pair<String, Adapter>> sectionAdapterPairList = new ArrayList<Pair<String, Adapter>>();
		// Clears the caller's key and section lists so a rebuild does not append to the previous
		// result; the first section of each rebuild is filled into that caller-owned list, later
		// sections into fresh lists.
		alphabetKeys.clear();
		sectionItems.clear();
		String tempAK = "";
		for (int i = 0; i < searchItems.size(); i++) {
			final T searchItem = searchItems.get(i);
			// Names must be non-empty, since substring(0, 1) throws on an empty name.
			final String currentAlphabetKey = searchItem.getName().substring(0,
					1);
			if (i == 0) {
				tempAK = currentAlphabetKey;
			}
			// Closing a section pairs its key with a resolver adapter over its items; the key
			// keeps the case of the section's first item.
			if (!tempAK.equalsIgnoreCase(currentAlphabetKey)) {
				sectionAdapterPairList.add(new Pair<String, Adapter>(
						tempAK, arrayAdapterResolver.resolve(context, sectionItems)));
				alphabetKeys.add(tempAK);
				sectionItems = new ArrayList<T>();
				sectionItems.add(searchItem);
				tempAK = currentAlphabetKey;
			}
			else {
				sectionItems.add(searchItem);
			}
		}
		// Flushes the last open section after the loop; with no items this still adds one section
		// with an empty key and an empty list.
		sectionAdapterPairList.add(new Pair<String, Adapter>(tempAK, arrayAdapterResolver.resolve(context, sectionItems)));
		alphabetKeys.add(tempAK);
		allItemsAdapter.setSections(sectionAdapterPairList);
	}

	/**
	 * Builds the a to z list view.
	 * 
	 * @param listView
	 * @param aToZListView
	 * @param alphabetKeys
	 * @param allItemsAdapter
	 */
	private static void buildAToZListView(Context context,
			final ListView listView, ViewGroup aToZListView,
			final List<String> alphabetKeys, final AlphabetArrayAdapter allItemsAdapter) {
		// Clears earlier labels so calling again with new keys replaces them instead of appending.
		aToZListView.removeAllViewsInLayout();
		for (final String key : alphabetKeys) {
			final TextView keyTextView = new TextView(context);
			// Equal weight spreads the labels evenly when the parent is a LinearLayout.
			keyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			keyTextView.setTextColor(Color.rgb(0, 0, 0));
			keyTextView.setTextSize(11);
			keyTextView.setText(key.toUpperCase());
			// The tag is the upper-cased key and the click handler looks it up in alphabetKeys, so
			// it only matches keys stored in upper case.
			keyTextView.setTag(key.toUpperCase());
			keyTextView.setTypeface(null, Typeface.BOLD);
			keyTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = 0;
					// The target position is the item count of every earlier section plus one per
					// earlier section. Example: keys A, B, C with sizes 2 and 3; tapping C gives 2
					// + 3 + 2 = 7.
					for (int i = 0; i < alphabetKeys.indexOf(v.getTag()); i++) {
						final String key = alphabetKeys.get(i);
						final int sectionSize = allItemsAdapter.sections.get(key).getCount();
						index += sectionSize;
					}
					index += alphabetKeys.indexOf(v.getTag());
					// If the tag is not in alphabetKeys, indexOf returns -1, the loop does not run
					// and index stays -1, so the list jumps to the top.
					if (index >= 0) {
						listView.setSelection(index);
					}
					else {
						listView.setSelection(0);
					}
				}
			});
			aToZListView.addView(keyTextView);
		}
	}

	/**
	 * Builds a simple list view with search support. 
	 * @param <T>
	 * 
	 * @param context
	 * @param values
	 * @param listView
	 * @param searchText
	 * @param searchLayout
	 * @param searchHideButton
	 * @param arrayAdapterResolver
	 */
	public static <T extends NameID & Searchable> void buildSearchableListView(final Context context, final List<T> values, final ListView listView,
			TextView searchText, View searchLayout, ImageButton searchHideButton,
			final ArrayAdapterResolver<T> arrayAdapterResolver) {
		final List<T> allItems = values;
		final List<T> searchItems = new ArrayList<T>();
		searchItems.clear();
		searchItems.addAll(allItems);
		// data
		bindDataToView(context, listView, searchItems, arrayAdapterResolver);
		// search
		if (searchText != null) {

			searchText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					final String searchKeyword = searchText.getText().toString();
					searchItems.clear();
					if (!Utility.isNullOrEmpty(searchKeyword)) {
						for (final T item : allItems) {
							if (item.isSearchingMatch(searchKeyword)) {
								searchItems.add(item);
							}
						}
					}
					else {
						searchItems.addAll(allItems);
					}
					// Unlike the sectioned variant, each keystroke builds and attaches a new
					// adapter over the same searchItems list.
					bindDataToView(context, listView, searchItems, arrayAdapterResolver);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * Bind data to the specified view.
	 * 
	 * @param <T>
	 * @param listView
	 * @param searchItems
	 * @param arrayAdapterResolver
	 */
	private static <T extends NameID> void bindDataToView(Context context,
			final ListView listView, List<T> searchItems,
			final ArrayAdapterResolver<T> arrayAdapterResolver) {
		ArrayAdapter<T> adapter = arrayAdapterResolver.resolve(context, searchItems);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Sets an unfiltered adapter once; no text listener is attached here.
	 */
	public static <T extends NameID & Searchable> void buildListView(final Context context, 
			final List<T> values, final ListView listView, ArrayAdapterResolver<T> arrayAdapterResolver) {	
	    ArrayAdapter<T> adapter = arrayAdapterResolver.resolve(context, values);
		listView.setAdapter(adapter);
	}
}
