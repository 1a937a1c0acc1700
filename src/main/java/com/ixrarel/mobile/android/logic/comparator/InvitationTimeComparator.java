package com.ixrarel.mobile.android.logic.comparator;

import com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo;

import java.util.Comparator;

/**
 * Orders company invitations newest first, so that element 0 is the latest invitation.
 */
public class InvitationTimeComparator implements Comparator<InvitationCompanyInfo> {

    @Override
    public int compare(InvitationCompanyInfo first, InvitationCompanyInfo second) {
        return Long.compare(second.getTime(), first.getTime());
    }
}
