package com.ixrarel.mobile.android.ui.mgt.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixrarel.android.uiframwork.filebrowser.FileItem;
import com.ixrarel.android.uiframwork.fragment.FileTransferFragment;
import com.ixrarel.c.a.model.DiskItem;

import java.util.List;
import java.util.Map;

/**
 * The pages of the file preview: one file page a selected entry, in the order of the keys. A
 * network-disk item's path is its title, a local file's its path (as the file choosers read them).
 * Positions outside the list give null.
 */
public class FilePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> keys;
    private final Map<String, Object> values;

    public FilePagerAdapter(FragmentManager fm, List<String> keys, Map<String, Object> values) {
        super(fm);
        this.keys = keys;
        this.values = values;
    }

    @Override
    public Fragment getItem(int position) {
        FileTransferFragment fragment = new FileTransferFragment();
        Bundle args = new Bundle();
        args.putString("filePathWhat", getPath(position));
        args.putBoolean("isShowOpenFileWhat", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    public String getKey(int position) {
        if (position < 0 || position >= keys.size()) {
            return null;
        }
        return keys.get(position);
    }

    public Object getValue(int position) {
        String key = getKey(position);
        return key == null ? null : values.get(key);
    }

    public String getPath(int position) {
        Object value = getValue(position);
        if (value instanceof DiskItem) {
            return ((DiskItem) value).title;
        } else if (value instanceof FileItem) {
            return ((FileItem) value).path;
        }
        return null;
    }
}
