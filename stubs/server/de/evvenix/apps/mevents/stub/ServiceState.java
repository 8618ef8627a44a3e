// Stand-in for the event's web service: the state behind its operations (devices, accounts, programs, posts, news).
package de.evvenix.apps.mevents.stub;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import de.evvenix.apps.mevents.stub.EventService.Items;
import de.evvenix.apps.mevents.stub.EventService.Request;

/**
 * Operations of MobileApplication.asmx and Statistics.asmx. Program, exhibitor, country and title data are read from
 * the mevents.sqlite the service serves; accounts, news and posts live here. Ids the app sends as pProgramItemId are
 * the _id values of that database (one id space for sessions, presentations, persons and abstracts).
 */
public class ServiceState {

	public static final int EVENT_ID = 344;
	public static final String STATISTICS_USER = "statistics", STATISTICS_PASSWORD = "stat344";

	/** Makes the call answer with a SOAP fault. */
	public static class Fault extends RuntimeException {
		Fault(String message) {
			super(message);
		}
	}

	public static class Account {
		public final int userId;
		public final String communityUserId, email;
		public String password, firstname, surname, birthday, street, city, zipCode;
		public int titleId, countryId;
		public Boolean gender;
		public byte[] photo;
		public final Set<Integer> program = new LinkedHashSet<>(), favoriteExhibitors = new LinkedHashSet<>();

		Account(int userId, String email, String password, String firstname, String surname, int titleId, int countryId, Boolean gender,
				String city) {
			this.userId = userId;
			this.communityUserId = String.format("c0000000-0000-0000-0000-%012d", userId);
			this.email = email;
			this.password = password;
			this.firstname = firstname;
			this.surname = surname;
			this.titleId = titleId;
			this.countryId = countryId;
			this.gender = gender;
			this.city = city;
		}
	}

	public record Post(int id, Account author, int programItemId, String content, long posted) {
	}

	public record News(int id, String title, String body, String created, Account author, List<Integer> linkedProgramItems) {
	}

	private final Path database;
	/** Device event id (the app's token) to the account connected to it, or null. */
	public final Map<String, Account> devices = new HashMap<>();
	public final List<Account> accounts = new ArrayList<>();
	public final List<Post> posts = new ArrayList<>();
	public final List<String> forgotPasswordMails = new ArrayList<>();
	public final List<Map<String, String>> statistics = new ArrayList<>();
	public final List<News> news = new ArrayList<>();
	private final Set<String> statisticTokens = new LinkedHashSet<>();

	ServiceState(Path database) throws Exception {
		this.database = database;
		Account office = account(500, "office@congress.example", "office2013", "Congress", "Office", 3, 6, null, "Barcelona");
		Account anna = account(501, "anna.berg@example.org", "anna2013", "Anna", "Berg", 2, 1, false, "Berlin");
		account(502, "tom.lee@example.org", "tom2013", "Tom", "Lee", 3, 5, true, "Leeds");
		Account keller = account(601, "maria.keller@example.org", "maria2013", "Maria", "Keller", 1, 1, false, "Munich");
		account(602, "john.smith@example.org", "john2013", "John", "Smith", 2, 5, true, "London");
		account(603, "lucia.rossi@example.org", "lucia2013", "Lucia", "Rossi", 2, 7, false, "Padua");
		account(604, "henrik.nilsson@example.org", "henrik2013", "Henrik", "Nilsson", 1, 8, true, "Stockholm");
		account(605, "akiko.tanaka@example.org", "akiko2013", "Akiko", "Tanaka", 2, 9, false, "Tokyo");
		anna.birthday = "1975-04-12T00:00:00";
		anna.street = "Unter den Linden 5";
		anna.zipCode = "10117";
		anna.photo = EventService.png(96, 96, new Color(0xC06060));
		for (Account a : accounts)
			if (a.userId > 600)
				a.photo = EventService.png(96, 96, new Color(0x6080C0 + a.userId));
		anna.program.add(1004);
		anna.program.add(2006);
		anna.favoriteExhibitors.add(701);
		posts.add(new Post(1, keller, -1, "Looking forward to the opening symposium!", seconds("2013-09-24T08:30:00")));
		posts.add(new Post(2, anna, 1004, "Great session on incretins.", seconds("2013-09-24T12:35:00")));
		posts.add(new Post(3, accounts.get(2), 2001, "Which trial was shown on the third slide?", seconds("2013-09-24T12:40:00")));
		news.add(new News(1, "Welcome to the congress", "The congress opens on Tuesday at 9:00 in Hall A.", "2013-09-23T18:00:00", office,
				List.of(1001)));
		news.add(new News(2, "Incretin session in Hall B", "The oral session on incretins takes place in Hall B.", "2013-09-24T08:00:00",
				office, List.of(1004, 2001)));
		news.add(new News(3, "Poster prizes", "The poster prizes are awarded on Thursday after the closing lecture.", "2013-09-25T16:00:00",
				null, List.of(1005, 2004)));
	}

