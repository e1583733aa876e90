package com.raltetor.svassist.vendor;

/*
 * Pre- and post-processing hooks implemented on the vendor side.
 */
public interface VendorListener {
	boolean preProcessingActions();

	void postProcessingActions();

	void postProcessingActionsUpNormal();
}
