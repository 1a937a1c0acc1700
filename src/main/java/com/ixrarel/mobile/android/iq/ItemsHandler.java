/*
 * Logs each element it receives, then passes only elements tagged exactly items, with their data,
 * to ClientState.receiver.onItems.
 */
package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.xml2.XmlLogMasker;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.listener.ElementListener;

final class ItemsHandler implements ElementListener {

	ItemsHandler() {
	}

	@Override
	public void onPacket(Element2 elt, Object d) {
		XmlLogMasker.logStanza(elt);
		if (elt.tag.compareTo("items") == 0) {
			ClientState.receiver.onItems(elt, d);
		}
	}
}
