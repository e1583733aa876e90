package com.raltetor.svassist.vendor;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	public final static String PLUGIN_ID = decodeString(21, prepareChars("\u007fh9\u000e\u000b1ohb O\u000b~pjf'S\u0010#w2q1N\u001d?q") //$NON-NLS-1$

	);

	private static Activator instance;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		instance = null;
		super.stop(context);
	}

	/**
	 * return this plugin's singleton instance
	 * 
	 * @return this plugin's singleton instance
	 */
	public static Activator getDefault() {
		return instance;
	}

	private static char[] prepareChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 22;
		}
		return c;
	}

	private static String decodeString(int key, char[] c) {
		for (int i = 0, size = c.length; i < size; i++) {
			int t = 22;
			switch (i % 7) {
			case 0:
				t = 9;
				break;
			case 1:
				t = 18;
				break;
			case 2:
				t = 65;
				break;
			case 3:
				t = 53;
				break;
			case 4:
				t = 108;
				break;
			case 5:
				t = 69;
				break;
			case 6:
				t = 22;
				break;
			}
			c[i] = (char) (c[i] ^ (key ^ t));
		}
		return new String(c).intern();
	}
}
