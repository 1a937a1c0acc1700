/*
 * Local file browser fragment that only allows deletion. onCreate switches the four inherited
 * child fragments into delete-only modes and fixes the title. onResume goes through TrackManager's
 * around advice, and LocationFileResumeCall calls back into callSuperOnResume to run the inherited
 * onResume. saveAndClearSelection deletes each selected DiskItem through the NetDiskManager and
 * refreshes each child list that has an adapter. It then clears the shared FileBrowserState
 * selection and leaves multi-select.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.prilaria.EBDocuMentActivity;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.track.aspect.TrackManager;

import java.util.ArrayList;

public class LocationFIleFragment extends com.prilaria.LocalFileFragment {
    /**
     * Static part of the onResume join point, set once by the static initializer. onResume builds
     * each runtime join point from it, so it must be set before the first resume.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart resumeStaticPart = null;

    static {
        // Runs when the class loads, so resumeStaticPart is ready before any instance exists.
        initStaticParts();
    }

    // Join point description used by the tracking aspect around onResume
    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("LocationFIleFragment.java", LocationFIleFragment.class);
        // makeMethodSig takes modifier flags as in java.lang.reflect.Modifier, where "1" is public
        // and matches the public onResume below. If that method's visibility changes, this string
        // no longer describes it.
        resumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.ixrarel.mobile.android.ui.option.activity.LocationFIleFragment", "", "", "",
                "void"), 40);
    }

    public LocationFIleFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // super.onCreate comes first: the child fragments and titleText used next are inherited
        // fields and must be non-null by the time it returns.
        super.onCreate(savedInstanceState);
        recentDownloadFragment.setOnlyDelete (true);
        todayFragment.setOnlyDeleteWhat (true);
        beforeFragment.setOnlyDeleteWhat (true);
        pictureFragment.setOnlyDeleteMode (true);
        // setTitle below ignores its argument and sets this same string, so titles set later
        // through setTitle keep it.
        titleText.setText(getResources().getString(R.string.IDS_ME_000008));
        onlyDelete = true;
    }

    /**
     * Static bridge that lets LocationFileResumeCall, a separate class, reach the private
     * super$onResume.
     */
    static final void callSuperOnResume(LocationFIleFragment fragment, org.aspectj.lang.JoinPoint joinPoint) {
        fragment.super$onResume();
    }

    @Override
    public void onResume() {
        // The inherited onResume runs only if TrackManager.aroundResume calls run on the closure.
        // The state array order, fragment at 0 and join point at 1, must match the casts in
        // LocationFileResumeCall.run.
        try {
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(resumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] state = {this, joinPoint};
            trackManager.aroundResume(new LocationFileResumeCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the advice, checked or not, leaves this method unchanged through
            // rethrow$ rather than wrapped.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void initViews() {
        // super.initViews runs first so the inherited views exist. The 8dp right margin is applied
        // only when sdTitleLayout's params are RelativeLayout params; otherwise its margin stays
        // as it was.
        super.initViews();
        rightTitleText.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = sdTitleLayout.getLayoutParams();
        if(layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)layoutParams;
            layoutParams1.rightMargin = DensityUtil.dpToPx(8.0F);
            sdTitleLayout.setLayoutParams(layoutParams1);
        }

        // Looked up in rootView only if the superclass left it null. The layout must then contain
        // R.id.ll_layout_title_center, because the next line dereferences the field.
        if (centerTitleLayout == null)
            centerTitleLayout  = (LinearLayout) rootView.findViewById(R.id.ll_layout_title_center);
        ViewGroup.LayoutParams centerTitleParams = centerTitleLayout.getLayoutParams();
        if (null != centerTitleParams && centerTitleParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) centerTitleParams;
            layoutParams2.rightMargin = DisplayUtil.dpToPx(getActivity(), 37.0f);
            centerTitleLayout.setLayoutParams(layoutParams2);
        }
    }

    @Override
    protected void saveAndClearSelection() {
        // The loop walks a copy of the shared selectedItems values, so changes to that map during
        // deleteFiles cannot disturb the iteration. Selected entries that are not DiskItem are
        // skipped, and each delete passes the item's name and title.
        NetDiskManager manager = EBDocuMentActivity.getFileTransferManager(getActivity().getApplication());
        ArrayList<Object> list = new ArrayList<Object>();
        list.addAll(FileBrowserState.selectedItems.values());
        for (Object item : list){
            if (item instanceof DiskItem) {
                DiskItem mDiskItem = (DiskItem) item;
                manager.deleteFiles(mDiskItem.name, mDiskItem.title);
            }
        }
        // Each child is refreshed only when both it and its adapter exist. recentDownloadFragment
        // uses refreshList, pictureFragment uses reloadItems, and the other two use refresh.
        if (recentDownloadFragment != null && recentDownloadFragment.getAdapter() != null) {
            ArrayList<Object> list1 = new ArrayList<Object>();
            list1.addAll(FileBrowserState.selectedItems.values());
            recentDownloadFragment.refreshList();
        }
        if (todayFragment != null && todayFragment.getAdapter() != null)
            todayFragment.refresh();
        if (pictureFragment != null && pictureFragment.getAdapter() != null)
            pictureFragment.reloadItems();
        if (beforeFragment != null && beforeFragment.getAdapter() != null)
            beforeFragment.refresh();
        // The selection is cleared only after every delete and refresh, and then exitMultiSelect
        // leaves selection mode.
        FileBrowserState.selectedItems.clear();
        exitMultiSelect();
        this.titleText.setText(this.getResources().getString(R.string.IDS_ME_000008));
    }

    @Override
    protected void setTitle(String s) {
        // The argument s is not used; the title stays IDS_ME_000008.
        titleText.setText(getResources().getString(R.string.IDS_ME_000008));
    }

    /**
     * Throws any Throwable unchanged. The cast to T is unchecked and erased, so checked exceptions
     * pass without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A private wrapper is needed because the static bridge cannot use super itself; only an
     * instance method of this class can call the superclass onResume.
     */
    private void super$onResume() {
        super.onResume();
    }
}
