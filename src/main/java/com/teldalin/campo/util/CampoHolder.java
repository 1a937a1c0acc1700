/*
 * Process-wide Placeholder slot, null until other code assigns it.
 */
package com.teldalin.campo.util;

import com.teldalin.campo.compat.Placeholder;

public class CampoHolder {

	public static Placeholder campo = null;
}
