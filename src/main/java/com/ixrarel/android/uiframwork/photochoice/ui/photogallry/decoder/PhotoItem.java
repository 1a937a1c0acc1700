/*
 * What the keyed pager needs from an item: paths, a visibility state, loadability, progress and
 * selection.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

public interface PhotoItem {

    /**
     * 返回图片路径。
     */
    public String getPath();

    public int getState();

    public String getThumbnailPath();

    boolean isLoadable();

    void setProgress(final int progress);

    void setSelected(boolean b);
}
