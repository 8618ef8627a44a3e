/*
 * Replaces the locally stored exhibitor data with the contents of a downloaded XML exhibitor list,
 * on its own cancellable thread. run opens one SQLite transaction, clears the exhibitor tables,
 * parses the document and inserts each exhibitor with its contact, booths, linked program items
 * and group memberships, then commits. Every parse method reads a DOM node into a model object and
 * a matching insert method writes it through the shared appDB handle. Inserts therefore only work
 * between prepareTransaction and cleanup. The tag interfaces at the end name the XML elements,
 * which are matched case-insensitively.
 */
package de.evvenix.apps.mevents.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.database.BaseEventObjectHelper;
import de.evvenix.apps.mevents.database.DBHelper;
import de.evvenix.apps.mevents.database.DBUtility;
import de.evvenix.apps.mevents.database.ExhibitorGroupSQL;
import de.evvenix.apps.mevents.model.Booth;
import de.evvenix.apps.mevents.model.Contact;
import de.evvenix.apps.mevents.model.Exhibitor;
import de.evvenix.apps.mevents.model.ExhibitorGroup;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.ProgressContext;
import de.evvenix.apps.mevents.utility.ProgressUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The succeed flag, the cancellation checks and the cancelled or completed notifications come from
 * CancellableThread.
 */
public class ExhibitorFetcher extends CancellableThread {
	
	private Context context;
	/**
	 * Stays null when the single-argument constructor is used; run checks it before reporting
	 * progress.
	 */
	private ProgressContext progressContext;
	private DBHelper appDBHelper;
	/**
	 * Null until prepareTransaction opens it. Every insert, delete and query in this class goes
	 * through this one handle, so all of them share the transaction.
	 */
	private SQLiteDatabase appDB;
	
	public ExhibitorFetcher(Context context, ProgressContext progressContext) {
		this.context = context;
		this.progressContext = progressContext;
		this.appDBHelper = new DBHelper(context);
	}
	
	/**
	 * Builds a fetcher that reports no progress status.
	 */
	public ExhibitorFetcher(Context context) {
		this.context = context;
		this.appDBHelper = new DBHelper(context);
	}
	
	@Override
	public void run() {
		if (progressContext != null)
			progressContext.notifyProgressStatus(ProgressUtility.StartupProgressStatus.GETTING_EXHIBITOR_LIST);
		try {
			prepareTransaction();
			deleteExhibitorData();
			fetch();
			commit();
			succeed = true;
		} catch(Exception e) {
			succeed = false;
			return;
		} finally {
			cleanup();
			finish();
		}
	}
	
	/**
	 * Not being cancelled is the only condition for notifyCompleted, so a failed import is also
	 * reported as completed. Listeners must read succeed to tell success from failure.
	 */
	private void finish() {
		if (this.isCancelled())
			notifyCancelled();
		else
			notifyCompleted();
	}
	
	private void prepareTransaction() {
		// If openDataBase throws, appDB stays null and cleanup skips ending the transaction.
		appDB = appDBHelper.openDataBase();
		appDB.beginTransaction();
	}
	
	private void commit() {
		// This only marks the transaction. The actual commit happens in endTransaction inside
		// cleanup.
		appDB.setTransactionSuccessful();
	}
	
	private void cleanup() {
		if (appDB != null) {
			// Android's endTransaction commits if the transaction was marked successful, and
			// otherwise rolls it back.
			appDB.endTransaction();
			appDB.close();
		}
		appDBHelper.close();
	}
	
