/*
 * Holds one news entry with its title, body, creation date, author contact and the ids of linked
 * program items. It implements NameID so news lists can use it with name-based adapters, which
 * need a long id even though the service key is a string.
 */
package de.evvenix.apps.mevents.model;

import java.util.Date;
import java.util.List;

import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.NameID;

/**
 * News entry from the event service. Its id is a string (the key of the read marks); getID
 * derives a number from it for list adapters.
 */
public class NewsItem implements NameID {

	private String id;
	private String name;
	private String body;
	private Date createdDate;
	private ServiceFacade.MobileContactData author;
	/**
	 * Ids of the program items this news refers to. The setter stores the given list itself, and
	 * the field may be null.
	 */
	private List<Integer> linkedProgramItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public long getID() {
		// String.hashCode gives an int that widens to long. For example, "Aa" and "BB" both hash
		// to 2112, so different ids can share an item id, and a null id gives 0.
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public ServiceFacade.MobileContactData getAuthor() {
		return author;
	}

	public void setAuthor(ServiceFacade.MobileContactData author) {
		this.author = author;
	}

	public List<Integer> getLinkedProgramItems() {
		return linkedProgramItems;
	}

	public void setLinkedProgramItems(List<Integer> linkedProgramItems) {
		this.linkedProgramItems = linkedProgramItems;
	}
}
