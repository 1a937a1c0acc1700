/*
 * Callbacks from the file browser fragment for path changes, selection changes and plain item
 * clicks.
 */
package com.ixrarel.android.uiframwork.filebrowser;

public interface FileBrowserListener {
	void onPathChanged(String currentPath);

	void onSelectionChanged();

	void onItemClick(FileItem fileItem);
}
