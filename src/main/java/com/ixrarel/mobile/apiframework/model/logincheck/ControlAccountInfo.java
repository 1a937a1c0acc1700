package com.ixrarel.mobile.apiframework.model.logincheck;

import org.simpleframework.xml.Root;

/**
 * The login check server's answer about an account (LoginCheckService.getControlResult); no caller reads a field.
 */
@Root(strict = false)
public class ControlAccountInfo {
}
