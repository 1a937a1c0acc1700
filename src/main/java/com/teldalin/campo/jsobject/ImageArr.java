/*
 * Holder of an image list of string-keyed maps, created empty, plus request and company ids.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageArr {

	public ArrayList<HashMap<String,Object>> imglist = new ArrayList<HashMap<String,Object>>();
	public String reqid = null;
	public String companyId = null;
}
