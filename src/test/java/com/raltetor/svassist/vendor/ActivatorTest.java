/*
 * Starts the shared Equinox framework, then checks two things: that the plug-in bundle is active
 * with its activator set, and that every static field of Messages got its text.
 */
package com.raltetor.svassist.vendor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class ActivatorTest {

	@BeforeAll
	static void start() throws Exception {
		Equinox.start();
	}

	@Test
	void pluginIsActiveInTheFramework() throws Exception {
		Bundle plugin = null;
		// Equinox.start returns the framework already started by the class setup, not a new one.
		for (Bundle bundle : Equinox.start().getBundleContext().getBundles()) {
			if (bundle.getSymbolicName().equals("com.raltetor.svassist.vendor")) {
				plugin = bundle;
			}
		}
		assertEquals(Bundle.ACTIVE, plugin.getState());
		assertNotNull(Activator.getDefault());
		assertEquals(plugin.getSymbolicName(), Activator.PLUGIN_ID);
	}

	@Test
	void messagesLoadEveryFieldFromTheirFile() throws Exception {
		for (Field field : Messages.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				String text = (String) field.get(null);
				assertNotNull(text, field.getName());
				// Eclipse NLS fills a field whose key is missing from the messages file with text
				// that starts this way.
				assertFalse(text.startsWith("NLS missing message"), field.getName());
			}
		}
	}
}
