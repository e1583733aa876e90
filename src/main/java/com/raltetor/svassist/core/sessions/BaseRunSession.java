package com.raltetor.svassist.core.sessions;

/**
 * Base of the product's run sessions: a session runs for one project.
 */
public abstract class BaseRunSession {

	/** the installation location */
	protected static String installationLocation;

	/**
	 * Null until setProjectName is called, so getProjectName may return null.
	 */
	private String projectName;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
