package com.raltetor.svassist.vendor;

import java.util.Map;

import com.sun.jna.PointerType;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * Base of the Windows API mappings (JNA).
 */
public interface W32API extends StdCallLibrary, W32Errors {

	Map<String, Object> DEFAULT_OPTIONS = W32APIOptions.DEFAULT_OPTIONS;

	/** a Windows handle */
	public static class HANDLE extends PointerType {
	}
}
