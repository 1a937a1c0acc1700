package com.teldalin.campo.jsobject;

// InviteMsgIconObj class defines
public class InviteMsgIconObj {

	/**
	 * Icon data kept as a single string value.
	 */
	public String binval;
}
