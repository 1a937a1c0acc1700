/*
 * Routes responses by request type to PushSettingsManager. Most cases act only when both the
 * business code and the status code are 0. Request 609 is passed on whatever the codes are.
 */
package com.ixrarel.mobile.android.logic.multiclient;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.eventqueue.EventListener;

public class PushSettingsEventListener implements EventListener {
    private PushSettingsManager handler = null;

    public PushSettingsEventListener(PushSettingsManager manager) {
        handler = manager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void dispatch(short requestType, Object respIn, int businessCode, int statusCode, Object msgOut) {
        switch (requestType) {
            case 275: {
                // respIn's string form must parse as a byte, or a NumberFormatException is thrown
                // before the codes are checked.
                byte command = Byte.parseByte(respIn.toString());
                if (businessCode == 0 && statusCode == 0) {
                    handler.setMultiClientConfig(command, true, msgOut);
                } else {
                    // Only a failed command 2 is handled. needStore false makes the manager
                    // re-read the stored value without toggling it. Event 183 then carries the
                    // error codes instead of the zero codes the manager posts.
                    if (command == 2) {
                        handler.setMultiClientConfig(command, false, msgOut);
                        EventBus.getInstance().post(
                                (short) 183,
                                null,
                                businessCode,
                                statusCode,
                                command
                        );
                    }
                }
                break;
            }
            case 276: {
                if (businessCode == 0 && statusCode == 0) {
                    handler.setPushServers(msgOut);
                }
                break;
            }
            case 277: {
                if (businessCode == 0 && statusCode == 0) {
                    handler.updateContactStatus(msgOut);
                }
                break;
            }
            case 608: {
                if (businessCode == 0 && statusCode == 0) {
                    handler.handleOnlinePushNotifyGet(msgOut);
                }
                break;
            }
            case 609: {
                // payload is Integer
                handler.notifyOnlinePushSet(respIn, msgOut);
                break;
            }
            default: {
                break;
            }
        }
    }
}
