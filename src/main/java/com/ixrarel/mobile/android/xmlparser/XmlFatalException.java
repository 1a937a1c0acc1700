/*
 * XmlException that accepts only XmlErrorCode values; ParseHandler callbacks declare it.
 */
package com.ixrarel.mobile.android.xmlparser;

public class XmlFatalException extends XmlException{
    public XmlFatalException(XmlErrorCode code, Throwable cause){
        super(code, cause);
    }
}
