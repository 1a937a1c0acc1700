/*
 * A page layout for the file browser's top level, inflated from filebrowser_activity. Back
 * finishes the hosting Activity, and the memory and SD entries open a FileBrowserMainLayout at "/"
 * or at the storage directory. The constructor must call initData, bindEvents and initViews in
 * that order, because initViews attaches listeners to views that bindEvents looks up. initData
 * replaces the shared static selection and scroll maps, so creating this bar clears any earlier
 * selection.
 */
package com.prilaria.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserMainLayout;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FilePageContainer;
import com.ixrarel.android.uiframwork.filebrowser.FilePageParentLayout;

import java.util.HashMap;
import java.util.Stack;

public class FileBrowserTopBar extends FilePageParentLayout {
    private TextView memoryText, sdText;

    private Context context;

    private TextView titleText;
    private LinearLayout memoryLayout, sdLayout;
    private ImageView backButton;
    private Stack<FilePageParentLayout> stack;

    /**
     * The context is cast to Activity by the back and open handlers, so it is expected to be the
     * hosting Activity.
     */
    public FileBrowserTopBar(Context context) {
        super(context);
        this.context = context;
        initData();
        bindEvents();
        initViews();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                if (context != null) {
                    ((Activity) context).finish();

                }
            }
        });
        memoryLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Internal storage is opened at the filesystem root "/".
                openPath("/", getResources().getString(R.string.IDS_FILEBROWSER_00002));
            }

        });
        sdLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The SD entry opens whatever FileBrowserState.getStorageDirectory returns at
                // click time.
                openPath(FileBrowserState.getStorageDirectory(), getResources().getString(R.string.IDS_FILEBROWSER_00003));
            }
        });

    }

    @Override
    protected void initData() {
        // Init state
        FileBrowserState.selectedItems = new HashMap<>();
        FileBrowserState.scrollPositions = new HashMap<>();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.filebrowser_activity;
    }

    @Override
    public void refreshData() {
    }

    public void setStack(Stack<FilePageParentLayout> stack) {
        this.stack = stack;
    }

    /**
     * Does nothing unless the hosting Activity implements FilePageContainer. The static root path
     * and title are set before the new FileBrowserMainLayout is constructed and installed as the
     * page.
     */
    private void openPath(String path, String s) {
        Activity activity = (Activity) context;
        if (activity == null || !(activity instanceof FilePageContainer)) {
            return;
        }
        FilePageContainer container = (FilePageContainer) activity;
        FileBrowserMainLayout.setRootPath(path);
        FileBrowserMainLayout.setTitleName(s);
        container.setPageLayout(new FileBrowserMainLayout(context));
    }

    @Override
    protected void bindEvents() {
        backButton = (ImageView) findViewById(R.id.iv_filebrowser_back);
        titleText = (TextView) findViewById(R.id.tv_filebrowser_title);
        titleText.setText(getResources().getString(R.string.IDS_FILEBROWSER_00001));
        memoryText = (TextView) findViewById(R.id.tv_filebrowser_memory);
        memoryLayout = (LinearLayout) findViewById(R.id.ll_filebrowser_memory);
        sdText = (TextView) findViewById(R.id.tv_filebrowser_sd);
        sdLayout = (LinearLayout) findViewById(R.id.ll_filebrowser_sd);
    }
}
