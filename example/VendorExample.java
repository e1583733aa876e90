import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleRevision;

import com.raltetor.svassist.vendor.Activator;
import com.raltetor.svassist.vendor.SessionUtils;
import com.raltetor.svassist.vendor.Vendor;
import com.raltetor.svassist.vendor.VendorListener;
import com.raltetor.svassist.vendor.VendorPreferences;
import com.raltetor.svassist.vendor.libero.LiberoIp;
import com.raltetor.svassist.vendor.vivado.VivadoRunSession;

/**
 * Starts the plug-in in Equinox, as Eclipse does, and calls each of its jobs as
 * the rest of the product does.
 *
 * Arguments: the workspace folder and the project's name.
 */
public class VendorExample {

	public static void main(String[] args) throws Exception {
		String project = args[1];

		// 1. Equinox with every bundle of the class path; the framework starts the plug-in
		Framework framework = Atomos.newAtomos().newFramework(Map.of(
				"osgi.instance.area", Path.of(args[0]).toAbsolutePath().toUri().toString(),
				Constants.FRAMEWORK_STORAGE, Path.of("target", "example-osgi").toAbsolutePath().toString(),
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if ((bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) == 0) {
				bundle.start();
			}
		}
		System.out.println("Plug-in active: " + (Activator.getDefault() != null) + ", id " + Activator.PLUGIN_ID);

		// 2. the project's Vivado settings
		System.out.println("Installation path: " + VendorPreferences.getVendorInstallationPath(project, Vendor.Vivado));
		System.out.println("Project directory: " + VendorPreferences.getVendorProjectDirectory(project, Vendor.Vivado));
		System.out.println("Project name:      " + VendorPreferences.getVendorProjectName(project, Vendor.Vivado));
		System.out.println("Batch mode:        " + VendorPreferences.isBatchMode(project, Vendor.Vivado));
		System.out.println("Language ext.:     " + VendorPreferences.getTargetLanguageExtension(project, Vendor.Vivado));

		// 3. compile and map with Vivado, as a background job
		VivadoRunSession session = new VivadoRunSession(project, VivadoRunSession.Operation.CompileAndMap);
		session.registerListener(new VendorListener() {
			public boolean preProcessingActions() {
				System.out.println("Vivado starts");
				return true;
			}

			public void postProcessingActions() {
				System.out.println("Vivado finished: failed false");
			}

			public void postProcessingActionsUpNormal() {
				System.out.println("Vivado finished: failed true");
			}
		});
		session.runOperation().join();

		// 4. map two libraries into a fresh INI file
		Path ini = Path.of("target", "example-modelsim.ini");
		Files.writeString(ini, "[vsim]\nResolution = ps\n");
		SessionUtils.mapAllLibs(ini.toString(), new String[] { "work", "corefifo_lib" },
				new String[] { "sim/work", "sim/corefifo_lib" });
		System.out.print(Files.readString(ini));

		// 5. a Libero IP core's report
		LiberoIp ip = new LiberoIp();
		ip.setName("COREFIFO");
		ip.setInfoFile("component/COREFIFO.cxf");
		ip.addHdlFiles("hdl/corefifo.vhd");
		ip.addHdlFiles("corefifo_lib");
		System.out.print(ip);

		// 6. stopping the framework stops the plug-in
		framework.stop();
		framework.waitForStop(10000);
		System.out.println("Plug-in active: " + (Activator.getDefault() != null));
	}
}
