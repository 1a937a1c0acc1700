/*
 * Implements the item-creator contract with no behavior: createView always returns null and
 * release does nothing, so subclasses override only what they need.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ui.adapter.ItemCreators;

class NullViewCreator implements ItemCreators.ItemCreator {

	@Override
	public View createView( Context activity, LayoutInflater inflater, Object payload, View convertView) {
		return null;
	}

	@Override
	public void release() {
		
	}
	
}
