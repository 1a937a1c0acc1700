/*
 * Wraps a chat photo message as a gallery PhotoItem. It reduces the flags of handler, leftPanel
 * and rightPanel, plus the handler's sex, to an int type that chooses which entity supplies the
 * thumbnail and whether the page can load. The constructor sets an initial type, updateType
 * recomputes it with a finer set of values, and getDisplayFile maps each type to an entity that
 * the PhotoItem methods then read.
 */
package com.ixrarel.mobile.android.ui.im.fragment;

import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoItem;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;

public class PhotoPreviewItem implements PhotoItem {
    ChatMessageBase photoMessage;
    int type = 0;

    /**
     * The checks run in order and the first match wins: right panel flag 3 gives 5, left panel
     * flag 3 gives 2, and a handler or left panel with flag 4 gives 1. After that, handler sex 1
     * gives 6, a sex other than 3 or 4 gives 7, and anything else gives 0. Because && binds
     * tighter than ||, a null handler still reaches leftPanel.flag, so leftPanel must be non-null.
     * PhotoPreviewFragment only builds items for messages that have one.
     */
    public PhotoPreviewItem(ChatMessageBase message) {
        this.photoMessage = message;
        if (message.rightPanel != null && message.rightPanel.flag == 3) {
            type = 5;
        } else if (message.leftPanel != null && message.leftPanel.flag == 3) {
            type = 2;
        } else if (message.handler != null && message.handler.flag == 4
                || message.leftPanel.flag == 4) {
            type = 1;
        } else {
            if (message.handler != null && message.handler.sex == 1) {
                type = 6;
            } else if (message.handler != null && message.handler.sex != 3 && message.handler.sex != 4) {
                type = 7;
            } else {
                type = 0;
            }
        }
    }

    /**
     * All three entities must be non-null, and handler must be an ImUserEntity. Handler sex 1
     * gives 6, and any sex other than 1 or 2 leaves -2. For sex 2 the first match in the ladder
     * wins. For example, right flag 0 with left flag 3 gives 2, and handler flag 3 with left flag
     * 4 gives 10.
     */
    public void updateType(ChatMessageBase message) {
        this.photoMessage = message;

        ImUserEntity handle = (ImUserEntity) message.handler;
        ImUserEntity lefUser = message.leftPanel;
        ImUserEntity rightUseEntity = message.rightPanel;

        int state = -2;
        if (handle.sex == 1) {
            state = 6;
        } else if (handle.sex == 2) {
            if (rightUseEntity.flag == 3) {
                state = 5;
            } else if (lefUser.flag == 3
                    && rightUseEntity.flag == 4) {
                state = 4;
            } else if (lefUser.flag == 3
                    && rightUseEntity.flag == 1) {
                state = 3;
            } else if (lefUser.flag == 3
                    && rightUseEntity.flag == 0) {
                state = 2;
            } else if (handle.flag == 3
                    && lefUser.flag == 1) {
                state = 0;
            } else if (handle.flag == 3
                    && lefUser.flag == 0) {
                state = 0;
            } else if (handle.flag == 3
                    && lefUser.flag == 4) {
                state = 10;
            } else if (message.handler.flag == 4
                    || message.leftPanel.flag == 4) {
                state = 1;
            } else {
                if (handle.flag == 0 || handle.flag == 1 || handle.flag == 6
                        || handle.flag == 2) {
                    state = 8;
                } else if (handle.flag == 4) {
                    state = 9;
                } else if (handle.flag == 3 && lefUser.flag == 0) {
                    state = 11;
                } else {
                    state = -1;
                }
            }
        }


        setType(state);
    }

    /**
     * Types 2 to 4 show the left panel and 5 shows the right panel. Every other value, including
     * -2, -1 and 8 to 11 from updateType, shows the handler.
     */
    public ImEntity getDisplayFile() {
        ImEntity entity = null;
        switch (type) {
            case 0:
            case 1:
                entity = photoMessage.handler;
                break;
            case 2:
            case 3:
            case 4:
                entity = photoMessage.leftPanel;
                break;
            case 5:
                entity = photoMessage.rightPanel;
                break;
            case 6:
                entity = photoMessage.handler;
                break;
            case 7:
                entity = photoMessage.handler;
                break;
            default:
                entity = photoMessage.handler;
                break;
        }

        return entity;
    }

    @Override
    public String getPath() {
        return String.valueOf(photoMessage.messageId);
    }

    @Override
    public String getThumbnailPath() {
        return getDisplayFile().detail.thumbnailPath;
    }

    /**
     * A page can load when the shown entity has flag 3 or sex 1.
     */
    @Override
    public boolean isLoadable() {
        return getDisplayFile().flag == 3 || getDisplayFile().sex == 1;
    }

    @Override
    public void setSelected(boolean isSelected) {
        //do noting
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setProgress(int progress) {
        //do noting
    }

    public ChatMessageBase getPhotoMessage() {
        return photoMessage;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
