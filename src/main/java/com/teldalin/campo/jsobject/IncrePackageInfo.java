/*
 * Holder of a download URL, an md5 string and a version string, all null at first.
 */
package com.teldalin.campo.jsobject;

public class IncrePackageInfo {

	public String download_url = null;
	public String md5 = null;
	public String ver = null;
}
