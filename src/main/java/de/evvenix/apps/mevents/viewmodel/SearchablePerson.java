/*
 * Wraps a Person for lists and search, building two display names from the speaker surname and
 * first name, with the person's text as fallback. getName puts the surname first and is the one
 * searched. getNameForPresentation puts the first name first.
 */
package de.evvenix.apps.mevents.viewmodel;

import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.Utility;

public class SearchablePerson implements Searchable, NameID {
	private Person person;

	public SearchablePerson(Person person) {
		this.person = person;
	}

	@Override
	public long getID() {
		return this.person.getId();
	}

	@Override
	public String getName() {
		// Builds "surname firstname": surname "S" and first name "F" give "S F". With only a
		// surname, the trailing space is trimmed at the end.
		String name = this.person.getSpeakerSurname();
		if (!Utility.isNullOrEmpty(name))
			name += " ";
		if (!Utility.isNullOrEmpty(this.person.getSpeakerFirstname()))
			name = (name == null ? "" : name) + this.person.getSpeakerFirstname();
		// Falls back to the person's text only when both name parts are null or empty. If that is
		// also empty, the result is "", never null.
		if (Utility.isNullOrEmpty(name))
			name = this.person.getText();
		if (!Utility.isNullOrEmpty(name))
			name = name.trim();
		else
			name = "";
		return name;
	}

	public String getNameForPresentation() {
		// Same steps as getName with the parts swapped, giving "F S" for the example above.
		String name = this.person.getSpeakerFirstname();
		if (!Utility.isNullOrEmpty(name))
			name += " ";
		if (!Utility.isNullOrEmpty(this.person.getSpeakerSurname()))
			name = (name == null ? "" : name) + this.person.getSpeakerSurname();
		if (Utility.isNullOrEmpty(name))
			name = this.person.getText();
		if (!Utility.isNullOrEmpty(name))
			name = name.trim();
		else
			name = "";
		return name;
	}

	@Override
	public boolean isSearchingMatch(String searchText) {
		return Utility.contains(this.getName(), searchText);
	}

	public String getSpeakerFirstname() {
		return this.person.getSpeakerFirstname();
	}

	public String getSpeakerSurname() {
		return this.person.getSpeakerSurname();
	}

	public int getUserId() {
		return this.person.getUserId();
	}

	public int getTalkCount() {
		return this.person.getTalkCount();
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}
}
