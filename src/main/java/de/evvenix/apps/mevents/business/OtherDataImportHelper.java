/*
 * Replaces the country and title tables of the app database with lists fetched through
 * BusinessFacade, on a cancellable thread. run() opens the database and begins a transaction,
 * deletes from both tables, and inserts the converted rows. commit() then marks the transaction
 * successful, and cleanup() ends it and closes the database. An exception before commit()
 * therefore rolls back the deletes and the inserts together. finish() runs after cleanup() and
 * sends a cancel or completion notice.
 */
package de.evvenix.apps.mevents.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.evvenix.apps.mevents.database.DBHelper;
import de.evvenix.apps.mevents.model.Country;
import de.evvenix.apps.mevents.model.Title;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileCountry;
import de.evvenix.apps.mevents.service.ServiceFacade.MobileTitle;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.ProgressContext;
import de.evvenix.apps.mevents.utility.ProgressUtility;

import java.util.List;

public class OtherDataImportHelper extends CancellableThread {

	// members
	private Context context;
	/**
	 * appDB stays null until prepareTransaction() opens it. cleanup() checks for null because
	 * opening can fail.
	 */
	private SQLiteDatabase appDB;
	private DBHelper appDBHelper;
	private ProgressContext progressContext;

	// constructors
	public OtherDataImportHelper(Context context, ProgressContext progressContext) {
		super();
		this.context = context;
		this.appDBHelper = new DBHelper(this.context);
		this.progressContext = progressContext;
	}

	// overriden methods
	@Override
	public void run() {
		try {

			// The order matters: the deletes and inserts must run inside the transaction begun
			// here, and commit() must come last.
			prepareTransaction();
			deleteAllOthersData();
			importData();
			commit();

			succeed = true;

		} catch (Exception e) {
			succeed = false;
		} finally {
			// cleanup() runs before finish(), so the database is closed and the transaction ended
			// before any listener hears of the result.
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
	}

	private void prepareTransaction() {
		appDB = appDBHelper.openDataBase();
		appDB.beginTransaction();
	}

	private void commit() {
		appDB.setTransactionSuccessful();
	}

	private void cleanup() {
		if (appDB != null) {
			// endTransaction() keeps the changes only if setTransactionSuccessful() was called.
			// Otherwise it rolls them back.
			appDB.endTransaction();
			appDB.close();
		}
		if (appDBHelper != null) {
			appDBHelper.close();
		}

	}

	private void deleteAllOthersData() {
		// This is the only cancel check. A cancel requested once importing has started does not
		// stop it; it only changes which notice finish() sends.
		raiseExceptionIfCancelled();

		appDB.delete("country", "", null);
		appDB.delete("title", "", null);
	}

	private void importData() {
		// The progress status is sent before either list is fetched.
		progressContext.notifyProgressStatus(ProgressUtility.StartupProgressStatus.IMPORTING_OTHER_DATA);
		importCountriesData();
		importTitlesData();
	}

	private Country convertToAppCountry(MobileCountry sourceMobileCountry) {
		Country appCountry = new Country();
		appCountry.setId(sourceMobileCountry.getCountryId());
		appCountry.setName(sourceMobileCountry.getName());
		// The service's short name is stored as the country code.
		appCountry.setCode(sourceMobileCountry.getShortName());
		return appCountry;
	}

	private void insertAppCountry(Country country) {

		ContentValues values = new ContentValues();
		// The row id is taken from the service id. SQLiteDatabase.insert() returns -1 rather than
		// throwing on a conflict, so a duplicate id is skipped and the run still succeeds.
		values.put("_id", country.getID());
		values.put("name", country.getName());
		values.put("code", country.getCode());
		appDB.insert("country", null, values);
	}

	private void importCountriesData() {

		List<MobileCountry> allCountries = retrieveCountriesData();

		// A null or empty list inserts nothing, so the table stays empty after the delete.
		if (allCountries != null && allCountries.size() > 0) {
			for (MobileCountry mobileCountry : allCountries) {
				Country appCountry = convertToAppCountry(mobileCountry);
				insertAppCountry(appCountry);
			}
		}

	}

	private List<MobileCountry> retrieveCountriesData() {
		// Any exception from the facade ends the run and rolls back the transaction.
		return BusinessFacade.getInstance().getAllCountries(this.context);
	}

	private Title convertToAppTitle(MobileTitle sourceMobileTitle) {
		Title appTitle = new Title();
		appTitle.setId(sourceMobileTitle.getId());
		appTitle.setName(sourceMobileTitle.getName());
		appTitle.setAnrede(sourceMobileTitle.getAnrede());
		appTitle.setDescription(sourceMobileTitle.getDescription());
		return appTitle;
	}

	private void insertAppTitle(Title title) {

		ContentValues values = new ContentValues();
		values.put("_id", title.getID());
		values.put("name", title.getName());
		values.put("anrede", title.getAnrede());
		values.put("description", title.getDescription());
		appDB.insert("title", null, values);
	}

	private void importTitlesData() {

		List<MobileTitle> allTitles = retrieveTitlesData();

		if (allTitles != null && allTitles.size() > 0) {
			for (MobileTitle mobileTitle : allTitles) {
				Title appTitle = convertToAppTitle(mobileTitle);
				insertAppTitle(appTitle);
			}
		}

	}

	private List<MobileTitle> retrieveTitlesData() {
		// As with countries, an exception here rolls back every change, including the countries
		// already inserted.
		return BusinessFacade.getInstance().getAllTitles(this.context);
	}
}
