/*
 * Holder tying a company id, an update flag and a base64 string to an input object and a Cordova
 * callback.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class CompanyIconData {

    public String companyId = null;
    public boolean update = false;
    public String base64 = null;

    public Object in = null;

    public CallbackContext callbackContext = null;
}
