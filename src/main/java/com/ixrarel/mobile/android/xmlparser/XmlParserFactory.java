/*
 * Static helpers that give a PullParser its input and turn any PullParserException into an
 * unchecked XmlRuntimeException coded FAILED_TO_CREATE_XML_PARSER. newParser obtains a fresh
 * parser from PullParserFactory first, while setInput reuses the caller's parser.
 */
package com.ixrarel.mobile.android.xmlparser;

import com.ixrarel.mobile.android.xml.pull.PullParser;
import com.ixrarel.mobile.android.xml.pull.PullParserException;
import com.ixrarel.mobile.android.xml.pull.PullParserFactory;

import java.io.Reader;

public class XmlParserFactory{
    public static PullParser newParser(Reader reader, Boolean allowCData){
        PullParser parser;
        try{
            parser = PullParserFactory.newInstance().newPullParser();
            // allowCData goes through as setInput's second argument; the other helper always
            // passes false there.
            parser.setInput(reader, allowCData);
        } catch(PullParserException ex){
            throw new XmlRuntimeException(XmlErrorCode.FAILED_TO_CREATE_XML_PARSER, ex);
        }
        return parser;
    }

    public static PullParser setInput(Reader reader, PullParser parser){
        try{
            parser.setInput(reader, false);
        } catch(PullParserException ex){
            throw new XmlRuntimeException(XmlErrorCode.FAILED_TO_CREATE_XML_PARSER, ex);
        }
        return parser;
    }
}
