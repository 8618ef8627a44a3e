/*
 * Drives the launcher start through Launcher.startApp against the event service, then prints the
 * class name of the screen it ends on, followed by one line per visible text on that screen's
 * decor view.
 */
package de.evvenix.apps.mevents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

/**
 * The start (README): runs the app from its launcher entry to the main screen against the
 * stand-in service and prints what the main screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity main = Launcher.startApp();
		System.out.println("== " + main.getClass().getSimpleName());
		System.out.print(Launcher.texts(main.getWindow().getDecorView()));
	}
}
