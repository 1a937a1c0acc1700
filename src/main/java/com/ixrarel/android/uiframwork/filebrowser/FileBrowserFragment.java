/*
 * Shows one directory's entries in a list and lets the user enter folders, select files, or pass
 * clicks to a listener. onCreate builds the view tree, the adapter and the first listing from
 * FileBrowserState.storagePath, and onCreateView only hands back that same view. loadDirectory
 * replaces the shared item list, records the new path and restores any scroll position saved for
 * it. The per-path positions and the selection live in FileBrowserState, so they outlast this
 * fragment.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.widget.FileOpener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示文件目录的fragment
 * 
 */
public class FileBrowserFragment extends Fragment {

	/**
	 * Static, so every instance of the fragment shares the same root and current path; onCreate
	 * resets both to the storage path.
	 */
	private static String rootPath = null;
	private static String currentPath = null;

	/**
	 * 当前view
	 */
	private View rootView;
	/**
	 * 展示文件目录的ListView
	 */
	private ListView listView;

	private FileBrowserListener listener;

	/**
	 * listView的显示所需要的数据
	 */
	private List<FileItem> fileItems = new ArrayList<FileItem>();

	/**
	 * listView的adapter
	 */
	private FileListAdapter adapter = null;
	/**
	 * 当前listView的位置
	 */
	private int scrollPosition = 0;

	/**
	 * setupAdapter reads these during onCreate, so the setters must run before then for the
	 * adapter to get the mode; the click handler reads them again on each click.
	 */
	private boolean singleSelectMode = false;
	private boolean multiSelectMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootPath = FileBrowserState.storagePath;
		currentPath = FileBrowserState.storagePath;
		initViews();
		setupAdapter();
		bindListeners();
	}
	
	public String getCurrentPath() {
        return currentPath;
    }

	public String getRootPath() {
		return rootPath;
	}

	public FileListAdapter getAdapter() {
		return adapter;
	}

	private void bindListeners() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is the idle scroll state, so the top visible row is recorded only once
				// scrolling stops.
				if (scrollState == 0) {
					scrollPosition = listView.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		FileListAdapter.FileItemListener adapterListener = new FileListAdapter.FileItemListener() {
			public void onItemClicked(int position, Object object) {
				FileItem fileItem = fileItems.get(position);
				String key = fileItem.key;

				if (fileItem.isDirectory) {
					// 如果点击的是文件夹，则直接进入
					FileBrowserState.scrollPositions.put(currentPath, listView.getFirstVisiblePosition());
					loadDirectory(fileItem.path);
				} else if (singleSelectMode) {
					// 单选模式下，切换该item的选中状态
					if (FileBrowserState.selectedItems.get(key) == null) {
						// Single selection: tapping an unselected file replaces any previous
						// choice, and tapping the chosen one clears the selection.
						FileBrowserState.selectedItems.clear();
						FileBrowserState.selectedItems.put(key, fileItem);
					} else {
						FileBrowserState.selectedItems.clear();
					}
					if (listener != null) {
						listener.onSelectionChanged();
					}
					adapter.notifyDataSetChanged();
				} else if (multiSelectMode) {
					
					if (FileBrowserState.selectedItems.containsKey(key)) {
						// 如果已经被选中，则取消选中
						FileBrowserState.selectedItems.remove(key);
					} else {
						// Multi selection is capped at 10 entries; an 11th attempt shows a message
						// and leaves the selection, the listener and the list untouched.
						if (FileBrowserState.selectedItems.size() >= 10) {
							Toast.makeText(getActivity(), R.string.IDS_FILEBROWSER_00009, Toast.LENGTH_SHORT).show();
							return;
						}
						// 把该item加入到公共集合
						FileBrowserState.selectedItems.put(key, fileItem);
					}
					if (listener != null) {
						listener.onSelectionChanged();
					}
					adapter.notifyDataSetChanged();
				} else {
					// 默认操作
					if (listener != null) {
						listener.onItemClick(fileItem);
					}
				}
			}

			public void onItemAction(int position, Object object) {
				if (fileItems.get(position) != null && fileItems.get(position) instanceof FileItem) {
					FileItem fileItem = fileItems.get(position);
					FileOpener.openFile(getActivity(), fileItem.path);
				}
			}

		};
		adapter.setItemListener(adapterListener);
	}

	private void initViews() {
		// Inflated here with no parent so the view exists before onCreateView and can be
		// reattached each time it is requested.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.filebrowser_main, null);
		listView = (ListView) rootView.findViewById(R.id.lv_filebrowser);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			// The cached view may still be attached to a previous container; it must be detached
			// before being returned, since adding a view that already has a parent fails.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}
		return rootView;
	}

	protected void setupAdapter() {
		adapter = new FileListAdapter(getActivity(), fileItems);
		adapter.setChoiceMode(singleSelectMode, multiSelectMode);
		listView.setAdapter(adapter);
		loadDirectory(currentPath);
	}

	public void loadDirectory(String dir) {
		ArrayList<FileItem> files = FileListHelper.listFiles(getActivity(), dir);
		// A null listing leaves the list, the current path and the listener as they were.
		if (files != null) {

			fileItems.clear();
			fileItems.addAll(files);
			// Only the helper's own list is emptied; the items stay referenced in fileItems.
			files.clear();

			currentPath = dir;

			if (listener != null) {
				listener.onPathChanged(currentPath);
			}
			adapter.notifyDataSetChanged();

			// Positions are stored by the directory click handler, keyed by the path being left; a
			// directory never left has no entry, and the list is not repositioned.
			Integer pos = FileBrowserState.scrollPositions.get(dir);

			if (pos != null) {
				listView.setSelection(pos.intValue());
			}

		}
	}

	public void setFileBrowserListener(FileBrowserListener listener) {
		this.listener = listener;
	}

	public void setMultiSelectMode(boolean mode) {
		multiSelectMode = mode;
	}

	public void setSingleSelectMode(boolean mode) {
		singleSelectMode = mode;
	}

}
