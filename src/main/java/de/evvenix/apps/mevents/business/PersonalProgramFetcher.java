/*
 * Downloads the user's personal program as an array of ids and records favorites in four private
 * SharedPreferences files: session, talk, abstract and person. Each id is looked up in the local
 * database. A talk marks itself and its session, and marking a session also marks all of that
 * session's talks. An abstract marks itself and the session of its talk, with that session's
 * talks. The editors hold the cleared and new entries until commit(), which runs only after
 * fetch() returns. cleanup() then closes the database, and finish() sends its notices.
 */
package de.evvenix.apps.mevents.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import de.evvenix.apps.mevents.database.BaseEventObjectHelper;
import de.evvenix.apps.mevents.database.DBHelper;
import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.BaseEventObject;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.ProgressContext;
import de.evvenix.apps.mevents.utility.ProgressUtility;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListenerManager;

import java.util.List;

public class PersonalProgramFetcher extends CancellableThread {

	// members
	private Context context;
	/**
	 * The database is only read here, so no transaction is begun.
	 */
	private SQLiteDatabase appDB;
	private DBHelper appDBHelper;
	/**
	 * The editors are created once in the constructor and collect every change until commit().
	 */
	private SharedPreferences.Editor sessionEditor;
	private SharedPreferences.Editor talkEditor;
	private SharedPreferences.Editor abstractEditor;
	private SharedPreferences.Editor personEditor;
	private ProgressContext progressContext;

	// constructors
	public PersonalProgramFetcher(Context context, ProgressContext progressContext) {
		super();
		appDBHelper = new DBHelper(context);
		this.context = context;
		this.progressContext = progressContext;

		SharedPreferences sessionPrefs = context.getSharedPreferences("session_in_favorite",
				Context.MODE_PRIVATE);
		sessionEditor = sessionPrefs.edit();
		SharedPreferences talkPrefs = context.getSharedPreferences("talk_in_favorite",
				Context.MODE_PRIVATE);
		talkEditor = talkPrefs.edit();
		SharedPreferences abstractPrefs = context.getSharedPreferences("abstract_in_favorite",
				Context.MODE_PRIVATE);
		abstractEditor = abstractPrefs.edit();
		SharedPreferences personPrefs = context.getSharedPreferences("person_in_favorite",
				Context.MODE_PRIVATE);
		personEditor = personPrefs.edit();
	}

	/**
	 * This constructor leaves progressContext null, and run() then skips the progress message.
	 */
	public PersonalProgramFetcher(Context context) {
		super();
		appDBHelper = new DBHelper(context);
		this.context = context;

		SharedPreferences sessionPrefs = context.getSharedPreferences("session_in_favorite",
				Context.MODE_PRIVATE);
		sessionEditor = sessionPrefs.edit();
		SharedPreferences talkPrefs = context.getSharedPreferences("talk_in_favorite",
				Context.MODE_PRIVATE);
		talkEditor = talkPrefs.edit();
		SharedPreferences abstractPrefs = context.getSharedPreferences("abstract_in_favorite",
				Context.MODE_PRIVATE);
		abstractEditor = abstractPrefs.edit();
		SharedPreferences personPrefs = context.getSharedPreferences("person_in_favorite",
				Context.MODE_PRIVATE);
		personEditor = personPrefs.edit();
	}

	// overriden methods
	@Override
	public void run() {
		if (this.progressContext != null) {
			this.progressContext.notifyProgressStatus(ProgressUtility.StartupProgressStatus.FETCHING_PERSONAL_PROGRAMS);
		}
		try {

			prepareTransaction();
			fetch();
			// Each editor's commit() writes its file synchronously and on its own. Its boolean
			// result is ignored.
			commit();

			succeed = true;

		} catch (Exception e) {
			succeed = false;
		} finally {
			cleanup();
			finish();
		}
	}

	// private methods
	private void finish() {
		if (isCancelled()) {
			notifyCancelled();
		} else {
			notifyCompleted();
		}
		// Listeners are notified after both success and failure, once the cancel or completion
		// notice has gone out.
		PersonalProgramFetchingListenerManager.getInstance().notifyFetched(this);
	}

