/*
 * Badge that shows how many transfers are pending. Each constructor runs init, which registers the
 * view on the object returned by EBDocuMentActivity.getPhotoListFragment(). When the context is an
 * Activity with a transfer manager, init also pauses that manager's uploads. CountInfo events on
 * either the download or the upload tag go through postHandlerTaskCount, which updates text and
 * visibility on the view's message queue. unregister detaches the view through the same lookup.
 */
package com.prilaria.updownload.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.EBDocuMentActivity;
import com.ixrarel.upload.model.CountInfo;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class FileTransCountTextView extends TextView {

    public FileTransCountTextView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FileTransCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FileTransCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void init() {
        EBDocuMentActivity.getPhotoListFragment().register(this);
        // The transfer manager is looked up only for an Activity context, and pauseUploads runs
        // only when that lookup returns non-null.
        if (getContext() instanceof Activity && EBDocuMentActivity.getFileTransferManager(getContext()) != null) {
            EBDocuMentActivity.getFileTransferManager(getContext())
                    .pauseUploads();
        }
    }

    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.MainThread)
    public void onEventDownloadCount(CountInfo countInfo) {
        // Null events are ignored, leaving the badge as it was.
        if (countInfo != null) {
            postHandlerTaskCount(countInfo.count);
        }
    }

    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUploadCount(CountInfo countInfo) {
        // Upload counts go through the same path as download counts, so whichever event arrives
        // last decides what the badge shows.
        if (countInfo != null) {
            postHandlerTaskCount(countInfo.count);
        }
    }

    /**
     * Counterpart of the registration in init, made through the same getPhotoListFragment()
     * lookup.
     */
    public void unregister() {
        EBDocuMentActivity.getPhotoListFragment().unregister(this);
    }

    private void postHandlerTaskCount(final int count) {

        // The update runs from the view's own queue. If the view is not attached yet, View.post
        // holds the runnable until it is.
        this.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // For example, 0 or a negative count hides the badge, 5 shows "5", and 100 shows
                // "99+". INVISIBLE rather than GONE keeps the badge's space in the layout.
                if (count > 0) {
                    FileTransCountTextView.this.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        setText("99+");
                    } else {
                        setText("" + count);
                    }
                } else {
                    FileTransCountTextView.this.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

}
