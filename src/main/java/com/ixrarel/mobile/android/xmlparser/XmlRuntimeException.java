/*
 * Unchecked counterpart of XmlException with the same message format: the bracketed code followed
 * by the cause's text, so XmlParserFactory callers need not declare it.
 */
package com.ixrarel.mobile.android.xmlparser;

public class XmlRuntimeException extends RuntimeException{
    private final ErrorDescriptor code;

    public XmlRuntimeException(ErrorDescriptor code, Throwable cause){
        super(cause);
        this.code = code;
    }

    @Override
    public String getMessage(){
        return ErrorFormatter.formatMessage(code, super.getMessage());
    }
}
