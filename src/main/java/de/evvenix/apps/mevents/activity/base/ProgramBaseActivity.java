/*
 * Base screen for the program section that wires a row of navigation buttons to screen changes.
 * initUI looks the buttons up, attaches click handlers, then does the same for the bottom row and
 * finally calls customUI. Each handler vibrates and starts the target screen unless the running
 * activity already is that screen. The speaker button first shows a progress dialog and switches
 * screens from a worker thread by way of the UI thread.
 */
package de.evvenix.apps.mevents.activity.base;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;

import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.utility.ActivityUtility;

public class ProgramBaseActivity extends BaseActivity {
	protected Button btnProgram;
	protected Button btnSpeaker;
	protected Button btnMyProgram;
	protected Button btnSettings_Program;

	@Override
	protected void initUI(){
		// Lookup must come before the listener step, because that step skips any button that is
		// still null.
		initTopButtons();
		setActionTopButtons();
		initBottomButtons();
		setActionBottomButtons();
		customUI();
	}

	protected void initTopButtons() {
		btnProgram = (Button) findViewById(R.id.btnProgram);
		btnSpeaker = (Button) findViewById(R.id.btnSpeaker);
		btnMyProgram = (Button) findViewById(R.id.btnMyProgram);
		// The settings button is looked up under the id btnSettings_ProgramExhibitors.
		btnSettings_Program = (Button) findViewById(R.id.btnSettings_ProgramExhibitors);
	}

	protected void setActionTopButtons() {
		// A layout without one of these ids leaves that field null, and that button simply gets no
		// handler.
		if (btnProgram != null)
			btnProgram.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showProgram();
				}
			});
		if (btnSpeaker != null)
			btnSpeaker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refreshSpeaker();
				}
			});
		if (btnMyProgram != null)
			btnMyProgram.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showMyProgram();
				}
			});
		if (btnSettings_Program != null) {
			btnSettings_Program.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showSetting();
					
				}
			});
		}
	}

	/**
	 * Shows a progress dialog, which a worker thread dismisses before showSpeaker runs on the UI
	 * thread.
	 */
	private void refreshSpeaker() {
		try {
			final ProgressDialog dialog = ProgressDialog.show(this, "",
					getString(R.string.loading_speaker), true);
			(new Thread() {
				@Override
				public void run() {
					closeDialog(dialog);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showSpeaker();
						}
					});
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Errors from dismiss are swallowed so that a failed dismiss does not stop the switch to the
	 * speaker screen.
	 */
	private void closeDialog(ProgressDialog dialog) {
		try {
			dialog.dismiss();
		} catch (Exception ex) {
		}
	}

	protected void showMyProgram() {
		ActivityUtility.vibration(this);
		// Compares the running class's simple name case-insensitively, so pressing the button for
		// the screen already shown only vibrates.
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("MyProgramListActivity")) {
			ActivityUtility.dispMyProgramListView(this);
			// Whether the current screen closes after starting the next one is left to
			// isFinishAfterStartNewActivity.
			if (isFinishAfterStartNewActivity())
				finish();
		}
	}

	protected void showProgram() {
		ActivityUtility.vibration(this);
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("ProgramListActivity")) {
			ActivityUtility.dispProgram(this);
			if (isFinishAfterStartNewActivity())
				finish();
		}
	}

	protected void showSpeaker() {
		ActivityUtility.vibration(this);
		if (!this.getClass().getSimpleName()
				.equalsIgnoreCase("SpeakerListActivity")) {
			ActivityUtility.dispSpeakerListView(this);
			if (isFinishAfterStartNewActivity())
				finish();
		}
	}
	/**
	 * Empty here, so the settings button does nothing unless a subclass overrides this.
	 */
	protected void showSetting() {
		
	}
}
