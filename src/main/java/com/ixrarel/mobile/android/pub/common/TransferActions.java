package com.ixrarel.mobile.android.pub.common;

import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.service.IxrarelService;

/**
 * The chat screens' actions on the file of a message (its ImEntity): start and stop its transfer,
 * and the state that their menus and dialogs read. The entity's sex is the direction (1 sent, an
 * upload; 2 received, a download), its flag the transfer's state (0 new, 1 running, 2 paused,
 * 3 done, 4 failed, 6 waiting). The transfer itself goes through the service facade.
 */
public final class TransferActions {

    private TransferActions() {
    }

    /**
     * The state as the screens number it: an upload's flag (0..4), a download's flag plus 5
     * (5..9).
     */
    public static int getState(ImEntity entity) {
        return entity.sex == 2 ? entity.flag + 5 : entity.flag;
    }

    /** Starts (or restarts) the transfer of the file; chatId is the peer's or the room's id. */
    public static void startTransfer(ImEntity entity, String chatId) {
        IxrarelService.getInstance().fetchObject(entity, entity.name, (byte) entity.sex, entity.category, chatId);
    }

    /** Stops the running transfer of the file; startTransfer resumes it. */
    public static void cancelTransfer(ImEntity entity, String chatId) {
        IxrarelService.getInstance().cancelTransfer(entity);
    }
}
