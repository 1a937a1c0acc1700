/*
 * Callback that receives a ProgressRecord when a transfer changes.
 */
package com.prilaria.filetree.tree;

import com.prilaria.updownload.bean.ProgressRecord;

public interface TaskListener {

    void onTransferChanged(ProgressRecord rd);

}
