package de.evvenix.apps.mevents.stub;

import java.io.File;

/** Puts the stand-in service's event database where the app opens it, as the data download would. */
public class EventDatabase {

	public static void install() throws Exception {
		File file = new File("/data/data/de.evvenix.apps.mevents.easd2013/databases/mevents.sqlite");
		file.getParentFile().mkdirs();
		file.delete();
		EventService.buildDatabase(file.toPath());
	}
}
