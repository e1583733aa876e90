package com.raltetor.svassist.vendor;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.time.Year;

import org.eclipse.core.runtime.Platform;

/**
 * Vendor utilities: projects, the vendor console and the vendor error log.
 */
public class VendorUtils {

	private static final VendorUtils instance = new VendorUtils();

	/** the vendor of the session that runs now */
	private static Vendor activeVendor;

	private static VendorUtils[] markers;

	public static VendorUtils getInstance() {
		return instance;
	}

	/**
	 * @return the project's folder in the workspace
	 */
	public String getProjectLocation(String project) {
		return new File(Platform.getInstanceLocation().getURL().getPath(), project).getPath();
	}

	public static Vendor getActiveVendor() {
		return activeVendor;
	}

	public static void setActiveVendor(Vendor vendor) {
		activeVendor = vendor;
	}

	public static void setMarker(VendorUtils[] marker) {
		markers = marker;
	}

	public String getCurrentYearStr() {
		return String.valueOf(Year.now().getValue());
	}

	public void logVendorError(String message, Throwable exception) {
		Activator.getDefault().getLog().error(message, exception);
	}

	/**
	 * @return the bin folder of the active vendor's installation
	 */
	public String getBuildToolDirectory(String project) {
		return new File(VendorPreferences.getVendorInstallationPath(project, activeVendor), "bin").getPath();
	}

	public String getVendorConsoleId(Vendor vendor) {
		return Activator.PLUGIN_ID + '.' + vendor;
	}

	/**
	 * Shows the vendor console, the product's standard output, under its title.
	 *
	 * @return the console handle
	 */
	public Object[] showVendorConsole(String id, String title, InputStream input) {
		System.out.println(title);
		return new Object[] { System.out };
	}

	public void printOnVendorConsole(Object[] console, String line) {
		((PrintStream) console[0]).println(line);
	}
}
