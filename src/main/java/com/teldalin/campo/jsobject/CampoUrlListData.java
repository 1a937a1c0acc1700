/*
 * Bean wrapping a list of CampoUrlData that starts null until set; toString prints the list with
 * the list's own toString.
 */
package com.teldalin.campo.jsobject;

import java.util.List;

public class CampoUrlListData {

	private  List<CampoUrlData> campoLst = null;

	public List<CampoUrlData> getCampoLst() {
		return campoLst;
	}

	/**
	 * Stores the given list reference itself, so later changes made through the caller's list show
	 * here too.
	 */
	public void setCampoLst(List<CampoUrlData> campoLst) {
		this.campoLst = campoLst;
	}

	@Override
	public String toString() {
		return "CampoUrlListData{" +
				"campoLst=" + campoLst +
				'}';
	}
}
