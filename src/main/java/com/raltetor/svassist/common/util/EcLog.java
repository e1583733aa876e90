package com.raltetor.svassist.common.util;

/**
 * The product's log: one line a message on standard error.
 */
public class EcLog {

	public static void error(String message) {
		System.err.println("ERROR " + message);
	}

	public static void debug(String message) {
		System.err.println("DEBUG " + message);
	}
}
