/*
 * Registers a new account from an email, password and name form, then signs the user in and moves
 * on to the account screen. onCreate finishes at once when there is no network; otherwise the
 * inherited initUI calls customUI, which binds the fields and register buttons, and a logon
 * listener is added. register validates on the UI thread, then a worker thread asks BusinessFacade
 * whether the email exists and, if not, creates the user. On success it notifies
 * LogonListenerManager, which through afterLoggedInListener starts the personal program fetch,
 * then stores the profile and opens the account view; failures end in showErrorDialog, which
 * closes the activity.
 */
package de.evvenix.apps.mevents.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import de.evvenix.apps.mevents.activity.base.BaseActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.ExhibitorFetcher;
import de.evvenix.apps.mevents.business.PersonalProgramFetcher;
import de.evvenix.apps.mevents.database.AbstractSQL;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.database.ProfileSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.PersonalProfile;
import de.evvenix.apps.mevents.service.ServiceException;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListener;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.io.File;

public class RegisterActivity extends BaseActivity {
	private ImageButton ibtnRegister;
	private View btnRegister;

	private EditText txtEmail;
	private EditText txtFirstName;
	private EditText txtLastName;
	private EditText txtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without a network the activity toasts and finishes before any layout is set, so no
		// fields are bound and no logon listener is added.
		if (!BusinessFacade.netWorkAvailable(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.notConnected),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.register);

			// initUI must come after setContentView because customUI looks up the form views in
			// that layout.
			initUI();

			// The listener has to be in place before register can succeed, since notifyLoggedIn is
			// what starts fetchPersonalProgram through it.
			initLogonListener();

			Toast.makeText(getApplicationContext(),
					getString(R.string.register_needed), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void customUI() {
		// A caller may pass a prefilled email under the key "email"; with no extras at all the
		// field starts empty.
		Bundle extras = getIntent().getExtras();
		String email = "";
		if (extras != null) {
			email = extras.getString("email");
		}

		txtEmail = (EditText) findViewById(R.id.etEmailRegist);
		txtEmail.setText(email);

		txtPassword = (EditText) findViewById(R.id.etPasswordRegist);
		txtPassword
				.setTransformationMethod(PasswordTransformationMethod.getInstance());

		txtFirstName = (EditText) findViewById(R.id.etFirstnameRegist);

		txtLastName = (EditText) findViewById(R.id.etLastnameRegist);

		// init controls
		ibtnRegister = (ImageButton) findViewById(R.id.ibtnRegister);
		ibtnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});

		// The plain register view is optional in the layout, so it is wired only when found; it
		// and the image button both call register.
		btnRegister = findViewById(R.id.btnRegister);

