/*
 * Fixed set of XML failure codes for XmlException and XmlRuntimeException; getCode returns the
 * constant name, e.g. "SAX_ERROR", which ErrorFormatter places in the bracketed prefix.
 */
package com.ixrarel.mobile.android.xmlparser;

public enum XmlErrorCode implements ErrorDescriptor{
    INVALID_XML_STRUCTURE, NO_MORE_TAG_TO_CLOSE, PARSE_ERROR, SAX_ERROR, INVALID_PARSER_CONFIGURATION, FAILED_TO_CREATE_XML_PARSER;

    private final String message;

    XmlErrorCode(){
        message = "";
    }

    @Override
    public String getCode(){
        return name();
    }

    @Override
    public String getMessage(){
        return message;
    }
}
