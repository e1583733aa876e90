/*
 * Builds a Libero IP with a name and an info file, then checks its text report and top file, with
 * and without libraries and HDL files.
 */
package com.raltetor.svassist.vendor.libero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class LiberoIpTest {

	static LiberoIp ip() {
		LiberoIp ip = new LiberoIp();
		ip.setName("COREFIFO");
		ip.setInfoFile("component/COREFIFO.cxf");
		return ip;
	}

	@Test
	void reportListsLibrariesAndFilesInOrder() {
		LiberoIp ip = ip();
		// Names and mappings are added in pairs, and the report pairs them in the order they were
		// added.
		ip.addExternalLibraryName("COREFIFO_LIB");
		ip.addExternalLibraryMapping("lib/corefifo");
		ip.addExternalLibraryName("SMARTFUSION2");
		ip.addExternalLibraryMapping("lib/sf2");
		// HDL entries alternate file and library, so fifo_ram.vhd goes with COREFIFO_LIB and
		// corefifo.vhd goes with work.
		ip.addHdlFiles("hdl/fifo_ram.vhd");
		ip.addHdlFiles("COREFIFO_LIB");
		ip.addHdlFiles("hdl/corefifo.vhd");
		ip.addHdlFiles("work");

		assertEquals("Libero IP\nName: COREFIFO\nInfo file: component/COREFIFO.cxf\nLibraries:\n"
				+ "Name\tMapping\nCOREFIFO_LIB\tlib/corefifo\nSMARTFUSION2\tlib/sf2\n"
				+ "HDL files:\nFile\tLibrary\nhdl/fifo_ram.vhd\tCOREFIFO_LIB\nhdl/corefifo.vhd\twork\n", ip.toString());
		assertEquals("work", ip.getIpTopFile());
	}

	@Test
	void reportWithoutListsHasNoEntries() {
		LiberoIp ip = ip();

		// With no entries the section headers still print, but the column header rows do not.
		assertEquals("Libero IP\nName: COREFIFO\nInfo file: component/COREFIFO.cxf\nLibraries:\nHDL files:\n",
				ip.toString());
		assertEquals("", ip.getIpTopFile());
		ip.setHdlFiles(new ArrayList<>());
		assertEquals("", ip.getIpTopFile());
	}
}
