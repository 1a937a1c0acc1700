package com.ixrarel.mobile.android.logic.personal;

import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.util.log.LogContext;

/**
 * Callback that LoginController hands account work to: loading a user's pending invitations and
 * logging in again through a new gateway.
 */
public interface PersonAccountControl {

    void loadInvitations(int type, String shortId);

    void loginNewGateway(LogContext logContext, LoginInfo loginInfo, int reason);
}
