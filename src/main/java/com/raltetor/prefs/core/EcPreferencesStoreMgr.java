package com.raltetor.prefs.core;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import com.raltetor.svassist.vendor.VendorUtils;

/**
 * Reads a project's preferences, kept as Eclipse keeps project preferences:
 * the properties file .settings/com.raltetor.prefs.core.prefs in the project.
 */
public class EcPreferencesStoreMgr {

	private static final EcPreferencesStoreMgr instance = new EcPreferencesStoreMgr();

	public static EcPreferencesStoreMgr getInstance() {
		return instance;
	}

	/**
	 * @return the value of the key in the project's store, or "" when the key or
	 *         the store is missing
	 */
	public String getPreferenceValue(String key, String project) {
		Properties store = new Properties();
		String location = VendorUtils.getInstance().getProjectLocation(project);
		try (Reader reader = new FileReader(location + "/.settings/com.raltetor.prefs.core.prefs")) {
			store.load(reader);
		} catch (IOException e) {
			// no store: every value is empty
		}
		return store.getProperty(key, "");
	}
}
