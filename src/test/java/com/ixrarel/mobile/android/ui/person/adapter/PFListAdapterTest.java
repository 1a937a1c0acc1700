package com.ixrarel.mobile.android.ui.person.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ExtendedEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The friends list: each row shows its friend's name, and a tap on a row (or on its avatar) hands that row's friend
 * to the screen, the position kept at bind time (the screen opens the friend's card or chat from it).
 */
@RunWith(RobolectricTestRunner.class)
public class PFListAdapterTest {

    private static ExtendedEntry friend(String name, String jid) {
        ExtendedEntry entry = new ExtendedEntry();
        entry.name = name;
        entry.jid = jid;
        return entry;
    }

    @Test
    public void tappedRowHandsOnItsOwnFriend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ExtendedEntry> friends = new ArrayList<>(Arrays.asList(friend("Li Lei", "1001@7"), friend("Han Mei", "1002@7")));
        PFListAdapter adapter = new PFListAdapter(friends, activity);
        final ExtendedEntry[] clicked = new ExtendedEntry[2];
        adapter.setListener(new PFListAdapter.FriendItemListener() {
            @Override public void onItemClick(int position, ExtendedEntry entry) { clicked[0] = entry; }
            @Override public void onIconClick(int position, ExtendedEntry entry) { clicked[1] = entry; }
            @Override public boolean onItemLongClick(int position, ExtendedEntry entry) { return false; }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Han Mei", ((TextView) second.itemView.findViewById(R.id.pf_tv_Name)).getText().toString());
        second.itemView.findViewById(R.id.pf_rl_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the frame has passed
        second.itemView.findViewById(R.id.pf_iv_friend_icon).performClick();
        assertSame(friends.get(1), clicked[0]);
        assertSame(friends.get(1), clicked[1]);
    }
}
