/*
 * Writes a settings file for a test project, then checks three things in VendorPreferences: each
 * vendor reads its own prefixed keys, paths resolve against the project's folder, and unset keys
 * fall back.
 */
package com.raltetor.svassist.vendor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VendorPreferencesTest {

	@BeforeAll
	static void start() throws Exception {
		Equinox.start();
	}

	@Test
	void eachVendorReadsItsOwnKeys() throws Exception {
		StringBuilder settings = new StringBuilder();
		for (String vendor : new String[] { "vivado", "libero" }) {
			for (String key : new String[] { "family", "package", "speed", "die", "defaultLibrary", "synthesisTool",
					"projectName", "targetLanguage" }) {
				// Each value is the vendor and the key, such as vivado family, so a getter that
				// read the other vendor's key would show it.
				settings.append(vendor).append('.').append(key).append('=').append(vendor).append(' ').append(key).append('\n');
			}
		}
		// Only Vivado's three flags are true. Libero's overwriteExistingIPs is false and its other
		// two are unset, and all three read as false.
		settings.append("vivado.excludeImportedFilesFromCheck=true\nvivado.overwriteExistingCompMapping=true\n"
				+ "vivado.overwriteExistingIPs=true\nlibero.overwriteExistingIPs=false\n");
		Equinox.project("keys", settings.toString());

		for (Vendor vendor : Vendor.values()) {
			String prefix = vendor.name().toLowerCase() + ' ';
			assertEquals(prefix + "family", VendorPreferences.getFamilyName("keys", vendor));
			assertEquals(prefix + "package", VendorPreferences.getPackageName("keys", vendor));
			assertEquals(prefix + "speed", VendorPreferences.getSpeed("keys", vendor));
			assertEquals(prefix + "die", VendorPreferences.getDeviceDie("keys", vendor));
			assertEquals(prefix + "defaultLibrary", VendorPreferences.getVendorDefaultLibName("keys", vendor));
			assertEquals(prefix + "projectName", VendorPreferences.getVendorProjectName("keys", vendor));
			assertEquals(prefix + "targetLanguage", VendorPreferences.getTargetLanguage("keys", vendor));
			boolean vivado = vendor == Vendor.Vivado;
			// vivado.synthesisTool is written, yet Vivado gets an empty value, so only Libero
			// reads that key.
			assertEquals(vivado ? "" : "libero synthesisTool", VendorPreferences.getSynthesisTool("keys", vendor));
			assertEquals(vivado, VendorPreferences.excludeImportedFilesFromCheck("keys", vendor));
			assertEquals(vivado, VendorPreferences.overwriteExistingCompMapping("keys", vendor));
			assertEquals(vivado, VendorPreferences.overwriteExistingIPs("keys", vendor));
		}
		assertEquals(".xpr", VendorPreferences.getProjectExtension(Vendor.Vivado));
		// Project extensions take no project: they depend on the vendor alone.
		assertEquals(".prjx", VendorPreferences.getProjectExtension(Vendor.Libero));
	}

	@Test
	void pathsComeBackAbsoluteAgainstTheProjectFolder() throws Exception {
		Equinox.project("paths", "vivado.installationPath=../tools/vivado\nlibero.installationPath=/opt/libero/\n"
				+ "vivado.projectPath=build/./demo.xpr\nvivado.projectDir=build/demo.xpr\nlibero.compilationDirectory=sim\n");
		String folder = Equinox.WORKSPACE.resolve("paths").toString();

		// ../tools/vivado resolves from WORKSPACE/paths up to WORKSPACE/tools/vivado once
		// normalised.
		assertEquals(Equinox.WORKSPACE.resolve("tools/vivado").toString(),
				VendorPreferences.getVendorInstallationPath("paths", Vendor.Vivado));
		// An absolute path stays as it is, apart from losing its trailing slash.
		assertEquals("/opt/libero", VendorPreferences.getVendorInstallationPath("paths", Vendor.Libero));
		// build/./demo.xpr comes back without the . step.
		assertEquals(folder + "/build/demo.xpr", VendorPreferences.getVendorProjectPath("paths", Vendor.Vivado));
		// With build/demo.xpr set, the directory comes back as folder/build, one level above that
		// path.
		assertEquals(folder + "/build", VendorPreferences.getVendorProjectDirectory("paths", Vendor.Vivado));
		assertEquals(folder + "/sim", VendorPreferences.getCompilationDirectory("paths", Vendor.Libero));
		// unset: an empty path stays empty, the project directory is the project's folder
		assertEquals("", VendorPreferences.getSynthesisToolLocation("paths", Vendor.Libero));
		assertEquals(folder, VendorPreferences.getVendorProjectDirectory("paths", Vendor.Libero));
	}

	@Test
	void unsetAndSpecialValuesFallBack() throws Exception {
		Equinox.project("values", "vivado.batchMode=false\nvivado.targetLanguage=Verilog\nlibero.targetLanguage=VHDL\n");

		assertFalse(VendorPreferences.isBatchMode("values", Vendor.Vivado));
		// Libero has no batchMode key, so batch mode is the default.
		assertTrue(VendorPreferences.isBatchMode("values", Vendor.Libero));
		// Verilog maps to .v and VHDL to .vhd.
		assertEquals(".v", VendorPreferences.getTargetLanguageExtension("values", Vendor.Vivado));
		assertEquals(".vhd", VendorPreferences.getTargetLanguageExtension("values", Vendor.Libero));
		// With no projectName key, the project name falls back to the project itself, values.
		assertEquals("values", VendorPreferences.getVendorProjectName("values", Vendor.Vivado));
	}
}
