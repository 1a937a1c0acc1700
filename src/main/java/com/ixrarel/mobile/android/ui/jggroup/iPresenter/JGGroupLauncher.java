/*
 * Starts JGGroupDataActivity in one of four modes and maps the mode back to a presenter. Each
 * launcher stores an integer under "JGGroupInfoShowType" plus its payload: 1 search result, 2
 * notification, 3 group by ID, 4 detail. createPresenter reads that key in the opened screen to
 * choose SearchGroupIPresenter, NotifyGroupIPresenter or GroupIdInfoIPresenter. The extra keys
 * here must match the ones the presenters' handleIntent methods read.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataActivity;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupChatView;

public class JGGroupLauncher {

    public static void launchSearchResult(Context context, GroupSearchResult searchResult) {

        Intent intent = new Intent(context, JGGroupDataActivity.class);

        Bundle data = new Bundle();
        data.clear();
        // The search result goes into a Bundle that is itself stored under the same key.
        // SearchGroupIPresenter reads it back with getBundleExtra and then getSerializable.
        data.putSerializable("search_jggroupdata", searchResult);
        data.putBoolean("is_search_vew", true);

        intent.putExtra("search_jggroupdata", data);
        intent.putExtra("JGGroupInfoShowType", 1);

        // The activity is started from the application context rather than the passed one, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK. The context argument only names the
        // Intent's component.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.getContext().startActivity(intent);

    }


    public static void launchNotify(Activity activity, ImRemoteContact remoteContact, int chatType) {
        // A chatType of 0 opens nothing; any other value opens the notification view with request
        // code 5.
        if (chatType != 0) {
            Intent intent = new Intent(activity, JGGroupDataActivity.class);
            Bundle data = new Bundle();
            data.clear();
            data.putSerializable("notifycation_jggroupdata", remoteContact);
            intent.putExtra("notifycation_jggroupdata", data);
            intent.putExtra("JGGroupInfoShowType", 2);
            activity.startActivityForResult(intent, 5);
        }
    }

    public static void launchById(Activity activity, String groupId) {
        launchGroupInfo(activity, groupId, 0, false);
    }


    public static void launchDetail(Activity activity, String groupId) {
        launchGroupInfo(activity, groupId, 0, true);
    }

    public static void launchGroupInfo(Activity activity, String groupid, int forResult, boolean launchDetail) {
        Intent intent = new Intent(activity, JGGroupDataActivity.class);
        intent.putExtra("JGGROUP_ID", groupid);
        if (launchDetail) {
            intent.putExtra("JGGroupInfoShowType", 4);
        } else {
            intent.putExtra("JGGroupInfoShowType", 3);
        }

        // Any nonzero forResult uses startActivityForResult with request code 5. launchById and
        // launchDetail both pass 0, so they start the activity plainly.
        if (forResult != 0) {
            activity.startActivityForResult(intent, 5);
        } else {
            activity.startActivity(intent);
        }
    }

    public static JGGroupInfoIPresenter createPresenter(JGGroupChatView mView, Intent intent) {
        // A missing type reads as 0 and, like type 4 or any other unknown value, falls to
        // GroupIdInfoIPresenter.
        int showType = intent.getIntExtra("JGGroupInfoShowType", 0);
        JGGroupInfoIPresenter iPresenter = null;
        switch (showType) {
            case 1:
                iPresenter = new SearchGroupIPresenter(mView);
                break;
            case 2:
                iPresenter = new NotifyGroupIPresenter(mView);
                break;
            case 3:
                iPresenter = new GroupIdInfoIPresenter(mView);
                break;

            default:
                iPresenter = new GroupIdInfoIPresenter(mView);
                break;
        }
        return iPresenter;
    }
}
