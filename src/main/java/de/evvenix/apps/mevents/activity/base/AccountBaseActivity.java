/*
 * Adds an account toolbar with library, profile, barcode, settings and login/logout buttons on top
 * of the shared bottom navigation. initUI wires the bottom buttons, then the top buttons, and
 * calls customUI last so subclasses run after every field is set. Logging out clears the local
 * library and favorites tables and the stored profile, asks the server to detach the device, and
 * notifies LogonListenerManager. Settings opens a LogoutDialog through showDialog for a logged in
 * user and composes an email otherwise.
 */
package de.evvenix.apps.mevents.activity.base;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import de.evvenix.apps.mevents.activity.account.LogoutDialog;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.ProfileSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

public class AccountBaseActivity extends BaseActivity {

	protected Button btnMyMedial, 
	                 btnMyProfile, 
	                 btnMyBarcode,
	                 btnSettings,
	                 btnLogout;
	

	/**
	 * Dialog id used with showDialog; onCreateDialog answers only this id and returns null for any
	 * other.
	 */
	public static final int SettingDialog = 1;
	
	@Override
	protected void initUI() {
		initBottomButtons();
		setActionBottomButtons();
		initTopButtons();
		
		setActionTopButtons();
		customUI();
	}
	
	/**
	 * A button missing from the layout stays null and is skipped when listeners are set;
	 * btnSettings is looked up later, in setActionTopButtons.
	 */
	protected void initTopButtons() {
		btnMyMedial = (Button) findViewById(R.id.btnMyLibrary);
		btnMyProfile = (Button) findViewById(R.id.btnProfile);
		btnMyBarcode = (Button) findViewById(R.id.btnBarcode);
		btnLogout = (Button) findViewById(R.id.btnLogout);
	}

	protected void setActionTopButtons() {
	
		if (btnMyMedial != null) {
			btnMyMedial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMyMedia();
				}
			});
		}
		if (btnMyProfile != null) {
			btnMyProfile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMyProfile();
				}
			});
		}
		if(btnMyBarcode != null) {
			btnMyBarcode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The profile store is opened only for the click: the saved barcode URL is
					// read, the barcode view shown, then the store closed.
					ProfileSQL profileSQL = new ProfileSQL(AccountBaseActivity.this);
					ActivityUtility.dispMyBarcodeView(AccountBaseActivity.this, profileSQL.getProfileFromPref().getBarcodeUrl());
					CommonSQL.close(profileSQL);
				}
			});
		}
		if(btnLogout != null) {
			// The label reflects the login state at setup time only; doLoginLogout does not change
			// it.
			if(ApplicationContext.getInstance().isUserLoggedIn()) {
				btnLogout.setText(R.string.logout);
			} else {
				btnLogout.setText(R.string.login);
			}
			btnLogout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doLoginLogout();
				}
			});
		}
		btnSettings = (Button) findViewById(R.id.btnSettings);
		if(btnSettings != null) {
			btnSettings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtility.vibration(AccountBaseActivity.this);
					if(ApplicationContext.getInstance().isUserLoggedIn())
						showDialog(SettingDialog);
					else {
						// send email
						ActivityUtility.sendEmail(AccountBaseActivity.this);
					}
				}
			});
		}
	}

	protected void doLoginLogout() {
		ActivityUtility.vibration(AccountBaseActivity.this);
		// When no user is logged in the button only vibrates and nothing else happens here.
		if(ApplicationContext.getInstance().isUserLoggedIn())
		{
			SessionSQL sessionSQL =  new SessionSQL(AccountBaseActivity.this);
			PresentationSQL presentationSQL =  new PresentationSQL(AccountBaseActivity.this);
			AbstractSQL abstractSQL =  new AbstractSQL(AccountBaseActivity.this);
			ExhibitorSQL exhibitorSQL =  new ExhibitorSQL(AccountBaseActivity.this);
			ProfileSQL profileSQL =  new ProfileSQL(AccountBaseActivity.this);
			// The first failing clear skips the remaining ones, but finally still closes every
			// helper.
			try {
				//remove record from db
				sessionSQL.clearLibrary();
				sessionSQL.clearFavorites();
	
				presentationSQL.clearLibrary();
				presentationSQL.clearFavorites();
	
				abstractSQL.clearLibrary();
				abstractSQL.clearFavorites();
	
				exhibitorSQL.clearFavorites();
	
				profileSQL.removeProfileFromPref();		
			} catch(Exception ex) {

			} finally{
				CommonSQL.close(sessionSQL);
				CommonSQL.close(presentationSQL);
				CommonSQL.close(abstractSQL);
				CommonSQL.close(exhibitorSQL);
				CommonSQL.close(profileSQL);
			}
			
			// call service to send the request
			try
			{
				// Runs after local cleanup and independently of it; a server failure is ignored,
				// and notifyLoggedOut is sent in every case.
				BusinessFacade.getInstance().disconnectDeviceFromUserAccount(AccountBaseActivity.this);
			} catch(Exception e){
				
			}
			LogonListenerManager.getInstance().notifyLoggedOut();
		}
	}

	protected void showMyProfile() {
		ActivityUtility.vibration(AccountBaseActivity.this);
		ActivityUtility.dispMyAccountView(AccountBaseActivity.this);
	}

	protected void showMyMedia() {
		ActivityUtility.vibration(AccountBaseActivity.this);
		ActivityUtility.dispFavorites(AccountBaseActivity.this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case SettingDialog:
			dialog = new LogoutDialog(AccountBaseActivity.this);
			break;
		default:
			break;
		}
		return dialog;
	}
	
}