	private Account account(int userId, String email, String password, String firstname, String surname, int titleId, int countryId,
			Boolean gender, String city) {
		Account a = new Account(userId, email, password, firstname, surname, titleId, countryId, gender, city);
		accounts.add(a);
		return a;
	}

	static long seconds(String dateTime) {
		return LocalDateTime.parse(dateTime).toEpochSecond(ZoneOffset.UTC);
	}

	public synchronized Account account(String communityUserIdOrEmail) {
		for (Account a : accounts)
			if (a.communityUserId.equals(communityUserIdOrEmail) || a.email.equalsIgnoreCase(communityUserIdOrEmail))
				return a;
		return null;
	}

	private Account byUserId(int userId) {
		for (Account a : accounts)
			if (a.userId == userId)
				return a;
		return null;
	}

	/** Runs one operation of the service file (e.g. "MobileApplication.asmx") and returns its Result value. */
	public synchronized Object call(String file, String method, Request p) throws Exception {
		if (file.equals("Statistics.asmx"))
			return statistics(method, p);
		if (!file.equals("MobileApplication.asmx"))
			throw new Fault("Unknown service " + file);
		if (p.text("pEventId") != null && p.integer("pEventId") != EVENT_ID)
			throw new Fault("Unknown event " + p.text("pEventId"));
		switch (method) {
		case "ConnectDeviceToManage": {
			String token = UUID.randomUUID().toString();
			devices.put(token, null);
			return token;
		}
		case "EmailAlreadyExists":
			return account(p.text("pEmail")) != null;
		case "RequestForgotPassword": {
			Account a = account(p.text("pEmail"));
			if (a != null)
				forgotPasswordMails.add(a.email);
			return a != null;
		}
		case "GetApplicationSettings":
			return settings();
		case "GetNews": {
			List<Object> items = new ArrayList<>();
			for (News n : news)
				items.add(map("Id", n.id, "Title", n.title, "Body", n.body, "CreateDateTime", n.created, "TheAuthor", contact(n.author),
						"LinkedProgramItems", new Items("int", n.linkedProgramItems)));
			return new Items("MobileNewsItem", items);
		}
		}
		String token = p.text("pMobileDeviceEventId");
		if (token == null || !devices.containsKey(token))
			throw new Fault("Unknown mobile device event id " + token);
		Account user = devices.get(token);
		switch (method) {
		case "GetMobileCacheInfo":
			return map("EventId", EVENT_ID, "LastUpdate", "2013-09-20T08:00:00", "FileUrl", EventService.HOST + "/cache/mevents.zip");
		case "GetSettingFeedbackEmail":
			return "feedback@congress.example";
		case "GetAllCountries":
			return new Items("Country", query("SELECT _id AS CountryId, name AS Name, code AS Short FROM country ORDER BY name"));
		case "GetAllTitles":
			return new Items("Title", query("SELECT _id AS Id, name AS Name, description AS Description, anrede AS Anrede FROM title ORDER BY _id"));
		case "CreateNewUserAccount": {
			if (account(p.text("pEmail")) != null)
				return false;
			Account a = account(700 + accounts.size(), p.text("pEmail"), p.text("pPassword"), p.text("pFirstname"), p.text("pSurname"), 0, 0,
					null, null);
			devices.put(token, a);
			return true;
		}
		case "ConnectDeviceToUserAccount": {
			Account a = account(p.text("pEmail"));
			if (a == null || !a.password.equals(p.text("pPassword")))
				return false;
			devices.put(token, a);
			return true;
		}
		case "DisconnectDeviceFromUserAccount":
			devices.put(token, null);
			return true;
		case "GetStreamingPosts":
			return posts(null, null, p);
		case "GetProgramItemPosts":
			return posts(null, p.integer("pProgramItemId"), p);
		case "GetProgramItemPostsCount":
			return posts.stream().filter(x -> x.programItemId == p.integer("pProgramItemId")).count();
		case "GetUserPhotosByCommunityUserId":
		case "GetUserPhotosByUserId": {
			List<Object> photos = new ArrayList<>();
			boolean byCommunity = method.endsWith("CommunityUserId");
			for (String id : p.list(byCommunity ? "pCommunityUserIds" : "pUserIds")) {
				Account a = byCommunity ? account(id) : byUserId(Integer.parseInt(id));
				if (a != null && a.photo != null)
					photos.add(map("Photo", a.photo, "UserId", id));
			}
			return new Items("MobileUserPhoto", photos);
		}
		case "IsAbstractAvailable":
			return abstractOf(p.integer("pProgramItemId")) != null;
		case "GetAbstract": {
			Map<String, Object> a = abstractOf(p.integer("pProgramItemId"));
			return a == null ? null : file("abstract_" + a.get("id") + ".pdf", EventService.pdf("Abstract " + a.get("id"), (String) a.get("text"),
					(String) a.get("description")));
		}
		case "GetEposter": {
			List<Map<String, Object>> rows = query("SELECT p._id AS id, p.text AS text FROM presentation p JOIN presentationtypelist t ON t._id = p.type_id"
					+ " WHERE t.name LIKE '%oster%' AND p._id = " + p.integer("pProgramItemId"));
			return rows.isEmpty() ? null : file("poster_" + rows.get(0).get("id") + ".pdf", EventService.pdf("ePoster", (String) rows.get(0).get("text")));
		}
		case "GetExhibitorList":
			return file("exhibitors.xml", exhibitorXml().getBytes(StandardCharsets.UTF_8));
		}
		if (user == null)
			throw new Fault("No user is connected to this device");
		switch (method) {
		case "GetPersonalProfile":
			return contact(user);
		case "SavePersonalProfile": {
			user.firstname = p.text("pFirstname");
			user.surname = p.text("pSurname");
			user.titleId = p.integer("pTitleId");
			user.street = p.text("pStreet");
			user.city = p.text("pCity");
			user.zipCode = p.text("pZipCode");
			user.countryId = p.integer("pCountryId");
			user.gender = p.text("pGender") == null ? null : Boolean.valueOf(p.text("pGender"));
			if (p.text("pBirthday") != null)
				user.birthday = p.text("pBirthday").substring(0, 19);
			return true;
		}
		case "AddPhotoToLogin":
			user.photo = Base64.getMimeDecoder().decode(p.text("pPhoto"));
			return true;
		case "GetPersonalProgram":
			return new Items("int", new ArrayList<>(user.program));
		case "AddProgramItemToPersonalProgram":
			user.program.add(p.integer("pProgramItemId"));
			return true;
		case "RemoveProgramItemFromPersonalProgram":
			user.program.remove(p.integer("pProgramItemId"));
			return true;
		case "GetExhibitorFavorites":
			return new Items("int", new ArrayList<>(user.favoriteExhibitors));
		case "AddExhibitorToFavorites":
			user.favoriteExhibitors.add(p.integer("pExhibitorId"));
			return true;
		case "RemoveExhibitorFromFavorites":
			user.favoriteExhibitors.remove(p.integer("pExhibitorId"));
			return true;
		case "CreatePost": {
			Post post = new Post(posts.size() + 1, user, p.integer("pProgramItemId"), p.text("pContent"), System.currentTimeMillis() / 1000);
			posts.add(post);
			return post.id;
		}
		case "GetPersonalPosts":
			return posts(user, null, p);
		}
		throw new Fault("Unknown method " + method);
	}

