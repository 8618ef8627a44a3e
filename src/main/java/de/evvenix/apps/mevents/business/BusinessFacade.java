/*
 * Wraps the remote ServiceFacade for the app's screens. Each request gets the current event ID,
 * the application token kept in ApplicationContext and a fixed app version. Most synchronous
 * methods first run prepareForServiceConsuming, which registers the device through
 * connectDeviceToManage when no token is stored, and then forward to the matching service call.
 * The callback variants take OnFinished and OnFailed handlers and wrap a re-entry of themselves in
 * a Delegate, allowing one logon-and-retry round per call. The token is state shared by all
 * methods: resetApplicationToken clears it, so the next prepare step fetches a new one.
 */
package de.evvenix.apps.mevents.business;

import android.content.Context;
import android.util.Log;

import de.evvenix.apps.mevents.model.Exhibitor;
import de.evvenix.apps.mevents.model.NewsItem;
import de.evvenix.apps.mevents.model.PersonalProfile;
import de.evvenix.apps.mevents.service.ServiceException;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.service.ServiceFacade.EventProgramCache;
import de.evvenix.apps.mevents.service.ServiceFacade.FileInformation;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileAppSettings;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileCommunityPost;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileContactData;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileCountry;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileTitle;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileUserPhoto;
import de.evvenix.apps.mevents.service.ServiceFacade.VersionData;
import de.evvenix.apps.mevents.service.ServiceFacade.WebcastResolution;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Apart from deviceEventID, nothing about a request is stored here; event ID and token are read
 * from ApplicationContext on every call.
 */
public class BusinessFacade  {
	//
	// singleton stuff
	//
	private static BusinessFacade singleton = new BusinessFacade();
	/**
	 * Written only by the Delegate overload of performLogonAndCall. It keeps the last successful
	 * registration result, and that value is reused if a later registration throws.
	 */
	String deviceEventID = "";
	/**
	 * The private constructor means the eagerly created instance below is the only one.
	 */
	private BusinessFacade() {
		
	}
	
	/**
	 * The instance is built when the class loads, so there is no lazy creation or locking here.
	 */
	public static final BusinessFacade getInstance() {
		return singleton;
	}
	
	//
	// Remote call helper functions
	// 
	
	private void prepareForServiceConsuming(Context context) {
		// Get application token from context
		String applicationToken = ApplicationContext.getInstance().getApplicationToken();
		
		// if token is missing get new token
		if(Utility.isNullOrEmpty(applicationToken) == true){
			// Registration happens only when the token is null or empty. A stored token is reused
			// without checking it with the server; a rejected token shows up as a ServiceException
			// that callers such as getSQLiteData handle.
			performLogonAndCall(context);
		}
	}
	
	/**
	 * A fresh random UUID is used as device ID on every logon, so each registration presents the
	 * device as new.
	 */
	private void performLogonAndCall(Context context ) { 
		// Create token and get application token
		String mobileDeviceID = UUID.randomUUID().toString();
		// TODO check if manufacturer is needed in combination with the model string
    	String mobileDeviceTypeName = android.os.Build.MODEL;
		
		// The returned ID becomes the application token. This local variable shadows the field of
		// the same name, so the field is left unchanged by this overload. Exceptions from the call
		// are not caught here and reach the caller of prepareForServiceConsuming.
		String deviceEventID = ServiceFacade.getInstance().connectDeviceToManage(getEventID(), mobileDeviceID, mobileDeviceTypeName,
				getAppVersion(), "android");
		
		// Set appplication stuff
		ApplicationContext.getInstance().setApplicationToken(deviceEventID);
	}
	
	/**
	 * Static, so it does not touch the singleton. The detector is queried twice, once for the log
	 * line and once for the return value, so the two results come from separate checks.
	 */
	public static boolean netWorkAvailable(Context _context){
		
		ConnectionDetector NetAvailable;
		NetAvailable = new ConnectionDetector(_context);
		Log.i("Network", ""+NetAvailable.isConnectingToInternet());
		return NetAvailable.isConnectingToInternet();
	}

