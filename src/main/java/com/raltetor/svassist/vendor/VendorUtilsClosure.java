package com.raltetor.svassist.vendor;

import com.raltetor.svassist.core.jni.EcProjectNative;

/**
 * Adds files and folders into libraries in the HDL project
 * 
 *
 */
class VendorUtilsClosure implements Runnable {

	/** the vendor utils owner */
	final VendorUtils owner;
	
	private final String projectName;
	private final String[][] filesToAddArray;
	private final String[] librariesArray;
	private final String[] hdlFoldersToAddArray;

	/**
	 * Constructor
	 * 
	 * @param owner the vendor utils owner
	 * @param projectName the project name
	 * @param filesToAddArray the files to add
	 * @param librariesArray the file's libraries array
	 * @param hdlFoldersToAddArray the folders array to add
	 */
	VendorUtilsClosure(VendorUtils owner, String projectName, String[][] filesToAddArray, String[] librariesArray , String[] hdlFoldersToAddArray) {
		this.owner = owner;
		this.projectName = projectName;
		this.filesToAddArray = filesToAddArray;
		this.librariesArray = librariesArray;
		this.hdlFoldersToAddArray = hdlFoldersToAddArray;
	}

	/**
	 * Imports the files and folders into the project's libraries.
	 */
	@Override
	public void run() {
		// add the libraries and files to the HDL project
		EcProjectNative.getInstance()
				.importFileListIntoLibraries(projectName, filesToAddArray, librariesArray, false, hdlFoldersToAddArray);
	}
}
