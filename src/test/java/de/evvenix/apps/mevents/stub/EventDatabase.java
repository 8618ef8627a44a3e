package de.evvenix.apps.mevents.stub;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Puts the stand-in service's event database where the app opens it, as the data download would. */
public class EventDatabase {

	public static void install() throws Exception {
		File file = new File("/data/data/de.evvenix.apps.mevents.easd2013/databases/mevents.sqlite");
		file.getParentFile().mkdirs();
		// Built beside it and moved in, so handles the app still holds keep the old file.
		Path built = Files.createTempFile(file.getParentFile().toPath(), "mevents", ".build");
		// Only the unique name in the same folder is wanted, so the empty file is removed and
		// buildDatabase creates the database under that name itself.
		Files.delete(built);
		EventService.buildDatabase(built);
		Files.move(built, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
