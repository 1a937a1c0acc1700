/*
 * Turns a group's type into a notice when the group can no longer be used. Types 1, 4 and 6 show a
 * notify dialog with a fixed message. Type 5 either closes the screens with a toast or shows a
 * dialog, depending on the current user's profile and the group's avatar. Any other type does
 * nothing. Every dialog's button runs one shared listener, which asks the activity helper to
 * finish screens matching JGGroupView and then finishes the calling activity.
 */
package com.ixrarel.mobile.android.ui.jggroup.view;

import android.view.View;
import android.widget.Toast;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.enc.util.EncCache;

public class JGGroupErrorDialogHelper
{
    /**
     * Null until the first getInstance call creates it.
     */
    static JGGroupErrorDialogHelper instance;
    
    public JGGroupErrorDialogHelper()
    {
        // Never taken; only references Hack.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Creates the helper on first use and returns that same object on every call after it.
     */
    public static JGGroupErrorDialogHelper getInstance()
    {
        if (instance == null)
        {
            instance = new JGGroupErrorDialogHelper();
        }
        return instance;
    }
    
    /**
     * group must not be null, since group.type is read before any null test.
     */
    public void showValidateError(final BaseActivity activity, ContactGroup group)
    {
        View.OnClickListener listener;
        // Stays true unless the type-5 test picks the toast path, and it then chooses between the
        // toast and the dialog.
        boolean flag = true;
        int nStringId;
        // Built before the switch so all the dialog cases share it, even when the type shows
        // nothing.
        listener = new View.OnClickListener()
        {
            {
                if (Boolean.FALSE)
                {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onClick(View v)
            {
                // Screens matching JGGroupView are finished first, and then the activity that
                // showed the dialog.
                activity.getActivityHelper().finishMatching(JGGroupView.class);
                activity.finish();
            }
        };
        switch (group.type)
        {
            case 1:
            {
                nStringId = R.string.IDS_JGGROUP_006;
                EncCache.showDialogWithStyle(activity, R.string.dialog_title_notify, nStringId, R.string.IDS_JGGROUP_GROUP_CREATE_FULL_SUBMMIT, listener);
                break;
            }
            case 4:
            {
                nStringId = R.string.IDS_JGGROUP_0010;
                EncCache.showDialogWithStyle(activity, R.string.dialog_title_notify, nStringId, R.string.IDS_JGGROUP_GROUP_CREATE_FULL_SUBMMIT, listener);
                break;
            }
            case 5:
            {
                // The profile may be null; the test below checks member before reading its role.
                ImMember member = IxrarelService.getInstance().getUserProfile(group);
                // The group's master gets a toast and the screen closes; everyone else gets a dialog.
                if ((member != null && member.role == 1)
                    || (group != null && group.avatar != null && group.avatar.endsWith(UserSession.getInstance().getUserId())))
                {
                    // -1 is never shown, because on this path no dialog is built.
                    nStringId = -1;
                    flag = false;
                }
                else
                {
                    nStringId = R.string.IDS_JGGROUP_009;
                }
                // For example, member.role 1 sets flag false, so the screens close and the toast
                // shows. Role 2, with an avatar not ending in the user id, shows the
                // IDS_JGGROUP_009 dialog instead.
                if (!flag)
                {
                    activity.getActivityHelper().finishMatching(JGGroupView.class);
                    activity.finish();
                    // The toast uses the application context, which stays valid after the activity
                    // finishes on the line above.
                    Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.IDS_JGGROUP_GROUP_DESTROY_BY_MASTER_HINT), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    EncCache.showDialogWithStyle(activity, R.string.dialog_title_notify, nStringId, R.string.IDS_JGGROUP_GROUP_CREATE_FULL_SUBMMIT, listener);
                }
                break;
            }
            case 6:
            {
                nStringId = R.string.IDS_MULTI_000017;
                EncCache.showDialogWithStyle(activity, R.string.dialog_title_notify, nStringId, R.string.IDS_JGGROUP_GROUP_CREATE_FULL_SUBMMIT, listener);
                break;
            }
            // Types other than 1, 4, 5 and 6 show nothing and close nothing.
            default:
                break;
        }
    }
}