	/**
	 * An empty where clause removes every row. Tables whose rows carry an exhibitor_id or
	 * exhibitor_group_id are cleared before the exhibitor and exhibitor_group tables those ids
	 * point to.
	 */
	private void deleteExhibitorData() {
		this.raiseExceptionIfCancelled();
		// The cancellation check comes before any row is deleted.
		appDB.delete("booth", "", null);
		appDB.delete("contact", "", null);
		appDB.delete("exhibitor_program_item", "", null);
		appDB.delete("exhibitor_group_exhibitor", "", null);
		appDB.delete("exhibitor_group", "", null);
		appDB.delete("exhibitor", "", null);
	}
	
	
	private void fetch() throws Exception {
		// If no file information comes back, nothing is inserted, but run still commits. The
		// exhibitor tables then end up empty.
		ServiceFacade.FileInformation exhibitorDataInfo = BusinessFacade.getInstance().getExhibitorList(context);
		if (exhibitorDataInfo != null) {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			// Coalescing turns CDATA sections into text and joins them with neighbouring text, so
			// getNodeValue's first-child read sees the element's whole text as one node.
			domFactory.setCoalescing(true);
			domFactory.setExpandEntityReferences(false);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document exhibitorsDomcument = builder.parse(
					new ByteArrayInputStream(exhibitorDataInfo.getFileData()));
			Element rootElement = exhibitorsDomcument.getDocumentElement();
			getChildNode(rootElement, ExhibitorTags.EXHIBITOR);
			// The expected layout is root > Exhibitor > Exhibitor*. Only the first Exhibitor child
			// of the root is used as the list container. If the root has none, getChildNodes is
			// called on null, the exception ends the import, and run reports failure.
			NodeList exhibitorNodeList = getChildNode(rootElement, ExhibitorTags.EXHIBITOR).getChildNodes();
			if (exhibitorNodeList != null && exhibitorNodeList.getLength() > 0) {
				for (int i = 0; i < exhibitorNodeList.getLength(); i++) {
					// Checked once per exhibitor, so a cancel takes effect between exhibitors
					// rather than partway through one.
					this.raiseExceptionIfCancelled();
					Node exhibitorNode = exhibitorNodeList.item(i);
					// Whitespace text nodes and any other siblings are skipped by this name check.
					if (exhibitorNode.getNodeName().equalsIgnoreCase(ExhibitorTags.EXHIBITOR))
						fetchExhibitor(exhibitorNode);
				}
			}
		}
	}

	/**
	 * importExhibitor must run first. It sets the exhibitor's string exhibitor_id, which the
	 * contact, booth, program-item and group-link rows all use.
	 */
	private void fetchExhibitor(Node exhibitorNode) {
		Exhibitor exhibitor = importExhibitor(exhibitorNode);
		if (exhibitor != null) {
			importContact(exhibitorNode, exhibitor);
			importBooths(exhibitorNode, exhibitor);
			importLinkedProgramItems(exhibitorNode, exhibitor);
			importExhibitorGroups(exhibitorNode, exhibitor);
		}
	}
	
	/**
	 * Exhibitors whose name is null or empty are neither stored nor given any related rows.
	 * Returning null tells fetchExhibitor to skip the rest.
	 */
	private Exhibitor importExhibitor(Node exhibitorNode) {
		Exhibitor exhibitor = parseExhibitor(exhibitorNode);
		if (!Utility.isNullOrEmpty(exhibitor.getName()))
			insertExhibitor(exhibitor);
		else
			exhibitor = null;
		return exhibitor;
	}
	
	private void importContact(Node exhibitorNode, Exhibitor exhibitor) {
		Contact contact = parseContact(exhibitorNode, exhibitor);
		insertContact(contact);
	}
	
	private void importBooths(Node exhibitorNode, Exhibitor exhibitor) {
		List<Booth> booths = parseBooths(exhibitorNode, exhibitor);
		if (booths != null && booths.size() > 0)
			for(Booth booth : booths)
				insertBooth(exhibitor, booth);
	}
	
	private void importLinkedProgramItems(Node exhibitorNode, Exhibitor exhibitor) {
		List<Integer> linkedProgramItemIDs = parseLinkedProgramItems(exhibitorNode, exhibitor);
		if (linkedProgramItemIDs != null && linkedProgramItemIDs.size() > 0)
			for(int linkedProgramItemID : linkedProgramItemIDs)
				insertLinkedProgramItem(exhibitor, linkedProgramItemID);
	}
	