	/**
	 * Used by the callback-style methods. After storing the new token it runs caller.call(), which
	 * re-enters the requesting method with its retry counter raised.
	 */
	private void performLogonAndCall(Context context, Delegate caller) { 
		// Create token and get application token
			String mobileDeviceID = UUID.randomUUID().toString();
			// TODO check if manufacturer is needed in combination with the model string
	    	String mobileDeviceTypeName = android.os.Build.MODEL;
	    	// If registration throws, the exception is dropped and deviceEventID keeps its earlier
	    	// value (empty on first use). That value is still stored as the token, and the caller
	    	// still runs. With an empty token the re-entered method sees its second attempt and
	    	// returns null.
	    	try{
			deviceEventID = ServiceFacade.getInstance().connectDeviceToManage(getEventID(), mobileDeviceID, mobileDeviceTypeName,
					getAppVersion(), "android");
	    	}catch(Exception e){
	    		
	    	}
			// Set appplication stuff
			ApplicationContext.getInstance().setApplicationToken(deviceEventID);
			
			// The call runs synchronously, so the delegate's result is set before this method
			// returns to the retry method that passed it in.
			if (caller != null) {
				caller.call();
			}
    	
	}
	
	//
	// Remote context data access
	//
	
	private int getEventID() {
		// Read fresh on each use, so a change of event in ApplicationContext applies to the next
		// request.
		return ApplicationContext.getInstance().getEventID();
	}
	
	private String getApplicationToken() {
		return ApplicationContext.getInstance().getApplicationToken();
	}

	private String getAppVersion() {
		// Fixed version string sent with device registration and with the cache-info requests.
		return "1.0";
	}
	
	/**
	 * Clears both the token and the logged-in flag, so the next prepareForServiceConsuming
	 * registers the device again and the user counts as logged out.
	 */
	private void resetApplicationToken() {
		ApplicationContext.getInstance().setApplicationToken("");
		ApplicationContext.getInstance().setUserLoggedIn(false);
	}
	
	//
	// internal definitions for callbacks
	//
	
	public abstract class Delegate {
		/**
		 * Stays null until setResult runs; the retry methods treat null as "no data" when building
		 * their return value.
		 */
		private Object result = null;
		
		public Object getResult() {
			return result;
		}
		
		/**
		 * Returns its argument, so a value can be stored and used in one expression.
		 */
		public Object setResult(Object result) {
			this.result = result;
			return result;
		}
		
		/**
		 * Package-private and abstract. Each anonymous implementation below re-enters its own
		 * retry method and stores that method's return value via setResult.
		 */
		abstract void call();
	}
	
	/**
	 * Invoked synchronously on the calling thread with the raw result, which may be null when
	 * logon failed.
	 */
	public interface OnFinished {
		public void onFinished(Object result);
	}
	
	/**
	 * Receives a fixed message string, not the exception, when a callback-style request throws.
	 */
	public interface OnFailed {
		public void onFailed(Object message);
	}

	
	//
	// Remote calls
	//
	
	public ApplicationDataInfo getSQLiteData(Context context) {
		// The first attempt may fail with a ServiceException, for example when the stored token is
		// no longer accepted.
		ApplicationDataInfo applicationDataInfo = null;
		try {
			applicationDataInfo =  getSQLiteDataWithThrow(context);
		} catch (ServiceException e) {
			// Clearing the token forces the retry to register the device again before asking for
			// the data.
			resetApplicationToken();
			// The second attempt is not guarded, so a failure here reaches the caller.
			applicationDataInfo = getSQLiteDataWithThrow(context);
		}
		
		return applicationDataInfo;
	}
	
	
	
