/*
 * A file-browser view that lists one directory at a time and keeps a selection of files. Each
 * constructor finds the child views, builds a FileListAdapter over the shared items list, loads
 * the current directory, and then wires the listeners. The root path, current path and title are
 * static, so every instance shares them. setRootPath and setTitleName must run before
 * construction, because initViews and initData read them once. Tapping a directory saves the list
 * position and opens it, tapping a file toggles it in FileBrowserState.selectedItems, and tapping
 * an icon hands the path to FileOpener.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.widget.FileOpener;

import java.util.ArrayList;
import java.util.List;

public class FileBrowserMainLayout extends FilePageParentLayout {

    /**
     * Static and shared by all instances; setRootPath writes both this and currentPath.
     */
    private static String rootPath = null;
    /**
     * Changes only when loadPath gets a non-null listing, so it holds the last directory opened
     * successfully by any instance.
     */
    private static String currentPath = null;
    /**
     * Read only in initViews, so changing it after construction leaves an existing title
     * unchanged.
     */
    private static String titleName;
    private ImageView backButton;
    private ListView listView;
    private TextView pathText;
    private TextView selectText;

    private List<FileItem> items = new ArrayList<FileItem>();
    private FileListAdapter adapter = null;
    private int scrollPosition = 0;

    /**
     * Assigned before initData, which passes it to the adapter and the directory listing.
     */
    private Context context11 = null;

    public FileBrowserMainLayout(Context paramContext) {
        super(paramContext);
        this.context11 = paramContext;
        // The order matters: initData uses listView and pathText found here, and bindEvents needs
        // the adapter created in initData.
        initViews();
        initData();
        bindEvents();
    }

    public FileBrowserMainLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context11 = paramContext;
        initViews();
        initData();
        bindEvents();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public static void setTitleName(String paramString) {
        FileBrowserMainLayout.titleName = paramString;
    }

    /**
     * currentPath is reset as well, so the next instance starts at the root rather than the last
     * directory browsed; a null path reaches new File(null) in FileListHelper, which throws
     * NullPointerException.
     */
    public static void setRootPath(String paramString) {
        FileBrowserMainLayout.rootPath = paramString;
        FileBrowserMainLayout.currentPath = paramString;
    }

    public String getRootPath() {
        return FileBrowserMainLayout.rootPath;
    }

    @Override
    protected void initViews() {
        TextView localTextView = (TextView) findViewById(R.id.tv_filebrowser_title);
        localTextView.setText(titleName);
        backButton = ((ImageView) findViewById(R.id.iv_filebrowser_back));
        pathText = (TextView) findViewById(R.id.tv_filebrowser_path);
        listView = ((ListView) findViewById(R.id.lv_filebrowser));
        selectText = ((TextView) findViewById(R.id.tv_filebrowser_select));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.filebrowser_main;
    }

    @Override
    protected void initData() {
        // The adapter holds this same list, so loadPath refills it in place and notifies instead
        // of making a new adapter.
        adapter = new FileListAdapter(context11, items);
        listView.setAdapter(adapter);
        loadPath(currentPath);
        updateSelectionCount();
    }

    /**
     * If the listing returns null (for example, an unreadable directory), nothing changes: the
     * items, the path text and currentPath all keep their old values.
     */
    public void loadPath(String paramString) {
        ArrayList<FileItem> localArrayList = FileListHelper.listFiles(context11, paramString);
        if (localArrayList != null) {
            items.clear();
            items.addAll(localArrayList);
            // The helper's list is cleared only after items has copied its references.
            localArrayList.clear();
            FileBrowserMainLayout.currentPath = paramString;
            pathText.setText(paramString);
            adapter.notifyDataSetChanged();
            // Positions are saved only when leaving a directory through a subdirectory tap, so the
            // first visit to a path restores nothing and a later reload of a saved path scrolls
            // back.
            Integer localInteger = FileBrowserState.scrollPositions.get(paramString);
            if (localInteger != null)
                listView.setSelection(localInteger);
        }
    }

    private void updateSelectionCount() {
        // Counts the global selection, so files picked in other directories are included.
        selectText.setText(getContext().getString(R.string.UF_SELECTED) + FileBrowserState.selectedItems.size());
    }

    @Override
    protected void bindEvents() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((context11 != null) && (context11 instanceof FilePageContainer)) {
                    ((FilePageContainer) context11).getContentView();
                }
            }

        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
                // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so the position is taken
                // only once scrolling stops.
                if (paramInt == 0) {
                    scrollPosition = listView.getFirstVisiblePosition();
                }

            }

            @Override
            public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
            }
        });
        FileListAdapter.FileItemListener fileItemListener = new FileListAdapter.FileItemListener() {

            @Override
            public void onItemClicked(int paramInt, Object paramObject) {
                // The adapter reads this same list, so its position indexes items directly.
                FileItem fileItem = items.get(paramInt);
                String str = fileItem.key;

                if (fileItem.isDirectory) {
                    // This is saved under the directory being left, before loadPath overwrites
                    // currentPath.
                    FileBrowserState.scrollPositions.put(currentPath, listView.getFirstVisiblePosition());
                    loadPath(fileItem.path);
                } else {
                    // The key comes from FileListHelper, so a second tap on the same file removes
                    // it again.
                    if (FileBrowserState.selectedItems.containsKey(str)) {
                        FileBrowserState.selectedItems.remove(str);
                    } else {
                        FileBrowserState.selectedItems.put(str, fileItem);
                    }
                    updateSelectionCount();
                    // Redraws the rows so each checkbox matches the updated selection.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemAction(int paramInt, Object paramObject) {
                // A tap on the icon opens the item's path and does not change the selection.
                FileItem fileItem = items.get(paramInt);
                if (fileItem != null)
                    FileOpener.openFile(context11, fileItem.path);

            }
        };
        adapter.setItemListener(fileItemListener);
    }

    @Override
    public void refreshData() {

    }


}
