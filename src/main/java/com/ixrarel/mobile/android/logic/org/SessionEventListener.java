/*
 * Routes organisation and session responses to OrgControl. On a failure, cases 7 and 8 post an
 * event that carries the error codes and turn on OrgControl's force-refresh flag. Case 8 also
 * closes the PackOrg timing mark with a success or failure result, except when a finished
 * SyncResult arrives.
 */
package com.ixrarel.mobile.android.logic.org;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model2.SyncResult;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.talrabex.agent.StatAgent;

public class SessionEventListener implements EventListener {
    private OrgControl handler = null;

    public SessionEventListener(OrgControl orgControl) {
        handler = orgControl;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void dispatch(short code, Object data, int urlCode, int httpCode, Object obj) {
        switch (code) {
            case 7: {
                if (urlCode == 0 && httpCode == 0) {
                    handler.setState((byte) 2, obj);
                } else {
                    EventBus.getInstance().post((short) 10, null, urlCode, httpCode, null);
                    OrgControl.setForceRefresh(true);
                }
                break;
            }
            case 8: {
                if (urlCode == 0 && httpCode == 0) {
                    // A finished SyncResult only posts event 12 with byte 3 and the current user.
                    // It does not call setState, and it leaves the timing mark open. Any other
                    // data, including a non-SyncResult, ends the timing and moves the state to 4.
                    if (data instanceof SyncResult && ((SyncResult) data).finished) {
                        EventBus
                                .getInstance()
                                .post(
                                        (short) 12,
                                        Byte.valueOf((byte) 3),
                                        0,
                                        0,
                                        UserSession.getInstance().getCurrentUser());
                    } else {
                        StatAgent.getTimingStat()
                            .markEnd(StatAgent.TimingPoint.PackOrg, true);
                        handler.setState((byte) 4, obj);
                    }
                } else {
                    StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackOrg, false);
                    EventBus.getInstance().post((short) 12, null, urlCode, httpCode, null);
                    OrgControl.setForceRefresh(true);
                }
                break;
            }
            case 16: {
                // Failures of request 16 are ignored, and nothing is posted.
                if (urlCode == 0 && httpCode == 0) {
                    handler.handleOrgEvent(data, obj);
                }
                break;
            }
            case 296: {
                // Only an ImLocContact is passed on; any other obj is ignored.
                if (obj != null && obj instanceof ImLocContact) {
                    handler.updateItemState((ImLocContact) obj);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
