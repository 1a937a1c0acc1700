/*
 * Adapts a stored photo path to the gallery's item type. The value serves as both the full path
 * and the thumbnail path, and an item is loadable only when that value is non-null. Selection is a
 * plain flag, and progress updates are ignored.
 */
package com.ralmetro.model;

import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoItem;

public class PhotoInfo implements PhotoItem {

    private int index;

    String label;

    String value;

    boolean selected;


    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String getPath() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int number) {

    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean e) {
        selected = e;
    }

    /** The attendance photos are stored files: always loaded, so no progress bar shows. */
    @Override
    public int getState() {
        return android.view.View.GONE;
    }

    @Override
    public String getThumbnailPath() {
        return value;
    }

    @Override
    public boolean isLoadable() {
        // Example: a new item with no setValue call has a null value, so it is not loadable.
        return value != null;
    }

    @Override
    public void setProgress(int progress) {
    }
}