	private Object statistics(String method, Request p) {
		if (method.equals("AuthenticateForToken")) {
			if (!STATISTICS_USER.equals(p.text("pUsername")) || !STATISTICS_PASSWORD.equals(p.text("pPassword")))
				throw new Fault("Wrong user name or password");
			String token = UUID.randomUUID().toString();
			statisticTokens.add(token);
			return token;
		}
		if (!method.equals("SaveStatistics"))
			throw new Fault("Unknown method " + method);
		if (!statisticTokens.contains(p.text("pToken")))
			return false;
		Request parameter = new Request(p.child("pStatisticParameter"));
		Map<String, String> entry = new LinkedHashMap<>();
		for (String name : new String[] { "EventId", "MobileDeviceEventId", "MethodName", "LoginId" })
			entry.put(name, parameter.text(name));
		Request data = new Request(parameter.child("MethodData"));
		for (org.w3c.dom.Node n = data.element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof org.w3c.dom.Element e) {
				Request item = new Request(e);
				entry.put(item.text("ParameterName"), item.text("ParameterValue"));
			}
		statistics.add(entry);
		return true;
	}

	/** Posts newest first, of one author or one program item (or all), paged by pStartRowIndex/pMaximumRows. */
	private Items posts(Account author, Integer programItemId, Request p) {
		List<Object> page = new ArrayList<>();
		posts.stream().filter(x -> (author == null || x.author == author) && (programItemId == null || x.programItemId == programItemId))
				.sorted(Comparator.comparingLong(Post::posted).reversed()).skip(p.integer("pStartRowIndex")).limit(p.integer("pMaximumRows"))
				.forEach(x -> page.add(map("Id", x.id, "UserId", x.author.userId, "Content", x.content, "ProgramItemId", x.programItemId,
						"UserDetails", contact(x.author), "Posted", x.posted)));
		return new Items("MobileCommunityPost", page);
	}

