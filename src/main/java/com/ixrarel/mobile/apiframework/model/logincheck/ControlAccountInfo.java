package com.ixrarel.mobile.apiframework.model.logincheck;

/**
 * The login check server's answer about an account (LoginCheckService.getControlResult); no caller reads a field.
 */
public class ControlAccountInfo {
}
