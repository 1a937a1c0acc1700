package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

/**
 * A photo that a keyed photo pager shows: its key in the pager, where its picture is, and whether
 * the page loads it when built (else it waits until marked loaded).
 */
public interface GalleryPhoto {
    String getKey();

    String getUrl();

    boolean needsLoad();
}
