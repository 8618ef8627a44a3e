/*
 * Shared base for the app's screens: a bottom bar of five navigation buttons and go methods that
 * open the matching screen. Subclasses override initUI and the customUI hook; the bottom buttons
 * are wired only when a subclass calls initBottomButtons and then setActionBottomButtons. Each go
 * method skips navigation when the running class already is the target, judged by its simple class
 * name, and afterwards finishes the current screen while isFinishAfterStartNewActivity returns
 * true. Community and account navigation first check for a network.
 */
package de.evvenix.apps.mevents.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.ActivityUtility;

public class BaseActivity extends Activity {

	protected Button ibtnCommunity, 
	                 ibtnCongress, 
	                 ibtnExhibitors,
	                 ibtnMy_Account, 
	                 ibtnProgram;

	/**
	 * The base version wires nothing and only delegates to customUI.
	 */
	protected void initUI() {
		customUI();
	}

	protected void customUI() {

	}

	protected void goCongress() {
		ActivityUtility.vibration(BaseActivity.this);
		// The match is on the simple class name, ignoring case; e.g. from ProgramListActivity this
		// opens the main view and, with the default true, finishes the list screen.
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("MainScreenActivity")) {
			ActivityUtility.dispMainView(BaseActivity.this);
			if (isFinishAfterStartNewActivity()) {
				this.finish();
			}
		}
	}

	protected void goProgram() {
		ActivityUtility.vibration(BaseActivity.this);
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("ProgramListActivity")) {
			ActivityUtility.dispProgram(BaseActivity.this);
			if (isFinishAfterStartNewActivity()) {
				this.finish();
			}
		}
	}

	protected void goExhibitor() {
		ActivityUtility.vibration(BaseActivity.this);
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("ExhibitorListActivity")) {

			ActivityUtility.dispExhibitorListView(BaseActivity.this);
			if (isFinishAfterStartNewActivity()) {
				this.finish();
			}
		}
	}

	protected void goCommunity() {
		ActivityUtility.vibration(BaseActivity.this);
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("CommunityActivity")) {
			// Without a network only a short toast is shown and the current screen stays open.
			if (BusinessFacade.netWorkAvailable(this)) {
				ActivityUtility.dispCommunityView(BaseActivity.this);
				if (isFinishAfterStartNewActivity()) {
					this.finish();
				}
			} else {
				Toast.makeText(
						BaseActivity.this,
						BaseActivity.this.getResources().getString(
								R.string.notConnected), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	protected void goMyAccount() {
		ActivityUtility.vibration(BaseActivity.this);
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("MyAccountActivity")) {
			if (BusinessFacade.netWorkAvailable(this)) {
				// The same button opens the account view for a logged in user and the login view
				// otherwise; both paths finish this screen under the same rule.
				if (ApplicationContext.getInstance().isUserLoggedIn()) {
					ActivityUtility.dispMyAccountView(BaseActivity.this);
				} else {
					ActivityUtility.dispLoginView(BaseActivity.this);
				}
				if (isFinishAfterStartNewActivity()) {
					this.finish();
				}
			} else {
				Toast.makeText(
						BaseActivity.this,
						BaseActivity.this.getResources().getString(
								R.string.notConnected), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	protected void initBottomButtons() {
		// A missing id gives null and leaves that button unwired; a view that is not a Button
		// throws ClassCastException, which skips the lookups after it and is swallowed.
		try {
			ibtnCommunity = (Button) findViewById(R.id.ibtnCommunity);
			ibtnCongress = (Button) findViewById(R.id.ibtnCongress);
			ibtnExhibitors = (Button) findViewById(R.id.ibtnExhibitors);
			ibtnMy_Account = (Button) findViewById(R.id.ibtnMy_Account);
			ibtnProgram = (Button) findViewById(R.id.ibtnProgram);
		} catch (Exception ex) {

		}
	}

	protected void setActionBottomButtons() {
		if (ibtnCongress != null) {
			ibtnCongress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goCongress();
				}
			});
		}
		// Program and Community go through a refresh method that shows a progress dialog first;
		// the other buttons navigate directly.
		if (ibtnProgram != null) {
			ibtnProgram.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshProgram();
				}
			});
		}
		if (ibtnExhibitors != null) {
			ibtnExhibitors.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goExhibitor();
				}
			});
		}
		if (ibtnCommunity != null) {
			ibtnCommunity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshCommunity();
				}
			});
		}
		if (ibtnMy_Account != null) {
			ibtnMy_Account.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goMyAccount();
				}
			});
		}

	}

	/**
	 * goCommunity runs once, on the UI thread, after the progress dialog is dismissed.
	 */
	private void refreshCommunity() {
		// The dialog is dismissed from the worker thread and navigation is posted back to the UI
		// thread; a failure to show the dialog is only logged.
		try {
			final ProgressDialog dialog = ProgressDialog.show(this, "",
					getString(R.string.loading_community), true);
			new Thread() {
				public void run() {
					closeDialog(dialog);
					runOnUiThread(new Runnable() {
						public void run() {
							goCommunity();
						}
					});
				}
			}.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void refreshExhibitor() {
		try {
			final ProgressDialog dialog = ProgressDialog.show(this, "",
					getString(R.string.loading_news), true);
			new Thread() {
				public void run() {
					closeDialog(dialog);
					runOnUiThread(new Runnable() {
						public void run() {
							goExhibitor();
						}
					});
				}
			}.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void refreshProgram() {
		try {
			final ProgressDialog dialog = ProgressDialog.show(this, "",
					getString(R.string.loading_program), true);
			new Thread() {
				public void run() {
					closeDialog(dialog);
					runOnUiThread(new Runnable() {
						public void run() {
							goProgram();
						}
					});
				}
			}.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Any dismiss error is ignored, e.g. when the dialog is already gone.
	 */
	private void closeDialog(final ProgressDialog dialog) {
		try {
			dialog.dismiss();
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Defaults to true; a subclass returning false stays on the back stack after navigating away.
	 */
	protected boolean isFinishAfterStartNewActivity() {
		return true;
	}

}
