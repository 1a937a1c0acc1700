/*
 * Holder of a module id, two version strings, a URL and a list of IncrePackageInfo entries, all
 * starting null.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;

public class HybirtInfo {
	public String moudleID = null;
	public ArrayList<IncrePackageInfo> increPackageInfo = null;
	public String campo_ver = null;
	public String webapp_ver = null;
	public String url = null;
}
