/*
 * Shows download progress for one image task. The holder subscribes to property-change events from
 * an ImUserEntity and posts each event to the handler. There the event's new value, parsed as a
 * number, is drawn on a round progress view against the task's file size. bindTask moves the
 * subscription to a new task, and release frees the image view and unsubscribes. Queued updates
 * check the task field, so any that run after release do nothing.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.networkdisk.widget.RoundProcessView;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchDrawable;
import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.TouchImageView;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class OriginImageHolder implements PropertyChangeListener {
    ImUserEntity task;
    TouchImageView image;
    LinearLayout container;
    Handler handler;
    ProgressBar progressBar;
    RoundProcessView roundProgress;
    TextView sizeText;
    LinearLayout sizeLayout;
    LinearLayout extraLayout;
    RelativeLayout progressLayout;

    public OriginImageHolder(Handler h) {
        this.handler = h;
    }

    /**
     * Unsubscribes from the previous task first, so only one task drives the views. task must not
     * be null.
     */
    public void bindTask(ImUserEntity task) {
        if (this.task != null) {
            this.task.removePropertyChangeListener(this);
        }

        this.task = task;
        this.task.addPropertyChangeListener(this);
    }

    /**
     * Posts rather than handles the event here, so view changes run on the handler's thread
     * whatever thread fires the event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        handler.post(new ProgressUpdateTask(event));
    }

    /**
     * Only an image that still holds a drawable is recycled and cleared, and a TouchDrawable is
     * locked and detached first. Nulling task makes updates already queued return early.
     */
    public void release() {
        if (image != null) {
            if (image.getImageDrawable() != null) {

                if (image.getImageDrawable() instanceof TouchDrawable) {
                    image.lock();
                    image.setImageDrawable(null);
                }
                image.destroyDrawingCache();
                BitmapHelper.recycleImageView(image);
                image = null;
            }
        }

        progressBar = null;

        roundProgress = null;

        if (task != null) {
            task.removePropertyChangeListener(this);
        }

        task = null;
    }

    /**
     * Carries one event to the handler and reads the holder's task at run time, not at post time.
     */
    class ProgressUpdateTask implements Runnable {
        PropertyChangeEvent event;

        ProgressUpdateTask(PropertyChangeEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            if (task == null) {
                return;
            }
            Logger.log("AsyncViewOriginHolder",
                "  image_task = " + task.id
                    + "  image_task.FileInfo.FileSize = " + task.detail.fileSize
                    + "  (int) (Long.parseLong(event.getNewValue().toString())) = "
                    + (int)Long.parseLong(event.getNewValue().toString()));
            // progressLayout is used without a null check, so it must be assigned before a bound
            // task fires; sizeText must be set whenever sizeLayout and roundProgress are.
            progressLayout.setVisibility(View.VISIBLE);
            if (null != sizeLayout && null != roundProgress) {
                sizeLayout.setVisibility(View.VISIBLE);
                if (task != null) {
                    sizeText.setText(FileSizeFormatter.format(task.detail.fileSize));
                    roundProgress.setMax((int)task.detail.fileSize);
                }
                roundProgress.setProgress((int)Long.parseLong(event.getNewValue().toString()));
                // Once progress reaches the file size, both the progress and the size areas hide.
                // Example: a fileSize of 4096 and a new value of "4096" hide both.
                if (task.detail.fileSize <= (int)Long.parseLong(event.getNewValue().toString())) {
                    progressLayout.setVisibility(View.GONE);
                    sizeLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
