/*
 * Runs a two-step sign-in: an email step first asks the server whether the address is known, then
 * either flips to the password step or opens registration for an unknown address. A login request
 * runs on a worker thread and, on success, announces the login, saves the profile and photo, and
 * loads the personal program before the screen closes. The UI thread writes the shared fields
 * email and password, then starts the worker that reads them. Every result dialog is posted back
 * through runOnUiThread. A logout announced through LogonListenerManager finishes the screen while
 * the listener is registered.
 */
package de.evvenix.apps.mevents.activity.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.evvenix.apps.mevents.activity.base.BaseActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.PersonalProgramFetcher;
import de.evvenix.apps.mevents.database.CommonSQL;
import de.evvenix.apps.mevents.database.ProfileSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.model.PersonalProfile;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.listener.LogonListener;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class LoginActivity extends BaseActivity {
	private EditText txtEmail;
	private EditText txtPassword;
	private View btnLogin;
	private ImageButton ibtnLogin;
	private View btnNext;
	private ImageButton ibtnNext;
	private View btnLostPassword;
	private ViewFlipper flippViews;
	/**
	 * Written on the UI thread just before a worker thread starts, so the worker sees the new
	 * values; the lost-password request reuses email as left by the last Next press.
	 */
	private String email, password;
	/**
	 * Non-null only while the login progress dialog is showing; closeProgressDialog resets it so
	 * repeat calls do nothing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Result of the last email check, reset to false at the start of each check.
	 */
	private boolean isExitEmail;

	/**
	 * A logout announced through LogonListenerManager closes this screen. A login needs nothing
	 * here: this screen's password check loads the profile and the personal program itself.
	 */
	private LogonListener afterLoggedInListener = new LogonListener(){
		@Override
		public void onLoggedIn() {
		}
		@Override
		public void onLoggedOut() {
			finish();
		}			
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// initialise user interface
		initUI();
		// With no network the listener is never added, so a logout announced elsewhere does not
		// close this screen.
		if(BusinessFacade.netWorkAvailable(this)){
			initLogonListener();			
		} else
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.notConnected), Toast.LENGTH_SHORT).show();			
		
	}
	
	@Override
	protected void customUI() {
	    flippViews = (ViewFlipper) findViewById(R.id.viewFlipper1);
	    // Child 0 is the email step; child 1 is the password step, which checkEmailThread shows
	    // once the server knows the address.
	    flippViews.setDisplayedChild(0);
	    
		btnLostPassword = findViewById(R.id.tV_lostPassword);
		btnLostPassword.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			  // The reset request uses the email stored by the last Next press, not the current
			  // text of the field. It runs on its own thread; a failed request counts as not
			  // completed.
			  new Thread() {
			    @Override
			    public void run() {
			      try {
			        if(BusinessFacade.getInstance()
			            .requestForgotPassword(LoginActivity.this, email)){
			          showPasswordDialog();
			        } else {
			          showPasswordDialogNotCompleted();
			        }
			      } catch (Exception e) {
			        showPasswordDialogNotCompleted();
			      }
			    }
			  }.start();
			}			
		});
		txtEmail = (EditText)findViewById(R.id.email);
		btnNext = findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email();
			}
		});
		
		ibtnNext = (ImageButton)findViewById(R.id.ibtnNext);
		ibtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email();
			}
		});
		
		txtPassword = (EditText)findViewById(R.id.passinfo);
		txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		btnLogin = findViewById(R.id.btnLogin);
		// The layout may lack this button; the image button below is then the only way to log in.
		if(btnLogin != null) {
			btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
		            // Hides the soft keyboard for this window once the login request has started.
		            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			});
		}

		ibtnLogin = (ImageButton)findViewById(R.id.ibtnLogin);
		ibtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
	            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});		
	}	
		
	
	private void email() {		
		email = txtEmail.getText().toString();
		// A user who is already logged in just leaves this screen and no email check runs.
		if(ApplicationContext.getInstance().isUserLoggedIn()) {
			finish();
		} else if(validateEmailInfo()) {
			// a Thread can only be started once, so run the check in a fresh thread per attempt
			new Thread(checkEmailThread).start();
		}		
	}
	
	private void login() {
		// The password is not checked locally; an empty one is still sent to the server.
		password = txtPassword.getText().toString();		
		try {
			// Indeterminate and shown before the worker starts. It closes either when the login
			// fails or when the personal program fetch completes.
			progressDialog = ProgressDialog.show(LoginActivity.this, "",
					getString(R.string.loggingIn), true);
			// a Thread can only be started once, so run the check in a fresh thread per attempt
			new Thread(checkPasswordThread).start();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	private void lostPassword(){
		
	}
	
	private void initLogonListener(){
		LogonListenerManager.getInstance().
			addLoggonListener(afterLoggedInListener);	
	}
	
	/**
	 * Callers on worker threads post this through runOnUiThread, because the dialog must be
	 * dismissed on the UI thread.
	 */
	private void closeProgressDialog() {
		try {
			if(progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch(Exception ex) {
			
		}
	}
	

	@Override
	protected void onDestroy() {
		// Unregisters the listener so a later logout no longer calls finish on this destroyed
		// screen.
		LogonListenerManager.getInstance().
		removeLoggonListener(afterLoggedInListener);
		super.onDestroy();
	}

	
	private boolean validateEmailInfo() {
		boolean isValid = true;

		AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this)
				.create();

		// Only an empty or all-blank field fails; for example "   " trims to "" and shows the
		// alert without starting a thread. The address format is not checked.
		if (txtEmail.getText() == null
				|| "".equals(txtEmail.getText().toString().trim())) {
			isValid = false;
		}

		if (!isValid) {
			alertDialog.setMessage(getText(R.string.alertEmail));
			alertDialog.setButton(getText(R.string.close),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			alertDialog.show();
		}

		return isValid;
	}		
	
	/**
	 * Runs on the login worker thread after the profile has been saved. The fetcher itself runs on
	 * its own thread.
	 */
	private void fetchPersonalProgram(){
		CancellableThread personalProgramFetcher = 
				new PersonalProgramFetcher(LoginActivity.this);
		// Set completed listener
		personalProgramFetcher.setThreadActionListener(new CancellableThread.ThreadActionListener(){
			@Override
			public void onCompleted(CancellableThread source) {
				try {
						// The completion callback may arrive off the UI thread, so the dialog is
						// closed and the screen finished on the UI thread.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {	
								closeProgressDialog();	
								close();
							}
						});
					} catch (Exception ex) {					
						showErrorDialog();
				}					
			}
			@Override
			public void onCancelled(CancellableThread source) {
				showErrorDialog();
			}				
		});

		personalProgramFetcher.start();	
	}
		
	
	/**
	 * Safe to call from worker threads because it posts itself to the UI thread. Pressing OK
	 * finishes the screen, so any failure that reaches here ends the login attempt.
	 */
	private void showErrorDialog(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					new AlertDialog.Builder(LoginActivity.this)
						.setMessage(R.string.systemError)
						.setCancelable(false)
				        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
			                    	dialog.dismiss();
			                    	close();
			                    }
			                }).show();					
				} catch (Exception ex) {
					// ignore if the dialog cannot be shown
				}
			}
		});
			
	}
	
	 /**
	  * Shown when the password reset request succeeds; OK also closes the login screen.
	  */
	 private void showPasswordDialog(){
    runOnUiThread(new Runnable(){
      @Override
      public void run() {
        try {
          new AlertDialog.Builder(LoginActivity.this)
            .setMessage(R.string.request_password_text)
            .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        close();
                      }
                    }).show(); 
        } catch (Exception ex) {
          // ignore if the dialog cannot be shown
        }
      }
    });     
  }
	 
   /**
    * Shown when the reset request fails or throws; it closes the screen just like the success
    * dialog.
    */
   private void showPasswordDialogNotCompleted(){
    runOnUiThread(new Runnable(){
      @Override
      public void run() {
        try {
          new AlertDialog.Builder(LoginActivity.this)
            .setMessage(R.string.request_password_text_unsuccessful)
            .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        close();
                      }
                    }).show(); 
        } catch (Exception ex) {
          // ignore if the dialog cannot be shown
        }
      }
    });     
  }	
	
	private void close(){
		finish();
	}
	
	@Override
	protected void onStop() {
	   // From the first stop on, the listener stays removed, because it is added again only in
	   // onCreate.
	   LogonListenerManager.getInstance().
	    removeLoggonListener(afterLoggedInListener);
		super.onStop();
	}
	
	/**
	 * Used only as a Runnable, so its run method executes on a new thread for each attempt.
	 */
	private Thread checkPasswordThread = new Thread() {
		@Override
		public void run() {
			// Any exception from the server call leaves checkLogin false and is treated as a wrong
			// password.
			boolean checkLogin = false;			
			try {
				checkLogin = BusinessFacade
						.getInstance()
						.connectDeviceToUserAccount(LoginActivity.this, email, password);
			} catch (Exception e) {
			}
			
			if (checkLogin) {	
				// Listeners hear about the login before the profile and the program are loaded.
				// The progress dialog stays open until the program fetch completes.
				LogonListenerManager.getInstance().notifyLoggedIn();
				retrieveProfileData();
				fetchPersonalProgram();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						closeProgressDialog();						
						AlertDialog alertDialog = new AlertDialog.Builder(
								LoginActivity.this).create();
						alertDialog.setMessage(getText(R.string.alertPassword));
						alertDialog.setButton(getText(R.string.close),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								});
						alertDialog.show();
					}
				});
			}			
		}
	};
	
	private Thread checkEmailThread = new Thread() {
		@Override
		public void run() {
			// Reset on every run so an earlier result is not reused. A failed check shows the error
			// dialog and sends no one to registration.
			isExitEmail = false;
			try {
				isExitEmail = BusinessFacade
						.getInstance()
						.emailAlreadyExists(LoginActivity.this, email);
			} catch (Exception e) {
				runOnUiThread(new Runnable() {

					public void run() {
						closeProgressDialog();
					}
				});
				showErrorDialog();
				return;
			}

			// A known address moves to the password step; an unknown one goes to registration with
			// the typed address passed on.
			if (isExitEmail) {
				runOnUiThread(new Runnable() {
					public void run() {
						flippViews.setDisplayedChild(1);
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						closeProgressDialog();
						ActivityUtility.dispRegisterView(LoginActivity.this, email);
					}
				});
			}

		}
	};	

	private void retrieveProfileData() {
		// Does nothing unless the login above has left ApplicationContext in the logged-in state.
		if (ApplicationContext.getInstance().isUserLoggedIn()) {
			ProfileSQL profileSQL = new ProfileSQL(this);
			try {
				// save data
				PersonalProfile personalProfile = BusinessFacade.getInstance()
						.getPersonalProfile(this);
				// The profile is saved before the photo is requested, so a failed photo download
				// still keeps the saved profile.
				profileSQL.insertToPref(personalProfile);

				// retrieve photo
				String[] communityUserIDs = new String[1];
				// The request asks for the photo of exactly one user, this profile's community
				// user id.
				communityUserIDs[0] = personalProfile.getCommunityUserId();
				List<ServiceFacade.MobileUserPhoto> photo = BusinessFacade
						.getInstance()
						.getUserPhotosByCommunityUserId(this, "",
								communityUserIDs, null, null);
				// An empty list means no photo, and nothing is written; when there are several,
				// only the first is saved.
				if (photo.size() > 0) {
					// save photo
					ServiceFacade.MobileUserPhoto userPhoto = photo.get(0);
					FileOutputStream fos = null;
					String directoryPath = FileUtility
							.createMyAccountDirectory(this);
					// LogoutDialog deletes this same path, so both files must agree on the name.
					String filePath = directoryPath + "/myphoto.png";
					try {
						File file = new File(filePath);

						if (!file.exists()) {
							file.createNewFile();
						}

						// Opening the stream truncates any earlier file, so the new photo fully
						// replaces the old one.
						fos = new FileOutputStream(filePath);
						fos.write(userPhoto.getPhoto());
					} finally {
						Utility.closeStream(fos);
					}
				}
			} catch (Exception ex) {
				// ignore failures (e.g. there is no photo)
				ex.printStackTrace();
			} finally {
				// The profile helper is closed whether the fetch succeeded or threw.
				CommonSQL.close(profileSQL);
			}
		}
	}
	
	@Override
	protected void goCongress(){
		// Each navigation shortcut finishes this screen first so it is not left on the back stack.
		finish();
		super.goCongress();
	}
	
	@Override
	protected void goProgram(){
		finish();
		super.goProgram();
	}
	
	@Override
	protected void goExhibitor(){
		finish();
		super.goExhibitor();
	}
	
	@Override
	protected void goCommunity(){
		finish();
		super.goCommunity();
	}
	
	@Override
	protected void goMyAccount() {
		// Unlike the other shortcuts, this one keeps the login screen open.
		super.goMyAccount();
	}	
}
