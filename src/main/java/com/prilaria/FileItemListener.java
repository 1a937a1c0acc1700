/*
 * Callback interface receiving a single DiskItem through onItemClick2.
 */
package com.prilaria;

import com.ixrarel.c.a.model.DiskItem;

public interface FileItemListener {
	public void onItemClick2(DiskItem file);
}