	/**
	 * Same reset-and-retry-once pattern as getSQLiteData, but it asks for the cache file location
	 * instead of the last-update date.
	 */
	public ApplicationDataInfo getSQLFileUrl(Context context) {
		ApplicationDataInfo applicationDataInfo = null;
		try {
			applicationDataInfo =  getFileUrlForDB(context);
		} catch (ServiceException e) {
			resetApplicationToken();
			applicationDataInfo = getFileUrlForDB(context);
		}
		return applicationDataInfo;
		
	}

	/**
	 * Uses the mobile cache info call and keeps only its file URL; the returned object's
	 * lastUpdated stays null.
	 */
	private ApplicationDataInfo getFileUrlForDB(Context context) {
		prepareForServiceConsuming(context);
		EventProgramCache cache  = ServiceFacade.getInstance().getMobileCacheInfo(getEventID(), getApplicationToken(), getAppVersion());
		return new ApplicationDataInfo(cache.getfileUrl());
		
	}
	
	/**
	 * Uses the program-items datafile info and keeps only its last-update date; fileUrl stays
	 * null.
	 */
	private ApplicationDataInfo getSQLiteDataWithThrow(Context context) {
		prepareForServiceConsuming(context);
		EventProgramCache cache = ServiceFacade.getInstance().getProgramItemsDatafileInfoByEventId(getEventID(),
				getApplicationToken(), getAppVersion());
		
		return new ApplicationDataInfo(cache.getLastUpdate());
	}

	/**
	 * Inner class holding one of two values: each constructor sets a single field, so callers must
	 * read the getter matching the request they made.
	 */
	public class ApplicationDataInfo {
        private Date lastUpdated;
        private String fileUrl;
		
		public ApplicationDataInfo(Date lastUpdated) {
			this.lastUpdated = lastUpdated;
		}

		public Date getLastUpdated() {
			return lastUpdated;
		}

		public String getFileUrl() {
			return fileUrl;
		}
		/**
		 * String constructor; Java picks it over the Date one by argument type, so a null argument
		 * would need a cast to choose.
		 */
		public ApplicationDataInfo(String fileUrl) {
			this.fileUrl = fileUrl;
		}
	}

	public String getWebcastUrl(Context context, int mobileProgramItemID) {
		prepareForServiceConsuming(context);
		// The resolution lookup sits outside the try block, so a failure here propagates to the
		// caller instead of yielding null.
		List<WebcastResolution> resolutions = ServiceFacade.getInstance().getAvailableWebcastResolutions(getEventID(), getApplicationToken(), mobileProgramItemID);
		String url = null;
		
		try {
			// Passes the whole resolution list to the service, which chooses from it. A failure is
			// printed and the method returns null.
			url = ServiceFacade.getInstance().getWebcastUrl(getEventID(), getApplicationToken(), mobileProgramItemID, resolutions);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return url;
	}

	public byte[] getSQLiteStore(Context context) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getProgramItemsDatafileByEventId(getEventID(), 0L, 0L);
	}

	/**
	 * Skips prepareForServiceConsuming; the versioning request takes only the event ID, so it
	 * works without a token.
	 */
	public VersionData getVersionInfo(Context context) {
		return ServiceFacade.getInstance().getVersioningData(getEventID());
	}

