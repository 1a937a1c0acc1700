/*
 * Contract for a host that receives a page layout and exposes its content view.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.view.View;

public interface FilePageContainer {
    public void setPageLayout(FilePageParentLayout flPageLayout);
    public View getContentView();
}
