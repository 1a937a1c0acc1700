package com.teldalin.campo.util;

import com.teldalin.campo.core.Campo;

public class CampoHolder {

	public static Campo campo = null;
}
