/*
 * Turns SAX callbacks into XmlUtils.handleEvent calls on the Connector given to setContext, which
 * must be set before parsing starts. A start tag sends event 1 with its qualified name and opens a
 * fresh text buffer; character data is appended to that buffer; an end tag first sends the
 * gathered text as event 4 and then sends event 2. A prefix mapping makes the next start tag pass
 * its namespace URI, which setAttributes stores as an xmlns attribute. Exceptions inside the
 * element and text callbacks are printed and not rethrown.
 */
package com.ixrarel.mobile.android.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlSaxHandler extends DefaultHandler {
    private int level = 0;
    private String currentTag = "";
    private boolean hasText = false;
    private boolean hasPrefix = false;
    private StringBuffer textBuffer = null;
    private Connector context = null;
    private boolean done = false;

    public XmlSaxHandler() {
        super();
    }

    public void markDone() {
        done = true;
    }

    public void setContext(Connector newContext) {
        context = newContext;
    }

    public void warning( SAXParseException exception ) {
    }

    public void error( SAXParseException exception ) {
    }

    /**
     * DefaultHandler's fatalError throws the exception it is given; this override returns instead.
     */
    public void fatalError( SAXParseException exception ) {
    }

    public void skippedEntity( String name ) throws SAXException {

    }

    public void notationDecl( String name, String publicId, String systemId ) throws SAXException {

    }

    public void startDocument() throws SAXException {
        level = 0;
        hasPrefix = false;
        textBuffer = null;
        hasText = false;
    }

    public void endDocument() throws SAXException {
        level = 0;
        hasPrefix = false;
        textBuffer = null;
        hasText = false;
    }

    public void startElement( String namespaceURI, String localName, String qName, Attributes atts ) throws SAXException {

        try {
            level += 1;
            currentTag = qName;
            // The buffer restarts empty at every start tag, so text gathered before a nested
            // element opens is dropped.
            textBuffer = new StringBuffer();
            if (hasPrefix) {
                XmlUtils.handleEvent(context, (byte) 1, currentTag, namespaceURI, atts);
                hasPrefix = false;
            } else {
                XmlUtils.handleEvent(context, (byte) 1, currentTag, null, atts);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void endElement( String namespaceURI, String localName, String qName ) throws SAXException {

        try {
            if (hasText) {
                // hasText is not cleared by a nested start tag, so an element whose child received
                // text can still get event 4, carrying only what arrived since the most recent
                // start tag.
                XmlUtils.handleEvent(context, (byte) 4, textBuffer.toString(), null, null);
                hasText = false;
            }
            textBuffer = null;

            if (level == 1 && currentTag.compareToIgnoreCase(qName) == 0) {
                XmlUtils.handleEvent(context, (byte) 2, qName, null, null); // end element
            } else
                XmlUtils.handleEvent(context, (byte) 2, qName, null, null); // end element

            level -= 1;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void characters( char[] ch, int start, int length ) {

        try {
            // Before the first start tag and after each end tag the buffer is null, so text
            // arriving then throws here and is only printed.
            textBuffer.append(ch, start, length);
            if (!hasText) hasText = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only raises the flag; the next startElement reads it and lowers it again.
     */
    public void startPrefixMapping( String prefix, String uri ) throws SAXException {

        hasPrefix = true;

    }

}