	private Map<String, Object> contact(Account a) {
		return a == null ? null : map("CommunityUserId", a.communityUserId, "Firstname", a.firstname, "Surname", a.surname, "Birthday", a.birthday,
				"Gender", a.gender, "TitleId", a.titleId, "BarcodeUrl", EventService.HOST + "/barcode/" + a.communityUserId, "City", a.city,
				"CountryId", a.countryId, "Street", a.street, "ZipCode", a.zipCode);
	}

	private Map<String, Object> settings() {
		return map("WebcasLastestAvailableUrl", EventService.HOST + "/webcast/latest.txt", "WebcastAvailableAllUrl", EventService.HOST + "/webcast/all.txt",
				"WebcastPlayerBaseUrl", EventService.HOST + "/webcast/player?presentation=", "WelcomeMessage", "Welcome to the 49th annual meeting.",
				"Country", "Spain", "City", "Barcelona",
				"SupportedProfileImageSizes", new Items("ProfileImageSize", List.of(map("Id", "5C51D17E-E9A7-E011-90AF-02E0093F27CF", "Name", "Small",
						"Width", 96.0, "Height", 96.0))),
				"RequiredProfileContactFields", new Items("string", List.of("Firstname", "Surname", "CountryId")),
				"CommunityAllowedPostProgramTypes", new Items("int", List.of(1, 2)), "VotingOptions", 5, "VotingAllowed", false,
				"AppReplyEmailAddress", "app@congress.example", "DateFormat", "dd.MM.yyyy", "TimeFormat", "HH:mm", "DateTimeFormat", "dd.MM.yyyy HH:mm");
	}

	private static Map<String, Object> file(String name, byte[] data) {
		return map("Filename", name, "Filetype", name.substring(name.lastIndexOf('.') + 1), "Filedata", data);
	}

