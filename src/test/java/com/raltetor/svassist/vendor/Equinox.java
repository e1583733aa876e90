package com.raltetor.svassist.vendor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleRevision;

/**
 * Starts Equinox once for all tests, with every bundle of the class path, and
 * the workspace under target/.
 */
final class Equinox {

	static final Path WORKSPACE = Path.of("target", "test-workspace").toAbsolutePath();

	private static Framework framework;

	static synchronized Framework start() throws Exception {
		if (framework == null) {
			// The storage is cleaned on first init so bundles left under target/ by an earlier run
			// are not reused. The instance area makes test-workspace the workspace root.
			framework = Atomos.newAtomos().newFramework(Map.of("osgi.instance.area", WORKSPACE.toUri().toString(),
					Constants.FRAMEWORK_STORAGE, Path.of("target", "test-osgi").toAbsolutePath().toString(),
					Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
			framework.start();
			for (Bundle bundle : framework.getBundleContext().getBundles()) {
				// Fragments cannot be started, and start() on one throws, so only host bundles are
				// started.
				if ((bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) == 0) {
					bundle.start();
				}
			}
		}
		return framework;
	}

	/** Writes a project folder in the workspace with the given settings. */
	static void project(String name, String settings) throws IOException {
		// Project preferences are read from <project>/.settings/<qualifier>.prefs, so this file
		// holds the com.raltetor.prefs.core qualifier.
		Path store = WORKSPACE.resolve(name).resolve(".settings");
		Files.createDirectories(store);
		Files.writeString(store.resolve("com.raltetor.prefs.core.prefs"), settings);
	}
}
