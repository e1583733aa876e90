package com.raltetor.svassist.vendor;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings support class
 */
public class Messages
{
		private static final String nlsPackage;

		private Messages() {}

		public static String FailedToCreateDoFile		;
		public static String FailedToCreateCompSimDir	;
		public static String EmptyCompilationDirectory	;
		public static String CompilationDirectoryNotExist;
		public static String CompilationDirectoryReadOnlyOrNotExist;
		public static String SimulatorDirectoryNotAccessible;
		
		public static String IniDoesNotExist	;
		
		public static String LiberoFamilyNotSpecified	;
		
		public static String	CreateUpdateProject           	;
		public static String	ImportFiles					 	;
		public static String	CompileSimLib 					 	;
		public static String	CompileAndMapSimLib 				;
		public static String	FpgaTechSetup   					 ;
		
		
		public static String MigrationWarningTitle;
		
		static {
			// decode the packed strings; each part is prefixed by its length
			String[] decoded = new String[2];
			int count = 0;
			String packed = ",\u00181{Ceg;\u0012(:C*x9\u0016/&Xw\u007fa\u00019;Ukya\u001a9&Bel*\u0004\u001c,\u00181{Ceg;\u0012(:C*x9\u0016/&Xw\u007fa\u00019;Uky";
			int packedLength = ",\u00181{Ceg;\u0012(:C*x9\u0016/&Xw\u007fa\u00019;Ukya\u001a9&Bel*\u0004\u001c,\u00181{Ceg;\u0012(:C*x9\u0016/&Xw\u007fa\u00019;Uky"
					.length();
			char partLength = '%';
			int pos = -1;
			while (true) {
				pos++;
				decoded[count++] = decodeString(118, prepareChars(packed.substring(pos, pos + partLength)));
				if ((pos += partLength) >= packedLength) {
					break;
				}
				partLength = packed.charAt(pos);
			}
			nlsPackage = decoded[1];
			//initialize resource bundle
			NLS.initializeMessages(decoded[0], Messages.class);
		}
		private static char[] prepareChars(String s) {
			char[] c = s.toCharArray();
			if (c.length < 2) {
				c[0] ^= 125;
			}
			return c;
		}

		private static String decodeString(int key, char[] c) {
			for (int i = 0, size = c.length; i < size; i++) {
				int t = 125;
				switch (i % 7) {
				case 0:
					t = 57;
					break;
				case 1:
					t = 1;
					break;
				case 2:
					t = 42;
					break;
				case 3:
					t = 35;
					break;
				case 4:
					t = 71;
					break;
				case 5:
					t = 114;
					break;
				case 6:
					t = 125;
					break;
				}
				c[i] = (char) (c[i] ^ (key ^ t));
			}
			return new String(c).intern();
		}

	}
