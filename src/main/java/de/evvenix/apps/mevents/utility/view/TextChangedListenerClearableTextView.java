/*
 * Extends EditText to keep its own list of the TextWatchers added to it. clearTextChangedListeners
 * can then detach all of them at once, for example before the text is reset without firing
 * watchers.
 */
package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field that remembers its TextWatchers, so that all of them can be removed before the text
 * is reset.
 */
public class TextChangedListenerClearableTextView extends EditText {

	/** Created on first use: the superclass constructor runs before field initialisers. */
	private List<TextWatcher> watchers;

	public TextChangedListenerClearableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// Created lazily because the superclass constructor may add watchers before field
		// initialisers run.
		if (watchers == null) {
			watchers = new ArrayList<TextWatcher>();
		}
		watchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (watchers != null) {
			watchers.remove(watcher);
		}
		// The superclass removal runs even for a watcher that is not in the list.
		super.removeTextChangedListener(watcher);
	}

	/**
	 * Removes every watcher added so far.
	 */
	public void clearTextChangedListeners() {
		if (watchers != null) {
			for (TextWatcher watcher : watchers) {
				// super is called directly, because the overridden removeTextChangedListener would
				// remove from the list while it is being iterated.
				super.removeTextChangedListener(watcher);
			}
			watchers.clear();
		}
	}
}
