/*
 * Shows a settings dialog with three actions: send an email, log out, or close. Logout clears the
 * local library and favorites tables and the saved profile, disconnects the device from the user
 * account on the server, and deletes the saved account photo. Each stage swallows its own failures
 * so the later stages still run. The dialog then closes and notifies logon listeners, which makes
 * an open LoginActivity finish.
 */
package de.evvenix.apps.mevents.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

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
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.io.File;

public class LogoutDialog extends Dialog {
		
	public LogoutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.congress_setting_dialog);
		View btnEmail = findViewById(R.id.btnEmail);
		if(btnEmail != null) {
			btnEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmail();
				}
			});
		}
		
		View btnLogout = findViewById(R.id.btnLogout);
		if(btnLogout != null) {
			btnLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logout();					
				}
			});
			// The logout button is hidden when no user is logged in, so logout only runs for a
			// logged-in user.
			if(!ApplicationContext.getInstance().isUserLoggedIn()) {
				btnLogout.setVisibility(View.GONE);
			}
		}
	
		View btnClose = findViewById(R.id.btnClose);
		if(btnClose != null) {
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeSettingDialog();
				}
			});
		}
	}	
	
	protected void closeSettingDialog() {
		dismiss();
	}

	protected void logout() {
		
		// clear tables
		SessionSQL sessionSQL = new SessionSQL(getContext());
	    PresentationSQL presentationSQL = new PresentationSQL(getContext());	    
	    AbstractSQL abstractSQL = new AbstractSQL(getContext());
	    ExhibitorSQL exhibitorSQL = new ExhibitorSQL(getContext());
	    ProfileSQL profileSQL = new ProfileSQL(getContext());			
		// A failing clear skips the remaining clears in this block. The finally block still closes
		// all five helpers.
		try  {			
			sessionSQL.clearLibrary();
			sessionSQL.clearFavorites();
			presentationSQL.clearLibrary();
			presentationSQL.clearFavorites();
			abstractSQL.clearLibrary();	
			abstractSQL.clearFavorites();
			exhibitorSQL.clearFavorites();
			profileSQL.removeProfileFromPref();
		} catch (Exception ex) {
			// do nothing
		} finally {
			CommonSQL.close(sessionSQL);
			CommonSQL.close(presentationSQL);
			CommonSQL.close(abstractSQL);
			CommonSQL.close(exhibitorSQL);
			CommonSQL.close(profileSQL);
		}

		// disconnect from server
		try {
			// The server disconnect runs after the local data is gone, and its failure is ignored,
			// so the local logout completes even offline.
			BusinessFacade.getInstance()
				.disconnectDeviceFromUserAccount(getContext());		
		} catch (Exception ex) {
			// do nothing
		}
		
		// delete photo
		try	{
			String directoryPath = FileUtility.createMyAccountDirectory(getContext());
			String imagePath = directoryPath + "/myphoto.png";

			// delete account photo
			File file = new File(imagePath);
			// If no photo was ever saved, delete simply returns false and the result is ignored.
			file.getCanonicalFile().delete();
		} catch(Exception ex) {
			// do nothing
		}

		dismiss();
		// Listeners are notified only after the cleanup and the dismiss, so they react to a fully
		// logged-out state.
		LogonListenerManager.getInstance().notifyLoggedOut();
	}
	
	protected void sendEmail() {
		// The dialog is dismissed before the email action starts.
		dismiss();
		ActivityUtility.sendEmail(getContext());
	}
}