	private void prepareTransaction() {
		appDB = appDBHelper.openDataBase();
	}

	private void commit() {
		sessionEditor.commit();
		talkEditor.commit();
		personEditor.commit();
		abstractEditor.commit();
	}

	private void cleanup() {
		if (appDB != null) {
			appDB.close();
		}
		appDBHelper.close();
	}

	private void fetch() {

		int[] mobileProgramIDs = null;
		try {
			// A failure ends the run here, so the old marks are kept.
			mobileProgramIDs = BusinessFacade.getInstance().getPersonalProgram(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		// This check sits between the download and any change to the editors.
		raiseExceptionIfCancelled();

		unmarkFavoriteAndAutoMark();
		processPersonalPrograms(mobileProgramIDs);

	}

	/**
	 * The clearing reaches disk together with the new marks in commit(), so a cancel or failure
	 * during processing keeps the old marks.
	 */
	private void unmarkFavoriteAndAutoMark() {
		abstractEditor.clear();
		personEditor.clear();
		talkEditor.clear();
		sessionEditor.clear();
	}

	private void markFavorite(SharedPreferences.Editor editor, int id) {
		// The id is used as a decimal key, so id 42 is stored as "42" = true. Marking the same id
		// twice leaves one entry.
		editor.putBoolean(String.valueOf(id), true);
	}

	private void processPersonalPrograms(int[] mobileProgramIDs) {
		if (mobileProgramIDs != null && mobileProgramIDs.length > 0) {
			for (int mobileProgramID : mobileProgramIDs) {
				// A cancel here throws before commit(), so nothing collected is written to disk.
				raiseExceptionIfCancelled();
				processPersonalProgram(mobileProgramID);

			}
		}
	}

	private void processPersonalProgram(int mobileProgramID) {

		// Ids with no matching local object are skipped.
		BaseEventObject object = BaseEventObjectHelper.getBaseObject(appDB, mobileProgramID);

		if (object != null) {
			object.setFavorite(true);

			if (object instanceof Presentation) {
				Presentation foundPresentation = (Presentation) object;
				updatePresentation(foundPresentation);
			}
			if (object instanceof Session) {
				Session foundSession = (Session) object;
				updateSession(foundSession);
			}

			if (object instanceof Person) {
				Person foundPerson = (Person) object;
				updatePerson(foundPerson);
			}

			if (object instanceof Abstract) {
				Abstract foundAbstract = (Abstract) object;
				updateAbstract(foundAbstract);
			}
		}
	}

	private void updatePresentation(Presentation foundPresentation) {
		// update myself
		markFavorite(talkEditor, foundPresentation.getId());

		// getSession may return null. updateSession() then does nothing, so only the talk is
		// marked.
		Session session = BaseEventObjectHelper.getSession(appDB, foundPresentation.getSessionID());
		updateSession(session);
	}

	private void updateSession(Session foundSession) {
		if (foundSession != null) {
			// update myself
			markFavorite(sessionEditor, foundSession.getId());

			// update presentations of session
			List<Presentation> presentations = BaseEventObjectHelper.getPresentationsBySession(
					appDB, foundSession.getId());
			// A session with no talks marks only itself.
			if (presentations != null && presentations.size() > 0) {
				for (Presentation presentation : presentations) {
					markFavorite(talkEditor, presentation.getId());
				}
			}
		}
	}

	private void updatePerson(Person foundPerson) {
		// update myself
		markFavorite(personEditor, foundPerson.getId());
	}

	private void updateAbstract(Abstract foundAbstract) {
		// update myself
		markFavorite(abstractEditor, foundAbstract.getId());

		// update presentation of abstract
		Presentation presentation = BaseEventObjectHelper.getPresentation(appDB,
				foundAbstract.getPresentationID());
		// If the abstract's talk is not found, only the abstract is marked.
		if (presentation != null) {
			// update session
			Session session = BaseEventObjectHelper
					.getSession(appDB, presentation.getSessionID());
			updateSession(session);
		}
	}
}
