/*
 * Holder of a data type int and a list of CodeNameItem entries, created empty for each instance.
 */
package com.teldalin.campo.jsobject;

import com.ixrarel.mobile.apiframework.model.data.CodeNameItem;

import java.util.ArrayList;

public class MultiCallBackData {

	public int dataType;
	public ArrayList<CodeNameItem> pos = new ArrayList<CodeNameItem>();
}
