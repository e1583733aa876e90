package com.raltetor.svassist.core.dll;

import java.nio.file.Path;

import com.raltetor.svassist.vendor.VendorUtils;

/**
 * The product's path utilities.
 */
public class EcUtilsNative {

	private static final EcUtilsNative instance = new EcUtilsNative();

	public static EcUtilsNative getInstance() {
		return instance;
	}

	/**
	 * Makes a path absolute and normalised: a relative path is resolved against
	 * the base, or against the project's location when the base is empty. An
	 * empty path stays empty.
	 */
	public String hardenAndMakeAbsolutePath(String path, String base, String project) {
		if (path.isEmpty()) {
			return path;
		}
		String root = base.isEmpty() ? VendorUtils.getInstance().getProjectLocation(project) : base;
		return Path.of(root).resolve(path).toAbsolutePath().normalize().toString();
	}
}
