/*
 * Builds and schedules one Vivado operation for a workspace project. The constructor reads the
 * project's Vivado directory, name and project file from the preferences. runOperation marks
 * Vivado as the active vendor, builds the command line and schedules a VendorsJob labelled by the
 * operation. onOutputLine sets failed on error lines, and onFinished then picks each listener's
 * callback from failed and canceled.
 */
package com.raltetor.svassist.vendor.vivado;

import java.io.File;

import com.raltetor.svassist.vendor.Messages;
import com.raltetor.svassist.vendor.Vendor;
import com.raltetor.svassist.vendor.VendorListener;
import com.raltetor.svassist.vendor.VendorPreferences;
import com.raltetor.svassist.vendor.VendorRunSession;
import com.raltetor.svassist.vendor.VendorUtils;

/**
 * A Vivado session: runs one operation of Vivado on the project's Vivado
 * project file.
 */
public class VivadoRunSession extends VendorRunSession {

	/** the Vivado operations, each labelled by its message */
	public enum Operation {
		CreateUpdateProject(Messages.CreateUpdateProject), ImportFiles(Messages.ImportFiles),
		CompileSimLib(Messages.CompileSimLib), CompileAndMap(Messages.CompileAndMapSimLib),
		FpgaTechSetup(Messages.FpgaTechSetup);

		private final String label;

		Operation(String label) {
			this.label = label;
		}
	}

	private final Operation operation;

	public VivadoRunSession(String projectName, Operation operation) {
		this.operation = operation;
		vendor = Vendor.Vivado;
		setProjectName(projectName);
		projectDirectory = VendorPreferences.getVendorProjectDirectory(projectName, vendor);
		vendorProjectName = VendorPreferences.getVendorProjectName(projectName, vendor);
		projectFile = VendorPreferences.getVendorProjectPath(projectName, vendor);
	}

	/**
	 * Schedules the operation as a background job.
	 *
	 * @return the scheduled job
	 */
	public VendorsJob runOperation() throws Exception {
		// This must run before buildCommand, because getBuildToolDirectory finds the bin folder
		// through the active vendor's installation path.
		VendorUtils.setActiveVendor(vendor);
		VendorsJob job = new VendorsJob(operation.label, buildCommand(), operation);
		job.schedule();
		return job;
	}

	@Override
	protected String[] buildCommand() throws Exception {
		// With batch mode on, the command is the bin folder's vivado, then "-mode", "batch" and
		// the project file; with it off, "gui" replaces "batch".
		String mode = VendorPreferences.isBatchMode(getProjectName(), vendor) ? "batch" : "gui";
		String vivado = new File(VendorUtils.getInstance().getBuildToolDirectory(getProjectName()), "vivado").getPath();
		return new String[] { vivado, "-mode", mode, projectFile };
	}

	@Override
	protected void onStarting() {
		for (VendorListener listener : listeners) {
			listener.preProcessingActions();
		}
	}

	@Override
	protected void onOutputLine(String line) {
		// This class only sets failed and never clears it, so one line starting with "ERROR:"
		// marks the whole run as failed.
		if (line.startsWith("ERROR:")) {
			failed = true;
		}
	}

	@Override
	protected void onFinished() {
		for (VendorListener listener : listeners) {
			// A cancelled run is reported like a failed one, through
			// postProcessingActionsUpNormal.
			if (failed || canceled) {
				listener.postProcessingActionsUpNormal();
			} else {
				listener.postProcessingActions();
			}
		}
	}
}
