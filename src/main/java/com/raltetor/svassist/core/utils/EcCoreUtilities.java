package com.raltetor.svassist.core.utils;

import org.eclipse.core.runtime.Platform;

import com.raltetor.svassist.core.dll.EcUtilsNative;

/**
 * Core utilities of the product.
 */
public class EcCoreUtilities {

	/**
	 * @return the product's installation location
	 */
	public static String getInstallationLocation() {
		return Platform.getInstallLocation().getURL().getPath();
	}

	/**
	 * See {@link EcUtilsNative#hardenAndMakeAbsolutePath(String, String, String)}.
	 */
	public static String hardenAndMakeAbsolutePath(String path, String base, String project) {
		return EcUtilsNative.getInstance().hardenAndMakeAbsolutePath(path, base, project);
	}
}
