/*
 * Callback that EBWeekFragment calls with true and an operation type after selection changes.
 */
package com.prilaria;

import com.prilaria.transfer.FileTransferUtil;

public interface SelectionListener {
	public void onSelectionChanged(boolean result, FileTransferUtil.OperationType type);
}