	public int[] getPersonalProgram(Context context) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getPersonalProgram(getEventID(), getApplicationToken());
	}

	public String getFeedbackEmail(Context context) {
		prepareForServiceConsuming(context);
		String email = null;
		
		try{
			// Any failure is swallowed and the method returns null, so callers must handle a
			// missing address.
			email = ServiceFacade.getInstance().getSettingsFeedbackEmail(getEventID(), getApplicationToken());
		}catch(Exception ex) {
		}
		
		return email;
	}

	public FileInformation getExhibitorList(Context context) {
		prepareForServiceConsuming(context);
		FileInformation exhibitors = null;
		try{
		 // Returns null if the request throws; no exception reaches the caller.
		 exhibitors =  ServiceFacade.getInstance().getExhibitorList(getEventID(), getApplicationToken());
		}catch(Exception e){
			
		}
		return exhibitors;
	}

	public int[] getExhibitorFavorites(Context context) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getExhibitorFavorites(getEventID(), getApplicationToken());
	}

	public boolean addExhibitorToFavorites(Context context, Exhibitor exhibitor) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().addExhibitorToFavorites(getEventID(), getApplicationToken(), exhibitor);
	}

	public boolean removeExhibitorFromFavorites(Context context, Exhibitor exhibitor) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().removeExhibitorFromFavorites(getEventID(), getApplicationToken(), exhibitor);
	}
	
	/**
	 * The synchronous overload; unlike the callback version further down, failures are left to the
	 * caller.
	 */
	public List<MobileCommunityPost> getProgramItemPosts(Context context, int programItemId, int startRowIndex, int maximumRows) throws ServiceException {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getProgramItemPosts(getEventID(), getApplicationToken(),programItemId, startRowIndex, maximumRows);
	}
	
	public int getProgramItemPostsCount(Context context, int programItemId) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getProgramItemPostsCount(getEventID(), getApplicationToken(), programItemId);
	}
	
	/**
	 * Get posts from streaming wall.
	 */
	public List<MobileCommunityPost> getStreamingPosts(Context context, int startRowIndex, int maximumRows){
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getStreamingPosts(getEventID(), getApplicationToken(), startRowIndex, maximumRows);
	}
	
	public int getStreamingPostsCount(Context context){
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getStreamingPostsCount(getEventID(), getApplicationToken());
	}
	
	public List<NewsItem> getNews(Context context) {
		// Needs only the event ID, so no token or registration is prepared.
		return ServiceFacade.getInstance().getNews(getEventID());
		
	}
	
	public boolean emailAlreadyExists(Context context, String emailAddress){
		// Also token-free; the check is scoped to the current event.
		return ServiceFacade.getInstance().emailAlreadyExists(getEventID(), emailAddress);
	}
	
	public boolean connectDeviceToUserAccount(Context context, String username, String password){
		prepareForServiceConsuming(context);
		// Links the registered device token to the given account on the server.
		return ServiceFacade.getInstance().connectDeviceToUserAccount(getEventID(), getApplicationToken(), username, password);
	}
	
	public boolean disconnectDeviceFromUserAccount(Context context ){
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().disconnectDeviceFromUserAccount(getEventID(), getApplicationToken() );
	}
	
	public boolean createUserWithEmail(Context context, String email, String password, String firstname, String surname) throws ServiceException{
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().createNewUserAccount(getEventID(), getApplicationToken(), email, password, firstname, surname);
	}
	
	public PersonalProfile getPersonalProfile(Context context) {
		prepareForServiceConsuming(context);
		MobileContactData contactData = ServiceFacade.getInstance().getPersonalProfile(getEventID(), getApplicationToken());
		
		// Converts the service's contact data into the app's PersonalProfile model.
		return PersonalProfile.parse(contactData);
	}
	
	public boolean savePersonalProfile(Context context, PersonalProfile contactData) {
		prepareForServiceConsuming(context);
		// Flattens the profile into its individual fields in the order the service call expects.
		return ServiceFacade.getInstance().savePersonalProfile(getEventID(), getApplicationToken(), contactData.getFirstname(), contactData.getSurname(), contactData.getTitleId(), contactData.getStreet(),
				contactData.getCity(), contactData.getZipCode(), contactData.getCountryId(), contactData.getGender(), contactData.getBirthday() );
	}
	
	public boolean addProgramItemToPersonalProgram(Context context, int programItemId) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().addProgramItemToPersonalProgram(getEventID(), getApplicationToken(), programItemId);
	}
	
	public boolean addProgramItemsToPersonalProgram(Context context, int[] itemIDs) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().addProgramItemsToPersonalProgram(getEventID(), getApplicationToken(), itemIDs);
	}
	
	public List<MobileCommunityPost> getStreamingPostsStartingAt(Context context, int startRowIndex, int maximumRows,
			OnFinished finishedDelegate, OnFailed failedDelegage) {
		// Starts the retry counter at 0, so the first pass inside the private overload counts as
		// attempt 1.
		return getStreamingPostsStartingAt(0, context, startRowIndex, maximumRows, finishedDelegate, failedDelegage);
	}
	
	private List<MobileCommunityPost> getStreamingPostsStartingAt(int repeated, final Context context, final int startRowIndex, final int maximumRows,
			final OnFinished finishedDelegate, final OnFailed failedDelegate) {
		// Attempt number: 1 on the first pass, 2 when re-entered from the delegate after a logon.
		final int _repeated = repeated + 1;
		final Delegate delegate = new Delegate() {
			
			@Override
			public void call() {
				// The re-entered call uses the same arguments and callbacks, so on success the
				// callbacks fire from the inner pass.
				setResult(getStreamingPostsStartingAt(_repeated, context, startRowIndex, maximumRows, finishedDelegate, failedDelegate));
			}
		};
		
		try {
			String token = ApplicationContext.getInstance().getApplicationToken();
			
			if (Utility.isNullOrEmpty(token)) {
				if (_repeated > 1) { // Only try to logon and call the service one time
					return null;
				} else {
					// performLogonAndCall invokes delegate.call(), which re-enters this method and
					// stores its return value in the delegate. With a token, that call has told the
					// callbacks, so the value is only returned; without one, the code below reports it.
					performLogonAndCall(context, delegate);
					if (!Utility.isNullOrEmpty(getApplicationToken()))
						return (List<MobileCommunityPost>) delegate.getResult();

				}
			} else {
				// With a token the posts are fetched directly and kept in the delegate, so this
				// pass and the return below share one value.
				delegate.setResult(ServiceFacade.getInstance().getStreamingPosts(getEventID(), token, startRowIndex, maximumRows));
			}
		
			// Reached with a fetched result, or after a failed logon left the token empty. In that
			// case the inner pass returned null and the finished handler receives null.
			if (finishedDelegate != null) {
				finishedDelegate.onFinished(delegate.getResult());
			}
		} catch (Exception e) {
			if (failedDelegate != null) {
				failedDelegate.onFailed("Get Streaming Post failed");
			}
		}
		
		return delegate.getResult() == null ? null : (List<MobileCommunityPost>)delegate.getResult();
	}
	

	public List<MobileCommunityPost> getMyStreamingPostsStartingAt(Context context, int startRowIndex, int maximumRows,
			OnFinished finishedDelegate, OnFailed failedDelegage) {
		return getMyStreamingPostsStartingAt(0, context, startRowIndex, maximumRows, finishedDelegate, failedDelegage);
	}
	
	/**
	 * Gets the mobile app settings.
	 *
	 * @return the mobile app settings
	 */
	public MobileAppSettings getMobileAppSettings(){
		// Does not run prepareForServiceConsuming, so the request goes out with whatever token is
		// stored, possibly empty.
		return ServiceFacade.getInstance().getApplicationSettings(getEventID(), getApplicationToken());
	}
	
	/**
	 * Same logon-and-retry flow as getStreamingPostsStartingAt, but it fetches the user's own
	 * posts via getPersonalPosts.
	 */
	private List<MobileCommunityPost> getMyStreamingPostsStartingAt(int repeated, final Context context, final int startRowIndex, final int maximumRows,
			final OnFinished finishedDelegate, final OnFailed failedDelegate) {
		final int _repeated = repeated + 1;
		final Delegate delegate = new Delegate() {
			
			@Override
			public void call() {
				setResult(getMyStreamingPostsStartingAt(_repeated, context, startRowIndex, maximumRows, finishedDelegate, failedDelegate));
			}
		};
		
		try {
			// Reads the token through getApplicationToken on each check, so the check after logon
			// sees the newly stored value.
			if (Utility.isNullOrEmpty(getApplicationToken())) {
				if (_repeated > 1) { // Only try to logon and call the service one time
					return null;
				} else {
					performLogonAndCall(context, delegate);
					if (!Utility.isNullOrEmpty(getApplicationToken()))
						return (List<MobileCommunityPost>) delegate.getResult();
				}
			} else {
			delegate.setResult(ServiceFacade.getInstance().getPersonalPosts(getEventID(), getApplicationToken(), startRowIndex, maximumRows));
			}
			
			if (finishedDelegate != null) {
				finishedDelegate.onFinished(delegate.getResult());
			}
		} catch (Exception e) {
			if (failedDelegate != null) {
				failedDelegate.onFailed("Get My Streaming Post failed");
			}
		}
		
		return delegate.getResult() == null ? null : (List<MobileCommunityPost>)delegate.getResult();
	}
	
	public List<MobileUserPhoto> getUserPhotosByCommunityUserId(Context context, String pictureSize, String[] communityUserIds,
			OnFinished finishedDelegate, OnFailed failedDelegage) {
		return getUserPhotosByCommunityUserId(0, context, pictureSize, communityUserIds, finishedDelegate, failedDelegage);
	}
	
	private List<MobileUserPhoto> getUserPhotosByCommunityUserId(int repeated, final Context context, final String pictureSize, final String[] communityUserIds,
			final OnFinished finishedDelegate, final OnFailed failedDelegate) {
		final int _repeated = repeated + 1;
		final Delegate delegate = new Delegate() {
			
			@Override
			public void call() {
				setResult(getUserPhotosByCommunityUserId(_repeated, context, pictureSize, communityUserIds, finishedDelegate, failedDelegate));
			}
		};
		
		try {
			String token = ApplicationContext.getInstance().getApplicationToken();
			
			if (Utility.isNullOrEmpty(token)) {
				if (_repeated > 1) { // Only try to logon and call the service one time
					return null;
				} else {
					performLogonAndCall(context, delegate);
					if (!Utility.isNullOrEmpty(getApplicationToken()))
						return (List<MobileUserPhoto>) delegate.getResult();

				}
			} else {
				// The community user IDs are passed through as given; an empty array is sent
				// as-is.
				delegate.setResult(ServiceFacade.getInstance().getUserPhotosByCommunityUserId(getEventID(), getApplicationToken(), pictureSize, communityUserIds));
			}
		
			if (finishedDelegate != null) {
				finishedDelegate.onFinished(delegate.getResult());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (failedDelegate != null) {
				failedDelegate.onFailed("Get Streaming Post failed");
			}
		}
		
		return delegate.getResult() == null ? null : (List<MobileUserPhoto>)delegate.getResult();
	}
	
	public String createPost(Context context, int mobileProgramItemID, String content,
			OnFinished finishedDelegate, OnFailed failedDelegage) throws ServiceException {
		return createPost(0, context, mobileProgramItemID, content, finishedDelegate, failedDelegage);
	}
	
	/**
	 * Same single-retry flow, with the created post's String response as the result.
	 */
	private String createPost(int repeated, final Context context, final int mobileProgramItemId, final String content,
			final OnFinished finishedDelegate, final OnFailed failedDelegate) {
		final int _repeated = repeated + 1;
		final Delegate delegate = new Delegate() {
			
			@Override
			public void call() {
				// The inner pass creates the post, so the outer pass returns that value without
				// creating it a second time.
				setResult(createPost(_repeated, context, mobileProgramItemId, content, finishedDelegate, failedDelegate));
			}
		};
		
		try {
			String token = ApplicationContext.getInstance().getApplicationToken();
			
			if (Utility.isNullOrEmpty(token)) {
				if (_repeated > 1) { // Only try to logon and call the service one time
					return null;
				} else {
					performLogonAndCall(context, delegate);
					if (!Utility.isNullOrEmpty(getApplicationToken()))
						return (String) delegate.getResult();

				}
			} else {
				// Sends the post for the given program item using the current token.
				delegate.setResult(ServiceFacade.getInstance().createPost(getEventID(), getApplicationToken(), mobileProgramItemId, content));
			}
		
			if (finishedDelegate != null) {
				finishedDelegate.onFinished(delegate.getResult());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (failedDelegate != null) {
				failedDelegate.onFailed("Get Streaming Post failed");
			}
		}
		
		return delegate.getResult() == null ? null : (String) delegate.getResult();
	}
	
	/**
	 * Callback overload of getProgramItemPosts; Java selects it over the synchronous one by the
	 * extra handler arguments.
	 */
	public List<MobileCommunityPost> getProgramItemPosts(Context context, int programItemID, int startRowIndex, int maximumRows,
			OnFinished finishedDelegate, OnFailed failedDelegage) {
		return getProgramItemPosts(0, context, programItemID, startRowIndex, maximumRows, finishedDelegate, failedDelegage);
	}
	
	private List<MobileCommunityPost> getProgramItemPosts(int repeated, final Context context, final int programItemID, final int startRowIndex, final int maximumRows,
			final OnFinished finishedDelegate, final OnFailed failedDelegate) {
		final int _repeated = repeated + 1;
		final Delegate delegate = new Delegate() {
			
			@Override
			public void call() {
				setResult(getProgramItemPosts(_repeated, context, programItemID, startRowIndex, maximumRows, finishedDelegate, failedDelegate));
			}
		};
		
		try {
			String token = ApplicationContext.getInstance().getApplicationToken();
			
			if (Utility.isNullOrEmpty(token)) {
				if (_repeated > 1) { // Only try to logon and call the service one time
					return null;
				} else {
					// On a successful logon the inner pass has already fetched the posts and
					// notified the handlers.
					performLogonAndCall(context, delegate);
					if (!Utility.isNullOrEmpty(getApplicationToken()))
						return (List<MobileCommunityPost>) delegate.getResult();
				}
			} else {
			delegate.setResult(ServiceFacade.getInstance().getProgramItemPosts(getEventID(), getApplicationToken(), programItemID, startRowIndex, maximumRows));
			}
			
			if (finishedDelegate != null) {
				finishedDelegate.onFinished(delegate.getResult());
			}
		} catch (Exception e) {
			if (failedDelegate != null) {
				failedDelegate.onFailed("Get My Streaming Post failed");
			}
		}
		
		return delegate.getResult() == null ? null : (List<MobileCommunityPost>)delegate.getResult();
	}
	
	public List<MobileCountry> getAllCountries(Context context) {
		prepareForServiceConsuming(context);
		// Country list for the profile form.
		return ServiceFacade.getInstance().getAllCountries(getEventID(), getApplicationToken());
	}
	
	public List<MobileTitle> getAllTitles(Context context) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().getAllTitles(getEventID(), getApplicationToken());
	}
	
	public List<MobileUserPhoto> getUserPhotosByUserID(Context context, String pictureSize, int[] userIds) {
		prepareForServiceConsuming(context);
		// Synchronous version; the callback overload below adds the logon-and-retry handling.
		return ServiceFacade.getInstance().getUserPhotosByUserId(getEventID(), getApplicationToken(), pictureSize, userIds);
	}
	
	public boolean addPhotoToLogin(Context context, byte[] data, String fileExtension) {
		prepareForServiceConsuming(context);
		// Uploads raw image bytes with their file extension for the logged-in user.
		return ServiceFacade.getInstance().addPhotoToLogin(getEventID(), getApplicationToken(), data, fileExtension);
	}

	/**
	 * Asks the server whether an abstract exists for the presentation before getAbstract is
	 * called.
	 */
	public boolean IsAbstractAvailable(Context context, int presentationId) {
		prepareForServiceConsuming(context);
		return ServiceFacade.getInstance().isAbstractAvailable(getEventID(), getApplicationToken(), presentationId);
	}

	public FileInformation getAbstract(Context context, int presentationId) {
		prepareForServiceConsuming(context);
		// Returns file details for the abstract.
		return ServiceFacade.getInstance().getAbstract(getEventID(), getApplicationToken(), presentationId);
	}
	
	public FileInformation getPoster(Context context, int presentationId) {
		prepareForServiceConsuming(context);
		// Same as getAbstract, but for the presentation's poster.
		return ServiceFacade.getInstance().getPoster(getEventID(), getApplicationToken(), presentationId);
	}
	
	public List<MobileUserPhoto> getUserPhotosByUserID(Context context, String pictureSize, int[] userIds,
			OnFinished finishedDelegate, OnFailed failedDelegage) {
		return getUserPhotosByUserID(0, context, pictureSize, userIds, finishedDelegate, failedDelegage);
	}
	
	/**
	 * Same single-retry flow as the other callback methods, keyed by numeric user IDs.
	 */
	private List<MobileUserPhoto> getUserPhotosByUserID(int repeated, final Context context, final String pictureSize, final int[] userIds,
			final OnFinished finishedDelegate, final OnFailed failedDelegate) {
		final int _repeated = repeated + 1;
		final Delegate delegate = new Delegate() {
			
			@Override
			public void call() {
				setResult(getUserPhotosByUserID(_repeated, context, pictureSize, userIds, finishedDelegate, failedDelegate));
			}
		};
		
		try {
			String token = ApplicationContext.getInstance().getApplicationToken();
			
			if (Utility.isNullOrEmpty(token)) {
				if (_repeated > 1) { // Only try to logon and call the service one time
					return null;
				} else {
					performLogonAndCall(context, delegate);
					if (!Utility.isNullOrEmpty(getApplicationToken()))
						return (List<MobileUserPhoto>) delegate.getResult();

				}
			} else {
				// Both the token path and the re-entered pass use this call.
				delegate.setResult(ServiceFacade.getInstance().getUserPhotosByUserId(getEventID(), getApplicationToken(), pictureSize, userIds));
			}
		
			if (finishedDelegate != null) {
				finishedDelegate.onFinished(delegate.getResult());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (failedDelegate != null) {
				failedDelegate.onFailed("Get photo by user id failed");
			}
		}
		
		return delegate.getResult() == null ? null : (List<MobileUserPhoto>)delegate.getResult();
	}

	public boolean removeProgramItemFromPersonalProgram(Context context,
			int programId) {
		prepareForServiceConsuming(context);
		// Counterpart to addProgramItemToPersonalProgram, using the same event and token.
		return ServiceFacade.getInstance().removeProgramItemFromPersonalProgram(getEventID(), getApplicationToken(), programId);
	}

	public boolean requestForgotPassword(Context context, String emailAddress) {
			prepareForServiceConsuming(context);
			
    		// The stored application token, just ensured by prepareForServiceConsuming, is sent as
    		// the device ID for a new registration.
    		String mobileDeviceID = ApplicationContext.getInstance().getApplicationToken();
    		String mobileDeviceTypeName = android.os.Build.MODEL;
    		
    		// The platform string here is "Android", while performLogonAndCall sends "android".
    		// The returned ID is not stored in ApplicationContext.
    		String deviceEventID = ServiceFacade.getInstance().connectDeviceToManage(getEventID(), mobileDeviceID, mobileDeviceTypeName,
    				getAppVersion(), "Android");
        	
    		// The freshly registered device event ID, not the stored token, identifies the device
    		// for the password request.
    		return ServiceFacade.getInstance().requestForgotPassword(getEventID(), deviceEventID, emailAddress);
	}
	
}