	private void importExhibitorGroups(Node exhibitorNode, Exhibitor exhibitor) {
		List<ExhibitorGroup> exhibitorGroups = parseExhibitorGroups(exhibitorNode, exhibitor);
		if (exhibitorGroups != null && exhibitorGroups.size() > 0)
			for(ExhibitorGroup exhibitorGroup : exhibitorGroups) {
				// Groups are shared by name across exhibitors. The link row is written with the id
				// of whichever group row already exists or was just inserted.
				ExhibitorGroup belongedExhibitorGroup = insertOrUpdateExhibitorGroup(exhibitorGroup);
				insertExhibitorGroupExhibitor(exhibitor, belongedExhibitorGroup);
			}
	}
	
	/**
	 * Unknown child elements are ignored, and a repeated element overwrites the earlier value. The
	 * Id is parsed to an int, with 0 for missing or non-numeric text.
	 */
	private Exhibitor parseExhibitor(Node exhibitorNode) {
		Exhibitor exhibitor = new Exhibitor();
		NodeList exhibitorProperties = exhibitorNode.getChildNodes();
		Node property;
		String propertyName;
		for(int i = 0; i < exhibitorProperties.getLength(); i++) {
			property = exhibitorProperties.item(i);
			propertyName = property.getNodeName();
			if (propertyName.equalsIgnoreCase(ExhibitorTags.ID))
				exhibitor.setId(parseID(getNodeValue(property)));
			else if (propertyName.equalsIgnoreCase(ExhibitorTags.NAME))
				exhibitor.setName(getNodeValue(property));
			else if (propertyName.equalsIgnoreCase(ExhibitorTags.DESCRIPTION))
				exhibitor.setDescription(getNodeValue(property));
			else if (propertyName.equalsIgnoreCase(ExhibitorTags.EXHIBITOR_LOGO)) {
				// The logo URL is read from a FileUrl element nested inside ExhibitorLogo, not
				// from ExhibitorLogo's own text.
				Node fileURLNode = getChildNode(property, ExhibitorTags.FILE_URL);
				if (fileURLNode != null)
					exhibitor.setLogoUrl(getNodeValue(fileURLNode));
			}
		}
		return exhibitor;
	}
	
	private void insertExhibitor(Exhibitor exhibitor) {
		ContentValues exhibitorContentValues = new ContentValues();
		exhibitorContentValues.put("name", exhibitor.getName());
		exhibitorContentValues.put("description", exhibitor.getDescription());
		exhibitorContentValues.put("is_favorite", Utility.boolean2Int(exhibitor.isFavorite()));
		exhibitorContentValues.put("logo_url", exhibitor.getLogoUrl());
		// exhibitor_id is taken from the parsed server Id before the next line overwrites the id
		// with the new row id. For example, parsed Id 42 gives exhibitor_id "42", then the id
		// becomes the assigned rowid, such as 7.
		exhibitor.setExhibitorId(String.valueOf(exhibitor.getID()));
		exhibitorContentValues.put("exhibitor_id", exhibitor.getExhibitorId());
		// SQLiteDatabase.insert returns -1 on failure, and that value would be stored as the id
		// here. The long rowid is narrowed to int.
		exhibitor.setId((int)appDB.insert("exhibitor", null, exhibitorContentValues));
	}
	
	/**
	 * Searches direct children only and returns the first case-insensitive name match. A null node
	 * gives null, so nested lookups can be chained, as parseBooths does.
	 */
	private Node getChildNode(Node node, String childName)  {
		if (node == null)
			return null;
		NodeList childs = node.getChildNodes();
		for(int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			if (child.getNodeName().equalsIgnoreCase(childName))
				return child;
		}
		return null;
	}
	
	/**
	 * Reads only the text of the first child node, and returns an empty string for an element with
	 * no children. For example, an empty Name element gives "", which importExhibitor treats as
	 * missing.
	 */
	private String getNodeValue(Node node) {
		Node childNode = node.getFirstChild();
		if (childNode != null)
			return childNode.getTextContent();
		else
			return "";
	}
	
