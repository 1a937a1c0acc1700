package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupStatusStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text shown when the group server refuses an invitation or a join, by the code it answers. */
@RunWith(RobolectricTestRunner.class)
public class GroupErrorTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inviteRefusalsNameTheirReasonAndUnknownCodesFallBack() {
        assertEquals(context.getString(R.string.IDS_JGGROUP_GROUP_INVAIL_1), GroupStatusStrings.getGroupInviteText(context, 20));
        assertEquals(context.getString(R.string.IDS_JGGROUP_GROUP_INVAIL_0), GroupStatusStrings.getGroupInviteText(context, 18));
        assertEquals(context.getString(R.string.IDS_JGGROUP_0052), GroupStatusStrings.getGroupInviteText(context, 21));
        assertEquals(context.getString(R.string.IDS_ENC_0067), GroupStatusStrings.getGroupInviteText(context, 7));
    }

    @Test
    public void joinRefusalDiffersFromInviteWhereTheCodeSaysSo() {
        // 20 shows nothing on a join, 21 the general text instead of the invitation's own.
        assertEquals("", GroupStatusStrings.getGroupJoinText(context, 20));
        assertEquals(context.getString(R.string.IDS_ENC_0067), GroupStatusStrings.getGroupJoinText(context, 21));
        assertEquals(context.getString(R.string.IDS_JGGROUP_0100), GroupStatusStrings.getGroupJoinText(context, 53));
    }

    @Test
    public void noticeWithoutContextOrOfAnUnknownKindIsEmpty() {
        assertEquals("", GroupStatusStrings.getGroupNoticeText(null, 27));
        assertEquals("", GroupStatusStrings.getGroupNoticeText(context, 49));
        assertEquals(context.getString(R.string.IDS_JGGROUP_0062), GroupStatusStrings.getGroupNoticeText(context, 27));
    }
}
