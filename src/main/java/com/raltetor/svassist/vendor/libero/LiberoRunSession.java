package com.raltetor.svassist.vendor.libero;

/**
 * A Libero session.
 */
public class LiberoRunSession {

	/** the Libero operations */
	public static class Operation {

		/** @return the operation mode, non-zero */
		public static int getMode() {
			return 1;
		}
	}
}
