/*
 * Turns a view type from MessageAdapter, 0 to 2, into the item creator returned by that class's
 * getInstance; any other type yields null.
 */
package com.ui.adapter;

import com.ui.adapter2.SendListItemAdapter;
import com.ui.adapter2.SendListItemCreator;
import com.ui.adapter2.VoiceSendItemAdapter;

public class ViewTypeFactory {

	static int[] viewTypes = {0, 1, 2};
	
	public static ItemCreators.ItemCreator createForType(int type){
		ItemCreators.ItemCreator c = null;
		switch (type) {
		case 0:
			c = SendListItemAdapter.getInstance();
			break;
		case 1:
			c = SendListItemCreator.getInstance();
			break;
		case 2:
			c = VoiceSendItemAdapter.getInstance();
			break;
		}
		return c;
	}
	
}
