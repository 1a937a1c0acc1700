package com.ixrarel.mobile.android.pub.common;

import android.app.Activity;
import android.content.Intent;

import com.ixrarel.mobile.android.ui.mgt.activity.ChoiceLocalFileActivity;

import java.util.ArrayList;

/**
 * The chat screens' file picking: opens the local-file chooser in chat mode (several files) for
 * the request code that the chat screens' onActivityResult reads (102), and reads back the
 * chosen paths that the chooser's MultiFileChooser puts in its result.
 */
public class MediaPicker {

    /** The request code that the chat screens handle as "files picked". */
    public static final int REQUEST_PICK_FILES = 102;

    /** bottomType: the chooser's bottom bar type (sdCardBottomTypeWhat). */
    public static void pickMedia(Activity activity, int bottomType) {
        Intent intent = new Intent(activity, ChoiceLocalFileActivity.class);
        intent.putExtra("CHAT", true);
        intent.putExtra("sdCardBottomTypeWhat", bottomType);
        activity.startActivityForResult(intent, REQUEST_PICK_FILES);
    }

    /** The chosen files' paths, or null when the chooser returned nothing. */
    public static ArrayList<String> getPathsFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getStringArrayListExtra("choiceChatFileResult");
    }
}
