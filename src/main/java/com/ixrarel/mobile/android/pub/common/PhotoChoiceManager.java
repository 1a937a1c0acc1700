/*
 * Holds one shared PhotoProcessor listener and opens the photo picker activity for a
 * caller-supplied processor.
 */
package com.ixrarel.mobile.android.pub.common;

import android.app.Activity;

import com.ixrarel.android.uiframwork.photochoice.callback.PhotoProcessor;
import com.ixrarel.mobile.android.ui.im.activity.IxrarelPhotoChoiceActivity;

public class PhotoChoiceManager {

    private PhotoProcessor listener;

    static PhotoChoiceManager instance;

    public static PhotoChoiceManager getInstance() {
        // Created on the first call and reused afterwards; the listener lives on this shared
        // instance until clearListener is called.
        if (instance == null)
            instance = new PhotoChoiceManager();
        return instance;
    }

    public void setListener(PhotoProcessor process) {
        listener = process;
    }

    public PhotoProcessor getListener() {
        return listener;
    }

    public void openPhotoChoice(Activity context, int scene, int mode, String term_title, String process_title, PhotoProcessor process, boolean use_orig) throws Exception {
        try {
            // The activity receives process directly, with the constant 1 as its third argument.
            IxrarelPhotoChoiceActivity.start(context, process, 1, mode, term_title, process_title, use_orig);
        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception with no message or cause, so callers
            // learn only that opening failed.
            throw new Exception();
        }
    }

    public void openPhotoChoiceDefault(Activity context, int scene, int mode, String term_title, String process_title, PhotoProcessor process) throws Exception {
        // Same as openPhotoChoice with use_orig set to false.
        openPhotoChoice(context, scene, mode, term_title, process_title, process, false);
    }

    public void clearListener() {
        listener = null;
    }

}
