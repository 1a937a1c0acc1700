/*
 * Forwards event type 8218 to the VersionChecker given at construction, passing the event's arg
 * and whether it counts as a success; every other event type is ignored.
 */
package com.ixrarel.mobile.android.logic.channel;

import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.logic.upgrade.model.UpgradeResult;
import com.ixrarel.mobile.android.logic.login.VersionChecker;

public final class ChannelEventListener implements EventListener {

    private VersionChecker handler = null;

    public ChannelEventListener(VersionChecker r) {
        handler = r;
    }

    @Override
    public void dispatch(short eventType, Object data, int errCode, int errReason, Object arg) {
        switch (eventType) {
            case 8218:
                // Success needs a non-null arg and both errCode and errReason equal to zero; any
                // other case calls checkVersion with false and the same arg, which may be null.
                if ((UpgradeResult) arg != null && errCode == 0 && errReason == 0) {
                    handler.checkVersion(arg, true);
                    break;
                }
                handler.checkVersion(arg, false);
                break;

            default:
                break;
        }
    }

}
