/*
 * Handles a tap on the download notification by acting on the service's getFileLoadCount() value.
 * A value of 1 pauses the file load, 3 brings up MainFrame, and 0, 2 and 4 cancel it; any other
 * value does nothing.
 */
package com.ixrarel.mobile.android.ui.mgt.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (IxrarelService.getInstance().getFileLoadCount()) {
            case 0:
                IxrarelService.getInstance().cancelFileLoad();
                break;
            case 1:
                IxrarelService.getInstance().pauseFileLoad();
                break;
            case 2:
                IxrarelService.getInstance().cancelFileLoad();
                break;
            case 3:

                Intent in = new Intent(context, MainFrame.class);

                // NEW_TASK is needed to start an activity from a receiver's non-activity context,
                // and SINGLE_TOP reuses MainFrame if it is already on top.
                in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(in);
                break;
            case 4:
                IxrarelService.getInstance().cancelFileLoad();
                break;

        }
    }
}
