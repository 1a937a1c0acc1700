/*
 * Plain holder of a side string and an enable flag, defaulting to right and enabled.
 */
package com.teldalin.campo.jsobject;

public class ButtonEnable {

	public String leftOrRight = "right";
	public boolean enble = true;
}