	/** The abstract whose _id, or whose presentation's _id, is the given program item id. */
	private Map<String, Object> abstractOf(int programItemId) throws Exception {
		List<Map<String, Object>> rows = query("SELECT _id AS id, text, description FROM abstract WHERE _id = " + programItemId
				+ " OR presentation_id = " + programItemId);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The webcast list: one JSON array per line, one line per congress day; talks with a portal id. The speakers of
	 * presentation 9003 did not agree. With all, everything is on one line.
	 */
	public synchronized String webcastList(boolean all) throws Exception {
		StringBuilder list = new StringBuilder();
		String day = null;
		for (Map<String, Object> row : query("SELECT p.portal_id AS portal, p.from_date AS start, p.day AS day FROM presentation p"
				+ " JOIN presentationtypelist t ON t._id = p.type_id WHERE t.name NOT LIKE '%oster%' AND p.portal_id IS NOT NULL ORDER BY p.from_date")) {
			boolean newLine = !row.get("day").equals(day);
			list.append(day == null ? "[" : newLine && !all ? "]\n[" : ",");
			day = (String) row.get("day");
			list.append("{\"timestamp\":\"").append(row.get("start")).append("\",\"managePresentationId\":").append(row.get("portal"))
					.append(",\"agreedbyspeaker\":").append(!row.get("portal").equals(9003)).append('}');
		}
		return list.append("]\n").toString();
	}

	/**
	 * The GetExhibitorList document (ExhibitorFetcher's layout) from the exhibitor tables of the database. An exhibitor
	 * without booths, program items or groups has no element for them, as the service leaves out an empty list.
	 */
	private String exhibitorXml() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ExhibitorList><Exhibitor>");
		for (Map<String, Object> e : query("SELECT * FROM exhibitor ORDER BY _id")) {
			String id = (String) e.get("exhibitor_id");
			xml.append("<Exhibitor><Id>").append(id).append("</Id>");
			EventService.write(xml, "Name", e.get("name"));
			EventService.write(xml, "Description", e.get("description"));
			xml.append("<ExhibitorLogo><FileUrl>").append(EventService.escape((String) e.get("logo_url"))).append("</FileUrl></ExhibitorLogo>");
			for (Map<String, Object> c : query("SELECT * FROM contact WHERE exhibitor_id = '" + id + "'")) {
				xml.append("<Contact><Id>").append(c.get("_id")).append("</Id>");
				String[][] fields = { { "Surname", "surname" }, { "Firstname", "firstname" }, { "Gender", "gender" }, { "Title", "title" },
						{ "Initials", "initials" }, { "Phone1", "phone1" }, { "Phone2", "phone2" }, { "Phone3", "phone3" }, { "Mobile", "mobile" },
						{ "Fax", "fax" }, { "WWW", "www" }, { "Birthday", "birthday" }, { "Institute", "institute" },
						{ "Department", "department" }, { "Clinic", "clinic" }, { "Efn", "efn" }, { "Street", "street" },
						{ "ZipCode", "zipcode" }, { "City", "city" }, { "AreaCode", "areacode" } };
				for (String[] f : fields)
					EventService.write(xml, f[0], c.get(f[1]));
				xml.append("<Country><Name>").append(EventService.escape(String.valueOf(c.get("country")))).append("</Name></Country></Contact>");
			}
			xml.append("<Booths><Booth>");
			for (Map<String, Object> b : query("SELECT b._id, b.name, b.description, b.mapping_id, m.floor_id FROM booth b"
					+ " LEFT JOIN exhibitor_mapping m ON m._id = b.mapping_id WHERE b.exhibitor_id = '" + id + "'"))
				xml.append("<ExhibitionBooth><Id>").append(b.get("_id")).append("</Id><Name>").append(EventService.escape((String) b.get("name")))
						.append("</Name><Description>").append(EventService.escape((String) b.get("description"))).append("</Description><MappingId>")
						.append(b.get("mapping_id")).append("</MappingId><Room>Exhibition</Room><Level>").append(b.get("floor_id"))
						.append("</Level></ExhibitionBooth>");
			xml.append("</Booth></Booths><LinkedProgramItems><LinkedProgramItem>");
			for (Map<String, Object> l : query("SELECT session_id FROM exhibitor_program_item WHERE exhibitor_id = '" + id + "'"))
				xml.append("<LinkedProgramItem><ProgramItemId>").append(l.get("session_id")).append("</ProgramItemId></LinkedProgramItem>");
			xml.append("</LinkedProgramItem></LinkedProgramItems><ExhibitorGroups><Groups>");
			for (Map<String, Object> g : query("SELECT g.name FROM exhibitor_group g JOIN exhibitor_group_exhibitor x ON x.exhibitor_group_id = g._id"
					+ " WHERE x.exhibitor_id = '" + id + "'"))
				xml.append("<ExhibitorGroup><Name>").append(EventService.escape((String) g.get("name"))).append("</Name></ExhibitorGroup>");
			xml.append("</Groups></ExhibitorGroups></Exhibitor>");
		}
		return xml.append("</Exhibitor></ExhibitorList>").toString().replace("<Booths><Booth></Booth></Booths>", "")
				.replace("<LinkedProgramItems><LinkedProgramItem></LinkedProgramItem></LinkedProgramItems>", "")
				.replace("<ExhibitorGroups><Groups></Groups></ExhibitorGroups>", "");
	}

	private List<Map<String, Object>> query(String sql) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + database); Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
			while (r.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
					row.put(r.getMetaData().getColumnLabel(i), r.getObject(i));
				rows.add(row);
			}
		}
		return rows;
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}
}
