/*
 * Holder of a company id, image count, input object and Cordova callback, all empty or zero by
 * default.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class CompanyThumbnailData {

    public String companyId = null;
    public int imgCount = 0;
    public Object inparam = null;

    public CallbackContext callbackContext = null;
}
