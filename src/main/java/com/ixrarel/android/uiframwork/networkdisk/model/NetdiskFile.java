package com.ixrarel.android.uiframwork.networkdisk.model;

import java.io.Serializable;

/**
 * A network disk file chosen for a web page: its id, name, path and size, handed back in the chooser's
 * result list (Serializable, as an intent extra).
 */
public class NetdiskFile implements Serializable {
    public String id;
    public String name;
    public String path;
    public long size;
}
