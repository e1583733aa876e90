package com.raltetor.svassist.vendor;

/**
 * The FPGA vendors whose tools the plug-in drives.
 */
public enum Vendor {
	Libero, Vivado;

	/** the vendor type of the product; null only in the abnormal branch */
	private static String vendorType = "";

	/** the vendor marker; null only in the abnormal branch */
	private static String marker = "";

	public static String getVendorType() {
		return vendorType;
	}

	public static void setVendorType(String type) {
		vendorType = type;
	}

	public static String getMarker() {
		return marker;
	}
}
