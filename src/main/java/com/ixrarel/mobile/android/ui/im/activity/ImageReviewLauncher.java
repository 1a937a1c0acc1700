/*
 * Opens ImageReView for a single image that is already marked selected and waits for the result
 * under the caller's request code. The chat type sent along is worked out from the calling
 * activity's class.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;

import java.util.ArrayList;

public class ImageReviewLauncher {

    public static void startImageReview(Activity sender, String path, boolean isAddImageOrVideo, boolean isSend, int requestCode, String chatjid) {
        Intent intent = new Intent(sender, ImageReView.class);
        CanvasParams argument = new CanvasParams();
        argument.chatType = chatTypeOf(sender);
        argument.photoList = new ArrayList<PhotoItem>();
        argument.chatGuid = chatjid;
        PhotoItem photoItem = new PhotoItem();
        photoItem.setPath(path);
        photoItem.setSelect(true);
        argument.photoList.add(photoItem);
        intent.putExtra("GUID", argument);
        intent.putExtra("msgReviewStyle", true);
        // The static sendOriginal flag is cleared before every launch, so a choice from an earlier
        // review does not carry over.
        ImageReView.sendOriginal = false;
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * A ChatActivity whose chatType is "SUC" gives "SUC", and any other ChatActivity gives "MUC".
     * JGGroupChatActivity gives "JGGROUP", and every other sender falls back to "SUC".
     */
    private static String chatTypeOf(Activity sender) {
        String chatType = "SUC";
        if (sender instanceof ChatActivity) {
            chatType = "SUC".equals(((ChatActivity) sender).chatType)?
                    "SUC" : "MUC";
        } else if (sender instanceof JGGroupChatActivity) {
            chatType = "JGGROUP";
        }
        return chatType;
    }

}
