/*
 * Runs the splash screen's startup as a chain of background steps that ends on the main screen. A
 * five second timer, started only when a network connection is found, sets up the progress bar and
 * then starts a thread. Each step either starts a CancellableThread whose listener calls the next
 * step, or calls the next step directly, so the chain moves across several worker threads, and
 * progress updates are posted back to the UI thread. The Skip button on the UI thread and the
 * workers share skipped and mainScreenShown: setupData and the fetch steps check skipped before
 * starting a worker, and gotoMainScreen lets only its first caller switch screens.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.ConnectionDetector;
import de.evvenix.apps.mevents.business.DatabaseRetrievingProcess;
import de.evvenix.apps.mevents.business.ExhibitorFetcher;
import de.evvenix.apps.mevents.business.ImportHelperException;
import de.evvenix.apps.mevents.business.OtherDataImportHelper;
import de.evvenix.apps.mevents.business.PersonalProgramFetcher;
import de.evvenix.apps.mevents.data.DecompressZip;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.ProgressContext;
import de.evvenix.apps.mevents.utility.ProgressUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Splash screen. After a five second wait it shows the disclaimer if it was not yet accepted,
 * downloads the data file when its timestamp changed, then fetches the personal program, the
 * exhibitor list, the other data (feedback address, countries, titles) and checks the app
 * version. Every path ends in gotoMainScreen.
 */
public class StartupActivity extends Activity {
	/**
	 * Static so other classes can read it; importOtherData sets it on each startup that reaches
	 * that step, and sets it to "" when the lookup throws.
	 */
	public static String feedBackEmail="";
	/**
	 * Set by the Skip button; later steps read it so they end the chain instead of starting new
	 * workers.
	 */
	private boolean skipped = false;
	/**
	 * getAndSet in gotoMainScreen makes this a one-shot latch, so that Skip and a finishing worker
	 * cannot both open the main view.
	 */
	private final AtomicBoolean mainScreenShown = new AtomicBoolean(false);
	private Button btnSkip;
	private Thread startupThread;
	private ProgressBar progressBar;
	private ProgressContext progressContext;
	private ConnectionDetector connectionDetector;
	
	/**
	 * Taken from the data info in setupData and passed to DatabaseRetrievingProcess.
	 */
	private String fileUrl;
	/**
	 * Set only after a download succeeds, then stored by markDataDownloaded.
	 */
	private Date dataUpdatedTimestamp;
	private Thread claimAcceptThread;
	
	/**
	 * Each worker is kept in a field so the Skip handler can terminate the ones it lists.
	 */
	private CancellableThread databaseRetrievingProcess;
	private CancellableThread programItemsDataFileRetrievingProcess;
	
	private CancellableThread fileUnzipProcess;	
	private CancellableThread personalProgramFetcher;
	private CancellableThread exhibitorFetcher;
	private CancellableThread otherDataImportHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 5000 ms in total with a tick every 1000 ms; the ticks are ignored, so the only effect is
		// onFinish after five seconds.
		final MyCount counter = new MyCount(5000, 1000);
		setContentView(R.layout.splash);
		final LinearLayout advertise = ((LinearLayout) findViewById(R.id.advertiseLayout));
		advertise.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				advertise.setVisibility(View.GONE);
				
			}
		});
		// The startup chain starts only when a connection is found; otherwise the dialog's OK
		// button opens the main view at once, with no data check.
		if (this.netWorkAvailable()) {
			counter.start();
		} else {

			AlertDialog.Builder alertbox = new AlertDialog.Builder(this)
					.setMessage("Your "
							+ "are not connected to the internet. "
							+ "Please establish a connection to get "
							+ "latest informations.");
			alertbox.setPositiveButton("OK", dialogClickListener).show();

		}

	}

	private boolean netWorkAvailable() {
		// A new detector is created on each call, and it is queried twice: once for the log and
		// once for the result.
		connectionDetector = new ConnectionDetector(this);
		Log.i("Network", "" + connectionDetector.isConnectingToInternet());
		return connectionDetector.isConnectingToInternet();
	}

