package com.prilaria;

import com.ixrarel.c.a.model.DiskItem;

/**
 * The screen that hosts the local file pages: told when a local file was deleted from the recent
 * downloads, so the file leaves what is selected.
 */
public interface IqHandler {
    void onLocalFileDeleted(DiskItem item);
}
