package com.ixrarel.mobile.android.xml.listener;

import com.ixrarel.mobile.android.xml.Element2;

/**
 * Hears of one element of the stream that XmlUtils builds, with the data registered beside the listener.
 */
public interface ElementListener {

    void onPacket(Element2 element, Object data);

    /** The name under which XmlUtils fires the event. */
    default void onElement(Element2 element, Object data) {
        onPacket(element, data);
    }
}
