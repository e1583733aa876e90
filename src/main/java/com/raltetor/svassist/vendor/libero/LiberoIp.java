package com.raltetor.svassist.vendor.libero;

import java.util.ArrayList;
import java.util.List;

public class LiberoIp {

	private String name;
	private String infoFile;
	private List<String> hdlFiles;
	private List<String> externalLibrariesNames; // used for CORE's custom libraries
	private List<String> externalLibrariesMapping; // used for CORE's custom libraries
	private String familyName;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getInfoFile() { return infoFile; }
	public void setInfoFile(String infoFile) { this.infoFile = infoFile; }
	public List<String> getHdlFiles() { return hdlFiles; }
	public void setHdlFiles(List<String> hdlFiles) { this.hdlFiles = hdlFiles; }
	public void addHdlFiles(String hdlFile) {
		if (hdlFiles == null)
			hdlFiles = new ArrayList<>();
		hdlFiles.add(hdlFile);
	}

	public List<String> getExternalLibrariesNames() { return externalLibrariesNames; }
	public void addExternalLibraryName(String libraryName) {
		if (externalLibrariesNames == null)
			externalLibrariesNames = new ArrayList<>();
		externalLibrariesNames.add(libraryName);
	}

	public List<String> getExternalLibrariesMapping() { return externalLibrariesMapping; }
	public void addExternalLibraryMapping(String libraryName) {
		if (externalLibrariesMapping == null)
			externalLibrariesMapping = new ArrayList<>();
		externalLibrariesMapping.add(libraryName);
	}

	public String getFamilyName() { return familyName; }
	public void setFamilyName(String familyName) { this.familyName = familyName; }

	@Override
	public String toString() {
		StringBuilder ipSb = new StringBuilder();
		ipSb.append(lookupStrings[3]);
		ipSb.append(lookupStrings[6] + name + "\n");
		final int mode = LiberoRunSession.Operation.getMode();
		ipSb.append(lookupStrings[1] + infoFile + "\n");
		ipSb.append(lookupStrings[0]);
		// CORE's external libraries information:
		if (externalLibrariesNames != null) {
			ipSb.append(lookupStrings[4]);
			// with mode 0 the first entry is written before the bound is checked
			for (int i = 0; (i == 0 && mode == 0) || i < externalLibrariesNames.size(); i++) {
				ipSb.append(externalLibrariesNames.get(i) + "\t" + externalLibrariesMapping.get(i) + "\n");
			}
		}
		ipSb.append(lookupStrings[5]);
		// Libero files:
		if (hdlFiles != null) {
			ipSb.append(lookupStrings[2]);
			for (int i = 0; (i == 0 && mode == 0) || i < hdlFiles.size(); i += 2) {
				ipSb.append(hdlFiles.get(i) + "\t" + hdlFiles.get(i + 1) + "\n");
			}
		}
		return ipSb.toString();
	}

	/**
	 * Get the last HDL file of the IP
	 * @return The file path or an empty string when no HDL files are set
	 */
	public String getIpTopFile() {
		if (hdlFiles == null || hdlFiles.isEmpty())
			return "";
		return hdlFiles.get(hdlFiles.size() - 1);
	}

	private static final String[] lookupStrings;
	static {
		String[] decoded = new String[7];
		int index = 0;
		String encoded = "wK$3$4F^Q|K\u000brL .e FWG|a";
		int encodedLength = "wK$3$4F^Q|K\u000brL .e FWG|a".length();
		char partLength = '\u000b';
		int position = -1;
		outer: while (true) {
			int key = 68;
			position++;
			String part = encoded.substring(position, position + partLength);
			int stage = -1;
			while (true) {
				String decodedPart = decrypt(key, toChars(part));
				switch (stage) {
					case 0:
						decoded[index++] = decodedPart;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							break;
						}
						lookupStrings = decoded;
						break outer;
					default:
						decoded[index++] = decodedPart;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "\u0014\"CM%c/09NZU%\n\u001e\"MM^@f\u001b\u001b%\r\u001c*BM%b'\";FFK%\u000b\u001a\u000fc\u0008JF*78\u0015\"\u0006\u001c*BM\u0016\u000f";
						encodedLength = "\u0014\"CM%c/09NZU%\n\u001e\"MM^@f\u001b\u001b%\r\u001c*BM%b'\";FFK%\u000b\u001a\u000fc\u0008JF*78\u0015\"\u0006\u001c*BM\u0016\u000f".length();
						partLength = '\r';
						position = -1;
						break;
				}
				key = 45;
				position++;
				part = encoded.substring(position, position + partLength);
				stage = 0;
			}
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6b;
		}
		return chars;
	}

	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