/**
 * Started in onCreate, so onFinish runs on the UI thread. The progress bar and context must exist
 * before bootstrapApplication, because every step reports through progressContext.
 */
public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			StartupActivity.this.initProgressBarInformation();			
			StartupActivity.this.bootstrapApplication();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			//Do Nothing
		}
	}
	/**
	 * Only the positive button is set on the no-network dialog, so that path always opens the main
	 * view and closes the splash.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				ActivityUtility.dispMainView(StartupActivity.this);
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				break;
			}
		}
	};

	private void initProgressBarInformation() {
		initProgressBar();
		initProgressContext();
	}

	/**
	 * Workers call notifyProgressStatus from their own threads, so the listener posts each value
	 * to the UI thread before touching the ProgressBar.
	 */
	private void initProgressContext() {
		progressContext = new ProgressContext();
		progressContext
				.setProgressListener(new ProgressContext.ProgressListener() {

					@Override
					public void onProgressChanged(ProgressContext context,
							final int progress) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});

					}
				});
	}

	private void initProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setProgress(0);
		// The maximum is sized from ProgressUtility's startup message count, not from a fixed
		// number.
		progressBar.setMax(ProgressUtility.getStartupProgressMessageCount());

		btnSkip = (Button) findViewById(R.id.skipButton);
		// Stops the listed workers and sets skipped. Any step still in flight then ends in
		// gotoMainScreen, which does nothing more, instead of starting the next worker.
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.terminateThread(programItemsDataFileRetrievingProcess);
				Utility.terminateThread(fileUnzipProcess);

				Utility.terminateThread(personalProgramFetcher);
				Utility.terminateThread(exhibitorFetcher);
				Utility.terminateThread(otherDataImportHelper);

				skipped = true;

				gotoMainScreen();

			}
		});
	}

	private void bootstrapApplication() {

		// Moves startApplication off the UI thread. For this reason acceptOrDisclaim has to post
		// the disclaimer dialog back with runOnUiThread.
		startupThread = new Thread() {

			@Override
			public void run() {
				startApplication();
			}

		};
		startupThread.start();
	}

	private void startApplication() {
		progressContext.notifyProgressStatus(ProgressUtility.StartupProgressStatus.APPLICATION_STARTUP);

		// Must run before acceptOrDisclaim, which reads the disclaimer flag from
		// ApplicationContext.
		initApplicationContext();

		acceptOrDisclaim();
	}

	private void initApplicationContext() {
		ApplicationContext.getInstance().initialize(this);
	}

	/**
	 * Runs on the UI thread. The chain waits here until OK is pressed; the flag is stored before
	 * onAccepted continues with the data check.
	 */
	private Runnable acceptedDisclaimerOnLaunch = new Runnable() {

		@Override
		public void run() {
			final Dialog dialog = new Dialog(StartupActivity.this);
			dialog.setContentView(R.layout.disclaimer_dialog);
			dialog.setTitle(R.string.disclaimer);

			dialog.findViewById(R.id.btnOk).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ApplicationContext.getInstance()
									.setAcceptedDisclaimerOnLaunch(true);

							onAccepted();

						}
					});

			// The size is set before show so that the dialog fills the screen.
			dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;

			dialog.show();

		}
	};

	private void acceptOrDisclaim() {
		// Not accepted: post the dialog and stop here, because the OK handler resumes the chain.
		// Accepted: continue at once on the startup thread.
		if (!ApplicationContext.getInstance().isAcceptedDisclaimerOnLaunch()) {
			runOnUiThread(acceptedDisclaimerOnLaunch);
		} else {
			onAccepted();
		}
	}

	/**
	 * Stores the flag and dismisses the given dialog.
	 */
	private void setAcceptOrDisclaim(DialogInterface dialog, boolean isAccepted) {
		ApplicationContext.getInstance().setAcceptedDisclaimerOnLaunch(
				isAccepted);
		dialog.dismiss();
	}

	private void closeApp() {
		finish();
	}

	private void onAccepted() {
		// A fresh thread, because onAccepted may be called from the dialog's OK click on the UI
		// thread, and setupData does network work. Any exception from the chain still ends on the
		// main screen.
		claimAcceptThread = new Thread() {

			@Override
			public void run() {
				try {
					setupApp();
				} catch (Exception ex) {
					ex.printStackTrace();
					gotoMainScreen();
				}
			}
		};

		claimAcceptThread.start();
	}

	private void setupApp() throws Exception {
		setupData();

	}

	private void setupData() throws Exception {
		progressContext.notifyProgressStatus(ProgressUtility.StartupProgressStatus.CHECKING_DATA_VERSION);

		final BusinessFacade.ApplicationDataInfo applicationDataFileUrl = BusinessFacade
				.getInstance().getSQLFileUrl(this);

		final Date dataTimestamp = ApplicationContext.getInstance()
				.getDataTimestamp();

		fileUrl = applicationDataFileUrl.getFileUrl();

		if (!skipped) {
			// Download only when no timestamp is stored (for example on first run) or when the
			// server's timestamp differs. When they match, the chain ends here and the personal
			// program, exhibitor and other-data steps do not run on this launch.
			if (dataTimestamp == null
					|| !(dataTimestamp.equals(applicationDataFileUrl
							.getLastUpdated()))) {
				progressContext.notifyProgressStatus(ProgressUtility.StartupProgressStatus.RETRIEVING_DATA);

				// download the database file
				databaseRetrievingProcess = new DatabaseRetrievingProcess(this,
						fileUrl);

				databaseRetrievingProcess
						.setThreadActionListener(new CancellableThread.ThreadActionListener() {

							@Override
							public void onCompleted(CancellableThread source) {
								// On failure the stored timestamp stays as it was, so the next
								// launch sees a mismatch again and retries. Success or not, and
								// also on cancel, the chain goes on to the personal program.
								boolean sqliteRetrievingResult = source
										.isSucceed();

								if (sqliteRetrievingResult) {
									StartupActivity.this.dataUpdatedTimestamp = applicationDataFileUrl
											.getLastUpdated();
									markDataDownloaded();
								}

								try {
									fetchPersonalProgram();
								} catch (Exception ex) {
									gotoMainScreen();
								}
							}

							@Override
							public void onCancelled(CancellableThread source) {
								try {
									fetchPersonalProgram();
								} catch (Exception ex) {
									gotoMainScreen();
								}

							}
						});
				databaseRetrievingProcess.start();

			} else {
				// data is already up to date
				gotoMainScreen();
			}
		} else {

			gotoMainScreen();

		}
	}

	/**
	 * Makes no check; it goes straight to gotoMainScreen and so ends the chain after the other
	 * data.
	 */
	private void checkAppVersion() {
		gotoMainScreen();
	}

	/**
	 * Creates one directory level under the app's files directory and returns its path whether or
	 * not it already existed.
	 */
	private String createBundleDirectory() {

		String appDirectory = getFilesDir().getAbsolutePath();

		String bundleDirectoryPath = appDirectory + "/" + "bundle";

		File bundleDirectory = new File(bundleDirectoryPath);

		if (!bundleDirectory.exists()) {
			bundleDirectory.mkdir();
		}

		return bundleDirectoryPath;
	}

	/**
	 * Runs on its own thread and returns at once. savePath and saveName are joined with no
	 * separator, so savePath must end with one.
	 */
	public void downloadFile(final String url, final String savePath,
			final String saveName) {
		new Thread(new Runnable() {

			public void run() {

				try {
					URL sourceUrl = new URL(url);
					URLConnection conn = sourceUrl.openConnection();
					conn.connect();
					InputStream inputStream = conn.getInputStream();
					int fileSize = conn.getContentLength();
					File savefilepath = new File(savePath);
					if (!savefilepath.exists()) {
						savefilepath.mkdirs();
					}
					File savefile = new File(savePath + saveName);
					if (savefile.exists())
						savefile.delete();
					savefile.createNewFile();
					FileOutputStream outputStream = new FileOutputStream(
							savePath + saveName, true);
					byte[] buffer = new byte[1024];
					int readCount = 0;
					int readNum = 0;
					// Stops at the advertised length or at end of stream. For example, with
					// fileSize 2500 the reads give 1024, 1024 and 452 bytes, and readCount reaches
					// 2500.
					while (readCount < fileSize && readNum != -1) {
						readNum = inputStream.read(buffer);
						if (readNum > -1) {
							outputStream.write(buffer, 0, readNum);
							readCount += readNum;
						}
					}
					outputStream.flush();
					outputStream.close();
					inputStream.close();
				} catch (Exception ex) {

				}

			}
		}).start();
	}

	private String createImportDirectory() {

		String appDirectory = getFilesDir().getAbsolutePath();

		String importDirectoryPath = appDirectory + "/" + "import";

		File bundleDirectory = new File(importDirectoryPath);

		if (!bundleDirectory.exists()) {
			bundleDirectory.mkdir();
		}

		return importDirectoryPath;

	}

	/**
	 * Marks the data both unzipped and initialized in ApplicationContext.
	 */
	private void markDataUpdated() {
		 ApplicationContext.getInstance().setUnzipped(true);
		 ApplicationContext.getInstance().setDataInitialized(true);
	}

	/**
	 * Storing the new timestamp makes the next comparison in setupData match. dataInitialized is
	 * cleared while unzipped is set.
	 */
	private void markDataDownloaded() {
		 ApplicationContext.getInstance().setDataTimestamp(dataUpdatedTimestamp);
		 ApplicationContext.getInstance().setDataInitialized(false);
		 ApplicationContext.getInstance().setUnzipped(true);
	}

	private void importFromFile(String dbFilePath) {
	}

	/**
	 * Runs only for a logged-in user. Completion, cancel and the not-logged-in case all go on with
	 * the exhibitor list.
	 */
	private void fetchPersonalProgram() throws Exception {
		if (!skipped) {
			if (ApplicationContext.getInstance().isUserLoggedIn()) {
				personalProgramFetcher = new PersonalProgramFetcher(this,
						progressContext);
				personalProgramFetcher
						.setThreadActionListener(new CancellableThread.ThreadActionListener() {

							@Override
							public void onCompleted(CancellableThread source) {
								continueWithExhibitorList();
							}

							@Override
							public void onCancelled(CancellableThread source) {
								continueWithExhibitorList();
							}
						});
				personalProgramFetcher.start();
			} else {
				fetchExhibitorList();
			}
		} else {
			gotoMainScreen();
		}
	}

	/**
	 * Wraps fetchExhibitorList for listener callbacks, which cannot throw checked exceptions.
	 */
	private void continueWithExhibitorList() {
		try {
			fetchExhibitorList();
		} catch (Exception ex) {
			gotoMainScreen();
		}
	}

	private void fetchExhibitorList() throws Exception {
		if (!skipped) {
			// The flag is set only when a fetch succeeds, so a failed fetch is retried on a later
			// launch. A cancel ends the chain here, while a cancel of the personal program fetch
			// carries on.
			if (!ApplicationContext.getInstance().isExhibitorListLoaded()) {
				exhibitorFetcher = new ExhibitorFetcher(this, progressContext);
				try {
					exhibitorFetcher
							.setThreadActionListener(new CancellableThread.ThreadActionListener() {

								@Override
								public void onCompleted(CancellableThread src) {
									try {
										if (src.isSucceed()) {
											ApplicationContext.getInstance()
													.setExhibitorListLoaded(true);
										}

										importOtherData();
									} catch (Exception ex) {
										gotoMainScreen();
									}
								}

								@Override
								public void onCancelled(CancellableThread src) {
									gotoMainScreen();
								}
							});
					exhibitorFetcher.start();
				} catch (Exception ex) {
					// If setting up or starting the fetcher throws, the exhibitor step is skipped
					// and the chain goes on with the other data.
					try {
						importOtherData();
					} catch (Exception e) {
						gotoMainScreen();
					}
				}

			} else {
				importOtherData();
			}
		} else {
			gotoMainScreen();
		}
	}

	private void importOtherData() throws Exception {
		if (!skipped) {
			try{
				// Fetched on the current worker thread on every pass through this step, even when
				// the other data was already imported.
				feedBackEmail=BusinessFacade.getInstance().getFeedbackEmail(this);				
			}
			catch(Exception ex)
			{
				feedBackEmail="";
			}
			// As with the exhibitor list, the imported flag is set only on success, so a failed
			// import runs again on a later launch.
			if (!ApplicationContext.getInstance().isOtherDataImported()) {
				try {

					otherDataImportHelper = new OtherDataImportHelper(this,
							progressContext);
					otherDataImportHelper
							.setThreadActionListener(new CancellableThread.ThreadActionListener() {

								@Override
								public void onCompleted(CancellableThread src) {
									try {
										if (src.isSucceed()) {
											ApplicationContext.getInstance()
													.setOtherDataImported(true);
										}

										checkAppVersion();
									} catch (Exception ex) {
										gotoMainScreen();
									}
								}

								@Override
								public void onCancelled(CancellableThread src) {
									gotoMainScreen();
								}
							});
					otherDataImportHelper.start();

				} catch (ImportHelperException ex) {
					try {
						checkAppVersion();
					} catch (Exception e) {
						gotoMainScreen();
					}

				}
			} else {
				checkAppVersion();
			}
		} else {
			gotoMainScreen();
		}

	}

	/**
	 * The end point of every path, often called from worker threads. Only the first call (Skip or
	 * the worker chain) goes on. Progress goes to 100 before switching, and any exception is ignored.
	 */
	private void gotoMainScreen() {
		if (mainScreenShown.getAndSet(true))
			return;
		try {
			this.progressContext.notifyProgressStatus(ProgressUtility.StartupProgressStatus.FINISHED);
			ActivityUtility.dispMainView(StartupActivity.this);
			finish();
		} catch (Exception ex) {
			// NOP
		}

	}

	protected void unzipFile(File zipFile, File destination) {
		DecompressZip decomp = new DecompressZip(zipFile.getPath(),
				destination.getPath() + File.separator);
		decomp.unzip();
	}

	/**
	 * A Dialog in the NewDialog style whose content is a single ProgressBar. The static overloads
	 * pass defaults down to the six-argument show, which builds the dialog, shows it and returns
	 * it.
	 */
	public static class MyProgressDialog extends Dialog {

		public static MyProgressDialog show(Context context,
				CharSequence title, CharSequence message) {
			return show(context, title, message, false);
		}

		public static MyProgressDialog show(Context context,
				CharSequence title, CharSequence message,
				boolean indeterminate) {
			return show(context, title, message, indeterminate, false, null);
		}

		public MyProgressDialog show(Context context, CharSequence title,
				CharSequence message, boolean indeterminate, boolean cancelable) {
			return show(context, title, message, indeterminate, cancelable,
					null);
		}

		public static MyProgressDialog show(Context context,
				CharSequence title, CharSequence message,
				boolean indeterminate, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			MyProgressDialog dialog = new MyProgressDialog(context);
			dialog.setTitle(title);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			/* Add a ProgressBar to the dialog. */
           ProgressBar p = new ProgressBar(context);
		
			dialog.addContentView(p,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.show();
			
			return dialog;
		}

		public MyProgressDialog(Context context) {
			super(context, R.style.NewDialog);
		}
	}
}
