/*
 * Wraps another PullParser and forwards feature setting, namespace prefixes, position, text, name,
 * attribute and event-type queries to it unchanged. Input setup and advancing are not forwarded:
 * setInput leaves the delegate untouched and next always throws. The wrapper therefore only
 * reports on whatever state the delegate is already in, and that delegate must be given input and
 * advanced through its own reference.
 */
package com.ixrarel.mobile.android.xmlparser;

import com.ixrarel.mobile.android.xml.pull.PullParser;
import com.ixrarel.mobile.android.xml.pull.PullParserException;

import java.io.IOException;
import java.io.Reader;

public class DelegatingParser implements PullParser{
    /**
     * Receives every forwarded call; the constructor does not check it, so a null delegate fails
     * with NullPointerException on the first forwarded call.
     */
    private PullParser delegate;

    public DelegatingParser(PullParser delegate){
        this.delegate = delegate;
    }

    @Override
    public void setInput(Reader reader, Boolean temp) throws PullParserException{
        // input is not passed on to the delegate
    }

    @Override
    public void setFeature(String name, boolean value) throws PullParserException{
        delegate.setFeature(name, value);
    }

    @Override
    public String getNamespacePrefix(int depth) throws PullParserException{
        return delegate.getNamespacePrefix(depth);
    }

    @Override
    public String getPositionDescription(){
        return delegate.getPositionDescription();
    }

    @Override
    public int getLineNumber(){
        return delegate.getLineNumber();
    }

    @Override
    public int getColumnNumber(){
        return delegate.getColumnNumber();
    }

    @Override
    public String getText(){
        return delegate.getText();
    }

    @Override
    public String getNamespace(){
        return delegate.getNamespace();
    }

    @Override
    public String getName(){
        return delegate.getName();
    }

    @Override
    public int getAttributeCount(){
        return delegate.getAttributeCount();
    }

    @Override
    public String getAttributeName(int index){
        return delegate.getAttributeName(index);
    }

    @Override
    public String getAttributeNamespace(int index){
        return delegate.getAttributeNamespace(index);
    }

    @Override
    public String getAttributeValue(int index){
        return delegate.getAttributeValue(index);
    }

    @Override
    public int getEventType() throws PullParserException{
        return delegate.getEventType();
    }

    @Override
    public int next() throws PullParserException, IOException{
        // Throws a PullParserException subtype whose message is the method name, so callers
        // catching PullParserException also catch this.
        throw new NextNotSupportedException("next");
    }
}