	/**
	 * Returns null when the exhibitor has no Contact element. insertContact then writes nothing.
	 */
	private Contact parseContact(Node exhibitorNode, Exhibitor exhibitor) {
		Node contactNode = getChildNode(exhibitorNode, ContactTags.CONTACT);
		if (contactNode != null) {
			Contact contact = new Contact();
			// Links the contact through the exhibitor's server id string, which is already set
			// because parseContact runs after insertExhibitor.
			contact.setExhibitorID(exhibitor.getExhibitorId());
			NodeList contactProperties = contactNode.getChildNodes();
			Node property;
			String propertyName;
			for(int i = 0; i < contactProperties.getLength(); i++) {
				property = contactProperties.item(i);
				propertyName = property.getNodeName();
				if (propertyName.equalsIgnoreCase(ContactTags.ID))
					contact.setId(parseID(getNodeValue(property)));
				else if (propertyName.equalsIgnoreCase(ContactTags.SURNAME))
					contact.setSurname(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.FIRSTNAME))
					contact.setFirstname(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.GENDER))
					contact.setGender(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.TITLE))
					contact.setTitle(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.INITIALS))
					contact.setInitials(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.PHONE1))
					contact.setPhone1(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.PHONE2))
					contact.setPhone2(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.PHONE3))
					contact.setPhone3(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.MOBILE))
					contact.setMobile(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.FAX))
					contact.setFax(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.WWW))
					contact.setHomePage(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.BIRTHDAY))
					contact.setBirthday(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.INSTITUTE))
					contact.setInstitute(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.DEPARTMENT))
					contact.setDepartment(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.CLINIC))
					contact.setClinic(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.EFN))
					contact.setEfn(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.STREET))
					contact.setStreet(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.ZIP_CODE))
					contact.setZipCode(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.CITY))
					contact.setCity(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.AREA_CODE))
					contact.setAreaCode(getNodeValue(property));
				else if (propertyName.equalsIgnoreCase(ContactTags.COUNTRY)) {
					// Inside Country the name comes from a nested Name element. COUNTRY_NAME is
					// only looked up at this level, so it never clashes with other Name tags.
					Node countryNameNode = getChildNode(property, ContactTags.COUNTRY_NAME);
					if (countryNameNode != null)
						contact.setCountry(getNodeValue(countryNameNode));
				}
			}
			return contact;
		}
		return null;
	}
	
	private void insertContact(Contact contact) {
		if (contact != null) {
			ContentValues contactContentValues = new ContentValues();
			// An Id of 0, meaning missing or unparsable, leaves _id out so SQLite assigns one. Any
			// other value is used as the row key.
			if (contact.getId() != 0)
				contactContentValues.put("_id", contact.getId());
			contactContentValues.put("exhibitor_id", contact.getExhibitorID());
			contactContentValues.put("surname", contact.getSurname());
			contactContentValues.put("firstname", contact.getFirstname());
			contactContentValues.put("gender", contact.getGender());
			contactContentValues.put("title", contact.getTitle());
			contactContentValues.put("initials", contact.getInitials());
			contactContentValues.put("phone1", contact.getPhone1());
			contactContentValues.put("phone2", contact.getPhone2());
			contactContentValues.put("phone3", contact.getPhone3());
			contactContentValues.put("mobile", contact.getMobile());
			contactContentValues.put("fax", contact.getFax());
			contactContentValues.put("www", contact.getHomePage());
			contactContentValues.put("birthday", contact.getBirthday());
			contactContentValues.put("institute", contact.getInstitute());
			contactContentValues.put("department", contact.getDepartment());
			contactContentValues.put("clinic", contact.getClinic());
			contactContentValues.put("efn", contact.getEfn());
			contactContentValues.put("street", contact.getStreet());
			contactContentValues.put("zipcode", contact.getZipCode());
			contactContentValues.put("city", contact.getCity());
			contactContentValues.put("areacode", contact.getAreaCode());
			contactContentValues.put("country", contact.getCountry());
			appDB.insert("contact", null, contactContentValues);
		}
	}
	
	/**
	 * The expected layout is Booths > Booth > ExhibitionBooth*. Only the first Booth element under
	 * Booths is read, and a missing level at either step gives null through getChildNode.
	 */
	private List<Booth> parseBooths(Node exhibitorNode, Exhibitor exhibitor) {
		Node boothsNode = getChildNode(getChildNode(exhibitorNode, BoothTags.BOOTHS), BoothTags.BOOTH);
		NodeList boothNodeList = boothsNode == null ? null : boothsNode.getChildNodes();
		if (boothNodeList != null && boothNodeList.getLength() > 0) {
			List<Booth> list = new ArrayList<Booth>();
			for(int i = 0; i < boothNodeList.getLength(); i++) {
				Node boothNode = boothNodeList.item(i);
				if (boothNode.getNodeName().equalsIgnoreCase(BoothTags.EXHIBITION_BOOTH))				
					list.add(parseBooth(boothNode, exhibitor));
			}
			return list;			
		}
		return null;
	}
	
	/**
	 * MappingId goes through parseID like Id, so a missing or non-numeric mapping is stored as 0.
	 */
	private Booth parseBooth(Node boothNode, Exhibitor exhibitor) {
		Booth booth = new Booth();
		NodeList boothProperties = boothNode.getChildNodes();
		Node property;
		String propertyName;
		for(int i = 0; i < boothProperties.getLength(); i++) {
			property = boothProperties.item(i);
			propertyName = property.getNodeName();
			if (propertyName.equalsIgnoreCase(BoothTags.ID))
				booth.setId(parseID(getNodeValue(property)));
			else if (propertyName.equalsIgnoreCase(BoothTags.NAME))
				booth.setName(getNodeValue(property));
			else if (propertyName.equalsIgnoreCase(BoothTags.DESCRIPTION))
				booth.setDescription(getNodeValue(property));
			else if (propertyName.equalsIgnoreCase(BoothTags.MAPPING_ID))
				booth.setMappingId(parseID(getNodeValue(property)));
			else if (propertyName.equalsIgnoreCase(BoothTags.ROOM)) {
			} else if (propertyName.equalsIgnoreCase(BoothTags.LEVEL))
				booth.setFloor(getNodeValue(property));
		}
		return booth;
	}
	
	private void insertBooth(Exhibitor exhibitor, Booth booth) {
		ContentValues boothContentValues = new ContentValues();
		// Unlike insertContact, the booth's parsed Id is always written as _id, even when it is 0.
		boothContentValues.put("_id", booth.getID());
		boothContentValues.put("exhibitor_id", exhibitor.getExhibitorId());
		boothContentValues.put("name", booth.getName());
		boothContentValues.put("description", booth.getDescription());
		boothContentValues.put("mapping_id", booth.getMappingId());
		appDB.insert("booth", null, boothContentValues);
	}
	
	/**
	 * The expected layout is LinkedProgramItems > LinkedProgramItem > LinkedProgramItem*, each
	 * holding a ProgramItemId. Items without that child add nothing, while non-numeric ids are
	 * added as 0.
	 */
	private List<Integer> parseLinkedProgramItems(Node exhibitorNode, Exhibitor exhibitor) {
		Node linkedProgramItemsNode = getChildNode(
				getChildNode(exhibitorNode, LinkedProgramItemTags.LINKED_PROGRAM_ITEMS), LinkedProgramItemTags.LINKED_PROGRAM_ITEM);
		Node linkedProgramItemNode;
		Node linkedProgramItemIDNode;
		NodeList linkedProgramItemNodeList = linkedProgramItemsNode == null ? null : linkedProgramItemsNode.getChildNodes();
		if (linkedProgramItemNodeList != null && linkedProgramItemNodeList.getLength() > 0) {
			List<Integer> list = new ArrayList<Integer>();
			for(int i = 0; i < linkedProgramItemNodeList.getLength(); i++) {
				linkedProgramItemNode = linkedProgramItemNodeList.item(i);
				if (linkedProgramItemNode.getNodeName().equalsIgnoreCase(LinkedProgramItemTags.LINKED_PROGRAM_ITEM)) {
					linkedProgramItemIDNode = getChildNode(linkedProgramItemNode, LinkedProgramItemTags.PROGRAM_ITEM_ID);
					if (linkedProgramItemIDNode != null)
						list.add(parseID(getNodeValue(linkedProgramItemIDNode)));
				}
			}
			return list;
		}
		return null;
	}
	
	private void insertLinkedProgramItem(Exhibitor exhibitor, int linkedProgramItemID) {
		ContentValues linkedProgramItemContentValues = new ContentValues();
		linkedProgramItemContentValues.put("exhibitor_id", exhibitor.getExhibitorId());
		// The program item id is stored in the session_id column against the exhibitor's server id
		// string.
		linkedProgramItemContentValues.put("session_id", linkedProgramItemID);
		appDB.insert("exhibitor_program_item", null, linkedProgramItemContentValues);
	}
	
	/**
	 * The expected layout is ExhibitorGroups > Groups > ExhibitorGroup*. The result is null if
	 * either container is missing.
	 */
	private List<ExhibitorGroup> parseExhibitorGroups(Node exhibitorNode, Exhibitor exhibitor) {
		Node exhibitorGroupsNode = getChildNode(getChildNode(exhibitorNode, ExhibitorGroupTags.EXHIBITOR_GROUPS), ExhibitorGroupTags.GROUPS);
		NodeList exhibitorGroupNodeList = exhibitorGroupsNode == null ? null : exhibitorGroupsNode.getChildNodes();
		Node exhibitorGroupNode;
		if (exhibitorGroupNodeList != null && exhibitorGroupNodeList.getLength() > 0) {
			List<ExhibitorGroup> list = new ArrayList<ExhibitorGroup>();
			for(int i = 0; i < exhibitorGroupNodeList.getLength(); i++) {
				exhibitorGroupNode = exhibitorGroupNodeList.item(i);
				if (exhibitorGroupNode.getNodeName().equalsIgnoreCase(ExhibitorGroupTags.EXHIBITOR_GROUP))
					list.add(parseExhibitorGroup(exhibitorGroupNode, exhibitor));
			}
			return list;
		}
		return null;
	}
	
	/**
	 * Only the group's Name is read. The group row id is filled in later by
	 * insertOrUpdateExhibitorGroup.
	 */
	private ExhibitorGroup parseExhibitorGroup(Node exhibitorGroupNode, Exhibitor exhibitor) {
		ExhibitorGroup exhibitorGroup = new ExhibitorGroup();
		NodeList exhibitorGroupProperties = exhibitorGroupNode.getChildNodes();
		Node property;
		for(int i = 0; i < exhibitorGroupProperties.getLength(); i++) {
			property = exhibitorGroupProperties.item(i);
			if (property.getNodeName().equalsIgnoreCase(ExhibitorGroupTags.NAME))
				exhibitorGroup.setName(getNodeValue(property));
		}
		return exhibitorGroup;
	}
	
	/**
	 * Deduplicates by exact name and never changes an existing row. For example, two exhibitors in
	 * group "Pharma" make the first call insert a row, say id 3, and the second call return that
	 * same row, so both links point to 3.
	 */
	private ExhibitorGroup insertOrUpdateExhibitorGroup(ExhibitorGroup exhibitorGroup) {
		ExhibitorGroup existedExhibitorGroup = getExhibitorGroupByName(exhibitorGroup.getName());
		if (existedExhibitorGroup == null) {
			ContentValues exhibitorGroupContentValues = new ContentValues();
			exhibitorGroupContentValues.put("name", exhibitorGroup.getName());
			// The lookup sees rows inserted earlier in the same transaction, and
			// deleteExhibitorData has emptied the table, so only groups from the current document
			// are found.
			int instertedID = (int) appDB.insert("exhibitor_group", null, exhibitorGroupContentValues);
			exhibitorGroup.setId(instertedID);
			return exhibitorGroup;
		} else
			return existedExhibitorGroup;
	}
	
	/**
	 * Returns the first matching row or null. A SQLiteException is logged and treated as no match,
	 * which makes the caller insert a new group.
	 */
	private ExhibitorGroup getExhibitorGroupByName(String exhibitorGroupName){
		ExhibitorGroup exhibitorGroup = null;
		Cursor c = null;
		try {
			c = appDB.rawQuery("SELECT *  FROM exhibitor_group WHERE name = ?", new String[] { exhibitorGroupName });
			if (c != null && c.moveToFirst())
				exhibitorGroup = ExhibitorGroupSQL.getDataFromCursor(c);
		} catch(SQLiteException e){
			Log.e(BaseEventObjectHelper.class.getSimpleName(), "Could not read the database");
		} finally {
			// The cursor is closed on every path, including after an exception.
			DBUtility.closeCursor(c);
		}
		return exhibitorGroup;
	}
	
	private void insertExhibitorGroupExhibitor(Exhibitor exhibitor, ExhibitorGroup belongedExhibitorGroup) {
		ContentValues exhibitorGroupExhibitorContentValues = new ContentValues();
		exhibitorGroupExhibitorContentValues.put("exhibitor_id", exhibitor.getExhibitorId());
		// Unlike exhibitor_id, which is the server id string, the group side of the link is the
		// local row id.
		exhibitorGroupExhibitorContentValues.put("exhibitor_group_id", belongedExhibitorGroup.getId());
		appDB.insert("exhibitor_group_exhibitor", null, exhibitorGroupExhibitorContentValues);
	}
	
	/**
	 * Returns 0 for null, empty or non-numeric input and for values outside int range. For
	 * example, "12" gives 12 and "abc" gives 0, so 0 also stands for "no id" in insertContact.
	 */
	private int parseID(String value) {
		int i = 0;
		try {
			i = Integer.parseInt(value);
		} catch(Exception ex) {}
		return i;
	}
    
    /**
     * Tag names for the exhibitor list. EXHIBITOR serves both as the container under the root and
     * as each entry inside it.
     */
    public interface ExhibitorTags {
    	
    	static final String EXHIBITOR = "Exhibitor";
    	
    	static final String ID = "Id";
    	static final String NAME = "Name";
    	static final String DESCRIPTION = "Description";
    	static final String EXHIBITOR_LOGO = "ExhibitorLogo";
    	static final String FILE_URL = "FileUrl";
    }
    
    public interface ContactTags {
    	static final String CONTACT = "Contact";
    	
		static final String ID = "Id";
		static final String SURNAME = "Surname";
		static final String FIRSTNAME = "Firstname";
		static final String GENDER = "Gender";
		static final String TITLE = "Title";
		static final String INITIALS = "Initials";
		static final String PHONE1 = "Phone1"; 
		static final String PHONE2 = "Phone2"; 
		static final String PHONE3 = "Phone3";
		static final String MOBILE = "Mobile";
		static final String FAX = "Fax";
		static final String WWW = "WWW";
		static final String BIRTHDAY = "Birthday";
		static final String INSTITUTE = "Institute";
		static final String DEPARTMENT = "Department";
		static final String CLINIC = "Clinic";
		static final String EFN = "Efn";
		static final String STREET = "Street";
		static final String ZIP_CODE = "ZipCode";
		static final String CITY = "City";
		static final String AREA_CODE = "AreaCode";
		static final String COUNTRY = "Country";
		static final String COUNTRY_NAME = "Name";
    }
    
    /**
     * The outer, middle and item levels of an exhibitor's linked program items. The middle and
     * item levels share one tag name.
     */
    public interface LinkedProgramItemTags {
    	static final String LINKED_PROGRAM_ITEMS = "LinkedProgramItems";
    	static final String LINKED_PROGRAM_ITEM = "LinkedProgramItem";
    	static final String PROGRAM_ITEM_ID = "ProgramItemId";
    }

    /**
     * Three nesting levels, Booths, Booth and ExhibitionBooth, followed by the per-booth property
     * tags.
     */
    public interface BoothTags {
    	static final String BOOTHS = "Booths";
    	static final String BOOTH = "Booth";
    	static final String EXHIBITION_BOOTH = "ExhibitionBooth";
    	
    	static final String ID = "Id";
    	static final String NAME = "Name";
    	static final String DESCRIPTION = "Description";
    	static final String MAPPING_ID = "MappingId";
    	static final String ROOM = "Room";
    	static final String LEVEL = "Level";
    }

    /**
     * The two container levels and the item tag for an exhibitor's group memberships. Only NAME is
     * read from each group.
     */
    public interface ExhibitorGroupTags {
    	static final String EXHIBITOR_GROUPS = "ExhibitorGroups";
    	static final String GROUPS = "Groups";
    	static final String EXHIBITOR_GROUP = "ExhibitorGroup";
    	static final String NAME = "Name";
    }
	
}
