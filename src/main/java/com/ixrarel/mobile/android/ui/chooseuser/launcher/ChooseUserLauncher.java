package com.ixrarel.mobile.android.ui.chooseuser.launcher;

import android.app.Activity;
import android.content.Intent;

import com.ixrarel.mobile.android.ui.chooseuser.activity.SearchUser;
import com.ixrarel.mobile.android.ui.chooseuser.common.SearchUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the user search (SearchUser) on a list that the caller hands over: the list is kept here under a key that
 * the search page reads back (getData) and drops when it closes (removeData). The search mode says what a tap on
 * a result does: 6 opens the member's card, 7 hands the group over to the member (the page answers the opener),
 * 8 chooses one member, 9 hands the group over from the member list, 11 picks a member of a chat room.
 */
public final class ChooseUserLauncher {

    private static final ChooseUserLauncher INSTANCE = new ChooseUserLauncher();

    private final Map<String, ArrayList<Object>> data = new HashMap<String, ArrayList<Object>>();
    private int nextKey = 0;

    private ChooseUserLauncher() {
    }

    public static ChooseUserLauncher getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<Object> getData(String key) {
        return key == null ? null : data.get(key);
    }

    public synchronized void removeData(String key) {
        if (key != null) {
            data.remove(key);
        }
    }

    /** Searches the group's members; a tap opens the member's card. */
    public void launch(Activity activity, String groupId, boolean viewGroupType, ArrayList<Object> members) {
        activity.startActivity(buildIntent(activity, 6, groupId, viewGroupType, members));
    }

    /** Searches the group's members, as launch does, for a screen that holds the members before the group. */
    public void launchWithMembers(Activity activity, ArrayList<Object> members, String groupId) {
        launch(activity, groupId, false, members);
    }

    /** Searches the members to hand the group over to one of them; the member list screen carries it out. */
    public void launchEdit(Activity activity, String groupId, ArrayList<Object> members) {
        activity.startActivity(buildIntent(activity, 9, groupId, false, members));
    }

    /** Searches the members to hand the group over to one of them; the chosen member is answered to the opener. */
    public void launchForResult(Activity activity, String groupId, boolean viewGroupType, ArrayList<Object> members,
            int requestCode) {
        activity.startActivityForResult(buildIntent(activity, 7, groupId, viewGroupType, members), requestCode);
    }

    /** Chooses one of the members. */
    public void launchSearch(Activity activity, String groupId, ArrayList<Object> members) {
        activity.startActivity(buildIntent(activity, 8, groupId, false, members));
    }

    /** Picks a member of the chat room roomId. */
    public void launchSearch(Activity activity, String roomId, boolean viewGroupType, ArrayList<Object> members) {
        Intent intent = buildIntent(activity, 11, null, viewGroupType, members);
        intent.putExtra("mucRoomIdWhat", roomId);
        activity.startActivity(intent);
    }

    /** Searches the members to hand the group over to one of them, answered to the opener under requestCode. */
    public void launchSearch(Activity activity, String groupId, boolean viewGroupType, ArrayList<Object> members,
            int requestCode) {
        activity.startActivityForResult(buildIntent(activity, 9, groupId, viewGroupType, members), requestCode);
    }

    private synchronized Intent buildIntent(Activity activity, int mode, String groupId, boolean viewGroupType,
            ArrayList<Object> members) {
        String key = "search" + (nextKey++);
        data.put(key, members != null ? members : new ArrayList<Object>());
        SearchUserState.mode = mode;
        Intent intent = new Intent(activity, SearchUser.class);
        intent.putExtra("customSearchDataType", key);
        intent.putExtra("customViewGroupType", viewGroupType);
        if (groupId != null) {
            intent.putExtra("groupIdWhat", groupId);
        }
        return intent;
    }
}
