/*
 * Checked PullParserException thrown by DelegatingParser.next, carrying the name of the
 * unsupported call as its message.
 */
package com.ixrarel.mobile.android.xmlparser;

import com.ixrarel.mobile.android.xml.pull.PullParserException;

public class NextNotSupportedException extends PullParserException{
    public NextNotSupportedException(String message){
        super(message);
    }
}
