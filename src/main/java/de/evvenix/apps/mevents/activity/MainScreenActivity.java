/*
 * Home screen. It sets up the application context, records the app name and version in static
 * fields, lays out the congress menu and routes each button to its screen. When no statistics
 * token is held yet, it starts a background thread that fetches one and keeps it in a static field
 * for the rest of the process. The news screen reports its unread count back through
 * onActivityResult, which updates the badge.
 */
package de.evvenix.apps.mevents.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.base.AccountBaseActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.utility.ActivityUtility;

/**
 * Home screen: opens the congress screens, with the bottom bar and the settings button.
 */
public class MainScreenActivity extends AccountBaseActivity implements View.OnClickListener {

	/** Credentials of the app at the statistics service. */
	private static final String STATISTICS_USER = "statistics";
	private static final String STATISTICS_PASSWORD = "stat344";

	/** Version name of the app, in the feedback mail's subject. */
	public static String appVersion;

	/** Token for SaveStatistics, fetched once per process. */
	public static String authenticationToken;

	/**
	 * Bound in customUI. onActivityResult writes the unread count into it.
	 */
	private TextView tvNewsCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The splash's offline alert opens this screen before the context is initialized.
		ApplicationContext.getInstance().initialize(this);
		// Copies the app name into a static field of WelcomeActivity on every creation of this
		// screen.
		WelcomeActivity.app_name = getString(R.string.app_name);
		try {
			// On NameNotFoundException, appVersion keeps its previous value, which is null if it
			// was never set.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// no version in the mail
		}
		setContentView(R.layout.congress_layout);
		initUI();
		// Only a null token starts a fetch. A failed fetch leaves it null, so the next creation of
		// this screen tries again.
		if (authenticationToken == null) {
			new Thread() {
				public void run() {
					try {
						authenticationToken = ServiceFacade.getInstance().AuthenticateForToken(STATISTICS_USER,
								STATISTICS_PASSWORD);
					} catch (Exception e) {
						// the floor plan then sends its statistics without a token
					}
				}
			}.start();
		}
	}

	@Override
	protected void customUI() {
		tvNewsCount = (TextView) findViewById(R.id.tvNewsCount);
		// Every listed id must exist in congress_layout, because findViewById's result is used
		// without a null check.
		final int[] buttons = { R.id.btn_welcome, R.id.btn_venue, R.id.btn_map, R.id.btn_news, R.id.btn_webcast,
				R.id.btn_program, R.id.btn_exhibitor, R.id.btn_community, R.id.btn_account };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// The program, exhibitor, community and account buttons go to their go methods without
		// vibrating here. The other five buttons vibrate first.
		if (id == R.id.btn_program) {
			goProgram();
		} else if (id == R.id.btn_exhibitor) {
			goExhibitor();
		} else if (id == R.id.btn_community) {
			goCommunity();
		} else if (id == R.id.btn_account) {
			goMyAccount();
		} else {
			ActivityUtility.vibration(this);
			if (id == R.id.btn_welcome) {
				ActivityUtility.dispWelcome(this);
			} else if (id == R.id.btn_venue) {
				ActivityUtility.dispVenue(this);
			} else if (id == R.id.btn_map) {
				ActivityUtility.dispMap(this);
			} else if (id == R.id.btn_news) {
				ActivityUtility.dispNewsView(this);
			} else if (id == R.id.btn_webcast) {
				ActivityUtility.dispStreaming(this);
			}
		}
	}

	/**
	 * The news list returns its unread count.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The badge changes only for the NEWSCOUNT request with RESULT_OK and a non-null intent;
		// any other result leaves it unchanged. The count is the int extra under the key "500", or
		// 0 when that extra is absent.
		if (requestCode == ActivityUtility.NEWSCOUNT && resultCode == Activity.RESULT_OK && data != null) {
			tvNewsCount.setText(String.valueOf(data.getIntExtra("500", 0)));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The home screen stays below the screens it opens.
	 */
	@Override
	protected boolean isFinishAfterStartNewActivity() {
		return false;
	}
}
