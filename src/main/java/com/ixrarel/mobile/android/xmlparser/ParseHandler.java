/*
 * SAX-style callbacks for document start and end, element start and end, and character content,
 * with attributes passed as SAX Attributes; each callback may throw XmlFatalException.
 */
package com.ixrarel.mobile.android.xmlparser;

import org.xml.sax.Attributes;

public interface ParseHandler{
    void startElement(String uri, String localName, String qName, Attributes attributes) throws XmlFatalException;

    void characters(String content) throws XmlFatalException;

    void startDocument() throws XmlFatalException;

    void endElement(String namespaceURI, String localName, String qName) throws XmlFatalException;

    void endDocument() throws XmlFatalException;
}