		if (btnRegister != null) {
			btnRegister.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					register();
				}
			});
		}
	}

	private void register() {
		// When email or password is blank only the validation dialog appears; the field values are
		// read here on the UI thread so the worker thread never touches the views.
		if (validateLoginInfo()) {
			final String email = txtEmail.getText().toString();
			final String password = txtPassword.getText().toString();
			final String firstName = txtFirstName.getText().toString();
			final String lastName = txtLastName.getText().toString();

			// The server calls run on their own thread; the alerts are posted to the UI thread.
			new Thread() {
				@Override
				public void run() {
					try {

						// A true result stops registration and shows the email alert, so
						// createUserWithEmail is reached only for an email the server does not
						// already know.
						boolean isExitEmail = BusinessFacade.getInstance()
								.emailAlreadyExists(RegisterActivity.this, email);
						if (isExitEmail) {
							// Dialogs are built on the UI thread, so each result is posted with
							// runOnUiThread; the empty handler lets the close button simply
							// dismiss.
							runOnUiThread(new Runnable() {
								public void run() {
									final AlertDialog alertDialog = new AlertDialog.Builder(
											RegisterActivity.this).create();
									alertDialog.setMessage(getText(R.string.alertEmail));
									alertDialog.setButton(getText(R.string.close),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
												}
											});
									alertDialog.show();
								}
							});

						} else {
							boolean registerResult = BusinessFacade.getInstance()
									.createUserWithEmail(RegisterActivity.this, email,
											password, firstName, lastName);
							// A false result means the account was not created; the user stays on
							// the form and can try again.
							if (!registerResult) {
								runOnUiThread(new Runnable() {
									public void run() {
										final AlertDialog alertDialog = new AlertDialog.Builder(
												RegisterActivity.this).create();
										alertDialog.setMessage(getText(R.string.alertRegister));
										alertDialog.setButton(getText(R.string.close),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog, int which) {		

													}
												});
										alertDialog.show();
									}
								});
							} else {
								// Order matters: notifyLoggedIn reaches afterLoggedInListener,
								// which starts the program fetch, then getProfileData stores the
								// profile and, for a logged in user, finishes this activity, and
								// only then is the account view opened, all from the worker
								// thread.
								LogonListenerManager.getInstance().notifyLoggedIn();
								getProfileData();
								ActivityUtility.dispMyAccountView(RegisterActivity.this);
							}
						}
					} catch (ServiceException e) {
						// Service and other exceptions are handled alike: the trace is logged and
						// a dialog reports the error and closes the activity.
						e.printStackTrace();
						showErrorDialog();

					} catch (Exception e) {
						e.printStackTrace();
						showErrorDialog();
					}
				}
			}.start();
		}
	}

	protected void logout() {
		SessionSQL sessionSQL = new SessionSQL(this);
		PresentationSQL presentationSQL = new PresentationSQL(this);
		AbstractSQL abstractSQL = new AbstractSQL(this);
		ExhibitorSQL exhibitorSQL = new ExhibitorSQL(this);
		ProfileSQL profileSQL = new ProfileSQL(this);
		try {
			// remove record from db
			sessionSQL.clearLibrary();
			sessionSQL.clearFavorites();

			presentationSQL.clearLibrary();
			presentationSQL.clearFavorites();

			abstractSQL.clearLibrary();
			abstractSQL.clearFavorites();

			exhibitorSQL.clearFavorites();

			profileSQL.removeProfileFromPref();
		} catch (Exception ex) {

		} finally {
			CommonSQL.close(sessionSQL);
			CommonSQL.close(presentationSQL);
			CommonSQL.close(abstractSQL);
			CommonSQL.close(exhibitorSQL);
			CommonSQL.close(profileSQL);
		}

		// call service to send the request
		try {
			BusinessFacade.getInstance().disconnectDeviceFromUserAccount(this);
		} catch (Exception e) {

		}

		// remove file
		try {
			String parentFolder = FileUtility.createMyAccountDirectory(this);
			String path = parentFolder + "/myphoto.png";
			File f = new File(path);
			f.getCanonicalFile().delete();
		} catch (Exception ex) {
		}

		LogonListenerManager.getInstance().notifyLoggedOut();
	}

	/**
	 * Added in onCreate and removed in onStop and onDestroy, so it reacts only while this screen
	 * is visible; an exception from starting the program fetch is only logged.
	 */
	private LogonListener afterLoggedInListener = new LogonListener() {
		@Override
		public void onLoggedIn() {
			try {
				fetchPersonalProgram();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoggedOut() {

		}
	};

	private void initLogonListener() {
		LogonListenerManager.getInstance()
				.addLoggonListener(afterLoggedInListener);
	}

	@Override
	protected void onDestroy() {
		LogonListenerManager.getInstance().removeLoggonListener(
				afterLoggedInListener);
		super.onDestroy();
	}

	/**
	 * Returns false when the email or password is null or blank after trimming, e.g. "  " counts
	 * as empty, and shows one alert for either case; first and last names are not checked.
	 */
	private boolean validateLoginInfo() {
		boolean valid = true;
		AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this)
				.create();
		// email must not be empty
		if (txtEmail.getText() == null
				|| "".equals(txtEmail.getText().toString().trim())) {
			valid = false;
		}

		// password must not be empty
		if (txtPassword.getText() == null
				|| "".equals(txtPassword.getText().toString().trim())) {
			valid = false;
		}

		if (!valid) {
			alertDialog.setMessage(getText(R.string.alertEmail));
			alertDialog.setButton(getText(R.string.close),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertDialog.show();
		}

		return valid;
	}

	private void fetchPersonalProgram() throws Exception {
		// Runs PersonalProgramFetcher as a CancellableThread; completion needs no action, while a
		// cancelled fetch shows the error dialog and so closes this screen.
		CancellableThread dataFetcher = new PersonalProgramFetcher(
				RegisterActivity.this);
		dataFetcher
				.setThreadActionListener(new CancellableThread.ThreadActionListener() {
					@Override
					public void onCompleted(CancellableThread source) {
					}

					@Override
					public void onCancelled(CancellableThread source) {
						showErrorDialog();
					}
				});
		dataFetcher.start();
	}

	private void fetchExhibitorList() throws Exception {
		if (!ApplicationContext.getInstance().isExhibitorListLoaded()) {
			CancellableThread dataFetcher = new ExhibitorFetcher(
					RegisterActivity.this);
			dataFetcher
					.setThreadActionListener(new CancellableThread.ThreadActionListener() {
						@Override
						public void onCompleted(CancellableThread source) {
							try {
								ApplicationContext.getInstance()
										.setExhibitorListLoaded(true);
								
								getProfileData();

							} catch (Exception e) {
								showErrorDialog();
							}
						}

						@Override
						public void onCancelled(CancellableThread source) {
							showErrorDialog();
						}
					});
			dataFetcher.start();
		} else {
			close();
		}
	}

	private void showErrorDialog() {
		// Posted to the UI thread because it is called from worker threads; the dialog cannot be
		// cancelled, so OK is the only way out and it finishes the activity. Any exception while
		// showing it is ignored.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					new AlertDialog.Builder(RegisterActivity.this)
							.setMessage(R.string.systemError)
							.setCancelable(false)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
											close();
										}
									}).show();
				} catch (Exception ex) {
					// ignore
				}
			}
		});
	}

	private void close() {
		finish();
	}
	
	protected void onStop() {
		LogonListenerManager.getInstance().removeLoggonListener(
				afterLoggedInListener);
		super.onStop();
	}
	
	private void getProfileData() {
		// Does nothing unless ApplicationContext reports a logged in user; then it loads the
		// profile through BusinessFacade and writes it to local preferences, where
		// AccountBaseActivity later reads the barcode URL. A failing write is only logged and the
		// activity is still finished.
		if (ApplicationContext.getInstance().isUserLoggedIn()) {
			PersonalProfile profile = BusinessFacade.getInstance()
					.getPersonalProfile(RegisterActivity.this);

			ProfileSQL sql;
			try {
				sql = new ProfileSQL(this);
				sql.insertToPref(profile);
				sql.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			close();
		}
	}
	

	@Override
	protected void goCongress() {
		// This screen is finished first; the inherited navigation then opens the target, and may
		// call finish again when isFinishAfterStartNewActivity is true.
		finish();
		super.goCongress();
	}

	@Override
	protected void goProgram() {
		finish();
		super.goProgram();
	}

	@Override
	protected void goExhibitor() {
		finish();
		super.goExhibitor();

	}

	@Override
	protected void goCommunity() {
		finish();
		super.goCommunity();
	}

	@Override
	protected void goMyAccount() {
		// Unlike the other navigation overrides this one does not finish first, leaving it to the
		// inherited class-name check and isFinishAfterStartNewActivity.
		super.goMyAccount();
	}

}
