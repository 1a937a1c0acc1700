/*
 * Drives a file browser made of stacked page views, with the top of viewStack always being the
 * page on screen. setPageLayout pushes a page and slides to it. Back presses go through
 * getContentView, which walks the top FileBrowserMainLayout up one directory at a time, pops it
 * once it is at its root, and finishes the activity when only one page remains.
 */
package com.prilaria;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.prilaria.filebrowser.FileBrowserTopBar;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserMainLayout;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.filebrowser.FilePageContainer;
import com.ixrarel.android.uiframwork.filebrowser.FilePageParentLayout;
import com.ixrarel.android.uiframwork.filebrowser.PageSlideAnimator;

import java.io.File;
import java.util.Stack;

public class EBFileBrowserActivity extends JUIBaseActivity implements FilePageContainer {
	public static int depth = 0;
	private Stack<FilePageParentLayout> viewStack = new Stack<FilePageParentLayout>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageLayout(new FileBrowserTopBar(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
    public void setPageLayout(FilePageParentLayout pageLayout){
        if(viewStack.size() > 0){
            View oldView = viewStack.peek();
            oldView.clearFocus();
            PageSlideAnimator.animateSwitch(oldView, pageLayout, true);
        }
        viewStack.push(pageLayout);
        setContentView(pageLayout);
        pageLayout.requestFocus();
    }
    
    @Override
    public View getContentView(){
        // Example: currentPath "/a/b" with rootPath "/a" loads "/a", and the next back press pops
        // that page. A top page that is not a FileBrowserMainLayout ignores back while more than
        // one page is stacked. Always returns null.
        if(viewStack.size() > 1){
            FilePageParentLayout curView = viewStack.peek();
            if(curView instanceof FileBrowserMainLayout){
                FileBrowserMainLayout curLayout = (FileBrowserMainLayout) curView;
                String currentPath = curLayout.getCurrentPath();
                String rootPath = curLayout.getRootPath();
                if(currentPath.equals(rootPath)){
                    popView(curView);
                }else{
                    String parentPath = new File(currentPath).getParent();
                    if(parentPath != null){
                        ((FileBrowserMainLayout) curView).loadPath(parentPath);
                    }else{
                        popView(curView);
                    }
                }
            }
        }else{
            finish();
        }
		return null;
    }
    
    private void popView(FilePageParentLayout curView){
        viewStack.remove(curView);
        curView.clearFocus();
        // Safe to peek because callers only pop when more than one page is stacked.
        FilePageParentLayout pv = viewStack.peek();
        PageSlideAnimator.animateSwitch(curView, pv, false);
        curView.refreshData();
        this.setContentView(pv);
        pv.requestFocus();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinished = false;
		// Back is always handled here and reports false; other keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			getContentView();
		} else {
			isFinished = super.onKeyDown(keyCode, event);
		}
		return isFinished;
	}
	
	@Override
	protected void onDestroy() {
		// The selection is static shared state, so it is cleared here so that later browser
		// sessions do not reuse it.
		if (FileBrowserState.selectedItems != null) {
			FileBrowserState.selectedItems.clear();
			FileBrowserState.selectedItems = null;
		}
		super.onDestroy();
	}

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {}

    @Override
    public String getPageTag() {
        return null;
    }
}
