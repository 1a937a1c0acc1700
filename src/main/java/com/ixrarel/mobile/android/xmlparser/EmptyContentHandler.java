/*
 * Implements every ParseHandler callback with an empty body, so a full event sequence is accepted
 * and ignored; subclasses can override only the callbacks they need.
 */
package com.ixrarel.mobile.android.xmlparser;

import org.xml.sax.Attributes;

public class EmptyContentHandler implements ParseHandler{
    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws XmlFatalException{
    }

    @Override
    public void characters(String content) throws XmlFatalException{
    }

    @Override
    public void startDocument() throws XmlFatalException{
    }

    @Override
    public void endDocument() throws XmlFatalException{
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws XmlFatalException{
    }
}
