/*
 * Checked exception tagged with an ErrorDescriptor; getMessage puts the bracketed code before the
 * Throwable message, which super(cause) sets to the cause's toString when cause is non-null.
 */
package com.ixrarel.mobile.android.xmlparser;

public class XmlException extends Exception{
    protected final ErrorDescriptor code;

    public XmlException(ErrorDescriptor code, Throwable cause){
        super(cause);
        this.code = code;
    }

    @Override
    public String getMessage(){
        return ErrorFormatter.formatMessage(code, super.getMessage());
    }
}
